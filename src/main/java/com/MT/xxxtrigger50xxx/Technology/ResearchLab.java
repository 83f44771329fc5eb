/*
 * Runs a research lab device that draws science packs from its lower slots to advance the research
 * its owner has selected, shows that state in an info item on the top row, and opens a scrolling
 * menu for choosing research. Each action cycle, action() checks grid power, the placer's
 * PlayerData, the current research and whether one of each required pack is present, then raises
 * this lab's own progress counter. When that counter reaches 100, it takes one of each pack and
 * calls progressTech. updateUI reads the same PlayerData to render progress. A click on the info
 * item opens openResearchSelect, whose clicks change the player's current research, which every
 * lab with the same placer reads.
 */
package com.MT.xxxtrigger50xxx.Technology;

import com.MT.triggersUtility.TUInterface.TUIComponent;
import com.MT.triggersUtility.TUInterface.TUInterfaceScrolling;
import com.MT.triggersUtility.TUInterface.TUInventory;
import com.MT.triggersUtility.TUItems;
import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.Guide.MainMenu;
import com.MT.xxxtrigger50xxx.MineItems;
import com.MT.xxxtrigger50xxx.MineMain;
import com.MT.xxxtrigger50xxx.MineUtil;
import com.MT.xxxtrigger50xxx.PlayerData;

import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Uses science packs to unlock new tech
 *
 */
public class ResearchLab extends Device{

	private static final long serialVersionUID = 7571974070728037028L;

	/**
	 * Sets the device defaults; power, timer and pollution values are passed straight to Device
	 * setters.
	 */
	public ResearchLab(Location loc) {
		super(loc);
		
		//Defaults
		setMaterial("BREWING_STAND");
		deviceName = "Research Lab";
		setActionTimer(3);
		setGridRange(5);
		setUseUI(true);
		setRefreshInv(false);
		setIdlePower(1);
		setActionPower(5);
		setPollutionGen(3);
		
		//Load standard moving restrictions
		standardMoverBehavior = true;
				
		//Slots 9+ hold input and output combined
		ArrayList<Integer> inputs = new ArrayList<Integer>();
		// Slots 9 through 53 inclusive (45 slots, rows two to six of the six-row inventory) form a
		// single list used as clickable, input and output slots, leaving slots 0-8 for UI items.
		for(int i = 9; i <= 53; i++){
			inputs.add(i);
		}
		
		//Setup placeable slots
		setClickableSlots(inputs);
		setOutputSlots(inputs);
		setInputSlots(inputs);
	}

	@Override
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Converts science packs into technology.");
		lore.add("- Inputs and output slots are the top row.");
		return lore;
	}

	@Override
	public void recreateInv() {
		// Six rows gives 54 slots, matching the 0-53 slot indexes used by the constructor and
		// updateUI.
		inv = TUInventory.createInventory(
				ChatColor.GOLD + "" + ChatColor.BOLD + deviceName, 6,
				deviceName);
	}
	
	private static String checkMark = "✔";
	private static String xMark = "❌";
	
	@Override
	public void updateUI() {
		//Fill the top row with panes, prepare it for UI elements
		for (int i = 0; i <= 8; i++) {
			// Slot 4 receives a pane here and is then overwritten by the info item at the end of
			// this method.
			getInventory().setItem(i, MainMenu.createWhitePane());
		}
		
		ArrayList<String> lore = new ArrayList<String>();
		//Get current research
		String research = "None";
		int progress = 0;
		// PlayerData is looked up by the placer's UUID; when it is null, research stays "None" and
		// progress stays 0.
		PlayerData pd = PlayerData.getPlayerData(getPlacerUUIDString());
		if(pd != null) {
			research = pd.getCurrentResearch();
			if(research != null) {
				progress = pd.getTechProgression(pd.getCurrentResearch());
			}
		}
		// A null current research is normalised to "None" so the equals check below cannot throw.
		if(research == null) research = "None";
		
		lore.add(MineUtil.colon(" Action Time", getCurrentTimer() + "s/" + getActionTimer() + "s"));
		if(!research.equals("None")) {
			lore.add(MineUtil.colon(" Researching", research));
			lore.add(MineUtil.colon(" Progress", progress + "%"));
			// Unlike the player-wide progress above, this is the lab's own per-action counter from
			// action().
			lore.add(MineUtil.colon(" Lab Progress", researchProgress + "%"));
			lore.add(" ");
			lore.add(MineItems.whiteBold() + " Requirements");
			String tech = research;
			// research can only differ from "None" when pd was found, so pd is non-null inside
			// this branch.
			for(String req : TechTree.getTechRequirements(tech)) {
				if(pd.hasTech(req)) {
					lore.add(ChatColor.GREEN + "  " + checkMark + " " +req);
				}else {
					lore.add(ChatColor.RED + "  " + xMark + " " +req);
				}
			}
			
			//Show recipe
			ArrayList<ItemStack> sciencePacks = TechTree.getRequirementStacks(tech);
			// The amount of the first pack stack is the count shown for every pack, so the tech
			// must have at least one requirement stack or get(0) throws.
			int basePackPrice = sciencePacks.get(0).getAmount();
			
			// Example: base 10 with 4 consumed gives 6, shown yellow as "x6 (10)"; with 10
			// consumed it reaches 0, turns green and is reset to 10, so it prints "x10" with no
			// bracketed base.
			int packAmountNeeded = basePackPrice - pd.getTechConsumedItems(tech);
			ChatColor packColor = ChatColor.WHITE;
			if(basePackPrice != packAmountNeeded) {
				packColor = ChatColor.YELLOW;
				if(packAmountNeeded == 0) {
					packColor = ChatColor.GREEN;
					packAmountNeeded = basePackPrice;
				}
			}
			
			for(ItemStack stack : sciencePacks) {
				String packLine = packColor + "  - " + ChatColor.stripColor(stack.getItemMeta().getDisplayName() + " x" + packAmountNeeded);
				if(packAmountNeeded != basePackPrice) {
					packLine += " " + ChatColor.GRAY + "(" + basePackPrice + ")";
				}
				lore.add(packLine);
			}
		}
		
		lore.add(" ");
		// A fail reason is listed only when it differs from "None".
		if(!getFailReason().equals("None")) {
			lore.add(ChatColor.RED + "  - " + getFailReason());
		}
		lore.add(ChatColor.WHITE + "  -> Click to select research");
		ItemStack stack = TUItems.createItem(Material.REDSTONE_LAMP,
				ChatColor.WHITE + "" + ChatColor.BOLD + "Device Information", lore);
		stack = TUItems.setModelData(stack, 9523);
		getInventory().setItem(4, stack);
	}

	@Override
	public void onUIClick(InventoryClickEvent event) {
		// Only the info item in slot 4 reacts; passing this lets the selector's return button
		// reopen this lab.
		if(event.getSlot() == 4) {
			openResearchSelect((Player) event.getWhoClicked(), this);
			((Player) event.getWhoClicked()).playSound(((Player) event.getWhoClicked()),
					Sound.UI_BUTTON_CLICK, 1.0f, 1.0f);
		}
	}

	@Override
	public void visualUpdate(boolean nearbyPlayer) {
	}

	@Override
	public void cleanup() {
	}
	
	/**
	 * Goes from 0 up to at least 100 and is reset to 0 on completion, on a research switch, on
	 * missing packs or on a missing owner; lastTech holds the research seen on the previous action
	 * so a switch can be detected.
	 */
	private int researchProgress = 0;
	private String lastTech = null;
	
	@Override
	public void action() {
		//Only act while powered
		if (isPowered()) {
			boolean spawnParticles = false;

			// Check if grid has enough power
			if (getGrid().hasPower(getActionPower())) {
				//Check player tech data
				PlayerData pd = PlayerData.getPlayerData(getPlacerUUIDString());
				if(pd != null) {
					//Check if lab has current research
					if(pd.getCurrentResearch() != null) {
						// On the first action with research set, the current research is adopted
						// so progress is not reset spuriously.
						if(lastTech == null) lastTech = pd.getCurrentResearch();
						
						//Check if tech has switched since last action
						if(!lastTech.equals(pd.getCurrentResearch())) {
							researchProgress = 0; //Reset progress
						}
						lastTech = pd.getCurrentResearch();
						
						//Load required materials
						ArrayList<ItemStack> requiredStacks = new ArrayList<ItemStack>(TechTree.getRequirementStacks(pd.getCurrentResearch()));
						ArrayList<ItemStack> remainingNeeded = new ArrayList<ItemStack>(requiredStacks);
						//Check if lab has enough inputs
						boolean haveRequirements = true;
						// Counts matching items across all input slots; only the presence of at
						// least one of each required stack is checked, not the stack's amount. The
						// first missing item sets the fail reason and stops the check.
						for(ItemStack remaining : new ArrayList<ItemStack>(remainingNeeded)) {
							int amount = 0;
							for(ItemStack input : getInputItems()) {
								if(input.isSimilar(remaining)) {
									amount += input.getAmount();
								}
							}
							//At least one of each required item must be present
							if(amount <= 0) {
								setFailReason("Missing " + ChatColor.stripColor(remaining.getItemMeta().getDisplayName()));
								haveRequirements = false;
								break;
							}
						}
						
						//Check if the lab has all the required items
						if(haveRequirements) {
							//Play sound near player
							if(TUMaths.isPlayerNearby(getLocation(), MineMain.nearDistance)) {
								getLocation().getWorld().playSound(getLocation(), Sound.BLOCK_BREWING_STAND_BREW, 0.5f, 1.0f);
							}
							
							//Start consuming power
							setConsumingPower(true);
							// Power is drawn on every action that has all packs, not only on the
							// one that completes a cycle.
							getGrid().consumePower(this, getActionPower());
							
							//Increase progress
							int base = 17; //17 per action, 6 actions to complete at research level 0
							// Example: research level 0 gives 17 per action, reaching 102 after
							// six actions; level 1 gives 23, reaching 115 after five; level 2
							// gives 29, reaching 116 after four. The overshoot is dropped by the
							// reset below.
							base += pd.researchLevel() * 6;
							researchProgress += base;
							
							//Check if progress is 100%
							if(researchProgress >= 100) {
								//Reset progress
								researchProgress = 0;
								//Consume one of each required item
								for(ItemStack remaining : new ArrayList<ItemStack>(remainingNeeded)) {
									// For each requirement, one item is taken from the first
									// matching slot; the break stops more than one from being
									// removed per requirement.
									for(ItemStack input : getInputItems()) {
										//Find an item similar to remaining requirement
										if(input.isSimilar(remaining)) {
											//Remove and log
											logItem(input, -1);
											input.setAmount(input.getAmount() - 1);
											break;
										}
									}
								}
								//Progress tech
								pd.progressTech();
							}
						}else {
							// Any partial lab progress is lost when a pack runs out.
							researchProgress = 0; //Missing something, progress has ceased
						}
						
					}else {
						setFailReason("No research set");
						spawnParticles = true;
						researchProgress = 0;
					}
				}else {
					setFailReason("Player does not own this device.");
					spawnParticles = true;
					researchProgress = 0;
				}
			} else {
				// Not enough power
				setFailReason("Not enough power");
				spawnParticles = true;
			}
			
			// Show inactivity particles when a player is nearby
			if (spawnParticles) {
				// Particles use the far distance, while the brewing sound above uses the near
				// distance.
				if (TUMaths.isPlayerNearby(getLocation(), MineMain.farDistance)) {
					spawnInactiveParticles();
				}
			}
		}
	}
	
	/**
	 * @param player player selecting research
	 * @param from device that was used to access ui ; nullable
	 */
	public static void openResearchSelect(Player player, Device from) {
		// Records this menu as the player's last menu for guide navigation.
		MainMenu.lastMenu.put(player.getUniqueId(), "Research");
		
		ItemStack pane = MainMenu.createGoldPane();
		
		// pd is used without a null check, so the player must already have PlayerData.
		PlayerData pd = PlayerData.getPlayerData(player.getUniqueId().toString());
		//Prepare techs
		ArrayList<String> techs = new ArrayList<String>(TechTree.getAllTechs());
		ArrayList<String> unlockedTechs = new ArrayList<String>();
		ArrayList<String> unlockableTechs = new ArrayList<String>();
		ArrayList<String> lockedTechs = new ArrayList<String>();
		// Each tech lands in one list: owned techs go to unlocked, techs passing
		// TechTree.hasRequirements go to unlockable, and the rest go to locked.
		for(String tech : techs) {
			if(pd.hasTech(tech)) {
				unlockedTechs.add(tech);
			}else {
				//Check requirements and stacks
				if(TechTree.hasRequirements(player, tech)) {
					unlockableTechs.add(tech);
				}else {
					lockedTechs.add(tech);
				}
			}
		}
		
		//Put current research at very top
		ArrayList<String> lTechs = new ArrayList<String>();
		// Display order is unlocked, then unlockable, then locked, each in TechTree's order.
		lTechs.addAll(unlockedTechs);
		lTechs.addAll(unlockableTechs);
		lTechs.addAll(lockedTechs);
		String currentTech = pd.getCurrentResearch();
		if(currentTech != null) {
			// The current tech is removed from its normal place and inserted at index 0, so it
			// appears once, at the top.
			lTechs.remove(currentTech);
			lTechs.add(0, currentTech);
		}
		//Maps displayed stacks back to their tech
		HashMap<ItemStack, String> stacks = new HashMap<ItemStack, String>();
		
		//Scrolling UI
		class leaderScroller extends TUInterfaceScrolling {

			public leaderScroller(String name, int rows) {
				super(name, rows);
			}

			@Override
			public ItemStack defineScrolling(int i) {
				// i is the scroll index into lTechs; null is returned past the end.
				if (lTechs.size() > i) {
					String tech = lTechs.get(i);
					ArrayList<String> lore = new ArrayList<String>();

					Material mat = Material.BLACK_CONCRETE;
					boolean isActive = false;
					if(currentTech != null) {
						if(currentTech.equals(tech)){
							isActive = true;
						}
					}
					
					//Lock info
					String checkMark = "✔";
					String xMark = "❌";
					boolean unlocked = unlockedTechs.contains(tech);
					// The material starts as black and becomes yellow for unlockable techs, green
					// for unlocked ones and finally white for the active tech, so a later rule
					// wins.
					if(unlockableTechs.contains(tech)) {
						mat = Material.YELLOW_CONCRETE;
						if(!isActive) {
							lore.add(ChatColor.WHITE + " -> Click to start research.");
						}else {
							lore.add(ChatColor.WHITE + " -> Click to stop research.");
						}
						if(pd.getTechProgression(tech) != 0) {
							lore.add(" ");
							lore.add(MineUtil.colon(" Progress", pd.getTechProgression(tech) + "%"));
						}
					}
					if(unlocked) {
						mat = Material.GREEN_CONCRETE;
						lore.add(" " + ChatColor.GREEN + checkMark + " Unlocked");
					}
					if(lockedTechs.contains(tech)) {
						lore.add(" " + ChatColor.RED + xMark + " Locked");
					}
					
					lore.add(" ");
					for(String str : MineUtil.wrapText(TechTree.getTechDesc(tech), 40)) {
						lore.add(ChatColor.GRAY + " " + str);
					}
					
					lore.add(" ");
					lore.add(ChatColor.GOLD + " Requirements");
					for(String req : TechTree.getTechRequirements(tech)) {
						if(pd.hasTech(req)) {
							lore.add(ChatColor.GREEN + "  " + checkMark + " " +req);
						}else {
							lore.add(ChatColor.RED + "  " + xMark + " " +req);
						}
					}
					
					//Show recipe
					ArrayList<ItemStack> sciencePacks = TechTree.getRequirementStacks(tech);
					int basePackPrice = sciencePacks.get(0).getAmount();
					
					int packAmountNeeded = basePackPrice - pd.getTechConsumedItems(tech);
					ChatColor packColor = ChatColor.WHITE;
					// An unlocked tech always shows green at the full base count, whatever the
					// consumed count says.
					if(basePackPrice != packAmountNeeded || unlocked) {
						packColor = ChatColor.YELLOW;
						if(packAmountNeeded == 0 || unlocked) {
							packColor = ChatColor.GREEN;
							packAmountNeeded = basePackPrice;
						}
					}
					
					for(ItemStack stack : sciencePacks) {
						String packLine = packColor + "  - " + ChatColor.stripColor(stack.getItemMeta().getDisplayName() + " x" + packAmountNeeded);
						if(packAmountNeeded != basePackPrice) {
							packLine += " " + ChatColor.GRAY + "(" + basePackPrice + ")";
						}
						lore.add(packLine);
					}
					
					//Show what device/tool is unlocked by this tech
					ArrayList<String> devicesUnlocked = TechTree.getTechDevices(tech);
					if(devicesUnlocked.size() > 0) {
						lore.add(" ");
						lore.add(ChatColor.GOLD + " Unlocks");
						for(String unlockedDevice : devicesUnlocked) {
							lore.add(ChatColor.WHITE + "  - " + unlockedDevice);
						}
					}
					
					if(isActive) {
						mat = Material.WHITE_CONCRETE;
					}
					ItemStack stack = TUItems.createItem(mat, MineItems.goldBold() + tech, lore);
					// Custom model data is chosen from the final material, so the active tech gets
					// the white value.
					if(stack.getType().equals(Material.GREEN_CONCRETE)) {
						stack = TUItems.setModelData(stack, 9512);
					}
					if(stack.getType().equals(Material.YELLOW_CONCRETE)) {
						stack = TUItems.setModelData(stack, 9513);
					}
					if(stack.getType().equals(Material.BLACK_CONCRETE)) {
						stack = TUItems.setModelData(stack, 9514);
					}
					if(stack.getType().equals(Material.WHITE_CONCRETE)) {
						stack = TUItems.setModelData(stack, 9515);
					}
					stacks.put(stack, tech);
					return stack;
				}
				return null;
			}

			@Override
			public void scrollingActionClick(Player player, ItemStack item, InventoryClickEvent event) {
				//Give admin a tech card
				if(player.isOp() && event.isShiftClick()) {
					ItemStack techCard = MineItems.getTechCard(stacks.get(item));
					player.getInventory().addItem(techCard);
					MineUtil.sendMessage(player, "Given tech card");
					return;
				}
				
				boolean open = false;
				
				//Handle unlockable
				if(!(item.getType().equals(Material.BLACK_CONCRETE))
						&& !(item.getType().equals(Material.GREEN_CONCRETE))) {
					pd.setCurrentResearch(stacks.get(item));
					open = true;
				}
				
				//Handle reset research
				if(item.getType().equals(Material.WHITE_CONCRETE)) {
					pd.setCurrentResearch(null);
					open = true;
				}
					
				if(open) {
					//Return to the device, or refresh this menu
					if(from != null) {
						player.openInventory(from.getInventory());
					}else {
						openResearchSelect(player, from);
					}
					player.playSound(player.getLocation(),
							Sound.UI_BUTTON_CLICK, 1.0f, 1.0f);
				}
			}

		}

		// Six rows: slots 0-44 scroll the tech list, and slots 45-53 hold the controls.
		leaderScroller face = new leaderScroller(ChatColor.GOLD + "" + ChatColor.BOLD + "Research Selector", 6);

		//Handle info text
		if(player.isOp()) {
			// Slot 53 holds the help text; operators also see the tech card instructions.
			face.addComponent(MineUtil.createInfoComponent(53, "ADMINS: You can shift click any tech in here to be given a tech card! "
					+ "These cards can be used to unlock tech simply by right clicking the tech card in yout hand! You can always "
					+ "switch research if you want to! Your progress wont be reset on it! White is your active technology, all research labs you've placed "
					+ "will add to the progress here. Yellow means you can research it or switch to it. Black means you still need required tech to research."));
		}else {
			face.addComponent(MineUtil.createInfoComponent(53, "You can always switch research if you want to! Your progress wont be reset on it! "
					+ "White is your active technology, all research labs you've placed "
					+ "will add to the progress here. Yellow means you can research it or switch to it. Black means you still need required tech to research."));
		}
		
		//Fill the bottom bar with panes
		for (int i = 45; i <= 53; i++) {
			// Slots 47, 49, 51 and 53 are left for the left scroll, return, right scroll and info
			// components.
			if (i != 47 && i != 51 && i != 49 && i != 53) {
				TUIComponent comp = new TUIComponent(i, pane);
				face.addComponent(comp);
			}
		}

		// Set reachable slots for scrolling component
		ArrayList<Integer> scrollingSlots = new ArrayList<Integer>();
		for (int j = 0; j <= 44; j++) {
			scrollingSlots.add(j);
		}
		face.setScrollingSlots(scrollingSlots);

		
		class returnButton extends TUIComponent {

			public returnButton(int slot, ItemStack linkStack) {
				super(slot, linkStack);
			}

			@Override
			public void onLeftClick(Player player) {
				// Return to last menu
				player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1.0f, 1.0f);
				// Without a source device, the return button opens the guide menu.
				if(from != null) {
					player.openInventory(from.getInventory());
				}else {
					MainMenu.openGuideMenu(player, null);
				}				
			}

		}

		// Buttons
		returnButton returnButt = new returnButton(49, MainMenu.createReturnArrow());
		TUIComponent leftScroller = MineUtil.createLeftScroll(47);
		TUIComponent rightScroller = MineUtil.createRightScroll(51);

		face.addComponent(returnButt);
		face.addComponent(leftScroller);
		face.addComponent(rightScroller);
		face.setLeftComp(leftScroller);
		face.setRightComp(rightScroller);

		// updateScrolling fills the scrolling slots before the interface is shown.
		face.updateScrolling();
		face.openInterface(player);
	}

}
