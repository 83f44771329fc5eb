package com.MT.xxxtrigger50xxx.Devices.Transport;

import com.MT.triggersUtility.ChatInput;
import com.MT.triggersUtility.Saveable;
import com.MT.triggersUtility.TUInterface.TUIComponent;
import com.MT.triggersUtility.TUInterface.TUInterface;
import com.MT.triggersUtility.TUInterface.TUInventory;
import com.MT.triggersUtility.TUItems;
import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.Guide.MainMenu;
import com.MT.xxxtrigger50xxx.MineItems;
import com.MT.xxxtrigger50xxx.MineUtil;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * A train. It is no block: TrainStation makes one from a Locomotive item, parks it in a port and
 * sends it between its pickup and drop-off stations (ids of TrainStations). It has a 27-slot cargo
 * inventory, fuel from 0 to 100 and the players riding it. A departure time of -1 means "once
 * full" at the pickup and "once empty" at the drop-off.
 */
public class Locomotive extends Saveable {

	private static final long serialVersionUID = 7571974070728037043L;

	/**
	 * This holds every loaded locomotive by id. The constructor and onCreate both add to it, and
	 * an entry stays until removeLocomotive is called.
	 */
	private static HashMap<String, Locomotive> locomotives = new HashMap<String, Locomotive>();
	/**
	 * Stepping left from -1 wraps round to 300, and stepping right from 300 wraps round to -1.
	 */
	private static int[] times = {-1, 10, 30, 60, 120, 300};

	private String locomotiveName = "Locomotive";
	private String pickupStation;
	private String dropOffStation;
	private int pickupTime = -1;
	private int dropOffTime = -1;
	private int timer = 0;
	private int fuel = 0;
	// The cargo as stack strings, written from the inventory when saved
	private ArrayList<String> cargo = new ArrayList<String>();
	/**
	 * Player UUID strings, with no duplicates (boardTrain checks first).
	 */
	private ArrayList<String> boarded = new ArrayList<String>();
	/**
	 * This is rebuilt from cargo by getInv, so it is null after loading.
	 */
	private transient Inventory inv;

	public Locomotive() {
		super("Locomotives", UUID.randomUUID().toString());
		locomotives.put(getID(), this);
	}

	@Override
	public void onCreate(boolean isFirstTime) {
		// Deserialization leaves these null when the saved data has no value for them.
		if (cargo == null) cargo = new ArrayList<String>();
		if (boarded == null) boarded = new ArrayList<String>();
		locomotives.put(getID(), this);
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		// If the inventory was never opened, cargo is written as it was loaded, so stored items
		// are kept.
		if (inv != null) {
			cargo = new ArrayList<String>();
			for (int i = 0; i < inv.getSize(); i++) {
				ItemStack stack = inv.getItem(i);
				// Empty slots are saved as null so that every stack returns to its own slot.
				cargo.add(TUItems.isValid(stack) && stack.getAmount() > 0 ? TUItems.createStackString(stack) : null);
			}
		}
		out.defaultWriteObject();
	}

	public static Locomotive getLocomotive(String id) {
		if (id == null) return null;
		return locomotives.get(id);
	}

	public static void removeLocomotive(Locomotive loco) {
		locomotives.remove(loco.getID());
	}

	public static ItemStack getLocomotiveStack() {
		ArrayList<String> lore = TUItems.basicLore(ChatColor.GOLD + "Industrial Item");
		lore.addAll(MineUtil.wrapText("Drop click this onto an open rail of a train station to park it there.", 45, ChatColor.DARK_GRAY));
		return TUItems.createItem(Material.FURNACE_MINECART, MineItems.goldBold() + "Locomotive", lore);
	}

	public static boolean isLocomotiveStack(ItemStack stack) {
		return TUItems.isValid(stack) && stack.getType().equals(Material.FURNACE_MINECART) && TUItems.hasName(stack, "Locomotive", true, false);
	}

	public String getID() {
		return getFileName();
	}

	public String getLocomativeName() {
		return locomotiveName;
	}

	public TrainStation getPickupStation() {
		return pickupStation == null ? null : TrainStation.getStation(pickupStation);
	}

	public TrainStation getDropOffStation() {
		return dropOffStation == null ? null : TrainStation.getStation(dropOffStation);
	}

	public int getPickupTime() {
		return pickupTime;
	}

	public int getDropOffTime() {
		return dropOffTime;
	}

	public int getTimer() {
		return timer;
	}

	public void setTimer(int timer) {
		this.timer = timer;
	}

	public int getFuel() {
		return fuel;
	}

	public void setFuel(int fuel) {
		// For example, 120 becomes 100 and -5 becomes 0.
		this.fuel = Math.max(0, Math.min(100, fuel));
	}

	/**
	 * The fuel for a round trip: 1 per 100 blocks (Manhattan) each way, at least 1 each way.
	 */
	public int tripFuel(Location from, Location to) {
		// 250 blocks gives 250 / 100 = 2, so 4 fuel. 50 blocks gives 0, raised to 1, so 2 fuel.
		return 2 * Math.max(1, TUMaths.getManhattanDistance(from, to) / 100);
	}

	public boolean hasFuel(Location from, Location to) {
		return fuel >= tripFuel(from, to);
	}

	/**
	 * Burns the fuel of one way; the round trip is checked before each departure.
	 */
	public void useFuel(Location from, Location to) {
		// tripFuel is always even, so half of it is exact: a 4-fuel trip burns 2 each way.
		setFuel(fuel - tripFuel(from, to) / 2);
	}

	public Inventory getInv() {
		if (inv == null) {
			inv = TUInventory.createInventory(MineItems.goldBold() + locomotiveName, 3, "Locomotive");
			// The saved cargo may be shorter than the 27 slots. Entries beyond the inventory size
			// are ignored.
			for (int i = 0; i < cargo.size() && i < inv.getSize(); i++) {
				if (cargo.get(i) != null) inv.setItem(i, TUItems.createStackFromString(cargo.get(i)));
			}
		}
		return inv;
	}

	/**
	 * A copy, so passengers can be taken off while it is iterated.
	 */
	public ArrayList<String> getAllBoarded() {
		return new ArrayList<String>(boarded);
	}

	public void boardTrain(Player player) {
		String id = player.getUniqueId().toString();
		if (!boarded.contains(id)) boarded.add(id);
		MineUtil.sendMessage(player, "You boarded " + locomotiveName + "! Stay within 3 blocks of this station until it arrives.");
		player.playSound(player, Sound.ENTITY_MINECART_RIDING, 0.5f, 1f);
	}

	/**
	 * Takes a passenger off. With a reason the player is told why, with a location the player is
	 * teleported there.
	 */
	public void disembarkFrom(String uuid, String reason, Location to) {
		// remove returns false for someone not aboard, so nobody is taken off or teleported twice.
		if (!boarded.remove(uuid)) return;
		Player player = Bukkit.getPlayer(UUID.fromString(uuid));
		// Offline players are still taken off the list; only the message and the teleport are
		// skipped.
		if (player == null || !player.isOnline()) return;
		if (reason != null) MineUtil.sendWarning(player, "You are no longer on the train: " + reason);
		if (to != null) player.teleport(to);
	}

	/**
	 * On arrival every passenger is put on top of the station.
	 */
	public void disembarkAll(Location station) {
		for (String uuid : getAllBoarded()) {
			disembarkFrom(uuid, null, TUMaths.centerLocation(station, 1.0));
		}
	}

	public void sendPassengersMessage(String message) {
		for (String uuid : boarded) {
			Player player = Bukkit.getPlayer(UUID.fromString(uuid));
			if (player != null && player.isOnline()) MineUtil.sendMessage(player, message);
		}
	}

	/**
	 * Pickup and drop-off are chosen from this station and the stations connected to it by rail.
	 * Times cycle through the fixed list in times.
	 */
	public void openEditor(Player player, TrainStation station) {
		TUInterface face = new TUInterface(MineItems.goldBold() + locomotiveName, 3);
		ItemStack pane = MainMenu.createGoldPane();
		for (int i = 0; i < 27; i++) {
			face.addComponent(new TUIComponent(i, pane));
		}
		face.addComponent(editorButton(10, stationStack("Pickup Station", getPickupStation()), station,
				() -> pickupStation = nextStation(station, pickupStation), () -> pickupStation = null));
		face.addComponent(editorButton(11, timeStack("Pickup Departure", pickupTime, "Once full"), station,
				() -> pickupTime = nextTime(pickupTime, 1), () -> pickupTime = nextTime(pickupTime, -1)));
		face.addComponent(editorButton(15, stationStack("Dropoff Station", getDropOffStation()), station,
				() -> dropOffStation = nextStation(station, dropOffStation), () -> dropOffStation = null));
		face.addComponent(editorButton(16, timeStack("Dropoff Departure", dropOffTime, "Once empty"), station,
				() -> dropOffTime = nextTime(dropOffTime, 1), () -> dropOffTime = nextTime(dropOffTime, -1)));
		face.addComponent(new TUIComponent(13, TUItems.createItem(Material.NAME_TAG, MineItems.whiteBold() + locomotiveName,
				TUItems.basicLore(MineUtil.colon(" Click", "Rename"), MineUtil.colon(" Fuel", fuel + "/100")))) {
			@Override
			public void onLeftClick(Player player) {
				class chatInput extends ChatInput {
					public chatInput(String startMessage, boolean numbersOnly) {
						super(startMessage, numbersOnly);
					}

					@Override
					public void inputAction(String message) {
						// The editor is opened again so the new name shows in its title.
						locomotiveName = message;
						openEditor(player, station);
					}
				}
				// The inventory is closed so the player can type in chat.
				player.closeInventory();
				new chatInput(ChatColor.YELLOW + "Enter the new locomotive name in chat now!", false).start(player);
			}
		});
		face.addComponent(new TUIComponent(22, MainMenu.createReturnArrow()) {
			@Override
			public void onLeftClick(Player player) {
				station.updateUI();
				player.openInventory(station.getInventory());
			}
		});
		face.openInterface(player);
	}

	/**
	 * An editor button running one action on a left click and another on a right click, then
	 * opening the editor again.
	 */
	private TUIComponent editorButton(int slot, ItemStack stack, TrainStation station, Runnable leftClick, Runnable rightClick) {
		return new TUIComponent(slot, stack) {
			@Override
			public void onLeftClick(Player player) {
				leftClick.run();
				openEditor(player, station);
			}
			@Override
			public void onRightClick(Player player) {
				rightClick.run();
				openEditor(player, station);
			}
		};
	}

	private static ItemStack stationStack(String title, TrainStation current) {
		String name = current == null ? "Not set" : current.getStationName();
		return TUItems.createItem(Material.RAIL, MineItems.goldBold() + title, TUItems.basicLore(MineUtil.colon(" Current", name),
				MineUtil.colon(" Left Click", "Next Station"), MineUtil.colon(" Right Click", "Clear")));
	}

	private static ItemStack timeStack(String title, int time, String waitText) {
		String current = time == -1 ? waitText : time + "s";
		return TUItems.createItem(Material.CLOCK, MineItems.goldBold() + title, TUItems.basicLore(MineUtil.colon(" Current", current),
				MineUtil.colon(" Left Click", "Longer"), MineUtil.colon(" Right Click", "Shorter")));
	}

	private static String nextStation(TrainStation station, String current) {
		ArrayList<String> ids = new ArrayList<String>();
		// This station always comes first. Duplicate ids and stations that no longer exist are
		// left out.
		ids.add(station.getID());
		for (String id : station.connectedStations) {
			if (!ids.contains(id) && TrainStation.getStation(id) != null) ids.add(id);
		}
		// indexOf gives -1 for null or for a station no longer listed, so the next choice is this
		// station. With [A, B, C], C wraps back to A.
		return ids.get((ids.indexOf(current) + 1) % ids.size());
	}

	/**
	 * The time after (step 1) or before (step -1) the current one in the list. The timer starts
	 * over at it.
	 */
	private int nextTime(int current, int step) {
		// A value not in the list counts as index 0, the -1 entry.
		int index = 0;
		for (int i = 0; i < times.length; i++) {
			if (times[i] == current) index = i;
		}
		// Adding times.length keeps the index non-negative: from index 0 with step -1, (0 - 1 + 6)
		// % 6 = 5, which is 300.
		int next = times[(index + step + times.length) % times.length];
		// The -1 setting leaves the timer at 0.
		timer = Math.max(next, 0);
		return next;
	}
}
