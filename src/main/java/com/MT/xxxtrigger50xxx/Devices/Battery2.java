/*
 * Tracks a power store for a device on a pylon grid and shows its level in a UI and as a
 * colour-coded icon. addPower raises a recently-charged flag. Each action tick drains one unit
 * only when stored power is above zero, a grid is present and no charge arrived since the last
 * tick. The tick then clears the flag.
 */
package com.MT.xxxtrigger50xxx.Devices;

import com.MT.triggersUtility.TUItems;
import com.MT.xxxtrigger50xxx.Guide.MainMenu;
import com.MT.xxxtrigger50xxx.MineItems;

import java.util.ArrayList;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class Battery2 extends Device {
	private static final long serialVersionUID = 8502435579795642989L;
	
	/**
	 * capacity starts at 1000 in the constructor; setStored keeps stored within 0..capacity.
	 */
	private int capacity,stored;
	
	public Battery2(Location loc) {
		super(loc);
		this.capacity=1000;
		this.stored=0;
		this.setMaterial("OBSERVER");
		this.deviceName="Battery";
		this.setActionTimer(5);
		this.setUseUI(true);
		this.setGridRange(10);
		this.setStoreForm(false);
	}
	
	public ArrayList<String> stackDescription(){
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Stores power from sources connected to a nearby pylon grid.");
		lore.add("- Can supply nearby pylons with power for the connected grid.");
		return lore;
	}
	
	public void updateUI() {
		ItemStack powerStack = TUItems.createItem(Material.OBSERVER, MineItems.goldBold()+"Power", TUItems.basicLore(MineItems.whiteBold()+" "+this.stored+"/"+this.capacity));
		powerStack=TUItems.setModelData(powerStack, 9531);
		Inventory inv=this.getInventory();
		inv.setItem(13, powerStack);
			
		ItemStack gPane = MainMenu.createGoldPane();
		// Fills slots 0 to 26 with gold panes, skipping 13, so the power readout stays visible.
		for(int i = 0;i<=26;i++){
			if(i!=13) {
				inv.setItem(i, gPane);
			}
		}
	}
	
	public void action() {
		// The one-unit drain is skipped on the tick after a positive addPower, so a battery
		// charged every tick never loses power this way.
		if(this.getStored()>0&&this.getGrid()!=null) {
			if(this.recentlyCharged==false) {
				this.stored--;
			}
			this.recentlyCharged=false;
		}
	}
	
	public void visualUpdate(boolean nearbyPlayer) {
		Material mat = Material.RED_CONCRETE;
		if(this.getStored()>0) mat=Material.ORANGE_CONCRETE;
		if(this.getStored()>=250) mat=Material.YELLOW_CONCRETE;
		if(this.getStored()>=500) mat=Material.GREEN_CONCRETE;
		// Checks run from lowest to highest, so the last match wins. With capacity 1000, stored
		// 300 gives yellow and 1000 gives lime.
		if(this.getStored()>=this.getCapacity()) mat=Material.LIME_CONCRETE;
		this.visualIconUpdate(nearbyPlayer, mat, 1.0);
	}

	public int getCapacity() {
		return capacity;
	}

	public void setCapacity(int capacity) {
		this.capacity = capacity;
	}

	public int getStored() {
		return stored;
	}

	public void setStored(int stored) {
		this.stored = stored;
		// Clamps the new value, so 990 + 20 stores 1000 and 5 - 10 stores 0; setCapacity does not
		// re-clamp.
		if(this.stored<0) this.stored=0;
		if(this.stored>this.getCapacity()) this.stored=this.getCapacity();
	}
	
	public boolean hasPower(int amount) {
		if(this.getStored()>=amount) {
			return true;
		}
		else {
			return false;
		}
	}
	
	public void removePower(int amount) {
		this.setStored(this.getStored()-amount);
	}
	
	private boolean recentlyCharged = false;
	public void addPower(int amount) {
		// Only a positive amount sets the flag; a negative amount passes through setStored and
		// lowers the store like removePower.
		if(amount>0) this.recentlyCharged=true;
		this.setStored(this.getStored()+amount);
	}
	
	/**
	 * Free room: with capacity 1000 and stored 650 this returns 350.
	 */
	public int getUncharged() {
		return (this.getCapacity()-this.getStored());
	}
}
