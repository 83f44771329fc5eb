/*
 * Builds and recognizes the plugin's custom item stacks: tools, tech cards, crafting components,
 * throwables, armor and modular chips, most of them tagged by a fixed lore line and a gold-bold
 * display name. Most factories have a matching test that checks material, that tag line and the
 * name, so the two must change together or existing items stop being recognized. Components are
 * built by name in getIndustrialComponent and kept in a shared static cache keyed by that name,
 * which the name-based isIndustrialComponent compares against. Colour helpers and icon getters
 * supply the text pieces used in the lore.
 */
package com.MT.xxxtrigger50xxx;

import com.MT.triggersUtility.TUItems;
import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.Technology.TechTree;

import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class MineItems {
	/**
	 * Chip types for modular power armor. getModularChip shows each constant's name with
	 * underscores turned to spaces, and getModularChipType maps those spaced names back, so
	 * renaming a constant also changes the display name that must match.
	 */
	public static enum MChip {
		Personal_Shield_Generator,
		Personal_Laser_Turret,
		Mobile_Battery,
		Mobile_Solar_Panel,
		Integrated_Exoskeleton
	}
	/**
	 * Built when the class first loads, so MineMain.getPlugin() must already return the plugin by
	 * then.
	 */
	public static NamespacedKey debugItemKey = new NamespacedKey(MineMain.getPlugin(), "DebugItem");
	public static ChatColor industrialColor = ChatColor.GOLD;
	public static ChatColor descColor = ChatColor.DARK_GRAY;
	/**
	 * Prebuilt markers, a bold green check and a bold red cross, ready to append to other text.
	 */
	public static String checkMark = greenBold()+"✔", xMark = redBold()+"❌";
	public static String getEnergyIcon() {
		return "⚡";
	}
	public static String getUpArrow()
	{
		return "↑";
	}
	public static String getDownArrow()
	{
		return "↓";
	}
	/**
	 * Appends the device tag and a blank line, then adds up to three stat lines, but only when a
	 * device is given and the power system is on. Power use shows action power if it is nonzero,
	 * else idle power. With action 0 and idle 5 the line reads a bold red "- 5" plus the energy
	 * icon, while action 3 and idle 5 shows only "- 3". Generation and grid range each get their
	 * own line when nonzero.
	 */
	public static void addDesc(ItemStack stack, Device device)
	{
		TUItems.addLore(stack, ChatColor.GOLD+"Industrial Device");
		// The blank gold line separates the tag from the stat lines that follow.
		TUItems.addLore(stack, ChatColor.GOLD+"");
		if(device!=null&&MineMain.usingPowerSystem()) {
		if(device.getActionPower()!=0) TUItems.addLore(stack,redBold()+"- "+device.getActionPower()+MineItems.getEnergyIcon());
		else if(device.getIdlePower()!=0) TUItems.addLore(stack,redBold()+"- "+device.getIdlePower()+MineItems.getEnergyIcon());
		if(device.getPowerGen()!=0) TUItems.addLore(stack,yellowBold()+"+ "+device.getPowerGen()+MineItems.getEnergyIcon());
		if(device.getGridRange()!=0) TUItems.addLore(stack,whiteBold()+"- "+device.getGridRange()+"📐");
		}
	}
	/**
	 * Each helper returns a colour code followed by the bold code. Bold must come second because a
	 * colour code resets earlier formatting in Minecraft text.
	 */
	public static String redBold(){return ChatColor.RED+""+ChatColor.BOLD;}
	public static String yellowBold(){return ChatColor.YELLOW+""+ChatColor.BOLD;}
	public static String whiteBold(){return ChatColor.WHITE+""+ChatColor.BOLD;}
	public static String goldBold() { return ChatColor.GOLD+""+ChatColor.BOLD;}
	public static String grayBold() {return ChatColor.GRAY+""+ChatColor.BOLD;}
	public static String greenBold() {return ChatColor.GREEN+""+ChatColor.BOLD;}
	/**
	 * Builds the blaze-rod pipe tool. isPipeTool recognizes it by material and name text, so both
	 * must stay in step.
	 */
	public static ItemStack getPipeTool()
	{
		ItemStack item = TUItems.createItem(Material.BLAZE_ROD, goldBold()+"Pipe tool", TUItems.basicLore(ChatColor.GOLD+"Industrial Tool", ChatColor.DARK_GRAY+"While Holding", ChatColor.DARK_GRAY+"- View pipe paths"));
		MineUtil.wrapText("Left click a device that moves liquids, like a Pump to see the liquid flow path!", 45);
		return item;
	}
	/**
	 * Null is checked first so an empty hand yields false rather than failing on getType.
	 */
	public static boolean isPipeTool(ItemStack item) {
		if(item!=null&&item.getType().equals(Material.BLAZE_ROD)&&TUItems.hasName(item, "Pipe tool", true, false))return true;
		return false;
	}
	/**
	 * The shears wire tool takes its first three lore lines from basicLore. The remaining actions
	 * are appended one by one in display order.
	 */
	public static ItemStack getWireTool()
	{
		ItemStack item = TUItems.createItem(Material.SHEARS, goldBold()+"Wire tool", TUItems.basicLore(ChatColor.GOLD+"Industrial Tool", ChatColor.DARK_GRAY+"While Holding", ChatColor.DARK_GRAY+"- View power info"));
		TUItems.addLore(item, ChatColor.DARK_GRAY+"- View belt paths");
		TUItems.addLore(item, ChatColor.DARK_GRAY+"- Invert mover list type");
		TUItems.addLore(item, ChatColor.DARK_GRAY+"- Sort chest inventory");
		TUItems.addLore(item, ChatColor.DARK_GRAY+"- Sort player inventory");
		return item;
	}
	public static boolean isWireTool(ItemStack item) {
		if(item!=null&&item.getType().equals(Material.SHEARS)&&TUItems.hasName(item, "Wire tool", true, false))return true;
		return false;
	}
	public static ItemStack getSeismicCharge()
	{
		ItemStack charge = TUItems.createItem(Material.LIGHTNING_ROD, goldBold()+"Seismic Charge", TUItems.basicLore(ChatColor.GOLD+"Industrial Tool", ChatColor.DARK_GRAY+"Consumed on right click", ChatColor.DARK_GRAY+"- Reveals if chunk contains oil."));
		
		return charge;
	}
	/**
	 * Same pattern as the other tools: the material and name must both match what getSeismicCharge
	 * builds.
	 */
	public static boolean isSeismicCharge(ItemStack item) {
		if(item!=null&&item.getType().equals(Material.LIGHTNING_ROD)&&TUItems.hasName(item, "Seismic Charge", true, false))return true;
		return false;
	}
	/**
	 * Recovers the tech name from a card. getTechCard puts gold-bold codes before the tech name,
	 * so stripping colour returns the plain tech: a card for "Automation" gives back "Automation".
	 * Returns null for anything that is not a card.
	 */
	public static String getTechCardTech(ItemStack item) {
		if(isTechCard(item)) return ChatColor.stripColor((((ItemMeta)(item.getItemMeta()))).getDisplayName());
		return null;
	}
	/**
	 * A card is paper carrying the tech-card lore line, matched with colour ignored. The display
	 * name is not checked here.
	 */
	public static boolean isTechCard(ItemStack item) {
		if(!item.getType().equals(Material.PAPER)) return false;
		return TUItems.hasLoreLineNoColor(item, "Industrial Tech Card");
	}
	/**
	 * Returns null when TechTree has no description for the tech, so callers must handle a missing
	 * card. The description is wrapped at 45 characters in gray and placed after the unlock hint.
	 */
	public static ItemStack getTechCard(String tech) {
		ArrayList<String> lore = TUItems.basicLore(ChatColor.GOLD+"Industrial Tech Card",
				" ", ChatColor.WHITE+"Right click in hand to unlock!");
		String desc = TechTree.getTechDesc(tech);
		if(desc!=null) {
			lore.addAll(MineUtil.wrapText(desc, 45, ChatColor.GRAY));
			return TUItems.createItem(Material.PAPER, goldBold()+tech, lore);
		}
		return null;
	}
	/**
	 * Builds a card only for techs that have a description and skips the rest, so the list can be
	 * shorter than getAllTechs.
	 */
	public static ArrayList<ItemStack> getAllTechCards() {
		ArrayList<ItemStack> cards = new ArrayList<ItemStack>();
		ArrayList<String> lore = TUItems.basicLore(ChatColor.GOLD+"Industrial Tech Card",
				" ", ChatColor.WHITE+"Right click in hand to unlock!");
		for(String tech : TechTree.getAllTechs()) {
			// Each tech gets a fresh copy of the shared header, which keeps one tech's description
			// lines from piling onto the next card.
			ArrayList<String> newLore = new ArrayList<String>(lore);
			String desc = TechTree.getTechDesc(tech);
			if(desc!=null) {
				newLore.addAll(MineUtil.wrapText(desc, 45, ChatColor.GRAY));
				cards.add(TUItems.createItem(Material.PAPER, goldBold()+tech, newLore));
			}
		}
		return cards;
	}
	/**
	 * Holds component templates keyed by the exact name passed in. The map is static, shared by
	 * every caller, filled lazily by getIndustrialComponent and never cleared here.
	 */
	private static HashMap<String, ItemStack> compCache = new HashMap<String, ItemStack>() {
		@Override
		public ItemStack put(String key, ItemStack value) {
			return super.put(key, value.clone());
		}
	};
	/**
	 * Looks up a component by exact, case-sensitive name, builds it on the first request and
	 * caches it. An unrecognized name returns null and is not cached. Most components share the
	 * same three-line lore and differ only by material and name, so components that share a
	 * material are told apart by name alone.
	 */
	public static ItemStack getIndustrialComponent(String name)
	{
		ArrayList<String> lore = TUItems.basicLore(ChatColor.GOLD+"Industrial Component",
				" ", ChatColor.DARK_GRAY+"Used in industrial crafting.");
		// Cache hits return a clone so callers can change their stack without touching the
		// template. The cache stores its own copy on put, so a first build's return is not the
		// cached template either.
		if(compCache.containsKey(name)) return compCache.get(name).clone();
		if(name.equals("Iron Plate")) {
			// Each branch below builds the stack, hands it to the cache, which keeps its own
			// clone, and returns the built stack.
			ItemStack item = TUItems.createItem(Material.IRON_TRAPDOOR, goldBold()+name, lore);
			compCache.put(name, item);
			return item;
		}
		if(name.equals("Steel Plate")) {
			ItemStack item = TUItems.createItem(Material.SMOOTH_STONE_SLAB, goldBold()+name, lore);
			compCache.put(name, item);
			return item;
		}
		if(name.equals("Copper Plate")) {
			ItemStack item = TUItems.createItem(Material.CUT_COPPER_SLAB, goldBold()+name, lore);
			compCache.put(name, item);
			return item;
		}
		if(name.equals("Copper Cable")) {
			ItemStack item = TUItems.createItem(Material.COPPER_INGOT, goldBold()+name, lore);
			compCache.put(name, item);
			return item;
		}
		if(name.equals("Iron Gear Wheel")) {
			ItemStack item = TUItems.createItem(Material.IRON_NUGGET, goldBold()+name, lore);
			compCache.put(name, item);
			return item;
		}
		if(name.equals("Plastic Bar")) {
			ItemStack item = TUItems.createItem(Material.QUARTZ_SLAB, goldBold()+name, lore);
			compCache.put(name, item);
			return item;
		}
		// Shares GREEN_DYE with Uranium 238, so only the name separates the two in isSimilar
		// checks.
		if(name.equals("Electronic Circuit")) {
			ItemStack item = TUItems.createItem(Material.GREEN_DYE, goldBold()+name, lore);
			compCache.put(name, item);
			return item;
		}
		if(name.equals("Advanced Circuit")) {
			ItemStack item = TUItems.createItem(Material.RED_DYE, goldBold()+name, lore);
			compCache.put(name, item);
			return item;
		}
		if(name.equals("Processing Unit")) {
			ItemStack item = TUItems.createItem(Material.BLUE_DYE, goldBold()+name, lore);
			compCache.put(name, item);
			return item;
		}
		if(name.equals("Engine Unit")) {
			ItemStack item = TUItems.createItem(Material.IRON_BLOCK, goldBold()+name, lore);
			compCache.put(name, item);
			return item;
		}
		if(name.equals("Electric Engine Unit")) {
			ItemStack item = TUItems.createItem(Material.COPPER_BLOCK, goldBold()+name, lore);
			compCache.put(name, item);
			return item;
		}
		if(name.equals("Micro Battery")) {
			ItemStack item = TUItems.createItem(Material.CHISELED_QUARTZ_BLOCK, goldBold()+name, lore);
			compCache.put(name, item);
			return item;
		}
		if(name.equals("Flying Robot Frame")) {
			ItemStack item = TUItems.createItem(Material.SCAFFOLDING, goldBold()+name, lore);
			compCache.put(name, item);
			return item;
		}
		if(name.equals("Sulfur")) {
			ItemStack item = TUItems.createItem(Material.YELLOW_DYE, goldBold()+name, lore);
			compCache.put(name, item);
			return item;
		}
		// Adds its wrapped usage text after the shared lore. isRepairPack matches it by golden
		// axe, component tag and name.
		if(name.equals("Repair Pack")) {
			lore.addAll(MineUtil.wrapText("Left click a block to repair any blocks in a 3x3 area.", 45, ChatColor.DARK_GRAY));
			ItemStack item = TUItems.createItem(Material.GOLDEN_AXE, goldBold()+name, lore);
			compCache.put(name, item);
			return item;
		}
		if(name.equals("Flint Powder")) {
			ItemStack item = TUItems.createItem(Material.GRAY_DYE, goldBold()+name, lore);
			compCache.put(name, item);
			return item;
		}
		if(name.equals("Uranium Ore")) {
			ItemStack item = TUItems.createItem(Material.EMERALD_ORE, goldBold()+name, lore);
			compCache.put(name, item);
			return item;
		}
		if(name.equals("Uranium 235")) {
			ItemStack item = TUItems.createItem(Material.LIME_DYE, goldBold()+name, lore);
			compCache.put(name, item);
			return item;
		}
		if(name.equals("Uranium 238")) {
			ItemStack item = TUItems.createItem(Material.GREEN_DYE, goldBold()+name, lore);
			compCache.put(name, item);
			return item;
		}
		if(name.equals("Uranium Fuel Cell")) {
			ItemStack item = TUItems.createItem(Material.LIME_CANDLE, goldBold()+name, lore);
			compCache.put(name, item);
			return item;
		}
		if(name.equals("Used Uranium Fuel Cell")) {
			ItemStack item = TUItems.createItem(Material.GREEN_CANDLE, goldBold()+name, lore);
			compCache.put(name, item);
			return item;
		}
		// Explosive Charge and Blast Charge both use LIGHT_GRAY_DYE with identical lore, so only
		// their names differ.
		if(name.equals("Explosive Charge")) {
			ItemStack item = TUItems.createItem(Material.LIGHT_GRAY_DYE, goldBold()+name, lore);
			compCache.put(name, item);
			return item;
		}
		if(name.equals("Blast Charge")) {
			ItemStack item = TUItems.createItem(Material.LIGHT_GRAY_DYE, goldBold()+name, lore);
			compCache.put(name, item);
			return item;
		}
		if(name.equals("Explosive")) {
			ItemStack item = TUItems.createItem(Material.TNT, goldBold()+name, lore);
			compCache.put(name, item);
			return item;
		}
		if(name.equals("Land Mine")) {
			lore.addAll(MineUtil.wrapText("Detonates within 2 blocks from players or hostiles. Can't be placed within 3 blocks of another mine. Land mines can only be seen when your really close to them as a particle close to the ground.",45,ChatColor.DARK_GRAY));
			ItemStack item = TUItems.createItem(Material.STONE_PRESSURE_PLATE, goldBold()+name, lore);
			compCache.put(name, item);
			return item;
		}
		// Both bows use BOW with the same tag, so isCustomBow must be given the name to tell Auto
		// Bow from Burst Bow.
		if(name.equals("Auto Bow")) {
			lore.addAll(MineUtil.wrapText("This will shoot 2 more arrows over 1 second if possible after shooting. Only works if your sneaking.",45,ChatColor.DARK_GRAY));
			ItemStack item = TUItems.createItem(Material.BOW, goldBold()+name, lore);
			compCache.put(name, item);
			return item;
		}
		if(name.equals("Burst Bow")) {
			lore.addAll(MineUtil.wrapText("This will shoot up to 5 more arrows when shooting. Only works if your sneaking.",45,ChatColor.DARK_GRAY));
			ItemStack item = TUItems.createItem(Material.BOW, goldBold()+name, lore);
			compCache.put(name, item);
			return item;
		}
		if(name.equals("Explosive Crossbow")) {
			lore.addAll(MineUtil.wrapText("This will explode upon impact. This doesn't break most blocks but does alot of damage to entities. Only works if you have a arrows and a grenade.",45,ChatColor.DARK_GRAY));
			ItemStack item = TUItems.createItem(Material.CROSSBOW, goldBold()+name, lore);
			compCache.put(name, item);
			return item;
		}
		// Built with only the component tag line. The Liquid Barrel from getBarrelStack carries
		// the item tag instead, and that is the tag isBarrelStack looks for.
		if(name.equals("Liquid Barrel")) {
			ArrayList<String> barrelLore = TUItems.basicLore(ChatColor.GOLD+"Industrial Component");
			ItemStack item = TUItems.createItem(Material.BARREL, goldBold()+name, barrelLore);
			compCache.put(name, item);
			return item;
		}
		if(name.equals("Mover Gear")) {
			lore.addAll(MineUtil.wrapText("Can be added to a placed mover by right clicking the mover with this in your hand. This will add the gear to the mover, allowing it to move 2 more items at a time. This does nothing for conveyor belt movers though.",45,ChatColor.DARK_GRAY));
			ItemStack item = TUItems.createItem(Material.GOLD_NUGGET, goldBold()+name, lore);
			compCache.put(name, item);
			return item;
		}
		if(name.equals("Low Density Structure")) {
			ItemStack item = TUItems.createItem(Material.BAMBOO_TRAPDOOR, goldBold()+name, lore);
			compCache.put(name, item);
			return item;
		}
		if(name.equals("Solid Fuel")) {
			ItemStack item = TUItems.createItem(Material.COAL_BLOCK, goldBold()+name, lore);
			compCache.put(name, item);
			return item;
		}
		if(name.equals("Rocket Parts")) {
			ItemStack item = TUItems.createItem(Material.CRAFTER, goldBold()+name, lore);
			compCache.put(name, item);
			return item;
		}
		if(name.equals("Rocket Fuel")) {
			ItemStack item = TUItems.createItem(Material.BLACK_CANDLE, goldBold()+name, lore);
			compCache.put(name, item);
			return item;
		}
		if(name.equals("Artillery Shell")) {
			ItemStack item = TUItems.createItem(Material.GRAY_CANDLE, goldBold()+name, lore);
			compCache.put(name, item);
			return item;
		}
		// Uses the same snowball material as the grenade, but carries the component tag instead of
		// the item tag.
		if(name.equals("Artillery Beacon")) {
			lore.addAll(MineUtil.wrapText("When thrown this projectile will signal nearby Artillery within 500 blocks to strike the hit location with whatever payload it is loaded with. Up to 3 shells. The time it takes for the strike is dependant on the distance from the Artillery.",45,ChatColor.DARK_GRAY));
			ItemStack item = TUItems.createItem(Material.SNOWBALL, goldBold()+name, lore);
			compCache.put(name, item);
			return item;
		}
		// A version whose internal ID is above 1 sets the robot's item name; otherwise the display
		// name is set. The two branches are otherwise the same.
		if(MineMain.version.getInternalID()>1) {
		if(name.equals("Logistic Robot")) {
			lore.clear();
			ArrayList<String> logiLore = new ArrayList<String>();
			logiLore.addAll(MineUtil.wrapText("Place in a roboport! Mans best friend!", 45, ChatColor.DARK_GRAY));
			// Starts from the robot stack that MineUtil supplies rather than a fresh item, so the
			// shared component lore is not used. Only the wrapped hint is added.
			ItemStack item = MineUtil.getLogiBot();
			TUItems.addLore(item, logiLore);
			ItemMeta im = item.getItemMeta();
			im.setItemName(goldBold()+"Logistic Robot");
			item.setItemMeta(im);
			// The finished stack is rebuilt from its own string form before caching, so the cached
			// and returned stack is the rebuilt one.
			item = TUItems.createStackFromString(TUItems.createStackString(item));
			compCache.put(name, item);
			return item;
		}
		}else{
			if(name.equals("Logistic Robot")) {
				lore.clear();
				ArrayList<String> logiLore = new ArrayList<String>();
				logiLore.addAll(MineUtil.wrapText("Place in a roboport! Mans best friend!", 45, ChatColor.DARK_GRAY));
				ItemStack item = MineUtil.getLogiBot();
				TUItems.addLore(item, logiLore);
				ItemMeta im = item.getItemMeta();
				im.setDisplayName(goldBold()+"Logistic Robot");
				item.setItemMeta(im);
				item = TUItems.createStackFromString(TUItems.createStackString(item));
				compCache.put(name, item);
				return item;
			}
		}
		// Fetched once for all science packs below. Each pack is a potion told apart by name and
		// RGB colour, with a LUCK effect of duration 1 and amplifier 1 added without overwriting
		// an existing one.
		ItemFlag flag = MineMain.version.getHideItemFlag();
		if(name.equals("Automation Science Pack")) {
			ItemStack item = TUItems.createItem(Material.POTION, goldBold()+"Automation Science Pack");
			PotionMeta pm = (PotionMeta)(item.getItemMeta());
			pm.addItemFlags(flag);
			pm.setColor(Color.fromRGB(255, 0, 0));
			pm.addCustomEffect(new PotionEffect(PotionEffectType.LUCK,1,1), false);
			item.setItemMeta(pm);
			compCache.put(name, item);
			return item;
		}
		if(name.equals("Logistic Science Pack")) {
			ItemStack item = TUItems.createItem(Material.POTION, goldBold()+"Logistic Science Pack");
			PotionMeta pm = (PotionMeta)(item.getItemMeta());
			pm.addItemFlags(flag);
			pm.setColor(Color.fromRGB(0, 255, 0));
			pm.addCustomEffect(new PotionEffect(PotionEffectType.LUCK,1,1), false);
			item.setItemMeta(pm);
			compCache.put(name, item);
			return item;
		}
		if(name.equals("Military Science Pack")) {
			ItemStack item = TUItems.createItem(Material.POTION, goldBold()+"Military Science Pack");
			PotionMeta pm = (PotionMeta)(item.getItemMeta());
			pm.addItemFlags(flag);
			pm.setColor(Color.fromRGB(0, 0, 0));
			pm.addCustomEffect(new PotionEffect(PotionEffectType.LUCK,1,1), false);
			item.setItemMeta(pm);
			compCache.put(name, item);
			return item;
		}
		if(name.equals("Chemical Science Pack")) {
			ItemStack item = TUItems.createItem(Material.POTION, goldBold()+"Chemical Science Pack");
			PotionMeta pm = (PotionMeta)(item.getItemMeta());
			pm.setColor(Color.fromRGB(0, 255, 255));
			pm.addCustomEffect(new PotionEffect(PotionEffectType.LUCK,1,1), false);
			pm.addItemFlags(flag);
			item.setItemMeta(pm);
			compCache.put(name, item);
			return item;
		}
		if(name.equals("Production Science Pack")) {
			ItemStack item = TUItems.createItem(Material.POTION, goldBold()+"Production Science Pack");
			PotionMeta pm = (PotionMeta)(item.getItemMeta());
			pm.addItemFlags(flag);
			pm.setColor(Color.fromRGB(128, 0, 128));
			pm.addCustomEffect(new PotionEffect(PotionEffectType.LUCK,1,1), false);
			item.setItemMeta(pm);
			compCache.put(name, item);
			return item;
		}
		if(name.equals("Utility Science Pack")) {
			ItemStack item = TUItems.createItem(Material.POTION, goldBold()+"Utility Science Pack");
			PotionMeta pm = (PotionMeta)(item.getItemMeta());
			pm.addItemFlags(flag);
			pm.setColor(Color.fromRGB(255, 250, 205));
			pm.addCustomEffect(new PotionEffect(PotionEffectType.LUCK,1,1), false);
			item.setItemMeta(pm);
			compCache.put(name, item);
			return item;
		}
		if(name.equals("Space Science Pack")) {
			ItemStack item = TUItems.createItem(Material.POTION, goldBold()+"Space Science Pack");
			PotionMeta pm = (PotionMeta)(item.getItemMeta());
			pm.addItemFlags(flag);
			pm.setColor(Color.fromRGB(255, 255, 255));
			pm.addCustomEffect(new PotionEffect(PotionEffectType.LUCK,1,1), false);
			item.setItemMeta(pm);
			compCache.put(name, item);
			return item;
		}
		// Reached only for names not listed above. Nothing is cached for them.
		return null;
	}
	/**
	 * Requires the component tag, a bow or crossbow, and the given name. A renamed plain bow still
	 * fails without the tag.
	 */
	public static boolean isCustomBow(ItemStack item, String name) {
		if(isIndustrialComponent(item)&&
				(item.getType().equals(Material.BOW)||item.getType().equals(Material.CROSSBOW))&&TUItems.hasName(item, name, false, false))return true;
		return false;
	}
	public static boolean isRepairPack(ItemStack item) {
		if(isIndustrialComponent(item)&&item.getType().equals(Material.GOLDEN_AXE)&&TUItems.hasName(item, "Repair Pack", false, false))return true;
		return false;
	}
	/**
	 * Compares against the cached template with isSimilar. That check ignores stack size but
	 * requires matching type and metadata, so a renamed or re-lored copy no longer counts. name
	 * must be one that getIndustrialComponent knows, because the lookup result is used directly.
	 */
	public static boolean isIndustrialComponent(ItemStack item, String name)
	{
		if(getIndustrialComponent(name).isSimilar(item))return true;
		return false;
	}
	/**
	 * Looser check: any stack carrying the gold component lore line counts, with the colour code
	 * part of the match.
	 */
	public static boolean isIndustrialComponent(ItemStack item)
	{
		if(TUItems.hasLoreLine(item, ChatColor.GOLD+"Industrial Component")) return true;
		return false;
	}
	public static boolean isIndustrialItem(ItemStack item)
	{
		if(TUItems.hasLoreLine(item, ChatColor.GOLD+"Industrial Item")) return true;
		return false;
	}
	public static boolean isDeviceItem(ItemStack item)
	{
		if(TUItems.hasLoreLine(item, ChatColor.GOLD+"Industrial Device")) return true;
		return false;
	}
	/**
	 * Tagged as an industrial item rather than a component. isBarrelStack tests for this tag
	 * together with the barrel material.
	 */
	public static ItemStack getBarrelStack()
	{
		ArrayList<String> barrelLore = TUItems.basicLore(ChatColor.GOLD+"Industrial Item");
		return TUItems.createItem(Material.BARREL, goldBold()+"Liquid Barrel", barrelLore);
	}
	public static boolean isBarrelStack(ItemStack item)
	{
		if(TUItems.isValid(item)&&item.getType().equals(Material.BARREL)
				&&TUItems.hasLoreLineNoColor(item, "Industrial Item"))return true;
		return false;
	}
	/**
	 * Each wrapped line is prefixed with dark gray as it is added after the item tag.
	 */
	public static ItemStack getGrenadeStack()
	{
		ArrayList<String> barrelLore = TUItems.basicLore(ChatColor.GOLD+"Industrial Item");
		for(String str : MineUtil.wrapText("Explodes when hitting anything. This explosion will damage nearby entities. "
				+ "While it doesn't break most blocks, it can destory leaves, wood, and biter nests.", 45))
			barrelLore.add(ChatColor.DARK_GRAY+str);
		return TUItems.createItem(Material.SNOWBALL, goldBold()+"Grenade", barrelLore);
	}
	/**
	 * Matched by snowball type, the item tag and the name "Grenade".
	 */
	public static boolean isGrenadeStack(ItemStack item)
	{
		if(TUItems.isValid(item)&&item.getType().equals(Material.SNOWBALL)
				&&TUItems.hasLoreLineNoColor(item, "Industrial Item")&&TUItems.hasName(item, "Grenade", false, false))return true;
		return false;
	}
	/**
	 * Tagged as a tool. isTunnelPickaxe checks that tool tag together with the iron pickaxe
	 * material and the name.
	 */
	public static ItemStack getTunnelPickaxe()
	{
		ArrayList<String> barrelLore = TUItems.basicLore(ChatColor.GOLD+"Industrial Tool");
		for(String str : MineUtil.wrapText("Can be used to make 3x3x3 tunnels. Uses blast charges from your inventory to "
				+ "tunnel. Works as a normal pickaxe otherwise.", 45))
			barrelLore.add(ChatColor.DARK_GRAY+str);
		return TUItems.createItem(Material.IRON_PICKAXE, goldBold()+"Tunnel Pickaxe", barrelLore);
	}
	public static boolean isTunnelPickaxe(ItemStack item)
	{
		if(TUItems.isValid(item)&&item.getType().equals(Material.IRON_PICKAXE)
				&&TUItems.hasLoreLineNoColor(item, "Industrial Tool")&&TUItems.hasName(item, "Tunnel Pickaxe", false, false))return true;
		return false;
	}
	public static ItemStack getExoSkeleton()
	{
		ArrayList<String> barrelLore = TUItems.basicLore(ChatColor.GOLD+"Industrial Item");
		for(String str : MineUtil.wrapText("Gives a speed buff when worn! However the buff only works if the player is near a powered device which will consume 10 power from the grid to run.", 45))
			barrelLore.add(ChatColor.DARK_GRAY+str);
		return TUItems.createItem(Material.IRON_CHESTPLATE, goldBold()+"Exoskeleton", barrelLore);
	}
	/**
	 * Matched on iron chestplate, item tag and name. It is separate from the
	 * Integrated_Exoskeleton chip, which is a sherd item.
	 */
	public static boolean isExoSkeleton(ItemStack item)
	{
		if(TUItems.isValid(item)&&item.getType().equals(Material.IRON_CHESTPLATE)
				&&TUItems.hasLoreLineNoColor(item, "Industrial Item")&&TUItems.hasName(item, "Exoskeleton", false, false))return true;
		return false;
	}
	/**
	 * Wraps its text at 60 characters rather than the 45 used elsewhere.
	 */
	public static ItemStack getCliffExplosive()
	{
		ArrayList<String> barrelLore = TUItems.basicLore(ChatColor.GOLD+"Industrial Item");
		for(String str : MineUtil.wrapText("This explosive blast is much larger then tnt.", 60))
			barrelLore.add(ChatColor.DARK_GRAY+str);
		return TUItems.createItem(Material.TNT, goldBold()+"Cliff Explosive", barrelLore);
	}
	public static boolean isCliffExplosive(ItemStack item)
	{
		if(TUItems.isValid(item)&&item.getType().equals(Material.TNT)
				&&TUItems.hasLoreLineNoColor(item, "Industrial Item")&&TUItems.hasName(item, "Cliff Explosive", false, false))return true;
		return false;
	}
	/**
	 * Any material may be passed as the base, and the lore lines carry a leading space.
	 * isModularPowerArmor accepts only diamond or netherite chestplates, so stacks built on other
	 * bases are not recognized as power armor.
	 */
	public static ItemStack getModularPowerArmor(Material baseType)
	{
		ArrayList<String> barrelLore = TUItems.basicLore(ChatColor.WHITE+" Industrial Item");
		for(String str : MineUtil.wrapText("Uses modular power chips from the top row of the wearers inventory when powered by a power grid or from a mobile battery.", 45))
			barrelLore.add(ChatColor.GRAY+" "+str);
		return TUItems.createItem(baseType, goldBold()+"Modular Power Armor", barrelLore);
	}
	public static boolean isModularPowerArmor(ItemStack item)
	{
		if(TUItems.isValid(item)&&(item.getType().equals(Material.DIAMOND_CHESTPLATE)||item.getType().equals(Material.NETHERITE_CHESTPLATE))
				&&TUItems.hasLoreLineNoColor(item, "Industrial Item")&&TUItems.hasName(item, "Modular Power Armor", false, false))return true;
		return false;
	}
	/**
	 * Starts from dirt and an empty description, then each chip constant sets its own sherd
	 * material and text; all five constants are covered. The name comes from the constant, so
	 * Mobile_Battery becomes "Mobile Battery", the text getModularChipType looks for.
	 */
	public static ItemStack getModularChip(MChip chip)
	{
		ArrayList<String> barrelLore = TUItems.basicLore(ChatColor.WHITE+" Industrial Item");
		Material type = Material.DIRT;
		String desc = "";
		if(chip.equals(MChip.Personal_Shield_Generator))
		{
			type = Material.SHELTER_POTTERY_SHERD;
			desc = "Allows power armor to deflect any type of damage.";
		}
		if(chip.equals(MChip.Personal_Laser_Turret))
		{
			type = Material.ARCHER_POTTERY_SHERD;
			desc = "Allows power armor to shoot a laser at nearby enemies.";
		}
		if(chip.equals(MChip.Mobile_Battery))
		{
			type = Material.GUSTER_POTTERY_SHERD;
			desc = "Allows power armor to store power so that it works off a power grid. Adds 1k power storage.";
		}
		if(chip.equals(MChip.Mobile_Solar_Panel))
		{
			type = Material.SHEAF_POTTERY_SHERD;
			desc = "Allows power armor to generate a trickle of power when exposed to sunlight.";
		}
		if(chip.equals(MChip.Integrated_Exoskeleton))
		{
			type = Material.BREWER_POTTERY_SHERD;
			desc = "Allows power armor to increase the speed of the wearer.";
		}
		for(String str : MineUtil.wrapText(desc, 45))
			barrelLore.add(ChatColor.GRAY+" "+str);
		return TUItems.createItem(type, goldBold()+chip.toString().replace("_", " "), barrelLore);
	}
	/**
	 * First narrows to tagged items whose material name contains "SHERD", then maps the display
	 * name back to a constant. A tagged sherd with any other name, or any other stack, yields
	 * null. The name alone decides the chip, not which sherd material it is.
	 */
	public static MChip getModularChipType(ItemStack item)
	{
		if(TUItems.isValid(item)&&item.getType().toString().contains("SHERD")
				&&TUItems.hasLoreLineNoColor(item, "Industrial Item")){
			if(TUItems.hasName(item, "Personal Shield Generator", false, false))return MChip.Personal_Shield_Generator;
			if(TUItems.hasName(item, "Personal Laser Turret", false, false))return MChip.Personal_Laser_Turret;
			if(TUItems.hasName(item, "Mobile Battery", false, false))return MChip.Mobile_Battery;
			if(TUItems.hasName(item, "Mobile Solar Panel", false, false))return MChip.Mobile_Solar_Panel;
			if(TUItems.hasName(item, "Integrated Exoskeleton", false, false))return MChip.Integrated_Exoskeleton;
		}
		return null;
	}
}
