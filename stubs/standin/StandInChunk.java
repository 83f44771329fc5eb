// Stand-in for the server API: a 16x16 column of a stand-in world; chunks are always loaded.
package standin;

import java.util.LinkedHashSet;
import java.util.Set;

import org.bukkit.Chunk;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.plugin.Plugin;

/**
 * Chunks never unload here, so a plug-in ticket changes nothing about loading, unlike on the
 * server, where a ticket keeps its chunk loaded.
 */
public class StandInChunk implements Chunk {

	private final StandInWorld world;
	private final int x;
	private final int z;
	private final PersistentDataContainer data = new StandInItemDataContainer();
	private final Set<Plugin> tickets = new LinkedHashSet<>();

	public StandInChunk(StandInWorld world, int x, int z) {
		this.world = world;
		this.x = x;
		this.z = z;
	}

	@Override
	public World getWorld() {
		return world;
	}

	@Override
	public int getX() {
		return x;
	}

	@Override
	public int getZ() {
		return z;
	}

	@Override
	public Block getBlock(int bx, int by, int bz) {
		return world.getBlockAt((x << 4) | (bx & 15), by, (z << 4) | (bz & 15));
	}

	@Override
	public boolean load() {
		return true;
	}

	@Override
	public boolean addPluginChunkTicket(Plugin plugin) {
		return tickets.add(plugin);
	}

	@Override
	public void removePluginChunkTicket(Plugin plugin) {
		tickets.remove(plugin);
	}

	/** The plug-ins holding a ticket on this chunk. */
	public Set<Plugin> getPluginChunkTickets() {
		return tickets;
	}

	@Override
	public PersistentDataContainer getPersistentDataContainer() {
		return data;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof StandInChunk c && c.world == world && c.x == x && c.z == z;
	}

	@Override
	public int hashCode() {
		return (world.hashCode() * 31 + x) * 31 + z;
	}

	@Override
	public String toString() {
		return "StandInChunk{world=" + world.getName() + ",x=" + x + ",z=" + z + "}";
	}
}
