// Stand-in for the server API: particle kinds (the stand-in draws nothing).
package org.bukkit;

public enum Particle {
	BLOCK_CRACK, CAMPFIRE_COSY_SMOKE, CAMPFIRE_SIGNAL_SMOKE, COMPOSTER, DRIPPING_OBSIDIAN_TEAR, DRIP_LAVA, FLAME, LARGE_SMOKE,
	SOUL_FIRE_FLAME, DUST, SMOKE, EXPLOSION, DRIPPING_LAVA, DRIPPING_WATER;

	public ParticleBuilder builder() {
		return new ParticleBuilder(this);
	}

	public static class DustOptions {

		private final Color color;
		private final float size;

		public DustOptions(Color color, float size) {
			this.color = color;
			this.size = size;
		}

		public Color getColor() {
			return color;
		}

		public float getSize() {
			return size;
		}
	}
}
