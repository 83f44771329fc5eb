/*
 * Tracks one connected network of devices, its pooled power, batteries, power receivers and
 * logistics chests, plus a rolling one-minute item production log. Devices join through addDevice
 * along with the device they connect through, and removing one also removes everything attached
 * through it. During a second, generators call addPower and consumers call consumePower; a
 * once-per-second timer then charges batteries from the surplus, halves what remains, records that
 * second's generation and consumption totals, clears the per-second maps, steps the log and counts
 * down to a biter wave. With the power system off, getPower, hasPower, consumePower and the
 * storage totals report power as available. A grid built with a null device runs only the log
 * timer.
 */
package com.MT.xxxtrigger50xxx;

import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.Devices.Battery2;
import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.Devices.Transport.ProviderChest;
import com.MT.xxxtrigger50xxx.Devices.Transport.RequesterChest;
import com.MT.xxxtrigger50xxx.Devices.Utility.PowerReceiver;
import com.MT.xxxtrigger50xxx.Pollution.BiterAttack;

import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

public class PowerGrid
{
	
	public HashMap<Device, Device> deviceConnections; // device -> the device it is connected through (null for the grid source)
	/**
	 * Loose power pooled this second; batteries take what they can, and the timer halves the rest.
	 */
	private int power;
	/**
	 * Totals from the previous full second, kept because the live source maps are cleared each
	 * tick.
	 */
	private int lastConsume;
	private int lastGenerate;
	/**
	 * Per-device amounts for the current second; a device reporting twice in one second keeps only
	 * its last amount.
	 */
	public HashMap<Device, Integer> consumerSources;
	public HashMap<Device, Integer> generatorSources;
	/**
	 * Net item counts for the current second, keyed by item name.
	 */
	private HashMap<String, Integer> productionLog = new HashMap<String, Integer>();
	
	/**
	 * Up to 60 per-second snapshots keyed 0 to 59; each slot is overwritten a minute later, so
	 * summing all of them covers the last 60 seconds.
	 */
	private HashMap<Integer, HashMap<String, Integer>> productionLogs = new HashMap<Integer, HashMap<String, Integer>>();
	
	private int productionTimer = 0;
	
	private ArrayList<ProviderChest> pChests = new ArrayList<ProviderChest>();
	private ArrayList<RequesterChest> rChests = new ArrayList<RequesterChest>();
	
	public PowerGrid(Device device)
	{
		deviceConnections = new HashMap<Device, Device>();
		power = 0;
		lastConsume = 0;
		lastGenerate = 0;
		
		consumerSources = new HashMap< Device, Integer >();
		generatorSources = new HashMap< Device, Integer >();
		
		if(device == null)
		{
			// The free grid shares no power, but its production log takes the same per-second step.
			new BukkitRunnable()
			{
				public void run()
				{
					stepProductionLog();
				}
			}.runTaskTimer(MineMain.getPlugin(), 0, 20);
			return;
		}
		
		this.addDevice(device, null);
		
		new BukkitRunnable()
		{
			public void run()
			{
				// The timer stops itself once the grid has no devices, such as after the source is
				// removed along with everything attached to it.
				if(deviceConnections.keySet().size() == 0) cancel();
				else
				{
					if(power > 0)
					{
						chargeGridBatteries();
						// E.g. 101 left over becomes 50, since the cast truncates.
						power = (int)(power * 0.50);
					}
					
					// Rates are read before the maps are cleared, so getLastConsume and
					// getLastGenerate reflect the whole previous second.
					lastConsume = getConsumeRate();
					lastGenerate = getGenerationRate();
					
					generatorSources.clear();
					consumerSources.clear();
					
					stepProductionLog();
					
					tickWaveSystem();
				}
			}
		}.runTaskTimer(MineMain.getPlugin(), 0, 20);
	}
	
	/** Moves this second's log into the minute's, one of 60 slots. */
	private void stepProductionLog()
	{
		// A copy is stored because productionLog is cleared and reused.
		productionLogs.put(productionTimer, new HashMap<String, Integer>(productionLog));
		productionLog.clear();
		
		productionTimer++;
		
		if(productionTimer >= 60) productionTimer = 0;
	}
	
	/**
	 * Countdown in timer runs (one per second): the interval plus a random offset within plus or
	 * minus the variance.
	 */
	private int nextWave = MineMain.waveAttackInterval + TUMaths.rollRange(-MineMain.waveAttackVariance, MineMain.waveAttackVariance);
	
	/** Counts down to the next wave, then sends one at this grid: Attack Biters times, a Small Biter joins an attack from one of its devices. */
	public void tickWaveSystem()
	{
		if(! MineMain.useWaveAttacks) return;
		
		// Decrements first; the wave fires once the count reaches 0 or below.
		if(--nextWave > 0) return;
		
		nextWave = MineMain.waveAttackInterval + TUMaths.rollRange(-MineMain.waveAttackVariance, MineMain.waveAttackVariance);
		
		// Takes whichever device the map iterates first; the timer only calls this while the grid
		// has devices.
		final Device device = deviceConnections.keySet().iterator().next();
		
		for(int i = 0; i < MineMain.attackBitersMax; i++) BiterAttack.joinAttack(device.getLocation(), "Small Biter");
	}
	
	/**
	 * Sums each item's net change across all stored seconds; e.g. +5 in one second and -3 in
	 * another gives 2.
	 */
	public HashMap<String, Integer> getMinuteLog()
	{
		final HashMap<String, Integer> log = new HashMap<String, Integer>();
		
		for(int timer : new ArrayList<Integer>(productionLogs.keySet()))
		{
			final HashMap<String, Integer> itemLog = new HashMap<String, Integer>(productionLogs.get(timer));
			
			for(String key : new ArrayList<String>(itemLog.keySet()))
			{
				if(log.containsKey(key)) log.put(key, log.get(key) + itemLog.get(key));
				else log.put(key, itemLog.get(key));
			}
		}
		
		return log;
	}
	
	public HashMap<String, Integer> getMinuteLogType(boolean positive)
	{
		final HashMap<String, Integer> log = new HashMap<String, Integer>();
		
		for(int timer : new ArrayList<Integer>(productionLogs.keySet()))
		{
			final HashMap<String, Integer> itemLog = new HashMap<String, Integer>(productionLogs.get(timer));
			
			for(String key : new ArrayList<String>(itemLog.keySet()))
			{
				final int amount = itemLog.get(key);
				
				// Keeps entries of one sign only, with zero passing both; with +5 and -3, positive
				// gives 5 and negative gives -3.
				if((positive && amount < 0) || (!positive && amount > 0)) continue;
				
				if(log.containsKey(key)) log.put(key, log.get(key) + amount);
				else log.put(key, amount);
			}
		}
		
		return log;
	}
	
	public void logItem(ItemStack stack, int netChange)
	{
		// Air is rejected with a printed stack trace, and nothing is logged.
		if(stack.getType().equals(Material.AIR))
		{
			new Exception("Air attempted to be logged, send this to Jordan / Casey").printStackTrace();;
			return;
		}
		
		String key = stack.getType().toString();
		
		// A colour-stripped display name, when there is one, replaces the material name, so named
		// items are counted apart from plain items of the same material; netChange may be
		// negative.
		if(stack.hasItemMeta() && stack.getItemMeta().hasDisplayName()) key = ChatColor.stripColor(stack.getItemMeta().getDisplayName());
		
		if(!productionLog.containsKey(key)) productionLog.put(key, 0);
		
		final int newAmount = productionLog.get(key) + netChange;
		
		productionLog.put(key, newAmount);
	}
	
	public void logItem(ItemStack stack)
	{
		// Logs the stack's amount as the change.
		this.logItem(stack, stack.getAmount());
	}
	
	private void chargeGridBatteries()
	{
		if(power > 0)
		{
			// Fills batteries in list order up to each one's free space; e.g. power 30 with free
			// space 10 and 50 gives 10, then 20, leaving power 0.
			for(Battery2 battery : this.getConnectedBatteries())
			{
				if(battery.getUncharged() <= 0) continue;
				
				int chargeAmount = 0;
				
				if(battery.getUncharged() >= power)
				{
					chargeAmount = power;
				}
				else
				{
					chargeAmount = battery.getUncharged();
				}
				
				power -= chargeAmount;
				battery.addPower(chargeAmount);
				
				if(power <= 0) return;
				
			}
		}
	}
	
	private ArrayList<Battery2> gridBatteries = new ArrayList<Battery2>();
	private ArrayList<PowerReceiver> gridPowerRecievers = new ArrayList<PowerReceiver>();
	
	public void addDevice(Device device, Device connector)
	{
		
		// A null connector marks the grid source; a device already present keeps its first
		// connector and is not added to the typed lists twice.
		if(!deviceConnections.containsKey(device))
		{
			deviceConnections.put(device, connector);
			
			if(device instanceof Battery2) { gridBatteries.add((Battery2) device); }
			if(device instanceof ProviderChest) { pChests.add((ProviderChest) device); }
			if(device instanceof RequesterChest) { rChests.add((RequesterChest) device); }
			if(device instanceof PowerReceiver) { gridPowerRecievers.add((PowerReceiver) device); }
		}
	}
	
	private ArrayList<Battery2> getConnectedBatteries()
	{
		return this.gridBatteries;
	}
	
	public ArrayList<ProviderChest> getProviderChests()
	{
		return this.pChests;
	}
	
	public ArrayList<RequesterChest> getRequesterChests()
	{
		return this.rChests;
	}
	
	public void removeDevice(Device removedDevice)
	{
		if(removedDevice instanceof Battery2) { gridBatteries.remove((Battery2) removedDevice); }
		if(removedDevice instanceof ProviderChest) { pChests.remove((ProviderChest) removedDevice); }
		if(removedDevice instanceof RequesterChest) { rChests.remove((RequesterChest) removedDevice); }
		if(removedDevice instanceof PowerReceiver) { gridPowerRecievers.remove((PowerReceiver) removedDevice); }
		
		deviceConnections.remove(removedDevice);
		
		// Iterates over a copy because the recursive calls below change the map; each device
		// attached through the removed one is removed in turn, taking its whole branch.
		removedDevice.removeFromGrid();
		
		// also drop every device that was connected through the removed one
		for(Device connectedDevice : new ArrayList < Device > (deviceConnections.keySet()))
		{
			if(deviceConnections.get(connectedDevice) != null && deviceConnections.get(connectedDevice).equals(removedDevice))
			{
				this.removeDevice(connectedDevice);
			}
		}
	}
	
	public boolean isGridSource(Device device)
	{
		if(!MineMain.usingPowerSystem()) return true;
		
		// True only for a device on this grid whose connector is null.
		if(!deviceConnections.containsKey(device) || deviceConnections.get(device) != null) return false;
		
		return true;
	}
	
	public boolean isConnected(Device device)
	{
		if(!MineMain.usingPowerSystem()) return true;
		
		// Needs a non-null connector that is not removed, so the grid source itself gives false.
		if(deviceConnections.containsKey(device) && deviceConnections.get(device) != null)
		{
			Device connected = deviceConnections.get(device);
			
			if(!connected.isRemoved())
			{
				return true;
			}
		}
		
		return false;
	}
	
	public int gridSize()
	{
		return this.deviceConnections.keySet().size(); 
	}
	
	public int getPower()
	{
		if(!MineMain.usingPowerSystem()) return 100000;
		
		return this.power;
	}
	
	public boolean hasPower(int power)
	{
		if(!MineMain.usingPowerSystem()) return true;
		
		int needed = power;
		
		// Checks loose power, then batteries, then receivers; e.g. needing 100 with power 30,
		// batteries 50 and receivers 20 leaves 70, then 20, which the receivers cover.
		if(this.power >= needed) return true;
		
		needed -= this.power;
		
		if(this.batteryPower() >= needed) return true;
		
		needed -= this.batteryPower();
		
		if(this.recieverPower() >= needed) return true;
		
		return false;
	}
	
	public void consumePower(Device consumer, int power)
	{
		if(!MineMain.usingPowerSystem()) return;
		
		if(this.power >= power)
		{
			this.power -= power;
			if(this.power < 0) this.power = 0;
			
			consumerSources.put(consumer, power);
		}
		else
		{
			int needed = power;
			
			// When loose power falls short, nothing is drawn or recorded unless power, batteries
			// and receivers together cover the request; e.g. 100 with power 30 and batteries 50
			// and 40 empties the first battery and takes 20 from the second.
			if(this.power + this.batteryPower() + this.recieverPower() >= needed)
			{
				needed -= this.power;
				this.power = 0;
				
				consumerSources.put(consumer, power);
				
				// draw from batteries first, then from power receivers
				boolean batteriesCovered = false;
				
				for(Battery2 battery : this.getConnectedBatteries())
				{
					if(battery.getStored() <= 0) continue;
					
					if(battery.getStored() >= needed)
					{
						battery.removePower(needed);
						batteriesCovered = true;
						break;
					}
					else
					{
						needed -= battery.getStored();
						battery.removePower(battery.getStored());
					}
				}
				
				if(batteriesCovered || needed <= 0) return;
				
				for(PowerReceiver pr : gridPowerRecievers)
				{
					if(pr.getStoredPower() <= 0) continue;
					
					if(pr.getStoredPower() >= needed)
					{
						pr.consumePower(needed);
						return;
					}
					else
					{
						needed -= pr.getStoredPower();
						pr.consumePower(pr.getStoredPower());
					}
				}
			}
		}
	}
	
	public void addPower(Device device, int power)
	{
		// Pushes the surplus into batteries straight away, so loose power stays above zero only
		// once the batteries are full.
		generatorSources.put(device, power);
		
		this.power += power;
		
		device.lastGen = power;
		
		this.chargeGridBatteries();
	}
	
	public int batteryPower()
	{
		if(!MineMain.usingPowerSystem()) return 100000;
		
		int amount = 0;
		
		for(Battery2 device : this.getConnectedBatteries())
		{
			amount += device.getStored();
		}
		
		return amount;
	}
	
	public int recieverPower()
	{
		if(!MineMain.usingPowerSystem()) return 100000;
		
		int amount = 0;
		
		for(PowerReceiver pr : new ArrayList<PowerReceiver>(gridPowerRecievers))
		{
			amount += pr.getStoredPower();
		}
		
		return amount;
	}
	
	public int batteryMaxCapacity()
	{
		if(!MineMain.usingPowerSystem()) return 100000;
		
		int amount = 0;
		
		// Counts capacity by scanning every connected device instead of the gridBatteries list.
		for(Device device : new ArrayList < Device > (deviceConnections.keySet()))
		{
			if(device instanceof Battery2)
			{
				final Battery2 battery = (Battery2) device; 
				amount += battery.getCapacity();
			}
		}
		
		return amount;
	}
	
	public int getGenerationRate()
	{
		int rate = 0;
		
		for(Device device : generatorSources.keySet())
		{
			rate += generatorSources.get(device);
		}
		
		return rate;
	}
	
	public int getConsumeRate()
	{
		int rate = 0;
		
		for(Device device : consumerSources.keySet())
		{
			rate += consumerSources.get(device);
		}
		
		return rate;
	}
	
	public int getLastConsume()
	{
		return this.lastConsume;
	}
	
	public int getLastGenerate()
	{
		return this.lastGenerate;
	}
	 
	 public HashMap<Device, Device> getConnectedDevices()
	 {
	 	return new HashMap< Device, Device >( deviceConnections );
	 }
	 
	 public int getPotentialLoad()
	 {
	 	int load = 0;
	 	
	 	for(Device device : this.getConnectedDevices().keySet())
	 	{
	 		// Each device adds whichever of action or idle power is strictly greater; e.g. action
	 		// 5 and idle 2 adds 5.
	 		if(device.getActionPower() > device.getIdlePower() && device.getActionPower() != 0)
	 		{
	 			load += device.getActionPower();
	 		}
	 		else if(device.getIdlePower() > device.getActionPower() && device.getIdlePower() != 0)
	 		{
	 			load += device.getIdlePower();
	 		}
	 	}
	 	
	 	return load;
	 }
	 
	 public int getPotentialGeneration()
	 {
	 	int generator = 0;
	 	
	 	for(Device device : this.getConnectedDevices().keySet())
	 	{
	 		// Sums the rated generation of every connected device, whether or not it generated
	 		// this second.
	 		if(device.getPowerGen() > 0) generator += device.getPowerGen();
	 	}
	 	
	 	return generator;
	 }
}
