// Stand-in for the server API: a connected player.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.block.data.BlockData;
import org.bukkit.plugin.Plugin;

public interface Player extends HumanEntity, OfflinePlayer {

	Player getPlayer();

	boolean canSee(Entity entity);

	void hideEntity(Plugin plugin, Entity entity);

	void showEntity(Plugin plugin, Entity entity);

	boolean isSneaking();

	void setSneaking(boolean sneak);

	void chat(String message);

	float getWalkSpeed();

	void setWalkSpeed(float speed);

	void playSound(Entity entity, Sound sound, float volume, float pitch);

	void playSound(Location location, Sound sound, float volume, float pitch);

	void sendBlockChange(Location location, BlockData data);

	void spawnParticle(Particle particle, Location location, int count);

	<T> void spawnParticle(Particle particle, Location location, int count, T data);

	void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ);

	void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra);
}
