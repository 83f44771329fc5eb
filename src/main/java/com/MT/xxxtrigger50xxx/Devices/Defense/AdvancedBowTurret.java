/*
 * Adds two follow-up arrows to each bow turret shot through delayed tasks that check the turret,
 * target and ammo again before each one.
 */
package com.MT.xxxtrigger50xxx.Devices.Defense;

import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.MineMain;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;

/**
 * A bow turret with an auto bow: after each shot it fires 2 more arrows, 5 and 10 ticks later,
 * each taking one more arrow from its inputs while the target is still alive.
 */
public class AdvancedBowTurret extends BowTurret {

	private static final long serialVersionUID = 6833323692496618405L;

	public AdvancedBowTurret(Location loc) {
		super(loc);
		this.deviceName = "Advanced Bow Turret";
		// Twice a plain bow turret's action power.
		this.setActionPower(4);
	}

	@Override
	public void shootTarget(Location shootSpot, Entity target, Location targetLoc, ArrayList<Location> line) {
		super.shootTarget(shootSpot, target, targetLoc, line);
		// i = 1 and 2 give delays of 5 and 10 ticks; each task reuses the first shot's spot and
		// line.
		for (int i = 1; i <= 2; i++) {
			Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(MineMain.getPlugin(), new Runnable() {
				@Override
				public void run() {
					if (isRemoved() || target.isDead() || !hasAmmo()) return;
					TUMaths.removeStackAmount(getInventory(), getAmmo(), 1);
					// The aim is taken again at fire time, at the eyes of a living target, so the
					// later arrows follow a moving target.
					Location aim = target instanceof LivingEntity ? ((LivingEntity) target).getEyeLocation() : target.getLocation();
					// BowTurret's shot is called directly, so the follow-up arrows schedule no
					// further shots of their own.
					AdvancedBowTurret.super.shootTarget(shootSpot, target, aim, line);
				}
			}, 5L * i);
		}
	}

	@Override
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Shoots 3 arrows per shot at hostile mobs.");
		lore.add("- Each arrow is taken from its input slots.");
		lore.add("- This will shoot up to " + range + " blocks away.");
		return lore;
	}
}
