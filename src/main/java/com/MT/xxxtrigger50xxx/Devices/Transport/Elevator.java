package com.MT.xxxtrigger50xxx.Devices.Transport;

import com.MT.xxxtrigger50xxx.Devices.Device;

import java.util.ArrayList;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;

/**
 * A target block that takes a player standing on it to the next elevator straight above or below
 * (the listener does the teleport on the swap hand key and charges the action power).
 */
public class Elevator extends Device {

	private static final long serialVersionUID = 7111971120728037018L;

	public Elevator(Location loc) {
		super(loc);
		setMaterial("TARGET");
		deviceName = "Elevator";
		setActionTimer(1);
		setGridRange(5);
		setIdlePower(1);
		setActionPower(10);
		setStoreForm(false);
	}

	@Override
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Stand on it and press the swap hand key.");
		lore.add("- Look up to go to the elevator above,");
		lore.add("- look down to go to the elevator below.");
		lore.add("- Elevators must be in the same column.");
		return lore;
	}

	@Override
	public void updateUI() {
	}

	@Override
	public void action() {
	}

	public Elevator getUpElevator() {
		return findElevator(1);
	}

	public Elevator getDownElevator() {
		return findElevator(-1);
	}

	/**
	 * The nearest elevator in this column in the given direction, or null.
	 */
	private Elevator findElevator(int step) {
		Location loc = getLocation();
		World world = loc.getWorld();
		// The lower bound is inclusive and the upper bound exclusive, matching the world's block
		// range. The search ends with null at the world edge.
		for (int y = loc.getBlockY() + step; y >= world.getMinHeight() && y < world.getMaxHeight(); y += step) {
			Block block = world.getBlockAt(loc.getBlockX(), y, loc.getBlockZ());
			// A target block with no Elevator device at it is passed over, and the search goes on
			// beyond it.
			if (!block.getType().equals(Material.TARGET)) continue;
			Device device = Device.getDevice(block.getLocation());
			if (device instanceof Elevator) return (Elevator) device;
		}
		return null;
	}
}
