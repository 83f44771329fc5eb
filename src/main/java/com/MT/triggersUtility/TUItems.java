/*
 * Static helpers for building, inspecting and editing Bukkit item stacks: lore lines, display
 * names, amounts, model data, durability and player heads, plus fixed material lookups for food,
 * fuel and cooking. The editing helpers read the item meta, change it, and write it back with
 * setItemMeta. Stacks convert to text and back in two formats. One is YAML built from
 * ItemStack.serialize; the other is a ':::'-delimited form, and its reader is the fallback
 * whenever the YAML read fails or yields no item section. The only shared state is a static map
 * that caches stacks parsed from strings when the caller asks for caching.
 */
package com.MT.triggersUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Sound;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class TUItems {

	//======================================================================================//
	//																						//
	//			Handle creating
	// stacks and editing stacks								//
	//																						//
	//======================================================================================//

	public static void addLore(ItemStack item, String loreLine) {
		// Null stacks and AIR are ignored here, so the later meta calls never run for them.
		if (!isValid(item))
			return;
		// Starts from an empty list so an item without lore still gets a one-line lore; otherwise
		// the existing lines are kept and the new one goes at the end.
		ArrayList<String> itemLore = new ArrayList<String>();
		ItemMeta meta = item.getItemMeta();
		if (item.hasItemMeta() && item.getItemMeta().hasLore()) {
			itemLore = (ArrayList<String>) item.getItemMeta().getLore();
		}
		itemLore.add(loreLine);
		meta.setLore(itemLore);
		// The meta object is edited detached from the stack, so without this write-back the new
		// line would not show on the item.
		item.setItemMeta(meta);
	}

	/**
	 * Appends every given line after any existing lore, in the given order, and writes the meta
	 * back. Unlike the single-line overload, it does not check for null or AIR first.
	 */
	public static void addLore(ItemStack item, ArrayList<String> loreLines) {
		ArrayList<String> itemLore = new ArrayList<String>();
		ItemMeta meta = item.getItemMeta();
		if (item.hasItemMeta() && item.getItemMeta().hasLore()) {
			itemLore = (ArrayList<String>) item.getItemMeta().getLore();
		}
		itemLore.addAll(loreLines);
		meta.setLore(itemLore);
		item.setItemMeta(meta);
	}

	/**
	 * Inserts one lore line at a position. An index at or past the end is clamped to the end, so
	 * with two existing lines an index of 5 becomes 2 and the line is appended.
	 */
	public static void addLoreIndex(ItemStack item, String loreLine, int index) {
		ArrayList<String> itemLore = new ArrayList<String>();
		ItemMeta meta = item.getItemMeta();
		if (item.hasItemMeta() && item.getItemMeta().hasLore()) {
			itemLore = (ArrayList<String>) item.getItemMeta().getLore();
		}
		if (itemLore.size() <= index) {
			index = itemLore.size();
		}
		// With no lore yet, the line is simply added, whatever index was asked for.
		if (itemLore.size() > 0) {
			itemLore.add(index, loreLine);
		} else {
			itemLore.add(loreLine);
		}
		meta.setLore(itemLore);
		item.setItemMeta(meta);
	}

	/**
	 * Removes only the first lore line that contains the given text, matched with colour codes
	 * intact. When the item has no lore, an empty lore list is written.
	 */
	public static void removeLore(ItemStack item, String loreLine) {
		ArrayList<String> itemLore = new ArrayList<String>();
		ItemMeta meta = item.getItemMeta();
		if (item.hasItemMeta() && item.getItemMeta().hasLore()) {
			itemLore = (ArrayList<String>) item.getItemMeta().getLore();
			// Looping over a copy lets the line be removed from the real list without disturbing
			// the iteration.
			for (String loreLine2 : new ArrayList<>(itemLore)) {
				if (loreLine2.contains(loreLine)) {
					itemLore.remove(loreLine2);
					break;
				}
			}
		}
		meta.setLore(itemLore);
		item.setItemMeta(meta);
	}

	/**
	 * Same as removeLore, but colour codes are stripped from both sides before the substring test.
	 * For example, a red "Soulbound" line matches the plain text "Soulbound".
	 */
	public static void removeLoreNoColor(ItemStack item, String loreLine) {
		if (item == null) {
			return;
		}
		ArrayList<String> itemLore = new ArrayList<String>();
		ItemMeta meta = item.getItemMeta();
		if (item.hasItemMeta() && item.getItemMeta().hasLore()) {
			itemLore = (ArrayList<String>) item.getItemMeta().getLore();
			for (String loreLine2 : new ArrayList<>(itemLore)) {
				if (ChatColor.stripColor(loreLine2).contains(ChatColor.stripColor(loreLine))) {
					itemLore.remove(loreLine2);
					break;
				}
			}
		}
		meta.setLore(itemLore);
		item.setItemMeta(meta);
	}

	// =======================
	// CHECKS
	// =======================
	public static boolean hasLoreLine(ItemStack item, String stringcheck) {
		// True when any lore line contains the text as a substring, colours included. False for a
		// null item or one without lore.
		if (item != null && item.hasItemMeta() && item.getItemMeta().hasLore()) {
			for (String loreline : item.getItemMeta().getLore()) {
				if (loreline.contains(stringcheck)) {
					return true;
				}
			}
		} else {
			return false;
		}
		return false;
	}

	public static boolean hasLoreLineNoColor(ItemStack item, String stringcheck) {
		// Substring test after stripping colour codes from both the lore line and the search text.
		if (item != null && item.hasItemMeta() && item.getItemMeta().hasLore()) {
			for (String loreline : item.getItemMeta().getLore()) {
				if (ChatColor.stripColor(loreline).contains(ChatColor.stripColor(stringcheck))) {
					return true;
				}
			}
		} else {
			return false;
		}
		return false;
	}

	public static boolean hasLore(ItemStack item) {
		if (item != null && item.hasItemMeta() && item.getItemMeta().hasLore()) {
			return true;
		}
		return false;
	}

	// =======================
	// GETTERS
	// =======================
	public static String getLoreLine(ItemStack item, String stringcheck) {
		// Returns the first lore line containing the text, unchanged. Returns null when nothing
		// matches or the item has no lore.
		if (item != null && item.hasItemMeta() && item.getItemMeta().hasLore()) {
			for (String loreline : item.getItemMeta().getLore()) {
				if (loreline.contains(stringcheck)) {
					return loreline;
				}
			}
		} else {
			return null;
		}
		return null;
	}

	/**
	 * Matches with colours stripped but returns the line as stored, colour codes included, so
	 * callers can reuse it with removeLore.
	 */
	public static String getLoreLineNoColor(ItemStack item, String stringcheck) {
		if (item != null && item.hasItemMeta() && item.getItemMeta().hasLore()) {
			for (String loreline : item.getItemMeta().getLore()) {
				if (ChatColor.stripColor(loreline).contains(ChatColor.stripColor(stringcheck))) {
					return loreline;
				}
			}
		} else {
			return null;
		}
		return null;
	}

	/**
	 * The loop does not stop at the first hit, so the result is the last matching index. For
	 * example, ["a", "ab"] with "a" gives 1; no match gives -1.
	 */
	public static int getListIndex(List<String> listValue, String targetString) {
		int targetIndex = -1;
		for (int i = 0; i < listValue.size(); i++) {
			if (listValue.get(i).contains(targetString)) {
				targetIndex = i;
			}
		}
		return targetIndex;
	}

	/**
	 * Maps a food material to a fixed feed value, tested in order so the first matching branch
	 * decides. Any material not listed gives 0.
	 */
	public static int getFeedAmount(Material material) {
		if (material.equals(Material.CAKE)) {
			return 2;
		} else if (material.equals(Material.COOKIE)) {
			return 2;
		} else if (material.equals(Material.MELON)) {
			return 2;
		} else if (material.equals(Material.MUTTON)) {
			return 2;
		} else if (material.equals(Material.SPIDER_EYE)) {
			return 3;
		} else if (material.equals(Material.RABBIT)) {
			return 3;
		} else if (material.equals(Material.APPLE)) {
			return 4;
		} else if (material.equals(Material.ROTTEN_FLESH)) {
			return 4;
		} else if (material.equals(Material.GOLDEN_APPLE)) {
			return 4;
		} else if (material.equals(Material.BAKED_POTATO)) {
			return 5;
		} else if (material.equals(Material.BREAD)) {
			return 5;
		} else if (material.equals(Material.COOKED_RABBIT)) {
			return 4;
		} else if (material.equals(Material.COOKED_CHICKEN)) {
			return 6;
		} else if (material.equals(Material.COOKED_MUTTON)) {
			return 6;
		} else if (material.equals(Material.GOLDEN_CARROT)) {
			return 4;
		} else if (material.equals(Material.RABBIT_STEW)) {
			return 6;
		} else if (material.equals(Material.PUMPKIN_PIE)) {
			return 8;
		} else if (material.equals(Material.COOKED_BEEF)) {
			return 8;
		} else if (material.equals(Material.RABBIT_STEW)) {
			return 10;
		}

		return 0;
	}

	/**
	 * Recognises fuel by exact material, plus any material whose enum name contains "PLANK", so
	 * every plank wood type is covered without listing each one.
	 */
	public static boolean isFuelSource(ItemStack item) {
		if (item == null) {
			return false;
		} else if (item.getType().equals(Material.DRIED_KELP_BLOCK)) {
			return true;
		} else if (item.getType().equals(Material.COAL)) {
			return true;
		} else if (item.getType().equals(Material.COAL_BLOCK)) {
			return true;
		} else if (item.getType().equals(Material.CHARCOAL)) {
			return true;
		} else if (item.getType().equals(Material.STICK)) {
			return true;
		} else if (item.getType().equals(Material.BAMBOO)) {
			return true;
		} else if (item.getType().equals(Material.BAMBOO_BLOCK)) {
			return true;
		} else if (item.getType().equals(Material.LAVA_BUCKET)) {
			return true;
		} else if (item.getType().toString().contains("PLANK")) {
			return true;
		}
		return false;
	}

	/**
	 * An item counts as cookable if either isSmeltable accepts it or isRaw accepts its material.
	 */
	public static boolean isCookable(ItemStack item) {
		if (item == null) {
			return false;
		} else if (isSmeltable(item)) {// smeltable
			return true;
		} else if (isRaw(item.getType())) {// raw
			return true;
		}
		return false;
	}

	public static boolean isSmeltable(ItemStack item) {
		if (item == null) {
			return false;
		} else if (item.getType().equals(Material.IRON_ORE)) {
			return true;
		} else if (item.getType().equals(Material.GOLD_ORE)) {
			return true;
		} else if (item.getType().equals(Material.RAW_IRON)) {
			return true;
		} else if (item.getType().equals(Material.RAW_GOLD)) {
			return true;
		} else if (item.getType().equals(Material.RAW_COPPER)) {
			return true;
		} else if (item.getType().equals(Material.COBBLESTONE)) {
			return true;
		} else if (item.getType().equals(Material.STONE)) {
			return true;
		} else if (item.getType().equals(Material.CLAY_BALL)) {
			return true;
		} else if (item.getType().equals(Material.SAND)) {
			return true;
		} else if (item.getType().equals(Material.BASALT)) {
			return true;
		} else if (item.getType().toString().contains("LOG")) {
			return true;
		}
		return false;
	}

	/**
	 * Takes a Material rather than a stack, so isCookable passes item.getType(). A null material
	 * gives false.
	 */
	public static boolean isRaw(Material material) {
		if (material == null) {
			return false;
		} else if (material.equals(Material.MUTTON)) {
			return true;
		} else if (material.equals(Material.RABBIT)) {
			return true;
		} else if (material.equals(Material.BEEF)) {
			return true;
		} else if (material.equals(Material.CHICKEN)) {
			return true;
		} else if (material.equals(Material.RABBIT)) {
			return true;
		} else if (material.equals(Material.COD)) {
			return true;
		} else if (material.equals(Material.SALMON)) {
			return true;
		} else if (material.equals(Material.POTATO)) {
			return true;
		} else if (material.equals(Material.PORKCHOP)) {
			return true;
		} else if (material.equals(Material.KELP)) {
			return true;
		}
		return false;
	}

	/**
	 * Two switches choose the comparison. strict picks equals over contains, and colors picks the
	 * raw display names over colour-stripped ones. For example, a stack named "§aMagic Wand"
	 * matches "Wand" only with strict false, and matches "Magic Wand" only with colors false.
	 * Items without a display name never match.
	 */
	public static boolean hasName(ItemStack item, String name, boolean strict, boolean colors) {
		if (item != null && item.hasItemMeta() && item.getItemMeta().hasDisplayName()) {
			if (strict) {
				if (colors) {
					if (item.getItemMeta().getDisplayName().equals(name)) {
						return true;
					}
				} else {
					if (ChatColor.stripColor(item.getItemMeta().getDisplayName()).equals(ChatColor.stripColor(name))) {
						return true;
					}
				}
			} else {
				if (colors) {
					if (item.getItemMeta().getDisplayName().contains(name)) {
						return true;
					}
				} else {
					if (ChatColor.stripColor(item.getItemMeta().getDisplayName()).contains(ChatColor.stripColor(name))) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Changes the passed stack in place and returns that same stack, so the call can be chained
	 * inside an expression.
	 */
	public static ItemStack setAmount(ItemStack stack, int amount) {
		stack.setAmount(amount);
		return stack;
	}

	/**
	 * Each basicLore overload returns a new mutable list holding its arguments in order, ready for
	 * createItem or addLore.
	 */
	public static ArrayList<String> basicLore(String lore) {
		ArrayList<String> lores = new ArrayList<>();
		lores.add(lore);
		return lores;
	}

	public static ArrayList<String> basicLore(String lore, String lore2) {
		ArrayList<String> lores = new ArrayList<>();
		lores.add(lore);
		lores.add(lore2);
		return lores;
	}

	public static ArrayList<String> basicLore(String lore, String lore2, String lore3) {
		ArrayList<String> lores = new ArrayList<>();
		lores.add(lore);
		lores.add(lore2);
		lores.add(lore3);
		return lores;
	}

	public static ArrayList<String> basicLore(String lore, String lore2, String lore3, String lore4) {
		ArrayList<String> lores = new ArrayList<>();
		lores.add(lore);
		lores.add(lore2);
		lores.add(lore3);
		lores.add(lore4);
		return lores;
	}

	public static ArrayList<String> basicLore(String lore, String lore2, String lore3, String lore4, String lore5) {
		ArrayList<String> lores = new ArrayList<>();
		lores.add(lore);
		lores.add(lore2);
		lores.add(lore3);
		lores.add(lore4);
		lores.add(lore5);
		return lores;
	}

	/**
	 * Sets the custom model data on the stack in place and returns the stack for chaining.
	 */
	public static ItemStack setModelData(ItemStack stack, int data) {
		ItemMeta meta = stack.getItemMeta();
		meta.setCustomModelData(data);
		stack.setItemMeta(meta);
		return stack;
	}

	public static ItemStack createItem(Material itemMaterial, String itemName) {
		return createItem(itemMaterial, itemName, null);
	}

	/**
	 * AIR is left without meta because Bukkit gives no ItemMeta for AIR. A null name or lore
	 * leaves that property unset rather than blank.
	 */
	public static ItemStack createItem(Material itemMaterial, String itemName, List<String> itemLore) {
		ItemStack generatedItem = new ItemStack(itemMaterial);
		if (itemMaterial != Material.AIR) {
			ItemMeta meta = generatedItem.getItemMeta();
			if (itemName != null)
				meta.setDisplayName(itemName);
			if (itemLore != null)
				meta.setLore(itemLore);
			generatedItem.setItemMeta(meta);
		}
		return generatedItem;
	}

	/**
	 * Builds the item through the three-argument overload, then sets the stack size.
	 */
	public static ItemStack createItem(Material itemMaterial, String itemName, List<String> itemLore, int amount) {
		ItemStack generatedItem = createItem(itemMaterial, itemName, itemLore);
		generatedItem.setAmount(amount);
		return generatedItem;
	}

	/**
	 * The uuid must be a standard textual UUID; UUID.fromString throws IllegalArgumentException
	 * for anything else. The skull owner comes from Bukkit's offline-player lookup.
	 */
	public static ItemStack getHead(String uuid, String name) {
		ItemStack item = new ItemStack(Material.PLAYER_HEAD);
		SkullMeta skull = (SkullMeta) item.getItemMeta();
		skull.setDisplayName(name);
		skull.setOwningPlayer(Bukkit.getOfflinePlayer(UUID.fromString(uuid)));
		item.setItemMeta(skull);
		return item;
	}

	/**
	 * Stores the stack's serialize map under the key "item" and returns the YAML text, which
	 * createStackFromString reads back.
	 */
	public static String createStackString(ItemStack stack) {
		YamlConfiguration cnfItem = new YamlConfiguration();
		cnfItem.set("item", stack.serialize());
		return cnfItem.saveToString();
	}

	public static ItemStack createStackFromString(String stackString) {
		return createStackFromString(stackString, false);
	}

	/**
	 * Keyed by the exact serialized string and holding the parsed stack object itself, so a caller
	 * that changes a cached result also changes what later cache hits return. Entries are only
	 * ever added, never removed.
	 */
	private static HashMap<String, ItemStack> cachedStackStrings = new HashMap<>();

	/**
	 * Reads a stack from text. A cache hit returns at once. Otherwise the text is parsed as YAML,
	 * and the "item" section is deserialized when it is present.
	 */
	public static ItemStack createStackFromString(String stackString, boolean useCache) {
		if (useCache && cachedStackStrings.containsKey(stackString)) {
			return cachedStackStrings.get(stackString);
		}
		YamlConfiguration cnfItem = new YamlConfiguration();
		try {
			cnfItem.loadFromString(stackString);
		} catch (InvalidConfigurationException e) {
			// Text that is not valid YAML is retried as the ':::' format. AIR is returned only if
			// that also yields null.
			ItemStack oldStack = createStackFromStringOLD(stackString);
			if (oldStack != null) {
				if (useCache) {
					cachedStackStrings.put(stackString, oldStack);
				}
				return oldStack;
			}
			return new ItemStack(Material.AIR);
		}
		if (cnfItem.getConfigurationSection("item") != null) {
			ItemStack stack = ItemStack.deserialize(cnfItem.getConfigurationSection("item").getValues(true));
			if (useCache) {
				cachedStackStrings.put(stackString, stack);
			}
			return stack;
		}
		// Valid YAML without an "item" section also falls back to the ':::' reader. Here a null
		// result is passed on unchanged rather than replaced with AIR.
		ItemStack oldStack = createStackFromStringOLD(stackString);
		if (oldStack != null) {
			if (useCache) {
				cachedStackStrings.put(stackString, oldStack);
			}
			return oldStack;
		}
		return null;
	}

	/**
	 * Writes the stack as ':::KEY:::value' segments in a fixed order: type, lore, name, model,
	 * enchantments, damage, potion data, and amount last. For example, two STONE with lore "a" and
	 * "b" give ":::TYPE:::STONE:::LORE:::%%a%%b:::AMOUNT:::2". A null stack gives null.
	 */
	public static String createStackStringOLD(ItemStack stack) {
		if (stack != null) {
			String str = ":::TYPE:::" + stack.getType().toString();
			// A stack without meta is written as type and amount only.
			if (stack.getItemMeta() == null) {
				return str + ":::AMOUNT:::" + stack.getAmount();
			}
			if (stack.getItemMeta().hasLore()) {
				if (stack.getItemMeta().getLore().size() > 0) {
					str += ":::LORE:::";
					for (String lore : stack.getItemMeta().getLore()) {
						str += "%%" + lore;
					}
				}
			}
			// Player heads store their item name here, while every other material stores its
			// display name.
			if (stack.getType().equals(Material.PLAYER_HEAD)) {
				if (stack.getItemMeta().hasItemName()) {
					str += ":::NAME:::" + stack.getItemMeta().getItemName();
				}
			} else {
				if (stack.getItemMeta().hasDisplayName()) {
					str += ":::NAME:::" + stack.getItemMeta().getDisplayName();
				}
			}
			if (stack.getItemMeta().hasCustomModelData()) {
				str += ":::MODEL:::" + stack.getItemMeta().getCustomModelData();
			}
			Map<Enchantment, Integer> enchs = stack.getItemMeta().getEnchants();
			if (enchs.keySet().size() > 0) {
				str += ":::ENCHANTS:::";
				for (Enchantment enchant : enchs.keySet()) {
					// Each enchantment is written as "%%", then the key without its namespace,
					// then ":" and the level, for example "%%sharpness:5".
					str += "%%" + enchant.getKey().getKey() + ":" + enchs.get(enchant);
				}
			}
			if (stack.getItemMeta() instanceof Damageable) {
				// Damage is written only for materials that have durability, so the reader's
				// damage cast is not reached for others.
				if (stack.getType().getMaxDurability() > 0) {
					Damageable dmg = (Damageable) stack.getItemMeta();
					str += ":::DAMAGE:::" + dmg.getDamage();
				}
			}
			if (stack.getItemMeta() instanceof PotionMeta) {
				PotionMeta pot = (PotionMeta) stack.getItemMeta();
				// The colour is only written when one is set; getColor returns null otherwise.
				if (pot.getColor() != null) {
					str += ":::POTIONCOLOR:::" + pot.getColor().getRed() + "-" + pot.getColor().getGreen() + "-" + pot.getColor().getBlue();
				}
				String flag = "";
				for (ItemFlag fl : pot.getItemFlags()) {
					// Each flag is followed by "-", leaving a trailing separator that the reader
					// skips as an empty piece.
					flag += fl + "-";
				}
				str += ":::POTIONFLAGS:::" + flag;
				String effects = "";
				for (PotionEffect pe : pot.getCustomEffects()) {
					// Each custom effect starts with "##", and its six fields (type, duration,
					// amplifier, ambient, particles, icon) are joined by "%%". The reader depends
					// on this exact field order.
					effects += "##" + pe.getType().toString() + "%%" + pe.getDuration() + "%%" + pe.getAmplifier() + "%%" + pe.isAmbient() + "%%" + pe.hasParticles() + "%%" + pe.hasIcon();
				}
				str += ":::POTIONEFFECTS:::" + effects;
			}

			str += ":::AMOUNT:::" + stack.getAmount();
			return str;
		}
		return null;
	}

	/**
	 * Parses the ':::' format by splitting on ":::" and treating each known key as a label for the
	 * piece after it. The leading empty piece and the value pieces match no key and are passed
	 * over. Missing keys keep their defaults: amount 1, and -1 for damage and model data, meaning
	 * absent.
	 */
	public static ItemStack createStackFromStringOLD(String stackString) {
		Map<Enchantment, Integer> enchs = new HashMap<Enchantment, Integer>();
		ArrayList<ItemFlag> flags = new ArrayList<>();
		ArrayList<PotionEffect> potionEffects = new ArrayList<>();
		Material mat = null;
		String name = null;
		int amount = 1;
		int damage = -1;
		int modelData = -1;
		ArrayList<String> lore = new ArrayList<>();
		Color potionColor = null;
		String[] pieces = stackString.split(":::");
		for (int i = 0; i < pieces.length; i++) {
			String currentPiece = pieces[i];

			if (currentPiece.equals("TYPE")) {
				mat = Material.valueOf(pieces[i + 1]);
			}

			if (currentPiece.equals("NAME")) {
				name = pieces[i + 1];
			}

			if (currentPiece.equals("AMOUNT")) {
				amount = Integer.valueOf(pieces[i + 1]);
			}

			if (currentPiece.equals("DAMAGE")) {
				damage = Integer.valueOf(pieces[i + 1]);
			}

			if (currentPiece.equals("LORE")) {
				boolean skipped = false;
				// Splitting "%%a%%b" on "%%" gives ["", "a", "b"]. The skipped flag drops the
				// empty first piece so that only real lines are kept.
				for (String loreLine : pieces[i + 1].split("%%")) {
					if (skipped) {
						lore.add(loreLine);
					} else {
						skipped = true;
					}
				}
			}

			if (currentPiece.equals("ENCHANTS")) {
				boolean skipped = false;
				for (String loreLine : pieces[i + 1].split("%%")) {
					if (skipped) {
						String key = loreLine.split(":")[0];
						int level = Integer.valueOf(loreLine.split(":")[1]);
						// The stored key has no namespace, and NamespacedKey.fromString treats a
						// bare key as being in the minecraft namespace.
						enchs.put(Enchantment.getByKey(NamespacedKey.fromString(key)), level);
					} else {
						skipped = true;
					}
				}
			}

			if (currentPiece.equals("POTIONCOLOR")) {
				String[] rgb = pieces[i + 1].split("-");
				int red = Integer.parseInt(rgb[0]);
				int green = Integer.parseInt(rgb[1]);
				int blue = Integer.parseInt(rgb[2]);
				potionColor = Color.fromRGB(red, green, blue);
			}

			if (currentPiece.equals("POTIONFLAGS")) {
				for (String strFlag : pieces[i + 1].split("-")) {
					if (strFlag.length() > 0) {
						flags.add(ItemFlag.valueOf(strFlag));
					}
				}
			}

			if (currentPiece.equals("POTIONEFFECTS")) {
				for (String strEffect : pieces[i + 1].split("##")) {
					if (strEffect.length() > 0) {
						String[] pePieces = strEffect.split("%%");
						// Takes the text after "t:" in the stored type string, strips "]", and
						// looks up the effect type by that name.
						String peName = pePieces[0].split("t:")[1].replace("]", "");
						PotionEffectType type = PotionEffectType.getByName(peName);
						int duration = Integer.valueOf(pePieces[1]);
						int amp = Integer.valueOf(pePieces[2]);
						boolean amb = Boolean.valueOf(pePieces[3]);
						boolean particles = Boolean.valueOf(pePieces[4]);
						boolean icon = Boolean.valueOf(pePieces[5]);
						potionEffects.add(new PotionEffect(type, duration, amp, amb, particles, icon));
					}
				}
			}

			if (currentPiece.equals("MODEL")) {
				modelData = Integer.valueOf(pieces[i + 1]);
			}
		}

		// A string with no TYPE segment produces an AIR stack.
		if (mat == null) {
			mat = Material.AIR;
		}
		ItemStack stack = createItem(mat, name, lore);
		stack.setAmount(amount);

		for (Enchantment ench : enchs.keySet()) {
			stack.addEnchantment(ench, enchs.get(ench));
		}

		if (damage != -1) {
			Damageable dmg = (Damageable) stack.getItemMeta();
			dmg.setDamage(damage);
			stack.setItemMeta(dmg);
		}

		// Custom effects are attached only inside the colour branch, so they are applied only when
		// a colour was read.
		if (potionColor != null) {
			PotionMeta pot = (PotionMeta) stack.getItemMeta();
			pot.setColor(potionColor);
			for (PotionEffect pe : potionEffects) {
				pot.addCustomEffect(pe, true);
			}
			stack.setItemMeta(pot);
		}

		// Flags are added through PotionMeta, as createStackStringOLD writes them only for
		// potions.
		if (flags.size() > 0) {
			PotionMeta pot = (PotionMeta) stack.getItemMeta();
			for (ItemFlag iFlag : flags) {
				pot.addItemFlags(iFlag);
			}
			stack.setItemMeta(pot);
		}

		if (modelData != -1) {
			ItemMeta im = stack.getItemMeta();
			im.setCustomModelData(modelData);
			stack.setItemMeta(im);
		}
		return stack;
	}

	/**
	 * Valid means non-null and not AIR. Other air materials and zero amounts are not checked.
	 */
	public static boolean isValid(ItemStack stack) {
		if (stack == null || stack.getType().equals(Material.AIR)) {
			return false;
		}
		return true;
	}

	/**
	 * Adds the damage to the stack's durability. Once the total reaches the material's maximum,
	 * one item is taken from the stack and a break sound plays at the player. For example, with a
	 * maximum of 250, damage 249 plus 1 reaches 250 and the item breaks. Below the maximum, the
	 * new damage is written back.
	 */
	public static void damageItem(ItemStack stack, Player player, int damage) {
		Damageable dmg = (Damageable) stack.getItemMeta();
		dmg.setDamage(dmg.getDamage() + damage);
		if (dmg.getDamage() >= stack.getType().getMaxDurability()) {
			stack.setAmount(stack.getAmount() - 1);
			player.getWorld().playSound(player.getLocation(), Sound.ENTITY_ITEM_BREAK, 1, 1);
		} else {
			stack.setItemMeta(dmg);
		}
	}

	public static void setName(ItemStack stack, String name) {
		ItemMeta im = stack.getItemMeta();
		im.setDisplayName(name);
		stack.setItemMeta(im);
	}

	/**
	 * The display name without colour codes, else the material name; "" for a null stack.
	 */
	public static String getStrippedItemName(ItemStack stack) {
		if (stack == null) {
			return "";
		}
		if (TUMaths.hasName(stack)) {
			return ChatColor.stripColor(stack.getItemMeta().getDisplayName());
		}
		// With no name, the material's enum name is returned, for example "DIAMOND_SWORD".
		return stack.getType().toString();
	}
}
