/*
 * Runs a rocket launch pad device that players stock with Rocket Parts and Rocket Fuel. A left
 * click on the info item summons a rocket built from tagged block displays on the 5x5 pad above
 * the device. Each later action call checks four things: a player within 32 blocks, an expired
 * cooldown, a powered adjacent redstone wire and a full checklist. When all hold, it takes 100 of
 * each input and hands the displays to launchRocket. That call schedules the ascent, the smoke and
 * flame effects, 30 rounds of heat damage and the cooking of pad blocks. Once the displays are
 * removed it banks 50 packs, and action then outputs them one at a time through the shared
 * storedSpacePacks counter.
 */
package com.MT.xxxtrigger50xxx.Devices.Transport;

import com.MT.triggersUtility.TUItems;
import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.Guide.ItemMenu;
import com.MT.xxxtrigger50xxx.MineItems;
import com.MT.xxxtrigger50xxx.MineMain;
import com.MT.xxxtrigger50xxx.MineUtil;
import com.MT.xxxtrigger50xxx.MinetorioListener;
import com.MT.xxxtrigger50xxx.Recipes.RecipeData;
import com.MT.xxxtrigger50xxx.Technology.TechTree;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.type.RedstoneWire;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.BlockDisplay;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.RecipeChoice;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

/**
 * Devices go through the Device base class; this one adds launch state on top: rocketSpawned,
 * cooldown and storedSpacePacks.
 */
public class RocketSilo extends Device {
	private static final long serialVersionUID = -3929419111254171315L;
	/**
	 * One value serves as the device name, the key in MinetorioListener.deviceClasses and the name
	 * passed to the tech tree lore.
	 */
	private static  String classSpacedNamed = "Rocket Silo";
	/**
	 * The device draws no power and uses an action timer of 1. Crowding is enabled with distance
	 * 10; onUIClick reads the result through getLastCrowding and refuses to spawn a rocket while
	 * it is above zero.
	 */
	public RocketSilo(Location loc) {
		super(loc);
		setMaterial("SMITHING_TABLE");
		this.deviceName = classSpacedNamed;
		setActionTimer(1);
		setOpenable(true);			
		setStoreForm(true);
		setIdlePower(0);
		setActionPower(0);
		setUseUI(true);
		useAutoSlots();
		
		this.crowdingDistance = 10;
		setDeviceCrowding(true);
	}
	

	/**
	 * These lines are the item lore shown for the device stack; the pad rules they state match
	 * hasFoundation and hasClearence.
	 */
	@Override
	public ArrayList<String> stackDescription(){
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Sends rockets into space!");
		lore.add("- Requires a 5x5 launch pad of solid blocks.");	
		lore.add("- Launch pad must be directly above the device.");	
		return lore;
	}


	
	@Override
	public void updateUI() {
		useAutoUI();
		ItemStack infoStack = TUItems.createItem(Material.REDSTONE_LAMP, MineItems.whiteBold() + "Device Information", new ArrayList<String>());
		ArrayList<String> lore = new ArrayList<String>();

		
		// Each readiness check is evaluated once, and the results drive both the checklist icons
		// and the hint text below.
		boolean solid = isReady("Solid");
		boolean clear = isReady("Clear");
		boolean parts = isReady("Parts");
		boolean fuel = isReady("Fuel");
		
		// The stored count is shown only while packs are still waiting for output.
		if(storedSpacePacks > 0) {
			lore.add(" "); 
			lore.add("  " +  MineItems.whiteBold() + "Stored Science Packs: " + this.storedSpacePacks);
		}
		
		lore.add(" ");
		lore.add("  " + MineItems.whiteBold() + "Launch Checklist");
		lore.add("   " + getIcon(solid) + " Launch Pad Solid");
		lore.add("   " + getIcon(clear) + " Launch Pad Clear");
		lore.add("   " + getIcon(parts) + " Rocket Parts Ready");
		lore.add("   " + getIcon(fuel)  + " Rocket Fuel Ready");
		lore.add("   " + getIcon(rocketSpawned)  + " Rocket Spawned");
		
		lore.add(" ");
		lore.add("  " +  MineItems.whiteBold() + "Launch Diagnostics");	
		

		
		// Both counters are colored the same way: 0 is red, 1 to 99 is yellow, 100 or more is
		// green. For example, 150 parts shows green as 150/100.
		int rockets = getRocketParts();
		ChatColor color = ChatColor.YELLOW;
		if(rockets == 0) color = ChatColor.RED;
		if(rockets >= 100) color = ChatColor.GREEN;
		lore.add(MineUtil.colon(ChatColor.WHITE + "   Rocket Parts", color + "" +  rockets + "/100"));		
		
		int fuelParts = getRocketFuel();
		color = ChatColor.YELLOW;
		if(fuelParts == 0) color = ChatColor.RED;
		if(fuelParts >= 100) color = ChatColor.GREEN;
		lore.add(MineUtil.colon(ChatColor.WHITE + "   Rocket Fuel", color + "" +  fuelParts + "/100"));		
		
		// A positive crowding value means another silo is inside the 10-block crowding distance.
		if(getLastCrowding() > 0) {		
			for(String str : MineUtil.wrapText( "Rocket Silo has another Rocket Silo nearby, all other silos must be 10 blocks away!", 45, ChatColor.YELLOW)) lore.add(ChatColor.YELLOW + "   " + str); lore.add(" ");
		
		}
		
		if(!hasFoundation()) {		
			for(String str : MineUtil.wrapText( "A launch pad requires a 5x5 of solid blocks directly above this device.", 45, ChatColor.YELLOW)) lore.add(ChatColor.YELLOW + "   " + str); lore.add(" ");
		}
		
		
		
		if(cooldown > 0) {		
			for(String str : MineUtil.wrapText( "Must wait " + cooldown + "s to launch another rocket, launch pad needs to cool off!", 45, ChatColor.YELLOW)) lore.add(ChatColor.YELLOW + "   " + str); lore.add(" ");
		}
		
		// This flag tracks whether the clearance warning already ended with a blank line, so the
		// next section does not add a second one.
		boolean lastSpace = false;
		if(!hasClearence()) {		
			for(String str : MineUtil.wrapText( "A launch pad must have no blocks above any of its launch pad blocks! (5x5 Pad)", 45, ChatColor.YELLOW)) lore.add(ChatColor.YELLOW + "   " + str); lore.add(" ");
			lastSpace = true;
		}
		
		
		// Spawn hints appear only before a rocket exists. The click prompt appears only when all
		// four checks pass.
		if(!rocketSpawned) {
			if(!lastSpace)
			lore.add(" ");
			if(!solid || !clear || !parts || !fuel) {
				for(String str : MineUtil.wrapText( "Once all other checklist items are complete a rocket can be spawned by left clicking this item.", 45, ChatColor.YELLOW)) lore.add(ChatColor.YELLOW + "   " + str); 
			}
			else {
				lore.add(ChatColor.YELLOW + "   -> Click to spawn rocket.");
			}
		}
		
		// The launch instructions appear only when every condition that action checks before
		// launching is already met, apart from the nearby player and the redstone signal.
		if(solid && clear && parts && fuel && rocketSpawned && cooldown <= 0) {
			lore.add(" ");
			lore.add(MineItems.yellowBold() + "  Awaiting redstone launch signal, power an adjacent redstone wire."); 
			lore.add(MineItems.yellowBold() + "  Caution when launching rocket! It will damage nearby entities!"); 
			lore.add(MineItems.yellowBold() + "  Launch pad will damage entities near it for 30 seconds from the heat!"); 
		}

		TUItems.addLore(infoStack, lore);
		// Custom model data 9525 is set on the info item.
		infoStack = TUItems.setModelData(infoStack, 9525);
		 
		// The slot must stay 13 so that the click handler in onUIClick still finds this item.
		inv.setItem(13,infoStack);
	}

	private String getIcon(boolean ready) {
		if(!ready) return MineItems.xMark;
		return MineItems.checkMark;
	}
	
	/**
	 * Readiness is looked up by a fixed string key. Any key other than these four returns false.
	 * Parts and fuel are totals summed across all input stacks, so stacks of 64 and 36 together
	 * make 100 and pass.
	 */
	private boolean isReady(String what) {
		if(what.equals("Solid")) {
			return hasFoundation();
		}
		if(what.equals("Clear")) {
			return hasClearence();
		}	
		if(what.equals("Parts")) {
			if(getRocketParts() >= 100) return true;
			return false;
		}	
		if(what.equals("Fuel")) {
			if(getRocketFuel() >= 100) return true;
			return false;
		}	
		return false;
	}
	
	@Override
	public void visualUpdate(boolean nearbyPlayer) {
		
	}
	
	@Override
	public void action() {
		if(getGrid() != null) {	
			
			// One pack goes into the output slot per call, and only when an output slot exists (-1
			// means none). Fifty stored packs therefore take fifty calls to deliver.
			if(this.storedSpacePacks > 0 && this.getOutputSlot() != -1) {
				ItemStack stack = MineItems.getIndustrialComponent("Space Science Pack");
				stack.setAmount(1);
				getInventory().setItem(this.getOutputSlot(), stack);
				this.storedSpacePacks--;
			}
			
			// The cooldown is decremented before the launch test, so the call that brings it to 0
			// can launch in the same pass.
			if(this.cooldown > 0) {
				this.cooldown--;
			}
			
			if(this.rocketSpawned) {
				if(TUMaths.isPlayerNearby(getLocation(), 32.0)) {
					if(this.cooldown <= 0) {
						if(isNearbyRedstonePowered(getLocation())) {
							// Readiness is checked again here because the pad or the inputs may
							// have changed since the rocket was spawned.
							if(isReady("Solid") && isReady("Clear") && isReady("Parts") && isReady("Fuel")) {
								// Exactly 100 parts and 100 fuel are taken from the inventory
								// before the displays are handed over.
								TUMaths.removeStackAmount(getInventory(), MineItems.getIndustrialComponent("Rocket Parts"), 100);
								TUMaths.removeStackAmount(getInventory(), MineItems.getIndustrialComponent("Rocket Fuel"), 100);
								launchRocket(getRocketEntities());
								// Clearing the flag means the next rocket has to be spawned again
								// from the UI.
								rocketSpawned = false;
							}
						}
					}
				}
			}
		}
		
	}
	
	
	
	@Override
	public void onDeviceRemove() {
		removeRocketEntity();
		
	}
	
	
	/**
	 * Set when the rocket displays are summoned and cleared on launch; it decides which branch
	 * onUIClick takes.
	 */
	private boolean rocketSpawned = false;
	/**
	 * Set to 30 by launchRocket. While it is above 0, both spawning and launching are blocked.
	 */
	private int cooldown = 0;
	@Override
	public void onUIClick(InventoryClickEvent event) {
			if(event.isLeftClick() && event.getSlot() == 13 && cooldown <= 0) {
				
				if(getLastCrowding() > 0) {
					MineUtil.sendWarning(event.getWhoClicked(), "Rocket Silo is to close to another, Rocket Silo Disabled.");
					return;
				}
				
				boolean solid = isReady("Solid");
				boolean clear = isReady("Clear");
				boolean parts = isReady("Parts");
				boolean fuel = isReady("Fuel");
				
				// With no rocket present, a click spawns one if every check passes. With a rocket
				// present, a click only reports its status.
				if(!rocketSpawned) {
					if(solid && clear && parts && fuel) {
					ConsoleCommandSender console = Bukkit.getServer().getConsoleSender();
					int x = getLocation().getBlockX();
					// The pad row is at y+1 (hasFoundation), so the rocket is placed at y+2, the
					// same layer that hasClearence tests.
					int y = getLocation().getBlockY() + 2;
					int z = getLocation().getBlockZ();
					// A block display with block-display passengers is summoned through the
					// console and tagged MT-Rocket. getRocketEntities later finds these displays
					// by location and by the tag.
					String summonCommand = "summon block_display " + x + " " + y + " " + z + " {Passengers:[{id:\"minecraft:block_display\",block_state:{Name:\"minecraft:iron_block\",Properties:{}},transformation:[0.25f,0f,0f,-1f,0f,7.8406f,0f,0.875f,0f,0f,2f,-1f,0f,0f,0f,1f]},{id:\"minecraft:block_display\",block_state:{Name:\"minecraft:iron_block\",Properties:{}},transformation:[0.25f,0f,0f,0.75f,0f,7.8406f,0f,0.875f,0f,0f,2f,-1f,0f,0f,0f,1f]},{id:\"minecraft:block_display\",block_state:{Name:\"minecraft:iron_block\",Properties:{}},transformation:[0f,0f,-1.5f,0.75f,0f,7.8406f,0f,0.875f,0.25f,0f,0f,-1f,0f,0f,0f,1f]},{id:\"minecraft:block_display\",block_state:{Name:\"minecraft:iron_block\",Properties:{}},transformation:[0f,0f,-1.5f,0.75f,0f,7.8406f,0f,0.875f,0.25f,0f,0f,0.75f,0f,0f,0f,1f]},{id:\"minecraft:block_display\",block_state:{Name:\"minecraft:black_shulker_box\",Properties:{}},transformation:[1f,0f,0f,-2f,0f,1.7578f,0f,0.125f,0f,0f,1.7712f,-0.885f,0f,0f,0f,1f]},{id:\"minecraft:block_display\",block_state:{Name:\"minecraft:orange_concrete\",Properties:{}},transformation:[1.4142f,-0.7071f,0f,-0.9375f,1.4142f,0.7071f,0f,3.6875f,0f,0f,1.2f,-0.6f,0f,0f,0f,1f]},{id:\"minecraft:block_display\",block_state:{Name:\"minecraft:gray_concrete\",Properties:{}},transformation:[0f,-1f,0f,-0.64f,3f,0f,0f,1.375f,0f,0f,1.25f,-0.625f,0f,0f,0f,1f]},{id:\"minecraft:block_display\",block_state:{Name:\"minecraft:black_concrete\",Properties:{}},transformation:[1.125f,0f,0f,-2.0625f,0f,0.4395f,0f,0f,0f,0f,1.85f,-0.93f,0f,0f,0f,1f]},{id:\"minecraft:block_display\",block_state:{Name:\"minecraft:black_shulker_box\",Properties:{}},transformation:[1f,0f,0f,0.9767f,0f,1.7578f,0f,0.125f,0f,0f,1.7712f,-0.885f,0f,0f,0f,1f]},{id:\"minecraft:block_display\",block_state:{Name:\"minecraft:orange_concrete\",Properties:{}},transformation:[1.4142f,0.7071f,0f,-0.5f,-1.4142f,0.7071f,0f,5.1017f,0f,0f,1.2f,-0.6f,0f,0f,0f,1f]},{id:\"minecraft:block_display\",block_state:{Name:\"minecraft:gray_concrete\",Properties:{}},transformation:[0f,1f,0f,0.6167f,-3f,0f,0f,4.375f,0f,0f,1.25f,-0.625f,0f,0f,0f,1f]},{id:\"minecraft:block_display\",block_state:{Name:\"minecraft:black_concrete\",Properties:{}},transformation:[1.125f,0f,0f,0.9142f,0f,0.4395f,0f,0f,0f,0f,1.85f,-0.93f,0f,0f,0f,1f]},{id:\"minecraft:block_display\",block_state:{Name:\"minecraft:black_shulker_box\",Properties:{}},transformation:[0f,0f,-1.7712f,0.8925f,0f,1.7578f,0f,0.125f,1f,0f,0f,-2f,0f,0f,0f,1f]},{id:\"minecraft:block_display\",block_state:{Name:\"minecraft:orange_concrete\",Properties:{}},transformation:[0f,0f,-1.2f,0.6075f,1.4142f,0.7071f,0f,3.6875f,1.4142f,-0.7071f,0f,-0.9375f,0f,0f,0f,1f]},{id:\"minecraft:block_display\",block_state:{Name:\"minecraft:gray_concrete\",Properties:{}},transformation:[0f,0f,-1.25f,0.6325f,3f,0f,0f,1.375f,0f,-1f,0f,-0.64f,0f,0f,0f,1f]},{id:\"minecraft:block_display\",block_state:{Name:\"minecraft:black_concrete\",Properties:{}},transformation:[0f,0f,-1.85f,0.9375f,0f,0.4395f,0f,0f,1.125f,0f,0f,-2.0625f,0f,0f,0f,1f]},{id:\"minecraft:block_display\",block_state:{Name:\"minecraft:black_shulker_box\",Properties:{}},transformation:[0f,0f,1.7712f,-0.8925f,0f,1.7578f,0f,0.125f,-1f,0f,0f,1.9375f,0f,0f,0f,1f]},{id:\"minecraft:block_display\",block_state:{Name:\"minecraft:orange_concrete\",Properties:{}},transformation:[0f,0f,1.2f,-0.6075f,1.4142f,0.7071f,0f,3.6875f,-1.4142f,0.7071f,0f,0.875f,0f,0f,0f,1f]},{id:\"minecraft:block_display\",block_state:{Name:\"minecraft:gray_concrete\",Properties:{}},transformation:[0f,0f,1.25f,-0.6325f,3f,0f,0f,1.375f,0f,1f,0f,0.5775f,0f,0f,0f,1f]},{id:\"minecraft:block_display\",block_state:{Name:\"minecraft:black_concrete\",Properties:{}},transformation:[0f,0f,1.85f,-0.9375f,0f,0.4395f,0f,0f,-1.125f,0f,0f,2f,0f,0f,0f,1f]},{id:\"minecraft:block_display\",block_state:{Name:\"minecraft:orange_concrete\",Properties:{}},transformation:[2f,0f,0f,-1f,0f,0.42f,0f,8.71f,0f,0f,2f,-1f,0f,0f,0f,1f]},{id:\"minecraft:block_display\",block_state:{Name:\"minecraft:iron_block\",Properties:{}},transformation:[2.25f,0f,0f,-1.125f,0f,2.2969f,0f,9.125f,0f,0f,2.25f,-1.125f,0f,0f,0f,1f]},{id:\"minecraft:block_display\",block_state:{Name:\"minecraft:orange_concrete\",Properties:{}},transformation:[1.1313f,-1.1364f,0f,0f,1.1313f,1.1364f,0f,10.25f,0f,0f,2.0869f,-1.0625f,0f,0f,0f,1f]},{id:\"minecraft:block_display\",block_state:{Name:\"minecraft:iron_block\",Properties:{}},transformation:[2f,0f,0f,-1f,0f,0.1f,0f,0.8125f,0f,0f,2f,-1f,0f,0f,0f,1f]}],Tags:[\"MT-Rocket\"]}";
					Bukkit.dispatchCommand(console, summonCommand);
					// The flag is set right after the command is dispatched. The summon's success
					// is not checked.
					rocketSpawned = true;
					
					getLocation().getWorld().playSound(getLocation(), Sound.BLOCK_PISTON_EXTEND, 2, 0.5f);
					
					// A second sound plays 10 ticks after the first.
					Bukkit.getScheduler().runTaskLater(MineMain.getPlugin(), () -> {
						getLocation().getWorld().playSound(getLocation(), Sound.BLOCK_COPPER_PLACE, 2, 0.5f);
					}, 10);
					}
					else {
						MineUtil.sendWarning(event.getWhoClicked(), "Cannot spawn rocket yet, check diagnostics.");
					}
				}
				else {
					if(solid && clear && parts && fuel && rocketSpawned) {
						MineUtil.sendMessage(event.getWhoClicked(), "Rocket is ready for launch. Awaiting redstone wire signal from adjacent block!");
					}
					else {
						MineUtil.sendWarning(event.getWhoClicked(), "Rocket is not ready for launch. Check diagnostics!");
					}
				}
				// Refreshes the info item so the checklist reflects the result of this click.
				updateUI();
		
		}
	}
	
	public List<BlockDisplay> getRocketEntities() {
		List<BlockDisplay> ents = new ArrayList<BlockDisplay>();
		// Every block display within a 3-block half-size box that carries the MT-Rocket tag, or
		// rides one that does, is collected. This list is the one removed on device removal and
		// flown on launch.
		for(Entity entity : getLocation().getWorld().getNearbyEntities(getLocation(), 3, 3, 3)) {
			// The passengers carry no tag of their own, so each one is matched through the vehicle
			// it rides. Only one level of riding is followed.
			Entity root = entity.getVehicle() != null ? entity.getVehicle() : entity;
			if(entity.getType().equals(EntityType.BLOCK_DISPLAY) && root.getScoreboardTags().contains("MT-Rocket")) {
				ents.add((BlockDisplay) entity);
				
			}
		}
		
		return ents;
	}
	
	/**
	 * Removes every tagged display found near the silo, the root as well as its passengers.
	 */
	public void removeRocketEntity() {
		for(Entity ent : getRocketEntities()) {
			ent.remove();
		}
	}

	/**
	 * Adds up the Rocket Parts across all input stacks with no cap. getRocketFuel does the same
	 * for Rocket Fuel.
	 */
	public int getRocketParts() {
		int amount = 0;
		for(ItemStack stack : this.getInputItems()) {
			if(MineItems.isIndustrialComponent(stack, "Rocket Parts")) {
				amount += stack.getAmount();
			}
		}
		return amount;
	}
	
	public int getRocketFuel() {
		int amount = 0;
		for(ItemStack stack : this.getInputItems()) {
			if(MineItems.isIndustrialComponent(stack, "Rocket Fuel")) {
				amount += stack.getAmount();
			}
		}
		return amount;
	}	
	
	/**
	 * Displays from every launch of every silo are added here so that
	 * removeAllTravelingRocketEntities can remove them in a single pass.
	 */
	private static ArrayList<BlockDisplay> rocketRemovalEntities = new ArrayList<BlockDisplay>();
	
	public static void removeAllTravelingRocketEntities() {
		for(BlockDisplay display : rocketRemovalEntities) {
			display.remove();
		}
	}
	
	private int storedSpacePacks = 0;
	/**
	 * Sets the 30 cooldown and plays a sound right away. Everything else starts 20 ticks later:
	 * the ascent task, the heat task and the timed removal that also banks the packs.
	 */
	public void launchRocket(List<BlockDisplay> displays) {
		rocketRemovalEntities.addAll(displays);
		this.cooldown = 30;
		getLocation().getWorld().playSound(getLocation(), Sound.BLOCK_VAULT_REJECT_REWARDED_PLAYER, 2, 0.25f);
		
		Bukkit.getScheduler().runTaskLater(MineMain.getPlugin(), () -> {
			getLocation().getWorld().playSound(getLocation(), Sound.ENTITY_MINECART_RIDING, 5, 0.5f);
			// The step starts at 0 and grows by 0.05 per run. The rocket is removed after 200
			// ticks, and the ascent task stops once the step reaches 100.
			double initialYIncrement = 0.0;
	        double acceleration = 0.05;
	        double maxYIncrement = 100.0;
	        int removeAfter = 200;
	        
	        new BukkitRunnable() {
	            // Runs every 2 ticks. After n runs the rocket has risen 0.025*n*(n-1) blocks, so
	            // 100 runs (200 ticks) give about 247.5 blocks.
	            double currentYIncrement = initialYIncrement;
	            double currentAceel = acceleration;
	            private boolean isFirst = true;
	            private int thurster = 0;
	            private int soundCounter = 5;
	            private Location smokeCenter = getLocation().add(0.5, 2.0, 0.5);
	            int ticks = 0;
	            BlockDisplay sound = null;
	            @Override
	            public void run() {
	                if (currentYIncrement >= maxYIncrement) {
	                    cancel();
	                    return;
	                }

	                // Move each entity upward
	                for (BlockDisplay display : displays) {
	                	// A teleport duration of 10 makes clients interpolate each jump, and the
	                	// view range is raised so the rocket stays visible as it climbs.
	                	display.setTeleportDuration(10);	    	        	
	                	display.setViewRange(MineMain.chunkViewDistance * 2);
	    	        	// On the first run only, each black shulker box display gets the next
	    	        	// thruster number and its own flame task. The summon has four such boxes,
	    	        	// which map to offsets 1 to 4. The last box found becomes the source of
	    	        	// the sound.
	    	        	if (isFirst && display.getBlock().equals(Bukkit.createBlockData(Material.BLACK_SHULKER_BOX))) {
	    	        		thurster++;
	    	        		emitFireParticles(display, removeAfter, thurster);
	    	        		sound = display;
	    	        	}
	                    Location loc = display.getLocation();
	                    // Each move adds the current step to the display's current position, so
	                    // the distance covered per run keeps growing.
	                    loc.add(0, currentYIncrement, 0);
	                    display.teleport(loc);
	                    
	                   
	                }
	                currentYIncrement += currentAceel;
	                isFirst = false;
	                // The engine sounds repeat every 5 runs, which is every 10 ticks.
	                soundCounter--;
	                if(soundCounter <= 0) {
	                	soundCounter = 5;
	                	 getLocation().getWorld().playSound(sound.getLocation(), Sound.ENTITY_GUARDIAN_ATTACK, 5, 0.1f);
	                	 getLocation().getWorld().playSound(sound.getLocation(), Sound.BLOCK_VAULT_AMBIENT, 5, 0.5f);
	                }
	                ticks++;
	                // Smoke is made during the first 40 runs. A wide ring appears every run, a
	                // middle ring every 2nd run and a small ring every 4th. Each ring sits at a
	                // random height within a fraction of the current step, and about two thirds of
	                // rolls pick the faster cosy smoke.
	                if(ticks <= 40) {
		                boolean quick = false;
		                if(TUMaths.rollRange(0, 99) <= 66) quick = true;
		                spawnExpandingSmokeRing(smokeCenter.clone().add(0, TUMaths.rollRange(currentYIncrement / 2, currentYIncrement), 0), 3, 20, TUMaths.rollRange(0.02, 0.05), quick);
		                quick = false;
		                if(TUMaths.rollRange(0, 99) <= 66) quick = true;
		                if(TUMaths.isMultipleOf(ticks, 2))
		                spawnExpandingSmokeRing(smokeCenter.clone().add(0, TUMaths.rollRange(currentYIncrement / 4, currentYIncrement / 2), 0), 2, 10, TUMaths.rollRange(0.02, 0.05), quick);
		                quick = false;
		                if(TUMaths.rollRange(0, 99) <= 66) quick = true;
		                if(TUMaths.isMultipleOf(ticks, 4))
		                spawnExpandingSmokeRing(smokeCenter.clone().add(0, TUMaths.rollRange(currentYIncrement / 8, currentYIncrement / 4), 0), 1, 5, TUMaths.rollRange(0.02, 0.05),quick);
		                // At run 40, a task is scheduled 20 ticks later. It queues 40 ash bursts
		                // spaced 10 ticks apart and cooks the pad blocks.
		                if(ticks == 40) {
		                	Bukkit.getScheduler().runTaskLater(MineMain.getPlugin(), () -> {
		                		for(int i = 0; i < 40; i++) {
		                		Bukkit.getScheduler().runTaskLater(MineMain.getPlugin(), () -> {
		                			spawnRisingAsh(smokeCenter, TUMaths.rollRange(1, 10), 10, acceleration);
		                		}, 10 * i);
		                	}
		                	cookBlocks();
		                	}, 20);
		                }
	                }
	                
	            }
	        }.runTaskTimer(MineMain.getPlugin(), 0, 2);
	        
	        // Runs once per 20 ticks and hurts the pad area for 29 runs, since it cancels when
	        // seconds reaches 30.
	        new BukkitRunnable() {
	        	private Location smokeCenter = getLocation().add(0.5, 2.0, 0.5);
	        	int seconds = 0;
	        	@Override
	        	public void run() {
	        		seconds++;
	        		if(seconds >= 30) {
	        			cancel();
	        			return;
	        		}
	        		// The radius grows and then shrinks. At seconds 1 to 5 it runs from 4.4 up to
	        		// 10 (3 + 1.4*s). After that it is 10 - 0.4*s, so 7.6 at 6 and 1.6 at 29.
	        		double range = 0;
	        		if(seconds <= 5) {
	        			range = 3.0 + (seconds * 1.4);
	        		}
	        		else {
	        			range = 10 - (seconds * 0.4);
	        		}
	        		
	        		 for (Entity entity : smokeCenter.getWorld().getNearbyEntities(smokeCenter, range, range, range)) {
	 	                // Every living entity in the box is set on fire for 60 ticks and takes 2
	 	                // damage. Only players outside creative mode get the warning message.
	 	                if (entity instanceof LivingEntity lent) {
	 	                	lent.setFireTicks(60);
	 	                	lent.damage(2);
	 	                	if(lent.getType().equals(EntityType.PLAYER)) {
	 	                		Player player = (Player)lent;
	 	                		if(!player.getGameMode().equals(GameMode.CREATIVE))
	 	                		MineUtil.sendWarning(lent, "This area is to hot! I need to wait for it to cool down!");
	 	                	}
	 	                }
	 	            }
	        	}
	            
	        }.runTaskTimer(MineMain.getPlugin(), 0, 20);
	        
	        // After removeAfter ticks, the flying displays are removed and 50 packs are banked for
	        // action to output.
	        Bukkit.getScheduler().runTaskLater(MineMain.getPlugin(), () -> {
	        	for(BlockDisplay display : displays) {
	        		display.remove();
	        	}
	        	storedSpacePacks +=50;
	        }, removeAfter);
		}, 20);
	}
	
	/**
	 * Flames are emitted every tick for duration+1 ticks (tick 0 through duration). The instance
	 * initializer picks the nozzle offset from the thruster number, and the offset is added to the
	 * display's location each tick.
	 */
	public static void emitFireParticles(BlockDisplay display, int duration, int thrusterNumber) {
	    new BukkitRunnable() {
	        int tick = 0;
	        private boolean fireadjusted = false;
	        private Location offset = display.getLocation();
	        {
	        	if(thrusterNumber == 1) offset = new Location(display.getWorld(), 1.5, -1, 0);
				if(thrusterNumber == 2) offset = new Location(display.getWorld(), -1.5, -1, 0); 
				if(thrusterNumber == 3) offset = new Location(display.getWorld(), 0, -1, 1.5); 
				if(thrusterNumber == 4) offset = new Location(display.getWorld(), 0, -1, -1.5); 
	        }
	        @Override
	        public void run() {
	            if (tick > duration) {
	                cancel();
	                return;
	            }

	            // The particle count ramps up by one per tick to a limit of 10. The speed reaches
	            // its cap of 1.0 at tick 50.
	            int particleCount = Math.min(10, tick / 1);
	            double speed = Math.min(1.0, tick * 0.02);
	            
	            // Move the flames further down each tick, faster in the second half
	            double yoffset = -0.08d * tick;
	            // In the second half the downward offset switches from 0.08 to 0.1 per tick. The
	            // flag keeps that rate in effect from then on.
	            if(fireadjusted || tick > duration/2) {
	            	yoffset = -0.1d * tick;
	            	fireadjusted = true;
	            }

	            for (int i = 0; i < particleCount; i++) {
	                Vector direction = new Vector(
	                    TUMaths.rollRange(-0.15, 0.15),
	                    -1,
	                    TUMaths.rollRange(-0.15, 0.15)
	                ).multiply(speed);

	                // A count of 0 makes the three offsets act as a direction, scaled by the speed
	                // argument. The final true forces the particle to be shown to distant viewers.
	                display.getWorld().spawnParticle(
	                    Particle.FLAME,
	                    display.getLocation().add(offset).add(0, yoffset, 0),
	                    0,
	                    direction.getX() + TUMaths.rollRange(-0.1, 0.1),
	                    direction.getY() + TUMaths.rollRange(0d, -1d),
	                    direction.getZ() + TUMaths.rollRange(-0.1, 0.1),
	                    speed, null, true
	                );
	                // Large smoke is added on every 2nd particle of a tick and cosy smoke on every
	                // 4th, so the flame dominates.
	                if(TUMaths.isMultipleOf(i, 2)) {
	                	display.getWorld().spawnParticle(
		                        Particle.LARGE_SMOKE,
		                        display.getLocation().add(offset).add(0, yoffset, 0),
		                        0,
		                        direction.getX() + TUMaths.rollRange(-0.1, 0.1),
		                        direction.getY() + TUMaths.rollRange(0d, -1d),
		                        direction.getZ() + TUMaths.rollRange(-0.1, 0.1),
		                        speed, null, true
		                    );
	                	if(TUMaths.isMultipleOf(i, 4)) {
		                	display.getWorld().spawnParticle(
			                        Particle.CAMPFIRE_COSY_SMOKE,
			                        display.getLocation().add(offset).add(0, yoffset, 0),
			                        0,
			                        direction.getX() + TUMaths.rollRange(-1, 1),
			                        direction.getY() + TUMaths.rollRange(0d, -1d),
			                        direction.getZ() + TUMaths.rollRange(-1d, 1d),
			                        speed * 0.05, null, true
			                    );
		                }
	                }
	             
	                
	            }

	            tick++;
	        }
	    }.runTaskTimer(MineMain.getPlugin(), 0, 1);
	}
	
	/**
	 * Places particleCount smoke particles around a circle of the given radius at the center's
	 * height. Each one is shifted by a random angle and pushed outward along the normalized radial
	 * direction at the given speed. The quick flag switches between signal smoke and the faster
	 * cosy smoke.
	 */
	public static void spawnExpandingSmokeRing(Location center, double radius, int particleCount, double speed, boolean quick) {
        World world = center.getWorld();
        if (world == null) return;

        for (int i = 0; i < particleCount; i++) {
            double angle = 2 * Math.PI * i / particleCount;
            angle += TUMaths.rollRange(0, 90);
            double x = center.getX() + radius * Math.cos(angle);
            double z = center.getZ() + radius * Math.sin(angle);           
            Location particleLocation = new Location(world, x, center.getY(), z);
            Vector direction = particleLocation.toVector().subtract(center.toVector()).normalize();
            if(!quick)
            world.spawnParticle(
                    Particle.CAMPFIRE_SIGNAL_SMOKE,
                    particleLocation,
                    0,
                    direction.getX(),
                    direction.getY(),
                    direction.getZ(),
                    speed
            );
            else
                world.spawnParticle(
                        Particle.CAMPFIRE_COSY_SMOKE,
                        particleLocation,
                        0,
                        direction.getX(),
                        direction.getY(),
                        direction.getZ(),
                        speed
                );
        }
    }
	
	/**
	 * Scatters large smoke at random points in a disc around the center. The distance is uniform
	 * in radius, so points cluster toward the middle. The upward speed is passed as the y
	 * direction.
	 */
	public static void spawnRisingAsh(Location center, double radius, int particleCount, double upwardSpeed) {
        World world = center.getWorld();
        if (world == null) return;

        Random random = new Random();

        for (int i = 0; i < particleCount; i++) {
            // Generate random angle and distance for scattering
            double angle = random.nextDouble() * 2 * Math.PI;
            double distance = random.nextDouble() * radius;
            double xOffset = Math.cos(angle) * distance;
            double zOffset = Math.sin(angle) * distance;
            Location particleLocation = center.clone().add(xOffset, 0, zOffset);

            world.spawnParticle(
                    Particle.LARGE_SMOKE,
                    particleLocation,
                    0,
                    0, // X direction
                    upwardSpeed, // Y direction
                    0, // Z direction
                    0 // Speed
            );
        }
    }

	/**
	 * The pad is the 25 blocks one layer above the device, and all of them must be solid. The
	 * first non-solid block ends the check with false.
	 */
	public boolean hasFoundation() {
		for(Block block : getBlocksInSquare(getLocation().add(0,1,0))) {
			if(!block.getType().isSolid()) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * About a third of the pad blocks are picked, and bedrock and non-solid blocks are skipped.
	 * Each picked block moves one step along a chain per cook: grass to dirt to gravel to air,
	 * stone to cobblestone to air, glass to air, anything else to cobblestone.
	 */
	public void cookBlocks() {
		long delay = 5;
		for(Block block : getBlocksInSquare(getLocation().add(0,1,0))) {
			if(TUMaths.rollRange(0, 99) <= 33) {
				if(block.getType().isSolid() && !block.getType().equals(Material.BEDROCK)) {
			
					Material newType = Material.COBBLESTONE;
					if(block.getType().equals(Material.GRASS_BLOCK)) {
						newType = Material.DIRT;
					}
					if(block.getType().equals(Material.DIRT)) {
						newType = Material.GRAVEL;
					}
					if(block.getType().equals(Material.GRAVEL)) {
						newType = Material.AIR;
					}
					if(block.getType().equals(Material.SMOOTH_STONE)) {
						newType = Material.COBBLESTONE;
					}
					if(block.getType().equals(Material.STONE)) {
						newType = Material.COBBLESTONE;
					}
					if(block.getType().equals(Material.COBBLESTONE)) {
						newType = Material.AIR;
					}				
					if(block.getType().equals(Material.GLASS)) {
						newType = Material.AIR;
					}
					// A final copy of the chosen type is needed so the delayed task can use it.
					Material fType = newType;
					// Changes are staggered: the first comes at 5 ticks and each following one 5
					// to 10 ticks later. A block that does not become air has a one-in-five chance
					// of catching fire on top.
					Bukkit.getScheduler().runTaskLater(MineMain.getPlugin(), () -> {			
						block.setType(fType);
						if(!fType.equals(Material.AIR)) {
							if(TUMaths.rollRange(0, 99) <= 20) {
								block.getRelative(BlockFace.UP).setType(Material.FIRE);
							}
						}
					}, delay);
					delay += TUMaths.rollRange(5, 10);
				}
			}
		}
	}

	
	/**
	 * Each of the 25 blocks in the layer two above the device must have a sky light of 15. Any
	 * light-blocking block anywhere above a column lowers that value and fails the check.
	 */
	public boolean hasClearence() {
		for(Block block : getBlocksInSquare(getLocation().add(0,2,0))) {
			if(block.getLightFromSky() != 15) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Returns the 25 blocks of a 5x5 square centered on the location at its height, ordered by x
	 * and then by z.
	 */
	public List<Block> getBlocksInSquare(Location center) {
        List<Block> blocks = new ArrayList<>();

        for (int x = -2; x <= 2; x++) {
            for (int z = -2; z <= 2; z++) {
                Block block = center.getWorld().getBlockAt(center.clone().add(x, 0, z));
                blocks.add(block);
            }
        }

        return blocks;
    }
	
	/**
	 * Only the four horizontal neighbours at the device's own height are checked. Wire placed
	 * diagonally, above or below does not count, and any power level above 0 is enough.
	 */
	public boolean isNearbyRedstonePowered(Location location) {
	    int offsets[][] ={
	    	    {1, 0},  // East
	    	    {-1, 0}, // West
	    	    {0, 1},  // South
	    	    {0, -1}  // North
	    	};

	    for (final int[] offset : offsets) {
	        Block block = location.clone().add(offset[0], 0, offset[1]).getBlock();
	        if (block.getType() == Material.REDSTONE_WIRE) {
	        	RedstoneWire wire = (RedstoneWire) block.getBlockData();
	            if (wire.getPower() > 0) {
	                return true;
	            }
	        }
	    }
		
		return false;
	}
	

	
	/**
	 * Registers the device class, its technology (which requires Utility Science), its item menu
	 * entry and, if no RecipeData exists yet for the stack, a shaped recipe. The silo instances
	 * built here with a null location only provide the device stack.
	 */
	public static void addDevice() {
		MinetorioListener.deviceClasses.put(classSpacedNamed, RocketSilo.class);	
		TechTree.addTechnology("Rocket Silo", TechTree.getScienceStacks(50,50,0,50,0,50,0), TechTree.createRequirementList("Utility Science", null, null), "A rocket silo that can launch rockets into space. A technological feat in itself.", TUItems.basicLore(classSpacedNamed, "Rocket Parts", "Rocket Fuel"));
		ItemMenu.registerDeviceStack(classSpacedNamed, ItemMenu.Category.MANUFACTORING, new RocketSilo(null).getDeviceStack(),false);
		
		ItemStack stack = new RocketSilo(null).getDeviceStack();
		RecipeData data = RecipeData.getRecipeData(stack);
		if(data == null) {
			data = new RecipeData();
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
			// The recipe takes three Low Density Structures over three Electric Engine Units over
			// three Processing Units. Each ingredient is an exact item match.
			recipe.shape("LLL", "EEE", "PPP");
			recipe.setIngredient('L', new RecipeChoice.ExactChoice(MineItems.getIndustrialComponent("Low Density Structure")));
			recipe.setIngredient('E', new RecipeChoice.ExactChoice(MineItems.getIndustrialComponent("Electric Engine Unit")));
			recipe.setIngredient('P', new RecipeChoice.ExactChoice(MineItems.getIndustrialComponent("Processing Unit")));
			data.setRecipe(recipe);
			data.setCraftingDevice("Advanced Assembler");
			data.setPremiumRecipe(true);
			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
		}
		
	}
	
}
