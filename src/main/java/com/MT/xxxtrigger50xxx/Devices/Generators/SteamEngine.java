/*
 * Turns piped steam into grid power, one burn per action call. Each call needs a grid and at least
 * 5 stored steam, and a burn removes those 5. Power is the generation of 15 scaled by an
 * efficiency that grows with grindstones to the left and right of the block's facing, which is
 * read once and kept in memory. The tank readout is written before the burn and warns when less
 * than 5 steam is stored. Each burn also sends smoke up from the engine itself when a player is
 * near.
 */
package com.MT.xxxtrigger50xxx.Devices.Generators;

import com.MT.triggersUtility.TUItems;
import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.MineItems;
import com.MT.xxxtrigger50xxx.MineMain;
import com.MT.xxxtrigger50xxx.MineUtil;
import com.MT.xxxtrigger50xxx.MinetorioListener;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Smoker;
import org.bukkit.block.data.Directional;

public class SteamEngine extends Device {

	private static final long serialVersionUID = -3929409797254451315L;
	/**
	 * Transient, so after a reload it is null and is read from the block again on the next burn.
	 */
	private transient BlockFace faceDir;
	
	public SteamEngine(Location location) {
		super(location);
		this.setMaterial("SMOKER");
		this.deviceName = "Steam Engine";
		this.setActionTimer(1);
		this.setOpenable(true);
		this.setGridRange(10);
		this.setStoreForm(false);
		// 100 units cover twenty burns of 5 steam.
		this.addLiquidType(LiquidType.STEAM, 100);
		this.setPowerGen(15);
		ArrayList<Integer> slots = new ArrayList<Integer>();
		slots.add(0);
		slots.add(1);
		setClickableSlots(slots);
	}

	/*
	Here, the description of an stack of device is created. 
	*/
	@Override
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add(ChatColor.RED+"- 5\uD83D\uDCA8");
		lore.add("- Convert steam into power.");
		lore.add("- Requires steam piping connection.");
		lore.add("- Placing grindstones on the left and right");
		lore.add("- Will increase power efficiency");
		return lore;
	}
	
	@Override
	public void updateUI() {}
	
	@Override
	public void action() {
		if(this.getGrid() != null) {
			boolean playerNear = MinetorioListener.isPlayerNearbyOPT(this.getLocation(), MineMain.nearDistance);
			boolean playerReallyClose = MinetorioListener.isPlayerNearbyOPT(this.getLocation(), MineMain.closeDistance);
			Block block = this.getLocation().getBlock();
			// The readout is built before steam is removed, so it shows the amount as it was
			// before this call's burn, and only while the inventory has viewers.
			if(playerReallyClose) {
				Smoker smoker = (Smoker) block.getState();
				if(smoker.getInventory().getViewers().size() > 0) {
					ArrayList<String> lore = TUItems.basicLore(MineUtil.colon(" Steam", getStoredLiquid(LiquidType.STEAM) + "/" + getMaxLiquid(LiquidType.STEAM)));
					if(this.getStoredLiquid(LiquidType.STEAM) < 5) lore.add(ChatColor.RED+" - " + "Need more steam!");
					smoker.getInventory().setResult(TUItems.setModelData(TUItems.createItem(Material.GLASS, MineItems.goldBold()+"Stored Steam", lore), 9528));
				}
			}
			// Reset every call so the flag is true only while steam is actually being burned.
			this.setProducingPower(false);
			if(this.getStoredLiquid(LiquidType.STEAM) >= 5) {
				this.removeLiquid(LiquidType.STEAM, 5);
				if(faceDir == null) {
					Smoker smoker = (Smoker) block.getState();
					Directional directionalData = (Directional)  smoker.getBlockData();
					BlockFace facing = directionalData.getFacing();
					faceDir = facing;
				}
				// Base efficiency; each flanking grindstone adds 0.33.
				double eff = 0.34;
				steamSmoke(block.getLocation(), playerNear);
				if(playerReallyClose) block.getWorld().playSound(block.getLocation(), Sound.BLOCK_SMOKER_SMOKE, 1, 1);
				// Rotating the facing by 90 and by 270 degrees checks the two side blocks.
				if(block.getRelative(TUMaths.rotateBlockFace(faceDir, 90)).getType().equals(Material.GRINDSTONE)) {
					eff += 0.33;
					steamSmoke(block.getRelative(TUMaths.rotateBlockFace(faceDir, 90)).getLocation(), playerNear);
				}
				if(block.getRelative(TUMaths.rotateBlockFace(faceDir, 270)).getType().equals(Material.GRINDSTONE)) {
					eff += 0.33;
					steamSmoke(block.getRelative(TUMaths.rotateBlockFace(faceDir, 270)).getLocation(), playerNear);
				}
				// Truncated to int: 15 × 0.34 gives 5, one grindstone gives 10, and both give
				// about 15.
				this.getGrid().addPower(this, (int) (this.getPowerGen() * eff));
				this.setProducingPower(true);
			}
		}
	}
	
	/**
	 * Same rising three-puff smoke as on the petroleum engine: the shared Location climbs 0.33 per
	 * puff at 0, 10 and 20 ticks, and a puff is skipped inside a solid block.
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
