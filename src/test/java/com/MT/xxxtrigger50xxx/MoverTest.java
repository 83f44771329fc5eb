package com.MT.xxxtrigger50xxx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.MT.xxxtrigger50xxx.Devices.Belt;
import com.MT.xxxtrigger50xxx.Devices.Mover;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Container;
import org.bukkit.block.data.type.Repeater;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockDispenseEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPistonRetractEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.Test;

import standin.StandInPlayer;

/**
 * Movers and belts (jobs E1-E13). A placed dropper faces north on the stand-in, so a mover at x,z
 * takes from x,z+1 and gives to x,z-1; each test works in its own area x = 100*n.
 */
public class MoverTest extends PluginTestBase {

	/** Moves the op next to the area (movers re-read their neighbours only with a player near) and places a mover at x,64,z. */
	private static Mover mover(int x, int z) {
		op.teleport(new Location(world, x + 0.5, 64, z + 4.5));
		Block block = place(op, Mover.getMover(), x, 64, z);
		return block == null ? null : Mover.getMover(block);
	}

	/** Makes a container block holding the stacks and answers its inventory. */
	private static Inventory container(Material type, int x, int z, ItemStack... stacks) {
		Block block = world.getBlockAt(x, 64, z);
		block.setType(type);
		Inventory inv = ((Container) block.getState()).getInventory();
		inv.addItem(stacks);
		return inv;
	}

	private static int count(Inventory inv, Material type) {
		int n = 0;
		for (ItemStack stack : inv.getContents())
			if (stack != null && stack.getType() == type)
				n += stack.getAmount();
		return n;
	}

	/** Places carpets of the colour along z from z1 down to z2 at x. */
	private static void carpets(Material colour, int x, int z1, int z2) {
		for (int z = z1; z >= z2; z--)
			place(op, new ItemStack(colour), x, 64, z);
	}

	/** Dropped items of the type lying loose (not belt displays) near the block. */
	private static int loose(Block block, Material type) {
		int n = 0;
		for (Entity e : world.getNearbyEntities(block.getLocation().add(0.5, 0.5, 0.5), 1, 1, 1))
			if (e instanceof Item item && !item.isDead() && !item.hasMetadata("NO PICKUP") && item.getItemStack().getType() == type)
				n += item.getItemStack().getAmount();
		return n;
	}

	/** How many of the type a mover's belt carries on its lanes. */
	private static int onBelt(Mover mover, Material type) {
		int n = 0;
		for (Belt belt : mover.getFullBelt())
			for (ItemStack stack : new ItemStack[] {belt.getLeftStack(), belt.getRightStack()})
				if (stack != null && stack.getType() == type)
					n += stack.getAmount();
		return n;
	}

	private static void hold(StandInPlayer player, ItemStack stack) {
		player.getInventory().setItem(player.getInventory().getHeldItemSlot(), stack);
	}

	private static Block block(int x, int y, int z) {
		return world.getBlockAt(x, y, z);
	}

	// E1: every second the mover takes two items from behind and gives them to the front.
	@Test
	void moverMovesTwoItemsASecondFromBehindToFront() {
		Inventory in = container(Material.CHEST, 100, 1, new ItemStack(Material.COBBLESTONE, 10));
		Inventory out = container(Material.CHEST, 100, -1);
		Mover mover = mover(100, 0);
		assertNotNull(mover);
		server.tick(1);
		assertEquals(2, count(out, Material.COBBLESTONE));
		seconds(1);
		assertEquals(4, count(out, Material.COBBLESTONE));
		assertEquals(6, count(in, Material.COBBLESTONE));
		BlockDispenseEvent dispense = new BlockDispenseEvent(block(100, 64, 0), new ItemStack(Material.COBBLESTONE), new Vector());
		Bukkit.getPluginManager().callEvent(dispense);
		assertTrue(dispense.isCancelled());
	}
}
