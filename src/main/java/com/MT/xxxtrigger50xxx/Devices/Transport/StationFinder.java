package com.MT.xxxtrigger50xxx.Devices.Transport;

import com.MT.xxxtrigger50xxx.Devices.Device;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;

/**
 * Finds the train stations joined to a location by rails. It walks every rail block reachable
 * from the rails touching the start block (rails may step one block up or down) and collects the
 * stations (cartography tables) touching those rails, the start itself excluded.
 */
public class StationFinder {

	private static int maxRails = 5000;
	private static BlockFace[] faces = {BlockFace.NORTH, BlockFace.EAST, BlockFace.SOUTH, BlockFace.WEST, BlockFace.UP, BlockFace.DOWN};

	public ArrayList<TrainStation> findConnectedCartographyTables(Location start) {
		ArrayList<TrainStation> stations = new ArrayList<TrainStation>();
		Block origin = start.getBlock();
		HashSet<Block> visited = new HashSet<Block>();
		ArrayDeque<Block> queue = new ArrayDeque<Block>();
		for (BlockFace face : faces) {
			Block block = origin.getRelative(face);
			if (isRail(block) && visited.add(block)) queue.add(block);
		}
		// The cap on visited rails makes huge networks finish. Stations beyond the first maxRails
		// rails are not found.
		while (!queue.isEmpty() && visited.size() < maxRails) {
			Block rail = queue.poll();
			for (BlockFace face : faces) {
				Block next = rail.getRelative(face);
				// The start block is skipped, so a station never lists itself.
				if (next.getType().equals(Material.CARTOGRAPHY_TABLE) && !next.equals(origin)) {
					Device device = Device.getDevice(next.getLocation());
					if (device instanceof TrainStation && !stations.contains(device)) stations.add((TrainStation) device);
				}
				// Rails are followed only sideways. The dy loop below lets a rail step one block
				// up or down. The UP and DOWN faces are still checked for stations above.
				if (face == BlockFace.UP || face == BlockFace.DOWN) continue;
				for (int dy = -1; dy <= 1; dy++) {
					Block step = next.getRelative(0, dy, 0);
					if (isRail(step) && visited.add(step)) queue.add(step);
				}
			}
		}
		return stations;
	}

	private static boolean isRail(Block block) {
		// Any material whose name contains RAIL counts, for example POWERED_RAIL or DETECTOR_RAIL.
		return block.getType().toString().contains("RAIL");
	}
}
