// Stand-in for the server API: a player known by id who is not online.
package standin;

import java.util.UUID;

import org.bukkit.OfflinePlayer;

public class StandInOfflinePlayer implements OfflinePlayer {

	private final UUID id;
	private final String name;
	private final boolean op;

	public StandInOfflinePlayer(UUID id, String name, boolean op) {
		this.id = id;
		this.name = name;
		this.op = op;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public UUID getUniqueId() {
		return id;
	}

	@Override
	public boolean isOnline() {
		return false;
	}

	@Override
	public boolean isOp() {
		// Fixed when made; the server's reads the current operator list.
		return op;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof OfflinePlayer p && p.getUniqueId().equals(id);
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}
}
