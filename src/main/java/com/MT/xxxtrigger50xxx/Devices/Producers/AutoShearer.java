/*
 * Shears at most one nearby sheep per action and puts the wool into the device's output slots,
 * paying grid power per shear. The constructor sets the timers, power costs, pollution and
 * automatic slot layout used by the base Device. Each action needs power, a free output slot and a
 * pair of shears without a display name in the inventory. The wool colour comes from the sheep,
 * the shears take damage, and the sheep is marked sheared so it is skipped later.
 */
package com.MT.xxxtrigger50xxx.Devices.Producers;

import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.MineMain;
import com.MT.xxxtrigger50xxx.MineUtil;

import java.util.ArrayList;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Sheep;
import org.bukkit.inventory.ItemStack;

public class AutoShearer extends Device {

	private static final long serialVersionUID = 7571974070728037025L;

	private transient Item item = null;
	
	public AutoShearer(Location loc) {
		super(loc);
		setMaterial("SMOOTH_STONE_SLAB");
		
		deviceName = "Auto Shearer";
		setActionTimer(5);
		setGridRange(5);
		setUseUI(true);
		setRefreshInv(false);
		setIdlePower(1);
		setActionPower(3);
		
		useAutoSlots();
		setPollutionGen(5);
	}
	
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Will shear any nearby sheep!");
		lore.add("- This requires a set of shears to be in the input slots to operate.");
		lore.add("- Input slots are the top row of slots.");
		
		lore.add("- Each wool collected is placed into its own output slot.");
		lore.add("- A mover will only extract items from the output slots.");
		lore.add("- Output slots are the bottom row of slots.");
		lore.add("- Range is limited to 16 blocks.");
		return lore;
	}
	
	public void updateUI() {
		useAutoUI();
	}
	
	public void visualUpdate(boolean nearbyPlayer) {
		visualIconUpdate(nearbyPlayer, Material.SHEARS, 0.5);
	}
	
	public void cleanup() {
		if (item != null) {
			item.remove();
		}
	}
	
	@SuppressWarnings("deprecation")
	public void action() {
		if (isPowered()) {
			
			// Checked before scanning so a full output row stops the device with a reason and no
			// power is spent.
			if (getOutputSlot() == -1) {
				setFailReason("No output space");
				return;
			}
				
			boolean playSound = false;
			boolean playerNear = TUMaths.isPlayerNearby(getLocation(), MineMain.farDistance);
			boolean hasShears = false;
			boolean sheared = false;
			// Entities are scanned in a 16-block box around the device. The loop stops once a
			// sheep has been sheared, so the action power is charged at most once per action.
			for (Entity entity : getLocation().getWorld().getNearbyEntities(getLocation(), 16, 16, 16)) {
				// This is checked for every entity, so the scan halts as soon as the grid can no
				// longer pay for a shear.
				if (!getGrid().hasPower(getActionPower())) {
					break;
				}
				
				if (getOutputSlot() == -1) {
					break;
				}
					
				// Only the first plain pair of shears is used. Stacks with a custom display name
				// are skipped. The break below ends this scan after that pair, whether or not the
				// entity was a shearable sheep.
				for (ItemStack stack : getInventory()) {
					if (stack == null) continue;
					if (!stack.getType().equals(Material.SHEARS)) continue;
					if (stack.getItemMeta().hasDisplayName()) continue;
					hasShears = true;
					if (entity.getType().equals(EntityType.SHEEP)) {
						Sheep sheep = (Sheep)entity;
						if (!sheep.isSheared()) {
							if (playerNear) {
								MineUtil.spawnParticleLine(TUMaths.centerLocation(getLocation(), 0.8), sheep.getEyeLocation(), MineMain.version.getDrippingLavaParticle(), 1, 0.5);
							}
							
							getGrid().consumePower(this, getActionPower());
							setConsumingPower(true);
							
							// the sheep's dye color name maps directly onto the matching wool material
							Material mat = Material.matchMaterial(sheep.getColor().toString() + "_WOOL");
							// The amount is random from rollRange(1, 3). getOutputSlot is asked
							// again here so the wool goes into a slot that is still free.
							ItemStack wool = new ItemStack(mat, TUMaths.rollRange(1, 3));
							getInventory().setItem(getOutputSlot(), wool);
							logItem(wool);
							
							// damage shears!
							MineUtil.damageItemStack(stack, getLocation(), getInventory());
							playSound = true;
							sheep.setSheared(true);
							sheared = true;
						}
					}
					break;
				}
				if (sheared) {
					break;
				}
			}
			
			// The shear sound takes priority. The missing-shears reason and inactive particles are
			// set only when no usable shears were found during the scan.
			if (playSound) {
				getLocation().getWorld().playSound(getLocation(), Sound.ENTITY_SHEEP_SHEAR, 1, 1);
			}
			else if (!hasShears) {
				spawnInactiveParticles();
				setFailReason("Missing Shears");
			}
		}
	}
}
