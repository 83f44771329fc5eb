/*
 * Acts as a hysteresis switch driven by the connected grid's battery percentage, turning linked
 * devices on or off. Linked devices are kept as location strings. action checks that the
 * thresholds are ordered, updates onState when the percentage crosses a threshold and pushes that
 * state to every linked device. Inverting swaps the roles of the thresholds. The UI shows grid
 * figures and lets clicks change the thresholds or flip inversion.
 */
package com.MT.xxxtrigger50xxx.Devices;

import com.MT.triggersUtility.TUItems;
import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.Guide.MainMenu;
import com.MT.xxxtrigger50xxx.MineItems;
import com.MT.xxxtrigger50xxx.MineMain;
import com.MT.xxxtrigger50xxx.MineUtil;

import java.util.ArrayList;
import java.util.HashSet;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class BatteryMonitor extends Device {
	private static final long serialVersionUID = -4449401797254451315L;
	
	/**
	 * Defaults: normal mode needs offPercent below onPercent; inverted mode needs the reverse;
	 * onUIClick resets both when inversion flips.
	 */
	private int onPercent=60;
	private int offPercent=30;

	private boolean onState=true;
	private boolean inverted = false;
	
	/**
	 * Locations are kept as TUMaths.locationString keys, so the same block is stored once and
	 * lookups need the same string form.
	 */
	private HashSet<String> attachedLocations = new HashSet<String>();
	
	public BatteryMonitor(Location loc) {
		super(loc);
		this.setMaterial("OBSERVER");
		this.deviceName="Battery Monitor";
		this.setActionTimer(1);
		this.setActionPower(0);
		this.setIdlePower(0);
		this.setOpenable(true);
		this.setGridRange(0);
		this.setUseUI(true);
		this.setStoreForm(false);
	}
	
	public ArrayList<String> stackDescription(){
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- This device can be linked to other devices.");
		lore.add("- Right click with a wire tool to do so.");
		lore.add("- Can set a battery level to turn on & off at.");
		lore.add("- Connected devices will turn on/off based on battery level.");
		return lore;
	}
	
	public void updateUI() {
		ArrayList<String> gridInfo = new ArrayList<String>();
		int maxCap = this.getGrid()!=null ? this.getGrid().batteryMaxCapacity() : 0;
		int bat = this.getGrid()!=null ? this.getGrid().batteryPower() : 0;
		// Integer percent, truncated: 755 of 1000 stored gives 75.
		int percent = this.getGrid()!=null ? (int)((this.getGrid().batteryPower()/((this.getGrid().batteryMaxCapacity())*1.0))*100) : 0;
		String capStr = maxCap+"";
		String batStr = bat+"";
		// Once capacity passes 1000, both numbers go through simplifyNumber so the stored and max
		// values use the same format.
		if(maxCap>1000) {
			capStr=TUMaths.simplifyNumber(maxCap);
			batStr=TUMaths.simplifyNumber(bat);
		}
		gridInfo.add(MineUtil.colon(" Stored Power", batStr+"/"+capStr+" - "+percent+"%"));
		gridInfo.add(MineUtil.colon(" Left Click", "Invert Power Signal"));
		gridInfo.add(MineUtil.colon(" Inverting Signal", inverted+""));
		gridInfo.add(MineUtil.colon(" Connections", attachedLocations.size()+""));
		gridInfo.add(" ");
		if(onState==true) {
			gridInfo.add(MineItems.whiteBold()+" Devices On!");
		}
		else {
			gridInfo.add(MineItems.whiteBold()+" Devices Off!");
		}
		String infoString = "";
		if(!inverted) {
			infoString=" Turning off below "+offPercent+"%, turning on above "+onPercent+"%";
		}
		else {
			infoString=" Turning off above "+offPercent+"%, turning on below "+onPercent+"%";
		}
		gridInfo.add(""+ChatColor.WHITE+infoString);
		if(!this.getFailReason().equals("None")) {
			gridInfo.add(""+ChatColor.RED+this.getFailReason());
		}
		ItemStack powerStack = TUItems.createItem(Material.OBSERVER, MineItems.whiteBold()+"Grid Information", gridInfo);
		powerStack=TUItems.setModelData(powerStack, 9524);
		Inventory inv = this.getInventory();
		inv.setItem(13, TUItems.setModelData(powerStack, 9533));
		
		inv.setItem(11,TUItems.setModelData(TUItems.createItem(Material.LIGHTNING_ROD, MineItems.whiteBold()+"Target Off %",TUItems.basicLore(
				 MineUtil.colon(" Current", this.offPercent+"%"),
				 MineUtil.colon(" Left Click", "Decrease By 10%"),
				 MineUtil.colon(" Right Click", "Increase By 10%")
				)), 9532));
		
		inv.setItem(15,TUItems.setModelData(TUItems.createItem(Material.REDSTONE_TORCH, MineItems.whiteBold()+"Target On %",TUItems.basicLore(
				 MineUtil.colon(" Current", this.onPercent+"%"),
				 MineUtil.colon(" Left Click", "Decrease By 10%"),
				 MineUtil.colon(" Right Click", "Increase By 10%")
				)), 9534));
		
		ItemStack gPane = MainMenu.createGoldPane();
		// Gold panes fill slots 0 to 26 except the three buttons at 11, 13 and 15.
		for(int i = 0;i<=26;i++){
			if(i!=13&&i!=11&&i!=15) {
				inv.setItem(i, gPane);
			}
		}
	}
	
	public void onUIClick(InventoryClickEvent event) {
		// The info item toggles inversion, loads the matching default thresholds and applies
		// onState to linked devices at once instead of waiting for the next action.
		if(event.getSlot()==13) {
			this.inverted=!this.inverted;
			if(this.inverted==true) {
				this.onPercent=30;
				this.offPercent=60;
			}
			else {
				this.onPercent=60;
				this.offPercent=30;
			}
			this.toggleAttached();
		}
		// Left click lowers and right click raises the off threshold by 10.
		if(event.getSlot()==11) {
			if(event.isLeftClick()) {
				this.setOffPercent(this.getOffPercent()-10);
			}
			if(event.isRightClick()) {
				this.setOffPercent(this.getOffPercent()+10);
			}
		}
		if(event.getSlot()==15) {
			if(event.isLeftClick()) {
				this.setOnPercent(this.getOnPercent()-10);
			}
			if(event.isRightClick()) {
				this.setOnPercent(this.getOnPercent()+10);
			}
		}
		// Keeps onPercent within 0..100, so 100 + 10 stays at 100.
		if(this.getOnPercent()>100) this.setOnPercent(100);
		if(this.getOnPercent()<0) this.setOnPercent(0);
		Player player = (Player)event.getWhoClicked();
		this.updateUI();
		player.playSound(player, Sound.UI_BUTTON_CLICK, 0.5f, 1f);
	}
	
	/**
	 * Transient, so it returns to 0 after a reload and the first two action calls after that do
	 * nothing.
	 */
	private transient int delay = 0;
	public void action() {
		if(delay<2) {
			delay++;
			return;
		}
		// On bad ordering the fail reason is set and the tick ends without changing onState or
		// touching linked devices.
		if(!this.inverted) {
			if(this.getOffPercent()>=this.getOnPercent()) {
				this.setFailReason("Off percent must be lower then on percent.");
				return;
			}
		}
		else {
			if(this.getOnPercent()>=this.getOffPercent()) {
				this.setFailReason("On percent must be higher then off percent.");
				return;
			}
		}
		if(this.getGrid()!=null) {
			// With on 60 and off 30, the state turns on at 60% or above and off at 30% or below.
			// Between those values it keeps its last state, so at 45% it stays on if it was on.
			// Inverted, with on 30 and off 60, it turns off at 60% or above and on at 30% or
			// below.
			int currentGridPercent = (int)((this.getGrid().batteryPower()/((this.getGrid().batteryMaxCapacity())*1.0))*100);
			if(!this.inverted) {
				if(currentGridPercent>=this.getOnPercent()&&this.onState==false) {
					onState=true;
					this.tripSound();
				}
				if(currentGridPercent<=this.getOffPercent()&&this.onState==true) {
					onState=false;
					this.tripSound();
				}
			}
			else {
				if(currentGridPercent>=this.getOffPercent()&&this.onState==true) {
					onState=false;
					this.tripSound();
				}
				if(currentGridPercent<=this.getOnPercent()&&this.onState==false) {
					onState=true;
					this.tripSound();
				}
			}
			// Runs on every checked tick, so linked devices are set to onState even when it did
			// not change.
			this.toggleAttached();
		}
	}
	private void toggleAttached() {
		// Loops over a copy because removeLocation may drop entries from the set during the loop.
		// A location with no device is removed from the links.
		for(String strLoc : new ArrayList<String>(this.attachedLocations)){
			Location loc = TUMaths.getStringLocation(strLoc);
			Device device = Device.getDevice(loc);
			if(device!=null) {
				device.setTurnedOn(this.onState);
			}
			else {
				this.removeLocation(loc);
			}
		}
	}
	private void tripSound() {
		// The lever click plays only when a player is within MineMain.closeDistance.
		if(TUMaths.isPlayerNearby(this.getLocation(), MineMain.closeDistance)==true) {
			this.getLocation().getWorld().playSound(this.getLocation(), Sound.BLOCK_LEVER_CLICK, 0.5f, 1f);
		}
	}
	
	/**
	 * Turns every linked device back on without changing the link set; missing devices are
	 * skipped, not removed.
	 */
	public void cleanup() {
		for(String strLoc : new ArrayList<String>(this.attachedLocations)){
			Location loc = TUMaths.getStringLocation(strLoc);
			Device device = Device.getDevice(loc);
			if(device!=null) {
				device.setTurnedOn(true);
			}
		}
	}
	
	public void visualUpdate(boolean nearbyPlayer) {
		this.visualIconUpdate(nearbyPlayer, Material.COMPASS, 1.0);
	}

	public int getOnPercent() {
		return onPercent;
	}

	public void setOnPercent(int onPercent) {
		this.onPercent = onPercent;
	}
	
	public void addLocation(Location loc) {
		String strLoc = TUMaths.locationString(loc);
		if(!attachedLocations.contains(strLoc)) {
			attachedLocations.add(strLoc);
		}
	}
	/**
	 * Removal uses the same string key as addLocation, so a location that was never added changes
	 * nothing.
	 */
	public void removeLocation(Location loc) {
		attachedLocations.remove(TUMaths.locationString(loc));
	}
	public boolean hasLocation(Location loc) {
		return attachedLocations.contains(TUMaths.locationString(loc));
	}

	public int getOffPercent() {
		return offPercent;
	}

	public void setOffPercent(int offPercent) {
		this.offPercent = offPercent;
	}
}
