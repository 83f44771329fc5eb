// Stand-in for the server API: living entity implementation (health, damage, attributes, effects, equipment).
package standin;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

public class StandInEntityLiving extends StandInEntity implements LivingEntity {

	private final Map<Attribute, StandInEntityAttribute> attributes = new EnumMap<>(Attribute.class);
	private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
	private EntityEquipment equipment = new StandInEntityEquipment();
	private double health;
	private int noDamageTicks;

	public StandInEntityLiving(EntityType type, Location location) {
		super(type, location);
		this.health = baseMaxHealth(type);
	}

	public StandInEntityLiving(EntityType type, UUID uuid, Location location) {
		super(type, uuid, location);
		this.health = baseMaxHealth(type);
	}

	private static double baseMaxHealth(EntityType type) {
		switch (type) {
			case SHEEP: case PIG: return 8;
			case CHICKEN: return 4;
			case SPIDER: return 16;
			case CAVE_SPIDER: return 12;
			case COW: return 10;
			case SILVERFISH: return 8;
			case IRON_GOLEM: return 100;
			case ENDERMAN: return 40;
			case WITCH: return 26;
			default: return 20;
		}
	}

	protected void setEquipment(EntityEquipment equipment) {
		this.equipment = equipment;
	}

	@Override
	public AttributeInstance getAttribute(Attribute attribute) {
		// Every attribute is created with a value on first request, with max health taken from the
		// table above. The server instead gives null for an attribute the entity type does not
		// have.
		return attributes.computeIfAbsent(attribute, a -> new StandInEntityAttribute(a == Attribute.GENERIC_MAX_HEALTH ? baseMaxHealth(getType()) : a.getDefaultValue()));
	}

	private double getMaxHealth() {
		return getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue();
	}

	@Override
	public double getHealth() {
		return Math.min(health, getMaxHealth());
	}

	@Override
	public void setHealth(double health) {
		if (health < 0 || health > getMaxHealth()) {
			throw new IllegalArgumentException("Health must be between 0 and " + getMaxHealth() + "(" + health + ")");
		}
		this.health = health;
		if (health == 0) {
			die();
		}
	}

	@Override
	public void damage(double amount) {
		damage(amount, null);
	}

	@Override
	public void damage(double amount, Entity source) {
		damage(amount, source, source == null ? EntityDamageEvent.DamageCause.CUSTOM : EntityDamageEvent.DamageCause.ENTITY_ATTACK);
	}

	/** Fires the damage event; unless it is cancelled the health drops and at 0 the entity dies. */
	public void damage(double amount, Entity source, EntityDamageEvent.DamageCause cause) {
		if (isDead() || isInvulnerable()) {
			return;
		}
		EntityDamageEvent event = source == null ? new EntityDamageEvent(this, cause, amount) : new EntityDamageByEntityEvent(source, this, cause, amount);
		Bukkit.getPluginManager().callEvent(event);
		if (event.isCancelled() || isDead()) {
			return;
		}
		// The event's damage comes straight off health. Unlike the game server, this applies no
		// armour or effect reduction and neither checks nor sets noDamageTicks.
		health = Math.max(0, getHealth() - event.getDamage());
		if (health == 0) {
			die();
		}
	}

	/** One of each of the usual drops of the type (a fixed amount instead of the game's random one). */
	protected List<ItemStack> defaultDrops() {
		String names;
		switch (getType()) {
			case COW: names = "BEEF LEATHER"; break;
			case PIG: names = "PORKCHOP"; break;
			case CHICKEN: names = "CHICKEN FEATHER"; break;
			case SHEEP: names = "MUTTON WHITE_WOOL"; break;
			case RABBIT: names = "RABBIT"; break;
			case SPIDER: case CAVE_SPIDER: names = "STRING SPIDER_EYE"; break;
			case ZOMBIE: names = "ROTTEN_FLESH"; break;
			case SKELETON: names = "BONE ARROW"; break;
			case CREEPER: names = "GUNPOWDER"; break;
			default: names = "";
		}
		List<ItemStack> drops = new ArrayList<>();
		for (String name : names.split(" ")) {
			Material m = name.isEmpty() ? null : Material.matchMaterial(name);
			if (m != null) {
				drops.add(new ItemStack(m));
			}
		}
		return drops;
	}

	/** Fires the death event, drops what it lists and removes the entity. */
	protected void die() {
		List<ItemStack> drops = defaultDrops();
		// The dropped experience is always 0 here, whereas the server fills in the mob's
		// experience.
		EntityDeathEvent event = new EntityDeathEvent(this, drops, 0);
		Bukkit.getPluginManager().callEvent(event);
		for (ItemStack drop : event.getDrops()) {
			getWorld().dropItemNaturally(getLocation(), drop);
		}
		remove();
	}

	@Override
	public EntityEquipment getEquipment() {
		return equipment;
	}

	@Override
	public double getEyeHeight() {
		// Fixed standing eye heights: sneaking, swimming or baby mobs do not change them, unlike
		// the game.
		switch (getType()) {
			case PLAYER: case VILLAGER: case ZOMBIE: case SKELETON: case WITCH: return 1.62;
			case ARMOR_STAND: return 1.7775;
			case SPIDER: return 0.65;
			case CAVE_SPIDER: return 0.45;
			case SHEEP: return 1.2375;
			default: return 1.0;
		}
	}

	@Override
	public Location getEyeLocation() {
		return getLocation().add(0, getEyeHeight(), 0);
	}

	/** Blocks along the view direction up to the first one not in transparent (null means only air), at most 120 far. */
	@Override
	public List<Block> getLineOfSight(Set<Material> transparent, int maxDistance) {
		List<Block> blocks = new ArrayList<>();
		Location eye = getEyeLocation();
		Vector dir = eye.getDirection().normalize().multiply(0.1);
		int steps = Math.min(maxDistance, 120) * 10;
		Block last = null;
		for (int i = 0; i <= steps; i++) {
			Block b = eye.getBlock();
			if (last == null || b.getX() != last.getX() || b.getY() != last.getY() || b.getZ() != last.getZ()) {
				blocks.add(b);
				last = b;
				boolean see = transparent == null ? b.getType() == Material.AIR : transparent.contains(b.getType());
				if (!see) {
					break;
				}
			}
			eye.add(dir);
		}
		return blocks;
	}

	/** Counts down potion effects (removing those that run out) and damage immunity. */
	@Override
	public void tick() {
		effects.values().removeIf(e -> e.getDuration() != PotionEffect.INFINITE_DURATION && e.getDuration() <= 1);
		effects.replaceAll((type, e) -> e.getDuration() == PotionEffect.INFINITE_DURATION ? e
				: new PotionEffect(type, e.getDuration() - 1, e.getAmplifier(), e.isAmbient(), e.hasParticles(), e.hasIcon()));
		if (noDamageTicks > 0) {
			noDamageTicks--;
		}
	}

	@Override
	public boolean addPotionEffect(PotionEffect effect) {
		effects.put(effect.getType(), effect);
		return true;
	}

	@Override
	public boolean hasPotionEffect(PotionEffectType type) {
		return effects.containsKey(type);
	}

	@Override
	public void removePotionEffect(PotionEffectType type) {
		effects.remove(type);
	}

	/** True inside a ladder, vine, scaffolding or similar block. */
	@Override
	public boolean isClimbing() {
		String n = getLocation().getBlock().getType().name();
		return n.contains("LADDER") || n.contains("VINE") || n.equals("SCAFFOLDING");
	}

	// Mobs in the stand-in neither move, push nor despawn, and nothing is drawn: these change nothing.

	@Override
	public void setAI(boolean ai) {
	}

	@Override
	public void setCollidable(boolean collidable) {
	}

	@Override
	public void setInvisible(boolean invisible) {
	}

	@Override
	public void setRemoveWhenFarAway(boolean remove) {
	}

	@Override
	public int getNoDamageTicks() {
		return noDamageTicks;
	}

	@Override
	public void setNoDamageTicks(int ticks) {
		noDamageTicks = ticks;
	}
}
