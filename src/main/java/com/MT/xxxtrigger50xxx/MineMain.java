/*
 * Enables and shuts down the plugin and keeps its global settings in public static fields that
 * other classes read directly. onEnable checks the server version, hooks an economy provider and
 * clamps a view distance. It then copies config values into the statics, registers listeners and
 * the mt command, and loads saved data. After that it registers devices, the tech tree and the
 * guide menus, and it checks for other plugins last. initConfig maps config keys to fields and
 * reloads the file first, so it can be rerun; it also parses the per-world biter rules into lookup
 * maps. onDisable saves data and releases chunk tickets, nests and rocket entities.
 */
package com.MT.xxxtrigger50xxx;

import com.MT.VersionControl.MTVersion;
import com.MT.triggersUtility.CommentedConfiguration;
import com.MT.triggersUtility.Events.TUEvents;
import com.MT.triggersUtility.Saveable;
import com.MT.triggersUtility.TUInterface.TUInventory;
import com.MT.triggersUtility.TUMaths;
import com.MT.triggersUtility.UpdateChecker;
import com.MT.xxxtrigger50xxx.Devices.Defense.ArtilleryDevice;
import com.MT.xxxtrigger50xxx.Devices.Defense.MobBlocker;
import com.MT.xxxtrigger50xxx.Devices.Generators.Centrifuge;
import com.MT.xxxtrigger50xxx.Devices.Generators.GeothermalGenerator;
import com.MT.xxxtrigger50xxx.Devices.Generators.HeatExchanger;
import com.MT.xxxtrigger50xxx.Devices.Generators.HeavySteamGenerator;
import com.MT.xxxtrigger50xxx.Devices.Generators.NuclearReactor;
import com.MT.xxxtrigger50xxx.Devices.Generators.TidalGenerator;
import com.MT.xxxtrigger50xxx.Devices.Generators.WindTurbine;
import com.MT.xxxtrigger50xxx.Devices.PowerSubstation;
import com.MT.xxxtrigger50xxx.Devices.Transport.RocketSilo;
import com.MT.xxxtrigger50xxx.Devices.Utility.ChunkLoader;
import com.MT.xxxtrigger50xxx.Devices.Utility.PowerMeter;
import com.MT.xxxtrigger50xxx.Devices.Utility.PowerProvider;
import com.MT.xxxtrigger50xxx.Devices.Utility.PowerReceiver;
import com.MT.xxxtrigger50xxx.Devices.Utility.PowerTransmitter;
import com.MT.xxxtrigger50xxx.Devices.Utility.RedstoneEmitter;
import com.MT.xxxtrigger50xxx.Guide.GuideMenu;
import com.MT.xxxtrigger50xxx.Guide.ItemMenu;
import com.MT.xxxtrigger50xxx.Guide.MinetorioTables;
import com.MT.xxxtrigger50xxx.PluginSupport.ClearLaggSupport;
import com.MT.xxxtrigger50xxx.PluginSupport.TownySupport;
import com.MT.xxxtrigger50xxx.Pollution.PollutionListener;
import com.MT.xxxtrigger50xxx.Recipes.MineRecipes;
import com.MT.xxxtrigger50xxx.Technology.TechTree;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Bukkit calls onEnable and onDisable on this instance, but nearly all state is static, so every
 * class sees the same values without holding a reference to the plugin.
 */
public class MineMain extends JavaPlugin{
	/**
	 * While this is true, initConfig forces useTechnology to false, whatever the config says.
	 */
	public static boolean isFree=true;  
	public static boolean placePerms=false;
	public static String denyString="";
	/**
	 * Stays null until onEnable builds it with a null argument.
	 */
	public static PowerGrid freePower=null;
	public static MTVersion version;
	public static boolean powerSystem=false;	//use power system
	public static boolean useCloudCoverage=true;
	public static boolean allowSpeedChanges=true;
	public static double pickaxeDMG=1;
	public static double techScale=1;
	public static double richnessScale=1;
	public static double vmDropScaling=1;
	public static int butcherAmount=6;
	public static int virtualMiningSpacing=16;
	public static boolean useTechnology=true;
	/**
	 * The default here does not decide anything, because initConfig overwrites it from the config
	 * before onEnable reads it for the update check.
	 */
	public static boolean disableVersionChecking=true;
	public static boolean allowRecipeUpdates=true;
	public static boolean resourceZoneCreation=true;
	public static boolean debugMode=false;
	public static boolean virtualMiningWarmpUp=false;
	public static boolean usingRoseStacker=false;
	public static ArrayList<String> disabledResourceChunks=new ArrayList<>();

	/**
	 * These values are defaults only; initConfig replaces each of them from its own config key.
	 */
	public static int closeDistance=8,nearDistance=16,farDistance=32,distantDistance=64,beltDistance=64;
	/**
	 * Measured in blocks and set in onEnable from the server view distance, clamped to between 48
	 * and 224.
	 */
	public static int chunkViewDistance=0;
	public static int maxChunkLoaderRadius=0;
	public static StoryTeller storyteller=null;
	/**
	 * Set to true only by the update-check callback, when the published version number is higher
	 * than the running one.
	 */
	public static boolean outOfDate=false;
	public void onEnable(){
		String ver=Bukkit.getServer().getVersion();
		// This is a plain substring test, so any server version string that contains 1.21 passes,
		// for example one ending in 1.21.4.
		if(!ver.contains("1.21")){
			if(!getConfig().getBoolean("Bypass Version Enforcement")){
				TUMaths.dm(ChatColor.GOLD+"["+"Minetorio] "+ChatColor.RED+"This version will only work on 1.21+, older versions are not supported! Disabling Plugin!");
				// Writes config.yml before disabling, so the file exists on disk even on a server
				// where the plugin refuses to run.
				registerConfig();
				Bukkit.getPluginManager().disablePlugin(this);
				return;
			}
			TUMaths.dm(ChatColor.GOLD+"["+"Minetorio] "+ChatColor.RED+"Version bypass used, however keep in mind that the plugin will have many issues, your on your own when you do this, do not report bugs if this is showing!");
		}
		MTVersion.determineVersion();
		if(!version.isRecent())
			TUMaths.dm(ChatColor.GOLD+"["+"Minetorio] "+ChatColor.YELLOW+"Version control activated. Some devices will have material replaced.");
		else
			TUMaths.dm(ChatColor.GOLD+"["+"Minetorio] "+ChatColor.WHITE+"Using Version " + ver);
		setupEconomy();
		//Determine ViewDistance
		chunkViewDistance=Bukkit.getServer().getViewDistance()*16-16;
		if(chunkViewDistance>(14*16))
			chunkViewDistance=(14*16);
		if(chunkViewDistance<(3*16))
			chunkViewDistance=(3*16);
		freePower=new PowerGrid(null);
		// The config file must be written and merged with the jar defaults before initConfig reads
		// any key from it.
		registerConfig();
		initConfig();
		registerEvents();
		this.getCommand("mt").setExecutor(new MineCommand());
		this.getCommand("mt").setTabCompleter(new CommandTabCompleter());
		// Saveable needs the plugin reference before loadAll reads the save files.
		Saveable.plugin=this;
		//Load all the save files
		Saveable.loadAll();
		// Adds the default device recipes only when the config asks for them.
		if(getPlugin().getConfig().getBoolean("Populate Default Recipes"))
			MineRecipes.addDefaultDeviceRecipes();
		//Set up story Master
		storyteller=new StoryTeller();
		addDevices();
		TechTree.populateTechTree();
		ItemMenu.populateItemCategorys();
		GuideMenu.populateGuideCategorys();
		MetricsHandler.addMetrics();
		//Check versions for optional updates 
		if(!disableVersionChecking)
			new UpdateChecker(this, 112737).getVersion(version ->{
				// A leading v or V is removed before parsing, so v1.5 becomes 1.5; with a running
				// version of 1.4, 1.4 < 1.5 and the update message is logged.
				double vNumber=Double.valueOf(version.replace("v", "").replace("V", ""));
				String serversVersion="V"+this.getDescription().getVersion();
				double sNumber=Double.valueOf(this.getDescription().getVersion());
				if(sNumber<vNumber){
					TUMaths.dm(ChatColor.GOLD+"["+"Minetorio] "+ChatColor.YELLOW+"Update detected! Your running version "+ChatColor.RED+serversVersion+ChatColor.YELLOW+" and the current version is "+ChatColor.GREEN+version);
					outOfDate=true;
				}
			});
		//Enable table devices
		MinetorioTables.enableTables();
		//Check for other plugins
		usingRoseStacker=Bukkit.getPluginManager().isPluginEnabled("RoseStacker");
		usingLiteFarms=Bukkit.getPluginManager().isPluginEnabled("LiteFarm");
		usingEliteMobs=Bukkit.getPluginManager().isPluginEnabled("EliteMobs");
		usingGriefPrevention=Bukkit.getPluginManager().isPluginEnabled("GriefPrevention");
		usingWorldGuard=Bukkit.getPluginManager().isPluginEnabled("WorldGuard");
	}
	public static boolean usingLiteFarms=false,usingEliteMobs=false;
	public static boolean usingGriefPrevention=false,usingWorldGuard=false;
	/**
	 * Saving runs first, while the device data is still intact, and the cleanup steps follow.
	 */
	public void onDisable(){
		Saveable.saveAll();
		// Dropping this plugin's chunk tickets in every world lets the chunks it kept loaded
		// unload normally.
		for(World world:Bukkit.getWorlds())
			//Remove plugin chunks
			world.removePluginChunkTickets(this);
		//Clear all the nests fill stuff
		PollutionListener.doAllNestRemovals();
		RocketSilo.removeAllTravelingRocketEntities();
	}
	/**
	 * Registers the shared utility listeners and the plugin's own listeners at once, and the
	 * optional support listeners only when the other plugin is present.
	 */
	public void registerEvents(){
		PluginManager pm=this.getServer().getPluginManager();
		pm.registerEvents(new TUEvents(), this);
		pm.registerEvents(new TUInventory(), this);
		pm.registerEvents(new MinetorioListener(), this);
		pm.registerEvents(new PollutionListener(), this);
		// The support listener is registered only if the named plugin is installed when this
		// method runs.
		if(this.getServer().getPluginManager().getPlugin("ClearLag")!=null)
			pm.registerEvents(new ClearLaggSupport(), this);
		this.getServer().getPluginManager().getPlugin("LiteFarm");
		//Force the towny to provide support
		Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(getPlugin(), new Runnable(){
			@Override
			public void run(){
				if(MineMain.this.getServer().getPluginManager().getPlugin("Towny")!=null){
					pm.registerEvents(new TownySupport(), MineMain.this);
					TownySupport.usingTowny=true;
				}
			}
		},20);
	}

	/**
	 * Creates config.yml from the jar copy if it is missing, then merges the bundled defaults into
	 * the existing file through CommentedConfiguration.
	 */
	private void registerConfig(){
		File file=new File(getDataFolder(),"config.yml");
		if (!file.exists())
			saveDefaultConfig();
		CommentedConfiguration config=CommentedConfiguration.loadConfiguration(file);
		// Look for defaults in the jar
		try {
			// Any failure is only printed, so enabling goes on with whatever the file already
			// holds.
			config.syncWithConfig(file,this.getResource("config.yml"));
		} catch (Exception error) {
			error.printStackTrace();
		}
	}
	private static Plugin cachePlugin=null;
	/**
	 * Looks the plugin up by name once and caches it; if the lookup returns null, nothing is
	 * cached and the next call tries again.
	 */
	public static Plugin getPlugin() {
		if(null!=cachePlugin)
			return cachePlugin;
		Plugin plugin=Bukkit.getServer().getPluginManager().getPlugin("Minetorio");
		cachePlugin=plugin;
		return plugin;	
	}
	/**
	 * Returns false and leaves econ null when the economy library is absent or no provider is
	 * registered; onEnable ignores the result, so callers of getEconomy must handle null.
	 */
	private boolean setupEconomy() {
        if (getServer().getPluginManager().getPlugin("Vault") == null)
            return false;
        RegisteredServiceProvider<Economy> rsp=getServer().getServicesManager().getRegistration(Economy.class);
        if (rsp == null)
            return false;
        econ=rsp.getProvider();
        if(econ!=null)
        	return true;
        return false;
    }
	/**
	 * Filled in only by setupEconomy, and left null when no economy provider is found.
	 */
	private static net.milkbowl.vault.economy.Economy econ=null;
	
	public static net.milkbowl.vault.economy.Economy getEconomy(){
		return econ;
	}
	public static boolean usingPowerSystem(){
		return powerSystem;
	}
	/*
	 * Extra Settings from Configuration
	 */
	
	public static String getBanner(){
		return ChatColor.GOLD+"["+"Minetorio] ";
	}
	public static boolean useMoverCaching=false;
	public static double dissapationMP=1,pollmovePCT=0.12,pollutionMP=1,biterPriceMP=1,nestGenChance=1,nestGenDiminish=0.5;
	/**
	 * The wave defaults multiply out to 1800 and 300, and initConfig replaces both.
	 */
	public static int nestSpawnTimer=300,nestSpawnFactor=50,defenderBiters=10,attackBitersMax=20,attackGatherTime=600,nestExpansionPrice=5000,nestGeneMaxSize=3,evoAmount=1000,cloudYLevel=196,rzSpacing=128,waveAttackInterval=30*60,waveAttackVariance=5*60;
	public static boolean attackOnlyOnline=false;
	public static boolean generateNestsOnCreate=false,stuntPlants=true,stuntAnimals=true,usePollution=true,useBiters=false,useWaveAttacks=false,useBiterAttacks=true,townyPreventBiterRemoval=true,allowTrainTeleports=true,usePeriodicSaving=true,devicesDisableOffline=true,requireLoadedChunks=false,autocrafterDisableCustomCrafts=false,deleteRZonEmpty=false,victoryNests=true,disableDeepDrillsUnloaded=false,regenZones=false;
	public static double regenZoneAmount=.001;
	/**
	 * initConfig replaces each of these lists with a new list, except disabledBiterWorlds, which
	 * it clears and refills.
	 */
	public static ArrayList<String> worldInfo=new ArrayList<>(),disabledBiterWorlds=new ArrayList<>(),defaultTech=new ArrayList<>(),disabledWorlds=new ArrayList<>(),autoCrafterPermissions=new ArrayList<>(),assemblerPermissions=new ArrayList<>();
	//Ex: nobiters/world,x,y,z/range or disable/world
	public static HashMap<String,ArrayList<Location>> noBiterZones=new HashMap<>();
	/**
	 * Maps each zone centre, the same Location object stored in noBiterZones, to its range.
	 */
	public static HashMap<Location,Integer> noBiterZonesRange=new HashMap<>();
	/**
	 * Maps the part of each Permission Masking entry before the colon to the part after it.
	 */
	public static HashMap<String,String> builtPermissionMask=new HashMap<>();
	public static int miningMaxDepth=128,miningMode=1;
	public static String permissionMask="Permission Locked";
	/**
	 * Rereads config.yml from disk first, so calling this again picks up edits to the file; it
	 * needs getPlugin to resolve, because every value comes through it.
	 */
	public static void initConfig(){
		getPlugin().reloadConfig();
		MineMain.maxChunkLoaderRadius=getPlugin().getConfig().getInt("Max Chunk Loader Radius");
		MineMain.regenZones=getPlugin().getConfig().getBoolean("Resource Zone Regeneration");
		MineMain.regenZoneAmount=getPlugin().getConfig().getDouble("Resource Zone Regeneration Amount");
		MineMain.useMoverCaching=getPlugin().getConfig().getBoolean("Use Mover Caching");
		MineMain.disableDeepDrillsUnloaded=getPlugin().getConfig().getBoolean("Disable Deep Drills When Unloaded");
		MineMain.miningMaxDepth=getPlugin().getConfig().getInt("Max Auto Miner Depth");
		MineMain.miningMode=getPlugin().getConfig().getInt("Miner Mode");
		MineMain.powerSystem=getPlugin().getConfig().getBoolean("Use Power System");
		MineMain.placePerms=getPlugin().getConfig().getBoolean("Use Place Permissions");
		MineMain.denyString=getPlugin().getConfig().getString("Place Deny Message");
		MineMain.pickaxeDMG=getPlugin().getConfig().getDouble("Pickaxe Damage Amount");
		MineMain.useCloudCoverage=getPlugin().getConfig().getBoolean("Use Cloud Coverage");
		MineMain.butcherAmount=getPlugin().getConfig().getInt("Auto Butcher Amount");
		MineMain.allowSpeedChanges=getPlugin().getConfig().getBoolean("Allow Speed Changes");
		MineMain.useTechnology=getPlugin().getConfig().getBoolean("Use Technology Progression");
		// isFree takes priority over the config value read on the line before.
		if(isFree)useTechnology=false;
		MineMain.usePeriodicSaving=getPlugin().getConfig().getBoolean("Use Periodic Device Saving");
		MineMain.techScale=getPlugin().getConfig().getDouble("Technology Price Scale");
		MineMain.allowRecipeUpdates=getPlugin().getConfig().getBoolean("Allow Recipe Updates");
		// Copying the list gives these statics their own lists, apart from the one the config
		// returned.
		MineMain.disabledResourceChunks=new ArrayList<>(getPlugin().getConfig().getStringList("Disabled Resource Chunks"));
		MineMain.richnessScale=getPlugin().getConfig().getDouble("Resource Chunk Multiplier");
		MineMain.resourceZoneCreation=getPlugin().getConfig().getBoolean("Resource Zone Creation");
		MineMain.disableVersionChecking=getPlugin().getConfig().getBoolean("Disable Version Checking");
		MineMain.virtualMiningWarmpUp=getPlugin().getConfig().getBoolean("Virtual Mining Warmup");
		MineMain.autocrafterDisableCustomCrafts=getPlugin().getConfig().getBoolean("Autocrafter Disable Custom Items");
		MineMain.deleteRZonEmpty=getPlugin().getConfig().getBoolean("Resource Zone Empty Deletion");
		MineMain.debugMode=getPlugin().getConfig().getBoolean("Debug Mode");
		MineMain.virtualMiningSpacing=getPlugin().getConfig().getInt("Virtual Mining Spacing");
		MineMain.vmDropScaling=getPlugin().getConfig().getDouble("Virtual Mining Drop Scaling");
		MineMain.closeDistance=getPlugin().getConfig().getInt("Close Distance");
		MineMain.nearDistance=getPlugin().getConfig().getInt("Near Distance");
		MineMain.farDistance=getPlugin().getConfig().getInt("Far Distance");
		MineMain.distantDistance=getPlugin().getConfig().getInt("Distant Distance");
		MineMain.beltDistance=getPlugin().getConfig().getInt("Belt Item Distance");
		MineMain.rzSpacing=getPlugin().getConfig().getInt("Resource Zone Spacing");
		MineMain.usePollution=getPlugin().getConfig().getBoolean("Use Pollution");
		MineMain.useBiters=getPlugin().getConfig().getBoolean("Use Biters");
		MineMain.useBiterAttacks=getPlugin().getConfig().getBoolean("Use Biter Attacks");
		MineMain.victoryNests=getPlugin().getConfig().getBoolean("Biter Victory Nests");
		MineMain.dissapationMP=getPlugin().getConfig().getDouble("Dissapation Multiplier");
		MineMain.pollutionMP=getPlugin().getConfig().getDouble("Pollution Multiplier");
		MineMain.nestSpawnTimer=getPlugin().getConfig().getInt("Nest Spawn Timer");
		MineMain.nestSpawnFactor=getPlugin().getConfig().getInt("Nest Spawn Chance Factor");
		MineMain.stuntPlants=getPlugin().getConfig().getBoolean("Plant Growth Stunting");
		MineMain.stuntAnimals=getPlugin().getConfig().getBoolean("Animal Spawn Canceling");
		MineMain.biterPriceMP=getPlugin().getConfig().getDouble("Biter Price Multiplier");
		MineMain.defenderBiters=getPlugin().getConfig().getInt("Nest Defender Biters");
		MineMain.attackBitersMax=getPlugin().getConfig().getInt("Attack Biters");
		MineMain.attackGatherTime=getPlugin().getConfig().getInt("Attack Gather Time");
		MineMain.nestExpansionPrice=getPlugin().getConfig().getInt("Nest Expansion Price");
		MineMain.attackOnlyOnline=getPlugin().getConfig().getBoolean("Attack Only Online");
		MineMain.generateNestsOnCreate=getPlugin().getConfig().getBoolean("Generate Nests In SuperChunks");
		MineMain.nestGenChance=getPlugin().getConfig().getDouble("Nest Generate Chance");
		MineMain.nestGenDiminish=getPlugin().getConfig().getDouble("Nest Cluster Diminish Chance");
		MineMain.nestGeneMaxSize=getPlugin().getConfig().getInt("Nest Max Cluster Size");
		MineMain.evoAmount=getPlugin().getConfig().getInt("Evolution Amount Percentage");
		MineMain.worldInfo=new ArrayList<>(getPlugin().getConfig().getStringList("World Biter Specifics"));
		MineMain.defaultTech=new ArrayList<>(getPlugin().getConfig().getStringList("Default Technology"));
		MineMain.cloudYLevel=getPlugin().getConfig().getInt("Solar Panel Cloud Level");
		MineMain.townyPreventBiterRemoval=getPlugin().getConfig().getBoolean("Towny Prevent Biter Removal");
		MineMain.allowTrainTeleports=getPlugin().getConfig().getBoolean("Allow Train Catching");
		MineMain.devicesDisableOffline=getPlugin().getConfig().getBoolean("Disable Devices When Offline");
		MineMain.requireLoadedChunks=getPlugin().getConfig().getBoolean("Require Loaded Chunks");
		MineMain.disabledWorlds=new ArrayList<>(getPlugin().getConfig().getStringList("Disabled Worlds"));
		MineMain.autoCrafterPermissions=new ArrayList<>(getPlugin().getConfig().getStringList("Device Autocrafting Permissions"));
		MineMain.assemblerPermissions=new ArrayList<>(getPlugin().getConfig().getStringList("Assembler Autocrafting Permissions"));
		MineMain.useWaveAttacks=getPlugin().getConfig().getBoolean("Use Wave Defense");
		MineMain.waveAttackInterval=getPlugin().getConfig().getInt("Wave Interval");
		MineMain.waveAttackVariance=getPlugin().getConfig().getInt("Interval Variance");
		MineMain.permissionMask=getPlugin().getConfig().getString("Permission Mask");
		// Each entry must contain a colon, otherwise index 1 does not exist and the lookup throws;
		// only the first two colon-separated parts are used.
		for(String mask:getPlugin().getConfig().getStringList("Permission Masking"))
			builtPermissionMask.put(mask.split(":")[0], mask.split(":")[1]);
		// Both collections are emptied before they are rebuilt, so a reload does not stack
		// duplicates.
		disabledBiterWorlds.clear();
		noBiterZones.clear();
		// An entry like nobiters/world,10,64,-5/32 splits into the zone type, world,10,64,-5 and
		// the range 32, giving a zone centred at 10,64,-5 with range 32; an entry like
		// disable/world_nether only adds the world name; other prefixes are ignored.
		for(String info:worldInfo){
			String[] sSPlit=info.split("/");
			if(sSPlit[0].equals("disable"))
				disabledBiterWorlds.add(sSPlit[1]);
			if(sSPlit[0].equals("nobiters")){
				String locSTR=sSPlit[1];
				String worldName=locSTR.split(",")[0];
				// The world key gets its list before the world is checked, so a world that is not
				// loaded still ends up with an empty list.
				if(!noBiterZones.containsKey(worldName))
					noBiterZones.put(worldName, new ArrayList<>());
				int x=Integer.valueOf(locSTR.split(",")[1]);
				int y=Integer.valueOf(locSTR.split(",")[2]);
				int z=Integer.valueOf(locSTR.split(",")[3]);
				// Zones in worlds that are not loaded when this runs are skipped, and no range is
				// stored for them.
				World world=Bukkit.getWorld(worldName);
				if(world!=null){
					Location loc=new Location(world,x,y,z);
					noBiterZones.get(worldName).add(loc);
					noBiterZonesRange.put(loc, Integer.valueOf(sSPlit[2]));
				}
			}
		}
	}
	/**
	 * Calls addDevice on each device class in a fixed order; onEnable runs this after the save
	 * data and the storyteller are set up and before the tech tree is populated.
	 */
	public static void addDevices(){
		TidalGenerator.addDevice();
		GeothermalGenerator.addDevice();
		WindTurbine.addDevice();
		RedstoneEmitter.addDevice();
		PowerTransmitter.addDevice();
		PowerReceiver.addDevice();
		PowerMeter.addDevice();
		PowerSubstation.addDevice();
		NuclearReactor.addDevice();
		HeatExchanger.addDevice();
		HeavySteamGenerator.addDevice();
		Centrifuge.addDevice();
		RocketSilo.addDevice();
		MobBlocker.addDevice();
		ArtilleryDevice.addDevice();
		PowerProvider.addDevice();
		ChunkLoader.addDevice();
	}
}
