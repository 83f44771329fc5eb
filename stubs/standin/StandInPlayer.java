// Stand-in for the server API: player implementation.
package standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.attribute.Attribute;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockDropItemEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.Plugin;

/**
 * Received messages are kept in messages and printed; an op holds every permission; click, chat,
 * interact, placeBlock and breakBlock act as the player and fire the events.
 */
public class StandInPlayer extends StandInEntityLiving implements Player {

	/** Every message sent to this player, in order. */
	public final List<String> messages = new ArrayList<>();
	/** Permissions granted to this (non-op) player. */
	public final Set<String> permissions = new HashSet<>();

	private final String name;
	private final boolean op;
	private boolean online = true;
	private final StandInInventoryPlayer inventory;
	private final InventoryView craftingView;
	private InventoryView openView;
	private InventoryView closing;
	private ItemStack cursor;
	private GameMode gameMode = GameMode.SURVIVAL;
	private int foodLevel = 20;
	private boolean sneaking;
	private float walkSpeed = 0.2f;
	private final Set<UUID> hidden = new HashSet<>();
	private final Set<NamespacedKey> discovered = new HashSet<>();

	public StandInPlayer(String name, UUID id, boolean op, Location loc) {
		super(EntityType.PLAYER, id, loc);
		this.name = name;
		this.op = op;
		this.inventory = new StandInInventoryPlayer(this);
		setEquipment(inventory);
		this.craftingView = new InventoryView(new StandInInventory(this, InventoryType.CRAFTING, 5, "Crafting"), inventory, this, "Crafting");
	}

	@Override
	public String getName() {
		return name;
	}

	/** Players are equal by UUID (a player who joins again is a new object). */
	@Override
	public boolean equals(Object o) {
		return o instanceof Player && ((Player) o).getUniqueId().equals(getUniqueId());
	}

	@Override
	public int hashCode() {
		return getUniqueId().hashCode();
	}

	@Override
	public Player getPlayer() {
		return online ? this : null;
	}

	@Override
	public boolean isOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	@Override
	public void sendMessage(String message) {
		messages.add(message);
		System.out.println("[to " + name + "] " + message);
	}

	@Override
	public boolean isOp() {
		return op;
	}

	@Override
	public boolean hasPermission(String permission) {
		// An op holds every permission here and a non-op only those added, while the server
		// withholds false-default permissions from ops and grants true-default ones to all.
		return op || permissions.contains(permission);
	}

	@Override
	public PlayerInventory getInventory() {
		return inventory;
	}

	@Override
	public InventoryView getOpenInventory() {
		return openView == null ? craftingView : openView;
	}

	/** Closes the window open before (firing its close event) and opens one on the inventory. */
	@Override
	public InventoryView openInventory(Inventory inv) {
		if (openView != null && openView != closing) {
			closeInventory();
		}
		String title = inv instanceof StandInInventory ? ((StandInInventory) inv).getTitle() : inv.getType().getDefaultTitle();
		// No InventoryOpenEvent is fired, so opening cannot be cancelled, unlike on the server.
		openView = new InventoryView(inv, inventory, this, title);
		inv.getViewers().add(this);
		return openView;
	}

	/**
	 * Fires InventoryCloseEvent for an open window (during the event getOpenInventory still gives
	 * it, and a handler may open another); an item left on the cursor goes back into the inventory.
	 */
	@Override
	public void closeInventory() {
		if (openView == null || openView == closing) {
			return;
		}
		InventoryView view = openView;
		closing = view;
		try {
			Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(view));
		} finally {
			closing = null;
		}
		view.getTopInventory().getViewers().remove(this);
		if (openView == view) {
			openView = null;
		}
		if (cursor != null) {
			// A stack that does not fit is lost here, while the game drops it instead.
			inventory.addItem(cursor);
			cursor = null;
		}
	}

	@Override
	public ItemStack getItemOnCursor() {
		return cursor == null ? new ItemStack(Material.AIR) : cursor;
	}

	@Override
	public void setItemOnCursor(ItemStack item) {
		cursor = item == null || item.getType() == Material.AIR || item.getAmount() <= 0 ? null : item.clone();
	}

	@Override
	public GameMode getGameMode() {
		return gameMode;
	}

	@Override
	public void setGameMode(GameMode mode) {
		gameMode = mode;
	}

	@Override
	public boolean discoverRecipe(NamespacedKey recipe) {
		return discovered.add(recipe);
	}

	public Set<NamespacedKey> getDiscoveredRecipes() {
		return Collections.unmodifiableSet(discovered);
	}

	@Override
	public int getFoodLevel() {
		return foodLevel;
	}

	@Override
	public void setFoodLevel(int level) {
		foodLevel = level;
	}

	@Override
	public boolean isSneaking() {
		return sneaking;
	}

	@Override
	public void setSneaking(boolean sneak) {
		sneaking = sneak;
	}

	@Override
	public float getWalkSpeed() {
		return walkSpeed;
	}

	@Override
	public void setWalkSpeed(float speed) {
		if (speed < -1 || speed > 1) {
			throw new IllegalArgumentException(speed + " is too high");
		}
		walkSpeed = speed;
	}

	@Override
	public boolean canSee(Entity entity) {
		return !hidden.contains(entity.getUniqueId());
	}

	@Override
	public void hideEntity(Plugin plugin, Entity entity) {
		hidden.add(entity.getUniqueId());
	}

	@Override
	public void showEntity(Plugin plugin, Entity entity) {
		hidden.remove(entity.getUniqueId());
	}

	/** Players respawn in place with full health and food instead of being removed. */
	@Override
	protected void die() {
		// A plain EntityDeathEvent is fired, so PlayerDeathEvent handlers never run, while the
		// server fires PlayerDeathEvent.
		Bukkit.getPluginManager().callEvent(new EntityDeathEvent(this, new ArrayList<>(), 0));
		setHealth(getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue());
		foodLevel = 20;
	}

	@Override
	public void damage(double amount, Entity source, EntityDamageEvent.DamageCause cause) {
		if (gameMode != GameMode.CREATIVE) {
			super.damage(amount, source, cause);
		}
	}

	/**
	 * These send nothing here, while on the server they go to the client.
	 */
	@Override
	public void playSound(Entity entity, Sound sound, float volume, float pitch) {
	}

	@Override
	public void playSound(Location location, Sound sound, float volume, float pitch) {
	}

	@Override
	public void sendBlockChange(Location location, BlockData data) {
	}

	@Override
	public void spawnParticle(Particle particle, Location location, int count) {
	}

	@Override
	public <T> void spawnParticle(Particle particle, Location location, int count, T data) {
	}

	@Override
	public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ) {
	}

	@Override
	public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra) {
	}

	/** A line starting with "/" runs as a command; anything else fires the chat event and, unless cancelled, reaches the recipients. */
	@Override
	public void chat(String message) {
		if (message.startsWith("/")) {
			// No PlayerCommandPreprocessEvent is fired first, unlike on the server, and the chat
			// event below runs on the calling thread, not asynchronously.
			Bukkit.dispatchCommand(this, message.substring(1));
			return;
		}
		AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(this, message, new HashSet<Player>(Bukkit.getOnlinePlayers()));
		Bukkit.getPluginManager().callEvent(event);
		if (!event.isCancelled()) {
			String line = String.format(event.getFormat(), name, event.getMessage());
			for (Player p : event.getRecipients()) {
				p.sendMessage(line);
			}
		}
	}

	/**
	 * Clicks a raw slot of the open window (InventoryView.OUTSIDE for outside). Unless the event is
	 * cancelled the click then acts as in the game: left picks up, puts down, merges or swaps the
	 * cursor stack; right picks up half or puts down one; shift moves the stack to the other inventory.
	 */
	public InventoryClickEvent click(int rawSlot, ClickType click) {
		InventoryView view = getOpenInventory();
		InventoryClickEvent event = new InventoryClickEvent(view, view.getSlotType(rawSlot), rawSlot, click);
		Bukkit.getPluginManager().callEvent(event);
		if (!event.isCancelled() && view == getOpenInventory() && view.getInventory(rawSlot) != null) {
			applyClick(view, rawSlot, click);
		}
		return event;
	}

	private void applyClick(InventoryView view, int rawSlot, ClickType click) {
		ItemStack slot = view.getItem(rawSlot);
		if (click.isShiftClick()) {
			if (slot != null) {
				Inventory target = view.getInventory(rawSlot) == view.getTopInventory() ? view.getBottomInventory() : view.getTopInventory();
				Map<Integer, ItemStack> left = target.addItem(slot.clone());
				view.setItem(rawSlot, left.isEmpty() ? null : left.get(0));
			}
			return;
		}
		// Other click types, such as number keys, drop or double click, change nothing here.
		if (click == ClickType.LEFT) {
			if (cursor == null) {
				cursor = slot;
				view.setItem(rawSlot, null);
			} else if (slot == null) {
				view.setItem(rawSlot, cursor);
				cursor = null;
			} else if (slot.isSimilar(cursor)) {
				int move = Math.min(cursor.getAmount(), slot.getMaxStackSize() - slot.getAmount());
				if (move > 0) {
					slot.setAmount(slot.getAmount() + move);
					cursor.setAmount(cursor.getAmount() - move);
					if (cursor.getAmount() <= 0) {
						cursor = null;
					}
				}
			} else {
				view.setItem(rawSlot, cursor);
				cursor = slot;
			}
		} else if (click == ClickType.RIGHT) {
			if (cursor == null) {
				if (slot != null) {
					int take = (slot.getAmount() + 1) / 2;
					cursor = slot.clone();
					cursor.setAmount(take);
					slot.setAmount(slot.getAmount() - take);
				}
			} else if (slot == null || (slot.isSimilar(cursor) && slot.getAmount() < slot.getMaxStackSize())) {
				ItemStack one = cursor.clone();
				one.setAmount(slot == null ? 1 : slot.getAmount() + 1);
				view.setItem(rawSlot, one);
				cursor.setAmount(cursor.getAmount() - 1);
				if (cursor.getAmount() <= 0) {
					cursor = null;
				}
			} else {
				view.setItem(rawSlot, cursor);
				cursor = slot;
			}
		}
	}

	/** Fires PlayerInteractEvent with the main hand item (null when empty). */
	public PlayerInteractEvent interact(Action action, Block block, BlockFace face) {
		PlayerInteractEvent event = new PlayerInteractEvent(this, action, inventory.getItem(inventory.getHeldItemSlot()), block, face);
		Bukkit.getPluginManager().callEvent(event);
		return event;
	}

	/**
	 * Right-clicks the face of a block with the held item and, if the interaction is not cancelled
	 * and the item is a block, places it next to that face and fires BlockPlaceEvent. A cancelled
	 * place is undone; otherwise one item is used up (not in creative). Returns the placed block or null.
	 */
	public Block placeBlock(Block against, BlockFace face) {
		if (interact(Action.RIGHT_CLICK_BLOCK, against, face).isCancelled()) {
			return null;
		}
		ItemStack hand = inventory.getItem(inventory.getHeldItemSlot());
		if (hand == null || !hand.getType().isBlock()) {
			return null;
		}
		Block placed = against.getRelative(face);
		Material old = placed.getType();
		placed.setType(hand.getType());
		// As in the game, a container placed from a named item takes the name.
		if (hand.hasItemMeta() && hand.getItemMeta().hasDisplayName() && placed.getState() instanceof StandInBlockState state && state.tile != null) {
			state.tile.customName = hand.getItemMeta().getDisplayName();
		}
		BlockPlaceEvent event = new BlockPlaceEvent(placed, against, hand, this);
		Bukkit.getPluginManager().callEvent(event);
		if (event.isCancelled()) {
			placed.setType(old);
			return null;
		}
		if (gameMode != GameMode.CREATIVE) {
			hand.setAmount(hand.getAmount() - 1);
		}
		return placed;
	}

	/**
	 * Breaks a block: fires BlockBreakEvent; unless cancelled the block becomes air and (outside
	 * creative, if drops are still on) its drops are spawned and BlockDropItemEvent fired; a
	 * cancelled drop event removes them again. Returns whether the block was broken.
	 */
	public boolean breakBlock(Block block) {
		BlockBreakEvent event = new BlockBreakEvent(block, this);
		Bukkit.getPluginManager().callEvent(event);
		if (event.isCancelled()) {
			return false;
		}
		Collection<ItemStack> drops = event.isDropItems() && gameMode != GameMode.CREATIVE ? block.getDrops() : new ArrayList<ItemStack>();
		block.setType(Material.AIR);
		if (!drops.isEmpty()) {
			List<Item> items = new ArrayList<>();
			for (ItemStack drop : drops) {
				items.add(block.getWorld().dropItemNaturally(block.getLocation().add(0.5, 0.5, 0.5), drop));
			}
			BlockDropItemEvent dropEvent = new BlockDropItemEvent(block, this, items);
			Bukkit.getPluginManager().callEvent(dropEvent);
			if (dropEvent.isCancelled()) {
				for (Item item : items) {
					item.remove();
				}
			}
		}
		return true;
	}
}
