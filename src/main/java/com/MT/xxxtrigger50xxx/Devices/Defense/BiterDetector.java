/*
 * Warns the player who placed the device when a moving biter attack comes within 200 blocks of it,
 * by Manhattan distance. Each powered action sends at most one chat warning with a sound. Attack
 * UUIDs are remembered, so this detector announces each attack only once.
 */
package com.MT.xxxtrigger50xxx.Devices.Defense;

import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.MineItems;
import com.MT.xxxtrigger50xxx.Pollution.BiterAttack;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;

public class BiterDetector extends Device {

	private static final long serialVersionUID = 7571974022228037011L;

	public BiterDetector(Location loc) {
		super(loc);
		setMaterial("BAMBOO_SLAB");
		deviceName = "Biter Detector";
		setActionTimer(5);
		setGridRange(5);
		setUseUI(true);
		setRefreshInv(false);
		setIdlePower(2);
		setActionPower(2);
		useAutoSlots();
	}
	
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Sends a warning for incoming biter attacks!");
		return lore;
	}

	public void updateUI() {
		useAutoUI();
	}

	public void visualUpdate(boolean nearbyPlayer) {
		visualIconUpdate(nearbyPlayer, Material.ENDER_EYE, 0.5);
	}

	private static int detectorRange = 200;
	/**
	 * Transient, so it is null after deserialization and rebuilt by action; this means a reload
	 * forgets which attacks were announced.
	 */
	private transient ArrayList<UUID> pinged = new ArrayList<UUID>();

	@Override
	public void action() {
		
		if(pinged == null)
			pinged = new ArrayList<UUID>();

		if (isPowered()) {

			updateUI();
			// The placer must be known and online; otherwise the action does nothing.
			if (getPlacerUUIDString() != null && Bukkit.getPlayer(UUID.fromString(getPlacerUUIDString())) != null && Bukkit.getPlayer(UUID.fromString(getPlacerUUIDString())).isOnline()) {
				Player player = Bukkit.getPlayer(UUID.fromString(getPlacerUUIDString()));
				Iterator<BiterAttack> attackIterator = BiterAttack.getAllAttacks().iterator();
				BiterAttack ba;
				while (attackIterator.hasNext()) {
					ba = attackIterator.next();
					if (ba.getCurrentStage().equals(BiterAttack.AttackStage.MOVING)) {
						if (pinged.contains(ba.getUUID()) == false) {
							if (TUMaths.getManhattanDistance(ba.convoyLocation, getLocation()) <= detectorRange) {
								player.sendMessage(MineItems.goldBold() + "[Biter Detector] " + ChatColor.WHITE + "Attack Incoming! Detector - " + TUMaths.locationString(getLocation()));
								player.playSound(player, Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1.0f, 2.0f);
								// Recording the UUID before returning stops the next action from
								// repeating this attack. A second attack in range is announced on
								// the following action.
								pinged.add(ba.getUUID());
								// One warning per action
								return;
							}
						}
					}
				}

			}

		}
	}

}
