// Stand-in for the server API: potion item meta implementation.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Color;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class StandInItemMetaPotion extends StandInItemMeta implements PotionMeta {

	private List<PotionEffect> effects = new ArrayList<>();
	private Color color;

	@Override
	public StandInItemMetaPotion clone() {
		StandInItemMetaPotion m = (StandInItemMetaPotion) super.clone();
		m.effects = new ArrayList<>(effects);
		return m;
	}

	@Override
	public boolean isEmpty() {
		return super.isEmpty() && effects.isEmpty() && color == null;
	}

	@Override
	public List<PotionEffect> getCustomEffects() {
		// Gives a modifiable copy, unlike the server, which returns an unmodifiable list; in both,
		// changing the list leaves this meta as it was.
		return new ArrayList<>(effects);
	}

	@Override
	public boolean addCustomEffect(PotionEffect effect, boolean overwrite) {
		for (int i = 0; i < effects.size(); i++) {
			if (effects.get(i).getType() == effect.getType()) {
				if (!overwrite || effects.get(i).equals(effect)) {
					return false;
				}
				effects.set(i, effect);
				return true;
			}
		}
		return effects.add(effect);
	}

	@Override
	public Color getColor() {
		return color;
	}

	@Override
	public void setColor(Color color) {
		this.color = color;
	}

	@Override
	public boolean equals(Object o) {
		return super.equals(o) && effects.equals(((StandInItemMetaPotion) o).effects) && Objects.equals(color, ((StandInItemMetaPotion) o).color);
	}

	@Override
	public int hashCode() {
		return Objects.hash(super.hashCode(), effects, color);
	}

	@Override
	public void serializeInto(Map<String, Object> map) {
		super.serializeInto(map);
		if (color != null) {
			map.put("potion-color", color.getRed() + "," + color.getGreen() + "," + color.getBlue());
		}
		if (!effects.isEmpty()) {
			List<String> list = new ArrayList<>();
			for (PotionEffect e : effects) {
				list.add(e.getType().getKey() + ";" + e.getDuration() + ";" + e.getAmplifier() + ";" + e.isAmbient() + ";" + e.hasParticles() + ";" + e.hasIcon());
			}
			map.put("custom-effects", list);
		}
	}

	@Override
	public void deserializeFrom(Map<String, Object> map) {
		super.deserializeFrom(map);
		if (map.get("potion-color") != null) {
			String[] rgb = String.valueOf(map.get("potion-color")).split(",");
			color = Color.fromRGB(Integer.parseInt(rgb[0]), Integer.parseInt(rgb[1]), Integer.parseInt(rgb[2]));
		}
		for (String s : strings(map.get("custom-effects"))) {
			String[] p = s.split(";");
			PotionEffectType type = PotionEffectType.getByKey(NamespacedKey.fromString(p[0]));
			effects.add(new PotionEffect(type, Integer.parseInt(p[1]), Integer.parseInt(p[2]), Boolean.parseBoolean(p[3]), Boolean.parseBoolean(p[4]), Boolean.parseBoolean(p[5])));
		}
	}
}
