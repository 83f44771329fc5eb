/*
 * Builds and runs the guide menu, a six-row scrolling inventory whose middle three rows list guide
 * items from one of four categories, picked with buttons in the top row. The item lists are built
 * by populateGuideCategorys into the static catSets map. getCategoryStack dereferences the list it
 * finds there, so that population must run before any menu is drawn. The chosen category lives as
 * a "CAT:" tag on the interface, which defineScrolling reads to fill each slot. Two per-player
 * static maps remember the last category and the last example factory across reopenings. Clicking
 * a guide toggles its checked-off state in PlayerData, while clicking an example opens it through
 * ExampleFactorys.
 */
package com.MT.xxxtrigger50xxx.Guide;

import com.MT.triggersUtility.TUInterface.TUIComponent;
import com.MT.triggersUtility.TUInterface.TUInterface;
import com.MT.triggersUtility.TUInterface.TUInterfaceScrolling;
import com.MT.triggersUtility.TUItems;
import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.MineItems;
import com.MT.xxxtrigger50xxx.MineMain;
import com.MT.xxxtrigger50xxx.MineUtil;
import com.MT.xxxtrigger50xxx.PlayerData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class GuideMenu {
	
	/**
	 * Maps a player's UUID to the full tag string of the category they last picked, such as
	 * "CAT:BOOK". Category button clicks write it, and defineScrolling reads it as the fallback
	 * when a fresh interface has no category tag yet. This class only ever puts entries and never
	 * removes them.
	 */
	public static HashMap<UUID, String> lastGuide = new HashMap<UUID, String>();
	
	/**
	 * Plain, colour-stripped name of the last example factory each player opened from this menu.
	 * scrollingActionClick stores it, and openGuideMenu removes it when called with
	 * openLastExample false.
	 */
	public static HashMap<UUID, String> lastFactory = new HashMap<UUID, String>();
	
	/**
	 * Either jumps straight back into a remembered example factory or builds and opens a new guide
	 * interface. With openLastExample true and a stored factory name, no guide interface is built
	 * at all. With false, the stored name is dropped first, so a later call with true falls
	 * through to the list.
	 */
	public static void openGuideMenu(Player player, boolean openLastExample) {
		
		
		// This is recorded before either branch, so MainMenu sees "Guide" as the last menu even
		// when an example factory is opened instead.
		MainMenu.lastMenu.put(player.getUniqueId(), "Guide");
		
		if (openLastExample) {
			if (lastFactory.containsKey(player.getUniqueId())) {
				ExampleFactorys.openExampleFactory(player, lastFactory.get(player.getUniqueId()));
				return;
			}
		} else {
			lastFactory.remove(player.getUniqueId());
		}
		
		// A new interface is built on every open; none is cached between calls, so its category
		// tag always starts empty.
		TUInterfaceScrolling face = getScrollingFace(player);
		
		face.openInterface(player);
		
	}
	
	
	
	/**
	 * Assembles one player's guide interface: scroll arrows, glass panes, the return arrow, four
	 * category buttons, the info item and 27 scrolling slots. The PlayerData is looked up once and
	 * captured by the anonymous subclass, so every checked-off read and toggle inside it applies
	 * to this player.
	 */
	private static TUInterfaceScrolling getScrollingFace(Player player) {
		
		PlayerData pd = PlayerData.getPlayerData(player.getUniqueId().toString());
		
		
		TUInterfaceScrolling face = new TUInterfaceScrolling(MineItems.goldBold() + "Minetorio Guide", 6) {

			// Called for each scrolling slot index. A null tag means no category has been set on
			// this interface yet. In that case the remembered category, or "CAT:PAPER" for a
			// first-time player, is added as the tag, so later calls skip this block. The matching
			// button at slot 1, 3, 5 or 7 gets its glow, and all four buttons are rebuilt.
			@Override
			public ItemStack defineScrolling(int scrollingSlot) {
				
				// Gather tag state
				
				String tag = getTag("CAT:");
				
				if (tag == null) {
					if (lastGuide.containsKey(player.getUniqueId())) {
						tag = lastGuide.get(player.getUniqueId());
					} else {
						tag = "CAT:PAPER";
					}
					
					// Add the fallback tag
					addTag(tag);
					
					// Add glows
					if (hasTag("CAT:PAPER")) {
						TUMaths.addGlow(getComponent(1).getLinkedStack());
					}
					getComponent(1).createItemStack();
					
					if (hasTag("CAT:BOOK")) {
						TUMaths.addGlow(getComponent(3).getLinkedStack());
					}
					getComponent(3).createItemStack();
					
					if (hasTag("CAT:KNOWLEDGE_BOOK")) {
						TUMaths.addGlow(getComponent(5).getLinkedStack());
					}
					getComponent(5).createItemStack();
					
					if (hasTag("CAT:DROPPER")) {
						TUMaths.addGlow(getComponent(7).getLinkedStack());
					}
					getComponent(7).createItemStack();
					
				} 
				
				// Splitting on the colon strips the prefix, so "CAT:KNOWLEDGE_BOOK" becomes
				// "KNOWLEDGE_BOOK". That is the catSets key and also the material name of its
				// button.
				return getCategoryStack(pd, tag.split(":")[1], scrollingSlot);
				
			}

			// In the "CAT:DROPPER" category a click opens the example whose name matches the
			// clicked item and remembers it for openGuideMenu. In every other category the same
			// stripped name is toggled in the player's checked-off set. updateScrolling then
			// redraws the slots, so the check mark appears or disappears at once.
			@Override
			public void scrollingActionClick(Player player, ItemStack stack, InventoryClickEvent e) {
				// Open Example Factory
				
				if (hasTag("CAT:DROPPER")) {
					String example = ChatColor.stripColor(stack.getItemMeta().getDisplayName());
					ExampleFactorys.openExampleFactory(player, example);
					lastFactory.put(player.getUniqueId(), example);
					
				} else {
				
					// The stripped display name is the only key PlayerData stores. It matches what
					// getCategoryStack tests, because the check-mark stack keeps the guide's
					// display name, so clicking a checked item unchecks it.
					String guideName = ChatColor.stripColor(stack.getItemMeta().getDisplayName());
					
					if (pd.isCheckedOff(guideName)) {
						pd.removeCheckedOff(guideName);
					} else {
						pd.addCheckedOff(guideName);
					}
				}
				
				// Tic off items
				updateScrolling();
				
				
				player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1, 1);
				
				
			}
			
		};
		
		

		// The arrows sit at slots 47 and 51. They are added as components so they are drawn, and
		// registered as left and right controls so they page the scrolling area.
		TUIComponent leftScroll = createLeftScroll();
		TUIComponent rightScroll = createRightScroll();
		
		
		
		face.addComponent(leftScroll);
		face.addComponent(rightScroll);
		
		face.setLeftComp(leftScroll);
		face.setRightComp(rightScroll);
		
		// Set panes
		
		
		for (int i = 9; i < 18; i++) {
			// White panes fill the second row, slots 9 to 17. Slot 13 among them is swapped for
			// the info item further down.
			face.addComponent(pane(Material.WHITE_STAINED_GLASS_PANE, i));
		}
		
		// Orange panes fill the bottom row except slots 47, 49 and 51, which hold the left arrow,
		// the return arrow and the right arrow.
		face.addComponent(pane(Material.ORANGE_STAINED_GLASS_PANE, 45));
		face.addComponent(pane(Material.ORANGE_STAINED_GLASS_PANE, 46));
		face.addComponent(pane(Material.ORANGE_STAINED_GLASS_PANE, 48));
		face.addComponent(pane(Material.ORANGE_STAINED_GLASS_PANE, 50));
		face.addComponent(pane(Material.ORANGE_STAINED_GLASS_PANE, 52));
		face.addComponent(pane(Material.ORANGE_STAINED_GLASS_PANE, 53));
		
		// Return arrow
		
		
		face.addComponent(createReturnArrow());
		
		
		// Catagory buttons
		
		
		face.addComponent(createCategoryButton(Material.PAPER, "Getting Started", 1, " Start here if your new!"));
		// Buttons sit at slots 1, 3, 5 and 7. Each Material doubles as the category key written
		// into the tag, so it must match a name passed to populateGuideCategory and the slot
		// checks in defineScrolling.
		face.addComponent(createCategoryButton(Material.BOOK, "Basic Concepts", 3, " Covers many mechanics in an overhead view."));
		face.addComponent(createCategoryButton(Material.KNOWLEDGE_BOOK, "Advanced Mechanics", 5, " This covers mechanics in more depth."));
		face.addComponent(createCategoryButton(Material.DROPPER, "Factory Examples", 7, " Some example factory setups!"));
		
		// Info comp
		
		face.removeComponent(13);
		
		// The pane placed at slot 13 by the loop above has just been removed, so this info item
		// takes that slot.
		face.addComponent(MineUtil.createInfoComponent(13, "Guides are intended to be read from first to last, but you can always skip around. You can mark the guides as read by clicking them! Click on example factories to see simple setups!"));
		
		
		// Logic
		
		face.setScrollingSlots(getScrollingSlots());
		
		// This first fill runs defineScrolling before the interface is shown, which is where the
		// fallback category and the button glow get applied.
		face.updateScrolling();
		
		return face;
	}
	
	
	/**
	 * Removes the KNOCKBACK enchantment from each component in the top row (slots 0 to 8) and
	 * rebuilds its item. Empty slots are skipped. Category buttons call this before glowing
	 * themselves, so only the clicked button ends up highlighted.
	 */
	private static void deselectAll(TUInterface face) {
		for (int i = 0; i < 9; i++) {
			TUIComponent comp = face.getComponent(i);
			
			if (comp == null) continue;
			
			ItemStack mStack = comp.getLinkedStack();
			
			mStack.removeEnchantment(Enchantment.KNOCKBACK);
			
			comp.setLinkedStack(mStack);
			
			comp.createItemStack();
			
		}
	}
	
	/**
	 * Builds a blank-named pane for a slot. Orange, white and yellow panes each get their own
	 * custom model data, and any other material is left without it.
	 */
	public static TUIComponent pane(Material mat, int slot) {
		
		ItemStack itemStack = TUItems.createItem(mat, " ");
		
		if (mat.equals(Material.ORANGE_STAINED_GLASS_PANE)) itemStack = TUItems.setModelData(itemStack, 9500);
		if (mat.equals(Material.WHITE_STAINED_GLASS_PANE)) itemStack = TUItems.setModelData(itemStack, 9501);
		if (mat.equals(Material.YELLOW_STAINED_GLASS_PANE)) itemStack = TUItems.setModelData(itemStack, 9521);
		
		return new TUIComponent(slot, itemStack);
	}
	
	/**
	 * Fixes the left arrow at slot 47, between the orange panes at 46 and 48.
	 */
	private static TUIComponent createLeftScroll() {
		
		return MineUtil.createLeftScroll(47); 
		
	}
	
	/**
	 * Fixes the right arrow at slot 51, between the orange panes at 50 and 52.
	 */
	private static TUIComponent createRightScroll() {
		
		return MineUtil.createRightScroll(51);
		
	}
	
	/**
	 * The return arrow sits at slot 49, the centre of the bottom row. A left click plays the click
	 * sound and passes the player to MainMenu.openGuideMenu with a null second argument.
	 */
	private static TUIComponent createReturnArrow() {
		ItemStack itemStack = MainMenu.createReturnArrow();
		
		return new TUIComponent(49, itemStack) {
			@Override
			public void onLeftClick(Player player) {
				
				player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1, 1);
				
				MainMenu.openGuideMenu(player, null);
				
				
			}
		};
	}
	
	/**
	 * Builds a top-row category button whose left click acts as a radio button. The description is
	 * wrapped at 45 and each line is coloured white. Custom model data is chosen by exact name
	 * match, so a name outside the four listed gets none. The finished stack is kept in fStack, so
	 * the click can restore the unglowing original before adding the glow.
	 */
	private static TUIComponent createCategoryButton(Material mat, String name, int slot, String desc) {
		
		ItemStack itemStack = TUItems.createItem(mat, MineItems.goldBold() + name);
		
		ArrayList<String> lore = new ArrayList<String>();
		
		for (String str : MineUtil.wrapText(desc, 45)) {
			lore.add(ChatColor.WHITE + str);
		}
		
		TUItems.addLore(itemStack, lore);
		
		if (MineMain.debugMode) {
			TUMaths.dm("Factory Exmaple Button Created");
		}
		
		if (name.equals("Getting Started")) {
			itemStack = TUItems.setModelData(itemStack, 9516);
		}
		
		if (name.equals("Basic Concepts")) {
			itemStack = TUItems.setModelData(itemStack, 9517);
		}
		
		if (name.equals("Advanced Mechanics")) {
			itemStack = TUItems.setModelData(itemStack, 9518);
		}
		
		if (name.equals("Factory Examples")) {
			itemStack = TUItems.setModelData(itemStack, 9519);
		}
		
		// needs to be effectively final
		
		ItemStack fStack = itemStack;
		
		// The Material captured here becomes the new "CAT:" tag and the remembered category.
		return new TUIComponent(slot, itemStack) {
			@Override
			public void onLeftClick(Player player) {
				
				if (MineMain.debugMode) {
					TUMaths.dm("Factory Exmaple Button CLICKED");
				}
				
				player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1, 1);
				
				// treat as radio button
				
				TUInterface face = getTuface();
				
				// The current category tag is removed by the same "CAT:" prefix used to read it,
				// before the new one is added, so defineScrolling finds this category.
				face.removeTag("CAT:");
				face.addTag("CAT:" + mat.toString());
				
				// remember the selected category
				
				lastGuide.put(player.getUniqueId(), "CAT:" + mat.toString());
				
				((TUInterfaceScrolling) face).updateScrolling();
				
				// deselectAll also covers this button's own slot, so the glow must be applied
				// after it. Reversing these steps would leave no button highlighted.
				deselectAll(face);
				setLinkedStack(fStack);
				TUMaths.addGlow(getLinkedStack());
				
				createItemStack();
				
			}
		};
		
	}
	
	/**
	 * Returns the 27 slot numbers of rows three to five in reading order: 18 to 26, then 27 to 35,
	 * then 36 to 44.
	 */
	private static ArrayList<Integer> getScrollingSlots() {
		ArrayList<Integer> slots = new ArrayList<Integer>();
		
		for (int i = 18; i <= 26; i++) {
			slots.add(i);
		}
		for (int i = 18; i <= 26; i++) {
			slots.add(i + 9);
		}
		for (int i = 18; i <= 26; i++) {
			slots.add(i + 18);
		}
		
		return slots;
	}
	
	/**
	 * Returns the guide item at an index in a category's list, or null past its end. For example,
	 * "DROPPER" holds two items, so indexes 0 and 1 give stacks and index 2 gives null. A guide
	 * the player has checked off is shown as the check-mark stack carrying the guide's display
	 * name and lore. Unchecked guides return the stack stored in catSets itself.
	 */
	private static ItemStack getCategoryStack(PlayerData pd, String category, int slot) {
		
		if (catSets.get(category).size() - 1 >= slot) {
			ItemStack catStack = catSets.get(category).get(slot);
			
			
			if (pd.isCheckedOff(ChatColor.stripColor(catStack.getItemMeta().getDisplayName()))) {
				catStack = catStack.clone();
				
				catStack.setType(Material.GREEN_CONCRETE);
				
				
				
				ItemStack newStack = MineUtil.getCheckMarkStack();
				
				ItemMeta im = newStack.getItemMeta();
				// Copying the exact display name keeps the check-mark item clickable as the same
				// guide, since clicks and checks both key on the stripped name.
				im.setDisplayName(catStack.getItemMeta().getDisplayName());
				im.setLore(catStack.getItemMeta().getLore());
				
				newStack.setItemMeta(im);
				
				catStack = newStack;
				
			}
			
			return catStack;
		}
		
		return null;
		
	}
	
	/**
	 * Maps a category key ("PAPER", "BOOK", "KNOWLEDGE_BOOK", "DROPPER") to its guide items in
	 * display order. List position is the index getCategoryStack receives, so reordering entries
	 * reorders the menu.
	 */
	private static HashMap<String, ArrayList<ItemStack>> catSets = new HashMap<String, ArrayList<ItemStack>>();
	
	/**
	 * Builds all four lists the category buttons can select. The keys equal the button Materials'
	 * names.
	 */
	public static void populateGuideCategorys() {
		populateGuideCategory("PAPER");
		populateGuideCategory("BOOK");
		populateGuideCategory("KNOWLEDGE_BOOK");
		populateGuideCategory("DROPPER");
	}
	
	
	/**
	 * Builds a new list for one category and stores it, replacing any earlier list under that key.
	 * Calling it again therefore rebuilds the category, for instance after MineMain.isFree
	 * changes. An unrecognised name stores an empty list, so that category shows nothing rather
	 * than failing.
	 */
	public static void populateGuideCategory(String category) {
		
		ArrayList<ItemStack> stacks = new ArrayList<ItemStack>();
		
		if (category.equals("PAPER")) {
			
			stacks.add(createGuideItemStack(Material.STONE_PICKAXE, "First Steps", "The first thing you should do when getting started is gather resources. Over gathering is a great idea! Gather 1 stack of each at least, iron, copper & smooth stone. Youll need 3 glass and 2 furnaces as well."));
			stacks.add(createGuideItemStack(Material.CRAFTING_TABLE, "Second Step", "Now since you have the required resources to get the bare minamum, craft 2 combustion generators, a basic assembler and a research lab."));
			
			// MineMain.isFree decides which entries exist. With isFree true, this category holds 6
			// guides: First Steps, Second Step, First Automation, the short Power Alternatives,
			// Power Pylons and Wire Tool. With isFree false it holds 16.
			if (!MineMain.isFree) {
				stacks.add(createGuideItemStack(Material.LOOM, "Third Step", "With these devices you can now craft Automation Science at a crafting table and then research some tech in the research lab! The combustion generators will power everything. The basic assembler will be used for some ingredients needed. Make sure to place them close together!"));
			}
			
			if (!MineMain.isFree) {
				stacks.add(createGuideItemStack(Material.BREWING_STAND, "Research", "Science packs are important to progressing your technology. It is unlocked by converting science packs into tech progression. Once you hit 100% progression you unlock that tech. You can only progress research if you have 1 of each required science pack in the research labs!"));
			}
			
			if (!MineMain.isFree) {
				stacks.add(createGuideItemStack(Material.YELLOW_CONCRETE, "Research Tips", "You are going to need alot of resources to tech up, take the time to setup automation, otherwise you will be hand crafting alot and moving alot by hand."));
			}
			
			stacks.add(createGuideItemStack(Material.DROPPER, "First Automation", "You can automate something easily right off the bat! Movers! They just take stone and furnaces. Take the time to setup a small mover factory. Use furnaces to smelt stone once, and then move it using movers to smelt it again. Then use a crafter to create movers automatically! Even if you have to hand feed the setup coal and cobblestone it will save you alot of time!"));
			
			if (!MineMain.isFree) {
				// This entry and the next are exclusive on isFree, so exactly one Power
				// Alternatives appears. Both share a name, so a player's checked mark carries over
				// between them.
				stacks.add(createGuideItemStack(Material.OBSERVER, "Power Alternatives", "You could invest into solar power, you will need very little automation science for it. It would also be wise to research batteries to as solar on it's own suffers from night time and from daily cloud forecast. You can check the forecast anytime by right clicking a solar panel."));
			}
			
			if (MineMain.isFree) {
				stacks.add(createGuideItemStack(Material.OBSERVER, "Power Alternatives", "You could invest into solar powert. Solar on it's own suffers from night time and from daily cloud forecast. You can check the forecast anytime by right clicking a solar panel."));
			}
			
			stacks.add(createGuideItemStack(Material.OBSERVER, "Power Pylons", "Power pylons are critical to expanding your power grid in decent range. They are very cheap to make, they can also give some in depth information about your connected power grid."));
			
			stacks.add(createGuideItemStack(Material.SHEARS, "Wire Tool", "A wiretool is very important, it can show your power grid so you can see how far your power reaches. It also lets you see your power usage at a glance by simply looking at a device."));
			
			if (!MineMain.isFree) {
				
				stacks.add(createGuideItemStack(Material.POTION, "Logistics", "Once you unlock logistics alot of technology will become available for research. A great goal after having mover automation setup is to work on a better power source. Steam power is very important, you will need alot of fuel for this though. You can invest heavily into solar if you want but you will need alot of batteries and good weather for it to work at scale."));
			
				stacks.add(createGuideItemStack(Material.DRIED_KELP_BLOCK, "Fuel Alternatives", "After getting logistics unlocked you gain access to a bit of tech. You could automate a tree farm to produce charcoal for steam power, or you could gather kelp blocks for power too. Steam power is critical for the power usage you will need for any sizeable factory and it really isn't to hard to get too."));
			
				stacks.add(createGuideItemStack(Material.HOPPER, "Steam Power 1", "Steam power uses a few things to work. First you will need a pump, a boiler and 3 steam engines, along with 6 grindstones. You will also need a material like granite, andesite or diorite. These blocks are used as pipes. First you will need a pump setup over some water."));
				
				stacks.add(createGuideItemStack(Material.POLISHED_ANDESITE, "Steam Power 2", "Make sure to place a andesite wall above the pump. Then make a connection of walls all the way to your boiler. You will need a polished andesite block to act as a junction, this allows liquids to enter devices connected to the polished blocks. Make sure to fuel the boiler, now it will convert water into steam!"));
				
				stacks.add(createGuideItemStack(Material.SMOKER, "Steam Power 3", "With the steam you will need to make a pipe connection from the boiler to 3 steam engines. Do it the same way you did for the pump connection! Once steam reaches the steam engines they will begin producing loads of power! You will need to place 2 grindstones on each steam engine so it can vent the steam properly otherwise it's power output is reduced."));
				
				stacks.add(createGuideItemStack(Material.GREEN_CONCRETE, "Major Milestone", "Automated steam power is a major milestone. Your now ready to go for some really big technologies. You will need to make factories to automate Automation Science Packs and Logistic Science Packs to get some of the better techs, as their costs are becoming steep."));
				
				stacks.add(createGuideItemStack(Material.NETHER_WART_BLOCK, "Biters!", "Once you are creating enough pollution you are going to attract the natives! Make sure to build defenses or reduce your pollution! The more pollution you make the more biters will come!"));
				
			}
			
		}
		
		
		
		
		
		
		// ---------------------------------------------- BASIC MECHANICS ---------------------------------------------- 


		if (category.equals("BOOK")) {
			
			// Several guides share the DROPPER icon and differ only by display name. That name is
			// also the stored checked-off key, so names must stay distinct, and renaming a guide
			// loses players' existing checks.
			stacks.add(createGuideItemStack(Material.DROPPER, "Movers", "Movers are super important, they can move items from containers like chests and furances, to belts and other devices. Carpet is used as a belt, having a sheep farm is actually pretty important."));
			stacks.add(createGuideItemStack(Material.DROPPER, "Motorized Movers", "Movers with repeaters above them are motorized, so all of the connected carpet from their front face will move items like a conveyor belt. NEVER have two motorized movers using the same belts. The belt will not work and will behave wildy!"));
			
			stacks.add(createGuideItemStack(Material.DROPPER, "Grabbers", "Movers that have their back face towards a belt, will grab off that belt if it is motorized and has items on the belt. It will grab from whichever side is closer unless both sides of the belt face into the mover. Movers in this setup are called grabbers as they grab from the belt. Grabbers will levers above them will grab from both sides of the belt regardless of which side is closer."));
			
			
			stacks.add(createGuideItemStack(Material.DROPPER, "Inserters", "Movers that have their face towards a belt are called inserters if they are not motorized. The belts will insert their item onto the belt if there isnt a item there already, it can only insert into the side of the belt that is closer, however you can use a lever above this to allow it to insert onto both sides."));
			
			
			stacks.add(createGuideItemStack(Material.REPEATER, "Repeaters", "Motorized movers can have a repeater above them, by default with delay 0 set, the mover will insert items onto both sides of the belt if possible. You can control if it goes to the left or right side only by changing the delay. You can also have it alternate sides by using delay 4."));
			
			stacks.add(createGuideItemStack(Material.GRANITE_SLAB, "Auto Miner", "An auto miner is a powerful device, on it's own though it isn't very useful. You will need to design a system to support its output. Crushing all of its stone down into sand is very useful with sifters for getting some early game iron and gold. Stone alone is needed to make movers for logistic science packs as well."));
			
			
			
			
			stacks.add(createGuideItemStack(Material.ANDESITE_SLAB, "Deep Drills", "Deep drills are a mid game miner, they require alot of tech to get working in harmony. They require lubricant to operate but have the added benefit of extracting mass amounts of a specific raw resource. These are key for massing iron and copper for the very expensive techs."));
		
			
			
			stacks.add(createGuideItemStack(Material.WHITE_WOOL, "BAAA!", "A nice early game factory is a auto carpet crafting factory. You need alot of carpet early game so you can belt around items in your factory. Really you just need an auto shearer powered nearby some sheep, and then move the wool into a crafter that makes carpet, and move the carpet into a chest using another mover and your done. You will need to chuck in some shears hear and there but its well worth it."));
		
			
			
			
			stacks.add(createGuideItemStack(Material.LOOM, "Automation", "This might sound obvious but automation is very important for progressing at a resonable rate. If you are progressing slowly stop trying to bum rush the tech you want, instead see if you can automate some of the things your doing by hand, moving items around, crafting, traveling etc. Sometimes slowing down actually speeds you up."));
			
			stacks.add(createGuideItemStack(Material.SMOOTH_STONE, "Need for Speed", "Smooth stone and concrete speed the player up when walking on it, it isn't huge but in a large factory the small amount it speeds you up saves you alot of time walking. Consider making pathways to speed up your travel time. Concrete is double the speed of smooth stone."));
			
			
			stacks.add(createGuideItemStack(Material.CHEST_MINECART, "Trains!", "Train stations are the holy grail of moving items. These stations allow you to move stacks of items from far away, ideally you want to setup a factory to proccess resources. These resources will come from trains. So instead of building the factory on the resources, bring the resources to your factory. As training in resources is alot easier to setup then building a whole new factory."));
			
			
			stacks.add(createGuideItemStack(Material.PURPUR_SLAB, "Devices Strong Together", "Most devices do 1 simple thing. While on their own they dont do much however with other devices complex factories can be made."));
			
			
			stacks.add(createGuideItemStack(Material.IRON_ORE, "Resource Zones", "Resource zones are created when using a seismic charge in an unscanned chunk. If you find a resource zone it will create a zone where you can gather resources using deep drills. These resource zones can have thousands of raw iron, gold, redstone or even oil. Resource zones have a minamum range between each other and they can run out. Trains are important here."));
		
			stacks.add(createGuideItemStack(Material.IRON_TRAPDOOR, "Industrial Components", "It would be a very wise idea to automate iron gear wheels, iron plates, copper plates and copper cables. You will need alot of them for pretty much any devices that are not early game. Now its easier said then done, but try dividing up your copper and iron instead of just putting all of it into one basic assembler and crafting one thing."));
			
			stacks.add(createGuideItemStack(Material.CHEST, "Automated Storage", "With movers you can easily setup automated storage systems, movers use their inventory as a filter list, so you can restrict items a mover can move by placing inside of it. You can invert it from an allow list to a deny list by right clicking it with a wire tool."));
			
			stacks.add(createGuideItemStack(Material.DROPPER, "Movers Tips", "You can quickly invert a mover by hitting f while looking at it! You can also use a wire tool and right click a mover to change it from a whitelist to a blacklist!"));
			
			
			stacks.add(createGuideItemStack(Material.MAP, "Pollution Map", "You can view the pollution map around you at any time by using /mt map! It will show you all of the pollution levels around you along with if there is biter nests nearby!"));
			
			stacks.add(createGuideItemStack(Material.GREEN_CARPET, "Colored Belts", "Belts will with different colors will never merge. So you can have two belts of different colors next to each other and they will remain as their own belt."));
			
			stacks.add(createGuideItemStack(Material.SHEARS, "Wire Tool Tips", "The wire tool can be used for a few things besides power. You can also use it to sort your own inventory by using the swap button 'f' by default. You can sneak right click a chest to sort its inventory with a wire tool!"));
			
			
			stacks.add(createGuideItemStack(Material.PLAYER_HEAD, "Quick Insert & Take", "You can quickly take output items from devices by left clicking them! If your sneaking you will place 10% (or 1) of the item your holding into a device input slot! This also works for furnaces, blast furnaces and smokers to!"));
		
			
			stacks.add(createGuideItemStack(Material.LOOM, "Recipe Copy & Paste", "You can copy a assemblers recipe by sneaking and clicking your swap key! Then you can paste that recipe to the same device using the swap key while standing."));
			
			stacks.add(createGuideItemStack(Material.BLAZE_ROD, "The Pipe Tool", "You can view a liquid movers liquid flow by using a pipe tool! Left click the device that moves liquid, like a Pump, Barrel Pump, Boiler or Oil Refinery. Then it will continue to show its liquid flow path over the pipes. It will repeat so long as your holding the pipe tool out! Liquid movers can only move liquids over 100 connected pipes, even if the pipe splits into two directions."));
		
		}

		
		
		
		
		
		
		// ---------------------------------------------- ADVANCED MECHANICS ---------------------------------------------- 

		
		
		if (category.equals("KNOWLEDGE_BOOK")) {
			
			
			// Each call appends in order, so this category's guides appear in the scroll area in
			// the order they are added here.
			stacks.add(createGuideItemStack(Material.DIAMOND, "Ratios", "A lot of devices when used together have ratios at which they can work in harmony together. For example a water pump can produce up to 100 water per action which happens in 3 seconds. So it produces 33 water per second. A boiler uses 30 water per action, which is in 1 second. Therefore 1 water pump is needed per boiler. But you may have noticed the 3 left over water, at a small scale this ratio works, but at a larger scale you could reduce the pumps slightly and be more effecient as a result."));
			
			
			stacks.add(createGuideItemStack(Material.LOOM, "Oil Processing", "Oil is quite a procces, but when its completed you get access to insane power. This is great late game power. You will need to use multiple oil refineries to break the oil down into petrol. Heavy oil breaks down into light oil and light oil breaks down into petrol. Petrol can then be used in petroleum engines. Which produces alot of power. Petrol is also used for creating plastic bars. Which are vital for red circuits."));
			
			stacks.add(createGuideItemStack(Material.RAW_IRON, "Resource Zone Chances", "Iron resource zones are found commonly in cold biomes, however you can go into any biome and inside of caves if you use a seismic charge you have a high chance to create a resource zone that normally would be hard to find in that biome. The same applies to copper but copper is commonly found in savannas and plain biomes but it can be found everywhere. Gold can be found in caves underground however it cannot be mined from deep drills unless the deep drill is beneath -32 on the y level. Redstone is similar as it can only be found in caves however you can use surface deep drills to extract redstone. Coal is found most commonly in swamps but can also be found in forests at an okay rate."));
			
			stacks.add(createGuideItemStack(Material.OBSERVER, "Overdriving", "You can overdrive motorized movers to increase their speed by placing a overdriver with its face facing the device. Placing 3 overdrivers on a mover will 4x its speed. You can also overdrive most devices by placing them, for example you can over drive an autominer to allow it to mine up to 4x faster."));
			
			stacks.add(createGuideItemStack(Material.NETHER_WART_BLOCK, "Biter Nests", "Biter nests obsorb pollution and convert it into biters, so if they stop recieving pollution then after sometime they will stop attacking as well since they cannot spawn any new biters. Biters will start to evovle and get stronger over time as they continue to obsorb pollution."));
			
			stacks.add(createGuideItemStack(Material.DROPPER, "Overflow Mover", "This type of mover will only output items if its input is full of items. This only works for things with more then 1 input slot. You make one by placing a comparator above a mover!"));
			
			stacks.add(createGuideItemStack(Material.DROPPER, "Limit Bypass Mover", "This type of mover will bypass its item limits in containers and devices when it has any button placed above it. This allows you to use barrels like chests in minetorio if you want."));
			
			
			
			
			stacks.add(createGuideItemStack(Material.CHEST, "Logistic Robots!", "Logistic robots use 3 things to work, a provider chest, a requester chest and a roboport. Roboports are where you can put your logistic bots. Then any provider chests connected to the same power grid can then be accessed by the robo port. Requester chests are also accessed the same way, but these chest can request a certain amount of an item, which then logi bots in the roboports will go to the nearest provider chest with the requested item, pick it up and then drop it off at the requester chest, and then it will return to its roboport."));
			
		}
		
		
		
		// In this category the click passes the stripped display name to
		// ExampleFactorys.openExampleFactory. "Chest Sorting" and "Auto Smelting" must therefore
		// match names that method accepts.
		if (category.equals("DROPPER")) {
			
			stacks.add(createGuideItemStack(Material.CHEST, "Chest Sorting", "This example shows a simple chest sorting system!"));
			stacks.add(createGuideItemStack(Material.FURNACE, "Auto Smelting", "This example shows a simple  auto smelting system!"));
			
		}
		
		// Stores the list even when empty, so getCategoryStack always finds a list for any
		// category this method was called with.
		catSets.put(category, stacks);
		
		
		
		
	}
	
	/**
	 * Builds one guide item with a gold-bold name and white lore wrapped at 45.
	 * ChatColor.stripColor on the display name recovers the plain name, such as "Movers", which
	 * the click handlers and checked-off lookups rely on.
	 */
	private static ItemStack createGuideItemStack(Material mat, String name, String desc) {
		
		ItemStack stack = TUItems.createItem(mat, MineItems.goldBold() + name);
		
		ArrayList<String> lore = new ArrayList<String>();
		for (String str : MineUtil.wrapText(desc, 45)) {
			lore.add(ChatColor.WHITE + str);
		}
		TUItems.addLore(stack, lore);
		
		
		return stack;
		
	}
	
	
	
	
}
