// Stand-in for the server API: block-showing entity implementations (block display, falling block).
package standin;

import org.bukkit.Location;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.BlockDisplay;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.FallingBlock;

public class StandInEntityBlock {

	public static class Display extends StandInEntity implements BlockDisplay {

		private final BlockData block;

		public Display(Location location, BlockData block) {
			super(EntityType.BLOCK_DISPLAY, location);
			this.block = block;
		}

		@Override
		public BlockData getBlock() {
			return block;
		}

		// How the display is drawn does not matter to the stand-in.

		@Override
		public void setTeleportDuration(int ticks) {
		}

		@Override
		public void setViewRange(float range) {
		}
	}

	public static class Falling extends StandInEntity implements FallingBlock {

		public Falling(Location location) {
			super(EntityType.FALLING_BLOCK, location);
		}

		/** Stand-in falling blocks never land, so there is nothing to drop. */
		@Override
		public void setDropItem(boolean drop) {
		}
	}
}
