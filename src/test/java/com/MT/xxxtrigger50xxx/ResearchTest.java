package com.MT.xxxtrigger50xxx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.MT.triggersUtility.TUItems;
import com.MT.xxxtrigger50xxx.Technology.ResearchLab;
import com.MT.xxxtrigger50xxx.Technology.TechTree;

import java.util.List;

import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import standin.StandInPlayer;

/**
 * Research and technology as far as the free build runs them. The free build
 * forces technology off, so every tech counts as known: the research selector offers no tech to
 * start and research level is the highest. The server starts with Technology Price Scale 0.1.
 */
public class ResearchTest extends PluginTestBase {

	static {
		// The replacement needs the exact text "Technology Price Scale: 1.0" in the config, or the
		// scale stays at 1.0.
		beforeLoad = () -> writeConfig(config -> config.replace("Technology Price Scale: 1.0", "Technology Price Scale: 0.1"));
	}

	private static ItemStack packs(String name, int amount) {
		// The clone keeps the amount change off the stack that getIndustrialComponent returned.
		return TUItems.setAmount(MineItems.getIndustrialComponent(name).clone(), amount);
	}

	/** Places a Research Lab as the player (the free build keeps it out of the item menu). */
	private static ResearchLab lab(StandInPlayer p, int x) {
		return (ResearchLab) placeDevice(p, new ResearchLab(null).getDeviceStack(), x, 64, 0);
	}

	/** The lore of a tech in the open research selector, turning its pages forward. */
	private static String techLore(StandInPlayer p, String tech) {
		// The search covers at most 10 pages of 45 slots, with slot 51 turning the page, and
		// returns null if the tech is not found.
		for (int page = 0; page < 10; page++) {
			for (int slot = 0; slot < 45; slot++)
				if (tech.equals(name(p, slot)))
					return lore(p, slot);
			p.click(51, ClickType.LEFT);
		}
		return null;
	}

	// A lab without research says so in its information item, which opens the research
	// selector; the selector's return goes back to the lab. A set research without its packs names
	// the missing pack.
	@Test
	void labInformationNamesWhyItIsIdle() {
		StandInPlayer p = player("Scholar", 100, 3);
		ResearchLab lab = lab(p, 100);
		seconds(3);
		rightClick(p, lab.getLocation().getBlock());
		assertEquals("Research Lab", title(p));
		assertTrue(lore(p, 4).contains("No research set"), lore(p, 4));
		p.click(4, ClickType.LEFT);
		assertEquals("Research Selector", title(p));
		// Slot 49 is the selector's return to the lab.
		p.click(49, ClickType.LEFT);
		assertSame(lab.getInventory(), p.getOpenInventory().getTopInventory());
		p.closeInventory();

		// Unreachable through the free build's selector (every tech shows as known): a research
		// kept in the player's data, as from a build with technology.
		data(p).setCurrentResearch("Warning System");
		lab.getInventory().setItem(9, packs("Automation Science Pack", 3));
		seconds(3);
		rightClick(p, lab.getLocation().getBlock());
		assertTrue(lore(p, 4).contains("Missing Military Science Pack"), lore(p, 4));
		// A missing pack stops the cycle, so none of the 3 packs are used.
		assertEquals(3, lab.getInventory().getItem(9).getAmount());
		p.closeInventory();
	}

	// A lab advances its placer's research by 35% an action (17 + 6 per research level, 3 when
	// every tech is known); each full cycle uses one of each pack, and the last pack unlocks the tech.
	@Test
	void labResearchUsesOnePackPerCycleAndUnlocksTheTech() {
		StandInPlayer p = player("Researcher", 200, 3);
		ResearchLab lab = lab(p, 200);
		data(p).setCurrentResearch("Logistics");
		lab.getInventory().setItem(9, packs("Automation Science Pack", 3));
		// With every tech known the research level is the highest, so 17 + 6 per level gives the
		// 35% stated.
		seconds(6);
		assertEquals(3, lab.getInventory().getItem(9).getAmount());
		seconds(3);
		assertEquals(2, lab.getInventory().getItem(9).getAmount());
		assertEquals(50, data(p).getTechProgression("Logistics"));
		assertFalse(toldContains(p, "research!"));

		seconds(9);
		assertTrue(toldContains(p, "You've finished Logistics research!"));
		// Finishing takes one more pack, so 3 become 1.
		assertEquals(1, lab.getInventory().getItem(9).getAmount());
		assertNull(data(p).getCurrentResearch());
		assertTrue(data(p).getUnlockedTechs().contains("Logistics"));
	}

	// Enable registers the 61 techs of the tree plus the devices' own (Economy Power only with
	// Vault); prices follow Technology Price Scale with at least one pack, as the selector shows.
	@Test
	void techTreeHoldsEveryTechAtTheScaledPrice() {
		List<String> techs = TechTree.getAllTechs();
		// 61 tree techs plus 10 from the devices; Economy Power is absent without Vault.
		assertEquals(71, techs.size());
		assertTrue(techs.containsAll(List.of("Logistics", "Uranium Reprocessing", "Tidal Harvesting", "Geothermal Harvesting",
				"Wind Harvesting", "Wireless Redstone", "Power Transmission II", "Nuclear Power", "Rocket Silo", "Mob Blocker",
				"Artillery", "Chunk Loading")), techs.toString());
		assertFalse(techs.contains("Economy Power"));

		command(guest, "mt research");
		assertTrue(techLore(guest, "Logistics").contains("- Automation Science Pack x2"));
		// The selector is opened again so the page turns of the first search do not carry over.
		command(guest, "mt research");
		String storage = techLore(guest, "Basic Power Storage");
		// At scale 0.1 the price still keeps its minimum of one pack.
		assertTrue(storage.contains("- Automation Science Pack x1") && storage.contains("- Battery"), storage);
		guest.closeInventory();
	}
}
