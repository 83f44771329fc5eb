/*
 * Builds a chest menu for editing the shared per-category item tables, where each entry is an item
 * serialized to a string. Category buttons store the active category as a "CAT:<name>" tag on the
 * interface. The scrolling slots read that tag to show the matching list. The add button sets a
 * SELECTING tag, and the player's next inventory click saves the clicked item into the active
 * list. Shift-right-clicking a shown entry removes it, and left-clicking one gives the player a
 * copy.
 */
package com.MT.xxxtrigger50xxx.Guide;

import com.MT.triggersUtility.TUInterface.TUIComponent;
import com.MT.triggersUtility.TUInterface.TUInterfaceScrolling;
import com.MT.triggersUtility.TUItems;
import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.MineItems;
import com.MT.xxxtrigger50xxx.MineUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public class TablesMenu {
	public static enum Category{
		SIFTER,
		CRUSHER,
		RESOURCE_ZONE;
	}
	
	/**
	 * Static and shared by every open menu, so one player's edits show for all. Holds the
	 * serialized stack strings for each category, in the order they were added.
	 */
	public static HashMap<Category, ArrayList<String>> tables = new HashMap<Category, ArrayList<String>>();
	
	public static void openTablesMenu(Player player)
	{
		// Six rows give a 54-slot inventory, which covers the highest slot used here, 53.
		TUInterfaceScrolling face = new TUInterfaceScrolling(MineItems.goldBold() + "Minetorio Tables", 6) {
			@Override
			public ItemStack defineScrolling(int scrollingSlot) {
				ArrayList<String> strStacks = this.getCatStacks(currentCategory());
				// Same as scrollingSlot < size: with 3 entries, slots 0 to 2 show items and slot 3
				// onward gets null.
				if(strStacks.size()-1 >= scrollingSlot){
					return TUItems.createStackFromString(strStacks.get(scrollingSlot), false);
				}
				return null;
			}
			@Override
			public void scrollingActionClick(Player player, ItemStack stack, InventoryClickEvent event) {
				// Both checks must hold, so a plain right click does nothing.
				if(event.isRightClick() && event.isShiftClick()){
					player.playSound(player, Sound.ENTITY_GENERIC_BURN, 1, 1);
					// ArrayList.remove(Object) drops only the first matching string, so one click
					// removes one of several identical entries.
					tables.get(currentCategory()).remove(TUItems.createStackString(stack));
					this.updateScrolling();
				}
				// Gives a clone, so the menu item itself stays in place.
				if(event.isLeftClick()){
					player.getInventory().addItem(event.getCurrentItem().clone());
				}
					
			}
			@Override
			public void playerInventoryClick(Player player, ItemStack stack, InventoryClickEvent event) {
				// SELECTING lasts for one inventory click, so each press of the add button saves
				// at most one item.
				if(this.hasTag("SELECTING")){
					this.removeTag("SELECTING");
					tables.get(currentCategory()).add(TUItems.createStackString(event.getCurrentItem()));
					MineUtil.sendMessage(player, "Item has been added to the " + currentCategory() + " table!");
					updateScrolling();
					// Cancelled so the chosen item stays in the player's inventory; only its
					// string form is stored.
					event.setCancelled(true);
				}
			}
			// Checks tags in enum order and returns the first match, falling back to SIFTER when
			// no category tag is set.
			public Category currentCategory(){
				for(Category cat : Category.values()){
					if(this.hasTag("CAT:"+cat.toString())) return cat;
				}
				return Category.SIFTER;
			}
			// Returns a copy, so callers can't change the shared table; a category with no list
			// gives an empty result.
			public ArrayList<String> getCatStacks(Category cat){
				ArrayList<String> stacks = new ArrayList<String>();
				stacks.addAll(tables.getOrDefault(cat, stacks));
				return stacks;
			}
		};
		TUIComponent leftScroll = MineUtil.createLeftScroll(47);
		TUIComponent rightScroll = MineUtil.createRightScroll(51);
		face.addComponent(leftScroll);
		face.addComponent(rightScroll);
		face.setLeftComp(leftScroll);
		face.setRightComp(rightScroll);
		// Fills the second row with white panes but leaves slot 13 free for the info component.
		for(int i = 9; i<18; i++){
			if(i != 13) face.addComponent(GuideMenu.pane(Material.WHITE_STAINED_GLASS_PANE, i));
		}
		face.addComponent(GuideMenu.pane(Material.ORANGE_STAINED_GLASS_PANE, 45));
		face.addComponent(GuideMenu.pane(Material.ORANGE_STAINED_GLASS_PANE, 46));
		face.addComponent(GuideMenu.pane(Material.ORANGE_STAINED_GLASS_PANE, 48));
		face.addComponent(GuideMenu.pane(Material.ORANGE_STAINED_GLASS_PANE, 50));
		face.addComponent(GuideMenu.pane(Material.ORANGE_STAINED_GLASS_PANE, 52));
		face.addComponent(GuideMenu.pane(Material.ORANGE_STAINED_GLASS_PANE, 53));
		face.addComponent(createButton(Category.SIFTER, 3));
		face.addComponent(createButton(Category.CRUSHER, 4));
		face.addComponent(createButton(Category.RESOURCE_ZONE, 5));
		face.addComponent(MineUtil.createReturnArrow());
		face.addComponent(MineUtil.createInfoComponent(13, "This menu allows you to modify tables for things in Minetorio. This "
				+ "could be for devices or even resource zones. Use shift right click at anytime to "
				+ "remove an item from the table. Note that each category has vastly different options, make "
				+ "sure to check the add buton for each category. And use the default entries here as a reference to "
				+ "better understand this section!"));
		// The scrolling area is set before the first refresh so that entries land in the right
		// slots.
		face.setScrollingSlots(getScrollingSlots());
		face.updateScrolling();
		// Must be added before the next call, because a category click rewrites component 18.
		face.addComponent(addButton(18));
		// Simulates a click on the SIFTER button, which sets the starting tag, highlight and
		// add-button text.
		face.getComponent(3).onLeftClick(player);
		face.openInterface(player);
	}
	/**
	 * Yields 26 slots: 19 to 26, 27 to 35 and 36 to 44. Slot 18 is skipped because the add button
	 * sits there.
	 */
	private static ArrayList<Integer> getScrollingSlots(){
		ArrayList<Integer> slots = new ArrayList<Integer>();
		for(int i = 19; i<=26; i++){
			slots.add(i);
		}
		for(int i = 18; i<=26; i++){
			slots.add(i+9);
		}
		for(int i = 18; i<=26; i++){
			slots.add(i+18);
		}
		return slots;
	}
	/**
	 * Material, description and model data are chosen by matching the category; RESOURCE_ZONE
	 * keeps the GRASS_BLOCK default.
	 */
	private static TUIComponent createButton(final Category cat, int slot){
		String desc = ""; Material mat = Material.GRASS_BLOCK;
		if(cat.equals(Category.SIFTER)){ desc = "Recipes for the Sifter device."; mat = Material.SAND; }
		if(cat.equals(Category.CRUSHER)){ desc = "Recipes for the Crusher device."; mat = Material.GRINDSTONE; }
		if(cat.equals(Category.RESOURCE_ZONE)){ desc = "Resources that can be deep drill mined."; }
		ItemStack itemStack = TUItems.createItem(mat, MineItems.goldBold() + cat.toString());
		if(cat.equals(Category.SIFTER)) itemStack = TUItems.setModelData(itemStack, 9561);
		if(cat.equals(Category.CRUSHER)) itemStack = TUItems.setModelData(itemStack, 9562);
		if(cat.equals(Category.RESOURCE_ZONE)) itemStack = TUItems.setModelData(itemStack, 9563);
		ArrayList<String> lore = new ArrayList<String>();
		for(String str : MineUtil.wrapText(desc, 60)){
			lore.add(ChatColor.WHITE + str);
		}
		TUItems.addLore(itemStack, lore);
		TUIComponent button = new TUIComponent(slot, itemStack) {
			@Override
			public void onLeftClick(Player player) {
				// removeTag matches by prefix, so this removes the old category's "CAT:<name>" tag.
				this.getTuface().removeTag("CAT");
				// Setting this tag is what switches the list that the scrolling slots read.
				this.getTuface().addTag("CAT:"+cat.toString());
				// Highlights this button; the other buttons drop their glow in onUpdate once their
				// tag is gone.
				this.setLinkedStack(TUMaths.addGlow(getLinkedStack()));
				this.createItemStack();
				player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1, 1);
				ArrayList<String> addLore = new ArrayList<String>();
				ArrayList<String> addLore2 = new ArrayList<String>();
				String addDesc = "";
				// Each branch explains the key lore options for its category as example lines,
				// which the player copies onto an item before adding it.
				if(cat.equals(Category.SIFTER)){
					addDesc = "Add *key lore* to the item you want to add before adding it here. For example, adding Min: 1, Max: 3, will "
							+ "make the sifted item if chosen have an amount of 1-3. Default is used if nothing is rolled when that material is "
							+ "sifted, if there is no default and nothing is rolled then the sifted item is simply destroyed. Material: SAND, means "
							+ "that if sand is sifted this item will be created or have a chance to be created when the sifter sifts sand. This can be any MATERIAL.";
					addLore2.add(" ");
					addLore2.add(MineItems.whiteBold() + "--OPTIONS--");
					addLore2.add(MineUtil.colon("Min", "1"));
					addLore2.add(MineUtil.colon("Max", "3"));
					addLore2.add(MineUtil.colon("Chance", "15"));
					addLore2.add(MineUtil.colon("Default", "true/false"));
					addLore2.add(MineUtil.colon("Material", "SAND/RED_SAND/DIRT/ETC"));
				}
				if(cat.equals(Category.CRUSHER)){
					addDesc = "Add *key lore* to the item you want to add before adding it here. For example, adding Amount Needed: 8 will "
							+ "make the crushed item need 8 of them to create the item added. Material: GRAVEL, means"
							+ " that if gravel is crushed this item will be created when the crusher crushes gravel. This can be any MATERIAL";
					addLore2.add(" ");
					addLore2.add(MineItems.whiteBold() + "--OPTIONS--");
					addLore2.add(MineUtil.colon("Amount Needed", "1"));
					addLore2.add(MineUtil.colon("Material", "GRAVEL/COBBLESTONE/OAK_LOG"));
				}
				if(cat.equals(Category.RESOURCE_ZONE)){
					addDesc = "Add *key lore* to the item you want to add before adding it here. For example "
							+ "adding Chance: 10, will make this have a 10% chance to show up when a user "
							+ "is using seismic charges to find resource zones. Most options are cumulative here!"
							+ " So having two entries of Y Level Low Bonus, will add both of their chance bonuses if " 
							+ "their y level is lower then the set amount.";
					addLore2.add(" ");
					addLore2.add(MineItems.whiteBold() + "--OPTIONS--");
					addLore2.add(MineUtil.colon("Min", "1"));
					addLore2.add(MineUtil.colon("Max", "100000"));
					addLore2.add(MineUtil.colon("Chance", "15"));
					addLore2.add(MineUtil.colon("General Biome", "FOREST/10"));
					addLore2.add(MineUtil.colon("Temp Low Bonus", "0.25/2"));
					addLore2.add(MineUtil.colon("Temp High Bonus", "1.25/2"));
					addLore2.add(MineUtil.colon("Y Level Low Bonus", "-32/1"));
					addLore2.add(MineUtil.colon("Not Biome General", "OCEAN"));
					addLore2.add(MineUtil.colon("Warmer Then", "0.2"));
					addLore2.add(MineUtil.colon("Colder Then", "0.0"));
					addLore2.add(ChatColor.WHITE + "IS OIL");
				}
				// Wraps the description to 60-character lines and puts the options block after it.
				for(String str : MineUtil.wrapText(addDesc, 60)){
					addLore.add(ChatColor.WHITE + str);
				}
				addLore.addAll(addLore2);
				ItemStack stack = TUItems.createItem(Material.LIME_CONCRETE, MineItems.greenBold() + "ADD TABLE ITEM", addLore);
				// Shows the instructions on the add button at slot 18 by replacing its whole
				// stack, including the generic text from addButton.
				this.getTuface().getComponent(18).setLinkedStack(stack);
				this.getTuface().getComponent(18).createItemStack();
				((TUInterfaceScrolling)this.getTuface()).updateScrolling();
			}
			@Override
			public void onUpdate() {
				// The glow is detected by a KNOCKBACK enchantment; a button with it whose category
				// is no longer active loses all its enchantments.
				if(!this.getTuface().hasTag("CAT:"+cat.toString()) && this.getLinkedStack().getItemMeta().hasEnchant(Enchantment.KNOCKBACK)){
					ItemStack stack = this.getLinkedStack();
					stack.removeEnchantments();
					this.setLinkedStack(stack);
					this.createItemStack();
				}
			}
		};
		return button;
	}
	/**
	 * Pressing it only arms the selection; the item is stored later by playerInventoryClick.
	 */
	private static TUIComponent addButton(int slot){
		String desc = "Click this to add an item to this table! ";
		ItemStack itemStack = TUItems.createItem(Material.LIME_CONCRETE, MineItems.greenBold() + "ADD TABLE ITEM");
		ArrayList<String> lore = new ArrayList<String>();
		for(String str : MineUtil.wrapText(desc, 60)){
			lore.add(ChatColor.DARK_GRAY + str);
		}
		TUItems.addLore(itemStack, lore);
		TUIComponent button = new TUIComponent(slot, itemStack) {
			@Override
			public void onLeftClick(Player player) {
				player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1, 1);
				((TUInterfaceScrolling)this.getTuface()).updateScrolling();
				// The check stops a second press from adding the tag twice; the selection still
				// consumes it on one click.
				if(!this.getTuface().hasTag("SELECTING")) this.getTuface().addTag("SELECTING");
				MineUtil.sendMessage(player, "Select the item from your inventory now!");
			}
		};
		return button;
	}
}
