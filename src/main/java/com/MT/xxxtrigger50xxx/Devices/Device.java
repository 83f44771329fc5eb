package com.MT.xxxtrigger50xxx.Devices;

import com.MT.triggersUtility.Saveable;
import com.MT.triggersUtility.TUItems;
import com.MT.triggersUtility.TUMaths;
import com.MT.triggersUtility.TUInterface.TUInventory;
import com.MT.xxxtrigger50xxx.Devices.Liquids.LiquidUtil;
import com.MT.xxxtrigger50xxx.Guide.MainMenu;
import com.MT.xxxtrigger50xxx.MineItems;
import com.MT.xxxtrigger50xxx.MineMain;
import com.MT.xxxtrigger50xxx.MineUtil;
import com.MT.xxxtrigger50xxx.MinetorioListener;
import com.MT.xxxtrigger50xxx.PlayerData;
import com.MT.xxxtrigger50xxx.PowerGrid;
import com.MT.xxxtrigger50xxx.Pollution.BiterNest;
import com.MT.xxxtrigger50xxx.Pollution.SuperChunk;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.ShapelessRecipe;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

/**
 * Base of every placed machine. A device is kept by its block location, saved with Java
 * serialization and ticked once a second by one shared timer. A device made with a null location
 * only builds its item stack: it is never registered, saved or ticked.
 */
public abstract class Device extends Saveable {

	private static final long serialVersionUID = -2786004319240113920L;

	public enum LiquidType {
		WATER, STEAM, OIL, HEAVYOIL, LIGHTOIL, PETROL, LUBRICANT, SULFURIC_ACID
	}

	/**
	 * The list and the location map always hold the same devices: register adds to both and
	 * removeDevice takes from both.
	 */
	private static ArrayList<Device> devices = new ArrayList<Device>();
	/**
	 * Keyed by locationString, "world/x/y/z" in block coordinates.
	 */
	private static HashMap<String, Device> devicesByLocation = new HashMap<String, Device>();
	/**
	 * One timer runs every device. It is null while stopped.
	 */
	private static BukkitRunnable ticker = null;
	/**
	 * Seconds since the timer started. It spreads the grid merge checks over the devices.
	 */
	private static int tickCount = 0;
	/**
	 * Where periodic saving carries on next second. It wraps to 0 at the end of the list.
	 */
	private static int saveIndex = 0;

	protected String deviceName = "Device";
	/**
	 * An inventory cannot be Java-serialized, so its items travel in storedInventory.
	 */
	protected transient Inventory inv = null;
	protected int crowdingDistance = 10;
	protected boolean standardMoverBehavior = false;
	public int lastGen = 0;

	private String location = null;
	/**
	 * Location is not Java-serializable, so the location string is what gets saved and this is
	 * rebuilt from it.
	 */
	private transient Location cachedLocation = null;
	private String materialName = "STONE";
	/**
	 * materialName looked up once; the tick compares the block with it every second.
	 */
	private transient Material material = null;
	private String placerUUID = null;
	/**
	 * True only after compute. Only placed devices are written, registered on load and own a save
	 * file.
	 */
	private boolean placed = false;
	private transient boolean removed = false;
	/**
	 * Set once a device has been brought back, so recreateAll handles each loaded device only
	 * once.
	 */
	private transient boolean recreated = false;
	/**
	 * Keeps a device that throws every second to one console report.
	 */
	private transient boolean faultReported = false;

	/**
	 * Seconds between actions. currentTimer counts down from it.
	 */
	private int actionTimer = 1;
	private int currentTimer = 1;
	private boolean turnedOn = true;
	protected String failReason = "None";

	private int gridRange = 0;
	private int idlePower = 0;
	private int actionPower = 0;
	private int powerGen = 0;
	private int pollutionGen = 0;
	private transient PowerGrid grid = null;
	private transient boolean idlePowered = false;
	private transient boolean producingPower = false;
	private transient boolean consumingPower = false;

	private boolean deviceCrowding = false;
	private int lastCrowding = 0;

	private boolean useUI = false;
	private boolean openable = false;
	private boolean storeForm = true;
	private boolean refreshInv = true;
	private boolean allowPowerIndicator = true;
	private boolean usingAutoUI = false;
	private ArrayList<Integer> clickableSlots = new ArrayList<Integer>();
	private ArrayList<Integer> inputSlots = new ArrayList<Integer>();
	private ArrayList<Integer> outputSlots = new ArrayList<Integer>();
	/**
	 * Inventory contents kept as stack strings while saved. Filled when the device is written and
	 * emptied once getInventory has put the items back.
	 */
	private HashMap<Integer, String> storedInventory = null;

	/**
	 * setStoredLiquid keeps each amount between 0 and the tank's maximum in maxLiquids.
	 */
	private HashMap<LiquidType, Integer> storedLiquids = new HashMap<LiquidType, Integer>();
	private HashMap<LiquidType, Integer> maxLiquids = new HashMap<LiquidType, Integer>();

	/**
	 * The floating item entity over the block. It is not saved, and iconCleanup removes it on
	 * disable.
	 */
	private transient Item icon = null;

	public Device(Location loc) {
		// Slashes become "==", so the save key holds no path separators.
		super("Devices", loc == null ? "Unplaced" : TUMaths.locationString(loc).replace("/", "=="));
		if (loc == null) {
			// Only an item stack is built from this one, so it leaves the save registry at once.
			setSave(false);
			remove();
			return;
		}
		// Kept at whole block coordinates without yaw or pitch, so locationString of any point in
		// the block finds this device.
		cachedLocation = new Location(loc.getWorld(), loc.getBlockX(), loc.getBlockY(), loc.getBlockZ());
		location = TUMaths.locationString(cachedLocation);
	}

	//======================================================================================//
	// Hooks
	//======================================================================================//

	public void action() {}

	public void updateUI() {}

	public ArrayList<String> stackDescription() {
		return new ArrayList<String>();
	}

	public void visualUpdate(boolean nearbyPlayer) {}

	public void cleanup() {}

	public void onUIClick(InventoryClickEvent event) {}

	public void onDeviceRemove() {}

	public void postCreate(boolean isFirstTime) {}

	public ArrayList<String> extraInfoLore() {
		return new ArrayList<String>();
	}

	/**
	 * Subclasses build their own inventory here. The default has 3 rows.
	 */
	public void recreateInv() {
		inv = TUInventory.createInventory(MineItems.goldBold() + deviceName, 3, deviceName);
	}

	public void playerNearbyUpdate(boolean nearby) {}

	public boolean onRightClick(PlayerInteractEvent event) {
		return false;
	}

	/**
	 * Drops what players can put in or take out: the input, output and clickable slots.
	 */
	public void dropInventory() {
		Location loc = getLocation();
		if (loc == null || loc.getWorld() == null) {
			return;
		}
		Inventory inventory = getInventory();
		// A set, so a slot listed as both input and clickable drops only once.
		HashSet<Integer> slots = new HashSet<Integer>(inputSlots);
		slots.addAll(outputSlots);
		slots.addAll(clickableSlots);
		for (int slot : slots) {
			// Slots beyond the inventory's size are skipped.
			if (slot < inventory.getSize() && TUItems.isValid(inventory.getItem(slot))) {
				loc.getWorld().dropItemNaturally(loc, inventory.getItem(slot));
				inventory.setItem(slot, null);
			}
		}
	}

	//======================================================================================//
	// Registry
	//======================================================================================//

	public static Device getDevice(Location loc) {
		if (loc == null || loc.getWorld() == null) {
			return null;
		}
		// Any point in the block finds the device, since the key uses block coordinates.
		return devicesByLocation.get(TUMaths.locationString(loc));
	}

	public static Device getDevice(Block block) {
		if (block == null) {
			return null;
		}
		return getDevice(block.getLocation());
	}

	/**
	 * The device whose own UI inventory this is. Block inventories are not matched.
	 */
	public static Device getDevice(Inventory inventory) {
		if (inventory == null) {
			return null;
		}
		for (Device device : devices) {
			// Matched by identity over every device, so each call is a full scan.
			if (device.inv == inventory) {
				return device;
			}
		}
		return null;
	}

	public static boolean isDevice(Location loc) {
		return getDevice(loc) != null;
	}

	/**
	 * The colour-stripped display name must equal the name exactly, so a Battery Monitor stack is
	 * not a Battery.
	 */
	public static boolean isDeviceStack(ItemStack stack, String name) {
		return MineItems.isDeviceItem(stack) && TUItems.hasName(stack, name, true, false);
	}

	public static ArrayList<Device> getDevices() {
		// A copy, so callers may change it and devices may be removed while it is walked.
		return new ArrayList<Device>(devices);
	}

	public static ArrayList<Device> getDevices(String name) {
		ArrayList<Device> found = new ArrayList<Device>();
		for (Device device : devices) {
			if (device.deviceName.equals(name)) {
				found.add(device);
			}
		}
		return found;
	}

	/**
	 * The live list itself; callers must not change it.
	 */
	public static ArrayList<Device> getDevicesREADONLY() {
		return devices;
	}

	/**
	 * Devices in the same world within the Manhattan range, nearest first.
	 */
	public static ArrayList<Device> getNearbyDevices(Location loc, int range) {
		return getNearbyDevices(loc, range, false, null);
	}

	/**
	 * As above; excludeNests leaves out biter nests and a non-null name keeps only that kind.
	 */
	public static ArrayList<Device> getNearbyDevices(Location loc, int range, boolean excludeNests, String name) {
		ArrayList<Device> found = new ArrayList<Device>();
		if (loc == null || loc.getWorld() == null) {
			return found;
		}
		HashMap<Device, Integer> distances = new HashMap<Device, Integer>();
		for (Device device : devices) {
			// Worlds are compared by name, and removed devices are left out.
			if (device.isRemoved() || !device.inWorld(loc.getWorld())) {
				continue;
			}
			if (excludeNests && device instanceof BiterNest) {
				continue;
			}
			if (name != null && !device.deviceName.equals(name)) {
				continue;
			}
			// A whole-number Manhattan distance: with range 10, a device 5 blocks east and 5 north
			// counts.
			int distance = TUMaths.getManhattanDistance(loc, device.getLocationREADONLY());
			if (distance <= range) {
				distances.put(device, distance);
				found.add(device);
			}
		}
		// List.sort is stable, so devices at the same distance keep their list order.
		found.sort((a, b) -> Integer.compare(distances.get(a), distances.get(b)));
		return found;
	}

	/**
	 * Includes a device at loc itself.
	 */
	public static ArrayList<Device> getNearbyDevicesByType(Location loc, int range, String name) {
		return getNearbyDevices(loc, range, false, name);
	}

	/**
	 * Nearby devices placed by the player or shared with them by their placer.
	 */
	public static ArrayList<Device> getNearbySharedDevices(UUID player, Location loc, int range) {
		ArrayList<Device> found = new ArrayList<Device>();
		for (Device device : getNearbyDevices(loc, range)) {
			if (device.isPlacerOrShared(player)) {
				found.add(device);
			}
		}
		return found;
	}

	/**
	 * A device is in the list exactly while the location map holds it, so the map tells whether
	 * it is listed already.
	 */
	private static void register(Device device) {
		Device old = devicesByLocation.get(device.location);
		// Registering the same device again changes neither collection. A different device at the
		// same location is removed first, so a location never holds two.
		if (old != device) {
			if (old != null) {
				old.removeDevice();
			}
			devicesByLocation.put(device.location, device);
			devices.add(device);
		}
		// Without the power system every device is on the free grid, which keeps its logistics.
		if (!MineMain.usingPowerSystem() && MineMain.freePower != null) {
			MineMain.freePower.addDevice(device, null);
		}
	}

	/**
	 * Called on this plugin's enable, after every save file was read. Brings each loaded device
	 * back: its stored items, postCreate(false), its UI, and the shared timer.
	 */
	public static void recreateAll() {
		// A copy is walked, so devices added or removed while recreating do not disturb the loop.
		for (Device device : getDevices()) {
			if (device.recreated) {
				continue;
			}
			device.recreated = true;
			// A device whose recreation throws is reported and the rest still come back. Its UI is
			// still built.
			try {
				device.getInventory();
				device.postCreate(false);
			} catch (Exception e) {
				TUMaths.dm("Could not recreate " + device.deviceName + " at " + device.location + ": " + e);
				e.printStackTrace();
			}
			device.buildUI();
		}
		// Started after every device is rebuilt, so the first tick finds them complete.
		startTicking();
	}

	/**
	 * Called on this plugin's disable. Floating icons are removed and the timer stops; items are
	 * stored when each device is written.
	 */
	public static void storeAll() {
		for (Device device : getDevices()) {
			// Icons are entities in the world, removed here so none is left floating once the
			// plugin is off.
			device.iconCleanup();
		}
		if (ticker != null) {
			ticker.cancel();
			ticker = null;
		}
	}

	/**
	 * Runs every second. With periodic saving on, a share of the devices is written each second so
	 * that every device is written about every five minutes.
	 */
	public static void tickSavingSystem() {
		if (!MineMain.usePeriodicSaving || devices.isEmpty()) {
			return;
		}
		// ceil(n / 300) devices are written a second, so a full round takes about 300 seconds. 650
		// devices give 3 a second and a round of about 217 seconds.
		int batch = Math.max(1, (devices.size() + 299) / 300);
		for (int i = 0; i < batch; i++) {
			// Checked before each get, since removals may have shrunk the list below saveIndex.
			if (saveIndex >= devices.size()) {
				saveIndex = 0;
			}
			devices.get(saveIndex).save();
			saveIndex++;
		}
	}

	@Override
	public void onCreate(boolean isFirstTime) {
		// New devices are registered by compute; loaded ones register here and start in recreateAll.
		if (!isFirstTime && placed && location != null) {
			register(this);
		}
	}

	/**
	 * Only placed devices are written. Stored items are kept through writeObject.
	 */
	@Override
	public void save() {
		// Stack-only and removed devices are never written, so the file removeDevice deleted is
		// not written again.
		if (placed && !removed) {
			super.save();
		}
	}

	/**
	 * Java serialization calls this in place of the default write, so the items are captured at
	 * every save.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		// With storeForm off or no inventory made yet, storedInventory is left as it is. Items
		// from a load that were not put back yet are then written again.
		if (storeForm && inv != null) {
			HashMap<Integer, String> contents = new HashMap<Integer, String>();
			for (int slot = 0; slot < inv.getSize(); slot++) {
				ItemStack stack = inv.getItem(slot);
				if (TUItems.isValid(stack)) {
					// Empty slots are left out.
					contents.put(slot, TUItems.createStackString(stack));
				}
			}
			storedInventory = contents;
		}
		out.defaultWriteObject();
	}

	//======================================================================================//
	// Lifecycle
	//======================================================================================//

	/**
	 * Starts a newly placed device: registers and saves it, runs postCreate(true), joins a grid,
	 * builds its UI and makes sure the shared timer runs. Calling it again does nothing.
	 */
	public void compute() {
		// A device already registered and not removed returns at once. One that was removed may be
		// computed again.
		if (location == null || (devicesByLocation.get(location) == this && !removed)) {
			return;
		}
		// These flags are set before register and save, since save only writes placed devices that
		// are not removed.
		placed = true;
		removed = false;
		recreated = true;
		setSave(true);
		register(this);
		// Saved before postCreate, so a device whose postCreate throws is still saved and still
		// ticks.
		save();
		try {
			postCreate(true);
		} catch (Exception e) {
			TUMaths.dm("postCreate failed for " + deviceName + " at " + location + ": " + e);
			e.printStackTrace();
		}
		// Biter nests never join grids.
		if (MineMain.usingPowerSystem() && !(this instanceof BiterNest)) {
			upkeepGrid(false);
		}
		buildUI();
		startTicking();
	}

	private void buildUI() {
		try {
			getInventory();
			updateUI();
		} catch (Exception e) {
			// Some UIs need a grid; they are built again when opened.
		}
	}

	/**
	 * Unregisters the device: it leaves its grid and its super chunk's pollution sources, and its
	 * save file is deleted. Its timer work stops with it.
	 */
	public void removeDevice() {
		// Marked first, so a tick or a timer task already queued for it sees it as removed.
		removed = true;
		devices.remove(this);
		if (location != null && devicesByLocation.get(location) == this) {
			devicesByLocation.remove(location);
		}
		if (grid != null) {
			grid.removeDevice(this);
			grid = null;
		}
		if (MineMain.freePower != null) {
			MineMain.freePower.removeDevice(this);
		}
		Location loc = getLocationREADONLY();
		if (loc != null && loc.getWorld() != null && SuperChunk.superChunkExists(loc)) {
			SuperChunk.getSuperChunk(loc).removePollutionSource(loc);
		}
		// Only a placed device owns the save file named after its location.
		if (placed) {
			delete();
		} else {
			remove();
		}
	}

	public boolean isRemoved() {
		return removed;
	}

	/**
	 * The same teardown as a broken block, for a device whose block is gone.
	 */
	private void removeItself() {
		// Teardown runs while the device is still registered. The items drop only after it has
		// left the registry.
		onDeviceRemove();
		cleanup();
		iconCleanup();
		removeDevice();
		dropInventory();
		// Then the rest of the inventory, such as panes and the info icon, is cleared as well.
		getInventory().clear();
	}

	private static void startTicking() {
		// Only one timer ever runs, and without a plugin instance none is started.
		if (ticker != null || MineMain.getPlugin() == null) {
			return;
		}
		ticker = new BukkitRunnable() {
			@Override
			public void run() {
				tickAll();
			}
		};
		// A delay and period of 20 ticks, so every device ticks once a second.
		ticker.runTaskTimer(MineMain.getPlugin(), 20, 20);
	}

	private static void tickAll() {
		tickCount++;
		// Online players are gathered once a second for all devices, not once per device.
		HashSet<String> online = new HashSet<String>();
		for (Player player : Bukkit.getOnlinePlayers()) {
			online.add(player.getUniqueId().toString());
		}
		// Offline owners' operator state, looked up once per owner and kept for this pass only.
		HashMap<String, Boolean> ownerActive = new HashMap<String, Boolean>();
		// A copy, since devices can remove themselves during their tick.
		for (Device device : getDevices()) {
			if (device.removed) {
				continue;
			}
			try {
				device.tick(online, ownerActive);
			} catch (Exception e) {
				// One failing device must not stop the others; each reports its first fault.
				if (!device.faultReported) {
					device.faultReported = true;
					TUMaths.dm("Device " + device.deviceName + " at " + device.location + " failed: " + e);
					e.printStackTrace();
				}
			}
		}
	}

	private void tick(HashSet<String> online, HashMap<String, Boolean> ownerActive) {
		Location loc = getLocationREADONLY();
		if (loc == null || loc.getWorld() == null) {
			return;
		}
		World world = loc.getWorld();
		// isChunkLoaded does not load the chunk. >> 4 turns block coordinates into chunk
		// coordinates.
		boolean loaded = world.isChunkLoaded(loc.getBlockX() >> 4, loc.getBlockZ() >> 4);
		Material material = getMaterial();
		// The block is only read in a loaded chunk. There, a block without the device's material
		// removes the device. An unknown material name skips this test.
		if (loaded && material != null && !loc.getBlock().getType().equals(material)) {
			removeItself();
			return;
		}

		// The nearby and visual updates run before the loaded-chunk and owner checks, so they
		// happen in either case.
		boolean nearby = MinetorioListener.isPlayerNearbyOPT(loc, MineMain.farDistance);
		playerNearbyUpdate(nearby);
		visualUpdate(nearby);

		if (MineMain.requireLoadedChunks && !loaded) {
			return;
		}
		if (MineMain.devicesDisableOffline && placerUUID != null && !isOwnerActive(online, ownerActive)) {
			return;
		}

		if (MineMain.usingPowerSystem() && !(this instanceof BiterNest)) {
			// Each device checks for merges about every fifth second. The offset by its identity
			// hash keeps the checks from all falling on the same second.
			upkeepGrid(TUMaths.isMultipleOf(tickCount + System.identityHashCode(this), 5));
		}
		// Idle power is paid every second, whether or not an action is due.
		boolean idlePaid = chargeIdlePower();

		// actionTimer 3 means an action every third second. The countdown also runs while turned
		// off, and only the action is skipped.
		currentTimer--;
		if (currentTimer <= 0) {
			currentTimer = actionTimer;
			if (turnedOn) {
				// Reset before the action, so the fail reason and consumption describe this action
				// only.
				failReason = "None";
				consumingPower = false;
				if (deviceCrowding) {
					// The count includes this device at distance 0, hence the minus one.
					lastCrowding = getNearbyDevicesByType(loc, crowdingDistance, deviceName).size() - 1;
				}
				action();
				// An action that removed the device adds no pollution.
				if (!removed) {
					addActionPollution();
				}
			}
		}
		if (actionPower == 0 && idlePower > 0) {
			// Devices without action power show their idle draw as consumption.
			consumingPower = idlePaid;
		}

		// Only redrawn while someone has the inventory open.
		if (refreshInv && inv != null && inv.getViewers().size() > 0 && !removed) {
			updateUI();
		}
	}

	/**
	 * Online owners and offline operators keep their devices running.
	 */
	private boolean isOwnerActive(HashSet<String> online, HashMap<String, Boolean> ownerActive) {
		if (online.contains(placerUUID)) {
			return true;
		}
		if (!ownerActive.containsKey(placerUUID)) {
			boolean op = false;
			try {
				// A placer that is not a UUID makes fromString throw IllegalArgumentException, and
				// it then counts as active.
				OfflinePlayer owner = Bukkit.getOfflinePlayer(UUID.fromString(placerUUID));
				op = owner != null && owner.isOp();
			} catch (IllegalArgumentException e) {
				op = true;
			}
			// Cached for the rest of this pass and shared by every device of that owner.
			ownerActive.put(placerUUID, op);
		}
		return ownerActive.get(placerUUID);
	}

	private boolean inWorld(World world) {
		Location loc = getLocationREADONLY();
		return loc != null && loc.getWorld() != null && world != null && loc.getWorld().getName().equals(world.getName());
	}

	//======================================================================================//
	// Identity, stack and location
	//======================================================================================//

	public void setMaterial(String materialName) {
		this.materialName = materialName;
		// Cleared so that the next getMaterial looks up the new name.
		this.material = null;
	}

	private Material getMaterial() {
		if (material == null) {
			// matchMaterial gives null for an unknown name, which is then looked up again on the
			// next call.
			material = Material.matchMaterial(materialName);
		}
		return material;
	}

	public String getName() {
		return deviceName;
	}

	/**
	 * Gold bold name, the Industrial Device lines and power lines from addDesc, then the
	 * description lines in the description colour unless they bring their own.
	 */
	public ItemStack getDeviceStack() {
		Material material = getMaterial();
		if (material == null) {
			material = Material.STONE;
		}
		ItemStack stack = TUItems.createItem(material, MineItems.goldBold() + deviceName, null);
		MineItems.addDesc(stack, this);
		ArrayList<String> lore = new ArrayList<String>();
		for (String line : stackDescription()) {
			// The section sign starts a colour code, so a line that begins with one keeps its own
			// colour.
			if (line.length() > 0 && line.charAt(0) == '\u00A7') {
				lore.add(line);
			} else {
				lore.add(MineItems.descColor + line);
			}
		}
		if (!lore.isEmpty()) {
			TUItems.addLore(stack, lore);
		}
		return stack;
	}

	/**
	 * A copy, so callers may move it.
	 */
	public Location getLocation() {
		Location loc = getLocationREADONLY();
		return loc == null ? null : loc.clone();
	}

	/**
	 * The cached block location; it must not be changed.
	 */
	public Location getLocationREADONLY() {
		// Rebuilt from the string while the world is not loaded, so a device finds its world once
		// it loads.
		if ((cachedLocation == null || cachedLocation.getWorld() == null) && location != null) {
			cachedLocation = TUMaths.getStringLocation(location);
		}
		return cachedLocation;
	}

	//======================================================================================//
	// Timer
	//======================================================================================//

	public void setActionTimer(int seconds) {
		this.actionTimer = seconds;
		// Also restarts the countdown.
		this.currentTimer = seconds;
	}

	public int getActionTimer() {
		return actionTimer;
	}

	public int getCurrentTimer() {
		return currentTimer;
	}

	//======================================================================================//
	// Power
	//======================================================================================//

	/**
	 * The free grid when the power system is off, otherwise the joined grid or null.
	 */
	public PowerGrid getGrid() {
		if (!MineMain.usingPowerSystem()) {
			return MineMain.freePower;
		}
		return grid;
	}

	/**
	 * Called by PowerGrid.removeDevice. The device looks for a grid again on its next tick.
	 */
	public void removeFromGrid() {
		grid = null;
		idlePowered = false;
	}

	public boolean isPowered() {
		if (getGrid() == null || !turnedOn) {
			return false;
		}
		// Without the power system, or with no idle draw, having a grid and being on are enough.
		if (!MineMain.usingPowerSystem() || idlePower <= 0) {
			return true;
		}
		return idlePowered;
	}

	/**
	 * Drops a lost connection, joins a grid when there is none, and now and then takes over
	 * smaller grids in range.
	 */
	private void upkeepGrid(boolean mergeCheck) {
		if (grid != null) {
			// The grid no longer lists this device, so only the reference is dropped.
			if (!grid.deviceConnections.containsKey(this)) {
				grid = null;
			} else if (!grid.isGridSource(this) && !grid.isConnected(this)) {
				// Still listed but cut off. removeFromGrid, which PowerGrid.removeDevice calls,
				// clears grid, so the search below runs.
				grid.removeDevice(this);
			}
		}
		if (grid == null) {
			// A device with gridRange 0 can join a grid whose device reaches it, but never starts
			// one.
			if (!joinNearbyGrid() && gridRange > 0) {
				grid = new PowerGrid(this);
			}
		} else if (mergeCheck) {
			mergeNearbyGrids();
		}
	}

	/**
	 * Two devices connect when their Manhattan distance is within the larger of their ranges. The
	 * nearest device that has a grid is joined.
	 */
	private boolean joinNearbyGrid() {
		Location loc = getLocationREADONLY();
		if (loc == null || loc.getWorld() == null) {
			return false;
		}
		Device best = null;
		int bestDistance = Integer.MAX_VALUE;
		for (Device other : devices) {
			if (other == this || other.removed || other.grid == null || !other.inWorld(loc.getWorld())) {
				continue;
			}
			int distance = TUMaths.getManhattanDistance(loc, other.getLocationREADONLY());
			// The larger range counts, so ranges 5 and 12 at distance 10 connect. Of equal
			// distances, the first in the list wins.
			if (distance <= Math.max(gridRange, other.gridRange) && distance < bestDistance) {
				best = other;
				bestDistance = distance;
			}
		}
		if (best == null) {
			return false;
		}
		grid = best.grid;
		// The grid is told which neighbour the device connects through.
		grid.addDevice(this, best);
		return true;
	}

	/**
	 * A smaller grid in range is dissolved and its devices join this one. Equal sizes are ordered
	 * by identity so only one side takes over.
	 */
	private void mergeNearbyGrids() {
		Location loc = getLocationREADONLY();
		// Grid changes below leave the device list alone, so it is walked without a copy.
		for (Device other : devices) {
			// Checked on every round, since a grid change may leave this device without a grid.
			if (grid == null) {
				return;
			}
			PowerGrid otherGrid = other.grid;
			if (other == this || other.removed || otherGrid == null || otherGrid == grid || !other.inWorld(loc.getWorld())) {
				continue;
			}
			if (TUMaths.getManhattanDistance(loc, other.getLocationREADONLY()) > Math.max(gridRange, other.gridRange)) {
				continue;
			}
			boolean smaller = otherGrid.gridSize() < grid.gridSize()
					|| (otherGrid.gridSize() == grid.gridSize() && System.identityHashCode(otherGrid) < System.identityHashCode(grid));
			if (!smaller) {
				continue;
			}
			// Copied because removeDevice changes deviceConnections while it is walked.
			ArrayList<Device> members = new ArrayList<Device>(otherGrid.deviceConnections.keySet());
			for (Device member : members) {
				// Skipped when an earlier removal already took it out.
				if (otherGrid.deviceConnections.containsKey(member)) {
					otherGrid.removeDevice(member);
				}
			}
			// Devices of the old grid join in waves from the ones next to this grid.
			boolean joined = true;
			// Repeats until a pass adds nobody. A member joins only once a device in range has a
			// grid, so one next to this grid joins first and one next to that one joins in the
			// next pass. Members that reach nothing stay without a grid and search again on their
			// own tick.
			while (joined) {
				joined = false;
				for (Device member : members) {
					if (member.grid == null && !member.removed && member.joinNearbyGrid()) {
						joined = true;
					}
				}
			}
		}
	}

	/**
	 * Takes the idle power for this second. Returns whether any was taken.
	 */
	private boolean chargeIdlePower() {
		if (!MineMain.usingPowerSystem()) {
			// Without the power system the device always counts as idle powered, though nothing is
			// taken.
			idlePowered = true;
			return false;
		}
		if (grid == null || !turnedOn) {
			idlePowered = false;
			return false;
		}
		if (idlePower <= 0) {
			idlePowered = true;
			return false;
		}
		// All or nothing: a grid with less than idlePower gives none.
		if (grid.hasPower(idlePower)) {
			grid.consumePower(this, idlePower);
			idlePowered = true;
			return true;
		}
		idlePowered = false;
		return false;
	}

	public void setGridRange(int gridRange) {
		this.gridRange = gridRange;
	}

	public int getGridRange() {
		return gridRange;
	}

	public void setIdlePower(int idlePower) {
		this.idlePower = idlePower;
	}

	public int getIdlePower() {
		return idlePower;
	}

	public void setActionPower(int actionPower) {
		this.actionPower = actionPower;
	}

	public int getActionPower() {
		return actionPower;
	}

	public void setPowerGen(int powerGen) {
		this.powerGen = powerGen;
	}

	public int getPowerGen() {
		return powerGen;
	}

	public void setPollutionGen(int pollutionGen) {
		this.pollutionGen = pollutionGen;
	}

	/**
	 * After a working action the device's pollution goes to its super chunk, and its location is
	 * kept there as a pollution source. A generator works when it produced power; other devices
	 * when they used power or were powered and reported no failure. Nests take pollution, they do
	 * not make it.
	 */
	private void addActionPollution() {
		if (!MineMain.usePollution || pollutionGen <= 0 || this instanceof BiterNest) {
			return;
		}
		boolean worked;
		if (powerGen > 0) {
			worked = producingPower;
		} else {
			// A non-generator counts as working when it used power, or when it was powered and its
			// action set no fail reason.
			worked = consumingPower || (isPowered() && "None".equals(failReason));
		}
		if (!worked) {
			return;
		}
		Location loc = getLocationREADONLY();
		SuperChunk sc = SuperChunk.getSuperChunk(loc);
		sc.addPollution(pollutionGen);
		sc.addPollutionSource(loc);
	}

	public void setProducingPower(boolean producingPower) {
		this.producingPower = producingPower;
	}

	public boolean isProducingPower() {
		return producingPower;
	}

	public void setConsumingPower(boolean consumingPower) {
		this.consumingPower = consumingPower;
	}

	public boolean isConsumingPower() {
		return consumingPower;
	}

	public void setTurnedOn(boolean turnedOn) {
		this.turnedOn = turnedOn;
	}

	public boolean isTurnedOn() {
		return turnedOn;
	}

	public void logItem(ItemStack stack, int netChange) {
		if (getGrid() != null && TUItems.isValid(stack)) {
			getGrid().logItem(stack, netChange);
		}
	}

	public void logItem(ItemStack stack) {
		if (stack != null) {
			logItem(stack, stack.getAmount());
		}
	}

	//======================================================================================//
	// Crowding
	//======================================================================================//

	public void setDeviceCrowding(boolean deviceCrowding) {
		this.deviceCrowding = deviceCrowding;
	}

	/**
	 * Other devices of the same name within crowdingDistance, counted before each action.
	 */
	public int getLastCrowding() {
		return lastCrowding;
	}

	/**
	 * 1 minus the penalty per crowding device, never below 0.
	 */
	public double getCrowdingEffeciency(double penaltyPerDevice) {
		// A penalty of 0.25 with 2 crowding devices gives 0.5. With 5 it gives 0, not -0.25.
		return Math.max(0, 1 - lastCrowding * penaltyPerDevice);
	}

	//======================================================================================//
	// UI and inventory
	//======================================================================================//

	/**
	 * Never null, and the same inventory between calls. Items stored with the save are put back
	 * when it is first made.
	 */
	public Inventory getInventory() {
		if (inv == null) {
			// The recreateInv hook runs first. A subclass that leaves inv null gets the default
			// 3-row inventory.
			recreateInv();
			if (inv == null) {
				inv = TUInventory.createInventory(MineItems.goldBold() + deviceName, 3, deviceName);
			}
			if (storedInventory != null) {
				for (Map.Entry<Integer, String> entry : storedInventory.entrySet()) {
					// Items for slots beyond the inventory's size are not put back.
					if (entry.getKey() < inv.getSize()) {
						inv.setItem(entry.getKey(), TUItems.createStackFromString(entry.getValue()));
					}
				}
				// Cleared so that later calls keep the live contents instead of overwriting them.
				storedInventory = null;
			}
		}
		return inv;
	}

	public void updateInventoryView() {
		updateUI();
	}

	public void setUseUI(boolean useUI) {
		this.useUI = useUI;
	}

	public boolean isUseUI() {
		return useUI;
	}

	public void setOpenable(boolean openable) {
		this.openable = openable;
	}

	public boolean isOpenable() {
		return openable;
	}

	public void setStoreForm(boolean storeForm) {
		this.storeForm = storeForm;
	}

	public void setRefreshInv(boolean refreshInv) {
		this.refreshInv = refreshInv;
	}

	public void setAllowPowerIndicator(boolean allowPowerIndicator) {
		this.allowPowerIndicator = allowPowerIndicator;
	}

	public boolean isAllowPowerIndicator() {
		return allowPowerIndicator;
	}

	public void setUsingAutoUI(boolean usingAutoUI) {
		this.usingAutoUI = usingAutoUI;
	}

	public boolean isUsingAutoUI() {
		return usingAutoUI;
	}

	/**
	 * Inputs are the top row (0-8) and outputs the bottom row (18-26); both are clickable.
	 */
	public void useAutoSlots() {
		// New lists instead of clearing, so lists handed out earlier by getInSlots and getOutSlots
		// stop following the device.
		inputSlots = new ArrayList<Integer>();
		outputSlots = new ArrayList<Integer>();
		for (int i = 0; i <= 8; i++) {
			inputSlots.add(i);
			outputSlots.add(i + 18);
		}
		clickableSlots = new ArrayList<Integer>(inputSlots);
		clickableSlots.addAll(outputSlots);
	}

	/**
	 * Draws the middle row as gold panes with the information icon in slot 13.
	 */
	public void useAutoUI() {
		usingAutoUI = true;
		Inventory inventory = getInventory();
		ItemStack pane = MainMenu.createGoldPane();
		for (int i = 9; i <= 17; i++) {
			inventory.setItem(i, pane);
		}
		// Set after the panes, so the information icon replaces the middle pane.
		inventory.setItem(13, createInfoIcon());
	}

	public ItemStack createInfoIcon() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add(MineUtil.colon(" Action Timer", getCurrentTimer() + "s/" + getActionTimer() + "s"));
		if (MineMain.usingPowerSystem()) {
			lore.add(MineUtil.colon(" Powered", isPowered() ? "Yes" : "No"));
			if (idlePower > 0) {
				lore.add(MineUtil.colon(" Idle Power", idlePower + MineItems.getEnergyIcon()));
			}
			if (actionPower > 0) {
				lore.add(MineUtil.colon(" Action Power", actionPower + MineItems.getEnergyIcon()));
			}
			if (powerGen > 0) {
				lore.add(MineUtil.colon(" Power Generation", powerGen + MineItems.getEnergyIcon()));
			}
		}
		if (!turnedOn) {
			lore.add(MineUtil.colon(" Status", "Turned off"));
		}
		if (!"None".equals(failReason)) {
			lore.add(MineUtil.colon(" Problem", ChatColor.RED + failReason));
		}
		ArrayList<String> extra = extraInfoLore();
		if (extra != null && !extra.isEmpty()) {
			lore.add(" ");
			lore.addAll(extra);
		}
		Material material = getMaterial();
		return TUItems.createItem(material == null ? Material.PAPER : material, MineItems.whiteBold() + "Device Information", lore);
	}

	public void setClickableSlots(ArrayList<Integer> slots) {
		// Copied, so later changes to the caller's list do not reach the device.
		clickableSlots = new ArrayList<Integer>(slots);
	}

	public boolean isClickableSlot(int slot) {
		return clickableSlots.contains(slot);
	}

	public void setInputSlots(ArrayList<Integer> slots) {
		inputSlots = new ArrayList<Integer>(slots);
	}

	public void setOutputSlots(ArrayList<Integer> slots) {
		outputSlots = new ArrayList<Integer>(slots);
	}

	public ArrayList<Integer> getInSlots() {
		// The live list: changes to it change the device's inputs.
		return inputSlots;
	}

	public ArrayList<Integer> getOutSlots() {
		return outputSlots;
	}

	/**
	 * The first empty input slot, or -1.
	 */
	public int getInputSlot() {
		return firstEmpty(inputSlots);
	}

	/**
	 * The first empty output slot, or -1.
	 */
	public int getOutputSlot() {
		return firstEmpty(outputSlots);
	}

	private int firstEmpty(ArrayList<Integer> slots) {
		Inventory inventory = getInventory();
		for (int slot : slots) {
			if (slot < inventory.getSize() && !TUItems.isValid(inventory.getItem(slot))) {
				return slot;
			}
		}
		return -1;
	}

	/**
	 * The number of empty output slots.
	 */
	public int openSlotCount() {
		Inventory inventory = getInventory();
		int count = 0;
		for (int slot : outputSlots) {
			if (slot < inventory.getSize() && !TUItems.isValid(inventory.getItem(slot))) {
				count++;
			}
		}
		return count;
	}

	/**
	 * The stacks in the input slots themselves, so changing them changes the inventory.
	 */
	public ArrayList<ItemStack> getInputItems() {
		return getItems(inputSlots);
	}

	public ArrayList<ItemStack> getInputItemsAsClones() {
		ArrayList<ItemStack> clones = new ArrayList<ItemStack>();
		for (ItemStack stack : getItems(inputSlots)) {
			clones.add(stack.clone());
		}
		return clones;
	}

	public ArrayList<ItemStack> getOutputItems() {
		return getItems(outputSlots);
	}

	private ArrayList<ItemStack> getItems(ArrayList<Integer> slots) {
		Inventory inventory = getInventory();
		ArrayList<ItemStack> items = new ArrayList<ItemStack>();
		for (int slot : slots) {
			if (slot < inventory.getSize() && TUItems.isValid(inventory.getItem(slot))) {
				items.add(inventory.getItem(slot));
			}
		}
		return items;
	}

	public void setFailReason(String failReason) {
		this.failReason = failReason == null ? "None" : failReason;
	}

	/**
	 * "None" when the last action reported no problem; never null.
	 */
	public String getFailReason() {
		return failReason;
	}

	//======================================================================================//
	// Liquids
	//======================================================================================//

	public void addLiquidType(LiquidType type, int max) {
		maxLiquids.put(type, max);
		if (!storedLiquids.containsKey(type)) {
			storedLiquids.put(type, 0);
		}
	}

	public int getStoredLiquid(LiquidType type) {
		Integer amount = storedLiquids.get(type);
		return amount == null ? 0 : amount;
	}

	/**
	 * Kept between 0 and the tank's maximum.
	 */
	public void setStoredLiquid(LiquidType type, int amount) {
		if (amount < 0) {
			amount = 0;
		}
		if (maxLiquids.containsKey(type) && amount > maxLiquids.get(type)) {
			amount = maxLiquids.get(type);
		}
		storedLiquids.put(type, amount);
	}

	public int getMaxLiquid(LiquidType type) {
		Integer max = maxLiquids.get(type);
		return max == null ? 0 : max;
	}

	public void addLiquid(LiquidType type, int amount) {
		setStoredLiquid(type, getStoredLiquid(type) + amount);
	}

	public void removeLiquid(LiquidType type, int amount) {
		setStoredLiquid(type, getStoredLiquid(type) - amount);
	}

	/**
	 * True for the liquid types this device has a tank for.
	 */
	public boolean acceptsLiquid(LiquidType type) {
		return maxLiquids.containsKey(type);
	}

	/**
	 * Splits the stored liquid evenly over the connected devices that the filter lets in, each up
	 * to its free space, as the heat exchanger moves its steam. Answers whether any was given.
	 */
	protected boolean pushLiquid(LiquidType type, Predicate<Device> receives) {
		HashSet<Device> devices = new HashSet<Device>();
		for (Device device : LiquidUtil.getConnectedDevices(getLocation().getBlock(), type)) {
			// A set, so a device reached along several paths gets one share.
			if (!device.isRemoved() && receives.test(device)) devices.add(device);
		}
		if (devices.size() == 0) return false;
		boolean given = false;
		// Integer division: 10 over 3 devices gives 3 each, and 1 stays here. Each share is capped
		// at the receiver's free space, and what it cannot take stays here too.
		int each = getStoredLiquid(type) / devices.size();
		for (Device device : devices) {
			int amount = Math.min(each, device.getMaxLiquid(type) - device.getStoredLiquid(type));
			if (amount > 0) {
				device.addLiquid(type, amount);
				setStoredLiquid(type, getStoredLiquid(type) - amount);
				given = true;
			}
		}
		return given;
	}

	//======================================================================================//
	// Visuals
	//======================================================================================//

	/**
	 * Keeps a floating item of this material over the block while a player is near, and removes
	 * it otherwise.
	 */
	public void visualIconUpdate(boolean nearbyPlayer, Material material, double yOffset) {
		showIcon(nearbyPlayer, material == null ? null : new ItemStack(material), yOffset);
	}

	/**
	 * The same with a whole item; no item shows nothing.
	 */
	public void visualIconUpdateAssembler(boolean nearbyPlayer, ItemStack stack) {
		showIcon(nearbyPlayer, stack, 1.0);
	}

	private void showIcon(boolean nearbyPlayer, ItemStack stack, double yOffset) {
		Location loc = getLocationREADONLY();
		if (!nearbyPlayer || !TUItems.isValid(stack) || loc == null || loc.getWorld() == null) {
			iconCleanup();
			return;
		}
		ItemStack shown = stack.clone();
		// A copy at amount 1, so the icon shows a single item and the given stack is not changed.
		shown.setAmount(1);
		// A live icon is reused and only changed when the item differs, so no new entity is
		// spawned each second.
		if (icon != null && !icon.isDead()) {
			if (!icon.getItemStack().isSimilar(shown)) {
				icon.setItemStack(shown);
			}
			return;
		}
		icon = loc.getWorld().dropItem(TUMaths.centerLocation(loc, yOffset), shown);
		icon.setMetadata("NO PICKUP", new FixedMetadataValue(MineMain.getPlugin(), "NO PICKUP"));
		// No velocity and no gravity, so the item hangs still at the offset.
		icon.setVelocity(new Vector());
		icon.setGravity(false);
	}

	public void iconCleanup() {
		if (icon != null) {
			icon.remove();
			icon = null;
		}
	}

	/**
	 * A small puff of smoke over an idle device, shown only with a player close by.
	 */
	public void spawnInactiveParticles() {
		Location loc = getLocationREADONLY();
		if (loc == null || loc.getWorld() == null || !MinetorioListener.isPlayerNearbyOPT(loc, MineMain.nearDistance)) {
			return;
		}
		loc.getWorld().spawnParticle(MineMain.version.getSmokeParticle(), TUMaths.centerLocation(loc, 1.1), 3, 0.2, 0.1, 0.2, 0.01);
	}

	//======================================================================================//
	// Action helpers
	//======================================================================================//

	/**
	 * True when the device is powered and its grid has the action power; otherwise the fail
	 * reason says "Not Enough Power".
	 */
	public boolean hasActionPower() {
		// isPowered needs a grid, so getGrid is only asked for power after that check passed.
		if (!isPowered() || !getGrid().hasPower(getActionPower())) {
			setFailReason("Not Enough Power");
			return false;
		}
		return true;
	}

	/**
	 * True when an output slot is empty, merging the output stacks first when none is; otherwise
	 * the fail reason says "No output space".
	 */
	public boolean makeOutputSpace() {
		// Merging can free a slot by stacking output items together.
		if (getOutputSlot() == -1) MineUtil.mergeItemStacks(getInventory(), getOutSlots());
		if (getOutputSlot() == -1) {
			setFailReason("No output space");
			return false;
		}
		return true;
	}

	/**
	 * The first input stack without a display name whose material name ends with the suffix, such
	 * as "_PICKAXE" for a plain pickaxe, or null.
	 */
	public ItemStack getPlainInputItem(String typeSuffix) {
		return getPlainInputItem(stack -> stack.getType().toString().endsWith(typeSuffix));
	}

	/**
	 * The first input stack without a display name that passes the test, or null.
	 */
	public ItemStack getPlainInputItem(Predicate<ItemStack> test) {
		for (ItemStack stack : getInputItems()) {
			if (test.test(stack) && !stack.getItemMeta().hasDisplayName()) {
				return stack;
			}
		}
		return null;
	}

	/**
	 * Takes the amount from the input stack and logs it as used.
	 */
	public void useInputItem(ItemStack input, int amount) {
		ItemStack used = input.clone();
		used.setAmount(amount);
		input.setAmount(input.getAmount() - amount);
		logItem(used, -amount);
	}

	/**
	 * Puts the stack into the first empty output slot and logs it as made.
	 */
	public void outputItem(ItemStack stack) {
		// Needs a free output slot. getOutputSlot gives -1 when there is none, so check first with
		// makeOutputSpace or openSlotCount.
		getInventory().setItem(getOutputSlot(), stack);
		logItem(stack);
	}

	/**
	 * Puts each drop into an empty output slot and merges the outputs. False, with the fail reason
	 * "No output space" and nothing put, when there are fewer empty output slots than drops.
	 */
	public boolean outputDrops(Collection<ItemStack> drops) {
		// Checked as a whole before anything is put, so no drop goes in when not all of them fit.
		if (openSlotCount() < drops.size()) {
			setFailReason("No output space");
			return false;
		}
		for (ItemStack drop : drops) {
			outputItem(drop);
		}
		MineUtil.mergeItemStacks(getInventory(), getOutSlots());
		return true;
	}

	/**
	 * Breaks the block with the first plain input tool whose material name ends with the suffix:
	 * the drops go to the outputs, the block becomes air, the tool is damaged and the action power
	 * used. False, with nothing done, when the tool or the power is missing or the drops do not fit.
	 */
	public boolean breakWithInputTool(Block block, String toolSuffix) {
		ItemStack tool = getPlainInputItem(toolSuffix);
		if (tool == null || !getGrid().hasPower(getActionPower())) {
			return false;
		}
		// getDrops with the tool lets the tool's enchantments change the drops.
		if (!outputDrops(block.getDrops(tool))) {
			return false;
		}
		block.setType(Material.AIR);
		MineUtil.damageItemStack(tool, getLocation(), getInventory());
		consumeActionPower();
		return true;
	}

	/**
	 * Uses the action power from the grid and marks the device as consuming.
	 */
	public void consumeActionPower() {
		getGrid().consumePower(this, getActionPower());
		setConsumingPower(true);
	}

	/**
	 * Plays the sound at the place when a player is within the distance of the device.
	 */
	public void playSoundNearby(int distance, Location at, Sound sound, float volume, float pitch) {
		if (TUMaths.isPlayerNearby(getLocation(), distance)) {
			getLocation().getWorld().playSound(at, sound, volume, pitch);
		}
	}

	//======================================================================================//
	// Crafting helpers
	//======================================================================================//

	/**
	 * Amounts summed per item. Keys are copies with amount 1, so a recipe ingredient finds the
	 * matching stored item.
	 */
	public HashMap<ItemStack, Integer> getTotaledStacks(ArrayList<ItemStack> stacks) {
		HashMap<ItemStack, Integer> totals = new HashMap<ItemStack, Integer>();
		for (ItemStack stack : stacks) {
			if (!TUItems.isValid(stack)) {
				continue;
			}
			ItemStack key = stack.clone();
			key.setAmount(1);
			// ItemStack equality includes the amount, hence the keys at amount 1. Stacks of 3 and
			// 5 of one item give that item once, with 8.
			totals.put(key, totals.getOrDefault(key, 0) + stack.getAmount());
		}
		return totals;
	}

	/**
	 * One stack per filled recipe slot, duplicates kept.
	 */
	public ArrayList<ItemStack> getIngrediants(Recipe recipe) {
		ArrayList<ItemStack> slots = new ArrayList<ItemStack>();
		if (recipe instanceof ShapedRecipe) {
			ShapedRecipe shaped = (ShapedRecipe) recipe;
			Map<Character, ItemStack> map = shaped.getIngredientMap();
			for (String row : shaped.getShape()) {
				for (char c : row.toCharArray()) {
					// A space in the shape has no ingredient, and the resulting null is skipped
					// below.
					slots.add(map.get(c));
				}
			}
		} else if (recipe instanceof ShapelessRecipe) {
			slots.addAll(((ShapelessRecipe) recipe).getIngredientList());
		}
		ArrayList<ItemStack> ingredients = new ArrayList<ItemStack>();
		for (ItemStack stack : slots) {
			if (TUItems.isValid(stack)) {
				ItemStack ingredient = stack.clone();
				ingredient.setAmount(1);
				// Amount 1 per slot, so a recipe using an item in 3 slots lists it three times.
				ingredients.add(ingredient);
			}
		}
		return ingredients;
	}

	/**
	 * The crafter layout: the 3x3 inputs in columns 0 to 2 and the outputs in columns 6 to 8 of the
	 * middle row, as movers expect of a crafter, all of them clickable.
	 */
	public void useCrafterSlots() {
		ArrayList<Integer> inputSlots = new ArrayList<>();
		// Rows start at 0, 9 and 18, giving slots 0-2, 9-11 and 18-20.
		for (int row = 0; row < 27; row += 9) {
			for (int col = 0; col < 3; col++) {
				inputSlots.add(row + col);
			}
		}
		setInputSlots(inputSlots);

		ArrayList<Integer> outputSlots = new ArrayList<>();
		outputSlots.add(15);
		outputSlots.add(16);
		outputSlots.add(17);
		setOutputSlots(outputSlots);

		ArrayList<Integer> allSlots = new ArrayList<>(inputSlots);
		allSlots.addAll(outputSlots);
		setClickableSlots(allSlots);
	}

	/**
	 * The crafter menu: panes around the inputs and outputs, the target in slot 22 with the click
	 * lore, and in slot 4 the information stack showing the lore given.
	 */
	public void updateCrafterUI(ItemStack target, Material infoType, ArrayList<String> infoLore, String... clickLore) {
		ItemStack pane = MainMenu.createWhitePane();
		for (int slot : new int[] { 3, 5, 12, 13, 14, 21, 23 }) {
			getInventory().setItem(slot, pane);
		}
		pane = MainMenu.createYellowPane();
		for (int slot : new int[] { 6, 7, 8, 24, 25, 26 }) {
			getInventory().setItem(slot, pane);
		}

		showTarget(target, "No Recipe Selected", clickLore);

		ItemStack infoStack = TUItems.setModelData(TUItems.createItem(infoType,
				MineItems.whiteBold() + "Device Information", new ArrayList<String>()), 9525);
		TUItems.addLore(infoStack, infoLore);
		getInventory().setItem(4, infoStack);
	}

	/**
	 * Shows a copy of the target in slot 22, or a barrier named noneName without one, with the
	 * click lore under it.
	 */
	public void showTarget(ItemStack target, String noneName, String... clickLore) {
		ItemStack shown;
		if (target == null) {
			shown = TUItems.setModelData(TUItems.createItem(Material.BARRIER, ChatColor.RED + noneName), 9522);
		} else {
			shown = target.clone();
		}
		for (String line : clickLore) {
			TUItems.addLore(shown, line);
		}
		getInventory().setItem(22, shown);
	}

	/**
	 * The first needed ingredient with less stored than needed, or null when all are there.
	 */
	public ItemStack findMissingIngredient(HashMap<ItemStack, Integer> needed, HashMap<ItemStack, Integer> stored) {
		for (ItemStack need : needed.keySet()) {
			// needed is a HashMap, so which short ingredient is reported first is not fixed.
			if (!stored.containsKey(need) || stored.get(need) < needed.get(need)) {
				return need;
			}
		}
		return null;
	}

	/**
	 * Takes the ingredients from the inputs and outputs the result, using the action power. Filled
	 * buckets among the ingredients come back empty, as in a crafting table, and need a second free
	 * output slot: without it nothing is crafted and false is returned.
	 */
	public boolean craftFromInputs(ArrayList<ItemStack> ingredients, ItemStack result) {
		int filledBuckets = 0;
		for (ItemStack ing : ingredients) {
			// Every material with BUCKET in its name except the empty bucket counts, such as
			// WATER_BUCKET.
			if (ing.getType().toString().contains("BUCKET") && !ing.getType().equals(Material.BUCKET)) filledBuckets++;
		}
		// Two free output slots are needed: one for the result and one for the empty buckets.
		if (filledBuckets > 0 && openSlotCount() <= 1) {
			setFailReason("No ouput space for buckets");
			return false;
		}

		for (ItemStack ing : ingredients) {
			// Each ingredient's own amount is taken. From getIngrediants that is 1 per recipe
			// slot.
			TUMaths.removeStackAmount(getInventory(), ing, ing.getAmount());
			logItem(ing, -ing.getAmount());
		}

		getInventory().setItem(getOutputSlot(), result);
		if (filledBuckets > 0) {
			// The result already fills the first empty slot, so getOutputSlot now gives the next
			// one.
			getInventory().setItem(getOutputSlot(), new ItemStack(Material.BUCKET, filledBuckets));
		}
		logItem(result, result.getAmount());

		consumeActionPower();

		getLocation().getWorld().playSound(getLocation(), Sound.ENTITY_SHEEP_SHEAR, 0.2f, 1.0f);
		setFailReason("None");
		return true;
	}

	/**
	 * Information lore for crafting devices: the target, each ingredient as stored/needed (green
	 * when enough), the timer and power state, and the fail reason.
	 */
	public ArrayList<String> crafterLore(Device device, ItemStack target, HashMap<ItemStack, Integer> needed, HashMap<ItemStack, Integer> stored) {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add(MineUtil.colon(" Target", target == null ? "None" : stackName(target)));
		if (needed != null && !needed.isEmpty()) {
			lore.add(" ");
			lore.add(ChatColor.GOLD + " Ingredients:");
			for (ItemStack ingredient : needed.keySet()) {
				// An ingredient with nothing stored shows 0.
				int have = stored == null ? 0 : stored.getOrDefault(ingredient, 0);
				int need = needed.get(ingredient);
				ChatColor color = have >= need ? ChatColor.GREEN : ChatColor.RED;
				lore.add(ChatColor.WHITE + "  " + stackName(ingredient) + ": " + color + have + "/" + need);
			}
		}
		lore.add(" ");
		lore.add(MineUtil.colon(" Action Timer", device.getCurrentTimer() + "s/" + device.getActionTimer() + "s"));
		if (MineMain.usingPowerSystem()) {
			lore.add(MineUtil.colon(" Powered", device.isPowered() ? "Yes" : "No"));
		}
		if (!"None".equals(device.getFailReason())) {
			lore.add(ChatColor.RED + " " + device.getFailReason());
		}
		return lore;
	}

	private static String stackName(ItemStack stack) {
		if (stack.hasItemMeta() && stack.getItemMeta().hasDisplayName()) {
			return ChatColor.stripColor(stack.getItemMeta().getDisplayName());
		}
		return MineUtil.formatMaterialName(stack.getType());
	}

	//======================================================================================//
	// Ownership
	//======================================================================================//

	public void setPlacerUUID(String placerUUID) {
		this.placerUUID = placerUUID;
	}

	/**
	 * Null for devices nobody placed, such as nests.
	 */
	public String getPlacerUUIDString() {
		return placerUUID;
	}

	/**
	 * Operators, the placer and players the placer shares with. With no placer only operators.
	 */
	public boolean isAuthorized(Player player) {
		return player.isOp() || isPlacerOrShared(player.getUniqueId());
	}

	/**
	 * The placer, or a player the placer shares with. False with no placer.
	 */
	private boolean isPlacerOrShared(UUID player) {
		if (placerUUID == null) {
			return false;
		}
		// The placer is compared as UUID text.
		if (placerUUID.equals(player.toString())) {
			return true;
		}
		PlayerData pd = PlayerData.getPlayerData(placerUUID);
		return pd != null && pd.isShared(player);
	}
}
