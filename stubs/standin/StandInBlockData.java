// Stand-in for the server API: block data; each material gets the subclass with the properties it has in the game.
package standin;

import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.data.Ageable;
import org.bukkit.block.data.AnaloguePowerable;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Directional;
import org.bukkit.block.data.Levelled;
import org.bukkit.block.data.Lightable;
import org.bukkit.block.data.Openable;
import org.bukkit.block.data.Powerable;
import org.bukkit.block.data.Waterlogged;
import org.bukkit.block.data.type.DaylightDetector;
import org.bukkit.block.data.type.RedstoneWire;
import org.bukkit.block.data.type.Repeater;

public class StandInBlockData implements BlockData {

	protected final Material material;
	/**
	 * Every block here starts facing north, apart from the lightning rod, while in the game some
	 * start otherwise, such as the hopper facing down and the end rod and shulker boxes facing up.
	 */
	protected BlockFace facing = BlockFace.NORTH;
	protected boolean lit;
	protected boolean powered;
	protected boolean open;
	protected boolean inverted;
	protected int power;
	protected int delay = 1;
	protected int age;
	protected int level;

	protected StandInBlockData(Material material) {
		this.material = material;
	}

	/** The block data of a material with its default property values. */
	public static StandInBlockData create(Material m) {
		String n = m.name();
		// Only these five crops get ageable data, while the server API also makes cocoa, sweet
		// berry bushes and stems ageable, and those fall through to plain data here.
		if (m == Material.WHEAT || m == Material.CARROTS || m == Material.POTATOES || m == Material.BEETROOTS || m == Material.NETHER_WART) {
			return new AgeableData(m);
		}
		if (m == Material.WATER_CAULDRON || m == Material.POWDER_SNOW_CAULDRON) {
			return new LevelledData(m);
		}
		if (m == Material.REPEATER) {
			return new RepeaterData(m);
		}
		if (m == Material.REDSTONE_WIRE) {
			return new WireData(m);
		}
		if (m == Material.DAYLIGHT_DETECTOR) {
			return new DaylightData(m);
		}
		if (m == Material.TARGET || n.endsWith("WEIGHTED_PRESSURE_PLATE")) {
			return new AnalogueData(m);
		}
		// Apart from repeater, wire and daylight detector, the subclasses carry only the general
		// property interfaces, so checks against the API's specific types, such as Furnace, Chest,
		// Stairs or Door, are false here, unlike on a server.
		if (m == Material.FURNACE || m == Material.SMOKER || m == Material.BLAST_FURNACE) {
			return new DirectionalLightable(m);
		}
		if (n.endsWith("_TRAPDOOR")) {
			return new TrapdoorData(m);
		}
		if (n.endsWith("_DOOR") || n.endsWith("_FENCE_GATE")) {
			return new DoorData(m);
		}
		if (m == Material.BARREL) {
			return new BarrelData(m);
		}
		if (m == Material.LIGHTNING_ROD) {
			return new RodData(m);
		}
		if (m == Material.OBSERVER || m == Material.LEVER || m == Material.COMPARATOR || m == Material.TRIPWIRE_HOOK || n.endsWith("_BUTTON")) {
			return new DirectionalPowerable(m);
		}
		if (m == Material.CHEST || m == Material.TRAPPED_CHEST || m == Material.ENDER_CHEST || n.endsWith("_STAIRS") || m == Material.LADDER) {
			return new DirectionalWaterlogged(m);
		}
		if (m == Material.DISPENSER || m == Material.DROPPER || m == Material.HOPPER || m == Material.PISTON || m == Material.STICKY_PISTON
				|| m == Material.CARVED_PUMPKIN || m == Material.JACK_O_LANTERN || m == Material.LOOM || m == Material.GRINDSTONE
				|| m == Material.BELL || m == Material.ANVIL || m == Material.END_ROD || m == Material.WALL_TORCH
				|| m == Material.REDSTONE_WALL_TORCH || n.endsWith("SHULKER_BOX")) {
			return new DirectionalData(m);
		}
		if (m == Material.COPPER_BULB || m == Material.WAXED_COPPER_BULB) {
			return new LightablePowerable(m);
		}
		if (m == Material.REDSTONE_LAMP || m == Material.REDSTONE_TORCH || n.endsWith("CANDLE")) {
			return new LightableData(m);
		}
		if (n.endsWith("_PRESSURE_PLATE") || m == Material.POWERED_RAIL || m == Material.DETECTOR_RAIL || m == Material.ACTIVATOR_RAIL
				|| m == Material.NOTE_BLOCK || m == Material.TRIPWIRE) {
			return new PowerableData(m);
		}
		if (n.endsWith("_SLAB") || n.endsWith("_WALL") || n.endsWith("_FENCE") || n.endsWith("_PANE") || n.endsWith("_SIGN")
				|| m == Material.IRON_BARS || m == Material.LANTERN || m == Material.SOUL_LANTERN || m == Material.SCAFFOLDING
				|| m == Material.LIGHT || m == Material.CHAIN) {
			return new WaterloggedData(m);
		}
		return new StandInBlockData(m);
	}

	@Override
	public Material getMaterial() {
		return material;
	}

	@Override
	public BlockState createBlockState() {
		return StandInBlockState.of(null, this);
	}

	@Override
	public StandInBlockData clone() {
		try {
			return (StandInBlockData) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new Error(e);
		}
	}

	@Override
	public boolean equals(Object o) {
		if (o == null || o.getClass() != getClass()) {
			return false;
		}
		StandInBlockData d = (StandInBlockData) o;
		return material == d.material && facing == d.facing && lit == d.lit && powered == d.powered && open == d.open
				&& inverted == d.inverted && power == d.power && delay == d.delay && age == d.age && level == d.level;
	}

	@Override
	public int hashCode() {
		return Objects.hash(material, facing, lit, powered, open, inverted, power, delay, age, level);
	}

	@Override
	public String toString() {
		// This gives only the material's key, while the server's block data text also lists the
		// properties in brackets, such as facing and lit for a furnace.
		return "minecraft:" + material.name().toLowerCase();
	}

	/** The type and every property on one line, as the world's save file keeps it. */
	public String save() {
		return material.name() + " " + facing.name() + " " + lit + " " + powered + " " + open + " " + inverted
				+ " " + power + " " + delay + " " + age + " " + level;
	}

	/** Reads what save() wrote. */
	public static StandInBlockData load(String line) {
		String[] p = line.split(" ");
		StandInBlockData d = create(Material.valueOf(p[0]));
		d.facing = BlockFace.valueOf(p[1]);
		d.lit = Boolean.parseBoolean(p[2]);
		d.powered = Boolean.parseBoolean(p[3]);
		d.open = Boolean.parseBoolean(p[4]);
		d.inverted = Boolean.parseBoolean(p[5]);
		d.power = Integer.parseInt(p[6]);
		d.delay = Integer.parseInt(p[7]);
		d.age = Integer.parseInt(p[8]);
		d.level = Integer.parseInt(p[9]);
		return d;
	}

	// Property accessors shared by the subclasses below; each subclass exposes only its interfaces.

	public BlockFace getFacing() {
		return facing;
	}

	public void setFacing(BlockFace facing) {
		this.facing = facing;
	}

	public boolean isLit() {
		return lit;
	}

	public void setLit(boolean lit) {
		this.lit = lit;
	}

	public void setPowered(boolean powered) {
		this.powered = powered;
	}

	public boolean isOpen() {
		return open;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}

	/** Nothing in the stand-in lets water into a block. */
	public boolean isWaterlogged() {
		return false;
	}

	public int getPower() {
		return power;
	}

	public void setPower(int power) {
		this.power = inRange("power", power, 0, 15);
	}

	public boolean isInverted() {
		return inverted;
	}

	public void setInverted(boolean inverted) {
		this.inverted = inverted;
	}

	public int getDelay() {
		return delay;
	}

	public void setDelay(int delay) {
		this.delay = inRange("delay", delay, 1, 4);
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = inRange("age", age, 0, getMaximumAge());
	}

	/** 3 for beetroots and nether wart, 7 for the other crops. */
	public int getMaximumAge() {
		return material == Material.BEETROOTS || material == Material.NETHER_WART ? 3 : 7;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = inRange("level", level, 1, getMaximumLevel());
	}

	public int getMaximumLevel() {
		return 3;
	}

	/** The value of the property, if it lies within min..max. */
	private static int inRange(String property, int value, int min, int max) {
		if (value < min || value > max) {
			throw new IllegalArgumentException(property + " must be " + min + ".." + max + ": " + value);
		}
		return value;
	}

	static class AgeableData extends StandInBlockData implements Ageable {
		AgeableData(Material m) {
			super(m);
		}
	}

	static class LevelledData extends StandInBlockData implements Levelled {
		LevelledData(Material m) {
			super(m);
			level = 1;
		}
	}

	static class DirectionalData extends StandInBlockData implements Directional {
		DirectionalData(Material m) {
			super(m);
		}
	}

	static class DirectionalWaterlogged extends StandInBlockData implements Directional, Waterlogged {
		DirectionalWaterlogged(Material m) {
			super(m);
		}
	}

	static class DirectionalLightable extends StandInBlockData implements Directional, Lightable {
		DirectionalLightable(Material m) {
			super(m);
		}
	}

	static class DirectionalPowerable extends StandInBlockData implements Directional, Powerable {
		DirectionalPowerable(Material m) {
			super(m);
		}
	}

	static class RepeaterData extends StandInBlockData implements Repeater {
		RepeaterData(Material m) {
			super(m);
		}
	}

	static class DoorData extends StandInBlockData implements Directional, Openable, Powerable {
		DoorData(Material m) {
			super(m);
		}
	}

	static class TrapdoorData extends StandInBlockData implements Directional, Openable, Powerable, Waterlogged {
		TrapdoorData(Material m) {
			super(m);
		}
	}

	static class BarrelData extends StandInBlockData implements Directional, Openable {
		BarrelData(Material m) {
			super(m);
		}
	}

	static class RodData extends StandInBlockData implements Directional, Powerable, Waterlogged {
		RodData(Material m) {
			super(m);
			facing = BlockFace.UP;
		}
	}

	static class LightableData extends StandInBlockData implements Lightable {
		LightableData(Material m) {
			super(m);
			lit = m == Material.REDSTONE_TORCH;
		}
	}

	static class LightablePowerable extends StandInBlockData implements Lightable, Powerable {
		LightablePowerable(Material m) {
			super(m);
		}
	}

	static class PowerableData extends StandInBlockData implements Powerable {
		PowerableData(Material m) {
			super(m);
		}
	}

	static class AnalogueData extends StandInBlockData implements AnaloguePowerable {
		AnalogueData(Material m) {
			super(m);
		}
	}

	static class WireData extends StandInBlockData implements RedstoneWire {
		WireData(Material m) {
			super(m);
		}
	}

	static class DaylightData extends StandInBlockData implements DaylightDetector {
		DaylightData(Material m) {
			super(m);
		}
	}

	static class WaterloggedData extends StandInBlockData implements Waterlogged {
		WaterloggedData(Material m) {
			super(m);
		}
	}
}
