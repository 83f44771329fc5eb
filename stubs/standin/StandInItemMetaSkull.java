// Stand-in for the server API: player head item meta implementation.
package standin;

import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.meta.SkullMeta;

public class StandInItemMetaSkull extends StandInItemMeta implements SkullMeta {

	private OfflinePlayer owner;

	@Override
	public StandInItemMetaSkull clone() {
		return (StandInItemMetaSkull) super.clone();
	}

	@Override
	public boolean isEmpty() {
		return super.isEmpty() && owner == null;
	}

	@Override
	public boolean setOwningPlayer(OfflinePlayer owner) {
		this.owner = owner;
		return true;
	}

	private UUID ownerId() {
		return owner == null ? null : owner.getUniqueId();
	}

	@Override
	public boolean equals(Object o) {
		return super.equals(o) && Objects.equals(ownerId(), ((StandInItemMetaSkull) o).ownerId());
	}

	@Override
	public int hashCode() {
		return Objects.hash(super.hashCode(), ownerId());
	}

	@Override
	public void serializeInto(Map<String, Object> map) {
		super.serializeInto(map);
		if (owner != null) {
			map.put("skull-owner", owner.getUniqueId().toString());
		}
	}

	@Override
	public void deserializeFrom(Map<String, Object> map) {
		super.deserializeFrom(map);
		if (map.get("skull-owner") != null) {
			owner = Bukkit.getOfflinePlayer(UUID.fromString(String.valueOf(map.get("skull-owner"))));
		}
	}
}
