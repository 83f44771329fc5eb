/*
 * A train-station device that holds locomotives, sends them back and forth between a pickup and a
 * drop-off station, refuels them from a barrel underneath, and moves item stacks between its own
 * slots and each parked locomotive. A static registry keyed by getID lets stations look each other
 * up. postCreate adds the station to the registry and dropInventory removes it. Each action tick
 * does these steps in order: count down and park arriving locomotives, refuel the parked ones,
 * check which ones should leave, and, if powered, unload and load cargo. attemptDispatch moves a
 * locomotive's ID from this station's parked list into the destination's incoming map, with a
 * travel time based on distance.
 */
package com.MT.xxxtrigger50xxx.Devices.Transport;

import com.MT.triggersUtility.ChatInput;
import com.MT.triggersUtility.TUInterface.TUInventory;
import com.MT.triggersUtility.TUItems;
import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.Devices.MoverIOCenter;
import com.MT.xxxtrigger50xxx.Guide.MainMenu;
import com.MT.xxxtrigger50xxx.MineItems;
import com.MT.xxxtrigger50xxx.MineMain;
import com.MT.xxxtrigger50xxx.MineUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.BlockInventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;

public class TrainStation extends Device{

	private static final long serialVersionUID = 7571974070728037026L;
	
	/**
	 * Registry of every created station keyed by getID, filled in postCreate and emptied per
	 * station in dropInventory; getStation returns null for an id that is not here.
	 */
	private static HashMap<String,TrainStation>stations = new HashMap<String, TrainStation>();
	
	
	/**
	 * Returns a new list, so callers can iterate while stations are added or removed.
	 */
	public static ArrayList<TrainStation>getAllStations(){
		return new ArrayList<TrainStation>(stations.values());
	}
	
	public static TrainStation getStation(String id) {
		if(stations.containsKey(id)) {
			return stations.get(id);
		}
		return null;
	}
	
	/**
	 * Maps a locomotive ID to the action ticks left before it arrives, shown to players as
	 * seconds. The order of parkedLocomotives fixes which port slot each parked locomotive shows
	 * in, starting at slot 0.
	 */
	public HashMap<String,Integer>incomingLocomotives = new HashMap<String,Integer>();
	public  ArrayList<String>parkedLocomotives= new ArrayList<String>();
	public ArrayList<String> connectedStations = new ArrayList<String>();
	
	private String stationName;
	
	public TrainStation(Location loc) {		
		super(loc);
		setStationName("Unnamed Station");
		this.setMaterial("CARTOGRAPHY_TABLE");
		this.deviceName = "Train Station";
		this.setActionTimer(1);
		this.setGridRange(5);
		this.setUseUI(true);
		this.setRefreshInv(false);
		this.setIdlePower(2);
		this.setActionPower(5);
		// Slots 18 to 53 are the bottom four rows of the six-row inventory. They are input, output
		// and clickable slots at once, so one pool holds both unloaded cargo and cargo waiting to
		// be picked up.
		ArrayList<Integer>outputs = new ArrayList<Integer>();
		for(var j = 18; j <= 53;j++) {
			outputs.add(j);
		}
		this.setOutputSlots(outputs);
		this.setInputSlots(outputs);
		this.setClickableSlots(outputs);
	}
	
	public ArrayList<String>stackDescription(){
		ArrayList<String>lore = new ArrayList<String>();
		lore.add("- Locomotives can be placed in input slots.");
		lore.add("- Once placed here you can manage them.");
		lore.add("- This uses a barrel below it for fueling.");
		lore.add("- Locomotives attempt to load / unload entire stacks.");
		return lore;
	}
	
	public void recreateInv() {
		inv = TUInventory.createInventory(ChatColor.GOLD+""+ChatColor.BOLD+""+this.deviceName, 6, this.deviceName);
	}
	
	/**
	 * Lays out slots 0 to 8 as locomotive ports: parked first, then incoming, then open rails.
	 * Slots 9 to 17 are a gold-pane divider, and slot 13 holds the info icon.
	 */
	public void updateUI() {
		for(var i = 9; i <= 17; i++) {
			this.getInventory().setItem(i, MainMenu.createGoldPane());
		}
		ItemStack stack = createInfoIcon();
		TUItems.addLore(stack,MineUtil.colon(" Merge Timer",sortCooldown+""));
		TUItems.addLore(stack," ");
		TUItems.addLore(stack, MineUtil.wrapText(" Merge timer only goes down when there is no open "
				+ "slots in the train station. A sort can also trigger if there is an item over their total limit. "
				+ "Most items have a total limit of 256 or 4 stacks.",45,ChatColor.WHITE,1));
		this.getInventory().setItem(13, stack);
		
		// i carries on across both loops, so incoming locomotives fill the ports right after the
		// parked ones.
		var i = 0;
		for(Locomotive loco : this.getParkedLocomotives()) {
			this.getInventory().setItem(i, TUItems.setModelData(createLocostack(loco,false),9543));
			i++;
		}
		
		for(Locomotive loco : this.getIncomingLocomotives()) {
			this.getInventory().setItem(i, TUItems.setModelData(createLocostack(loco,true),9544));
			i++;
		}
		
		// Fills the unused ports with open-rail items; when every port up to slot 8 is taken this
		// loop does nothing.
		for(var j = i; j < 9; j++) {
			ArrayList<String>lore = TUItems.basicLore(ChatColor.GRAY+"An open port for a locomotive.");
			lore.add(ChatColor.GRAY+"Drop click a locomotive item here.");
			lore.add(ChatColor.GRAY+"This will park it here.");
			lore.add(ChatColor.GRAY+"Once parked you can modify it.");
			ItemStack rail = TUItems.createItem(Material.RAIL, MineItems.goldBold()+"Open Rail", lore);
			rail = TUItems.setModelData(rail, 9542);
			this.getInventory().setItem(j, rail);	
		}
		
		// The costly station search runs only while someone has the inventory open, and it is
		// forced so it skips the countdown.
		if(this.getInventory().getViewers().size() > 0) {
			this.rebuildConnectedStations(true);
		}
		
	}
	
	/**
	 * The icon becomes a clock only when a player is nearby, nothing is parked and at least one
	 * locomotive is on its way; in every other case it stays a chest minecart.
	 */
	public void visualUpdate(boolean nearbyPlayer) {
		Material mat = Material.CHEST_MINECART;
		if(nearbyPlayer) {
			if(this.parkedLocomotives.size() > 0 || this.incomingLocomotives.size() > 0) {
				if(this.parkedLocomotives.size() == 0 && this.incomingLocomotives.size() > 0) {
					mat =Material.CLOCK;
				}else {
					mat= Material.CHEST_MINECART;
				}
			}
		}
		this.visualIconUpdate(nearbyPlayer, mat, 1);	
	}
	
	/**
	 * Builds one port icon. The round-trip cost is shown in red when it is above 100, a full tank,
	 * and a refuel warning is added when it is above the locomotive's current fuel.
	 */
	private ItemStack createLocostack(Locomotive loco,boolean incoming) {
		var lore = new ArrayList<String>();		
		String pickupName = "Not set";
		String dropName = "Not set";
		if(loco.getPickupStation() != null) {
			pickupName = loco.getPickupStation().getStationName();
		}
		if(loco.getDropOffStation() != null) {
			dropName = loco.getDropOffStation().getStationName();
		}
		lore.add(MineUtil.colon("Pickup Station",pickupName));
		lore.add(MineUtil.colon("Dropoff Station",dropName));
		lore.add(MineUtil.colon("Fuel",loco.getFuel()+"/100"));
		if(loco.getDropOffStation() != null && loco.getPickupStation() != null) {
			int cost = loco.tripFuel(loco.getDropOffStation().getLocation(), loco.getPickupStation().getLocation());
			String strCost = cost+"";
			if(cost > 100) {
				strCost = ChatColor.RED+strCost;
			}
			lore.add(MineUtil.colon("Roundtrip Fuel",strCost));
			if(cost > loco.getFuel()) {
				lore.add(ChatColor.RED+"Waiting on fuel, need charcoal or coal");
				lore.add(ChatColor.RED+"Add either to a barrel below station.");
			}
		}
		
		lore.add(" ");
		if(!incoming) {
			lore.add(MineUtil.colon("Left Click", "Manage Locomotive"));
			lore.add(MineUtil.colon("Right Click", "Remove Locomotive"));
			if(MineMain.allowTrainTeleports) {
				lore.add(MineUtil.colon("Shift Left","Take Train"));
			}
			// For a locomotive parked here, a time of -1 means it waits until it is empty
			// (drop-off) or full (pickup); otherwise the remaining timer is shown. The pickup
			// check runs second, so if this station is both ends its text wins.
			String dep = "None";
			if(loco.getDropOffStation() != null && loco.getDropOffStation().equals(this)) {
				if(loco.getDropOffTime() == -1) {
					dep = "Once empty";
				}else {
					dep = loco.getTimer()+"s";
				}
			}
			if(loco.getPickupStation() != null && loco.getPickupStation().equals(this)) {
				if(loco.getPickupTime() == -1) {
					dep = "Once full";
				}else {
					dep = loco.getTimer()+"s";
				}
			}
			lore.add(MineUtil.colon("Departure Time", dep));
			lore.addAll(MineUtil.wrapText("If you take the train you have to stay within 3 blocks"
					+ " of the train station to actually get teleported to the destination. "
					+ "Once the train arrives at the destination you will teleport with it. "
					+ "It can take sometime if its a far distance.",45,ChatColor.GRAY));
		}else {
			// The number of ticks left comes from the incoming map entry for this locomotive.
			lore.add(ChatColor.WHITE+"Arriving in "+this.incomingLocomotives.get(loco.getID())+"s");
		}
		ItemStack stack = TUItems.createItem(Material.CHEST_MINECART, MineItems.goldBold()+loco.getLocomativeName(), lore);
		return stack;
	}
	
	
	@SuppressWarnings({ "unused", "unchecked" })
	public void onUIClick(InventoryClickEvent event) {		
		int slot = event.getSlot();
		Player player = (Player)event.getWhoClicked();
		// Slot 9 is a gold pane, so the material checks below keep the handling to ports 0 to 8.
		if(slot <= 9 && event.getCurrentItem() != null) {
			if(event.getCurrentItem().getType().equals(Material.CHEST_MINECART)) {
				Locomotive loco = null;
				// Only parked locomotives are looked up by slot index. Incoming ones are drawn
				// after the parked ones, so clicking them leaves loco null and the click is
				// ignored.
				if(this.parkedLocomotives.size() > slot) {
					loco = Locomotive.getLocomotive(this.parkedLocomotives.get(slot));
				}
				if(loco != null) {
					// Any click other than a left click removes the locomotive. Its cargo goes to
					// the player and any overflow is dropped at their feet. The locomotive is then
					// removed from the registry, its file is deleted, it is taken off both lists,
					// and one locomotive item is handed back.
					if(!event.isLeftClick()) {
						for(var stack : loco.getInv()) {
							if(stack != null && !stack.getType().equals(Material.AIR)) {
								HashMap<Integer,ItemStack>notAdded = player.getInventory().addItem(stack);
								for(ItemStack left : notAdded.values()) {
									player.getWorld().dropItemNaturally(player.getLocation(), left);
								}
							}
						}
						Locomotive.removeLocomotive(loco);
						loco.remove();
						loco.getFile().delete();
						this.parkedLocomotives.remove(loco.getID());
						this.incomingLocomotives.remove(loco.getID());
						var notAdded = player.getInventory().addItem(Locomotive.getLocomotiveStack());
						if(notAdded.size() > 0) {
							player.getWorld().dropItemNaturally(player.getLocation(), Locomotive.getLocomotiveStack());
						}
						this.updateUI();
						player.playSound(player, Sound.BLOCK_FIRE_EXTINGUISH, 1, 1);
					}else {
						// A plain left click opens the editor. A shift-left click, when teleports
						// are allowed, first takes the player off every locomotive parked here, so
						// they ride only the one they boarded.
						if(!event.isShiftClick()) {
							loco.openEditor((Player)event.getWhoClicked(), this);
							player.playSound(player, Sound.UI_BUTTON_CLICK, 1, 1);
						}else {
							if(MineMain.allowTrainTeleports) {
								for(var park : this.getParkedLocomotives()) {
									park.disembarkFrom(player.getUniqueId().toString(), null, null);
								}
								loco.boardTrain(player);
							}
						}
						
					}
				}
			}
			// Dropping a locomotive item onto an open rail uses up one item from the cursor and
			// parks a newly built Locomotive under its new ID.
			if(event.getCurrentItem().getType().equals(Material.RAIL)) {
				if(event.getCursor() != null && Locomotive.isLocomotiveStack(event.getCursor())) {
					ItemStack stack = event.getCursor();
					stack.setAmount(stack.getAmount()-1);
					event.setCursor(stack);
					Locomotive loco = new Locomotive();
					this.parkedLocomotives.add(loco.getID());
					this.updateUI();
					player.playSound(player, Sound.UI_BUTTON_CLICK, 1, 1);
				}
			}
		}
		// Clicking the info icon starts a chat prompt. The local class captures event, so once a
		// name is typed the new name is stored and this station's inventory reopens.
		if(event.getSlot() == 13) {			
			class chatInput extends ChatInput{
				public chatInput(String string, boolean b) {
					super(string, b);
				}
				public void inputAction(String message) {
					TrainStation.this.setStationName(message);
					((Player)event.getWhoClicked()).openInventory(TrainStation.this.getInventory());
				}
			}
			chatInput input = new chatInput(ChatColor.YELLOW+"Enter the new station name in chat now!",false);
			player.playSound(player, Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1, 1);
			input.start((Player)event.getWhoClicked());
		}
	}
	
	/**
	 * Drops everything in the station slots, then the cargo of each parked and incoming
	 * locomotive. Each locomotive is deleted, and all of them come back as one stack of locomotive
	 * items. For example, 2 parked and 1 incoming give a stack of 3. Finally the station is
	 * removed from the registry.
	 */
	public void dropInventory() {
		Location dropLoc = this.getLocation();
		World world = dropLoc.getWorld();
		for(var stack : this.getOutputItems()) {
			world.dropItemNaturally(dropLoc, stack);
		}
		ArrayList<Locomotive>locos = this.getParkedLocomotives();
		// getParkedLocomotives builds a new list, so addAll does not touch the stored ID lists.
		locos.addAll(this.getIncomingLocomotives());
		int dropAmount = locos.size();
		for(Locomotive loco : locos) {
			for(var stack : loco.getInv()) {
				if(stack != null && !stack.getType().equals(Material.AIR)) {
					world.dropItemNaturally(dropLoc, stack);
				}
			}
			Locomotive.removeLocomotive(loco);
			loco.remove();
			loco.getFile().delete();
		}
		if(dropAmount > 0) {
			ItemStack dropss =  Locomotive.getLocomotiveStack();
			dropss.setAmount(dropAmount);
			world.dropItemNaturally(dropLoc, dropss);
		}
		stations.remove(this.getID());
	}
	
	public void postCreate(boolean isFirstTime) {
		stations.put(this.getID(), this);
	}
	
	/**
	 * If any one item kind in the slots has reached its mover limit for train stations, the slots
	 * are compacted once and the scan stops.
	 */
	private void checkForMerge() {
		for(var stack : (this.getOutputItems())) {			
			if(this.amountStationStored(stack) >= 
					MineUtil.getMoverMaxStackSize(stack.getType(), MoverIOCenter.DeviceIOType.TRAIN_STATION)) {
				MineUtil.mergeItemStacks(getInventory(), getOutSlots());
				break;
			}
		}
	}
	
	/**
	 * The timer drops by one on each call. The list is rebuilt at most every 30 calls unless
	 * forced, and it is replaced with the IDs of stations found by StationFinder from this block.
	 */
	private void rebuildConnectedStations(boolean force) {
		this.rebuildConnectedTimer--;
		if(this.rebuildConnectedTimer <= 0 || force) {
			this.connectedStations.clear();
			StationFinder sf = new StationFinder();
			for(var ts : sf.findConnectedCartographyTables(this.getLocation())) {
				this.connectedStations.add(ts.getID());
			}
			this.rebuildConnectedTimer = 30;
		}		
	}
	private int sortCooldown =0;
	private int rebuildConnectedTimer = 0;
	public void action() {
		// getOutputSlot returns -1 when no output slot is free. Only then does the merge cooldown
		// count down, compacting every 60 ticks as the info icon says.
		if(this.getOutputSlot() == -1) {
			sortCooldown--;
			if(sortCooldown <=0) {
				sortCooldown = 60;
				MineUtil.mergeItemStacks(getInventory(), this.getOutSlots());
			}
		}
		
		this.checkForMerge();
		rebuildConnectedStations(false);
		//move players to Parked Locomotives
		for(String strLoco : new ArrayList<String>(incomingLocomotives.keySet())) {
			Locomotive loco = Locomotive.getLocomotive(strLoco);
			if(loco.getAllBoarded().size() > 0) {
				for(String who : loco.getAllBoarded()) {
					Player player = Bukkit.getPlayer(UUID.fromString(who));
					if(player != null && player.isOnline()) {
						// A rider must stay within 3 blocks, by Manhattan distance, of the station
						// the train left, which is the other end of its route from here. Riders
						// who are farther away are taken off with a message, and riders who are
						// offline are taken off without one.
						Location fromStation = this.getLocation();
						if(loco.getDropOffStation() != null && loco.getDropOffStation().equals(this) && loco.getPickupStation() != null) {
							fromStation = loco.getPickupStation().getLocation();
						}
						if(loco.getPickupStation() != null && loco.getPickupStation().equals(this) && loco.getDropOffStation() != null) {
							fromStation = loco.getDropOffStation().getLocation();
						}
						if(TUMaths.getManhattanDistance(player.getLocation(), fromStation) > 3) {
							loco.disembarkFrom(who, "To Far", null);
						}
					}else {
						loco.disembarkFrom(who, null, null);
					}
				}
			}
			
			
			// A stored value of 1 gives timeLeft 0, so the locomotive parks on this same tick.
			var timeLeft = incomingLocomotives.get(strLoco)-1;
			if(timeLeft > 0) {
				incomingLocomotives.put(strLoco,timeLeft);
			}else{
				//Park the train. 
				parkIncomingLocomotive(loco);
			}
		}
		
		//look for fuel in the barrel below
		if(this.getLocation().getBlock().getRelative(BlockFace.DOWN).getType().equals(Material.BARREL)) {
			var bih = (BlockInventoryHolder)this.getLocation().getBlock().getRelative(BlockFace.DOWN).getState();
			ArrayList<ItemStack>fuelStacks = new ArrayList<ItemStack>();
			for(var stack : bih.getInventory()) {
				if(TUItems.isValid(stack) && (stack.getType().equals(Material.COAL) || 
						stack.getType().equals(Material.CHARCOAL))) {
					fuelStacks.add(stack);
				}
			}
			if(fuelStacks.size() > 0) {
				for(Locomotive loco : this.getParkedLocomotives()) {
					if(loco.getFuel() <= 80) {
						if(fuelStacks.size() > 0) {
							var stack = fuelStacks.get(0);
							stack.setAmount(stack.getAmount()-1);
							if(stack.getAmount() == 0) {
								fuelStacks.remove(0);
							}
							loco.setFuel(loco.getFuel()+20);
						}
					}
				}
			}
		}
		
		//check locomotives for dispatch
		for(Locomotive loco : this.getParkedLocomotives()) {
			// A locomotive leaves only when its departure rule is met and it has fuel for the leg
			// to the other station. The timer counts down only when the other end is set.
			boolean tryDispatch = false;
			boolean hasFuel = false;
			//unload but dont load more
			if(loco.getDropOffStation() != null && loco.getDropOffStation().equals(this)) {
				if(loco.getPickupStation() != null) {
					if(loco.getTimer() > 0) {
						loco.setTimer(loco.getTimer()-1);
					}
					if(loco.hasFuel(this.getLocation(),loco.getPickupStation().getLocation())) {
						hasFuel = true;
					}
				}
				// In timed mode at the drop-off it waits for the timer to reach 0; with -1 it
				// waits until its inventory is empty.
				if(loco.getDropOffTime() != -1) {
					if(loco.getTimer() <= 0) {
						tryDispatch = true;
					}
				}else {
					if(loco.getInv().isEmpty()) {
						tryDispatch = true;
					}
				}
			}
			
			//Load but dont pickup more
			if(loco.getPickupStation() != null && loco.getPickupStation().equals(this)) {
				if(loco.getDropOffStation() != null) {
					if(loco.getTimer() > 0) {
						loco.setTimer(loco.getTimer()-1);
					}
					if(loco.hasFuel(this.getLocation(),loco.getDropOffStation().getLocation())) {
						hasFuel = true;
					}
				}
				// In timed mode at the pickup it waits for the timer to reach 0; with -1 it waits
				// until no empty slot is left.
				if(loco.getPickupTime() != -1) {
					if(loco.getTimer() <= 0) {
						tryDispatch = true;
					}
				}else {
					if(loco.getInv().firstEmpty() == -1) {
						tryDispatch = true;
					}
				}
			}
			if(tryDispatch && hasFuel) {
				this.attemptDispatch(loco);
			}
		}
		
		if(this.isPowered()) {
			//do work!
			boolean playSound = false;
			Sound sound = Sound.BLOCK_FIRE_AMBIENT;
			// Cargo moves only when the grid can supply the action power.
			if(this.getGrid().hasPower(this.getActionPower())) {	
				for(Locomotive loco : this.getParkedLocomotives()) {
					// A drop-off locomotive with no free output slot ends the whole tick here, so
					// locomotives after it in the list neither unload nor load.
					if(loco.getDropOffStation() != null && loco.getDropOffStation().equals(this) && this.getOutputSlot() == -1) {
						this.setFailReason("No output space");
						return;
					}
					//Locomotive with the station as the drop off station, pull items from
					if(loco.getDropOffStation() != null && loco.getDropOffStation().equals(this)) {
						if(!loco.getInv().isEmpty()) {
							// Each valid stack is moved whole into the next free output slot while
							// the station holds fewer than four stacks of that item, counting a
							// barrel stack as 8. For example, cobblestone moves while fewer than
							// 256 are stored. Setting the amount to 0 empties the locomotive's
							// slot.
							for(var item : loco.getInv()) {
								if(TUItems.isValid(item) && this.getOutputSlot() != -1) {
									int maxAmount = item.getType().getMaxStackSize();
									if(item.getType().equals(Material.BARREL)) {
										maxAmount = 8;
									}
									if(this.amountStationStored(item) < maxAmount*4) {
										this.getInventory().setItem(this.getOutputSlot(), item.clone());
										item.setAmount(0);
										
									}
								}
							}
						}
					}
					//Locomotive with the station as the pickup station, pick items up from.
					if(loco.getPickupStation() != null && loco.getPickupStation().equals(this)) {
						// Loads only full stacks, counting barrels as 8. A station stack of 100
						// stone sends 64 into the locomotive's first empty slot and keeps 36. It
						// stops for an item once the locomotive holds four stacks of it, and stops
						// altogether when the locomotive is full.
						for(var stack : this.getOutputItems()) {
							if(loco.getInv().firstEmpty() != -1) {
								boolean hasDesiredamount = false;
								
								//station or locomotive containes should have at least a stack of 8 because of barrels then it lets the item be moved
								int maxAmount = stack.getType().getMaxStackSize();
								if(stack.getType().equals(Material.BARREL)) {
									maxAmount = 8;
								}
								if(stack.getAmount() >= maxAmount) {
									hasDesiredamount = true;
								}
								if(hasDesiredamount && amountStored(loco,stack) < maxAmount*4) {
									ItemStack split = stack.clone();
									split.setAmount(maxAmount);
									loco.getInv().setItem(loco.getInv().firstEmpty(), split);
									stack.setAmount(stack.getAmount()-maxAmount);
									
								}
							}else {
								break;
							}
						}
					}
					
				}
			}else {
				this.setFailReason("Not Enough Power");
			}
			
			if(playSound && TUMaths.isPlayerNearby(this.getLocation(), MineMain.nearDistance)) {
				this.getLocation().getWorld().playSound(this.getLocation(), sound, 1, 1);
			}
		}
	}//action()
	
	/**
	 * Counts how many matching items the locomotive carries. A damaged tool's damage is reset to 0
	 * on a clone, so worn tools match the stack being compared. getItemMeta returns a copy, so the
	 * stored stack is left unchanged.
	 */
	public int amountStored(Locomotive loco,ItemStack whatStack) {
		int amountStored = 0;
		for(var stack : loco.getInv()) {
			if(stack != null) {
				ItemMeta itemMeta = stack.getItemMeta();
				if(itemMeta instanceof Damageable) {
					var dmg = (Damageable)itemMeta;
					if(MineUtil.isTool(stack.getType())) {
						stack = stack.clone();
						dmg.setDamage(0);
						stack.setItemMeta(dmg);
					}
				}
				
			}
			if(TUItems.isValid(stack) && stack.isSimilar(whatStack)) {
				amountStored+=stack.getAmount();
			}
		}
		return amountStored;
	}
	
	/**
	 * The same count over the station's input slots, except that damage is reset for any item with
	 * damageable meta, not only tools.
	 */
	public int amountStationStored(ItemStack whatStack) {
		int amountStored = 0;
		for(var stack : this.getInputItems()) {
			if(stack != null) {
				ItemMeta itemMeta = stack.getItemMeta();
				if(itemMeta instanceof Damageable) {
					var dmg = (Damageable)itemMeta;
					stack = stack.clone();
					dmg.setDamage(0);
					stack.setItemMeta(dmg);
				}
			}
			if(TUItems.isValid(stack) && stack.isSimilar(whatStack)) {
				amountStored+=stack.getAmount();
			}
		}
		return amountStored;
	}
	
	/**
	 * Resolves the stored IDs into locomotives, skipping any ID with no registered locomotive. The
	 * result is a new list.
	 */
	public ArrayList<Locomotive>getIncomingLocomotives(){
		var locos = new ArrayList<Locomotive>();
		for(String str : this.incomingLocomotives.keySet()) {
			if(Locomotive.getLocomotive(str) != null) {
				locos.add(Locomotive.getLocomotive(str));
			}
		}
		return locos;
	}
	
	public ArrayList<Locomotive>getParkedLocomotives(){
		var locos = new ArrayList<Locomotive>();
		for(String str : this.parkedLocomotives) {
			if(Locomotive.getLocomotive(str) != null) {
				locos.add(Locomotive.getLocomotive(str));
			}
		}
		return locos;
	}
	
	/**
	 * Counts locomotives still on their way too, so one in transit keeps its port reserved.
	 */
	public int netTrains() {
		return this.incomingLocomotives.size()+this.parkedLocomotives.size();
	}
	//Max of 9. 
	public boolean canAcceptLocomotive() {
		if(this.netTrains() < 9) {
			return true;
		}
		return false;
	}
	
	public int addIncomingLocomotive(Locomotive loco,TrainStation fromStation) {
		//1/10th distance in seconds to arrive
		int time = TUMaths.getManhattanDistance(fromStation.getLocation(), this.getLocation())/10;
		if(time < 5) {
			time = 5;
		}
		incomingLocomotives.put(loco.getID(), time);
		return time;
	}
	
	/**
	 * Moves the ID from incoming to parked. If this station is the pickup or drop-off end in timed
	 * mode, that end's time restarts the timer; the drop-off check runs last, so it wins when both
	 * ends are this station. Passengers are then taken off at this station's location.
	 */
	public void parkIncomingLocomotive(Locomotive loco) {
		this.incomingLocomotives.remove(loco.getID());
		this.parkedLocomotives.add(loco.getID());
		
		if(loco.getPickupStation() != null && loco.getPickupStation().equals(this) && loco.getPickupTime() > -1) {
			loco.setTimer(loco.getPickupTime());
		}
		if(loco.getDropOffStation() != null && loco.getDropOffStation().equals(this) && loco.getDropOffTime() > -1) {
			loco.setTimer(loco.getDropOffTime());
		}
		loco.disembarkAll(this.getLocation());
		if(TUMaths.isPlayerNearby(this.getLocation(), MineMain.farDistance)) {
			this.getLocation().getWorld().playSound(this.getLocation(), Sound.ENTITY_MINECART_RIDING, (float)0.1, (float)0.6);
		}
	}
	
	/**
	 * Picks the direction from this station's role. If the destination is full, nothing happens
	 * and the locomotive stays parked, so the next action tick tries again. Fuel is used for the
	 * one-way leg.
	 */
	public void attemptDispatch(Locomotive loco) {
		if(loco.getPickupStation() != null && loco.getDropOffStation() != null) {
			//see if its coming from this station.
			if(loco.getPickupStation().equals(this) && loco.getDropOffStation().canAcceptLocomotive()) {
				this.parkedLocomotives.remove(loco.getID());
				int seconds = loco.getDropOffStation().addIncomingLocomotive(loco, this);
				loco.useFuel(this.getLocation(), loco.getDropOffStation().getLocation());
				if(TUMaths.isPlayerNearby(this.getLocation(), MineMain.farDistance)) {
					this.getLocation().getWorld().playSound(this.getLocation(), Sound.ENTITY_MINECART_RIDING, (float)0.1, (float)0.6);
				}
				String timeString = seconds+" seconds!";
				// Times of 60 seconds or more are shown in minutes to one decimal place; for
				// example, 90 seconds becomes 1.5 minutes.
				if(seconds >= 60) {
					timeString = TUMaths.roundDouble((double)seconds/(double)60, 1)+" minutes!";
				}
				loco.sendPassengersMessage("Your train has left the station! You will be teleported in "+timeString);
			}else if(loco.getDropOffStation().equals(this) && loco.getPickupStation().canAcceptLocomotive()) {
				this.parkedLocomotives.remove(loco.getID());
				int seconds = loco.getPickupStation().addIncomingLocomotive(loco, this);
				loco.useFuel(this.getLocation(), loco.getPickupStation().getLocation());
				if(TUMaths.isPlayerNearby(this.getLocation(), MineMain.farDistance)) {
					this.getLocation().getWorld().playSound(this.getLocation(), Sound.ENTITY_MINECART_RIDING, (float)0.1, (float)0.6);
				}
				String timeString = seconds+" seconds!";
				if(seconds >= 60) {
					timeString = TUMaths.roundDouble((double)seconds/(double)60, 1)+" minutes!";
				}
				loco.sendPassengersMessage("Your train has left the station! You will be teleported in "+timeString);
			}
		}
	}
	
	public String getStationName() {
		return stationName;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}
	
	public ArrayList<String> extraInfoLore(){
		var lore = new ArrayList<String>();
		lore.add(" ");
		lore.add(MineUtil.colon(" Station Name", this.getStationName()));
		lore.add(MineUtil.colon(" Left Click","Set name"));
		return lore;
	}

	/**
	 * The device's file name serves as the station's ID and is the key in the static registry.
	 */
	public String getID() {
		return this.getFileName();
	}  	
}//class
