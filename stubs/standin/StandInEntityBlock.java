// Stand-in for the server API: block-showing entity implementations (block display, falling block).
package standin;

import org.bukkit.Location;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.BlockDisplay;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.FallingBlock;

public class StandInEntityBlock {

	public static class Display extends StandInEntity implements BlockDisplay {

		private BlockData block;
		private int teleportDuration;
		private float viewRange = 1;

		public Display(Location location, BlockData block) {
			super(EntityType.BLOCK_DISPLAY, location);
			this.block = block;
		}

		@Override
		public BlockData getBlock() {
			return block;
		}

		@Override
		public void setBlock(BlockData block) {
			this.block = block;
		}

		@Override
		public int getTeleportDuration() {
			return teleportDuration;
		}

		@Override
		public void setTeleportDuration(int ticks) {
			teleportDuration = ticks;
		}

		@Override
		public float getViewRange() {
			return viewRange;
		}

		@Override
		public void setViewRange(float range) {
			viewRange = range;
		}
	}

	public static class Falling extends StandInEntity implements FallingBlock {

		private final BlockData data;
		private boolean dropItem = true;

		public Falling(Location location, BlockData data) {
			super(EntityType.FALLING_BLOCK, location);
			this.data = data;
		}

		@Override
		public BlockData getBlockData() {
			return data;
		}

		@Override
		public boolean getDropItem() {
			return dropItem;
		}

		@Override
		public void setDropItem(boolean drop) {
			dropItem = drop;
		}
	}
}
