/*
 * Turns fuel in a furnace block into grid power: each action takes one fuel item when the burn
 * timer is empty, and adds the power set in the constructor for every action while the timer is
 * above zero. Mode switching decides where the fuel comes from. With a player within the distant
 * radius, the generator reads and edits the real furnace inventory and shows the burn time on the
 * block. Otherwise it burns from a cached copy of the fuel stack. Each switch copies the fuel
 * between the block and the cache, and the smelting slot holds a status item rebuilt from the
 * timer and the on/off state.
 */
package com.MT.xxxtrigger50xxx.Devices.Generators;

import com.MT.triggersUtility.TUItems;
import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.MineMain;
import com.MT.xxxtrigger50xxx.MineUtil;
import com.MT.xxxtrigger50xxx.MinetorioListener;

import java.util.ArrayList;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Furnace;
import org.bukkit.inventory.FurnaceInventory;
import org.bukkit.inventory.ItemStack;

public class CombustionGenerator extends Device
{
	private static final long serialVersionUID = -3929409797254451315L;
	
	public CombustionGenerator(Location loc)
	{
		super(loc);
		setMaterial("FURNACE");
		this.deviceName = "Combustion Generator";
		
		setActionTimer(1);
		setOpenable(true);
		setGridRange(10);
		setStoreForm(false);
		setPowerGen(15);
		ArrayList<Integer> slots = new ArrayList<Integer>();
		// Slots 0, 1 and 2 are the smelting, fuel and result slots of Bukkit's FurnaceInventory,
		// so players can reach all three.
		slots.add(0);
		slots.add(1);
		slots.add(2);
		setClickableSlots(slots);
		setPollutionGen(10);
	}

	@Override
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Burns fuel supply but outputs power to the connected grid.");
		lore.add("- Fuel sources don't change the amount of power produced.");
		lore.add("- As long as the device is burning, power is being made.");
		lore.add("- Fuel burns twice as long.");
		return lore;
	}
	
	@Override
	public void updateUI()
	{
	}
	
	@Override
	public void playerNearbyUpdate(boolean nearby)
	{
		// Only a turned-off generator refreshes its status item here; while it is on,
		// physicalAction refreshes it when a player is within the close distance.
		if (this.isTurnedOn() == false && nearby)
		{
			getFurnace().getInventory().setSmelting(getNewSmeltStack());
		}
	}
	
	@Override
	public void visualUpdate(boolean nearby)
	{
	}
	
	/**
	 * Transient, so it reads false after loading and the next updateMode decides the mode again.
	 */
	transient public boolean isPhysicalMode = false;
	@Override
	public void action()
	{
		if (getGrid() != null)
		{
			updateMode();
			
			if (this.isPhysicalMode) physicalAction();
			else virtualAction();
			
			// Fuel is taken before this check, so a timer of 20 gives power on 20 actions: the
			// timer is 20 on the first, 1 on the last, and then reaches 0.
			if (this.burnTimer > 0) 
			{
				getGrid().addPower(this, this.getPowerGen());
				this.setProducingPower(true);
			}
			else
			{
				this.setProducingPower(false);
			}
			
			if (this.burnTimer > 0) this.burnTimer--;
		}
	}

	@Override
	public void cleanup() {
		
	}
	
	//Remaining burn time in seconds (one action per second)
	private int burnTimer = 0;
	
	transient private Furnace furnaceInstance;
	transient private ItemStack vFuel;
	transient private boolean vFuelLoaded = false;
	
	private void virtualAction()
	{
		if (burnTimer <= 0 && TUItems.isValid(vFuel) && vFuel.getAmount() > 0 && !vFuel.getType().equals(Material.BUCKET))
		{
			// The cast truncates before doubling, so if burnSeconds returns a fractional 7.5 the
			// timer becomes 7 * 2 = 14.
			burnTimer = (int)MineUtil.burnSeconds(vFuel.getType()) * 2;
			// A lava bucket is not used up; it becomes an empty bucket, which the BUCKET check
			// above then refuses to burn.
			if(!vFuel.getType().equals(Material.LAVA_BUCKET))
			{
				logItem(vFuel, -1);
				vFuel.setAmount(vFuel.getAmount() - 1);
				
			}
			else vFuel.setType(Material.BUCKET);
		}
	}
	
	private void physicalAction()
	{
		boolean newburn = false;
		// Precondition: furnaceInstance was set by toPhysicalMode, which updateMode runs before
		// this whenever physical mode is entered.
		if (burnTimer <= 0)
		{
			//Gets new fuel item
			ItemStack fuel = furnaceInstance.getInventory().getFuel();
			if (TUItems.isValid(fuel) && fuel.getAmount() > 0 && !fuel.getType().equals(Material.BUCKET))
			{
				//Sets burn time to new item
				burnTimer = (int)MineUtil.burnSeconds(fuel.getType()) * 2;
				logItem(fuel, -1);
				if(!fuel.getType().equals(Material.LAVA_BUCKET))
				{
					fuel.setAmount(fuel.getAmount() - 1);
				}
				else fuel.setType(Material.BUCKET);
				newburn = true;
			}
		}
		if (newburn)
		{
			Furnace furnace =getFurnace();
			// Burn time is in ticks, 20 per second, so the block's flame lasts as long as
			// burnTimer; update() writes the changed state back to the world.
			furnace.setBurnTime((short)(burnTimer * 20));
			furnace.update();
		}
		if (MinetorioListener.isPlayerNearbyOPT(getLocation(), MineMain.closeDistance)) updateSmeltSlot();
	}
	
	private void updateMode()
	{
		if (MinetorioListener.isPlayerNearbyOPT(this.getLocation(), MineMain.distantDistance))
		{
			if (!isPhysicalMode) toPhysicalMode();
		}
		else
		{
			// vFuelLoaded starts false, so the first virtual action after loading still copies the
			// fuel from the block, even though isPhysicalMode already reads false.
			if (isPhysicalMode || !vFuelLoaded) toVirtualMode();
		}
	}
	
	private void toVirtualMode()
	{
		this.isPhysicalMode = false;
		this.vFuelLoaded = true;
		Furnace block = (Furnace)getLocation().getBlock().getState();
		FurnaceInventory finv = block.getInventory();
		
		vFuel = null;
		if (TUItems.isValid(finv.getFuel()))
			vFuel = finv.getFuel();
	}
	
	private void toPhysicalMode()
	{
		this.isPhysicalMode = true;
		furnaceInstance = (Furnace)getLocation().getBlock().getState();
		
		// Matches the block's flame to the remaining timer, so the furnace shows no burning when
		// the fuel ran out during virtual mode.
		if (burnTimer <= 0)
		{
			furnaceInstance.setBurnTime((short)0);
		}
		else
		{
			furnaceInstance.setBurnTime((short)(burnTimer * 20));
		}
		furnaceInstance.update();
		
		// Puts the cached fuel back into the real slot, including an empty bucket left by burnt
		// lava.
		if (vFuel != null && vFuel.getAmount() > 0 ) furnaceInstance.getInventory().setFuel(vFuel);
	}
	
	private ItemStack getNewSmeltStack()
	{
		Material material = Material.GREEN_CONCRETE;
		String displayName = ChatColor.GREEN.toString() + ChatColor.BOLD + "Producing Power";
		
		int modelID = 9536;
		// Red replaces green when there is no fuel or the device is off, and "Turned Off" replaces
		// "No Fuel" when both hold.
		if (burnTimer <= 0 || !isTurnedOn())
		{
			String name = ChatColor.RED.toString() + ChatColor.BOLD + "No Fuel";
			if (!isTurnedOn()) name = ChatColor.RED.toString() + ChatColor.BOLD +"Turned Off";
			displayName = name;
			material = Material.RED_CONCRETE;
			modelID = 9535;
		}
		ArrayList<String> lore = TUItems.basicLore(MineUtil.colon(" Burn Time", burnTimer + "s"));
		ItemStack stack = TUItems.createItem(material, displayName, lore);
		stack = TUItems.setModelData(stack, modelID); 
		if (!isTurnedOn()) TUItems.addLore(stack, ChatColor.RED + " - Turned off - Battery Monitor");
		return stack;
	}
	
	private void updateSmeltSlot()
	{
		furnaceInstance.getInventory().setSmelting(getNewSmeltStack());
	}
	
	/**
	 * Fetches a fresh block state on every call, unlike furnaceInstance, which is captured at the
	 * last switch to physical mode.
	 */
	public Furnace getFurnace()
	{
		return (Furnace)getLocation().getBlock().getState();
	}
}
