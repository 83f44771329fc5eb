// Stand-in for the server API: item meta of potions.
package org.bukkit.inventory.meta;

import java.util.List;

import org.bukkit.Color;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public interface PotionMeta extends ItemMeta {

	boolean hasCustomEffects();

	List<PotionEffect> getCustomEffects();

	boolean addCustomEffect(PotionEffect effect, boolean overwrite);

	boolean removeCustomEffect(PotionEffectType type);

	boolean hasCustomEffect(PotionEffectType type);

	void clearCustomEffects();

	boolean hasColor();

	Color getColor();

	void setColor(Color color);
}
