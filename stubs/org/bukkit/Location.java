// Stand-in for the server API: a position in a world with a facing.
package org.bukkit;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.util.Vector;

public class Location implements Cloneable {

	private World world;
	private double x;
	private double y;
	private double z;
	private float yaw;
	private float pitch;

	public Location(World world, double x, double y, double z) {
		this(world, x, y, z, 0f, 0f);
	}

	public Location(World world, double x, double y, double z, float yaw, float pitch) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
		this.yaw = yaw;
		this.pitch = pitch;
	}

	public World getWorld() {
		return world;
	}

	public Block getBlock() {
		return world.getBlockAt(this);
	}

	public Chunk getChunk() {
		return world.getChunkAt(getBlockX() >> 4, getBlockZ() >> 4);
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}

	public void setX(double x) {
		this.x = x;
	}

	public void setY(double y) {
		this.y = y;
	}

	public void setZ(double z) {
		this.z = z;
	}

	public int getBlockX() {
		return (int) Math.floor(x);
	}

	public int getBlockY() {
		return (int) Math.floor(y);
	}

	public int getBlockZ() {
		return (int) Math.floor(z);
	}

	public float getYaw() {
		return yaw;
	}

	public float getPitch() {
		return pitch;
	}

	public void setYaw(float yaw) {
		this.yaw = yaw;
	}

	public void setPitch(float pitch) {
		this.pitch = pitch;
	}

	public Vector getDirection() {
		double rotX = Math.toRadians(yaw);
		double rotY = Math.toRadians(pitch);
		double xz = Math.cos(rotY);
		return new Vector(-xz * Math.sin(rotX), -Math.sin(rotY), xz * Math.cos(rotX));
	}

	public Location setDirection(Vector vector) {
		double vx = vector.getX();
		double vz = vector.getZ();
		if (vx == 0 && vz == 0) {
			pitch = vector.getY() > 0 ? -90 : 90;
			return this;
		}
		double theta = Math.atan2(-vx, vz);
		yaw = (float) Math.toDegrees((theta + 2 * Math.PI) % (2 * Math.PI));
		double xz = Math.sqrt(vx * vx + vz * vz);
		pitch = (float) Math.toDegrees(Math.atan(-vector.getY() / xz));
		return this;
	}

	/**
	 * Adds without comparing worlds, whereas Bukkit throws IllegalArgumentException for a null
	 * location or one in a different world.
	 */
	public Location add(Location other) {
		x += other.x;
		y += other.y;
		z += other.z;
		return this;
	}

	public Location add(Vector v) {
		x += v.getX();
		y += v.getY();
		z += v.getZ();
		return this;
	}

	public Location add(double dx, double dy, double dz) {
		x += dx;
		y += dy;
		z += dz;
		return this;
	}

	public Location subtract(Vector v) {
		x -= v.getX();
		y -= v.getY();
		z -= v.getZ();
		return this;
	}

	public double distanceSquared(Location o) {
		if (o == null || o.world == null || world == null || !o.world.equals(world)) {
			throw new IllegalArgumentException("Cannot measure distance between different worlds");
		}
		double dx = x - o.x;
		double dy = y - o.y;
		double dz = z - o.z;
		return dx * dx + dy * dy + dz * dz;
	}

	public double distance(Location o) {
		return Math.sqrt(distanceSquared(o));
	}

	public Vector toVector() {
		return new Vector(x, y, z);
	}

	public Map<String, Object> serialize() {
		Map<String, Object> data = new LinkedHashMap<>();
		if (world != null) {
			data.put("world", world.getName());
		}
		data.put("x", x);
		data.put("y", y);
		data.put("z", z);
		data.put("pitch", pitch);
		data.put("yaw", yaw);
		return data;
	}

	public static Location deserialize(Map<String, Object> args) {
		World w = null;
		if (args.containsKey("world")) {
			w = Bukkit.getWorld(String.valueOf(args.get("world")));
			if (w == null) {
				throw new IllegalArgumentException("unknown world " + args.get("world"));
			}
		}
		return new Location(w, num(args.get("x")), num(args.get("y")), num(args.get("z")),
				(float) num(args.get("yaw")), (float) num(args.get("pitch")));
	}

	private static double num(Object o) {
		if (o instanceof Number n) {
			return n.doubleValue();
		}
		// An unparsable string throws NumberFormatException here, whereas Bukkit's deserialize
		// reads it as 0.
		return o == null ? 0 : Double.parseDouble(o.toString());
	}

	@Override
	public Location clone() {
		try {
			return (Location) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new Error(e);
		}
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Location l)) {
			return false;
		}
		return java.util.Objects.equals(world, l.world) && Double.doubleToLongBits(x) == Double.doubleToLongBits(l.x)
				&& Double.doubleToLongBits(y) == Double.doubleToLongBits(l.y) && Double.doubleToLongBits(z) == Double.doubleToLongBits(l.z)
				&& Float.floatToIntBits(yaw) == Float.floatToIntBits(l.yaw) && Float.floatToIntBits(pitch) == Float.floatToIntBits(l.pitch);
	}

	@Override
	public int hashCode() {
		int hash = 3;
		hash = 19 * hash + (world != null ? world.hashCode() : 0);
		hash = 19 * hash + Long.hashCode(Double.doubleToLongBits(x));
		hash = 19 * hash + Long.hashCode(Double.doubleToLongBits(y));
		hash = 19 * hash + Long.hashCode(Double.doubleToLongBits(z));
		hash = 19 * hash + Float.floatToIntBits(pitch);
		hash = 19 * hash + Float.floatToIntBits(yaw);
		return hash;
	}

	@Override
	public String toString() {
		return "Location{world=" + (world == null ? null : world.getName()) + ",x=" + x + ",y=" + y + ",z=" + z + ",pitch=" + pitch + ",yaw=" + yaw + "}";
	}
}
