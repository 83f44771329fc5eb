/*
 * Makes a fixed amount of grid power with no fuel or recipe. Each action adds its power generation
 * of 1000 to its grid. It marks itself as producing only when a grid is attached.
 */
package com.MT.xxxtrigger50xxx.Devices.Generators;

import com.MT.xxxtrigger50xxx.Devices.Device;

import java.util.ArrayList;

import org.bukkit.Location;

/**
 * An operator's generator: it has no recipe and makes a large fixed amount of power every action
 * without fuel.
 */
public class ColdFusionReactor extends Device {

	private static final long serialVersionUID = -5527409797254451315L;

	public ColdFusionReactor(Location loc) {
		super(loc);
		setMaterial("AMETHYST_BLOCK");
		this.deviceName = "Cold Fusion Reactor";
		setActionTimer(1);
		setGridRange(10);
		setStoreForm(false);
		setPowerGen(1000);
	}

	@Override
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Makes unlimited power without any fuel.");
		lore.add("- Only obtainable by server operators.");
		return lore;
	}

	@Override
	public void updateUI() {
	}

	@Override
	public void action() {
		// Producing is cleared first, so a reactor that has lost its grid reports idle instead of
		// keeping the last state.
		setProducingPower(false);
		if (getGrid() != null) {
			getGrid().addPower(this, getPowerGen());
			setProducingPower(true);
		}
	}
}
