/*
 * Turns piped petrol into grid power, one burn per action call. Each call needs a grid and at
 * least 10 stored petrol, and a burn removes those 10. Its efficiency depends on whether a
 * grindstone sits to the left and right of the block's facing, and it adds the power generation
 * scaled by that efficiency to the grid. The facing is read from the block data once and kept in
 * memory. The lit furnace, sound, smoke and tank readout run only when a player is near enough.
 */
package com.MT.xxxtrigger50xxx.Devices.Generators;

import com.MT.triggersUtility.TUItems;
import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.MineItems;
import com.MT.xxxtrigger50xxx.MineMain;
import com.MT.xxxtrigger50xxx.MineUtil;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.block.BlastFurnace;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.Directional;

public class PetroleumEngine extends Device{
	//Turns Petrol into energy.
	private static final long serialVersionUID = -3929409797254451315L;
	/**
	 * Transient, so it is not saved with the device; after a reload it is null and is read again
	 * from the block on the next burn.
	 */
	private transient BlockFace faceDir;
	
	public PetroleumEngine(Location loc) {
		super(loc);
		this.setMaterial("BLAST_FURNACE");
		this.deviceName = "Petroleum Engine";
		this.setActionTimer(1);
		this.setOpenable(true);
		this.setGridRange(10);
		this.setStoreForm(false);
		// A full 100-unit tank covers ten burns of 10 petrol with no refill.
		this.addLiquidType(LiquidType.PETROL, 100);
		this.setPowerGen(60);
		ArrayList<Integer> slots = new ArrayList<Integer>();
		slots.add(0);
		slots.add(1);
		setClickableSlots(slots);
		this.setPollutionGen(20);
	}
	/*
	Here, the description of an stack of device is created. 
	*/
	@Override
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add(ChatColor.RED+"- 10\uD83D\uDCA7");
		lore.add("- Convert petroleum into energy.");
		lore.add("- Requires petroleum piping connection.");
		lore.add("- Placing grindstones on the left and right");
		lore.add("- Will increase power efficiency");
		return lore;
	}
	
	@Override
	public void updateUI() {}
	
	@Override
	public void action() {
		if(getGrid() != null) {
			boolean playerNear = TUMaths.isPlayerNearby(getLocation(), MineMain.nearDistance);
			boolean playerReallyClose = TUMaths.isPlayerNearby(getLocation(), MineMain.closeDistance);
			Block block = getLocation().getBlock();
			BlastFurnace state = null;
			// Cleared on every call, so the flag is true only on calls that actually burned
			// petrol.
			this.setProducingPower(false);
			if(this.getStoredLiquid(LiquidType.PETROL) >= 10) {
				if(playerNear) {
					// Fetched only when a player is near; the same state is reused for the readout
					// below, so the block state is not read a second time.
					state = (BlastFurnace) block.getState();
					// Gives the blast furnace a short burn time so it shows as lit while petrol is
					// being burned.
					state.setBurnTime((short) 30);
					state.update();
				}
				if(faceDir == null) {
					BlastFurnace smoker = (BlastFurnace) block.getState();
					Directional directionalData = (Directional)  smoker.getBlockData();
					BlockFace facing = directionalData.getFacing();
					faceDir = facing;
				}
				// The petrol is spent whether or not any grindstones are present; they only raise
				// the output.
				this.removeLiquid(LiquidType.PETROL, 10);
				// Base efficiency; each flanking grindstone adds 0.33, so none gives 0.34, one
				// gives about 0.67 and both give about 1.0.
				double eff = 0.34;
				if(playerReallyClose) block.getWorld().playSound(block.getLocation(), Sound.BLOCK_SMOKER_SMOKE, 1, 1);
				// Turning the facing by 90 and by 270 degrees picks the two side blocks, never the
				// front or back.
				if(block.getRelative(TUMaths.rotateBlockFace(faceDir, 90)).getType().equals(Material.GRINDSTONE)) {
					eff += 0.33;
					steamSmoke(block.getRelative(TUMaths.rotateBlockFace(faceDir, 90)).getLocation(), playerNear);
				}
				if(block.getRelative(TUMaths.rotateBlockFace(faceDir, 270)).getType().equals(Material.GRINDSTONE)) {
					eff += 0.33;
					steamSmoke(block.getRelative(TUMaths.rotateBlockFace(faceDir, 270)).getLocation(), playerNear);
				}
				// Truncated to int: 60 × 0.34 gives 20, one grindstone gives 40, and both give
				// about 60.
				this.getGrid().addPower(this, (int) (this.getPowerGen() * eff));
				this.setProducingPower(true);
			}
			if(playerReallyClose) {
				if(state == null) state = (BlastFurnace) block.getState();
				// The readout is written only while someone has this furnace's inventory open.
				if(state.getInventory().getViewers().size() > 0) {
					ArrayList<String> lore = TUItems.basicLore(MineUtil.colon("Petroleum", getStoredLiquid(LiquidType.PETROL) + "/" + getMaxLiquid(LiquidType.PETROL)));
					state.getInventory().setResult(TUItems.setModelData(TUItems.createItem(Material.GLASS, MineItems.goldBold()+" Stored Petroleum", lore), 9529));
				}
			}
		}
	}
	
	/**
	 * Moves the location to the centre top of the block, then schedules three puffs at 0, 10 and
	 * 20 ticks. All three share and change the same Location, so each puff appears 0.33 higher
	 * than the one before. A puff is skipped where that point is inside a solid block. The caller
	 * must pass a Location it does not reuse, because this method changes it.
	 */
	private void steamSmoke(Location loc, boolean nearby) {
		if(!nearby) return;
		loc.add(0.5, 1, 0.5);
		for (int i=0; i<3; i++) {
			Bukkit.getServer().getScheduler().scheduleSyncDelayedTask( MineMain.getPlugin(), new Runnable() {
				public void run() {
					loc.add(0, 0.33, 0);
					if(loc.getBlock().getType().isSolid()) return;
					loc.getWorld().spawnParticle(Particle.CAMPFIRE_COSY_SMOKE, loc, 1, 0, 0, 0, .00000000001);
				}
			}, 10l*i);
		}
	}
	
}
