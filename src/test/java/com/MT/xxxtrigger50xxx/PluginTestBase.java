package com.MT.xxxtrigger50xxx;

import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.Guide.ItemMenu;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeAll;

import standin.StandInPlayer;
import standin.StandInServer;

/**
 * Starts the stand-in server once per test class (surefire forks a JVM per class), loads the
 * plug-in from its plugin.yml as a server does, and joins an op "Op" and a plain player "Guest".
 */
public abstract class PluginTestBase {

	protected static StandInServer server;
	protected static StandInPlayer op, guest;
	protected static World world;
	protected static File serverDir;

	@BeforeAll
	static void startServer() throws IOException {
		if (server != null)
			return;
		serverDir = Files.createTempDirectory("mt-test").toFile();
		server = StandInServer.start(serverDir);
		server.loadPlugin();
		op = server.addPlayer("Op", true);
		guest = server.addPlayer("Guest", false);
		world = Bukkit.getWorld("world");
		server.tick(40);
	}

	/** Runs a command as the player types it and answers what the player was told, colours stripped. */
	protected static List<String> command(StandInPlayer player, String line) {
		player.messages.clear();
		server.dispatch(player, line);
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
		server.tick(20 * s);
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
		player.getInventory().setItem(player.getInventory().getHeldItemSlot(), stack);
		Block below = world.getBlockAt(x, y - 1, z);
		if (below.getType().isAir())
			below.setType(Material.STONE);
		return player.placeBlock(below, BlockFace.UP);
	}

	/** Places the named device as the op and answers the device the plug-in made of it. */
	protected static Device placeDevice(String name, int x, int y, int z) {
		Block block = place(op, item(name), x, y, z);
		server.tick(1);
		return block == null ? null : Device.getDevice(block.getLocation());
	}
}
