package com.MT.VersionControl;

import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.MineItems;
import com.MT.xxxtrigger50xxx.MineMain;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.block.Block;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.potion.PotionEffectType;

/**
 * Knows the server's game version and hands out the constants whose names changed between
 * versions. Each constant is looked up by its current name first and its older name second.
 */
public class MTVersion {

	/**
	 * The game's default walk speed, and the speed a raised player is set back to.
	 */
	private static final float BASE_WALK_SPEED = 0.2f;

	/**
	 * 0 before 1.20, 1 for 1.20 to 1.20.4, 2 for 1.20.5 and 1.20.6 (item names, entity scale and
	 * the renamed constants), 3 from 1.21 on.
	 */
	private final int internalID;
	private final Particle dust, smoke, explosion, drippingLava, drippingWater;
	private final EntityType item, minecartChest, tnt;
	private final PotionEffectType slowness;
	private final ItemFlag hideFlag;

	/**
	 * Players whose walk speed was raised, so it is set back once the bonus ends.
	 */
	private final HashSet<UUID> spedUp = new HashSet<UUID>();

	private MTVersion(int internalID) {
		this.internalID = internalID;
		// Each of these stays null when neither name exists on this server, so the getters can
		// return null.
		dust = pick(Particle.class, "DUST", "REDSTONE");
		smoke = pick(Particle.class, "SMOKE", "SMOKE_NORMAL");
		explosion = pick(Particle.class, "EXPLOSION", "EXPLOSION_LARGE");
		drippingLava = pick(Particle.class, "DRIPPING_LAVA", "DRIP_LAVA");
		drippingWater = pick(Particle.class, "DRIPPING_WATER", "DRIP_WATER");
		item = pick(EntityType.class, "ITEM", "DROPPED_ITEM");
		minecartChest = pick(EntityType.class, "CHEST_MINECART", "MINECART_CHEST");
		tnt = pick(EntityType.class, "TNT", "PRIMED_TNT");
		hideFlag = pick(ItemFlag.class, "HIDE_ADDITIONAL_TOOLTIP", "HIDE_POTION_EFFECTS");
		// PotionEffectType is not an enum, so pick can not be used here; a null result falls
		// through to the older name.
		PotionEffectType slow = PotionEffectType.getByName("SLOWNESS");
		slowness = slow != null ? slow : PotionEffectType.getByName("SLOW");
	}

	/**
	 * Reads the game version from the server's version text (the part after "MC:" when there is
	 * one) and sets MineMain.version.
	 */
	public static void determineVersion() {
		String text = Bukkit.getServer().getVersion();
		int mc = text.indexOf("MC:");
		// Matching only after "MC:" keeps a build number earlier in the text from being read as
		// the version. "... (MC: 1.20.6)" gives minor 20 and patch 6, so id 2.
		Matcher matcher = Pattern.compile("1\\.(\\d+)(?:\\.(\\d+))?").matcher(mc >= 0 ? text.substring(mc) : text);
		// With no match the version counts as 1.21.0, id 3.
		int minor = 21;
		int patch = 0;
		if (matcher.find()) {
			minor = Integer.parseInt(matcher.group(1));
			patch = matcher.group(2) == null ? 0 : Integer.parseInt(matcher.group(2));
		}
		int id = 3;
		if (minor < 20) {
			id = 0;
		} else if (minor == 20) {
			id = patch >= 5 ? 2 : 1;
		}
		MineMain.version = new MTVersion(id);
	}

	/**
	 * Null when the enum has neither name.
	 */
	private static <T extends Enum<T>> T pick(Class<T> type, String name, String oldName) {
		try {
			return Enum.valueOf(type, name);
		} catch (IllegalArgumentException e) {
			try {
				return Enum.valueOf(type, oldName);
			} catch (IllegalArgumentException e2) {
				return null;
			}
		}
	}

	/**
	 * True from 1.21 on, the versions the devices are made for.
	 */
	public boolean isRecent() {
		return internalID >= 3;
	}

	public int getInternalID() {
		return internalID;
	}

	public Particle getDustParticle() {
		return dust;
	}

	public Particle getSmokeParticle() {
		return smoke;
	}

	public Particle getExplosionParticle() {
		return explosion;
	}

	public Particle getDrippingLavaParticle() {
		return drippingLava;
	}

	public Particle getDrippingWaterParticle() {
		return drippingWater;
	}

	public EntityType getItemEntityType() {
		return item;
	}

	public EntityType getMinecartChestEntityType() {
		return minecartChest;
	}

	public EntityType getTNTEntityType() {
		return tnt;
	}

	public PotionEffectType getSlownessEffect() {
		return slowness;
	}

	public ItemFlag getHideItemFlag() {
		return hideFlag;
	}

	/**
	 * Entity scale exists from 1.20.5 on.
	 */
	public boolean canModifyEntitySize() {
		return internalID >= 2;
	}

	/**
	 * Run every second. Sets each online player's walk speed from the base 0.2 plus: 0.02 on
	 * smooth stone or 0.04 on concrete; 0.04 for a worn Exoskeleton while a device within Near
	 * Distance has a grid with 10 power to spare (the 10 is used); 0.02 per Integrated Exoskeleton
	 * chip the player's metadata "MT-INT-EXO-SKELETON" counts. Without a bonus a raised speed is
	 * set back to 0.2.
	 */
	public void handleSpeedModify() {
		for (Player player : Bukkit.getOnlinePlayers()) {
			float bonus = 0;
			Block feet = player.getLocation().getBlock();
			// When standing on a slab the feet block is the slab, otherwise the block below
			// carries the floor. The larger value counts, not the sum, so a smooth stone slab on
			// concrete gives 0.04.
			bonus += Math.max(floorBonus(feet.getType()), floorBonus(feet.getRelative(0, -1, 0).getType()));
			if (MineItems.isExoSkeleton(player.getEquipment().getChestplate())) {
				ArrayList<Device> devices = Device.getNearbyDevices(player.getLocation(), MineMain.nearDistance);
				// Only the first listed device is asked. The 10 power is taken on every call that
				// grants the bonus.
				if (devices.size() > 0 && devices.get(0).getGrid() != null && devices.get(0).getGrid().hasPower(10)) {
					devices.get(0).getGrid().consumePower(devices.get(0), 10);
					bonus += 0.04f;
				}
			}
			if (player.hasMetadata("MT-INT-EXO-SKELETON")) {
				// Only the first metadata value is read; 3 chips give 0.06.
				bonus += 0.02f * player.getMetadata("MT-INT-EXO-SKELETON").get(0).asInt();
			}
			if (bonus > 0) {
				// Walk speed must stay within -1 to 1. An Exoskeleton on concrete with 3 chips
				// gives 0.2 + 0.04 + 0.04 + 0.06 = 0.34.
				player.setWalkSpeed(Math.min(1f, BASE_WALK_SPEED + bonus));
				spedUp.add(player.getUniqueId());
			} else if (spedUp.remove(player.getUniqueId())) {
				player.setWalkSpeed(BASE_WALK_SPEED);
			}
		}
	}

	private static float floorBonus(Material material) {
		if (material.equals(Material.SMOOTH_STONE) || material.equals(Material.SMOOTH_STONE_SLAB)) {
			return 0.02f;
		}
		// Covers every concrete colour, such as WHITE_CONCRETE, but not concrete powder.
		if (material.toString().endsWith("_CONCRETE")) {
			return 0.04f;
		}
		return 0;
	}
}
