// Stand-in for the server API: inventory implementation.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.function.Predicate;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.FurnaceInventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

/**
 * getItem hands back the live stack (changing it changes the inventory), setItem stores a copy,
 * empty slots read as null. Every inventory answers the furnace slot accessors (0 smelting, 1 fuel,
 * 2 result) so block states and createInventory can build furnaces with the same constructor.
 */
public class StandInInventory implements FurnaceInventory {

	private final InventoryHolder holder;
	private final InventoryType type;
	private final String title;
	private final ItemStack[] items;
	private final List<HumanEntity> viewers = new ArrayList<>();

	/** A null title gives the type's default title. */
	public StandInInventory(InventoryHolder holder, InventoryType type, int size, String title) {
		this.holder = holder;
		this.type = type;
		this.title = title == null ? type.getDefaultTitle() : title;
		this.items = new ItemStack[size];
	}

	/** As in the game, a named container block (or a furnace state given a name) titles its window. */
	public String getTitle() {
		if (holder instanceof StandInBlockState state && state.tile != null && state.tile.customName != null) {
			return state.tile.customName;
		}
		if (holder instanceof StandInBlockState.FurnaceState furnace && furnace.getCustomName() != null) {
			return furnace.getCustomName();
		}
		return title;
	}

	protected static boolean isEmpty(ItemStack stack) {
		return stack == null || stack.getType() == Material.AIR || stack.getAmount() <= 0;
	}

	/** Slots that addItem, firstEmpty and the searches look at (all but armour and off hand for players). */
	protected int storageSize() {
		return getSize();
	}

	@Override
	public int getSize() {
		return items.length;
	}

	@Override
	public int getMaxStackSize() {
		return 64;
	}

	@Override
	public ItemStack getItem(int index) {
		if (isEmpty(items[index])) {
			items[index] = null;
		}
		return items[index];
	}

	@Override
	public void setItem(int index, ItemStack item) {
		items[index] = isEmpty(item) ? null : item.clone();
	}

	private int maxStack(ItemStack stack) {
		return Math.min(getMaxStackSize(), stack.getMaxStackSize());
	}

	/** The first storage slot whose content (null when empty) passes the test, or -1. */
	private int firstWhere(Predicate<ItemStack> test) {
		for (int i = 0; i < storageSize(); i++) {
			if (test.test(getItem(i))) {
				return i;
			}
		}
		return -1;
	}

	/** The total amount of the stacks in all slots that pass the test. */
	private int count(Predicate<ItemStack> test) {
		// Every slot is counted, a player's armour and off hand included; Bukkit's
		// contains(Material, int) and containsAtLeast look only at the storage contents.
		int total = 0;
		for (int i = 0; i < getSize(); i++) {
			ItemStack s = getItem(i);
			if (s != null && test.test(s)) {
				total += s.getAmount();
			}
		}
		return total;
	}

	/** The first n slots, null for empty ones. */
	private ItemStack[] slots(int n) {
		ItemStack[] out = new ItemStack[n];
		for (int i = 0; i < n; i++) {
			out[i] = getItem(i);
		}
		return out;
	}

	/** Fills similar stacks first, then empty slots; what does not fit comes back keyed by argument index. */
	@Override
	public HashMap<Integer, ItemStack> addItem(ItemStack... toAdd) {
		HashMap<Integer, ItemStack> leftover = new HashMap<>();
		for (int i = 0; i < toAdd.length; i++) {
			ItemStack item = toAdd[i];
			while (true) {
				int partial = firstWhere(s -> s != null && s.getAmount() < maxStack(s) && s.isSimilar(item));
				if (partial == -1) {
					int free = firstEmpty();
					if (free == -1) {
						leftover.put(i, item);
						break;
					}
					int max = maxStack(item);
					if (item.getAmount() > max) {
						ItemStack part = item.clone();
						part.setAmount(max);
						setItem(free, part);
						item.setAmount(item.getAmount() - max);
					} else {
						setItem(free, item);
						break;
					}
				} else {
					ItemStack existing = getItem(partial);
					int total = item.getAmount() + existing.getAmount();
					int max = maxStack(existing);
					if (total <= max) {
						existing.setAmount(total);
						break;
					}
					existing.setAmount(max);
					item.setAmount(total - max);
				}
			}
		}
		return leftover;
	}

	@Override
	public ItemStack[] getContents() {
		return slots(getSize());
	}

	@Override
	public void setContents(ItemStack[] contents) {
		if (contents.length > getSize()) {
			throw new IllegalArgumentException("Invalid inventory size (" + contents.length + "); expected " + getSize() + " or less");
		}
		for (int i = 0; i < getSize(); i++) {
			setItem(i, i < contents.length ? contents[i] : null);
		}
	}

	@Override
	public ItemStack[] getStorageContents() {
		return slots(storageSize());
	}

	@Override
	public boolean contains(Material material) {
		return first(material) != -1;
	}

	@Override
	public boolean contains(Material material, int amount) {
		return count(s -> s.getType() == material) >= amount;
	}

	@Override
	public boolean containsAtLeast(ItemStack item, int amount) {
		return count(s -> s.isSimilar(item)) >= amount;
	}

	@Override
	public int first(Material material) {
		return firstWhere(s -> s != null && s.getType() == material);
	}

	@Override
	public int firstEmpty() {
		return firstWhere(s -> s == null);
	}

	@Override
	public boolean isEmpty() {
		for (int i = 0; i < getSize(); i++) {
			if (getItem(i) != null) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void remove(ItemStack item) {
		for (int i = 0; i < getSize(); i++) {
			if (item.equals(getItem(i))) {
				clear(i);
			}
		}
	}

	@Override
	public void clear(int index) {
		setItem(index, null);
	}

	@Override
	public void clear() {
		for (int i = 0; i < getSize(); i++) {
			clear(i);
		}
	}

	@Override
	public List<HumanEntity> getViewers() {
		return viewers;
	}

	@Override
	public InventoryType getType() {
		return type;
	}

	@Override
	public InventoryHolder getHolder() {
		return holder;
	}

	/** Every slot in order, null for empty ones. */
	@Override
	public Iterator<ItemStack> iterator() {
		return new Iterator<ItemStack>() {
			private int next = 0;

			@Override
			public boolean hasNext() {
				return next < getSize();
			}

			@Override
			public ItemStack next() {
				if (!hasNext()) {
					throw new NoSuchElementException();
				}
				return getItem(next++);
			}
		};
	}

	@Override
	public ItemStack getSmelting() {
		return getItem(0);
	}

	@Override
	public void setSmelting(ItemStack stack) {
		setItem(0, stack);
	}

	@Override
	public ItemStack getFuel() {
		return getItem(1);
	}

	@Override
	public void setFuel(ItemStack stack) {
		setItem(1, stack);
	}

	@Override
	public ItemStack getResult() {
		return getItem(2);
	}

	@Override
	public void setResult(ItemStack stack) {
		setItem(2, stack);
	}

	@Override
	public String toString() {
		return "Inventory{" + type + ", " + title + "}";
	}
}
