// Stand-in for the server API: particle kinds (the stand-in draws nothing).
package org.bukkit;

public enum Particle {
	BLOCK_CRACK, CAMPFIRE_COSY_SMOKE, CAMPFIRE_SIGNAL_SMOKE, COMPOSTER, DRIPPING_OBSIDIAN_TEAR, DRIP_LAVA, FLAME, LARGE_SMOKE,
	SOUL_FIRE_FLAME, DUST, SMOKE, EXPLOSION, DRIPPING_LAVA, DRIPPING_WATER;

	public ParticleBuilder builder() {
		return new ParticleBuilder(this);
	}

	/** Colour and size of dust particles (the stand-in draws nothing, so keeps neither). */
	public static class DustOptions {

		public DustOptions(Color color, float size) {
		}
	}
}
