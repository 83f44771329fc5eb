package com.MT.xxxtrigger50xxx.Devices.Generators;

import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.MineMain;
import com.MT.xxxtrigger50xxx.Pollution.SuperChunk;

import java.util.ArrayList;

import org.bukkit.Location;

/**
 * An operator's test device with no recipe: every action it adds a large fixed amount of pollution
 * to its super chunk, where it is kept as a pollution source. It needs no grid, so it does this
 * itself instead of through the device's pollution rate.
 */
public class PollutionGenerator extends Device {

	private static final long serialVersionUID = -6638409797254451315L;

	public PollutionGenerator(Location loc) {
		super(loc);
		setMaterial("COAL_BLOCK");
		this.deviceName = "Pollution Generator";
		setActionTimer(1);
		setGridRange(0);
		setStoreForm(false);
	}

	@Override
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Creates 100 pollution every second.");
		lore.add("- Only obtainable by server operators.");
		return lore;
	}

	@Override
	public void updateUI() {
	}

	@Override
	public void action() {
		// The generator does nothing while pollution is turned off.
		if (!MineMain.usePollution) return;
		SuperChunk sc = SuperChunk.getSuperChunk(getLocation());
		// The fixed 100 is added on every action. The location is also registered again as a
		// pollution source on every action.
		sc.addPollution(100);
		sc.addPollutionSource(getLocation());
	}
}
