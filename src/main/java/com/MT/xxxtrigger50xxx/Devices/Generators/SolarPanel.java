/*
 * Daylight-detector generator whose output follows the world time and drops for storms and for
 * clouds when the panel is below cloud level. postCreate sets the cloud environment from the block
 * temperature and reads the first sky-light value. action produces power only on a grid, with sky
 * light 15 and an environment set. Sky light is read again only when a player is within 8 blocks,
 * so with nobody near the last value is reused.
 */
package com.MT.xxxtrigger50xxx.Devices.Generators;

import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.MineMain;
import com.MT.xxxtrigger50xxx.MinetorioListener;
import com.MT.xxxtrigger50xxx.StoryTeller;

import java.util.ArrayList;

import org.bukkit.Location;
import org.bukkit.World;

public class SolarPanel extends Device {

	private static final long serialVersionUID = -3929409797254451315L;
	/**
	 * Null until postCreate sets it; while it is null, action produces nothing.
	 */
	private StoryTeller.CloudEnviroment cEnv;

	public SolarPanel(Location loc) {
		super(loc);
		this.setMaterial("DAYLIGHT_DETECTOR");
		this.deviceName = "Solar Panel";
		this.setActionTimer(1);
		this.setOpenable(true);
		this.setGridRange(5);
		this.setStoreForm(false);
		this.setPowerGen(3);
	}

	@Override
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- This needs clear sky access! Light level 15!");
		lore.add("- Creates max power output during mid day.");
		lore.add("- Power generation can shift up and down.");
		lore.add("- This is due to cloud coverage.");
		lore.add("- This can be avoided by going above the clouds!");
		lore.add("- This device can still be used as a daylight detector!");
		return lore;
	}

	@Override
	public void updateUI() {}

	/**
	 * Last sky light that was read; it is not refreshed while no player is nearby.
	 */
	private int lastLight = 0;
	
	@Override
	public void action() {
		if (this.getGrid() != null) {
			if(MinetorioListener.isPlayerNearby2DOPT(this.getLocationREADONLY(), 8)) {
				lastLight = this.getLocationREADONLY().getBlock().getLightFromSky();
			}
			if(lastLight == 15 && this.cEnv!= null) {
			this.setProducingPower(false);
			// Time steps: ticks 0–1999 give 1, 2000–3999 give 2, 4000–7999 give 3, 8000–9999 give
			// 2, 10000–11999 give 1, and 12000 or later gives 0.
			int power = 0;
			World world = this.getLocationREADONLY().getBlock().getWorld();
			if (world.getTime() >= 0) {
				power += 1;
			}
			if (world.getTime() >= 2000) {
				power += 1;
			}
			if (world.getTime() >= 4000) {
				power += 1;
			}
			if (world.getTime() >= 8000) {
				power -= 1;
			}
			if (world.getTime() >= 10000) {
				power -= 1;
			}
			if (world.getTime() >= 12000) {
				power = 0;
			}
			if (power > 0 && world.hasStorm()) {
				// Integer division: 3 becomes 1 and 1 becomes 0 during a storm.
				power = power / 2;
			}
			// Clouds take power away only when the panel is below the cloud level. The result may
			// go to zero or below, and then nothing is added.
			if (MineMain.cloudYLevel > (this.getLocationREADONLY()).getY()) {
				power -= MineMain.storyteller.getCurrentCloudLevel(this.getCloudEnviroment());
			}
			// Only a positive result reaches the grid; for example, a storm at 6000 gives 1, and
			// any cloud loss above that gives nothing.
			if(power > 0) {
				this.getGrid().addPower(this, power);
				if(power > 0) this.setProducingPower(true);
			}
			}
		}
	}

	@Override
	public void postCreate(boolean isFirstTime) {
		// Runs only when no environment is set. Temperature 0.3 or below counts as cold, 1.0 or
		// above as hot, and anything between as temperate.
		if(cEnv== null) {
			double temp = this.getLocation().getBlock().getTemperature();
			cEnv = StoryTeller.CloudEnviroment.TEMPERATE;
			if (temp <= 0.3) {
				cEnv = StoryTeller.CloudEnviroment.COLD;

			}
			if (temp >= 1.0) {
				cEnv = StoryTeller.CloudEnviroment.HOT;
			}	
			lastLight = this.getLocation().getBlock().getLightFromSky();
		}
	}

	public StoryTeller.CloudEnviroment getCloudEnviroment() {
		return cEnv;
	}
}
