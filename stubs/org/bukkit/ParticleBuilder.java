// Stand-in for the server API: fluent particle spawner (the stand-in draws nothing).
package org.bukkit;

public class ParticleBuilder {

	private Particle particle;
	private Location location;
	private int count = 1;
	private double extra;
	private Object data;

	public ParticleBuilder(Particle particle) {
		this.particle = particle;
	}

	public ParticleBuilder particle(Particle particle) {
		this.particle = particle;
		return this;
	}

	public ParticleBuilder location(Location location) {
		this.location = location;
		return this;
	}

	public ParticleBuilder count(int count) {
		this.count = count;
		return this;
	}

	public ParticleBuilder extra(double extra) {
		this.extra = extra;
		return this;
	}

	public ParticleBuilder data(Object data) {
		this.data = data;
		return this;
	}

	/**
	 * Ignores both arguments and picks no receivers, whereas the real builder selects players
	 * within the radius to receive the particles.
	 */
	public ParticleBuilder receivers(int radius, boolean byDistance) {
		return this;
	}

	public ParticleBuilder spawn() {
		if (location != null && location.getWorld() != null) {
			location.getWorld().spawnParticle(particle, location, count, 0, 0, 0, extra, data, false);
		}
		return this;
	}
}
