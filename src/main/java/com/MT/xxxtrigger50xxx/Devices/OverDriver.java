package com.MT.xxxtrigger50xxx.Devices;

import com.MT.triggersUtility.TUMaths;

import java.util.ArrayList;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.Directional;

/**
 * Speeds up the mover or device its face points at. A mover gets an overdrive equal to the
 * number of powered overdrivers facing it (at most 3, so up to 4x). A device that makes no power
 * gets one extra action per action period from each of the first 3 powered overdrivers facing it.
 * cleanup() recounts the old target without this overdriver, e.g. after a flip.
 */
public class OverDriver extends Device {

	private static final long serialVersionUID = -2208972070728037027L;
	/**
	 * Face order sets each overdriver's rank in getDrivers.
	 */
	private static BlockFace[] faces = {BlockFace.NORTH, BlockFace.EAST, BlockFace.SOUTH, BlockFace.WEST, BlockFace.UP, BlockFace.DOWN};

	// Location string of the block this overdriver drove last
	private String target;
	private transient boolean active = false;
	private transient int driveTimer = 0;

	public OverDriver(Location loc) {
		super(loc);
		setMaterial("OBSERVER");
		deviceName = "Overdriver";
		setActionTimer(1);
		setGridRange(5);
		setIdlePower(0);
		setActionPower(5);
		setStoreForm(false);
	}

	@Override
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Place it with its face facing a mover or device.");
		lore.add("- Each overdriver adds one extra run per cycle.");
		lore.add("- Up to 3 overdrivers count, for 4x speed.");
		lore.add("- Press the swap hand key on it to flip it.");
		return lore;
	}

	@Override
	public void updateUI() {
	}

	@Override
	public void action() {
		Block block = getLocation().getBlock();
		if (!(block.getBlockData() instanceof Directional)) return;
		Block front = block.getRelative(((Directional) block.getBlockData()).getFacing());
		String frontString = TUMaths.locationString(front.getLocation());
		// When the facing changed, e.g. after a flip, the old target is recounted first.
		if (target != null && !target.equals(frontString)) cleanup();

		// Also needs the grid to hold the action power, not just a connection.
		active = isPowered() && getGrid().hasPower(getActionPower());
		if (active) {
			consumeActionPower();
		} else {
			setFailReason("Not enough power");
		}
		// Set before drive so getDrivers counts this overdriver.
		target = frontString;
		drive(front);
	}

	private void drive(Block block) {
		ArrayList<OverDriver> drivers = getDrivers(block);
		Mover mover = Mover.getMover(block.getLocation());
		if (mover != null) {
			// The mover gets the count capped at 3. Inactive overdrivers still run this, so a lost
			// driver lowers the count.
			mover.setOverDrive(Math.min(3, drivers.size()));
			return;
		}
		Device device = Device.getDevice(block.getLocation());
		// Generators, other overdrivers and inactive drivers are never driven.
		if (!active || device == null || device instanceof OverDriver || device.getPowerGen() > 0) return;
		int rank = drivers.indexOf(this);
		// Only the first 3 overdrivers in face order drive the device; a fourth does nothing.
		if (rank < 0 || rank >= 3) return;
		driveTimer++;
		// Counts this overdriver's own actions. With an action timer of 5, it fires one extra
		// action every 5th run.
		if (driveTimer >= Math.max(1, device.getActionTimer())) {
			driveTimer = 0;
			if (device.isTurnedOn() && !device.isRemoved()) device.action();
		}
	}

	/**
	 * The powered overdrivers next to the block whose last target is that block, in face order.
	 */
	private static ArrayList<OverDriver> getDrivers(Block block) {
		String blockString = TUMaths.locationString(block.getLocation());
		ArrayList<OverDriver> drivers = new ArrayList<OverDriver>();
		for (BlockFace face : faces) {
			Device device = Device.getDevice(block.getRelative(face).getLocation());
			// Counts a driver only while its last target is this block.
			if (device instanceof OverDriver driver && driver.active && !driver.isRemoved() && blockString.equals(driver.target)) {
				drivers.add(driver);
			}
		}
		return drivers;
	}

	@Override
	public void cleanup() {
		// Marked inactive first, so the recount below leaves this overdriver out.
		active = false;
		if (target != null) {
			Location old = TUMaths.getStringLocation(target);
			// Cleared before the recount, so getDrivers no longer matches this overdriver.
			target = null;
			if (old != null) drive(old.getBlock());
		}
	}
}
