package com.MT.xxxtrigger50xxx;

import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.Devices.Generators.ColdFusionReactor;
import com.MT.xxxtrigger50xxx.Guide.ItemMenu;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.UnaryOperator;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Container;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.TestInfo;

import standin.StandInPlayer;
import standin.StandInServer;

/**
 * Starts the stand-in server once per test class (surefire forks a JVM per class), loads the
 * plug-in from its plugin.yml as a server does, and joins an op "Op" and a plain player "Guest".
 * A class that needs something there before the plug-in loads sets beforeLoad in its static
 * initializer.
 */
public abstract class PluginTestBase {

	/**
	 * Static, so every test in the class shares one server, one world and the same two players;
	 * state one test leaves behind is seen by the next.
	 */
	protected static StandInServer server;
	protected static StandInPlayer op, guest;
	protected static World world;
	protected static File serverDir;
	/** Run once the server is up and before the plug-in loads (Vault, placeholder plug-ins, config.yml). */
	protected static BeforeLoad beforeLoad;

	protected interface BeforeLoad {
		void run() throws Exception;
	}

	@BeforeAll
	static void startServer(TestInfo test) throws Exception {
		// JUnit has not initialised the test class yet; doing it here runs its static initializer, which may set beforeLoad.
		Class<?> testClass = test.getTestClass().get();
		Class.forName(testClass.getName(), true, testClass.getClassLoader());
		// A new temporary directory per class, so the plug-in's data folder (plugins/Minetorio
		// below it) starts empty.
		serverDir = Files.createTempDirectory("mt-test").toFile();
		server = StandInServer.start(serverDir);
		// Runs after the server is up and serverDir is set, so writeConfig works here, and before
		// loadPlugin, so the plug-in reads whatever this writes.
		if (beforeLoad != null)
			beforeLoad.run();
		server.loadPlugin();
		// The players join only after the plug-in has loaded.
		op = server.addPlayer("Op", true);
		guest = server.addPlayer("Guest", false);
		world = Bukkit.getWorld("world");
		// 40 ticks is 2 s at the 20 ticks a second seconds() counts, run before the first test
		// starts.
		server.tick(40);
	}

	/** For beforeLoad: writes the shipped config.yml, edited, where the plug-in will read it. */
	protected static void writeConfig(UnaryOperator<String> edit) throws IOException {
		String config;
		// The shipped config.yml must be on the test class path; this reads it as UTF-8.
		try (InputStream in = PluginTestBase.class.getClassLoader().getResourceAsStream("config.yml")) {
			config = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		File file = new File(serverDir, "plugins/Minetorio/config.yml");
		// Nothing has made the data folder before the plug-in loads, so the parent directories are
		// created here.
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), edit.apply(config));
	}

	/** A web server on 127.0.0.1 for the update check: it answers every request with the text and hands the asked path on. */
	protected static HttpServer updateServer(String answer, Consumer<String> asked) throws IOException {
		// Port 0 lets the system pick a free port; callers read it from getAddress(). The caller
		// owns the server and stops it.
		HttpServer updates = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		updates.createContext("/", exchange -> {
			// The full request URI is handed on, query string included.
			asked.accept(exchange.getRequestURI().toString());
			byte[] body = answer.getBytes(StandardCharsets.UTF_8);
			// The fixed length is the byte count of the UTF-8 text, not its character count; an
			// empty answer gives 0, which this API takes to mean a chunked body.
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		updates.start();
		return updates;
	}

	/** Sets a config key in the data folder's config.yml and reloads the config. */
	protected static void config(String key, Object value) {
		MineMain.getPlugin().getConfig().set(key, value);
		// Saved to disk before initConfig rereads the settings. The change outlasts the test, so
		// tests set values back in finally blocks.
		MineMain.getPlugin().saveConfig();
		MineMain.initConfig();
	}

	/** Runs a command as the player types it and answers what the player was told, colours stripped. */
	protected static List<String> command(StandInPlayer player, String line) {
		// Cleared first, so only what this command caused is answered.
		player.messages.clear();
		server.dispatch(player, line);
		// One tick, so replies from tasks scheduled for the next tick are included.
		server.tick(1);
		return told(player);
	}

	/** What the player has been told since the last clear, colours stripped. */
	protected static List<String> told(StandInPlayer player) {
		List<String> lines = new ArrayList<>();
		for (String m : player.messages)
			lines.add(ChatColor.stripColor(m));
		return lines;
	}

	protected static boolean toldContains(StandInPlayer player, String text) {
		for (String m : told(player))
			if (m.contains(text))
				return true;
		return false;
	}

	protected static void seconds(int s) {
		// 20 ticks a second: seconds(3) runs 60 ticks.
		server.tick(20 * s);
	}

	protected static Block block(int x, int y, int z) {
		return world.getBlockAt(x, y, z);
	}

	/** Stands the player on the block x, 64, z. */
	protected static Location stand(StandInPlayer player, int x, int z) {
		// The 0.5 offsets centre the player on the block: x 3 gives 3.5.
		Location loc = new Location(world, x + 0.5, 64, z + 0.5);
		player.teleport(loc);
		return loc;
	}

	/** A new plain player standing on the ground at x, z. */
	protected static StandInPlayer player(String name, int x, int z) {
		StandInPlayer p = server.addPlayer(name, false);
		stand(p, x, z);
		return p;
	}

	protected static PlayerData data(StandInPlayer player) {
		return PlayerData.getPlayerData(player.getUniqueId().toString());
	}

	protected static void hold(StandInPlayer player, ItemStack stack) {
		// Replaces whatever the held slot had.
		player.getInventory().setItem(player.getInventory().getHeldItemSlot(), stack);
	}

	protected static PlayerInteractEvent rightClick(StandInPlayer player, Block block) {
		return player.interact(Action.RIGHT_CLICK_BLOCK, block, BlockFace.UP);
	}

	/** The plug-in's own item of that display name, as the item menu lists it. */
	protected static ItemStack item(String name) {
		for (ItemStack stack : ItemMenu.getAllItems())
			if (stack.getItemMeta() != null && ChatColor.stripColor(stack.getItemMeta().getDisplayName()).equals(name))
				return stack.clone();
		throw new IllegalArgumentException("No item " + name);
	}

	/** The player holds the stack and places it on top of the block at x, y-1, z; answers the placed block or null. */
	protected static Block place(StandInPlayer player, ItemStack stack, int x, int y, int z) {
		hold(player, stack);
		Block below = world.getBlockAt(x, y - 1, z);
		// Placing needs a face to place against, so air below becomes stone; any other block there
		// is kept.
		if (below.getType().isAir())
			below.setType(Material.STONE);
		return player.placeBlock(below, BlockFace.UP);
	}

	/** Places the stack as the player and answers the device the plug-in made of it, or null. */
	protected static Device placeDevice(StandInPlayer player, ItemStack stack, int x, int y, int z) {
		Block block = place(player, stack, x, y, z);
		// One tick before the lookup, so the plug-in has handled the placement.
		server.tick(1);
		return Device.getDevice(block);
	}

	/** Places the named device as the op and answers the device the plug-in made of it. */
	protected static Device placeDevice(String name, int x, int y, int z) {
		return placeDevice(op, item(name), x, y, z);
	}

	/** Places the device's own stack as the op (premium devices are not in the free build's item menu). */
	protected static Device placeDevice(Device kind, int x, int y, int z) {
		return placeDevice(op, kind.getDeviceStack(), x, y, z);
	}

	/** A Cold Fusion Reactor, for power where power is not the point. */
	protected static Device reactor(int x, int y, int z) {
		// The instance only supplies its device stack.
		return placeDevice(new ColdFusionReactor(null), x, y, z);
	}

	/** The colour-stripped, trimmed lore of slot 13 of the menu of the device at x, 64, z, as the op opens it. */
	protected static List<String> info(int x, int z) {
		rightClick(op, world.getBlockAt(x, 64, z));
		ItemStack stack = op.getOpenInventory().getTopInventory().getItem(13);
		// The menu is closed again, so later tests start with nothing open; the stack read from it
		// is kept.
		op.closeInventory();
		List<String> lines = new ArrayList<>();
		for (String line : stack.getItemMeta().getLore())
			lines.add(ChatColor.stripColor(line).trim());
		return lines;
	}

	protected static String title(StandInPlayer player) {
		return ChatColor.stripColor(player.getOpenInventory().getTitle());
	}

	/** The stack in a slot of the open menu, null when empty. */
	protected static ItemStack at(StandInPlayer player, int slot) {
		return player.getOpenInventory().getTopInventory().getItem(slot);
	}

	/** The plain name of the stack, null for none. */
	protected static String name(ItemStack stack) {
		return stack == null ? null : ChatColor.stripColor(stack.getItemMeta().getDisplayName());
	}

	/** The plain name shown in a slot of the open menu, null when empty. */
	protected static String name(StandInPlayer player, int slot) {
		return name(at(player, slot));
	}

	/** The plain names shown in a range of slots of the open menu, empty slots skipped. */
	protected static List<String> names(StandInPlayer player, int from, int to) {
		List<String> names = new ArrayList<>();
		// Both ends inclusive: 0 to 8 reads nine slots.
		for (int i = from; i <= to; i++)
			if (name(player, i) != null)
				names.add(name(player, i));
		return names;
	}

	/** The plain lore of the stack, one line each. */
	protected static String lore(ItemStack stack) {
		// The lore must be present; lines are joined before stripping.
		return ChatColor.stripColor(String.join("\n", stack.getItemMeta().getLore()));
	}

	/** The plain lore of a slot of the open menu. */
	protected static String lore(StandInPlayer player, int slot) {
		return lore(at(player, slot));
	}

	/** Makes a container block at x, 64, z holding the stacks and answers its inventory. */
	protected static Inventory container(Material type, int x, int z, ItemStack... stacks) {
		Block block = world.getBlockAt(x, 64, z);
		block.setType(type);
		Inventory inv = ((Container) block.getState()).getInventory();
		// Stacks that do not fit are left out without notice.
		inv.addItem(stacks);
		return inv;
	}

	/** How many of the type the inventory holds. */
	protected static int count(Inventory inv, Material type) {
		int n = 0;
		// Empty slots are null and skipped; amounts add across stacks, so 64 and 10 give 74.
		for (ItemStack stack : inv.getContents())
			if (stack != null && stack.getType() == type)
				n += stack.getAmount();
		return n;
	}

	/** How many of the player's items stack with the one given. */
	protected static int count(StandInPlayer player, ItemStack like) {
		int n = 0;
		for (ItemStack stack : player.getInventory().getContents())
			if (stack != null && stack.isSimilar(like))
				n += stack.getAmount();
		return n;
	}

	/** The amount of the material in the device's output slots. */
	protected static int output(Device device, Material type) {
		int n = 0;
		for (ItemStack stack : device.getOutputItems())
			if (stack.getType() == type)
				n += stack.getAmount();
		return n;
	}
}
