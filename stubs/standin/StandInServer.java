// Stand-in for the server API: the server; worlds, players, plug-ins, scheduler, commands and recipes in one process.
package standin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.Keyed;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.FurnaceRecipe;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.java.JavaPlugin;

import net.milkbowl.vault.economy.Economy;

public class StandInServer implements Server {

	/** A plug-in that only has a name (to stand for Vault, WorldGuard and the like). */
	public static class PlaceholderPlugin extends JavaPlugin {
	}

	private final File serverDir;
	private final Map<String, StandInWorld> worlds = new LinkedHashMap<>();
	private final Map<UUID, StandInPlayer> online = new LinkedHashMap<>();
	private final Map<UUID, OfflinePlayer> known = new LinkedHashMap<>();
	private final StandInScheduler scheduler = new StandInScheduler();
	private final StandInPluginManager pluginManager = new StandInPluginManager();
	private final StandInServicesManager servicesManager = new StandInServicesManager();
	private final StandInConsole console = new StandInConsole();
	private final List<Recipe> recipes = new ArrayList<>();

	protected StandInServer(File serverDir) {
		this.serverDir = serverDir;
	}

	/** Makes the server (Bukkit.getServer()) in the given folder with one world "world". */
	public static StandInServer start(File serverDir) {
		if (System.getProperty("java.util.logging.SimpleFormatter.format") == null) {
			System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] [%3$s] %5$s%6$s%n");
		}
		serverDir.mkdirs();
		StandInServer server = new StandInServer(serverDir);
		Bukkit.setServer(server);
		server.createWorld("world");
		server.addVanillaRecipes();
		return server;
	}

	/** Makes the world, with the blocks and time it had when a server in this folder last stopped. */
	public World createWorld(String name) {
		return worlds.computeIfAbsent(name, n -> {
			StandInWorld world = new StandInWorld(n);
			world.load(serverDir);
			return world;
		});
	}

	/** Joins a player at the spawn of the first world and fires PlayerJoinEvent. */
	public StandInPlayer addPlayer(String name, boolean op) {
		// The id is derived from the name the way an offline-mode server does it.
		UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
		StandInWorld world = worlds.values().iterator().next();
		StandInPlayer player = new StandInPlayer(name, id, op, world.getSpawnLocation());
		online.put(id, player);
		known.put(id, player);
		world.addEntity(player);
		// No pre-login event or PlayerLoginEvent is fired first, unlike on the server.
		pluginManager.callEvent(new PlayerJoinEvent(player, name + " joined the game"));
		return player;
	}

	/** The player leaves: PlayerQuitEvent, then it is gone from the world and the online list. */
	public void removePlayer(StandInPlayer player) {
		pluginManager.callEvent(new PlayerQuitEvent(player, player.getName() + " left the game"));
		online.remove(player.getUniqueId());
		((StandInWorld) player.getWorld()).removeEntity(player);
		player.setOnline(false);
		known.put(player.getUniqueId(), new StandInOfflinePlayer(player.getUniqueId(), player.getName(), player.isOp()));
	}

	/** Loads the plug-in named by plugin.yml on the class path (main class by name) and enables it. */
	public Plugin loadPlugin() {
		try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream("plugin.yml")) {
			if (in == null) {
				throw new IllegalStateException("No plugin.yml on the class path");
			}
			PluginDescriptionFile description = new PluginDescriptionFile(in);
			Class<?> main = Class.forName(description.getMain(), true, Thread.currentThread().getContextClassLoader());
			JavaPlugin plugin = (JavaPlugin) main.getDeclaredConstructor().newInstance();
			plugin.initialize(this, description, new File(new File(serverDir, "plugins"), description.getName()));
			pluginManager.addPlugin(plugin);
			plugin.onLoad();
			pluginManager.enablePlugin(plugin);
			return plugin;
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException("Cannot load the plug-in", e);
		}
	}

	/** Adds and enables a plug-in that has only a name. */
	public Plugin addPlaceholderPlugin(String name) {
		PlaceholderPlugin plugin = new PlaceholderPlugin();
		plugin.initialize(this, new PluginDescriptionFile(name, "1.0", PlaceholderPlugin.class.getName()), new File(new File(serverDir, "plugins"), name));
		pluginManager.addPlugin(plugin);
		pluginManager.enablePlugin(plugin);
		return plugin;
	}

	/** Adds a "Vault" plug-in with an in-memory economy registered as the Economy service; call before loadPlugin. */
	public StandInEconomy addEconomy() {
		Plugin vault = addPlaceholderPlugin("Vault");
		StandInEconomy economy = new StandInEconomy();
		servicesManager.register(Economy.class, economy, vault, ServicePriority.Normal);
		return economy;
	}

	/** Advances the clock by whole ticks; each tick moves every entity, then runs the due scheduler tasks. */
	public void tick(int ticks) {
		for (int i = 0; i < ticks; i++) {
			for (StandInWorld world : worlds.values()) {
				world.tick();
				for (Entity e : world.getEntities()) {
					if (e instanceof StandInEntity se && e.isValid()) {
						se.tick();
					}
				}
			}
			// Tasks run after the entities move, while the server runs scheduled tasks at the
			// start of each tick.
			scheduler.tick();
		}
	}

	/** Runs a command line as typed after '/', e.g. "mt give Player x 1". */
	public boolean dispatch(CommandSender sender, String line) {
		String commandLine = line.startsWith("/") ? line.substring(1) : line;
		String[] parts = commandLine.split(" ");
		if (parts.length == 0 || parts[0].isEmpty()) {
			return false;
		}
		String label = parts[0].toLowerCase(Locale.ROOT);
		// Summon is the only game command here, and other game commands get the unknown-command
		// reply.
		if (label.equals("summon") && parts.length >= 5) {
			summon(sender, parts);
			return true;
		}
		PluginCommand command = getPluginCommand(label);
		if (command == null) {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
			return false;
		}
		String[] args = new String[parts.length - 1];
		System.arraycopy(parts, 1, args, 0, args.length);
		try {
			command.execute(sender, label, args);
		} catch (Throwable e) {
			System.err.println("[Server] Unhandled exception executing '" + commandLine + "' in " + command.getPlugin().getName());
			e.printStackTrace();
			sender.sendMessage("An internal error occurred while attempting to perform this command");
			return false;
		}
		return true;
	}

	/**
	 * The game's "summon <type> <x> <y> <z> [data]", as far as plug-ins use it: each block_state
	 * Name in the data becomes a block display riding the summoned entity at the same spot, and the
	 * Tags:["a",...] at the data's top level become the summoned entity's scoreboard tags.
	 */
	private void summon(CommandSender sender, String[] parts) {
		World world = sender instanceof Entity ? ((Entity) sender).getWorld() : worlds.values().iterator().next();
		Location loc = new Location(world, Double.parseDouble(parts[2]), Double.parseDouble(parts[3]), Double.parseDouble(parts[4]));
		Entity entity = world.spawnEntity(loc, EntityType.valueOf(parts[1].replace("minecraft:", "").toUpperCase(Locale.ROOT)));
		String data = String.join(" ", parts);
		Matcher name = Pattern.compile("Name:\"minecraft:([a-z_]+)\"").matcher(data);
		while (name.find()) {
			StandInEntityBlock.Display display = new StandInEntityBlock.Display(loc, Bukkit.createBlockData(Material.valueOf(name.group(1).toUpperCase(Locale.ROOT))));
			((StandInWorld) world).addEntity(display);
			entity.addPassenger(display);
		}
		Matcher tags = Pattern.compile("Tags:\\[([^\\]]*)\\]").matcher(data);
		while (tags.find()) {
			String before = data.substring(0, tags.start());
			if (before.replaceAll("[^\\[{]", "").length() - before.replaceAll("[^\\]}]", "").length() == 1) {
				for (String tag : tags.group(1).split(",")) {
					entity.getScoreboardTags().add(tag.replace("\"", "").trim());
				}
			}
		}
	}

	/** The command of that name (or plugin:name) among the enabled plug-ins. */
	public PluginCommand getPluginCommand(String name) {
		String label = name.toLowerCase(Locale.ROOT);
		int colon = label.indexOf(':');
		for (Plugin p : pluginManager.getPlugins()) {
			if (p instanceof JavaPlugin jp && p.isEnabled()) {
				if (colon >= 0 && !p.getName().equalsIgnoreCase(label.substring(0, colon))) {
					continue;
				}
				PluginCommand command = jp.getCommand(colon >= 0 ? label.substring(colon + 1) : label);
				if (command != null) {
					return command;
				}
			}
		}
		return null;
	}

	/** Disables every plug-in, last loaded first, then saves each world (see StandInWorld.save). */
	public void stop() {
		Plugin[] plugins = pluginManager.getPlugins();
		for (int i = plugins.length - 1; i >= 0; i--) {
			pluginManager.disablePlugin(plugins[i]);
		}
		for (StandInWorld world : worlds.values()) {
			try {
				world.save(serverDir);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}

	/** A few of the game's own smelting recipes, as a server has them. */
	private void addVanillaRecipes() {
		Object[][] smelting = {
			{Material.RAW_IRON, Material.IRON_INGOT}, {Material.IRON_ORE, Material.IRON_INGOT}, {Material.DEEPSLATE_IRON_ORE, Material.IRON_INGOT},
			{Material.RAW_GOLD, Material.GOLD_INGOT}, {Material.GOLD_ORE, Material.GOLD_INGOT}, {Material.DEEPSLATE_GOLD_ORE, Material.GOLD_INGOT},
			{Material.RAW_COPPER, Material.COPPER_INGOT}, {Material.COPPER_ORE, Material.COPPER_INGOT},
			{Material.SAND, Material.GLASS}, {Material.RED_SAND, Material.GLASS}, {Material.COBBLESTONE, Material.STONE},
			{Material.STONE, Material.SMOOTH_STONE}, {Material.COBBLED_DEEPSLATE, Material.DEEPSLATE}, {Material.CLAY_BALL, Material.BRICK},
			{Material.NETHERRACK, Material.NETHER_BRICK}, {Material.CLAY, Material.WHITE_TERRACOTTA}, {Material.CACTUS, Material.GREEN_DYE},
			{Material.KELP, Material.DRIED_KELP}, {Material.ANCIENT_DEBRIS, Material.NETHERITE_SCRAP},
			{Material.BEEF, Material.COOKED_BEEF}, {Material.PORKCHOP, Material.COOKED_PORKCHOP}, {Material.CHICKEN, Material.COOKED_CHICKEN},
			{Material.MUTTON, Material.COOKED_MUTTON}, {Material.RABBIT, Material.COOKED_RABBIT}, {Material.COD, Material.COOKED_COD},
			{Material.SALMON, Material.COOKED_SALMON}, {Material.POTATO, Material.BAKED_POTATO},
			{Material.OAK_LOG, Material.CHARCOAL}, {Material.SPRUCE_LOG, Material.CHARCOAL}, {Material.BIRCH_LOG, Material.CHARCOAL},
			{Material.JUNGLE_LOG, Material.CHARCOAL}, {Material.ACACIA_LOG, Material.CHARCOAL}, {Material.DARK_OAK_LOG, Material.CHARCOAL},
		};
		for (Object[] r : smelting) {
			Material from = (Material) r[0];
			Material to = (Material) r[1];
			recipes.add(new FurnaceRecipe(NamespacedKey.minecraft(to.name().toLowerCase(Locale.ROOT) + "_from_smelting_" + from.name().toLowerCase(Locale.ROOT)),
					new ItemStack(to), from, 0.1f, 200));
		}
	}

	@Override
	public boolean addRecipe(Recipe recipe) {
		if (recipe instanceof Keyed k) {
			for (Recipe r : recipes) {
				if (r instanceof Keyed other && other.getKey().equals(k.getKey())) {
					throw new IllegalStateException("Duplicate recipe ignored with ID " + k.getKey());
				}
			}
		}
		recipes.add(recipe);
		return true;
	}

	@Override
	public List<Recipe> getRecipesFor(ItemStack result) {
		List<Recipe> found = new ArrayList<>();
		for (Recipe r : recipes) {
			if (r.getResult().getType() == result.getType()) {
				found.add(r);
			}
		}
		return found;
	}

	@Override
	public Iterator<Recipe> recipeIterator() {
		return recipes.iterator();
	}

	@Override
	public boolean removeRecipe(NamespacedKey key) {
		return recipes.removeIf(r -> r instanceof Keyed k && k.getKey().equals(key));
	}

	@Override
	public BlockData createBlockData(Material material) {
		return material.createBlockData();
	}

	@Override
	public Inventory createInventory(InventoryHolder holder, InventoryType type) {
		return new StandInInventory(holder, type, type.getDefaultSize(), type.getDefaultTitle());
	}

	@Override
	public Inventory createInventory(InventoryHolder holder, int size, String title) {
		// Any size is accepted here, while the server throws unless it is a multiple of 9 from 9
		// to 54.
		return new StandInInventory(holder, InventoryType.CHEST, size, title);
	}

	@Override
	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		return dispatch(sender, commandLine);
	}

	/** The online player, else the player known from before, else an unknown player without a name. */
	@Override
	public OfflinePlayer getOfflinePlayer(UUID id) {
		OfflinePlayer p = online.get(id);
		if (p == null) {
			p = known.get(id);
		}
		return p != null ? p : new StandInOfflinePlayer(id, null, false);
	}

	@Override
	public Collection<? extends Player> getOnlinePlayers() {
		return new ArrayList<>(online.values());
	}

	/** Exact name first (ignoring case), else the only online player whose name starts with it. */
	@Override
	public Player getPlayer(String name) {
		Player found = null;
		int delta = Integer.MAX_VALUE;
		String lower = name.toLowerCase(Locale.ROOT);
		for (Player p : online.values()) {
			if (p.getName().equalsIgnoreCase(name)) {
				return p;
			}
			if (p.getName().toLowerCase(Locale.ROOT).startsWith(lower)) {
				int d = p.getName().length() - name.length();
				if (d < delta) {
					found = p;
					delta = d;
				}
			}
		}
		return found;
	}

	@Override
	public Player getPlayer(UUID id) {
		return online.get(id);
	}

	@Override
	public StandInPluginManager getPluginManager() {
		return pluginManager;
	}

	@Override
	public StandInScheduler getScheduler() {
		return scheduler;
	}

	@Override
	public StandInServicesManager getServicesManager() {
		return servicesManager;
	}

	@Override
	public World getWorld(String name) {
		return worlds.get(name);
	}

	@Override
	public List<World> getWorlds() {
		return new ArrayList<>(worlds.values());
	}

	@Override
	public ConsoleCommandSender getConsoleSender() {
		return console;
	}

	@Override
	public String getVersion() {
		return "StandIn (MC: 1.21.1)";
	}

	/** The server's default view distance. */
	@Override
	public int getViewDistance() {
		// This is fixed at 10 here, while the server reads it from server.properties.
		return 10;
	}
}
