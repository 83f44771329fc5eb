/*
 * Builds the suggestion list for /mt from the sender's kind (player or console), operator status,
 * the first argument and how many arguments there are. It then keeps the options whose start
 * matches the last argument, ignoring case, and drops repeats while keeping their order. For give,
 * the second argument completes online player names and each later argument completes one word of
 * a multi-word item or techcard name.
 */
package com.MT.xxxtrigger50xxx;

import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.Guide.ItemMenu;
import com.MT.xxxtrigger50xxx.Technology.TechTree;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Suggests the /mt sub-commands and their arguments as MineCommand reads them. Operators also
 * get the op-only ones; the console only gets give.
 */
public class CommandTabCompleter implements TabCompleter {

	/**
	 * Offered as the first argument to every player; OP_WORDS are added after them only for
	 * operators.
	 */
	private static final List<String> PLAYER_WORDS = Arrays.asList("menu", "items", "research", "guide", "recipes", "sharing", "map", "commands", "device");
	private static final List<String> OP_WORDS = Arrays.asList("give", "bedrock", "set", "tables", "oilbarrel", "removepoll", "removeallpoll", "killnests", "next", "nest", "debug", "config", "reload", "unlock", "default", "reset", "wipe", "remove", "create", "copy");

	@Override
	public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
		ArrayList<String> options = new ArrayList<String>();
		// With no arguments there is no last word to match, and reading args[args.length - 1]
		// below would index -1.
		if (args.length == 0) {
			return options;
		}
		boolean isPlayer = sender instanceof Player;
		boolean isOp = sender.isOp();

		if (args.length == 1) {
			if (isPlayer) {
				options.addAll(PLAYER_WORDS);
				if (isOp) {
					options.addAll(OP_WORDS);
				}
			} else if (isOp) {
				options.add("give");
			}
		} else if (isOp && args[0].equals("give")) {
			if (args.length == 2) {
				for (Player online : Bukkit.getOnlinePlayers()) {
					options.add(online.getName());
				}
			} else {
				// Names have spaces, so each argument completes the next word of a matching
				// name.
				options.addAll(nextWords(getGiveNames(), args, 2));
			}
		} else if (isPlayer && args.length == 2) {
			if (args[0].equals("device")) {
				options.add("count");
			}
			if (isOp) {
				switch (args[0]) {
					case "reload":
						options.add("config");
						break;
					case "unlock":
						// A space would end the argument, so each tech is offered as one
						// hyphenated word.
						for (String tech : TechTree.getAllTechs()) {
							options.add(tech.replace(" ", "-"));
						}
						break;
					case "default":
						options.add("recipes");
						options.add("tables");
						break;
					case "reset":
					case "wipe":
						options.add("recipes");
						break;
					case "remove":
						options.add("rz");
						break;
					case "create":
						options.add("rz");
						options.add("craftl");
						break;
					case "copy":
						options.add("recipe");
						break;
				}
			}
		} else if (isPlayer && isOp && args.length == 3) {
			if (args[0].equals("create") && args[1].equals("rz")) {
				// These two come before the material names, so they lead the list.
				options.add("hand");
				options.add("OIL");
				for (Material mat : Material.values()) {
					options.add(mat.toString());
				}
			}
			if (args[0].equals("create") && args[1].equals("craftl")) {
				for (Device.LiquidType liquid : Device.LiquidType.values()) {
					options.add(liquid.toString());
				}
			}
			if (args[0].equals("copy") && args[1].equals("recipe")) {
				options.add("hand");
			}
		} else if (isPlayer && isOp && args.length == 4) {
			if (args[0].equals("copy") && args[1].equals("recipe") && args[2].equals("hand")) {
				options.add("Crafting-Table");
				options.add("Basic-Assembler");
				options.add("Advanced-Assembler");
			}
		}

		// Only the options are lowercased for the comparison; each suggestion keeps its own case.
		// For a non-operator player typing "re", "research" and "recipes" are kept.
		String typed = args[args.length - 1].toLowerCase();
		// A set drops repeats without searching the list, which matters for every material.
		LinkedHashSet<String> matches = new LinkedHashSet<String>();
		for (String option : options) {
			if (option.toLowerCase().startsWith(typed)) {
				matches.add(option);
			}
		}
		return new ArrayList<String>(matches);
	}

	/**
	 * Every plain item name, and "techcard <tech>" for every tech.
	 */
	private static ArrayList<String> getGiveNames() {
		ArrayList<String> names = new ArrayList<String>();
		// Techcards come first, then the colour-stripped display names of named menu items.
		for (String tech : TechTree.getAllTechs()) {
			names.add("techcard " + tech);
		}
		for (ItemStack stack : ItemMenu.getAllItems()) {
			if (stack.getItemMeta() != null && stack.getItemMeta().hasDisplayName()) {
				names.add(ChatColor.stripColor(stack.getItemMeta().getDisplayName()));
			}
		}
		return names;
	}

	/**
	 * The word at the position being typed for each name whose earlier words match the words
	 * already typed from args[first] on.
	 */
	private static ArrayList<String> nextWords(ArrayList<String> names, String[] args, int first) {
		ArrayList<String> words = new ArrayList<String>();
		// With args "give", a player, "techcard" and a partial word, first is 2 and position is 4
		// - 1 - 2 = 1, so the second word of each techcard name is offered.
		int position = args.length - 1 - first;
		for (String name : names) {
			String[] parts = name.split(" ");
			// A name with no word at that position cannot complete it.
			if (parts.length <= position) {
				continue;
			}
			boolean matches = true;
			for (int i = 0; i < position; i++) {
				// Earlier words must match whole, ignoring case; the word being typed is only
				// prefix-filtered afterwards in onTabComplete.
				if (!parts[i].equalsIgnoreCase(args[first + i])) {
					matches = false;
					break;
				}
			}
			if (matches) {
				words.add(parts[position]);
			}
		}
		return words;
	}
}
