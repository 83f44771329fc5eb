/*
 * Mines a resource zone near the device and produces either one item per action into the output
 * slots or oil into its liquid tank. Each action needs grid power, a pickaxe (iron, diamond or
 * netherite) in the input slots, and at least 5 of the required liquid. The required liquid is
 * lubricant, or sulfuric acid for zones whose type contains "uranium". The targeted zone is held
 * in the transient rz and remembered by file name in setRZ. That name lets the zone be found again
 * after rz is lost. Clicking UI slot 13 cycles the target through nearby zones.
 */
package com.MT.xxxtrigger50xxx.Devices.Producers;

import com.MT.triggersUtility.TUItems;
import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.MineItems;
import com.MT.xxxtrigger50xxx.MineMain;
import com.MT.xxxtrigger50xxx.MineUtil;
import com.MT.xxxtrigger50xxx.MinetorioListener;
import com.MT.xxxtrigger50xxx.ResourceZone;

import java.util.ArrayList;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public class DeepDrill extends Device {

	private static final long serialVersionUID = 7571974070728037023L;

	private transient Item item = null;
	
	public DeepDrill(Location loc) {
		super(loc);
		setMaterial("ANDESITE_SLAB");
		
		deviceName = "Deep Drill";
		setActionTimer(3);
		setUseUI(true);
		setRefreshInv(false);
		setIdlePower(1);
		setActionPower(5);
		
		useAutoSlots();
		
		// The three liquids the drill can hold: the two that can be consumed and the oil it
		// produces. The oil entry has the larger figure because oil is extracted in bulk.
		addLiquidType(LiquidType.SULFURIC_ACID, 100);
		addLiquidType(LiquidType.LUBRICANT, 100);
		addLiquidType(LiquidType.OIL, 500);
		
		setUsingAutoUI(true);
		setPollutionGen(60);
	}
	
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- This requires iron pickaxe or better to be in the input slots to operate.");
		lore.add("- Requires a lubricant liquid connection to operate.");
		
		lore.add("- Each resource collected is placed into its own output slot.");
		lore.add("- Resource collected is base on the resource zone.");
		lore.add("- Resource zones are found by using seismic charges.");
		return lore;
	}
	
	public void updateUI() {
		useAutoUI();
	}
	
	public void visualUpdate(boolean nearbyPlayer) {
		visualIconUpdate(nearbyPlayer, Material.GOLDEN_PICKAXE, 0.5);
	}
	
	public void cleanup() {
		if (item != null) {
			item.remove();
		}
	}
	
	/**
	 * This is the live zone, so it is not saved. It is rebuilt from setRZ, or from the nearest
	 * zone, on the next action.
	 */
	private transient ResourceZone rz = null;
	
	public void action() {
		if (isPowered()) {
			if (!getGrid().hasPower(getActionPower())) {
				return;
			}
			
			// When the config flag is set, drilling pauses unless a player is within 128 blocks.
			// No power is used while paused.
			if (MineMain.disableDeepDrillsUnloaded && !MinetorioListener.isPlayerNearbyOPT(getLocation(), 128)) { // skip drilling when no player is nearby, if configured
				return;
			}
			
			// A cached zone that reports isSave() false is dropped, together with its remembered
			// name, so the lookups below choose a new one.
			if (rz != null) { // checking for if resource zone is still active
				if (!rz.isSave()) {
					rz = null;
					setRZ = null;
				}
			}
			
			if (rz == null) { // checking for if the set resource zone is still active.
				if (setRZ != null) {
					// Looks the remembered name up among all zones. If no zone matches, the name
					// is cleared and the nearest zone is used in its place.
					for (ResourceZone nearby : ResourceZone.getAllResourceZones()) {
						if (nearby.getFileName().equals(setRZ)) {
							rz = nearby;
							break;
						}
					}
					
					if (rz == null) {
						setRZ = null;
					}
				}
				
				if (rz == null) { // never mind... look for a new nearby
					rz = ResourceZone.getNearResourceZone(getLocation());
					if (rz != null) {
						setRZ = rz.getFileName();
					}
				}
			}
			
			if (rz != null) {
				
				LiquidType requiredType = LiquidType.LUBRICANT;
				if (rz.getResourceType().toLowerCase().contains("uranium")) {
					requiredType = LiquidType.SULFURIC_ACID;
				}
				
				// The threshold is always 5, but the oil branch below removes 10 per action.
				if (getStoredLiquid(requiredType) < 5) {
					setFailReason("Need 5 " + requiredType);
					return;
				}
				
				if (rz.getStoredResource() > 0) {
					ArrayList<ItemStack> picks = getPicks();
					if (picks.size() > 0) {
						
						boolean oil = rz.getResourceType().equals("OIL");
						
						if (!oil) {
							if (getOutputSlot() == -1) {
								setFailReason("No output slot");
								return;
							}
							
							// A non-oil zone gives one unit per action. The order is: take the
							// unit from the zone, place it, charge power, use 5 liquid, then
							// damage the first pickaxe found.
							rz.extractResource(1);
							ItemStack drillStack = rz.getResourceStack(1);
							getInventory().setItem(getOutputSlot(), drillStack);
							logItem(drillStack);
							
							getGrid().consumePower(this, getActionPower());
							setConsumingPower(true);
							
							removeLiquid(requiredType, 5);
							MineUtil.damageItemStack(picks.get(0), getLocation(), getInventory());
							
							if (TUMaths.isPlayerNearby(getLocation(), MineMain.closeDistance)) {
								getLocation().getBlock().getWorld().playSound(getLocation(), Sound.BLOCK_CALCITE_BREAK, 0.5f, 0.8f);
							}
						}
						else {
							// Oil fills the whole free tank space in one action. For example, with
							// a 500 capacity and 120 stored, 380 is taken from the zone and added.
							// A full tank sets a fail reason and costs nothing.
							int needed = getMaxLiquid(LiquidType.OIL) - getStoredLiquid(LiquidType.OIL); // determining how much oil can fit into drill.
							if (needed > 0) { 
								rz.extractResource(needed);
								addLiquid(LiquidType.OIL, needed);
								
								getGrid().consumePower(this, getActionPower());
								setConsumingPower(true);
								
								removeLiquid(requiredType, 10);
								MineUtil.damageItemStack(picks.get(0), getLocation(), getInventory());
								
								if (TUMaths.isPlayerNearby(getLocation(), MineMain.closeDistance)) {
									getLocation().getBlock().getWorld().playSound(getLocation(), Sound.BLOCK_CALCITE_BREAK, 0.5f, 0.8f);
								}
							}
							else {
								setFailReason("No space for liquid output");
							}
						}
					}
					else {
						setFailReason("Iron Pickaxe or better missing");
					}
				}
				else { // resource zone is empty...
					setFailReason("Resource zone is empty.");
				}
			}
			else {
				setFailReason("No resource vein found.");
			}
		}
	}
	
	/**
	 * Collects every valid input stack that is an iron, diamond or netherite pickaxe. Only the
	 * first one is ever damaged.
	 */
	private ArrayList<ItemStack> getPicks() {
		ArrayList<ItemStack> picks = new ArrayList<ItemStack>();
		for (ItemStack stack : getInputItems()) {
			if (TUItems.isValid(stack)) {
				if (stack.getType().equals(Material.IRON_PICKAXE) || stack.getType().equals(Material.DIAMOND_PICKAXE) || stack.getType().equals(Material.NETHERITE_PICKAXE)) {
					picks.add(stack);
				}
			}
		}
		return picks;
	}
	
	/**
	 * Returns every block position in the box spanned by the two corners, edges included, and in
	 * either corner order. For example, (0,0,0) and (1,2,0) give 2×3×1 = 6 locations. They are
	 * ordered x outermost and z innermost, all in corner1's world.
	 */
	public static ArrayList<Location> generateLocationsInArea(Location corner1, Location corner2) {
        ArrayList<Location> locations = new ArrayList<>();

        // Determine min and max coordinates
        int minX = Math.min(corner1.getBlockX(), corner2.getBlockX());
        int minY = Math.min(corner1.getBlockY(), corner2.getBlockY());
        int minZ = Math.min(corner1.getBlockZ(), corner2.getBlockZ());
        
        int maxX = Math.max(corner1.getBlockX(), corner2.getBlockX());
        int maxY = Math.max(corner1.getBlockY(), corner2.getBlockY());
        int maxZ = Math.max(corner1.getBlockZ(), corner2.getBlockZ());

        // Loop through coordinate space
        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    locations.add(new Location(corner1.getWorld(), x, y, z));
                }
            }
        }

        return locations;
    }
	
	/**
	 * Not transient, unlike rz, so the chosen zone's file name stays with the device and the zone
	 * can be found again by name.
	 */
	private String setRZ = null;
	
	public void onUIClick(InventoryClickEvent event) {
		// Slot 13 cycles the target to the next nearby zone after the current one. From the last
		// zone it wraps to the first. For example, with [A, B, C] and C targeted, next is still
		// true after the loop, so A is chosen. If the current zone is not in the list, nothing
		// changes.
		if (event.getSlot() == 13) {
			if (rz != null) {
				boolean next = false;
				ArrayList<ResourceZone> zones = ResourceZone.getNearResourceZones(getLocation());
				All:
				for (ResourceZone nearby : zones) {
					if (next) {
						rz = nearby;
						setRZ = nearby.getFileName();
						next = false;
						break All;
					}
					if (nearby.equals(rz)) {
						next = true;
					}
				}
				if (next && zones.size() > 0) {
					rz = zones.get(0);
					setRZ = zones.get(0).getFileName();
				}
			}
			else {
				// With no current target, the first nearby zone is taken. setRZ is only filled in
				// later, when action runs.
				ArrayList<ResourceZone> zones = ResourceZone.getNearResourceZones(getLocation());
				if (zones.size() != 0) {
					rz = zones.get(0);
				}
			}
			
			Player player = (Player)event.getWhoClicked();
			player.playSound(player, Sound.UI_BUTTON_CLICK, 1, 1);
			
			updateUI();
		}
	}
	
	/**
	 * Lore is empty when no zone is targeted. Otherwise it shows the stored amount of the liquid
	 * the current zone needs, then lists nearby zones with ">" marking the target. A cycle hint is
	 * added only when there is more than one zone to switch between.
	 */
	public ArrayList<String> extraInfoLore() {
		ArrayList<String> lore = new ArrayList<>();
		if (rz != null) {
			
			if (!rz.getResourceType().toLowerCase().contains("uranium")) {
				lore.add(MineUtil.colon(" Lubricant", getStoredLiquid(LiquidType.LUBRICANT) + ""));
			}
			else {
				lore.add(MineUtil.colon(" Sulfric Acid", getStoredLiquid(LiquidType.SULFURIC_ACID) + ""));
			}
			
			lore.add(" ");
			lore.add(MineItems.whiteBold() + " Mineable Resource Zones");
			ArrayList<ResourceZone> zones = ResourceZone.getNearResourceZones(getLocation());
			for (ResourceZone rz : zones) {
				if (this.rz.equals(rz)) {
					lore.add(ChatColor.WHITE + "  > " + TUMaths.simplifyNumber(rz.getStoredResource()) + " " + rz.getResourceType());
				}
				else {
					lore.add(ChatColor.WHITE + "    " + TUMaths.simplifyNumber(rz.getStoredResource()) + " " + rz.getResourceType());	
				}
				
			}
			
			if (zones.size() > 1) {
				lore.add(" ");
				lore.add(ChatColor.YELLOW + "  -> Click to cycle target resource zone");
			}
			
			return lore;
		}
		return lore;
	}
}
