package com.MT.xxxtrigger50xxx.Devices.Defense;

import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.Devices.Turret;
import com.MT.xxxtrigger50xxx.MineMain;

import java.util.ArrayList;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Entity;
import org.bukkit.inventory.ItemStack;

/**
 * Turret that shoots one arrow from its inputs at a hostile mob in range. The base Turret checks
 * power, cooldown, ammo and line of sight, and takes the arrow.
 */
public class BowTurret extends Turret {

	private static final long serialVersionUID = 6833323692496618404L;

	public BowTurret(Location loc) {
		super(loc);
		this.deviceName = "Bow Turret";
		this.setActionPower(2);
		cooldown = 3;
	}

	@Override
	public ItemStack getAmmo() {
		// A new stack on each call, so callers may change the one they get.
		return new ItemStack(Material.ARROW);
	}

	@Override
	public void shootTarget(Location shootSpot, Entity target, Location targetLoc, ArrayList<Location> line) {
		shootArrow(shootSpot, targetLoc, 3.0);
		// The sound plays only with a player within nearDistance, so turrets far from everyone
		// stay silent.
		if (TUMaths.isPlayerNearby(shootSpot, MineMain.nearDistance)) {
			shootSpot.getWorld().playSound(shootSpot, Sound.ENTITY_ARROW_SHOOT, 0.5f, 1f);
		}
	}

	@Override
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Shoots arrows from its input slots at hostile mobs.");
		lore.add("- This will shoot up to " + range + " blocks away.");
		return lore;
	}
}
