/*
 * Runs a generic turret. Each action checks power, cooldown, ammo, a nearby player and
 * allowedToShoot, then looks for a live Enemy in range that one of four side points can see. The
 * first visible enemy gets one shot: ammo is removed, a cartridge is stored or dropped,
 * shootTarget is called, the cooldown is reset and action power is drawn. getAmmo, getCartidge,
 * shootTarget, postShoot and allowedToShoot are hooks whose defaults here need no ammo, give no
 * cartridge and fire nothing.
 */
package com.MT.xxxtrigger50xxx.Devices;

import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.MineMain;
import com.MT.xxxtrigger50xxx.MineUtil;

import java.util.ArrayList;
import java.util.Iterator;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Enemy;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.util.Vector;

public class Turret extends Device {

	private static final long serialVersionUID = 7571974070728037027L;
	private Material turretMat = Material.BOW;

	/**
	 * Number of actions skipped after each shot.
	 */
	public int cooldown = 3;
	public int cooldownTimer = 0;
	/**
	 * Half-size of the cube searched for targets around the turret.
	 */
	public int range = 16;
	private transient Item item = null;

	public Turret(Location loc) {
		super(loc);
		setMaterial("BLACKSTONE_SLAB");
		deviceName = "Turret";
		setActionTimer(1);
		setGridRange(0);
		setUseUI(true);
		setRefreshInv(false);
		setIdlePower(1);
		useAutoSlots();
	}

	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		return lore;
	}

	public void updateUI() {
		useAutoUI();
	}

	public void visualUpdate(boolean nearbyPlayer) {
		visualIconUpdate(nearbyPlayer, turretMat, 0.5);
	}

	public void cleanup() {
		if (item != null)
			item.remove();
	}

	@Override
	public void action() {

		if (isPowered()) {

			if (getActionPower() > 0) {
				if (!getGrid().hasPower(getActionPower())) {
					setFailReason("Not enough power to shoot.");
					return;
				}
			}

			// The timer only counts down on actions that reach this check. After a shot sets it to
			// 3, it reaches 0 three actions later and the fourth action fires.
			if (cooldownTimer > 0) {
				cooldownTimer--;
				setFailReason("On cooldown");
				return;
			}

			if (!hasAmmo()) {
				setFailReason("Missing ammo");
				return;
			}

			// With no player within 96 blocks, the action ends without a shot and without changing
			// the fail reason.
			if (!TUMaths.isPlayerNearby(getLocation(), 96.0))
				return;
			else if (!allowedToShoot())
				return;

			boolean playSound = false;
			boolean hasTarget = false;

			// Enemies are tried in the order the world returns them, and at most one is shot per
			// action.
			for (Entity entity : getLocation().getWorld().getNearbyEntities(getLocation(), range, range, range)) {
				if (getGrid().hasPower(getActionPower()) == false)
					break;
				if (entity instanceof Enemy && entity.isDead() == false) {

					Enemy monster = (Enemy) entity;

					if (!hasAmmo()) {
						setFailReason("Missing ammo");
						break;
					}

					Location shootSource = null;
					Location shootPoint;
					// Shooting points are tried in north, east, south, west order, and the first
					// with a clear line fires.
					Iterator<Location> listIterator = getShootingPoints().iterator();
					while (listIterator.hasNext()) {
						shootPoint = listIterator.next();
						shootSource = getProjectileSpawnLocation(shootPoint, monster.getEyeLocation());
						ArrayList<Location> line = MineUtil.getLocationLine(shootSource, monster.getEyeLocation(),
								0.25);
						if (hasLOS(shootSource, entity, line)) {

							// Ammo and cartridge are handled before shootTarget runs. getOutputSlot
							// is the first empty output slot, so setItem replaces nothing; with none
							// free the cartridge is dropped.
							if (getAmmo() != null)
								TUMaths.removeStackAmount(getInventory(), getAmmo(), 1);
							if (getCartidge() != null)
								if (getOutputSlot() != -1)
									getInventory().setItem(getOutputSlot(), getCartidge());
								else
									getLocation().getWorld().dropItemNaturally(
											TUMaths.centerLocation(getLocation(), 1.0), getCartidge());

							shootTarget(shootSource, entity, monster.getEyeLocation(), line);

							cooldownTimer = cooldown;
							hasTarget = true;
							postShoot();
							getGrid().consumePower(this, getActionPower());
							setConsumingPower(true);
							break;
						}
					}

					if (hasTarget)
						break;
				}
			}
			// Set whenever the loop ends without a shot.
			if (hasTarget == false)
				setFailReason("No Target");

		}
	}

	public void postShoot() {

	}

	public boolean allowedToShoot() {
		return true;
	}

	/**
	 * Sight is blocked if any line point at least one block from the source lies in a solid block;
	 * points closer than that are ignored.
	 */
	public boolean hasLOS(Location projSource, Entity target, ArrayList<Location> line) {
		Iterator<Location> locIterator = line.iterator();
		Location loc;
		while (locIterator.hasNext()) {
			loc = locIterator.next();
			if (loc.getBlock().getType().isSolid() && projSource.distanceSquared(loc) >= 1.0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * With no ammo item defined, every action counts as armed. Otherwise any input stack similar
	 * to the ammo is enough, whatever its amount.
	 */
	public boolean hasAmmo() {

		if (getAmmo() != null) {
			ItemStack inStack;
			Iterator<ItemStack> inventoryItemIterator = getInputItemsAsClones().iterator();
			while (inventoryItemIterator.hasNext()) {
				inStack = inventoryItemIterator.next();
				if (inStack.isSimilar(getAmmo())) {
					return true;
				}
			}
		} else
			return true;

		return false;
	}

	public ItemStack getAmmo() {
		return null;
	}

	public ItemStack getCartidge() {
		return null;
	}

	public void shootTarget(Location shootSource, Entity target, Location targetLocation, ArrayList<Location> line) {
	}

	/**
	 * Spawns an arrow at the projectile spawn point, aims it straight at the target at the given
	 * speed and tags it with MT Turret metadata.
	 */
	public void shootArrow(Location shootPoint, Location targetLocation, double speed) {
		Location sourceLocation = getProjectileSpawnLocation(shootPoint, targetLocation);
		World world = sourceLocation.getWorld();
		Arrow arrow = (Arrow) world.spawnEntity(sourceLocation, EntityType.ARROW);
		org.bukkit.util.Vector direction = targetLocation.toVector().subtract(sourceLocation.toVector());
		arrow.setVelocity(direction.normalize().multiply(speed));
		arrow.setMetadata("MT Turret", new FixedMetadataValue(MineMain.getPlugin(), "MT Turret"));
	}

	/**
	 * Steps one block horizontally toward the target, then one block along the full 3D direction.
	 * From (0.5, 64.5, 0.5) toward a target at (10.5, 64.5, 0.5), this gives (2.5, 64.5, 0.5).
	 */
	public Location getProjectileSpawnLocation(Location shootPoint, Location target) {

		Location endLocation = target;
		Location startLocation = shootPoint;

		Vector directionFlat = endLocation.toVector().subtract(startLocation.toVector()).setY(0).normalize();
		startLocation = startLocation.clone().add(directionFlat);

		Vector direction = endLocation.toVector().subtract(startLocation.toVector()).normalize();

		org.bukkit.util.Vector offset = direction.clone().multiply(1);

		return startLocation.clone().add(offset);
	}

	/**
	 * Centres of the four blocks beside the turret, at its own height.
	 */
	public ArrayList<Location> getShootingPoints() {
		ArrayList<Location> locs = new ArrayList<Location>();
		Block block = getLocation().getBlock();
		locs.add(block.getRelative(BlockFace.NORTH).getLocation().add(0.5, 0.5, 0.5));
		locs.add(block.getRelative(BlockFace.EAST).getLocation().add(0.5, 0.5, 0.5));
		locs.add(block.getRelative(BlockFace.SOUTH).getLocation().add(0.5, 0.5, 0.5));
		locs.add(block.getRelative(BlockFace.WEST).getLocation().add(0.5, 0.5, 0.5));
		return locs;
	}
}
