// Stand-in for the server API: block states; container states share the inventory kept with the block.
package standin;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.BlastFurnace;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Chest;
import org.bukkit.block.Container;
import org.bukkit.block.Dropper;
import org.bukkit.block.Furnace;
import org.bukkit.block.Smoker;
import org.bukkit.block.data.BlockData;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.FurnaceInventory;
import org.bukkit.inventory.Inventory;

public class StandInBlockState implements BlockState {

	/** What a block entity keeps: its inventory and custom name. */
	public static class Tile {
		Inventory inventory;
		String customName;
	}

	protected final StandInBlock block;
	protected StandInBlockData data;
	protected final Tile tile;

	protected StandInBlockState(StandInBlock block, StandInBlockData data, Tile tile) {
		this.block = block;
		this.data = data.clone();
		this.tile = tile;
	}

	/** The inventory type of a container material, or null if the material holds no inventory. */
	public static InventoryType containerType(Material m) {
		switch (m) {
			case CHEST: case TRAPPED_CHEST: return InventoryType.CHEST;
			case BARREL: return InventoryType.BARREL;
			case HOPPER: return InventoryType.HOPPER;
			case DISPENSER: return InventoryType.DISPENSER;
			case DROPPER: return InventoryType.DROPPER;
			case FURNACE: return InventoryType.FURNACE;
			case SMOKER: return InventoryType.SMOKER;
			case BLAST_FURNACE: return InventoryType.BLAST_FURNACE;
			default: return null;
		}
	}

	/** A state for the block (null for a state made from block data alone) with the given data. */
	static StandInBlockState of(StandInBlock block, StandInBlockData data) {
		Material m = data.getMaterial();
		InventoryType type = containerType(m);
		if (type == null) {
			return new StandInBlockState(block, data, null);
		}
		Tile tile = block == null ? new Tile() : ((StandInWorld) block.getWorld()).getTile(block.getX(), block.getY(), block.getZ());
		StandInBlockState state = create(block, data, tile, m);
		if (tile.inventory == null) {
			tile.inventory = new StandInInventory((Container) state, type, type.getDefaultSize(), type.getDefaultTitle());
		}
		return state;
	}

	private static StandInBlockState create(StandInBlock block, StandInBlockData data, Tile tile, Material m) {
		switch (m) {
			case CHEST: case TRAPPED_CHEST: return new ChestState(block, data, tile);
			case DROPPER: return new DropperState(block, data, tile);
			case FURNACE: return new FurnaceState(block, data, tile);
			case SMOKER: return new SmokerState(block, data, tile);
			case BLAST_FURNACE: return new BlastFurnaceState(block, data, tile);
			default: return new ContainerState(block, data, tile);
		}
	}

	public Block getBlock() {
		return block;
	}

	@Override
	public BlockData getBlockData() {
		return data.clone();
	}

	@Override
	public Location getLocation() {
		return block == null ? null : block.getLocation();
	}

	/** Writes this state back to its block; false if the block has changed type since. */
	@Override
	public boolean update() {
		if (block == null) {
			return true;
		}
		if (block.getType() != data.getMaterial()) {
			return false;
		}
		block.setBlockData(data);
		return true;
	}

	public static class ContainerState extends StandInBlockState implements Container {

		ContainerState(StandInBlock block, StandInBlockData data, Tile tile) {
			super(block, data, tile);
		}

		@Override
		public Inventory getInventory() {
			return tile.inventory;
		}
	}

	public static class ChestState extends ContainerState implements Chest {
		ChestState(StandInBlock block, StandInBlockData data, Tile tile) {
			super(block, data, tile);
		}
	}

	public static class DropperState extends ContainerState implements Dropper {
		DropperState(StandInBlock block, StandInBlockData data, Tile tile) {
			super(block, data, tile);
		}
	}

	public static class FurnaceState extends ContainerState implements Furnace {

		private String customName;

		FurnaceState(StandInBlock block, StandInBlockData data, Tile tile) {
			super(block, data, tile);
			customName = tile.customName;
		}

		@Override
		public FurnaceInventory getInventory() {
			return (FurnaceInventory) tile.inventory;
		}

		/** Lights the furnace while there is burn time; the stand-in counts no time down. */
		@Override
		public void setBurnTime(short burnTime) {
			data.setLit(burnTime > 0);
		}

		// The stand-in does not smelt, so the cooking progress shows nowhere.

		@Override
		public void setCookTime(short cookTime) {
		}

		@Override
		public void setCookTimeTotal(int cookTimeTotal) {
		}

		@Override
		public String getCustomName() {
			return customName;
		}

		@Override
		public void setCustomName(String name) {
			this.customName = name;
		}

		@Override
		public boolean update() {
			if (!super.update()) {
				return false;
			}
			tile.customName = customName;
			return true;
		}
	}

	public static class SmokerState extends FurnaceState implements Smoker {
		SmokerState(StandInBlock block, StandInBlockData data, Tile tile) {
			super(block, data, tile);
		}
	}

	public static class BlastFurnaceState extends FurnaceState implements BlastFurnace {
		BlastFurnaceState(StandInBlock block, StandInBlockData data, Tile tile) {
			super(block, data, tile);
		}
	}
}
