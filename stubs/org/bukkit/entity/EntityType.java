// Stand-in for the server API: the kinds of entity.
package org.bukkit.entity;

public enum EntityType {
	ARMOR_STAND, ARROW, BLOCK_DISPLAY, CAVE_SPIDER, CHEST_MINECART, CHICKEN, COW, CREEPER, ENDERMAN,
	EXPERIENCE_ORB, FALLING_BLOCK, FIREBALL, IRON_GOLEM, ITEM, ITEM_DISPLAY, LIGHTNING_BOLT, MINECART,
	PIG, PLAYER, RABBIT, SHEEP, SILVERFISH, SKELETON, SLIME, SMALL_FIREBALL, SNOWBALL, SPIDER, TEXT_DISPLAY,
	TNT, VILLAGER, WITCH, ZOMBIE, UNKNOWN;

	public boolean isAlive() {
		switch (this) {
			case ARMOR_STAND: case CAVE_SPIDER: case CHICKEN: case COW: case CREEPER: case ENDERMAN: case IRON_GOLEM:
			case PIG: case PLAYER: case RABBIT: case SHEEP: case SILVERFISH: case SKELETON: case SLIME: case SPIDER:
			case VILLAGER: case WITCH: case ZOMBIE:
				return true;
			default:
				return false;
		}
	}
}
