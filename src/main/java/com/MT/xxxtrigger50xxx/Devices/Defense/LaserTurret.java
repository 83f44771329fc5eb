/*
 * Fires an instant red laser at a target. shootTarget plays a sound for close players, then, for
 * players within the farther range, draws a particle beam and schedules a smoke puff. It then
 * damages the target as a LivingEntity. The constructor sets an action power of 20 and a cooldown
 * of 2; no ammo or cartridge item is defined, and allowedToShoot returns true every time.
 */
package com.MT.xxxtrigger50xxx.Devices.Defense;

import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.Devices.Turret;
import com.MT.xxxtrigger50xxx.MineMain;
import com.MT.xxxtrigger50xxx.MineUtil;
import com.MT.xxxtrigger50xxx.PlayerData;

import java.util.ArrayList;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.ItemStack;

public class LaserTurret extends Turret{

	private static final long serialVersionUID = 6833323692496618403L;

	public LaserTurret(Location loc) {
		super(loc);
		
		this.deviceName = "Laser Turret";
		
		this.setActionPower(20);
		cooldown = 2;
		
		
	}
	
	@Override
	public ItemStack getAmmo(){ 
		return null;
	}
	@Override
	public ItemStack getCartidge(){ 
		return null;
	}
	
	//red dust used to draw the laser beam
	private static Particle.DustOptions dust = new Particle.DustOptions(Color.RED, 1F);
	
	@Override
	public void shootTarget(Location shootSpot, Entity target, Location targetLoc, ArrayList<Location> line){
		World world = shootSpot.getWorld();
		
		// The sound reaches only players within the near distance, while the beam and smoke below
		// use the larger distant range, so visual work is skipped when nobody is close enough to
		// see it.
		if (TUMaths.isPlayerNearby(shootSpot, MineMain.nearDistance)) {
			world.playSound(shootSpot, Sound.ITEM_FIRECHARGE_USE, 0.5f, 1.2f);
		}
		
		if (TUMaths.isPlayerNearby(shootSpot, MineMain.distantDistance)) {
			// Beam points are spaced 0.5 blocks apart, so a 10-block shot spawns about 20 dust
			// particles.
			for (Location loc : MineUtil.getLocationLine(shootSpot, targetLoc, 0.5)) {
				world.spawnParticle(MineMain.version.getDustParticle(), loc, 1, dust);
			}//end for
			
			// The delay is 5 server ticks, so the smoke appears a quarter second after the beam.
			Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(MineMain.getPlugin(), new Runnable() {
				 @Override
				public void run() {
					smokeEffect(shootSpot);
					}
				}, 5L);
		}//end if
		
		
		
		// The cast requires the target to be a LivingEntity; any other entity type throws here.
		LivingEntity lent = (LivingEntity)target;
		
		double damage = 8;
		
		// Base damage of 8 doubles to 16 when the placer's UUID resolves to player data.
		if(getPlacerUUIDString()!=null) {
			PlayerData pd = PlayerData.getPlayerData(getPlacerUUIDString());
			if(pd!=null) {
				damage *=2;
			}
		}
		
		lent.damage(damage);
	}
	
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		
		lore.add("- This will shoot up to "+range+" blocks away.");
		
		return lore;
	}

	@Override
	public boolean allowedToShoot() {
		return true;
	}

	
	public void smokeEffect(Location shootPoint) {
        Random random = new Random();
        double radius = 0.5;

        for (int i = 0; i <= 8; i++) {
            double offsetX = (random.nextDouble() * 2 - 1) * radius;
            double offsetY = 0;
            double offsetZ = (random.nextDouble() * 2 - 1) * radius;
            Location particleLocation = shootPoint.add(offsetX, offsetY, offsetZ);
            particleLocation.getWorld().spawnParticle(MineMain.version.getSmokeParticle(), particleLocation, 1, 0, 0, 0, 0.00001);
        }
    }
	
	
}
