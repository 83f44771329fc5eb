package com.MT.xxxtrigger50xxx;

import org.bukkit.ChatColor;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

public class MenuTest extends PluginTestBase {

	static void dump(String label, standin.StandInPlayer p) {
		Inventory inv = p.getOpenInventory().getTopInventory();
		System.out.println("DUMP " + label + " title=" + p.getOpenInventory().getTitle() + " size=" + inv.getSize());
		for (int i = 0; i < inv.getSize(); i++) {
			ItemStack s = inv.getItem(i);
			if (s != null)
				System.out.println("  " + i + " " + s.getType() + " x" + s.getAmount() + " '" + (s.getItemMeta() != null ? ChatColor.stripColor(s.getItemMeta().getDisplayName()) : "") + "' " + (s.getItemMeta() != null && s.getItemMeta().getLore() != null ? s.getItemMeta().getLore().size() : 0) + " ench=" + s.getEnchantments().keySet());
		}
	}

	@Test
	void probe() {
		for (String c : new String[] {"mt menu", "mt guide", "mt items", "mt recipes", "mt research", "mt sharing", "mt map", "mt tables", "mt config"}) {
			System.out.println("PROBE " + c + " -> " + command(op, c));
			dump(c, op);
		}
		for (String c : new String[] {"mt menu", "mt items", "mt recipes", "mt research"}) {
			System.out.println("PROBE guest " + c + " -> " + command(guest, c));
			dump("guest " + c, guest);
		}
	}
}
