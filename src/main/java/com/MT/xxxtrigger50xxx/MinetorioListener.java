/*
 * Connects the plugin's factory devices, movers, belts and player gear to Bukkit server events.
 * Placing a device item builds a device object, either by reflection from deviceClasses or through
 * a named constructor, and breaking the block tears it down and drops its stack. Clicks, hand
 * swaps and inventory clicks go to device UIs, mover settings, recipe copying and teleporter or
 * monitor linking, and most of them are gated by canChangeLinkedFactory. Several ServerTimeUpdate
 * handlers run repeating work: feeding dropped items onto belts, land mines, power armor, particle
 * overlays and the power-label armor stands kept in the shared stands map. Static maps and sets
 * hold per-player selections and cooldowns that scheduled tasks clear after a fixed number of
 * ticks. onSecondPlayerNearby refreshes the player snapshot that isPlayerNearbyOPT and
 * isPlayerNearby2DOPT read.
 */
package com.MT.xxxtrigger50xxx;

import com.MT.triggersUtility.Events.ServerTimeUpdate;
import com.MT.triggersUtility.TUItems;
import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.Devices.Battery2;
import com.MT.xxxtrigger50xxx.Devices.BatteryMonitor;
import com.MT.xxxtrigger50xxx.Devices.Belt;
import com.MT.xxxtrigger50xxx.Devices.Defense.AdvancedBowTurret;
import com.MT.xxxtrigger50xxx.Devices.Defense.ArtilleryDevice;
import com.MT.xxxtrigger50xxx.Devices.Defense.BiterDetector;
import com.MT.xxxtrigger50xxx.Devices.Defense.BowTurret;
import com.MT.xxxtrigger50xxx.Devices.Defense.FloodLight;
import com.MT.xxxtrigger50xxx.Devices.Defense.LaserTurret;
import com.MT.xxxtrigger50xxx.Devices.Defense.MineLayer;
import com.MT.xxxtrigger50xxx.Devices.Defense.MobBlocker;
import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.Devices.Generators.ColdFusionReactor;
import com.MT.xxxtrigger50xxx.Devices.Generators.CombustionGenerator;
import com.MT.xxxtrigger50xxx.Devices.Generators.CrankGenerator;
import com.MT.xxxtrigger50xxx.Devices.Generators.LightningGenerator;
import com.MT.xxxtrigger50xxx.Devices.Generators.MoonlightPanel;
import com.MT.xxxtrigger50xxx.Devices.Generators.PetroleumEngine;
import com.MT.xxxtrigger50xxx.Devices.Generators.PollutionGenerator;
import com.MT.xxxtrigger50xxx.Devices.Generators.SolarPanel;
import com.MT.xxxtrigger50xxx.Devices.Generators.SteamEngine;
import com.MT.xxxtrigger50xxx.Devices.Liquids.BarrelPump;
import com.MT.xxxtrigger50xxx.Devices.Liquids.Boiler;
import com.MT.xxxtrigger50xxx.Devices.Liquids.LiquidUtil;
import com.MT.xxxtrigger50xxx.Devices.Liquids.Pump;
import com.MT.xxxtrigger50xxx.Devices.Manufactoring.AdvancedAssembler;
import com.MT.xxxtrigger50xxx.Devices.Manufactoring.AutoTimer;
import com.MT.xxxtrigger50xxx.Devices.Manufactoring.BasicAssembler;
import com.MT.xxxtrigger50xxx.Devices.Manufactoring.Crafter2;
import com.MT.xxxtrigger50xxx.Devices.Manufactoring.Crusher;
import com.MT.xxxtrigger50xxx.Devices.Manufactoring.Incinerator;
import com.MT.xxxtrigger50xxx.Devices.Manufactoring.Infuser;
import com.MT.xxxtrigger50xxx.Devices.Manufactoring.ItemForge;
import com.MT.xxxtrigger50xxx.Devices.Manufactoring.OilRefinery;
import com.MT.xxxtrigger50xxx.Devices.Manufactoring.Sifter;
import com.MT.xxxtrigger50xxx.Devices.Mover;
import com.MT.xxxtrigger50xxx.Devices.OverDriver;
import com.MT.xxxtrigger50xxx.Devices.PowerPylon;
import com.MT.xxxtrigger50xxx.Devices.PowerPylonMk2;
import com.MT.xxxtrigger50xxx.Devices.Producers.AutoBreaker;
import com.MT.xxxtrigger50xxx.Devices.Producers.AutoBreeder;
import com.MT.xxxtrigger50xxx.Devices.Producers.AutoButcher;
import com.MT.xxxtrigger50xxx.Devices.Producers.AutoCauldron;
import com.MT.xxxtrigger50xxx.Devices.Producers.AutoCollector;
import com.MT.xxxtrigger50xxx.Devices.Producers.AutoHarvester;
import com.MT.xxxtrigger50xxx.Devices.Producers.AutoLogger;
import com.MT.xxxtrigger50xxx.Devices.Producers.AutoMilker;
import com.MT.xxxtrigger50xxx.Devices.Producers.AutoMiner;
import com.MT.xxxtrigger50xxx.Devices.Producers.AutoPlacer;
import com.MT.xxxtrigger50xxx.Devices.Producers.AutoPlanter;
import com.MT.xxxtrigger50xxx.Devices.Producers.AutoPlucker;
import com.MT.xxxtrigger50xxx.Devices.Producers.AutoShearer;
import com.MT.xxxtrigger50xxx.Devices.Producers.DeepDrill;
import com.MT.xxxtrigger50xxx.Devices.Producers.ElectricFurnace;
import com.MT.xxxtrigger50xxx.Devices.Transport.Elevator;
import com.MT.xxxtrigger50xxx.Devices.Transport.HumanTeleporter;
import com.MT.xxxtrigger50xxx.Devices.Transport.ItemTeleporter;
import com.MT.xxxtrigger50xxx.Devices.Transport.LogisticBot;
import com.MT.xxxtrigger50xxx.Devices.Transport.ProviderChest;
import com.MT.xxxtrigger50xxx.Devices.Transport.RequesterChest;
import com.MT.xxxtrigger50xxx.Devices.Transport.Roboport;
import com.MT.xxxtrigger50xxx.Devices.Transport.TrainStation;
import com.MT.xxxtrigger50xxx.Devices.Utility.PowerReceiver;
import com.MT.xxxtrigger50xxx.Devices.Utility.ProductionMonitor;
import com.MT.xxxtrigger50xxx.PluginSupport.General;
import com.MT.xxxtrigger50xxx.PluginSupport.TownySupport;
import com.MT.xxxtrigger50xxx.Pollution.BiterNest;
import com.MT.xxxtrigger50xxx.Pollution.SuperChunk;
import com.MT.xxxtrigger50xxx.Recipes.RecipeData;
import com.MT.xxxtrigger50xxx.Technology.ResearchLab;
import com.MT.xxxtrigger50xxx.Technology.TechTree;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Random;
import java.util.UUID;

import me.ryanhamshire.GriefPrevention.Claim;
import me.ryanhamshire.GriefPrevention.ClaimPermission;
import me.ryanhamshire.GriefPrevention.GriefPrevention;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.Chest;
import org.bukkit.block.DoubleChest;
import org.bukkit.block.Dropper;
import org.bukkit.block.Furnace;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Directional;
import org.bukkit.block.data.type.DaylightDetector;
import org.bukkit.block.data.type.Repeater;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Enemy;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockDispenseEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPistonRetractEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.ItemDespawnEvent;
import org.bukkit.event.entity.ItemMergeEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.FurnaceBurnEvent;
import org.bukkit.event.inventory.FurnaceSmeltEvent;
import org.bukkit.event.inventory.HopperInventorySearchEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryMoveItemEvent;
import org.bukkit.event.inventory.InventoryPickupItemEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRecipeBookClickEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.event.server.PluginDisableEvent;
import org.bukkit.event.server.PluginEnableEvent;
import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.event.world.StructureGrowEvent;
import org.bukkit.inventory.BlockInventoryHolder;
import org.bukkit.inventory.FurnaceInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.projectiles.ProjectileSource;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class MinetorioListener implements Listener{

	
	/**
	 * Power-label armor stands keyed by device. onSecond creates them, shows or hides them per
	 * player, renames them on each pass and removes them, and onDisable removes any that remain.
	 */
	private static HashMap<Device, ArmorStand> stands = new HashMap<Device, ArmorStand>();
	/**
	 * Players whose seismic charge is on cooldown; seisCooldown adds a UUID and removes it 20
	 * ticks later.
	 */
	private static ArrayList<UUID> sesCooldown = new ArrayList<UUID>();
	/**
	 * Item entities dropped by players, mapped to the number of onSecond3 passes left in which
	 * they may still be fed onto a belt; the count starts at the stack amount plus 3.
	 */
	private static HashMap<Item, Integer> playerDropped = new HashMap<Item, Integer>();
	/**
	 * Operators already told about an update during this server run, so rejoining does not repeat
	 * the notice.
	 */
	private static HashSet<UUID> informed = new HashSet<UUID>();
	/**
	 * The four horizontal faces, appended by the constructor, that isConflictingCarpetLocation
	 * scans around a placed carpet.
	 */
	private static ArrayList<BlockFace> faces = new ArrayList<BlockFace>();
	/**
	 * Device display name to device class. onPlace instantiates the matched class through its
	 * constructor taking a single Location, so each class listed here needs such a constructor.
	 */
	public static HashMap<String, Class<?>> deviceClasses = new HashMap<String, Class<?>>();
	/**
	 * Dust colors for land-mine markers: red for other players' mines, green for the viewer's own.
	 */
	private static Particle.DustOptions mineDustRed = new Particle.DustOptions(Color.RED, 1);
	private static Particle.DustOptions mineDustGREEN = new Particle.DustOptions(Color.GREEN, 1);
	/**
	 * Player to the first Item Teleporter picked with the wire tool, waiting for a second one to
	 * link to. onSecond2 drops the entry once the wire tool leaves the main hand.
	 */
	public static HashMap<UUID, ItemTeleporter> selectingItemTeleporters = new HashMap<UUID, ItemTeleporter>();
	/**
	 * Player to the Battery Monitor whose device list they are editing with the wire tool; cleared
	 * the same way as teleporter selections.
	 */
	public static HashMap<UUID, BatteryMonitor> attachingBMDevices = new HashMap<UUID, BatteryMonitor>();
	/**
	 * Players whose right clicks are ignored until the removal scheduled by delayRightClick runs.
	 */
	public static HashSet<UUID> delayRightClick = new HashSet<UUID>();
	/**
	 * Players whose chest or inventory sort is on a 20-tick cooldown.
	 */
	public static HashSet<UUID> delaySort = new HashSet<UUID>();
	/**
	 * Materials that the onSwap line of sight passes through, built once by buildTransparent.
	 */
	private static HashSet<Material> cachedTransparent = new HashSet<Material>();
	/**
	 * Per-player recipe file names copied from assemblers with a sneaking hand swap. Basic and
	 * advanced copies are kept apart, so a paste only reaches an assembler of the same kind.
	 */
	private static HashMap<UUID, String> copiedBasicRecipe = new HashMap<UUID, String>();
	private static HashMap<UUID, String> copiedAdvancedRecipe = new HashMap<UUID, String>();
	
	/**
	 * Furnace locations found to have no device within 20 blocks. onBurn and onSmelt skip them for
	 * 200 ticks before searching again.
	 */
	private static HashSet<Location> furnaceScanCooldown = new HashSet<Location>();
	/**
	 * Furnace location to the device last chosen to log its fuel and smelting; reused until that
	 * device reports it has been removed.
	 */
	private HashMap<Location, Device> lastFurnaceLink;
	/**
	 * Snapshot of online players and their locations, taken by onSecondPlayerNearby and read by
	 * the two OPT lookups.
	 */
	private static HashMap<Player, Location> players = new HashMap<Player, Location>();
	private static HashSet<Player> currentPlayers = new HashSet<Player>();
	/**
	 * Join and quit locations kept for 20 ticks. A hopper within MineMain.chunkViewDistance of one
	 * gets no inventory during that window.
	 */
	private static ArrayList<Location> hopperBlockedLocations = new ArrayList<Location>();
	
	/**
	 * Fills the shared faces list and creates this listener's furnace link map.
	 */
	public MinetorioListener() {
		faces.add(BlockFace.NORTH);
		faces.add(BlockFace.EAST);
		faces.add(BlockFace.SOUTH);
		faces.add(BlockFace.WEST);
		
		lastFurnaceLink = new HashMap<Location, Device>();
	}
	
	
	
	@EventHandler
	public void onJoin(PlayerJoinEvent event) {
		// Creates data, unlocks recipes and sends the update notice for the joining player through
		// updatePlayerData.
		updatePlayerData(event.getPlayer());
	
	}
	
	@EventHandler
	public void onLeave(PlayerQuitEvent event) {
		// Calls rebuildOfflineAutoCraftPermissions on the quitting player's data.
		PlayerData pd = PlayerData.getPlayerData(event.getPlayer().getUniqueId().toString());
		pd.rebuildOfflineAutoCraftPermissions();
	}
	
	/**
	 * Unlocks a vanilla recipe in the player's recipe book by its minecraft-namespace key, for
	 * example "repeater".
	 */
	private static void discoverRecipe(Player player, String nameKey) {
		NamespacedKey repeaterRecipeKey = NamespacedKey.minecraft(nameKey);
		if (repeaterRecipeKey != null) {
		    player.discoverRecipe(repeaterRecipeKey);
		}
	}
	
	/**
	 * Called on join and, on enable, for every online player. Creates player data the first time a
	 * player is seen, unlocks every plugin recipe plus four vanilla ones, and tells an operator
	 * once about an update when version checking is on and MineMain reports the plugin out of
	 * date.
	 */
	public static void updatePlayerData(Player player) {
		PlayerData pd = PlayerData.getPlayerData(player.getUniqueId().toString());
		if (pd == null) {
			PlayerData.createPlayerData(player.getUniqueId().toString());
		}
		
		for (RecipeData rd : RecipeData.getALLRecipeDataREADONLY()) {
			player.discoverRecipe(rd.getRecipeNameSpacedKey());
		}
		
		discoverRecipe(player, "repeater");
		discoverRecipe(player, "observer");
		discoverRecipe(player, "dropper");
		discoverRecipe(player, "grindstone");
		
		if (!MineMain.disableVersionChecking && MineMain.outOfDate && player.isOp() && !informed.contains(player.getUniqueId())){
			informed.add(player.getUniqueId());
			player.sendMessage(MineMain.getBanner() + ChatColor.YELLOW + "There is an update for Minetorio! Consider updating!");
			player.sendMessage("" + ChatColor.GREEN + "https://www.spigotmc.org/resources/minetorio.112737/");
			// The chime plays 20 ticks after the messages.
			Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(MineMain.getPlugin(), new Runnable() {
				@Override
				public void run() {
					player.playSound(player, Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 0.5f, (float) (0.5f));						
				}
			}, 20);
		}
	}
	
	@EventHandler
	public void onEnable(PluginEnableEvent event) {
		// PluginEnableEvent fires for every plugin, so only this plugin's own event is handled.
		// Devices are recreated first, recipes are enabled 20 ticks later, and players already
		// online (present after a reload) get their data and recipes at once.
		if (event.getPlugin().equals(MineMain.getPlugin())) {
			Device.recreateAll();
			
			Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(MineMain.getPlugin(), new Runnable() {
				@Override
				public void run() {
					for (RecipeData rd : RecipeData.getALLRecipeData()) {
						rd.enableRecipe();
					}
				}
			}, 20);
			
			for (Player player : Bukkit.getOnlinePlayers()) {
				updatePlayerData(player);
			}
		}
	}
	
	@EventHandler
	public void onDisable(PluginDisableEvent event) {
		// Only for this plugin: belts drop the items they carry, devices are stored, power-label
		// stands are removed and open inventories are closed.
		if (event.getPlugin().equals(MineMain.getPlugin())) {
			for (Belt belt : Belt.getBelts()) {
				belt.releaseItems(false);
			}
			
			Device.storeAll();
			
			for (ArmorStand stand : stands.values()) {
				stand.remove();
			}
			
			for (Player player : Bukkit.getOnlinePlayers()) {
				player.closeInventory();
			}			
		}
		
		// Logistic bot visuals are removed on every plugin's disable event, not only this
		// plugin's; the bot list is copied before it is iterated.
		for (LogisticBot lb : new ArrayList<LogisticBot>(LogisticBot.bots)) {
			if (lb.visualEntity != null) {
				lb.visualEntity.remove();
			}
		}
	}
	
	@EventHandler
	public void onSpawn(CreatureSpawnEvent event) {
		// Cancels natural monster spawns within 2D Manhattan distance 100 of any Mob Blocker
		// location. A monster 60 blocks east and 30 north of one (distance 90) is blocked; one 70
		// and 40 away (distance 110) is not. Spawns with any other reason pass.
		if (event.getSpawnReason().equals(CreatureSpawnEvent.SpawnReason.NATURAL)) {
			if (event.getEntity() instanceof Monster) {
				for (Location loc : MobBlocker.blockedLocations) {
					if (TUMaths.get2DManhattanDistance(loc, event.getLocation()) <= 100) {
						event.setCancelled(true);
					}
				}
			}
		}
	}
	
	/**
	 * Returns true only when the held item is this device's stack and the player may place it.
	 * Allowed means the wildcard or a permission named after the device with spaces removed: "Auto
	 * Miner" checks "MT.AutoMiner", the name the refusal shows. A refused device cancels the event,
	 * and a missing tech gives its own message first. Any other item returns false without
	 * touching the event.
	 */
	private boolean placeDeviceCheck(BlockPlaceEvent event, boolean wildCard, String deviceName) {
		if (Device.isDeviceStack(event.getItemInHand(), deviceName)) {
			if (wildCard || event.getPlayer().hasPermission("MT." + deviceName.replace(" ", "")) ) {
				//passed
				return true;
			}
			else {
				//stop the placement
				String neededTech = TechTree.getNeededTech(deviceName);
				// A device with no tech requirement, or a player who already has the tech, gets
				// the general permission refusal below instead.
				if (neededTech != null) {
					PlayerData pd = PlayerData.getPlayerData(event.getPlayer().getUniqueId().toString());
					if (!pd.hasTech(neededTech)) {
						//player does not have tech
						event.setCancelled(true);
						event.getPlayer().sendMessage(ChatColor.YELLOW + "You need to research " + neededTech + " before being able to place this!");
						event.getPlayer().playSound(event.getPlayer(), Sound.ENTITY_VILLAGER_NO, 1f, 1f);
						return false;
					}
				}
				
				event.setCancelled(true);				
				
				// MineMain.denyString is a template: %PERM% becomes the permission node, %DEVICE%
				// becomes the device name, and & color codes are translated.
				event.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', MineMain.denyString.replace("%PERM%", "MT." + deviceName.replace(" ", "")).replace("%DEVICE%", deviceName)));
				event.getPlayer().playSound(event.getPlayer(), Sound.ENTITY_VILLAGER_NO, 1f, 1f);
			}
		}
		
		return false;
	}
	
	@EventHandler
	public void onHopperPickupItem(InventoryPickupItemEvent event){
		// Hoppers skip items tagged NO PICKUP, the same tag that blocks entity pickup, merging and
		// despawning further down.
		if (event.getInventory().getType().equals(InventoryType.HOPPER)) {
			if (event.getItem().hasMetadata("NO PICKUP")) {
				event.setCancelled(true);
			}
		}
	}
	
	//a carpet may not join two separate belts together
	private static boolean isConflictingCarpetLocation(Block placedBlock) {
		
		// Only carpet of the same type as the placed one counts as belt, so a carpet of another
		// color beside it never conflicts.
		Material placedColor = placedBlock.getType();
		
		//find all conencted movers to this belt location
		//cannot be more than one otherwise they will join 2+ parallel belts together and that's not allowed.
		
		HashSet<Mover> connectedMovers = new HashSet<Mover>();
		
		// Each horizontal neighbor is checked at three heights (level, one up and one down), so
		// sloped belts are found too. Belts of two different movers, for example one to the north
		// and another one block lower to the east, make the placement conflicting.
		for (BlockFace face : faces) {
			Block relative = placedBlock.getRelative(face);
			
			//Already a belt next to this
			if (relative.getType().equals(placedColor)) {
				Belt belt = Belt.getBelt(placedBlock.getRelative(face).getLocation());
				// A same-colored carpet with no registered Belt is ignored.
				if (belt != null) {
					connectedMovers.add(belt.getMover());
				}
			}
			
			//Make sure it's legal to place moving up and down
			if (relative.getRelative(BlockFace.UP).getType().equals(placedColor)) {
				Belt belt = Belt.getBelt(placedBlock.getRelative(face).getRelative(BlockFace.UP).getLocation());
				if (belt != null) {
					connectedMovers.add(belt.getMover());
				}
			}
			
			//Make sure it's legal to place moving up and down
			if (relative.getRelative(BlockFace.DOWN).getType().equals(placedColor)) {
				Belt belt = Belt.getBelt(placedBlock.getRelative(face).getRelative(BlockFace.DOWN).getLocation());
				if (belt != null) {
					connectedMovers.add(belt.getMover());
				}
			}

		}
		
		// The set removes duplicates, so several neighbors on one mover's belt count once.
		if (connectedMovers.size() > 1) {
			return true;
		}
		
		return false;
	}
	
	
	@EventHandler
	public void onPlace(BlockPlaceEvent event) {
		
		// Placement is handled in order: carpet belt conflicts, disabled worlds, land mines, cliff
		// explosives, seismic charges, levers on movers, device creation, movers, carpet and
		// repeater belt work, and finally the ban on placing industrial items as plain blocks.
		// Events already cancelled are skipped.
		if (event.isCancelled()) {
			return;
		}
		
		//prevents two seperate belts joining together via carpet
		if (event.getBlockPlaced().getType().toString().contains("CARPET")) {
			if (isConflictingCarpetLocation(event.getBlockPlaced())) {
				event.setCancelled(true);
				MineUtil.sendWarning(event.getPlayer(), "You cannot place carpet here, it would join two seperate belts together and the motorized movers would not like this!");
				return;
			}
		}
		
		//cannot be placing in disabled worlds
		if ((MineItems.isIndustrialComponent(event.getItemInHand()) || MineItems.isIndustrialItem(event.getItemInHand())
				|| MineItems.isDeviceItem(event.getItemInHand())) ) {
			// The world check applies only to plugin items, so ordinary blocks stay placeable in
			// disabled worlds.
			if (MineMain.disabledWorlds.contains(event.getPlayer().getWorld().getName())) {
				MineUtil.sendWarning(event.getPlayer(), "Minetorio is disabled in this world!");
				event.setCancelled(true);
				return;
			}
		}

		
		if (MineItems.isIndustrialComponent(event.getItemInHand(), "Land Mine")) {
			
			// The mine is stored in the super chunk, not as a block. The event is always
			// cancelled, so the item is taken from the hand by code at the end and nothing appears
			// in the world.
			SuperChunk sc = SuperChunk.getSuperChunk(event.getBlockPlaced().getLocation());
			ArrayList<SuperChunk> chunks = new ArrayList<SuperChunk>();
			chunks.add(sc);
			chunks.addAll(sc.getNeibors(true));
			
			event.setCancelled(true);
			
			for (SuperChunk near : chunks) {
				// Neighbor super chunks are searched too, so a mine near a super chunk edge still
				// sees mines across it. Any mine found within the 3 passed to getNearbyLandMine
				// refuses the placement.
				if (near.getNearbyLandMine(event.getBlockPlaced().getLocation(), 3) != null) {
					event.getPlayer().sendMessage(ChatColor.YELLOW + "This is to close to another land mine.");
					event.getPlayer().playSound(event.getPlayer(), Sound.ENTITY_VILLAGER_NO, 1f, 1f);
					return;
				}
			}
			
			event.getPlayer().playSound(event.getPlayer(), Sound.BLOCK_CHERRY_WOOD_PRESSURE_PLATE_CLICK_ON, 0.5f, 0.8f);
			sc.addLandMine(event.getBlockPlaced().getLocation(), event.getPlayer().getUniqueId());
			event.getItemInHand().setAmount(event.getItemInHand().getAmount() - 1);
			return;
		}
		
		if (MineItems.isCliffExplosive(event.getItemInHand())) {
			
			// Operators, and servers with technology turned off, skip the research check.
			if (MineMain.useTechnology && !event.getPlayer().isOp() && !PlayerData.getPlayerData(event.getPlayer().getUniqueId().toString()).hasTech("Cliff Explosives")) {
				//first cancel the event
				event.setCancelled(true);
				event.getPlayer().sendMessage(ChatColor.YELLOW + "You need to research Cliff Explosives to use this.");
				event.getPlayer().playSound(event.getPlayer(), Sound.ENTITY_VILLAGER_NO, 1f, 1f);
				return;
			}
			
			// One tick later the placed block becomes a TNT entity at its center, tagged MT-CLIFF,
			// which onExplode turns into the cliff blast. Waiting a tick lets other handlers
			// cancel the placement, and a cancelled event spawns nothing.
			Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(MineMain.getPlugin(), new Runnable() {
				public void run() {
					if (event.isCancelled()) {
						return;
					}
					
					event.getBlock().setType(Material.AIR);
					Entity ent = event.getBlock().getWorld().spawnEntity(TUMaths.centerLocation(event.getBlock().getLocation(), 0.0), MineMain.version.getTNTEntityType());
					ent.setMetadata("MT-CLIFF", new FixedMetadataValue(MineMain.getPlugin(), true));
				}
			}, 1);
			
			
			return;
		}
		
		// Seismic charges are used by right click in onInteract and are never placed.
		if (MineItems.isSeismicCharge(event.getItemInHand())) {
			event.setCancelled(true);
			return;
		}

		
		// A lever on a mover sets grab-both on its cached input and place-both on its cached
		// output; onBreak clears both when the lever is removed. Caches that are still null are
		// left as they are, and the lever itself stays placed.
		if (event.getBlockPlaced().getType().equals(Material.LEVER)) {
			if (Mover.isMover(event.getBlockPlaced().getRelative(BlockFace.DOWN).getLocation())) {
				Mover mover = Mover.getMover(event.getBlockPlaced().getRelative(BlockFace.DOWN).getLocation());
				if (mover.cachedIn != null) {
					mover.cachedIn.setGrabBothOverride(true);
				}
				if (mover.cachedOut != null) {
					mover.cachedOut.setPlaceBothOverride(true);
				}
				
				return;
			}
		}
		
		// The wildcard lets any device be placed. It holds when placement permissions are off, for
		// operators, and for holders of MT.PlaceAll.
		boolean hasWildCard = false;
		String cannotPlace = MineMain.denyString;
		
		Device placedDevice = null;
		
		if (!MineMain.placePerms || event.getPlayer().isOp() || event.getPlayer().hasPermission("MT.PlaceAll")) {
			hasWildCard = true;
		}
		
		// Each name in deviceClasses is tried, with the keys copied first. The first name whose
		// stack matches ends the loop whether or not construction succeeds; a reflection failure
		// prints its stack trace and leaves placedDevice null. A match that is refused has already
		// cancelled the event inside placeDeviceCheck.
		for (String deviceName : new HashSet<String>(MinetorioListener.deviceClasses.keySet())) {
			if (placeDeviceCheck(event, hasWildCard, deviceName) ) {
				//proceed with placing the device;
				Class<?> clazz = MinetorioListener.deviceClasses.get(deviceName);
				
				try
				{
					// Calls the class's constructor that takes a single Location.
					Object instance = clazz.getDeclaredConstructor(Location.class).newInstance(event.getBlockPlaced().getLocation());
					placedDevice = (Device) instance;

				} catch (NoSuchMethodException e)
				{
					e.printStackTrace();
				} catch (SecurityException e)
				{
					e.printStackTrace();
				} catch (InstantiationException e)
				{
					e.printStackTrace();
				} catch (IllegalAccessException e)
				{
					e.printStackTrace();
				} catch (IllegalArgumentException e)
				{
					e.printStackTrace();
				} catch (InvocationTargetException e)
				{
					e.printStackTrace();
				}
				
				break;
			}
		}
		
		// All the named checks below run in turn. placeDeviceCheck returns true only for the name
		// the held stack matches, and a refused match cancels the event and messages the player.
		if (placeDeviceCheck(event, hasWildCard, "Roboport")) {
			placedDevice = new Roboport(event.getBlockPlaced().getLocation());
		}
		
		if (placeDeviceCheck(event, hasWildCard, "Requester Chest")) {
			placedDevice = new RequesterChest(event.getBlockPlaced().getLocation());
		}
		
		if (placeDeviceCheck(event, hasWildCard, "Provider Chest")) {
			placedDevice = new ProviderChest(event.getBlockPlaced().getLocation());
		}
		
		if (placeDeviceCheck(event, hasWildCard, "Auto Breaker")) {
			placedDevice = new AutoBreaker(event.getBlockPlaced().getLocation());
		}
		
		if (placeDeviceCheck(event, hasWildCard, "Production Monitor")) {
			placedDevice = new ProductionMonitor(event.getBlockPlaced().getLocation());
		}
		
		if (placeDeviceCheck(event, hasWildCard, "Lightning Generator")) {
			placedDevice = new LightningGenerator(event.getBlockPlaced().getLocation());
		}
		
		if (placeDeviceCheck(event, hasWildCard, "Crank Generator")) {
			placedDevice = new CrankGenerator(event.getBlockPlaced().getLocation());
		}
		
		if (placeDeviceCheck(event, hasWildCard, "Flood Light")) {
			placedDevice = new FloodLight(event.getBlockPlaced().getLocation());
		}
		
		if (placeDeviceCheck(event, hasWildCard, "Human Teleporter")) {
			placedDevice = new HumanTeleporter(event.getBlockPlaced().getLocation());
		}
		
		if (placeDeviceCheck(event, hasWildCard, "Auto Cauldron")) {
			placedDevice = new AutoCauldron(event.getBlockPlaced().getLocation());
		}
		
		if (placeDeviceCheck(event, hasWildCard, "Auto Placer")) {
			placedDevice = new AutoPlacer(event.getBlockPlaced().getLocation());
		}
		
		if (placeDeviceCheck(event, hasWildCard, "Mine Layer")) {
			placedDevice = new MineLayer(event.getBlockPlaced().getLocation());
		}
		
		if (placeDeviceCheck(event, hasWildCard, "Biter Detector")) {
			placedDevice = new BiterDetector(event.getBlockPlaced().getLocation());
		}
		
		if (placeDeviceCheck(event, hasWildCard, "Biter Nest")) {
			placedDevice = new BiterNest(event.getBlockPlaced().getLocation(), false);
		}
		
		if (placeDeviceCheck(event, hasWildCard, "Pollution Generator")) {
			placedDevice = new PollutionGenerator(event.getBlockPlaced().getLocation());
		}
		
		if (placeDeviceCheck(event, hasWildCard, "Battery Monitor")) {
			placedDevice = new BatteryMonitor(event.getBlockPlaced().getLocation());
		}
		
		if (placeDeviceCheck(event, hasWildCard, "Auto Plucker")) {
			placedDevice = new AutoPlucker(event.getBlockPlaced().getLocation());
		}
		
		if (placeDeviceCheck(event, hasWildCard, "Item Teleporter")) {
			placedDevice = new ItemTeleporter(event.getBlockPlaced().getLocation());
		}
		
		if (placeDeviceCheck(event, hasWildCard, "Elevator")) {
			placedDevice = new Elevator(event.getBlockPlaced().getLocation());
		}
		
		if (placeDeviceCheck(event, hasWildCard, "Item Forge")) {
			placedDevice = new ItemForge(event.getBlockPlaced().getLocation());
		}
		
		if (placeDeviceCheck(event, hasWildCard, "Cold Fusion Reactor")) {
			placedDevice = new ColdFusionReactor(event.getBlockPlaced().getLocation());
		}
		
		if (placeDeviceCheck(event, hasWildCard, "Deep Drill")) {
			placedDevice = new DeepDrill(event.getBlockPlaced().getLocation());
		}
		
		if (placeDeviceCheck(event, hasWildCard, "Barrel Pump")) {
			placedDevice = new BarrelPump(event.getBlockPlaced().getLocation());
		}
		
		if (placeDeviceCheck(event, hasWildCard, "Electric Furnace")) {
			placedDevice = new ElectricFurnace(event.getBlockPlaced().getLocation());
		}
		
		if (placeDeviceCheck(event, hasWildCard, "Research Lab")) {
			placedDevice = new ResearchLab(event.getBlockPlaced().getLocation());
		}
		
		if (placeDeviceCheck(event, hasWildCard, "Train Station")) {
			placedDevice = new TrainStation(event.getBlockPlaced().getLocation());
		}
		
		if (placeDeviceCheck(event, hasWildCard, "Auto Timer")) {
			placedDevice = new AutoTimer(event.getBlockPlaced().getLocation());
		}
		
		if (placeDeviceCheck(event, hasWildCard, "Incinerator")) {
			placedDevice = new Incinerator(event.getBlockPlaced().getLocation());
		}
		
		if (placeDeviceCheck(event, hasWildCard, "Sifter")) {
			placedDevice = new Sifter(event.getBlockPlaced().getLocation());
		}
		
		if (placeDeviceCheck(event, hasWildCard, "Auto Butcher")) {
			placedDevice = new AutoButcher(event.getBlockPlaced().getLocation());
		}
		
		if (placeDeviceCheck(event, hasWildCard, "Auto Breeder")) {
			placedDevice = new AutoBreeder(event.getBlockPlaced().getLocation());
		}
		
		if (placeDeviceCheck(event, hasWildCard, "Advanced Assembler")) {
			placedDevice = new AdvancedAssembler(event.getBlockPlaced().getLocation());
		}
		
		if (placeDeviceCheck(event, hasWildCard, "Petroleum Engine")) {
			placedDevice = new PetroleumEngine(event.getBlockPlaced().getLocation());
		}
		
		if (placeDeviceCheck(event, hasWildCard, "Oil Refinery")) {
			placedDevice = new OilRefinery(event.getBlockPlaced().getLocation());
		}
		
		if (placeDeviceCheck(event, hasWildCard, "Crusher")) {
			placedDevice = new Crusher(event.getBlockPlaced().getLocation());
		}
		
		if (placeDeviceCheck(event, hasWildCard, "Steam Engine")) {
			placedDevice = new SteamEngine(event.getBlockPlaced().getLocation());
		}
		
		if (placeDeviceCheck(event, hasWildCard, "Boiler")) {
			// A new boiler runs one action and refreshes its inventory view right away, which the
			// other devices here do not do.
			placedDevice = new Boiler(event.getBlockPlaced().getLocation());
			((Boiler) placedDevice).action();
			((Boiler) placedDevice).updateInventoryView();
		}
		
		if (placeDeviceCheck(event, hasWildCard, "Pump")) {
			placedDevice = new Pump(event.getBlockPlaced().getLocation());
		}

		if (placeDeviceCheck(event, hasWildCard, "Bow Turret")) {
			placedDevice = new BowTurret(event.getBlockPlaced().getLocation());
		}
		
		if (placeDeviceCheck(event, hasWildCard, "Advanced Bow Turret")) {
			placedDevice = new AdvancedBowTurret(event.getBlockPlaced().getLocation());
		}
		
		if (placeDeviceCheck(event, hasWildCard, "Laser Turret")) {
			placedDevice = new LaserTurret(event.getBlockPlaced().getLocation());
		}
		
		if (placeDeviceCheck(event, hasWildCard, "Solar Panel")) {
			placedDevice = new SolarPanel(event.getBlockPlaced().getLocation());
		}
		
		if (placeDeviceCheck(event, hasWildCard, "Moonlight Panel")) {
			// Moonlight panels are daylight detectors switched to inverted mode after the device
			// is created; the cast expects the placed block to be a daylight detector.
			Block block = event.getBlockPlaced();
			placedDevice = new MoonlightPanel(block.getLocation());
			DaylightDetector detector = (DaylightDetector) block.getBlockData();
            detector.setInverted(true);
            block.setBlockData(detector);
		}
		
		if (placeDeviceCheck(event, hasWildCard, "Combustion Generator")) {
			placedDevice = new CombustionGenerator(event.getBlockPlaced().getLocation());
		}
		
		if (placeDeviceCheck(event, hasWildCard, "Battery")) {
			placedDevice = new Battery2(event.getBlockPlaced().getLocation());
		}
		
		if (placeDeviceCheck(event, hasWildCard, "Auto Shearer")) {
			placedDevice = new AutoShearer(event.getBlockPlaced().getLocation());
		}
		
		if (placeDeviceCheck(event, hasWildCard, "Auto Milker")) {
			placedDevice = new AutoMilker(event.getBlockPlaced().getLocation());
		}
		
		if (placeDeviceCheck(event, hasWildCard, "Auto Collector")) {
			placedDevice = new AutoCollector(event.getBlockPlaced().getLocation());
		}
		
		if (placeDeviceCheck(event, hasWildCard, "Auto Planter")) {
			placedDevice = new AutoPlanter(event.getBlockPlaced().getLocation());
		}
		
		if (placeDeviceCheck(event, hasWildCard, "Auto Harvester")) {
			placedDevice = new AutoHarvester(event.getBlockPlaced().getLocation());
		}
		
		if (placeDeviceCheck(event, hasWildCard, "Auto Miner")) {
			// In mode 0 every existing Auto Miner is compared by 2D Manhattan distance with
			// MineMain.virtualMiningSpacing. With a spacing of 16, a miner at x 0, z 0 refuses a
			// new one at x 10, z 5 (distance 15). Other modes place the miner without a spacing
			// check.
			int mode = MineMain.getPlugin().getConfig().getInt("Miner Mode");
			
			if (mode == 0) {
				//absolute mode, check distance against all other auto miners
				for (Device device : Device.getDevices("Auto Miner")) {
					int distance = MineMain.virtualMiningSpacing;
					if (TUMaths.get2DManhattanDistance(device.getLocation(), event.getBlockPlaced().getLocation()) <= distance) {
						event.setCancelled(true);
						event.getPlayer().sendMessage(ChatColor.YELLOW + "This autominer is to close to another one they must be placed " + distance + " blocks apart.");
						event.getPlayer().playSound(event.getPlayer(), Sound.ENTITY_VILLAGER_NO, 1f, 1f);
						return;
					}
				}
				
			}
			
			placedDevice = new AutoMiner(event.getBlockPlaced().getLocation());
		}
		
		if (placeDeviceCheck(event, hasWildCard, "Auto Logger")) {
			placedDevice = new AutoLogger(event.getBlockPlaced().getLocation());
		}
		
		if (placeDeviceCheck(event, hasWildCard, "Power Pylon")) {
			placedDevice = new PowerPylon(event.getBlockPlaced().getLocation());
		}
		
		if (placeDeviceCheck(event, hasWildCard, "Power Pylon Mk2")) {
			placedDevice = new PowerPylonMk2(event.getBlockPlaced().getLocation());
		}
		
		if (placeDeviceCheck(event, hasWildCard, "Overdriver")) {
			placedDevice = new OverDriver(event.getBlockPlaced().getLocation());
		}
		
		if (placeDeviceCheck(event, hasWildCard, "Basic Assembler")) {
			placedDevice = new BasicAssembler(event.getBlockPlaced().getLocation());
		}
		
		if (placeDeviceCheck(event, hasWildCard, "Crafter")) {
			placedDevice = new Crafter2(event.getBlockPlaced().getLocation());
		}
		
		if (placeDeviceCheck(event, hasWildCard, "Infuser")) {
			placedDevice = new Infuser(event.getBlockPlaced().getLocation());
		}
		
		// A created device records its placer and computes once, and placement ends here, so the
		// industrial-item check at the end is not reached.
		if (placedDevice != null) {
			placedDevice.setPlacerUUID(event.getPlayer().getUniqueId().toString());
			
			placedDevice.compute();
			return;
		}
		else {
			// Movers are handled only when no device was created and need only MT.Mover. Here
			// compute runs before the placer is recorded.
			if (Mover.isMover(event.getItemInHand())) {
				if (hasWildCard || event.getPlayer().hasPermission("MT.Mover")) {
					//proceed with mover placement
					Mover mover = new Mover(event.getBlockPlaced().getLocation());
					mover.compute();
					mover.setPlacerUUID(event.getPlayer().getUniqueId().toString());
				}
				else {
					//stop the placement
					event.setCancelled(true);
					event.getPlayer().sendMessage(cannotPlace.replace("%PERM%", "MT.Mover").replace("%DEVICE%", "Mover"));
				}
			}
			
			// A new carpet near the last belt of a motorized mover restages that mover's rebuild.
			// On the same level, distanceSquared of at most 1 admits only the four orthogonal
			// neighbors. One level apart the limit is 2, so a block one up and one sideways (1 + 1
			// = 2) counts.
			if (event.getBlock().getType().toString().contains("CARPET")) {
				//reset all motorized movers to rebuild to get a chance to grab the belt.
				for (Mover mover : Mover.getMovers()) {
					if (mover.hasBeltMotor()) {
						Belt belt = mover.getLastBelt();
						if (belt == null) {
							continue;
						}
						
						Location loc = belt.getLoc();
						
						double maxDist = 1;
						
						//allow a larger distance if the two locations differ in Y
						if (loc.getY() != event.getBlock().getLocation().getY()) {
							maxDist = 2;
						}
						
						if (loc.distanceSquared(event.getBlock().getLocation()) <= maxDist) {
							//rebuild
							mover.stageRebuild();
						}
					}
				}
				
			}
			
			// A repeater on a mover motorizes it and builds its full belt, unless the mover's
			// output already holds a belt, in which case the placement is cancelled.
			if (event.getBlock().getType().equals(Material.REPEATER)) {
				if (Mover.isMover(event.getBlock().getRelative(BlockFace.DOWN).getLocation())) {
					Mover mover = Mover.getMover(event.getBlock().getRelative(BlockFace.DOWN).getLocation());
					
					//cannot motorize the belt if a belt has been placed immediately after
					
					if (Belt.isBelt(mover.getOutputLocation())) {
						MineUtil.sendWarning(event.getPlayer(), "You cannot motorize this mover, as the belt in front of it is already motorized by another mover!");
						event.setCancelled(true);
						return;
					}
					
					mover.setMotor(true);
					
					mover.buildFullBelt();
				}
			}
			
			// One tick after any placement that was not cancelled, movers within 2 forget their
			// cached input and output, so their next lookup sees the new block.
			if (!event.isCancelled()) {
				Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(MineMain.getPlugin(), new Runnable() {
					@Override
					public void run() {
						for (Mover mover : Mover.getNearbyMovers(event.getBlock().getLocation(), 2)) {
							mover.cachedIn = null;
							mover.cachedOut = null;
						}
					}
				}, 1);
			}

		}
		
		//prevents placing industrial items as blocks
		if (MineItems.isIndustrialComponent(event.getItemInHand()) || MineItems.isIndustrialItem(event.getItemInHand())) {
			// Reached by plain blocks, movers and refused devices; a created device returned
			// earlier.
			event.setCancelled(true);
		}
		
	}
	
	@EventHandler
	public void onDrop(PlayerDropItemEvent event) {
		
		
		if (event.isCancelled()) {
			return;
		}
		Item item = event.getItemDrop();
		// A dropped stack of 5 is tracked for 5 + 3 = 8 passes of onSecond3.
		playerDropped.put(item, event.getItemDrop().getItemStack().getAmount() + 3);
	}
	
	@EventHandler
	public void onMerge2(ItemMergeEvent event) {
		// When either of the merging items is tracked, the surviving target is tracked again using
		// its combined amount plus 3.
		if (playerDropped.containsKey(event.getTarget()) || playerDropped.containsKey(event.getEntity())) {
			playerDropped.put(event.getTarget(), event.getTarget().getItemStack().getAmount() + 3);
		}
	}
	
	@EventHandler
	public void onInteract2(PlayerInteractEvent event) {
		if (event.getClickedBlock() != null && event.getAction().equals(Action.RIGHT_CLICK_BLOCK)) {
			// A chest with a solid block such as a mover's dropper on top does not open in the
			// game, so its inventory is opened directly and the handler returns.
			if (event.getClickedBlock().getType().equals(Material.CHEST)) {
				if (Mover.isMover(event.getClickedBlock().getRelative(BlockFace.UP).getLocation())) {
					Chest chest = (Chest) event.getClickedBlock().getState();
					Inventory inv = chest.getInventory();
					BlockState state = event.getClickedBlock().getState();
					if (state instanceof DoubleChest) {
						DoubleChest doubleChest = (DoubleChest) state;
						inv = doubleChest.getInventory();
					}
					
					event.getPlayer().openInventory(inv);
					event.getPlayer().playSound(event.getPlayer(), Sound.BLOCK_CHEST_OPEN, 1f, 1f);
					return;
				}
			}
		}
		
		if (event.getClickedBlock() != null && event.getAction().equals(Action.LEFT_CLICK_BLOCK)) {
			// Left-clicking a device with the pipe tool starts a repeating liquid path display
			// where the player has permission. The click is cancelled only when a device was hit,
			// and any left click with the pipe tool ends this handler.
			if (MineItems.isPipeTool(event.getItem())) {
				//test to see if the location is a device
				Device device = Device.getDevice(event.getClickedBlock());
				if (device != null) {
					//pulse a liquid
					if (canChangeLinkedFactory(event.getPlayer(), event.getClickedBlock().getLocation())) {
						MineUtil.sendMessage(event.getPlayer(), "Pipe path will repeat as long as your pipe tool is still out!");
						LiquidUtil.pulseConnectedDevices(event.getPlayer(), Device.getDevice(event.getClickedBlock()));
					}
					else {
						MineUtil.sendWarning(event.getPlayer(), "You do not have permission to do that here.");
					}
					event.setCancelled(true);
				}
				return;
			}
			// A wire-tool left click on a mover's dropper rotates its input side and clears its
			// cache. The new input block is shown as emerald to this player only, and the real
			// block is sent again 10 ticks later.
			if (event.getClickedBlock().getType().equals(Material.DROPPER) && MineItems.isWireTool(event.getItem())) {
				Mover mover = Mover.getMover(event.getClickedBlock());
				if (mover != null) {
					mover.clearCache();
					mover.changeFaceMod();
					MineUtil.sendMessage(event.getPlayer(), "You have changed the input direction for this mover.");
					Location loc = mover.getInputLocation();
					event.getPlayer().sendBlockChange(loc, Bukkit.createBlockData(Material.EMERALD_BLOCK));
					MineMain.getPlugin().getServer().getScheduler().scheduleSyncDelayedTask(MineMain.getPlugin(), new Runnable() {
						public void run() {
							if (event.getPlayer() != null) {
								if (event.getPlayer() == null || event.getPlayer().isOnline()) {
									event.getPlayer().sendBlockChange(loc, loc.getBlock().getBlockData());
								}
							}
						}
					}, 10);
				}
				return;
			}
		}
		
		if (event.getClickedBlock() != null && event.getAction().equals(Action.RIGHT_CLICK_BLOCK)) {
			// The game cycles the repeater's delay first; one tick later, delays 1 to 4 set the
			// BOTH, LEFT, RIGHT and ALTERNATE motor types. A click that moves the delay from 1 to
			// 2 sets LEFT.
			if (event.getClickedBlock().getType().equals(Material.REPEATER)) {
				Mover mover = Mover.getMover(event.getClickedBlock().getRelative(BlockFace.DOWN).getLocation());
				if (mover != null) {
					if (canChangeLinkedFactory(event.getPlayer(), event.getClickedBlock().getRelative(BlockFace.DOWN).getLocation())) {
						MineMain.getPlugin().getServer().getScheduler().scheduleSyncDelayedTask(MineMain.getPlugin(), new Runnable() {
							public void run() {
								Repeater comp = (Repeater) event.getClickedBlock().getBlockData();
								if (comp.getDelay() == 1) {
									mover.setMotorType(Mover.MotorType.BOTH);
								}
								if (comp.getDelay() == 2) {
									mover.setMotorType(Mover.MotorType.LEFT);
								}
								if (comp.getDelay() == 3) {
									mover.setMotorType(Mover.MotorType.RIGHT);
								}
								if (comp.getDelay() == 4) {
									mover.setMotorType(Mover.MotorType.ALTERNATE);
								}
							}
						}, 1);
					}
					else {
						MineUtil.sendWarning(event.getPlayer(), "You do not have permission to do that here.");
					}
				}
			}
		}
	}
	
	/**
	 * Used by the tunnel pickaxe to pick the direction of the cleared area.
	 */
	public static BlockFace getPlayerFacingDirection(Player player) {
		float yaw = player.getLocation().getYaw();
		return yawToBlockFace(yaw);
	}
	
	
	/**
	 * Maps yaw onto four 90-degree sectors centred on 90, 180 and 270. The remaining sector, 315
	 * to 45, is SOUTH.
	 */
	private static BlockFace yawToBlockFace(float yaw) {
	    // Ensure the yaw is between 0 and 360
	    yaw = yaw % 360;
	    // Java's % keeps the sign, so -400 becomes -40 here and 320 after adding 360, which falls
	    // in the last sector and gives SOUTH.
	    if (yaw < 0) {
	        yaw += 360;
	    }
	    
	    // Determine the cardinal direction
	    if (yaw >= 45 && yaw < 135) {
	        return BlockFace.WEST;
	    } else if (yaw >= 135 && yaw < 225) {
	        return BlockFace.NORTH;
	    } else if (yaw >= 225 && yaw < 315) {
	        return BlockFace.EAST;
	    } else {
	        return BlockFace.SOUTH;
	    }
	}
	
	@EventHandler
	public void onBreak(BlockBreakEvent event) {
		
		// Breaks are handled in order: levers and repeaters on movers, the tunnel pickaxe,
		// devices, movers and belts. Breaks already cancelled are ignored.
		if (event.isCancelled()) {
			return;
		}
		
		// Breaking a lever or repeater on a mover undoes what placing it set: the grab-both and
		// place-both overrides go off and, for a repeater, the motor goes off too. The block
		// itself breaks normally.
		if (event.getBlock().getType().equals(Material.LEVER) || event.getBlock().getType().equals(Material.REPEATER)) {
			if (Mover.isMover(event.getBlock().getRelative(BlockFace.DOWN).getLocation())) {
				//we can break levers and go clear the cache
				Mover mover = Mover.getMover(event.getBlock().getRelative(BlockFace.DOWN).getLocation());
				if (mover.cachedIn != null) {
					mover.cachedIn.setGrabBothOverride(false);
				}
				if (mover.cachedOut != null) {
					mover.cachedOut.setPlaceBothOverride(false);
				}
				
				if (event.getBlock().getType().equals(Material.REPEATER)) {
					mover.setMotor(false);
				}
				
				return;
			}
		}
		
		
		World world = event.getPlayer().getWorld();
		
		// The tunnel pickaxe acts on any block that is not a device or mover. With a Blast Charge
		// in the inventory it clears a 3 by 3 by 3 area; without one only the block breaks. In
		// both cases the device and belt handling below is skipped.
		if (MineItems.isTunnelPickaxe(event.getPlayer().getInventory().getItemInMainHand())
				&& !Device.isDevice(event.getBlock().getLocation()) && !Mover.isMover(event.getBlock().getLocation())){
			if (TUMaths.hasStackAmount(event.getPlayer().getInventory(), MineItems.getIndustrialComponent("Blast Charge"), 1)){
				BlockFace face = getPlayerFacingDirection(event.getPlayer());
				BlockFace leftFace = TUMaths.rotateBlockFace(face, 90);
				BlockFace rightFace = TUMaths.rotateBlockFace(face, 270);
				
				// Starts with the broken block and the two ahead of it in the facing direction.
				// Each of these is widened by the faces from rotating 90 and 270, and each of
				// those nine blocks by one up and one down: 3 + 6 + 18 = 27 blocks.
				ArrayList<Block> blocks = new ArrayList<Block>();
				blocks.add(event.getBlock());
				blocks.add(event.getBlock().getRelative(face));
				blocks.add(event.getBlock().getRelative(face, 2));
				
				double damage = 0;
				
				for (Block block : new ArrayList<Block>(blocks)) {
					blocks.add(block.getRelative(leftFace));
					blocks.add(block.getRelative(rightFace));
				}
				
				for (Block block : new ArrayList<Block>(blocks)) {
					blocks.add(block.getRelative(BlockFace.DOWN));
					blocks.add(block.getRelative(BlockFace.UP));
				}
				

				
				ArrayList<ItemStack> allDrops = new ArrayList<ItemStack>(); 
				
				for (Block block : new ArrayList<Block>(blocks)) {
					// Unbreakable blocks such as bedrock report hardness -1 and are left in place.
					if (block.getType().getHardness() == -1) {
						continue;
					}
					
					// Other blocks that are devices, movers or not changeable by the player are skipped.
					if (!block.equals(event.getBlock()) && (Device.isDevice(block.getLocation()) || Mover.isMover(block.getLocation())
							|| !canChangeLinkedFactory(event.getPlayer(), block.getLocation()))) {
						continue;
					}
					
					// Drops are collected while the blocks still hold their type, then spawned
					// together 2 ticks later at the center of the broken block.
					allDrops.addAll(block.getDrops());
					
					// Only solid blocks add to the pickaxe's wear.
					if (block.getType().isSolid()) {
						damage = damage + 1;
					}
					
					block.setType(Material.AIR);
				}
				
				MineMain.getPlugin().getServer().getScheduler().scheduleSyncDelayedTask(MineMain.getPlugin(), new Runnable() {
					public void run() {
						for (ItemStack drop : allDrops) {
							world.dropItem(event.getBlock().getLocation().add(0.5, 0.5, 0.5), drop);
						}
					}
				}, 2);
				
				// One Blast Charge is taken per use, no matter how many blocks were cleared.
				TUMaths.removeStackAmount(event.getPlayer().getInventory(), MineItems.getIndustrialComponent("Blast Charge"), 1);

				// Wear is half the number of solid blocks cleared: 20 solid blocks give 10 damage
				// to the pickaxe.
				if (damage > 0) {
					damage = damage / 2;
					MineUtil.damageItemStack(event.getPlayer().getInventory().getItemInMainHand(), event.getBlock().getLocation(), event.getPlayer().getInventory(), damage);
				}
				
				return;
			}
			// Holding the tunnel pickaxe on a block that is no device or mover skips the belt
			// handling below, even without a charge.
			return;
		}
		
		Location loc = event.getBlock().getLocation();
		if (Device.isDevice(loc)) {
			Device device = Device.getDevice(loc);
			// Furnace-based devices have some vanilla furnace slots emptied first: smelting and
			// result for Boiler, Combustion Generator and Petroleum Engine, and fuel for the
			// Electric Furnace.
			if (device instanceof Boiler || device instanceof CombustionGenerator) {
				Furnace furnace = (Furnace) device.getLocation().getBlock().getState();
				furnace.getInventory().setSmelting(new ItemStack(Material.AIR));
				furnace.getInventory().setResult(new ItemStack(Material.AIR));
				
			}
			
			if (device instanceof PetroleumEngine) {
				Furnace furnace = (Furnace) device.getLocation().getBlock().getState();
				furnace.getInventory().setSmelting(new ItemStack(Material.AIR));
				furnace.getInventory().setResult(new ItemStack(Material.AIR));
				
			}
			
			if (device instanceof ElectricFurnace) {
				Furnace furnace = (Furnace) device.getLocation().getBlock().getState();
				furnace.getInventory().setFuel(new ItemStack(Material.AIR));	
			}
			
			// Teardown runs in this order: removal hook, cleanup, icon cleanup and unregistering.
			// Then the block's own drops are turned off, and the device inventory is dropped and
			// cleared.
			device.onDeviceRemove();
			
			device.cleanup();
			device.iconCleanup();
			device.removeDevice();
			
			//stop default behavior
			event.setDropItems(false);
			
			device.dropInventory();
			
			Inventory inv = device.getInventory();
			inv.clear();
			
			// A Biter Nest gives back no device stack.
			if (device instanceof BiterNest) {
				return;
			}
			
			// Outside creative mode the device stack drops at the block; both branches do this the
			// same way.
			if (MineMain.useTechnology) {
				if (!event.getPlayer().getGameMode().equals(GameMode.CREATIVE)) {
					event.getBlock().getWorld().dropItemNaturally(event.getBlock().getLocation(), device.getDeviceStack());
				}

			}
			else {
				if (!event.getPlayer().getGameMode().equals(GameMode.CREATIVE)) {
					event.getBlock().getWorld().dropItemNaturally(event.getBlock().getLocation(), device.getDeviceStack());
				}
			}
			return;
		}
		
		// Breaking a mover's dropper drops the item from Mover.getMover() and, outside creative
		// mode, the repeater or lever on top as a plain item. It then unregisters the mover and
		// turns off the dropper's own drops.
		if (event.getBlock().getType().equals(Material.DROPPER)) {
			for (Mover mover : Mover.getMovers()) {
				if (mover.getLocation().equals(event.getBlock().getLocation())) {
					if (!event.getPlayer().getGameMode().equals(GameMode.CREATIVE)) {
						event.getBlock().getWorld().dropItemNaturally(event.getBlock().getLocation(), Mover.getMover());
						
						Block upBlock = event.getBlock().getLocation().add(0, 1, 0).getBlock();
						if (upBlock.getType().equals(Material.REPEATER) || upBlock.getType().equals(Material.LEVER)) {
							event.getBlock().getWorld().dropItemNaturally(event.getBlock().getLocation(), new ItemStack(upBlock.getType()));
						}
					}
					mover.remove();
					mover.removeMover();	
					//stop default behavior
					event.setDropItems(false);
					break;
				}
			}
		}
		
		// A broken belt carpet lets go of the items it carries.
		if (Belt.isBelt(event.getBlock().getLocation())) {
			Belt belt = Belt.getBelt(event.getBlock().getLocation());
			belt.releaseItems(false);
		}

	}
	
	@EventHandler
	public void onBreak2(BlockBreakEvent event) {
		// One tick after a break, movers within 4 forget their cached input and output so they
		// search their surroundings again.
		if (!event.isCancelled()) {
			Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(MineMain.getPlugin(), new Runnable() {
				@Override
				public void run() {
					for (Mover mover : Mover.getNearbyMovers(event.getBlock().getLocation(), 4)) {
						mover.cachedIn = null;
						mover.cachedOut = null;
					}
				}
			}, 1);
		}
	}
	
	@EventHandler
	public void onTest(PlayerRecipeBookClickEvent event) {
		// Clicking the recipe book inside a Boiler or Combustion Generator furnace view empties
		// furnace slot 0 (the smelting slot), so the recipe book cannot fill it.
		if (event.getPlayer().getOpenInventory() != null && event.getPlayer().getOpenInventory().getTopInventory() != null) {
			Inventory inv = event.getPlayer().getOpenInventory().getTopInventory();
			if ((inv.getType().equals(InventoryType.FURNACE) 
					|| inv.getType().equals(InventoryType.BLAST_FURNACE))) {
				//ok so it's a furnace
				if (event.getPlayer().getOpenInventory().getTitle().contains("Boiler") 
						|| event.getPlayer().getOpenInventory().getTitle().contains(MineItems.goldBold() + "Combustion Generator")) {
					inv.setItem(0, new ItemStack(Material.AIR));
					return;
				}
			}
		}
	}
	
	@EventHandler
	public void onClick(InventoryClickEvent event) {
		if (event.isCancelled()) {
			
		}
		else {
			// Furnace slot 0 is smelting and slot 2 is result. A Boiler view locks both; a
			// Combustion Generator view locks only slot 0.
			if (event.getSlot() == 0 || event.getSlot() == 2) {
				//first check if it's a boiler, then check others
				if (event.getClickedInventory().getType().equals(InventoryType.FURNACE) 
						|| event.getClickedInventory().getType().equals(InventoryType.BLAST_FURNACE)) {
					if (event.getView().getTitle().contains(MineItems.goldBold() + "Boiler")) {
						event.setCancelled(true);
						return;
					}
					else {
						if (event.getView().getTitle().contains(MineItems.goldBold() + "Combustion Generator")) {
							if (event.getSlot() == 0) {
								//block slot 0
								event.setCancelled(true);
								return;
							}
						}
					}
				}
			}
			
			// In a device UI, a click on a slot that is not clickable is cancelled and passed to
			// the device's onUIClick. In either assembler's own inventory, slot 22 also opens the
			// recipe selector; both kinds use BasicAssembler.openRecipeSelector.
			Device device = Device.getDevice(event.getClickedInventory());
			if (device != null) {
				if (!device.isClickableSlot(event.getSlot())) {
					event.setCancelled(true);
					device.onUIClick(event);
					
					if (device.getName().equals("Basic Assembler")) {
						if (event.getSlot() == 22) {
							if (event.getClickedInventory().equals(device.getInventory())) {
								Player player = (Player) event.getWhoClicked();
								if (player != null) {
									BasicAssembler.openRecipeSelector(player, device);
									player.playSound(player, Sound.UI_BUTTON_CLICK, 0.5f, 1.0f);
									return;
								}
							}
						}
					}
					
					if (device.getName().equals("Advanced Assembler")) {
						if (event.getSlot() == 22) {
							if (event.getClickedInventory().equals(device.getInventory())) {
								Player player = (Player) event.getWhoClicked();
								if (player != null) {
									BasicAssembler.openRecipeSelector(player, device);
									player.playSound(player, Sound.UI_BUTTON_CLICK, 0.5f, 1.0f);
									return;
								}
							}
						}
					}
					
				}
			}
			else {
				// Otherwise, if the clicked inventory belongs to a block that is a device, clicks
				// on non-clickable slots are cancelled without calling onUIClick.
				if (event.getClickedInventory() != null) {
					if (event.getClickedInventory().getHolder() != null) {
						if (event.getClickedInventory().getHolder() instanceof BlockInventoryHolder) {
							BlockInventoryHolder bih = (BlockInventoryHolder) event.getClickedInventory().getHolder();
							device = Device.getDevice(bih.getBlock().getLocation());
							if (device != null) {
								if (!device.isClickableSlot(event.getSlot())) {
									event.setCancelled(true);
								}
							}
						}
					}
				}
			}
			
			
		}
	}
	
	@EventHandler
	public void onMove(InventoryMoveItemEvent event) {
	}
	
	@EventHandler
	public void onChunk(ChunkLoadEvent event) {
	}
	
	@EventHandler
	public void onSecond2(ServerTimeUpdate event) {
		
		// Ticks the storyteller, cancels the wire-tool selections of players no longer holding a
		// wire tool in the main hand, and regenerates resource zones when regeneration is on and
		// the event time is a multiple of 3600.
		MineMain.storyteller.tickStoryTeller();
		
		//check players if they removed a wire tool!
		for (Player player : Bukkit.getOnlinePlayers()) {
			if (selectingItemTeleporters.containsKey(player.getUniqueId()) || attachingBMDevices.containsKey(player.getUniqueId())) {
				
				if (MineItems.isWireTool(player.getInventory().getItemInMainHand())) {
					continue;
				}
				
				selectingItemTeleporters.remove(player.getUniqueId());
				attachingBMDevices.remove(player.getUniqueId());
				player.sendMessage("" + ChatColor.YELLOW + "You are no longer selecting a device!");
			}
		}
		
		if (MineMain.regenZones && TUMaths.isMultipleOf(event.getTime(), 60 * 60)) {

			for (ResourceZone rz : ResourceZone.getAllResourceZones()) {
				rz.regenResource();
			}
			
		}
		
	}
	
	@EventHandler
	public void onSecond3(ServerTimeUpdate event) {
		
		//handle player dropped items
		for (Item item : new ArrayList<Item>(playerDropped.keySet())) {
			if (item.isDead()) {
				playerDropped.remove(item);
				continue;
			}
			
			if (item.getLocation().getBlock().getType().toString().contains("_CARPET")) {
				Belt belt = Belt.getBelt(item.getLocation().getBlock().getLocation());
				if (belt != null) {
					if (belt.getLeftDisplay() == null) {
						ArrayList<Entity> ents = (ArrayList<Entity>) belt.getLeftLocation().getWorld().getNearbyEntities(belt.getLeftLocation(), 0.2, 0.2, 0.2);
						if (ents.size() != 0) {
							if (ents.get(0).getType().equals(MineMain.version.getItemEntityType())) {
								ItemStack givenStack = item.getItemStack().clone();
								givenStack.setAmount(1);
								
								if (item.getItemStack().getAmount() > 1) {
									ItemStack newItemDropp = item.getItemStack().clone();
									newItemDropp.setAmount(item.getItemStack().getAmount() - 1);
									item.setItemStack(newItemDropp);
								}
								else {
									item.remove();
									playerDropped.remove(item);
								}
								belt.setLeftStack(givenStack);
								belt.updateDisplay();
							}
						}
					}
					
					if (belt.getRightDisplay() == null) {
						ArrayList<Entity> ents = (ArrayList<Entity>) belt.getRightLocation().getWorld().getNearbyEntities(belt.getRightLocation(), 0.2, 0.2, 0.2);
						if (ents.size() != 0) {
							if (ents.get(0).getType().equals(MineMain.version.getItemEntityType())) {
								ItemStack givenStack = item.getItemStack().clone();
								givenStack.setAmount(1);
								
								if (item.getItemStack().getAmount() > 1) {
									ItemStack newItemDropp = item.getItemStack().clone();
									newItemDropp.setAmount(item.getItemStack().getAmount() - 1);
									item.setItemStack(newItemDropp);
								}
								else {
									item.remove();
									playerDropped.remove(item);
								}
								belt.setRightStack(givenStack);
								belt.updateDisplay();
							}
						}
					}
				}
			}
			
			
			// The countdown applies only if the item is still tracked after feeding; once it
			// reaches 0 the item is no longer fed.
			if (playerDropped.containsKey(item)) {
				int newTime = playerDropped.get(item) - 1;
				playerDropped.put(item, newTime);
				if (newTime <= 0) {
					playerDropped.remove(item);
				}
			}
		}
		
	}
		
	@EventHandler
	public void onSecond4(ServerTimeUpdate event) {
		
		//handle speedmodifiers
		if (MineMain.allowSpeedChanges) {
			MineMain.version.handleSpeedModify();
		}
		
		//pollution
		SuperChunk.tickSuperChunks();

	}
	
	/**
	 * Mines within Manhattan 8 show green to their owner and red to everyone else. Another
	 * player's mine trips within 2 blocks, and so does any mine near a hostile mob.
	 */
	@EventHandler
	public void onSecond5(ServerTimeUpdate event) {
		
		//draw land mine checks
		for (Player player : Bukkit.getOnlinePlayers()) {
			// The player's own super chunk and its neighbors are searched, and particles are drawn
			// in the world of the player's super chunk.
			SuperChunk sc = SuperChunk.getSuperChunk(player.getLocation());
			ArrayList<SuperChunk> chunks = new ArrayList<SuperChunk>();
			chunks.add(sc);
			chunks.addAll(sc.getNeibors(true));
			World world = Bukkit.getWorld(sc.world);		
			
			for (SuperChunk near : chunks) {
				
				HashMap<Location, UUID> mines = near.getLandMines();
				
				for (Location loc : new ArrayList<Location>(mines.keySet())) {
					
					if (TUMaths.getManhattanDistance(loc, player.getLocation()) <= 8) {
						if (mines.get(loc).equals(player.getUniqueId())) {
							world.spawnParticle(MineMain.version.getDustParticle(), loc.clone().add(0.5, 0.25, 0.5), 1, mineDustGREEN);
						}
						else {
							world.spawnParticle(MineMain.version.getDustParticle(), loc.clone().add(0.5, 0.25, 0.5), 1, mineDustRed);
							if (TUMaths.getManhattanDistance(loc, player.getLocation()) <= 2) {
								near.tripLandMine(loc);
							}
						}

					}
				}
				
			}
		}

		SuperChunk.tripLandMinesNearHostiles();
	}
	
	@EventHandler
	public void onSecond6(ServerTimeUpdate event) {
		Device.tickSavingSystem();
	}
	
	@EventHandler
	public void onSecond7(ServerTimeUpdate event) {
		// Power armor upkeep for each online player. If a player has no data yet the method
		// returns, so players after them wait for a later update.
		for (Player player : Bukkit.getOnlinePlayers()) {
			PlayerData pd = PlayerData.getPlayerData(player.getUniqueId().toString());
			if (pd == null) {
				//data is loaded later :)
				return;
			}
			
			// Both flags are cleared on every pass and set again below only while the chips and
			// stored power allow, so they lapse within one pass after the armor or chips change.
			player.removeMetadata("MT-INT-EXO-SKELETON", MineMain.getPlugin());
			player.removeMetadata("MT-HAS-SHIELD", MineMain.getPlugin());
			
			if (TUItems.isValid(player.getEquipment().getChestplate())) {
				if (MineItems.isModularPowerArmor(player.getEquipment().getChestplate())) {
					//battery check
					int batteryCount = 0;
					int solarCount = 0;
					int exoCount = 0;
					int laserCount = 0;
					
					// Chips count only in inventory slots 9 through 17; each slot adds one of its
					// chip type, and a shield chip only sets the flag.
					for (int slot = 9; slot <= 17; slot++) {
						if (TUItems.isValid(player.getInventory().getItem(slot))) {
							ItemStack stack = player.getInventory().getItem(slot);
							MineItems.MChip chip = MineItems.getModularChipType(stack);
							if (chip != null) {
								if (chip.equals(MineItems.MChip.Mobile_Battery)) {
									batteryCount++;
								}
								if (chip.equals(MineItems.MChip.Mobile_Solar_Panel)) {
									solarCount++;
								}
								if (chip.equals(MineItems.MChip.Integrated_Exoskeleton)) {
									exoCount++;
								}
								if (chip.equals(MineItems.MChip.Personal_Shield_Generator)) {
									player.setMetadata("MT-HAS-SHIELD", new FixedMetadataValue(MineMain.getPlugin(), true));
								}
								if (chip.equals(MineItems.MChip.Personal_Laser_Turret)) {
									laserCount++;
								}
							}
						}
					}
					
					if (batteryCount > 0) {
						
						// Capacity is 1000 per battery chip, so 3 chips store up to 3000.
						int maxPowerStorage = batteryCount * 1000;
						
						//charge from solar panel
						if (solarCount > 0) {
							// Solar charge is (light - 13) per solar chip at light 13 or more,
							// capped at capacity. At light 15 with 2 chips that is 4; at light 13
							// it is 0.
							if (player.getLocation().getBlock().getLightLevel() >= 13) {
								int solarValue = (player.getLocation().getBlock().getLightLevel() - 13);
								solarValue = solarValue * solarCount;
								int newCharge = pd.getBatteryPower() + solarValue;
								
								if (newCharge > maxPowerStorage) {
									newCharge = maxPowerStorage;
								}
								
								pd.setBatteryPower(newCharge);
							}
						}
						
						//try to get charge
						if (pd.getBatteryPower() + 20 <= maxPowerStorage) {
							ArrayList<Device> devices = Device.getNearbyDevices(player.getLocation(), 20);
							if (devices.size() > 0) {
								if (devices.get(0).getGrid() != null) {
									Device device = devices.get(0);
									if (device.getGrid().hasPower(20)) {
										device.getGrid().consumePower(device, 20);
										pd.setBatteryPower(pd.getBatteryPower() + 20);
									}
								}
							}
						}
						
					}
					else {
						// Without a battery chip the stored power is reset to 0.
						pd.setBatteryPower(0);
					}
					
					// Laser chips fire at Enemy entities in a 10-block box. Each hit costs 10 per
					// laser chip and deals 2 per chip, and the loop stops at the first entity
					// reached once power is below the cost. With 2 chips and 45 power, two enemies
					// take 4 each and 5 power remains; non-enemy entities cost nothing.
					if (laserCount > 0) {
						if (pd.getBatteryPower() >= (10)) {
							for (Entity entity : player.getNearbyEntities(10, 10, 10)) {
								if (pd.getBatteryPower() >= (10 * laserCount)) {
									Entity candidate = entity;
									if (candidate instanceof Enemy) {
										Enemy enemyCast = (Enemy) candidate;
										pd.setBatteryPower(pd.getBatteryPower() - (10 * laserCount));
										enemyCast.damage(2 * laserCount);
										
										World world = player.getWorld();
										// Draws a line of flame particles from the player's right
										// shoulder to the target's eyes.
										for (Location loc : MineUtil.getLocationLine(getRightShoulderLocation(player), enemyCast.getEyeLocation(), 1.0)) {
											world.spawnParticle(Particle.SOUL_FIRE_FLAME, loc, 1, 0, 0, 0, 0.01);
										}
										
										world.playSound(player.getLocation(), Sound.ENTITY_BLAZE_SHOOT, 1f, 1.5f);
									}									
								}
								else {
									break;
								}
								
							}
						}
						

					}
					
					
					if (exoCount > 0) {
						//set flag / rebuild power source
						int powerNeeded = exoCount * 3;
						if (pd.getBatteryPower() >= powerNeeded) {
							pd.setBatteryPower(pd.getBatteryPower() - powerNeeded);
							player.setMetadata("MT-INT-EXO-SKELETON", new FixedMetadataValue(MineMain.getPlugin(), exoCount));
						}
					}
					
				}
			}
		}
	}
	
	/**
	 * Crossing the look direction with straight up gives the sideways vector: looking south (0, 0,
	 * 1) yields (-1, 0, 0), which points west, the player's right. The result is 0.35 blocks along
	 * that vector at feet height plus 1.65.
	 */
	public static Location getRightShoulderLocation(Player player) {
		Location playerLocation = player.getLocation();
	    Vector direction = playerLocation.getDirection();

	    // Calculate the shoulder offset for the right shoulder
	    Vector right = direction.clone().crossProduct(new Vector(0, 1, 0)).normalize();

	    // Adjust these values to finely tune the position of the right shoulder
	    double shoulderOffset = 0.35; // Increase slightly for a more right-shifted position
	    double shoulderHeight = 1.65; // Keep close to typical shoulder height

	    // Apply the offset to get the right shoulder location
	    Location rightShoulder = playerLocation.clone().add(right.multiply(shoulderOffset));
	    rightShoulder.setY(playerLocation.getY() + shoulderHeight);
	    return rightShoulder;
	}
	
	@EventHandler
	public void onSecond(ServerTimeUpdate event) {
		
		// Runs mover motors, then for each player draws seismic readings or wire-tool overlays,
		// then maintains the power-label stands.
		Mover.updateMotors();

		for (Player player : Bukkit.getOnlinePlayers()) {
			
			if (MineItems.isSeismicCharge(player.getInventory().getItemInMainHand())) {
				// A held seismic charge shows a 21 by 21 grid of dust around the player (441
				// points). Each point steps up out of solid blocks and down over air, at most 3
				// steps.
				for (int x = -10; x <= 10; x++) {
					for (int z = -10; z <= 10; z++) {
						Location pLoc = player.getLocation().add(x, 0.25, z);
						
						for (int i = 0; i < 3; i++) {
							if (pLoc.getBlock().getType().isSolid()) {
								pLoc.setY(pLoc.getY() + 1);
							}
							else {
								if (pLoc.getBlock().getRelative(BlockFace.DOWN).getType().isAir()) {
									pLoc.setY(pLoc.getY() - 1);
								}
								else {
									break;
								}
							}
						}

						// Points are red by default. When zones are near, one is picked at random,
						// and the point is lime inside it or yellow if that zone is empty. Where
						// no zone is near and the chunk has not been scanned, the point is gray.
						// With several zones near, a point can change color between passes.
						Color color = Color.RED;
						
						ArrayList<ResourceZone> zones = ResourceZone.getNearResourceZones(pLoc);
						ResourceZone rz = null;
						if (zones.size() > 0) {
							
							Collections.shuffle(zones);
							
							rz = zones.get(0);
						}
						
						if (rz != null) {
							if (rz.inResourceZone(pLoc)) {
								
								color = Color.LIME;
								if (rz.getStoredResource() <= 0) {
									color = Color.YELLOW;
								}
								
							}

						}
						else {
							if (!ResourceZone.hasNearResourceZone(pLoc)) {
								if (!ResourceZone.isScannedChunk(pLoc.getChunk())) {
									color = Color.GRAY;
								}
							}
						}

						Particle.DustOptions dust = new Particle.DustOptions(color, 1);
						
						player.spawnParticle(MineMain.version.getDustParticle(), pLoc, 1, dust);
					}
				}
				
				// A player holding a seismic charge gets no wire-tool overlays.
				continue;
			}
			
			// A wire tool, a battery stack or a pylon device in hand shows power-range rings for
			// the devices that Device.getNearbySharedDevices returns within 32, plus lines between
			// linked item teleporters, power labels and belt paths.
			if (MineItems.isWireTool(player.getInventory().getItemInMainHand()) || Device.isDeviceStack(player.getInventory().getItemInMainHand(), "Battery") 
					|| MineUtil.isPylonDevice(player.getInventory().getItemInMainHand())) {
				ArrayList<Device> devices = Device.getNearbySharedDevices(player.getUniqueId(), player.getLocation(), 32);
				
				spawnParticleCircle(player, devices);
				
				for (Device device : devices) {
					if (device instanceof ItemTeleporter) {
						ItemTeleporter it = (ItemTeleporter) device;
						
						Device linkedDevice = Device.getDevice(it.getAttachedLocation());
						if (linkedDevice instanceof ItemTeleporter) {
							//ok draw a particle stream
							
							double distance = TUMaths.getManhattanDistance(it.getLocation(), linkedDevice.getLocation());
							// Particle spacing is a tenth of the Manhattan distance, at least 1:
							// teleporters 25 apart get a particle every 2.5 blocks.
							double spacing = distance / 10;
							
							if (spacing < 1) {
								spacing = 1;
							}
							
							MineUtil.spawnParticleLine(it.getLocation().add(0.5, 0.5, 0.5), linkedDevice.getLocation().add(0.5, 0.5, 0.5), Particle.COMPOSTER, 1, spacing, player, null);
						}
					}
				}
				
				if (MineUtil.isPylonDevice(player.getInventory().getItemInMainHand())) {
					Location playerLoc = player.getLocation();
					Location playerParLoc = player.getEyeLocation().add(0, -0.5, 0);
					
					for (Device device : devices) {
						if (device instanceof PowerPylon) {
							// For pylon holders, each Power Pylon gets a line from just below the
							// player's eyes. Spacing is doubled, so a pylon 30 away gets 3 * 2 =
							// 6. Lines within 20 use composter particles; farther ones use dust.
							double distance = TUMaths.getManhattanDistance(device.getLocation(), playerLoc);
							double spacing = distance / 10;
							
							if (spacing < 1) {
								spacing = 1;
							}
							
							spacing = spacing * 2;
							
							if (distance <= 20) {
								MineUtil.spawnParticleLine(playerParLoc, TUMaths.centerLocation(device.getLocation(), 0.0), Particle.COMPOSTER, 1, spacing, player); 
							}
							else {
								MineUtil.spawnParticleLine(playerParLoc, TUMaths.centerLocation(device.getLocation(), 0.0), MineMain.version.getDustParticle(), 1, spacing, player);
							}
						}
					}
				}
				
				// Devices within 16 that allow a power indicator and are not pylons get a label
				// stand if they have none yet and either use or make power, or are a battery or
				// power receiver. The stand is invisible, hidden from everyone by default and
				// placed 0.75 below the block center; visibility is granted further down.
				for (Device device : Device.getNearbyDevices(player.getLocation(), 16)) {
					if (device.isAllowPowerIndicator() && !MineUtil.isPylonDevice(device)) {
						//test to see if the stand is already created
						if (!stands.containsKey(device)) {
							if (device.getIdlePower() > 0 || device.getActionPower() > 0 || device.getPowerGen() > 0 ||
									device.getName().equals("Battery") || device.getName().equals("Power Receiver")) {
								Location spawnLoc = TUMaths.centerLocation(device.getLocation(), 0.0);
								spawnLoc.setY(spawnLoc.getY() - 0.75);
								
								String standName = createStandName(device);
	
								ArmorStand stand = (ArmorStand) device.getLocation().getWorld().spawnEntity(spawnLoc, EntityType.ARMOR_STAND);
								stand.setCustomName(standName);
								stand.setCustomNameVisible(true);
								stand.setGravity(false);
								stand.setInvulnerable(true);
								stand.setCollidable(false);
								stand.setAI(false);
								
								stand.setVisibleByDefault(false);
								stand.setInvisible(true);
								
								stands.put(device, stand);
							}
						}
					}
				}
				
				// Motorized movers within 32 show their belt path with one particle per belt, the
				// nth belt after n ticks: water at the first belt, lava at the last, obsidian
				// tears between. A path of one belt shows only water.
				for (Mover mover : Mover.getMovers()) {
					if (TUMaths.getManhattanDistance(mover.getLocation(), player.getLocation()) <= 32) {
						
						int belts = mover.getFullBelt().size();
						
						if (mover.hasBeltMotor()) {
							if (mover.getFullBelt().size() > 0) {
								int count = 0;
								for (Belt belt : mover.getFullBelt()) {
									count++;
									
									Location loc = TUMaths.centerLocation(belt.getLoc(), 0.0);
									loc.setY(loc.getY() + 0.25);
									
									int fCount = count;
									
									MineMain.getPlugin().getServer().getScheduler().scheduleSyncDelayedTask(MineMain.getPlugin(), new Runnable() {
										public void run() {
											if (fCount == 1) {
												player.spawnParticle(MineMain.version.getDrippingWaterParticle(), loc, 1, 0, 0, 0, 0.1);
											}
											else {
												if (fCount == belts) {
													player.spawnParticle(MineMain.version.getDrippingLavaParticle(), loc, 1, 0, 0, 0, 0.01);
												}
												else {
													player.spawnParticle(Particle.DRIPPING_OBSIDIAN_TEAR, loc, 1, 0, 0, 0.0001);
												}
											}
											
										}
									}, count);
								}
							}
						}
					}
				}
				
				
			}
		}
		
		// Stand upkeep: a stand with no player within farDistance is removed. Otherwise each
		// player within farDistance who holds a wire tool is shown the stand, and the others have
		// it hidden. If none of them holds a wire tool the stand is removed; otherwise its label
		// is refreshed.
		for (Device standDevice : new ArrayList<Device>(stands.keySet())) {
			if (!TUMaths.isPlayerNearby(standDevice.getLocation(), MineMain.farDistance)) {
				stands.get(standDevice).remove();
				stands.remove(standDevice);
				continue;
			}
			
			boolean keepDisplaying = false;
			
			for (Player nearbyPlayer : Bukkit.getOnlinePlayers() ) {
				if (TUMaths.getManhattanDistance(nearbyPlayer.getLocation(), standDevice.getLocation()) <= MineMain.farDistance) {
					
					ArmorStand nearbyStand = stands.get(standDevice);
					
					//test for wire tool in hand
					if (MineItems.isWireTool(nearbyPlayer.getInventory().getItemInMainHand())) {
							keepDisplaying = true;
							
							if (!nearbyPlayer.canSee(nearbyStand)) {
								nearbyPlayer.showEntity(MineMain.getPlugin(), nearbyStand);
							}
					}
					else {
						nearbyPlayer.hideEntity(MineMain.getPlugin(), nearbyStand);
					}
					
				}
			}
			
			if (!keepDisplaying) {
				//delete the stand attached to this device
				stands.get(standDevice).remove();
				stands.remove(standDevice);
			}
			else {
				stands.get(standDevice).setCustomName(createStandName(standDevice));
			}
		}
		
	}
	
	private static String createStandName(Device device) {
		
		// The default label is red action power. Precedence is generator, then battery, then
		// consumer, and a Power Receiver overrides all three. Generators show yellow last
		// generation while producing and turned on, otherwise gray nominal generation. Batteries
		// show stored power in green, or gray at 0.
		String name = String.valueOf(MineItems.redBold()) + device.getActionPower() + "\u26A1";
		
		boolean isGeneator = device.getPowerGen() > 0;
		boolean isConsumer = device.getIdlePower() > 0 || device.getActionPower() > 0;
		boolean isBattery = device instanceof Battery2;
		
		if (isGeneator) {
			if (device.isProducingPower() && device.isTurnedOn()) {
				name = String.valueOf(MineItems.yellowBold()) + device.lastGen + "\u26A1";
			}
			else {
				name = String.valueOf(MineItems.grayBold()) + device.getPowerGen() + "\u26A1";
			}
		}
		else if (isBattery){
			if (((Device) device) instanceof Battery2) {
				Battery2 battery = (Battery2) device;
				if (battery.getStored() > 0) {
					name = "" + String.valueOf(MineItems.greenBold()) + ((Battery2) device).getStored() + "\u26A1";
				}
				else {
					name = String.valueOf(MineItems.grayBold()) + ((Battery2) device).getStored() + "\u26A1";
				}
			}

		}
		else {
			// Consumers with action power show it in red while consuming, otherwise gray idle
			// power. Consumers with only idle power show it in red or gray the same way.
			if (isConsumer) {
				if (device.getActionPower() > 0) {
					if (device.isConsumingPower()) {
						name = String.valueOf(MineItems.redBold()) + device.getActionPower() + "\u26A1";
					}
					else {
						name = String.valueOf(MineItems.grayBold()) + device.getIdlePower() + "\u26A1";
					}
				}
				else {
					if (device.getIdlePower() > 0) {
						if (device.isConsumingPower()) {
							name = String.valueOf(MineItems.redBold()) + device.getIdlePower() + "\u26A1";
						}
						else {
							name = String.valueOf(MineItems.grayBold()) + device.getIdlePower() + "\u26A1";
						}
					}
				}
			}
		}
		
		if (((Device ) device) instanceof PowerReceiver) {
			PowerReceiver pr = (PowerReceiver) ((Device) device);
			if (pr.getStoredPower() > 0) {
				name = "" + String.valueOf(MineItems.greenBold()) + ((PowerReceiver) device).getStoredPower() + "\u26A1";
			}
			else {
				name = String.valueOf(MineItems.grayBold()) + ((PowerReceiver) device).getStoredPower() + "\u26A1";
			}
		}

		return name;
	}
	
    /**
     * Draws each device's grid range as a dust ring at the player's height plus one, so the ring
     * shrinks as the player moves away vertically. Points inside another listed device's range, or
     * hidden from the player's eyes, are dropped, and every fifth kept point also gets a vertical
     * column. Colors are assigned per grid, and spawnRingParticles sends the points in batches.
     */
    public static void spawnParticleCircle(Player player, ArrayList<Device> devices) {
    	
    	ArrayList<Device> centers = new ArrayList<Device>();
    	
    	ArrayList<Location> particleLocations = new ArrayList<Location>();
    	
    	for (Device device : devices) {
    		centers.add(device);
    	}
    	
    	HashMap<PowerGrid, Color> gridColors = new HashMap<PowerGrid, Color>();
    	HashMap<Location, PowerGrid> locationGrids = new HashMap<Location, PowerGrid>();
        
        Location eyeLoc = player.getEyeLocation();
        
        World world = player.getWorld();
        
    	// Use the device's grid range
    	
    	for (Device device : devices) {
    		//give every grid its own color
    		if (device.getGrid() != null) {
    			
    			if (!gridColors.containsKey(device.getGrid())) {

    				//set up a system of colors
    				Color color = Color.YELLOW;
    				
    				// Grids get colors in the order they are first seen: yellow, orange, blue,
    				// aqua, maroon, silver, olive. The eighth and later grids are yellow again.
    				switch (gridColors.size()) {
						case 0:
							color = Color.YELLOW;
							break;
						case 1:
							color = Color.ORANGE;
							break;
						case 2:
							color = Color.BLUE;
							break;
						case 3:
							color = Color.AQUA;
							break;
						case 4:
							color = Color.MAROON;
							break;
						case 5:
							color = Color.SILVER;
							break;
						case 6:
							color = Color.OLIVE;
							break;
						default:
							color = Color.YELLOW;
							break;
    				}
    				
    				gridColors.put(device.getGrid(), color);
    			}
    			
    		}
    		
    		Location centerLocation = device.getLocationREADONLY();
    		
        	int radius = device.getGridRange();      
        	radius = (int) (radius + 0.5);
        	
        	double playerOffset = (player.getLocation().getY() + 1) - centerLocation.getY();
        	
        	// The radius is the range minus the vertical gap between the device and one block
        	// above the player's feet. With range 10 and the player's feet 2 above the device, the
        	// gap is 3 and the radius 7, drawn as 35 points; a gap of 10 or more skips the device.
        	radius = (int) (radius - Math.abs(playerOffset));
        	if (radius <= 0) {
                continue;
        	}
        	
            int particles = radius * 5; // More particles for a fuller circle
        	
            for (int i = 0; i < particles; i++) {
                double angle = 2 * Math.PI * i / particles;
                double x = centerLocation.getX() + radius * Math.cos(angle);
                double z = centerLocation.getZ() + radius * Math.sin(angle);
                Location particleLocation = new Location(world, x, centerLocation.getY() + playerOffset, z);
                
                //skip points covered by the range of another device
                
                boolean add = true;
                
    			for (Device nearbyDevice : centers) {
    				if (!nearbyDevice.equals(device)) {
    					// Points within Manhattan range of any other listed device are removed, so
    					// joined networks show only their outer edge.
    					if (TUMaths.getManhattanDistance(nearbyDevice.getLocation(), particleLocation) <= nearbyDevice.getGridRange()) {
    						add = false; 
    						break;
    					}
    				}
    			}
    			
    			if (add) {
    				if (!TUMaths.canSee(eyeLoc, particleLocation, 0.2)) {
    					add = false;
    				}
    			}
    			
    			if (add) {
                    particleLocations.add(particleLocation);
                    
                    locationGrids.put(particleLocation, device.getGrid());
                    
                    //spawn vertical lines
                    if (TUMaths.isMultipleOf(i, 5)) {
                    	for (int y = 0; y < 5; y++) {
                    		particleLocations.add(particleLocation.clone().add(0, y, 0));
                    		locationGrids.put(particleLocation.clone().add(0, y, 0), device.getGrid());
                    		particleLocations.add(particleLocation.clone().add(0, -y, 0));
                    		locationGrids.put(particleLocation.clone().add(0, -y, 0), device.getGrid());
						}
                    }
    			}
    		}
    	}

    	spawnRingParticles(player, particleLocations, gridColors, locationGrids);
        

    }
    
    private static void spawnRingParticles(Player player, ArrayList<Location> particleLocations, HashMap<PowerGrid, Color> gridColors, HashMap<Location, PowerGrid> locationGrids) {
    	// Batch size is one twentieth of the points plus one, so 100 points give batches of 6.
    	// Each full batch is sent one tick after the previous one, starting at tick 1.
    	int batchSize = (particleLocations.size() / 20) + 1;
    	
    	int delay = 0;
    	
    	int remaining = batchSize;
    	
    	ArrayList<Location> batchLocs = new ArrayList<Location>();
    	
    	
    	for (Location pLoc : particleLocations) {
    		Color color = Color.YELLOW;
    		
    		if (locationGrids.containsKey(pLoc)) {
    			color = gridColors.get(locationGrids.get(pLoc));
    		}
    		
    		// Points whose grid has no color, such as those of devices without a grid, are
    		// skipped.
    		if (color != null) {
    			
    			Particle.DustOptions dust = new Particle.DustOptions((Color) color, (float) 1);
    			remaining--;
        		
    			batchLocs.add(pLoc);
        		
        		if (remaining <= 0) {
        			remaining = batchSize;
        			delay++;
        			
        			ArrayList<Location> batch = new ArrayList<Location>(batchLocs);
        			
        			MineMain.getPlugin().getServer().getScheduler().scheduleSyncDelayedTask(MineMain.getPlugin(), new Runnable() {
        				public void run() {
        					for (Location loc : batch) {
        						player.spawnParticle(MineMain.version.getDustParticle(), loc, 1, dust);
        					}
        				}
        			}, delay);
        			
        			batchLocs.clear();
        		}
        		
    			// Keeps later batches at a delay of at most 20 ticks.
    			if (delay > 19) {
    				delay = 19;
    			}
    		}
    	}
    }
    
    /**
     * Draws one circle of composter particles at the player's eye height, seen only by that
     * player. The point count is radius * 5, so radius 3 gives 15 points 24 degrees apart. A
     * center with no world draws nothing.
     */
    public static void spawnParticleCircle(Player player, Location center, double radius) {
        World world = center.getWorld();
        if (world == null) return;

        double density = radius * 5; // Control the number of particles on the circle
        double increment = (2 * Math.PI) / density;

        for (int i = 0; i < density; i++) {
            double angle = i * increment;
            double x = center.getX() + (radius * Math.cos(angle));
            double z = center.getZ() + (radius * Math.sin(angle));
            Location particleLocation = new Location(world, x, player.getEyeLocation().getY(), z);
            player.spawnParticle(Particle.COMPOSTER, particleLocation, 1);
        }
    }
	
	@EventHandler
	public void onMerge(ItemMergeEvent event) {
		// Items tagged NO PICKUP, and items standing in a carpet block, never merge, so items on
		// belts stay separate.
		if (event.getTarget().hasMetadata("NO PICKUP")) {
			event.setCancelled(true);
		}
		else {
			if (event.getTarget().getLocation().getBlock().getType().toString().contains("CARPET")) {
				event.setCancelled(true);
			}
		}
		
		if (event.getEntity().hasMetadata("NO PICKUP")) {
			event.setCancelled(true);
		}
		else {
			if (event.getEntity().getLocation().getBlock().getType().toString().contains("CARPET")) {
				event.setCancelled(true);
			}
		}
	}

	@EventHandler
	public void onPickup(EntityPickupItemEvent event) {
		// Tagged items cannot be picked up by entities.
		if (event.getItem().hasMetadata("NO PICKUP")) {
			event.setCancelled(true);
		}
	}
	@EventHandler
	public void ondeSpawn(ItemDespawnEvent event) {
		// Tagged items never despawn.
		if (event.getEntity().hasMetadata("NO PICKUP")) {
			event.setCancelled(true);
		}
	}
	
	@EventHandler
	public void onPistonExtend(BlockPistonExtendEvent event) {
		
		// For each pushed carpet, the first belt of each mover within distanceSquared 2 is
		// removed; that covers the block, its face neighbors and its edge neighbors. Twenty ticks
		// later the motorized mover whose path holds that belt is restaged.
		for (Block block : event.getBlocks()) {
			if (!Belt.isCarpet(block)){
				continue;
			}
			
			for (Mover mover : Mover.getMovers()) {
				for (Belt belt : mover.getFullBelt()) {
					if (belt.getLoc().distanceSquared(block.getLocation()) <= 2) {
						MineMain.getPlugin().getServer().getScheduler().scheduleSyncDelayedTask(MineMain.getPlugin(), new Runnable() {
							public void run() {
								for (Mover mover : Mover.getMovers()) {
									if (mover.hasBeltMotor()) {
										if (mover.getFullBelt().contains(belt)) {
											mover.stageRebuild();
											break;
										}
									}
								}
							}
						}, 20);
						
						belt.remove();
						break;
					}
				}
			}
		}

	}
	
	@EventHandler
	public void onPistonRetract(BlockPistonRetractEvent event) {
		
		// Belts among the pulled blocks are removed, and one tick later the motorized mover
		// holding each of them restages its rebuild.
		for (Block block : event.getBlocks()) {
			if (Belt.isBelt(block.getLocation())) {
				
				Belt belt = Belt.getBelt(block.getLocation());
				
				MineMain.getPlugin().getServer().getScheduler().scheduleSyncDelayedTask(MineMain.getPlugin(), new Runnable() {
					public void run() {
						for (Mover mover : Mover.getMovers()) {
							if (mover.hasBeltMotor()) {
								if (mover.getFullBelt().contains(belt)) {
									mover.stageRebuild();
									break;
								}
							}
						}
					}
				}, 1);
				
				belt.remove();
			}
		}
		
		
	}
	
	@EventHandler
	public void onDispense(BlockDispenseEvent event) {
		// Movers are droppers, and redstone must never make them dispense.
		if (Mover.isMover(event.getBlock().getLocation())) {
			event.setCancelled(true);
		}
	}
	
	@EventHandler
	public void onInteract(PlayerInteractEvent event) {
		
		// A left click outside creative mode without a tool: a permitted player empties a device's
		// outputs into their inventory, or inserts part of the held stack while sneaking. Plain
		// furnaces, blast furnaces and smokers get the same treatment.
		if (event.getAction().equals(Action.LEFT_CLICK_BLOCK)) {
			if (event.getPlayer().getGameMode().equals(GameMode.CREATIVE)) {
				return;
			}
			
			if (event.getItem() != null) {
				if (MineUtil.isTool(event.getItem().getType())) {
					return;
				}
			}
			
			if (canChangeLinkedFactory(event.getPlayer(), event.getClickedBlock().getLocation())) {
				Device device = Device.getDevice(event.getClickedBlock());
				if (device != null) {
					if (!event.getPlayer().isSneaking()) {
						boolean took = false;
						// Each output stack moves only when TUMaths.hasSpace allows it; a clone is
						// added and the original is set to 0. The click is cancelled only if
						// something moved.
						for (ItemStack item : device.getOutputItems()) {
							if (TUMaths.hasSpace(event.getPlayer().getInventory(), item)) {
								event.getPlayer().getInventory().addItem(item.clone());
								item.setAmount(0);
								took = true;
							}
						}
						
						if (took) {
							event.getPlayer().playSound(event.getPlayer(), Sound.BLOCK_DISPENSER_LAUNCH, 0.5f, 1.5f);
							event.setCancelled(true);
							return;
						}
					}
					else {
						// An inputSlot of -1 means the device takes no input this way. Combustion
						// Generators and Boilers send a fuel item to their furnace's fuel slot 1
						// when that slot is empty.
						int inputSlot = device.getInputSlot();
						FurnaceInventory finv = null;
						if (device instanceof CombustionGenerator) {
							CombustionGenerator cg = (CombustionGenerator) device;
							if (TUItems.isFuelSource(event.getItem())) {
								if (cg.getFurnace().getInventory().getFuel() == null) {
									inputSlot = 1;
									finv = cg.getFurnace().getInventory();
								}
								
							}
						}
						if (device instanceof Boiler) {
							Boiler boiler = (Boiler) device;
							if (TUItems.isFuelSource(event.getItem())) {
								if (boiler.getFurnace().getInventory().getFuel() == null) {
									inputSlot = 1;
									finv = boiler.getFurnace().getInventory();
								}
								
							}
						}
						if (inputSlot != -1) {
							if (event.getItem() != null) {
								ItemStack insertStack = event.getItem().clone();
								//only unload 10 percent
								int amount = (int) Math.ceil(insertStack.getAmount() *  0.1);
								if (amount < 1) {
									amount = 1;
								}
								insertStack.setAmount(amount);
								
								event.getItem().setAmount(event.getItem().getAmount() - insertStack.getAmount());
								if (finv == null) {
									device.getInventory().setItem(inputSlot, insertStack);
								}
								else {
									finv.setItem(inputSlot, insertStack);
								}
								
								
								event.getPlayer().playSound(event.getPlayer(), Sound.BLOCK_DISPENSER_DISPENSE, 0.5f, 1.5f);
								event.setCancelled(true);
								return;
							}
						}
					}
					
				}
				
				if (device == null) {
					//handle normal bukkit furnaces as well
					if (event.getClickedBlock().getType().equals(Material.FURNACE) 
							|| event.getClickedBlock().getType().equals(Material.BLAST_FURNACE)
							|| event.getClickedBlock().getType().equals(Material.SMOKER)) {
						
						Furnace furnace = (Furnace) event.getClickedBlock().getState();
						
						if (!event.getPlayer().isSneaking()) {
							// When not sneaking, the result slot moves to the player if it fits.
							if (furnace.getInventory().getResult() != null) {
								ItemStack item = furnace.getInventory().getResult();
								if (TUMaths.hasSpace(event.getPlayer().getInventory(), item)) {
									event.getPlayer().getInventory().addItem(item.clone());
									item.setAmount(0);
									event.getPlayer().playSound(event.getPlayer(), Sound.BLOCK_DISPENSER_LAUNCH, 0.5f, 1.5f);
									event.setCancelled(true);
								}
							}
						}
						else {
							int inputSlot = -1;
							
							//get fuels first
							if (furnace.getInventory().getFuel() == null) {
								if (TUItems.isFuelSource(event.getItem())) {
									inputSlot = 1;
								}
							}
							
							if (furnace.getInventory().getSmelting() == null) {
								if (event.getClickedBlock().getType().equals(Material.FURNACE)) {
									if (TUItems.isCookable(event.getItem())) {
										inputSlot = 0;
									}
								}
								
								if (event.getClickedBlock().getType().equals(Material.BLAST_FURNACE)) {
									if (TUItems.isSmeltable(event.getItem())) {
										inputSlot = 0;
									}
								}
								
								if (event.getClickedBlock().getType().equals(Material.SMOKER)) {
									if (event.getItem() != null && TUItems.isRaw(event.getItem().getType())) {
										inputSlot = 0;
									}
								}
							}
							
							if (inputSlot != -1) {
								if (inputSlot != -1) {
									if (event.getItem() != null) {
										ItemStack insertStack = event.getItem().clone();
										//only unload 10 percent
										int amount = (int) Math.ceil(insertStack.getAmount() *  0.1);
										if (amount < 1) {
											amount = 1;
										}
										insertStack.setAmount(amount);
										
										event.getItem().setAmount(event.getItem().getAmount() - insertStack.getAmount());
										
										furnace.getInventory().setItem(inputSlot, insertStack);
										
										event.getPlayer().playSound(event.getPlayer(), Sound.BLOCK_DISPENSER_DISPENSE, 0.5f, 1.5f);
										event.setCancelled(true);
										return;
									}
								}
							}
						}
						
					}
				}
				
			}
		}
		
		// Tech cards act on any interaction, not only right clicks. Using one unlocks its tech and
		// consumes the card, while a tech already known only warns; either way further clicks wait
		// 20 ticks.
		if (event.getItem() != null && MineItems.isTechCard(event.getItem())) {
			if (delayRightClick.contains(event.getPlayer().getUniqueId())) {
				event.setCancelled(true);
				return;
			}
			
			String tech = MineItems.getTechCardTech(event.getItem());
			
			PlayerData pd = PlayerData.getPlayerData(event.getPlayer().getUniqueId().toString());
			
			if (!pd.hasTech(tech)) {
				pd.unlockTech(tech);
				MineUtil.sendMessage(event.getPlayer(), tech + " has been unlocked!");
				event.getItem().setAmount(event.getItem().getAmount() - 1);
				event.getPlayer().playSound(event.getPlayer(), Sound.BLOCK_BEACON_ACTIVATE, 1f, 1f);
			}
			else {
				MineUtil.sendWarning(event.getPlayer(), "You already have this technology unlocked!");
			}
			
			delayRightClick(event.getPlayer(), 20);
		}
		
		if (event.getAction().equals(Action.RIGHT_CLICK_BLOCK)) {
			
			// Right clicks are dropped while the player is inside the delay window.
			if (delayRightClick.contains(event.getPlayer().getUniqueId())) {
				event.setCancelled(true);
				return;
			}
			
			if (event.getClickedBlock() != null) {
				//check to see if this block is a device, if it is then test for authorization
				Device device = Device.getDevice(event.getClickedBlock().getLocation());
				if (device != null) {
					// Interacting with a device needs permission at its location; a refusal also
					// delays further right clicks by 10 ticks.
					if (!canChangeLinkedFactory(event.getPlayer(), event.getClickedBlock().getLocation())) {
						MineUtil.sendWarning(event.getPlayer(), "You do not have permission to interact with this.");
						event.setCancelled(true);
						delayRightClick(event.getPlayer(), 10);
						return;
					}
				}
			}
			

			//test for upgrading a mover
			
			if (MineItems.isIndustrialComponent(event.getItem(), "Mover Gear")) {
				Mover mover = Mover.getMover(event.getClickedBlock());
				
				if (mover != null) {
					
					if (mover.getGears() < 8) {
						mover.setGears(mover.getGears() + 1);
						event.getPlayer().playSound(event.getPlayer(), Sound.BLOCK_PISTON_CONTRACT, 0.5f, 1.5f);
						event.getItem().setAmount(event.getItem().getAmount() - 1);
						delayRightClick(event.getPlayer(), 10);
					}
					else {
						MineUtil.sendWarning(event.getPlayer(), "This mover cannot have any more mover gears added to it.");
					}
					
					event.setCancelled(true);
					return;
				}
			}
			
			if (MineItems.isWireTool(event.getItem())) {
				
				// Sneak right-clicking a chest with the wire tool merges its stacks, at most once
				// per 20 ticks.
				if (event.getPlayer().isSneaking() && event.getClickedBlock().getType().equals(Material.CHEST)) {
					
					if (delaySort.contains(event.getPlayer().getUniqueId())) {
						event.setCancelled(true);
						return;
					}
					
					Chest chest = (Chest) event.getClickedBlock().getState();
					
					MineUtil.mergeItemStacks(chest.getInventory());
					
					delaySort.add(event.getPlayer().getUniqueId());
					MineUtil.sendMessage(event.getPlayer(), "Inventory sorted!");
					event.getPlayer().playSound(event.getPlayer(), Sound.BLOCK_PISTON_CONTRACT, 0.5f, 1.5f);
					Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(MineMain.getPlugin(), new Runnable() {
						@Override
						public void run() {
							delaySort.remove(event.getPlayer().getUniqueId());
						}
					}, 20);
					
					event.setCancelled(true);
					return;
				}
				
				//toggle a mover to ALLOW LIST or BLACK LIST
				Mover mover = Mover.getMover(event.getClickedBlock().getLocation());
				// On a mover, the wire tool switches between allow-list and block-list filtering.
				if (mover != null) {
					mover.setBlackList(!mover.isBlackList());
					
					String listType = "Allowlist";
					
					if (mover.isBlackList()) {
						listType = "Blocklist";
					}
					
					event.getPlayer().sendMessage("" + ChatColor.GREEN + "Mover is set to a " + listType + ".");
					event.getPlayer().playSound(event.getPlayer().getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1f, 1f);
					event.setCancelled(true);
					return;
				}
				
				//handle right click with a normal wire tool first as we can open UI's with it
				
				Device device = Device.getDevice(event.getClickedBlock().getLocation());
				if (device != null) {
					// A device that handles the wire-tool click itself ends the handler here.
					if (device.onRightClick(event)) {
						return;
					}
				}
				
				//continue with battery monitor checks
				if (!selectingItemTeleporters.containsKey(event.getPlayer().getUniqueId())) {
					if (device != null && device instanceof BatteryMonitor) {
						BatteryMonitor bm = (BatteryMonitor) device;
						delayRightClick(event.getPlayer(), 10);
						attachingBMDevices.put(event.getPlayer().getUniqueId(), bm);
						event.getPlayer().sendMessage("" + ChatColor.GREEN + "Battery Monitor selected, now select a device to add to the monitor.");
						event.getPlayer().playSound(event.getPlayer().getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1f, 1f);
						event.setCancelled(true);
						return;
					}
					
					if (device != null && attachingBMDevices.containsKey(event.getPlayer().getUniqueId())) {
						
						if (!device.getName().equals("Battery Monitor")) {
							BatteryMonitor bm = attachingBMDevices.get(event.getPlayer().getUniqueId());
							if (!bm.hasLocation(device.getLocation())) {
								bm.addLocation(device.getLocation());
								event.getPlayer().sendMessage("" + ChatColor.GREEN + "Device added! You can select another device if you need to!");
								device.setTurnedOn(bm.isTurnedOn());
							}
							else {
								bm.removeLocation(device.getLocation());
								device.setTurnedOn(true);
								event.getPlayer().sendMessage("" + ChatColor.GREEN + "Device removed! You can select another device if you need to!");
							}
							
							event.getPlayer().playSound(event.getPlayer().getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1f, 1f);
							event.setCancelled(true);
						}
						else {
							event.getPlayer().sendMessage("" + ChatColor.YELLOW + "Battery Monitors cannot have battery monitors attached to them.");
							event.getPlayer().playSound(event.getPlayer().getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1f, 1f);
							event.setCancelled(true);
						}					
					}
				}
				
				// Teleporter linking runs only while no monitor is being edited. The first click
				// stores the source; a second teleporter within Manhattan 32 becomes its target,
				// and the source saves. One 33 away is refused and the source stays selected;
				// clicking the source again does nothing but still delays and cancels.
				if (!attachingBMDevices.containsKey(event.getPlayer().getUniqueId())) {
					if (device != null && device instanceof ItemTeleporter) {
						ItemTeleporter teleporter = (ItemTeleporter) device;
						delayRightClick(event.getPlayer(), 10);
						if (selectingItemTeleporters.containsKey(event.getPlayer().getUniqueId())) {
							ItemTeleporter from = selectingItemTeleporters.get(event.getPlayer().getUniqueId());
							if (from != teleporter) {
								int distance = TUMaths.getManhattanDistance(from.getLocation(), teleporter.getLocation());
								if (distance <= 32) {
									selectingItemTeleporters.remove(event.getPlayer().getUniqueId());
									event.getPlayer().sendMessage("" + ChatColor.GREEN + "Teleporter linked!");
									event.getPlayer().playSound(event.getPlayer().getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1f, 1f);
									
									from.setAttached(TUMaths.locationString(device.getLocation()));
									from.save();
									
								}
								else {
									event.getPlayer().sendMessage("" + ChatColor.GREEN + "This teleporter is to far, it is " + distance + " blocks away. It must be 32 or less.");
									event.getPlayer().playSound(event.getPlayer().getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1f, 1f);
								}
							}
						}
						else {
							selectingItemTeleporters.put(event.getPlayer().getUniqueId(), teleporter);
							event.getPlayer().sendMessage("" + ChatColor.GREEN + "Teleporter selected, now select another one within 32 blocks of this one.");
							event.getPlayer().playSound(event.getPlayer().getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1f, 1f);
						}
						event.setCancelled(true);
						return;
					}
				}
			}
			
			
			// Sneaking with a block item ends the handler so the block can be placed against the
			// clicked block.
			if (event.getPlayer().isSneaking() && TUItems.isValid(event.getItem())) {
				if (event.getItem().getType().isBlock()) {
					return;
				}
			}
			
			// A repeater above an Oil Refinery reports the refinery's recipe name one tick after
			// the click.
			if (event.getClickedBlock().getType().equals(Material.REPEATER)) {
				if (Device.isDevice(event.getClickedBlock().getRelative(BlockFace.DOWN).getLocation())) {
					Device device = Device.getDevice(event.getClickedBlock().getRelative(BlockFace.DOWN).getLocation());
					
					if (device instanceof OilRefinery) {
						OilRefinery oilRefinery = (OilRefinery) device;
						
						Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(MineMain.getPlugin(), new Runnable() {
							public void run() {
								OilRefinery or = oilRefinery;
								event.getPlayer().sendMessage("" + ChatColor.GREEN + "Oil Refinery recipe is now set to " + or.getRecipeName() + ".");
								event.getPlayer().playSound(event.getPlayer().getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1f, 1f);
							}
						}, 1);
					}
				}
			}
			
			// Devices with a plugin UI open it after updateUI. Other devices block the vanilla
			// inventory unless they are openable.
			if (Device.isDevice(event.getClickedBlock().getLocation())) {
				final Device device = Device.getDevice(event.getClickedBlock().getLocation());
				if (device.isUseUI()) {
					event.setCancelled(true);
					device.updateUI();
					event.getPlayer().openInventory(device.getInventory());
					return;
				}
				else {
					if (!device.isOpenable()) {
						event.setCancelled(true);
					}
				}
				
				if (device instanceof SolarPanel || device instanceof MoonlightPanel){
					event.setCancelled(true);
					//player opening up a solar panel
					if (MineMain.useCloudCoverage) {
						event.getPlayer().playSound(event.getPlayer().getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1f, 1f);
						//test cloud levels
						String message = "";
						String baseMessage = "";
						StoryTeller.CloudCoverage coverage = MineMain.storyteller.getCloudCoverage();
						switch (coverage) {
							case CLEAR:
								message = "It's a clear sky today!";
								break;
							case MOSTLY_CLEAR:
								message = "It's mostly clear in the sky today!";
								break;
							case PARTLY_CLOUDY:
								message = "It's partly cloudy today!";
								break;
							case MOSTLY_CLOUDLY:
								message = "It looks mostly cloudy today!";
								break;
							case OVERCAST:
								message = "It's overcast today :c";
								break;
							case SCATTERED_CLOUDS:
								message = "It looks like scattered clouds today!";
								break;
							case BROKEN_CLOUDS:
								message = "Theres broken clouds today!";
								break;
						}
						
						baseMessage = message;
						
						StoryTeller.CloudEnviroment cenv = StoryTeller.CloudEnviroment.TEMPERATE;
						if (device instanceof SolarPanel) {
							SolarPanel sp = (SolarPanel) device;
							cenv = sp.getCloudEnviroment();
						}
						if (device instanceof MoonlightPanel) {
							MoonlightPanel mp = (MoonlightPanel) device;
							cenv = mp.getCloudEnviroment();
						}
						
						switch (MineMain.storyteller.getCurrentCloudLevel(cenv)) {
							case 0:
								message += " But at this moment the sky is clear here!";
								break;
							case 1:
								message += " But at this moment the sky has few clouds here!";
								break;
							case 2:
								message += " But at this moment the sky has many clouds here.";
								break;
							case 3:
								message += " But at this moment the sky is covered here.";
								break;
						}
						
						if (event.getPlayer().getWorld().hasStorm()) {
							if (TUMaths.canLocationHaveRain(event.getClickedBlock().getLocation())) {
						    	message = baseMessage + " However the storm will reduce output!";
						    }
						}
						
						event.getPlayer().sendMessage("" + ChatColor.YELLOW + message);
					}
				}
				else {
					if (device instanceof CrankGenerator) {
						CrankGenerator cg = (CrankGenerator) device;
					
						// A crank costs 1 food and sets cranked; clicking again while cranked does
						// nothing.
						if (cg.cranked) {
							
						}
						else {
							if (event.getPlayer().getFoodLevel() >= 1) {
								cg.cranked = true;
								event.getPlayer().setFoodLevel(event.getPlayer().getFoodLevel() - 1);
								event.getPlayer().playSound(event.getPlayer(), Sound.BLOCK_PISTON_EXTEND, 1f, 1f);
							}
							else {
								MineUtil.sendWarning(event.getPlayer(), "I'm to exhausted to do this! I need something to eat!");
							}
						}
					}
				}
			}
			
			//pick up items on belts
			if (event.getPlayer().isSneaking() && event.getClickedBlock().getType().toString().contains("CARPET")) {
				if (Belt.isBelt(event.getClickedBlock().getLocation())) {
					//test for owenership
					
					Belt belt = Belt.getBelt(event.getClickedBlock().getLocation());
					
					boolean deny = false;
					
					//test if we can mess with belts
					if (belt.getMover() != null) {
						if (belt.getMover().getPlacerUUID() != null) {
							if (!belt.getMover().getPlacerUUID().equals(event.getPlayer().getUniqueId().toString())) {
								deny = true;
							}
						}
						else {
							deny = true;
						}
					}
					else {
						deny = true;
					}
					
					if (event.getPlayer().isOp()) {
						deny = false;
					}
					
					if (deny) {
						MineUtil.sendWarning(event.getPlayer(), "You do not have permission to do that here!");
						event.setCancelled(true);
						return;
					}
					
					if (belt.getRightDisplay() != null || belt.getLeftDisplay() != null) {
						event.getClickedBlock().getWorld().playSound(event.getClickedBlock().getLocation(), Sound.ENTITY_CHICKEN_EGG, 1, 1);
					}
					
					belt.releaseItems(true);
				}
			}
			
			// Seismic charges always cancel the click, and during the 20-tick cooldown nothing
			// else happens.
			if (MineItems.isSeismicCharge(event.getItem())) {
				event.setCancelled(true);
				
				if (!sesCooldown.contains(event.getPlayer().getUniqueId())) {
					
					if (MineMain.useTechnology) {
						//test if player has this tech
						PlayerData pd = PlayerData.getPlayerData(event.getPlayer().getUniqueId().toString());
						if (!pd.hasTech("Seismic Reading") && !event.getPlayer().isOp()) {
							event.getPlayer().sendMessage("" + ChatColor.RED + "You need to research Seismic Reading to use this.");
							seisCooldown(event.getPlayer().getUniqueId());
							return;
						}
					}
					
					
					// Away from any zone, an unscanned chunk is scanned and the charge is spent.
					// An already scanned chunk, or zone creation being off, does nothing and
					// spends nothing.
					if (!ResourceZone.hasNearResourceZone(event.getClickedBlock().getLocation())) {
						
						if (MineMain.resourceZoneCreation) {
							if (!ResourceZone.isScannedChunk(event.getClickedBlock().getChunk())) {
								ResourceZone rz = ResourceZone.scanChunk(event.getClickedBlock().getLocation());
								if (rz == null) {
									event.getPlayer().sendMessage("" + ChatColor.RED + "Nothing found in this chunk..");
								}
								else {
									event.getPlayer().sendMessage("" + ChatColor.GREEN + rz.getResourceType() + " is in this chunk!");
								}
								//only remove charge if the chunk was scanned
								TUMaths.removeStackAmount(event.getPlayer().getInventory(), MineItems.getSeismicCharge(), 1);
								event.getPlayer().playSound(event.getPlayer().getLocation(), Sound.BLOCK_BEACON_POWER_SELECT, 0.3f, 1.0f);
							}
						}
						
					}
					else {
						// Near a zone, every zone near the player (not the clicked block) is
						// listed. Non-oil zones also show stacks of 64, so 3200 stored shows (50.0
						// stacks).
						ResourceZone rz = ResourceZone.getNearResourceZone(event.getPlayer().getLocation());
						if (rz != null) {
							ArrayList<ResourceZone> zones = ResourceZone.getNearResourceZones(event.getPlayer().getLocation());
							
							if (zones.size() > 1) {
								event.getPlayer().sendMessage(" ");
								event.getPlayer().sendMessage(" ");
								event.getPlayer().sendMessage(" ");
								event.getPlayer().sendMessage("" + MineItems.whiteBold() + "" + "Multiple Resource Zones Detected");
							}
							
							for (ResourceZone rzNear : zones) {
								
								String stacks = "";
								if (!rzNear.getResourceType().equals("OIL")) {
									stacks = "(" + TUMaths.roundDouble((rzNear.getStoredResource() / 64d), 1) + " stacks)";
								}
								
								if (zones.size() > 1) {
									event.getPlayer().sendMessage("" + ChatColor.YELLOW + " > " + TUMaths.simplifyNumber(rzNear.getStoredResource()) + " " + rzNear.getResourceType() + ". " + stacks);

								}
								else {
									event.getPlayer().sendMessage("" + ChatColor.YELLOW + "This resource zone contains " + TUMaths.simplifyNumber(rzNear.getStoredResource()) + " " + rzNear.getResourceType() + ". " + stacks);
								}

							}
						}
						else {
							// Reached when the clicked block is near a zone but no zone is near
							// the player.
							event.getPlayer().sendMessage("" + ChatColor.RED + "This to close to an existing resource zone.");
						}
					}
					
					seisCooldown(event.getPlayer().getUniqueId());
				}
				else {
					event.setCancelled(true);
				}
				
			}
 
		}
		
	}
	
	/**
	 * Blocks the player's right clicks for the given number of ticks by holding their UUID in
	 * delayRightClick until the scheduled removal runs.
	 */
	public static void delayRightClick(Player player, long ticks) {
		delayRightClick.add(player.getUniqueId());
		Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(MineMain.getPlugin(), new Runnable() {
			@Override
			public void run() {
				delayRightClick.remove(player.getUniqueId());
			}
		}, ticks);
	}
	
	/**
	 * Operators always pass, and a failed WorldGuard build check denies outright. TownySupport, or
	 * a GriefPrevention claim with explicit build permission, allows at once; a failing one only
	 * sets the fallback to false. A device or mover at the location then decides through
	 * isAuthorized, whatever the fallback holds; with neither, the fallback is returned.
	 */
	public static boolean canChangeLinkedFactory(Player player, Location loc) {
		if (player.isOp()) {
			return true;
		}
		boolean canChange = true;
		
		if (MineMain.usingWorldGuard) {
			if (!General.hasWorldGuardBuildPermission(player, loc)) {
				return false;
			}
		}
		
		if (TownySupport.usingTowny) {
			if (TownySupport.canOpenDevice(player, loc)) {
				return true;
			}
			else {
				canChange = false;
			}
		}
		
		if (MineMain.usingGriefPrevention) {
			Claim claim = GriefPrevention.instance.dataStore.getClaimAt(loc, false, null);
			if (claim != null) {
				if (claim.hasExplicitPermission(player.getUniqueId(), ClaimPermission.Build)) {
					return true;
				}
				else {
					canChange = false;
				}
			}
		}
		
		Device device = Device.getDevice(loc);
		if (device != null) {
			return device.isAuthorized(player);
		}
		else {
			Mover mover = Mover.getMover(loc);
			if (mover != null) {
				return mover.isAuthorized(player);
			}
		}
		
		return canChange;
	}
	
	private void seisCooldown(final UUID uuid) {
		sesCooldown.add(uuid);
		Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(MineMain.getPlugin(), new Runnable() {
			@Override
			public void run() {
				sesCooldown.remove(uuid);
			}
		}, 20);
	}
	
	@EventHandler
	public void onInvClose(InventoryCloseEvent event) {
		// Closing a view whose title contains Mover clears that mover's cached filters, so its
		// next move reads them again. The inventory holder is taken to be a Dropper.
		if (event.getView().getTitle().contains("Mover")) {
			Mover mover = Mover.getMover(((Dropper) event.getInventory().getHolder()).getLocation());
			if (mover != null) {
				mover.cachedFilters = null;
			}
		}
	}
	
	@EventHandler
	public void onDamage(EntityDamageEvent event) {
		Entity entity = event.getEntity();
		if (entity instanceof Player) {
			Player player = (Player) entity;
			PlayerData pd = PlayerData.getPlayerData(player.getUniqueId().toString());
			if (pd == null) {
				return;
			}
			else {
				// The shield costs 100 power per damage point, truncated: 4.5 damage needs 450,
				// and the stored power must be more than that. The shield flag is set by
				// onSecond7.
				int powerNeeded = (int)(event.getDamage() * 100);
				//cancel the event so the player does not take HP damage.
				if (TUItems.isValid(player.getEquipment().getChestplate())) {
					if (MineItems.isModularPowerArmor(player.getEquipment().getChestplate())) {
						if (pd.getBatteryPower() > (powerNeeded)) {
							if (player.hasMetadata("MT-HAS-SHIELD")) {
								pd.setBatteryPower(pd.getBatteryPower() - powerNeeded);
								player.playSound(player.getLocation(), Sound.ENCHANT_THORNS_HIT, 1f, 1.25f);
								event.setCancelled(true);
							}
						}
					}
				}

			}
		}
	}
	
	@EventHandler
	public void onDamage(EntityDamageByEntityEvent event) {
		// Turret arrows reset the target's no-damage ticks, so each arrow in a quick volley deals
		// damage instead of being absorbed by the hit cooldown.
		if (event.getDamager().getType().equals(EntityType.ARROW)) {
			if (event.getDamager().hasMetadata("MT Turret")) {
				
				if (event.getEntity() instanceof LivingEntity) {
					LivingEntity lent = (LivingEntity) event.getEntity();
					lent.setNoDamageTicks(0);
				}
			}
		}
	}
	
	@EventHandler
	public void onDamage2(ProjectileHitEvent event) {
		
		// The same reset is applied when a tagged projectile hits a living entity.
		if (event.getEntity().hasMetadata("MT Turret")) {
			if (event.getHitEntity() instanceof LivingEntity) {
				LivingEntity lent = (LivingEntity) event.getHitEntity();
				lent.setNoDamageTicks(0);
			}
		}
		
	}
	
	@EventHandler
	public void onExplode(EntityExplodeEvent event) {
		if (event.isCancelled()) {
			return;
		}
		
		// A cliff-explosive TNT replaces the vanilla block list with its own 17 by 17 by 17 pass
		// around the blast, skipping air and bedrock. Removal chance by straight-line distance is
		// 100 up to 4, 90 from 5, 25 from 7 and 10 from 8, compared with TUMaths.rollRange(0, 99).
		// Removed blocks give no drops.
		if (event.getEntity().hasMetadata("MT-CLIFF")) {
			final World world = event.getEntity().getWorld();
			
			event.blockList().clear();
			
			Location loc = event.getLocation();
			
			int chance = 100;
			double distance = 0;
			
			ArrayList<Block> notBlown = new ArrayList<Block>();
			
			for (int x = -8; x <= 8; x++) {
				for (int z = -8; z <= 8; z++) {
					for (int y = -8; y <= 8; y++) {
						// getBlockAt(x, y, z).getLocation().add(loc) gives the block at the blast
						// point plus the offset.
						Block block = world.getBlockAt(x, y, z).getLocation().add(loc).getBlock();
						
						if (block.getType().equals(Material.BEDROCK) || block.getType().isAir()) {
							continue;
						}
						
						distance = block.getLocation().distance(loc);
						
						if (distance <= 4) {
							chance = 100;
						}
						if (distance >= 5) {
							chance = 90;
						}
						if (distance >= 7) {
							chance = 25;
						}
						if (distance >= 8) {
							chance = 10;
						}
						
						
						if (TUMaths.rollRange(0, 99) <= chance) {
							block.setType(Material.AIR);
						}
						else {
							notBlown.add(block);
						}
					}
				}
			}
		
			//now spawn falling blocks for thing that have no support
			
			for (Block block : notBlown) {
				// Remaining blocks with air on all six sides become falling blocks that drop
				// nothing if they break.
				if (block.getRelative(BlockFace.DOWN).getType().isAir() 
						&& block.getRelative(BlockFace.UP).getType().isAir()
						&& block.getRelative(BlockFace.NORTH).getType().isAir()
						&& block.getRelative(BlockFace.SOUTH).getType().isAir()
						&& block.getRelative(BlockFace.EAST).getType().isAir()
						&& block.getRelative(BlockFace.WEST).getType().isAir()) {
					
					FallingBlock fallingBlock = world.spawnFallingBlock(block.getLocation(), block.getType().createBlockData());
					fallingBlock.setDropItem(false);
					block.setType(Material.AIR);
				}
			}
			
		}
	}

	@EventHandler
	public void onLaunch(ProjectileLaunchEvent event) {
		// Projectiles launched while holding a grenade stack or an Artillery Beacon are tagged for
		// onHit.
		ProjectileSource pro = event.getEntity().getShooter();
		if (pro instanceof Player) {
			Player player = (Player) pro;
			if (MineItems.isGrenadeStack(player.getInventory().getItemInMainHand())) {
				event.getEntity().setMetadata("MT-GRENADE", new FixedMetadataValue(MineMain.getPlugin(), true));
			}
			
			if (MineItems.isIndustrialComponent(player.getInventory().getItemInMainHand(), "Artillery Beacon")) {
				event.getEntity().setMetadata("MT-BEACON", new FixedMetadataValue(MineMain.getPlugin(), true));
			}
		}
	}
	
	public static void spawnRisingArcingSmoke(Location location, int duration, double riseSpeed, double maxDriftSpeedX, double maxDriftSpeedZ) {
        // Runs every tick for duration * 20 ticks. Height grows by riseSpeed / 5 per tick, and
        // sideways drift follows tick * drift * sin(pi * tick / total) / 5, so it peaks midway and
        // returns near the start. With 5 seconds, rise 2 and drift 0.5, at tick 50 of 100 the puff
        // is 20 up and 5 across.
        int totalTicks = duration * 20; // Convert duration to ticks

        new BukkitRunnable() {
            int tickCount = 0;

            @Override
            public void run() {
                if (tickCount >= totalTicks) {
                    cancel(); // Stop the task
                    return;
                }

                // Calculate the vertical position
                double offsetY = (tickCount * riseSpeed) / 5.0; // Slower vertical rise

                // Calculate a sinusoidal offset for horizontal drift (creates an arc effect)
                double arcFactor = Math.sin(Math.PI * (tickCount / (double) totalTicks));
                double offsetX = (tickCount * maxDriftSpeedX * arcFactor) / 5.0;
                double offsetZ = (tickCount * maxDriftSpeedZ * arcFactor) / 5.0;

                // Create a new location with updated X, Y, Z positions
                Location smokeLocation = location.clone().add(offsetX, offsetY, offsetZ);

                // Spawn the smoke particle at the new location
                smokeLocation.getWorld().spawnParticle(Particle.CAMPFIRE_SIGNAL_SMOKE, smokeLocation, 1, 0.1, 0.1, 0.1, 0.02);

                tickCount++; // Increment the tick counter
            }
        }.runTaskTimer(MineMain.getPlugin(), 0L, 1L); // Run every tick, repeating every tick
    }
	
	@EventHandler
	public void onHit(ProjectileHitEvent event) {
		// Artillery beacons send every Artillery Device within 500 that the shooter placed and
		// that is not already striking to the hit point. Devices with no placer or owned by others
		// are ignored. If none is sent the shooter is warned; otherwise signal smoke rises at the
		// target.
		boolean isBeacon = false;
		
		if (!event.isCancelled() && event.getEntity().hasMetadata("MT-BEACON")) {
			ProjectileSource shooter = event.getEntity().getShooter();
			if (shooter instanceof Player) {
				Player player = (Player) shooter;
				isBeacon = true;
				
				Location effectiveLocation = null;
				
				// The target is the hit entity's location, or the hit block's location when no
				// entity was hit.
				if (event.getHitEntity() != null) {
					effectiveLocation = event.getHitEntity().getLocation();
				}
				else {
					effectiveLocation = event.getHitBlock().getLocation();
				}
				
				int strikes = 0;
				
				ArrayList<Device> ads = Device.getNearbyDevicesByType(effectiveLocation, 500, "Artillery Device");
				
				for (Device device : new ArrayList<Device>(ads)) {
					if (device.getPlacerUUIDString() == null) {
						ads.remove(device);
					}
					else {
						if (device.getPlacerUUIDString().equals(player.getUniqueId().toString())) {
							//check if arty is on cooldown
							ArtilleryDevice ad = (ArtilleryDevice) device;
							if (ad.isStriking()) {
								ads.remove(device);
								continue;
							}
							else {
								ad.setStriking(effectiveLocation);
								strikes = strikes + 1;
							}
						}
						else {
							ads.remove(device);
						}
					}
				}
				
				if (strikes == 0) {
					MineUtil.sendWarning(player, "No nearby Artillery could be used at this moment, make sure you have one within 500 blocks of the target.");
				}
				else {
					//draw location
					spawnRisingArcingSmoke(effectiveLocation, 5, 2, 0.5, 0);
					
					MineUtil.sendWarning(player, "Stand clear of the target! Ordinance is on the way, impact may take up 10 seconds!");
				}
			}
		}
			
		
		// A grenade plays its sound and particles, then damages living entities in a box whose
		// half-size is the range by base + (range - distance). A range-7 grenade does 3 + (7 - 2)
		// = 8 to an entity 2 away. A projectile that also carries the beacon tag uses range 14 and
		// base 9.
		if (!event.isCancelled() && event.getEntity().hasMetadata("MT-GRENADE")) {
			
			Location effectiveLocation = null;
			
			if (event.getHitEntity() != null) {
				effectiveLocation = event.getHitEntity().getLocation();
			}
			else {
				effectiveLocation = event.getHitBlock().getLocation();
			}
			
			effectiveLocation.getWorld().playSound(effectiveLocation, Sound.ENTITY_GENERIC_EXPLODE, 1f, 0.75f);
			
			//Particle explosion
			spawnRandomParticles(effectiveLocation, 1, MineMain.version.getExplosionParticle(), 2, 0, 5, -1);
			spawnRandomParticles(effectiveLocation, 3, MineMain.version.getSmokeParticle(), 30, 15, 1, 0.001);
			spawnRandomParticles(effectiveLocation, 1, MineMain.version.getSmokeParticle(), 30, 10, 1, -1);
			
			double range = 7;
			double baseDamage = 3;
			
			if (isBeacon) {
				range = 14;
				baseDamage = 9;
			}
			
			for (Entity entity : event.getEntity().getNearbyEntities(range, range, range)) {
				Entity candidate = entity;
				
				if (candidate instanceof LivingEntity) {
					LivingEntity lent = (LivingEntity) candidate;
					
					double damage = baseDamage + (range - lent.getLocation().distance(effectiveLocation));
					lent.damage(damage);
				}
				
			}
			
			ItemStack stick = new ItemStack(Material.STICK);
			final World world = effectiveLocation.getWorld();
			
			int breakChance = 100;
			
			// Terrain pass over an 11 by 11 by 11 cube. Break chance is 100 inside, 33 where any
			// offset is 5 and 66 where any offset is 4; the 4 check runs last, so a block at
			// offsets 5 and 4 gets 66. Logs, leaves, cobwebs and nether wart blocks vanish, with a
			// small chance of a stick; grass blocks may turn to dirt; other names containing FERN
			// or GRASS vanish, and all other blocks stay.
			for (int x = -5; x <= 5; x++) {
				for (int z = -5; z <= 5; z++) {
					for (int y = -5; y <= 5; y++) {
						
						Block block = world.getBlockAt(x, y, z).getLocation().add(effectiveLocation).getBlock();
						
						if (block.getType().isAir()) {
							continue;
						}
						
						breakChance = 100;
						if (Math.abs(x) == 5 || Math.abs(y) == 5 || Math.abs(z) == 5) {
							breakChance = 33;
						}
						
						if (Math.abs(x) == 4 || Math.abs(y) == 4 || Math.abs(z) == 4) {
							breakChance = 66;
						}
						
						if (TUMaths.rollRange(0, 100) <= breakChance) {
							if (block.getType().toString().contains("LOG") || block.getType().toString().contains("LEAVES") 
									|| block.getType().equals(Material.COBWEB) || block.getType().equals(Material.NETHER_WART_BLOCK)) {
								block.setType(Material.AIR);
								if (TUMaths.rollRange(0, 99) <= 10) {
									world.dropItemNaturally(block.getLocation(), stick);
								}
							}
							
							if (block.getType().equals(Material.GRASS_BLOCK)) {
								// A grass block turns to dirt when TUMaths.rollRange(0, 1) gives
								// 0.
								if (TUMaths.rollRange(0, 1) == 0) {
									block.setType(Material.DIRT);
								}
							}
							else {
								if (block.getType().toString().contains("FERN") || block.getType().toString().contains("GRASS")) {
										block.setType(Material.AIR);
								}
							}

						}
					}
				}
			}
		}
	}
	
	private static void buildTransparent() {
		// Fills the set on first use with every material whose name contains CARPET or GLASS, plus
		// short and tall grass, water, air, snow and torches, so the line of sight in onSwap
		// passes through belts and glass.
		if (cachedTransparent.size() == 0) {
			
			for (Material mat : Material.values()) {
				if (mat.toString().contains("CARPET")) {
					cachedTransparent.add(mat);
				}
				
				if (mat.toString().contains("GLASS")) {
					cachedTransparent.add(mat);
				}
			}
			
			cachedTransparent.add(Material.SHORT_GRASS);
			cachedTransparent.add(Material.TALL_GRASS);
			cachedTransparent.add(Material.WATER);
			cachedTransparent.add(Material.AIR);
			cachedTransparent.add(Material.SNOW);
			
			cachedTransparent.add(Material.TORCH);
			cachedTransparent.add(Material.REDSTONE_TORCH);
			
		}
	}
	
	@EventHandler
	public void onSwap(PlayerSwapHandItemsEvent event) {
		
		// Pressing the swap-hand key while standing on an elevator or human teleporter uses it.
		// Otherwise the key flips the block in sight, copies or pastes assembler recipes, or sorts
		// the inventory when a wire tool moves to the off hand. Positive pitch means looking below
		// the horizon, which selects the elevator below.
		boolean lookingDown = event.getPlayer().getEyeLocation().getPitch() > 0;
		
		Location loc = event.getPlayer().getLocation().getBlock().getRelative(BlockFace.DOWN).getLocation();
		// Only the block under the player's feet is checked, and only when it is a target block or
		// chiseled stone bricks.
		if (loc.getBlock().getType().equals(Material.TARGET) || loc.getBlock().getType().equals(Material.CHISELED_STONE_BRICKS)) {
			if (Device.isDevice(loc)) {
				Device device = Device.getDevice(loc);
				if (device instanceof Elevator) {
					Elevator ele = (Elevator) device;
					// Each ride costs the elevator's action power once, and an unpowered elevator
					// cancels the swap with a message. With no elevator in the chosen direction
					// the swap is not cancelled, and handling falls through to the block flip
					// below.
					if (ele.isPowered() && ele.getGrid().hasPower(ele.getActionPower())) {
						
						if (lookingDown) {
							if (ele.getDownElevator() != null) {
								// The destination is centered one block above the other elevator
								// and keeps the player's facing.
								Location teleLoc = TUMaths.centerLocation(ele.getDownElevator().getLocation().getBlock().getLocation(), 1.0);
								teleLoc.setDirection(event.getPlayer().getLocation().getDirection());
								ele.setConsumingPower(true);
								ele.getGrid().consumePower(ele, ele.getActionPower());
								event.getPlayer().teleport(teleLoc);
								event.setCancelled(true);
								event.getPlayer().playSound(event.getPlayer(), Sound.ENTITY_ENDERMAN_TELEPORT, 0.5f, 0.8f);
							}
						}
						else {
							if (ele.getUpElevator() != null) {
								Location teleLoc = TUMaths.centerLocation(ele.getUpElevator().getLocation().getBlock().getLocation(), 1.0);
								teleLoc.setDirection(event.getPlayer().getLocation().getDirection());
								ele.setConsumingPower(true);
								ele.getGrid().consumePower(ele, ele.getActionPower());
								event.getPlayer().teleport(teleLoc);
								event.setCancelled(true);
								event.getPlayer().playSound(event.getPlayer(), Sound.ENTITY_ENDERMAN_TELEPORT, 0.5f, 0.8f);
							}
						}
						
					}
					else {
						event.setCancelled(true);
						event.getPlayer().sendMessage("" + ChatColor.YELLOW + "This elevator does not have enough power.");
						event.getPlayer().playSound(event.getPlayer(), Sound.BLOCK_BEACON_DEACTIVATE, 0.5f, 0.8f);
					}
					
				}
			}
			
			//checks for player teleport
			Device teleDevice = Device.getDevice(loc);
			// A human teleporter needs power for its last price, and the swap is cancelled either
			// way.
			if (teleDevice instanceof HumanTeleporter) {
				HumanTeleporter ht = (HumanTeleporter) teleDevice;
				if (ht.isPowered() && ht.getGrid().hasPower(ht.lastTPPrice)) {
					if (ht.canTeleport()) {
						ht.teleport(event.getPlayer());
					}
					else {
						MineUtil.sendMessage(event.getPlayer(), "Cannot teleport right now. Make sure the destination is powered and is still a human teleporter.");
					}
				}
				else {
					MineUtil.sendMessage(event.getPlayer(), "This teleporter does not have the required power to teleport right now.");
				}
				event.setCancelled(true);
			}
			
		}
		
		buildTransparent();
		
		//only the first non-air block in sight can be flipped
		for (Block block : event.getPlayer().getLineOfSight(cachedTransparent, 4)) {
			if (!block.getType().isAir()) {
				// Overdrivers and assemblers are left to the loop below.
				Device seen = Device.getDevice(block.getLocation());
				if (seen instanceof OverDriver || seen instanceof BasicAssembler || seen instanceof AdvancedAssembler)
					break;
				// A flippable block with a facing is turned to the opposite face when the player
				// has permission. Any directional block cancels the swap, even if it is not
				// flippable or permission is missing; a non-directional block ends the handler
				// without cancelling.
				BlockData blockData = block.getBlockData();
				
				if (blockData instanceof Directional) {
					Directional directional = (Directional) blockData;
					
					if (canChangeLinkedFactory(event.getPlayer(), block.getLocation())) {			
						
						if (isFlipable(block.getType())) {
							//clear the mover cache after the flip
							Mover mover = Mover.getMover(block.getLocation());
							if (mover != null) {
								// A flipped mover clears its cache one tick later, after the new
								// facing is set.
								MineMain.getPlugin().getServer().getScheduler().scheduleSyncDelayedTask(MineMain.getPlugin(), new Runnable() {
									public void run() {
										mover.clearCache();
									}
								}, 1);
							}
							
							
							
							directional.setFacing(TUMaths.getOppostieFace(directional.getFacing()));
							block.setBlockData(directional);
							
							event.getPlayer().playSound(event.getPlayer(), Sound.ENTITY_EGG_THROW, 1f, 1f);
						}
					}
					else {
						MineUtil.sendWarning(event.getPlayer(), "You do not have permission to do that here!");
					}
					
					event.setCancelled(true);
				}
				
				return;
			}
		}
		
		// Second pass, reached when the first pass found an overdriver, an assembler or no block
		// at all. The first non-air block must be a device, or the handler ends.
		for (Block block : event.getPlayer().getLineOfSight(cachedTransparent, 4)) {
			if (block.getType().isAir()) {
				continue;
			}
			
			Device device = Device.getDevice(block.getLocation());
			if (device == null) {
				return;
			}
			
			// Overdrivers flip like other blocks and run cleanup afterwards.
			if (device instanceof OverDriver) {
				OverDriver overDriver = (OverDriver) device;
				if (canChangeLinkedFactory(event.getPlayer(), block.getLocation())) {
					Directional directional = (Directional) block.getBlockData();
					directional.setFacing(TUMaths.getOppostieFace(directional.getFacing()));
					block.setBlockData(directional);
					
					event.getPlayer().playSound(event.getPlayer(), Sound.ENTITY_EGG_THROW, 1f, 1f);
					
					overDriver.cleanup();
				}
				else {
					MineUtil.sendWarning(event.getPlayer(), "You do not have permission to do that here!");
				}
				
				event.setCancelled(true);
				return;
			}

			// Sneaking copies the assembler's recipe file name; not sneaking pastes a copied one
			// and refreshes the icon, and permission is checked only for the paste. With nothing
			// copied, the loop moves on to the next block in sight.
			if (device instanceof BasicAssembler) {
				BasicAssembler basic = (BasicAssembler) device;
				if (event.getPlayer().isSneaking()) {
					copiedBasicRecipe.put(event.getPlayer().getUniqueId(), basic.recipeDataFileName);
					event.setCancelled(true);
					MineUtil.sendMessage(event.getPlayer(), "Recipe Copied!");
					return;
				}
				else {
					if (copiedBasicRecipe.containsKey(event.getPlayer().getUniqueId())) {
						event.setCancelled(true);
						if (!canChangeLinkedFactory(event.getPlayer(), block.getLocation())) {
							MineUtil.sendWarning(event.getPlayer(), "You do not have permission to do that here!");
							return;
						}
						basic.recipeDataFileName = copiedBasicRecipe.get(event.getPlayer().getUniqueId());
						basic.iconCleanup();
						MineUtil.sendMessage(event.getPlayer(), "Recipe Pasted!");
						return;
					}
				}
			}
			
			if (device instanceof AdvancedAssembler) {
				AdvancedAssembler advanced = (AdvancedAssembler) device;
				if (event.getPlayer().isSneaking()) {
					copiedAdvancedRecipe.put(event.getPlayer().getUniqueId(), advanced.recipeDataFileName);
					event.setCancelled(true);
					MineUtil.sendMessage(event.getPlayer(), "Recipe Copied!");
					return;
				}
				else {
					if (copiedAdvancedRecipe.containsKey(event.getPlayer().getUniqueId())) {
						event.setCancelled(true);
						if (!canChangeLinkedFactory(event.getPlayer(), block.getLocation())) {
							MineUtil.sendWarning(event.getPlayer(), "You do not have permission to do that here!");
							return;
						}
						advanced.recipeDataFileName = copiedAdvancedRecipe.get(event.getPlayer().getUniqueId());
						advanced.iconCleanup();
						MineUtil.sendMessage(event.getPlayer(), "Recipe Pasted!");
						return;
					}
				}
			}
			
		}
		
		//sort the player's inventory when holding a wire tool (it is the item that moves to the off hand)
		if (MineItems.isWireTool(event.getOffHandItem())) {
			// Reached only when no block or assembler action ended the handler. Sorting merges
			// stacks in slots 9 through 35 at most once per 20 ticks; the swap is not cancelled,
			// so the hands still swap.
			if (!delaySort.contains(event.getPlayer().getUniqueId())) {
				
				delaySort.add(event.getPlayer().getUniqueId());
				
				ArrayList<Integer> targetSlots = new ArrayList<Integer>();
				for (int i = 9; i <= 35; i++) {
					targetSlots.add(i);
				}
				
				MineUtil.sendMessage(event.getPlayer(), "Sorted your inventory!");
				
				MineUtil.mergeItemStacks(event.getPlayer().getInventory(), targetSlots);
				
				Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(MineMain.getPlugin(), new Runnable() {
					@Override
					public void run() {
						delaySort.remove(event.getPlayer().getUniqueId());
					}
				}, 20);

			}
			
		}
		
	}
	
	/**
	 * Dispensers, droppers, observers, repeaters, comparators and any material whose name contains
	 * STAIR can be flipped.
	 */
	private static boolean isFlipable(Material mat) {
		if (mat.equals(Material.DISPENSER) || mat.equals(Material.DROPPER) || mat.equals(Material.OBSERVER)) {
			return true;
		}
		else {
			if (mat.equals(Material.REPEATER) || mat.equals(Material.COMPARATOR)) {
				return true;
			}
			else {
				if (mat.toString().contains("STAIR")) {
					return true;
				}
				return false;
			}
		}
	}
	@EventHandler
	public void onSneak(PlayerToggleSneakEvent event) {

	}
	
	@EventHandler
	public void onMove( PlayerMoveEvent event) {
		
	}
	
	@EventHandler
	public void onCraft(final CraftItemEvent event) {
		
		if (event.isCancelled()) {
			return;
		}
		
		if (!MineMain.useTechnology) {
			return;
		}
		
		// With technology on, a crafted result that has a custom name needs the tech TechTree
		// returns for its color-stripped name; without it the craft is cancelled.
		if (TUMaths.hasName(event.getRecipe().getResult())) {
			String name = ChatColor.stripColor(event.getRecipe().getResult().getItemMeta().getDisplayName());
			String neededTech = TechTree.getNeededTech(name);
			if (neededTech != null) {
				PlayerData pd = PlayerData.getPlayerData(event.getWhoClicked().getUniqueId().toString());
				if (!pd.hasTech(neededTech)) {
					event.getWhoClicked().sendMessage("" + ChatColor.YELLOW + "You need " + neededTech + " in order to craft this!");
					((Player) event.getWhoClicked()).playSound(((Player) event.getWhoClicked()), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 0.5f, 1.0f);
					event.setCancelled(true);
				}
			}
		}
	}

	@EventHandler
	public void onShoot(EntityShootBowEvent event) {
		// Sneaking players with an Auto Bow or Burst Bow fire extra tagged arrows from the first
		// arrow's launch point with its velocity, each costing one arrow from the inventory when
		// one is there. The Auto Bow adds 2 arrows at 5 and 10 ticks; the Burst Bow adds 5 at
		// ticks 1 to 5, each shifted by TUMaths.rollRange(-1, 1) on every axis.
		if (event.getEntity().getType().equals(EntityType.PLAYER)) {
			
			Player player = (Player) event.getEntity();
			Location arrowLoc = event.getProjectile().getLocation();
			Vector velocity = event.getProjectile().getVelocity();
			if (player.isSneaking()) {
				if (MineItems.isCustomBow(player.getInventory().getItemInMainHand(), "Auto Bow")) {
					event.getProjectile().setMetadata("MT Turret", new FixedMetadataValue(MineMain.getPlugin(), "MT Turret"));
					for (int i = 0; i < 2; i++) {
						Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(MineMain.getPlugin(), new Runnable() {
							@Override
							public void run() {
								if (player != null) {
									if (player.isOnline()) {
										if (TUMaths.hasStackAmount(player.getInventory(), new ItemStack(Material.ARROW), 1)) {
											//spawn an arrow
											Arrow arrow = (Arrow) arrowLoc.getWorld().spawnEntity(arrowLoc, EntityType.ARROW);
											arrow.setShooter(event.getEntity());
											arrow.setMetadata("MT Turret", new FixedMetadataValue(MineMain.getPlugin(), "MT Turret"));
											arrow.setVelocity(velocity);
											TUMaths.removeStackAmount(player.getInventory(), new ItemStack(Material.ARROW), 1);
											
											arrow.getWorld().playSound(arrow.getLocation(), Sound.ENTITY_ARROW_SHOOT, 0.5f, 0.8f);
											
										}
									}
								}
							}
						}, (5 * (i + 1)));
					}
					return;
				}
				
				if (MineItems.isCustomBow(player.getInventory().getItemInMainHand(), "Burst Bow")) {
					event.getProjectile().setMetadata("MT Turret", new FixedMetadataValue(MineMain.getPlugin(), "MT Turret"));
					player.getWorld().playSound(player.getLocation(), Sound.ENTITY_ARROW_SHOOT, 0.5f, 0.6f);
					for (int i = 0; i < 5; i++) {
						Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(MineMain.getPlugin(), new Runnable() {
							@Override
							public void run() {
								if (player != null) {
									if (player.isOnline()) {
										if (TUMaths.hasStackAmount(player.getInventory(), new ItemStack(Material.ARROW), 1)) {
											//spawn an arrow
											Location newLoc = arrowLoc.clone().add(new Vector(TUMaths.rollRange(-1, 1), TUMaths.rollRange(-1, 1), TUMaths.rollRange(-1, 1)));
											Arrow arrow = (Arrow) arrowLoc.getWorld().spawnEntity(newLoc, EntityType.ARROW);
											arrow.setShooter(event.getEntity());
											arrow.setMetadata("MT Turret", new FixedMetadataValue(MineMain.getPlugin(), "MT Turret"));
											arrow.setVelocity(velocity);
											TUMaths.removeStackAmount(player.getInventory(), new ItemStack(Material.ARROW), 1);
										}
									}
								}
							}
						}, 1 * (i + 1));
					}
					return;
				}
				
			}
			
			// The Explosive Crossbow turns its bolt into a grenade when a grenade stack can be
			// spent; without one it fires normally.
			if (MineItems.isCustomBow(player.getInventory().getItemInMainHand(), "Explosive Crossbow")) {
				if (TUMaths.hasStackAmount(player.getInventory(), MineItems.getGrenadeStack(), 1)) {
					TUMaths.removeStackAmount(player.getInventory(), MineItems.getGrenadeStack(), 1);
					event.getProjectile().setMetadata("MT-GRENADE", new FixedMetadataValue(MineMain.getPlugin(), true));
					player.getWorld().playSound(player.getLocation(), Sound.ENTITY_BLAZE_SHOOT, 0.5f, 0.6f);
				}
				return;
			}
		
		}
	}
	
	@EventHandler
	public void onConsume(PlayerItemConsumeEvent event) {
		if (event.isCancelled()) {
			return;
		}
		
		// Items whose display name contains Science Pack cannot be consumed.
		if (event.getItem().getItemMeta().hasDisplayName()) {
			if (event.getItem().getItemMeta().getDisplayName().contains("Science Pack")) {
				event.setCancelled(true);
			}
		}
	}
	
	@EventHandler
	public void onTreeGrow(StructureGrowEvent event) {
		if (event.isCancelled()) {
			return;
		}
		
		//reset the cooldown on nearby loggers
		
		for (Device device : Device.getNearbyDevices(event.getLocation(), 12)) {
			if (device instanceof AutoLogger) {
				AutoLogger al = (AutoLogger) device;
				al.resetCooldown();
			}
		}
		
	}
	
	@EventHandler
	public void onBurn(FurnaceBurnEvent event) {
		// Fuel burned in any furnace is logged as -1 on a nearby device. The cached link is used
		// while its device still exists; otherwise the first device within 20 becomes the new
		// link. If no device is found, the furnace goes on a 200-tick search cooldown.
		Location furnaceLoc = event.getBlock().getLocation();
		
		if (furnaceScanCooldown.contains(furnaceLoc)) {
			return;
		}
		
		if (lastFurnaceLink.containsKey(furnaceLoc)) {
			Device device = lastFurnaceLink.get(furnaceLoc);
			
			if (device != null && !device.isRemoved()) {
				device.logItem(event.getFuel(), -1);
				return;
			}
			
		}

		ArrayList<Device> devices = Device.getNearbyDevices(furnaceLoc, 20);
		
		if (devices.size() > 0) {
			Device device = devices.get(0);
			lastFurnaceLink.put(furnaceLoc, device);
			
			device.logItem(event.getFuel(), -1);
		}
		else {
			furnaceScanCooldown.add(furnaceLoc);
			
			Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(MineMain.getPlugin(), new Runnable() {
				@Override
				public void run() {
					furnaceScanCooldown.remove(furnaceLoc);
				}
			}, 200);
		}
	}
	
	@EventHandler
	public void onSmelt(FurnaceSmeltEvent event) {
		
		// Uses the same lookup as onBurn, logging the source as -1 and the result as +1.
		Location furnaceLoc = event.getBlock().getLocation();
		
		if (furnaceScanCooldown.contains(furnaceLoc)) {
			return;
		}

		if (lastFurnaceLink.containsKey(furnaceLoc)) {
			Device device = lastFurnaceLink.get(furnaceLoc);
			
			if (device != null && !device.isRemoved()) {
				device.logItem(event.getSource(), -1);
				device.logItem(event.getResult(), 1);
				return;
			}
		}

		
		ArrayList<Device> devices = Device.getNearbyDevices(furnaceLoc, 20);
		
		if (devices.size() > 0) {
			Device device = devices.get(0);
			lastFurnaceLink.put(furnaceLoc, device);
			device.logItem(event.getSource(), -1);
			device.logItem(event.getResult(), 1);	
		}
		else {
			furnaceScanCooldown.add(furnaceLoc);
			
			Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(MineMain.getPlugin(), new Runnable() {
				@Override
				public void run() {
					furnaceScanCooldown.remove(furnaceLoc);
				}
			}, 200);
		}
		
	}
	
	/**
	 * Repeats duration times with a period of delay ticks. Each run spawns amount particles at
	 * random offsets within plus or minus radius on each axis, 2 blocks above the center. A speed
	 * of -1 means no speed argument is passed, except for the smoke particle, which always gets
	 * one.
	 */
	public static void spawnRandomParticles(Location center, int radius, Particle particle, int amount, long delay, int duration, double speed) {
		new BukkitRunnable() {
            private int ticks = 0;
            private Random random = new Random();

            @Override
            public void run() {
                if (ticks >= duration) {
                    cancel();
                    return;
                }

                World world = center.getWorld();
                if (world == null) {
                    cancel();
                    return;
                }

                for (int i = 0; i < amount; i++) {
                    // Generate random offsets for particle location
                    double offsetX = (random.nextDouble() * 2 - 1) * radius;
                    double offsetY = (random.nextDouble() * 2 - 1) * radius;
                    double offsetZ = (random.nextDouble() * 2 - 1) * radius;

                    Location particleLocation = center.clone().add(offsetX, offsetY + 2, offsetZ);

                    if (particle.equals(MineMain.version.getSmokeParticle()) || speed != -1) {
                    	world.spawnParticle(particle, particleLocation, 1, 0, 0, 0, speed);
                    }
                    else {
                    	world.spawnParticle(particle, particleLocation, 1);
                    }
                }

                ticks++;
            }
        }.runTaskTimer(MineMain.getPlugin(), 0, delay);
	}
	
	@EventHandler
	public void onSecondPlayerNearby(ServerTimeUpdate event) {
		// Rebuilds the player snapshot from scratch, so the OPT lookups see who was online, and
		// where, at the last update.
		players.clear();
		currentPlayers.clear();
		for (Player player : Bukkit.getOnlinePlayers()) {
			players.put(player, player.getLocation());
			currentPlayers.add(player);
		}
	}
	
	/**
	 * True when any snapshot player in the same world is within 3D Manhattan range of the target;
	 * the world is read from the player now and the location from the snapshot. A target with no
	 * world gives false.
	 */
	public static boolean isPlayerNearbyOPT(Location targetLoc, double range) {
        World world = targetLoc.getWorld();

        if (world == null) {
            return false;
        }

        for (Player player : currentPlayers) {
            if (player.getWorld().equals(world)) {
                if (TUMaths.getManhattanDistance(players.get(player), targetLoc) <= range) {
                    return true;
                }
            }
        }

        return false;
    }
	
	/**
	 * The same test, using only X and Z.
	 */
	public static boolean isPlayerNearby2DOPT(Location targetLoc, double range) {
        World world = targetLoc.getWorld();

        if (world == null) {
            return false;
        }

        for (Player player : currentPlayers) {
            if (player.getWorld().equals(world)) {
                if (TUMaths.get2DManhattanDistance(players.get(player), targetLoc) <= range) {
                    return true;
                }
            }
        }

        return false;
    }
	
	@EventHandler
	public void onJoin2(PlayerJoinEvent event) {
		// Joining blocks hopper searches near the join spot for 20 ticks; onQuit does the same for
		// the spot where a player leaves.
		Location loc = event.getPlayer().getLocation();
		hopperBlockedLocations.add(loc);
		Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(MineMain.getPlugin(), new Runnable() {
			public void run() {
				hopperBlockedLocations.remove(loc);
			}
		}, 20);
	}
	
	@EventHandler
	public void onQuit(PlayerQuitEvent event) {
		Location loc = event.getPlayer().getLocation();
		hopperBlockedLocations.add(loc);
		Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(MineMain.getPlugin(), new Runnable() {
			public void run() {
				hopperBlockedLocations.remove(loc);
			}
		}, 20);
	}
	
	@EventHandler
	public void onHopper(HopperInventorySearchEvent event) {
		Location blockLoc = event.getBlock().getLocation();
		
		// A hopper near a recent join or quit location finds no inventory to move items from or
		// to.
		for (Location loc : hopperBlockedLocations) {
			if (TUMaths.isLocationNearby(blockLoc, loc, MineMain.chunkViewDistance)) {
				event.setInventory(null);
				return;
			}
		}
	}
	
}
