/*
 * A power pylon that keeps the base pylon's setup and grid menu but widens its grid range and
 * changes its description and icon.
 */
package com.MT.xxxtrigger50xxx.Devices;

import java.util.ArrayList;

import org.bukkit.Location;
import org.bukkit.Material;

/**
 * A power pylon with half as much range again.
 */
public class PowerPylonMk2 extends PowerPylon {

	private static final long serialVersionUID = 6107262346619530417L;

	public PowerPylonMk2(Location loc) {
		super(loc);
		deviceName = "Power Pylon Mk2";
		// The base constructor already set PYLON_RANGE; this overwrites it with 16 * 1.5 = 24, so
		// the cast drops no fraction.
		setGridRange((int) (PYLON_RANGE * 1.5));
	}

	@Override
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Connects devices within its range to one power grid.");
		lore.add("- Has 50% more range than a power pylon.");
		lore.add("- Right click to see information about the grid.");
		return lore;
	}

	@Override
	public void visualUpdate(boolean nearbyPlayer) {
		visualIconUpdate(nearbyPlayer, Material.END_ROD, 1.0);
	}
}
