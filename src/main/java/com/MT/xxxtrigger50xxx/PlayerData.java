/*
 * Holds one player's saved state: unlocked and in-progress research, checked-off guide entries,
 * the players allowed to use this player's factory, a snapshot of auto-crafter permissions, and a
 * battery power value. Each instance registers itself in a static map keyed by the player's UUID
 * string, both in the constructor and in onCreate, so getPlayerData and createPlayerData hand back
 * the same object. Research advances one consumed item per progressTech call until the count
 * reaches the first requirement stack's amount; the tech is then unlocked, saved and announced.
 * openFactorySharing builds a scrolling inventory that reads and edits the shared-user list.
 */
package com.MT.xxxtrigger50xxx;

import com.MT.triggersUtility.ChatInput;
import com.MT.triggersUtility.Saveable;
import com.MT.triggersUtility.TUInterface.TUIComponent;
import com.MT.triggersUtility.TUInterface.TUInterfaceScrolling;
import com.MT.triggersUtility.TUItems;
import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.Guide.MainMenu;
import com.MT.xxxtrigger50xxx.Technology.TechTree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public class PlayerData extends Saveable
{
	private static final long serialVersionUID = -8485406521279459276L;
	
	/**
	 * Registry of loaded instances, keyed by UUID string, which is also the file name given to
	 * Saveable. The first instance registered under a key stays; later ones with the same key are
	 * not stored.
	 */
	private static HashMap<String, PlayerData> allPlayers = new HashMap<String, PlayerData>();
	
	private int batteryPower = 0;
	
	/**
	 * Permission results recorded while the player was online, used to answer permission checks
	 * while they are offline.
	 */
	private HashMap<String, Boolean> autoCraftPermissionsOffline = new HashMap<String, Boolean>();
	
	private HashSet<String> unlockedTechs = new HashSet<String>();
	private HashSet<String> checkedGuides = new HashSet<String>();
	
	/**
	 * UUID strings of players granted access to this factory; shareFactory keeps it free of
	 * duplicates.
	 */
	private ArrayList<String> sharedUsers = new ArrayList<String>();
	
	private String currentResearch = null;
	/**
	 * Items consumed so far for each tech; progressTech removes a tech's entry once it completes.
	 */
	private HashMap<String, Integer> techProgression = new HashMap<String, Integer>();
		
	public PlayerData(String uuid)
	{
		super("Player Data", uuid);
		
		if(!allPlayers.containsKey(uuid)) allPlayers.put(uuid, this);
	} 
	
	@Override
	public void onCreate(boolean isFirstTime)
	{
		// Collections that come back null are replaced with empty ones so the later contains and
		// add calls work.
		if(!allPlayers.containsKey(getFileName())) allPlayers.put(getFileName(), this);
		if(checkedGuides == null) checkedGuides = new HashSet<String>();
		if(sharedUsers == null) sharedUsers = new ArrayList<String>();
	}
	
	public boolean hasAutoCraftPermission(String permission)
	{
		final Player p = this.getPlayer();
		
		if(p != null) //if online
		{
			return p.hasPermission(permission);
		}
		else
		{
			// Offline answers come from the snapshot taken by rebuildOfflineAutoCraftPermissions.
			return autoCraftPermissionsOffline.getOrDefault(permission, true);//unknown permissions default to allowed
		}
	}
	
	public void rebuildOfflineAutoCraftPermissions()
	{
		final Player p = this.getPlayer();
		
		// Only refreshes while the player is online; when offline the previous snapshot is kept as
		// it is.
		if(p != null) //if online
		{
			if(autoCraftPermissionsOffline == null) autoCraftPermissionsOffline = new HashMap<String, Boolean>();
			
			autoCraftPermissionsOffline.clear();
			
			for(final String consideredPerm : new ArrayList<String>(MineMain.autoCrafterPermissions))
			{
				autoCraftPermissionsOffline.put(consideredPerm, p.hasPermission(consideredPerm));
			}
		}
	}
	
	//shared
	public ArrayList<String> getSharedUsers()
	{
		// Returns a copy, so callers cannot change the stored list.
		return new ArrayList<String>(this.sharedUsers);
	}
	
	public void shareFactory(UUID who)
	{
		if(!sharedUsers.contains(who.toString())) sharedUsers.add(who.toString());
	}
	
	public void unShareFactory(UUID who) { unShareFactory(who.toString()); }
	public void unShareFactory(String who) { sharedUsers.remove(who); }
	
	public boolean isShared(UUID who)
	{
		return sharedUsers.contains(who.toString());
	}
	
	//PlayerDatas
	public static HashSet<PlayerData> getAllData()
	{
		return new HashSet<PlayerData>(allPlayers.values());
	}
	
	public static PlayerData getPlayerData(String uuid)
	{
		if(allPlayers.containsKey(uuid)) return allPlayers.get(uuid);
		
		return null;
	}
	
	public static PlayerData createPlayerData(String uuid)
	{
		// Returns the registered instance if there is one; otherwise the constructor registers the
		// new one.
		if(allPlayers.containsKey(uuid)) return allPlayers.get(uuid);
		
		return new PlayerData(uuid);
	}
	
	//technology
	public boolean hasTech(String technology)
	{
		// A null tech, a disabled technology system or a default tech all count as unlocked, so
		// only other techs need an entry in unlockedTechs.
		if(technology == null) return true;
		if(!MineMain.useTechnology) return true;
		if(MineMain.defaultTech.contains(technology)) return true;
		
		return unlockedTechs.contains(technology);
	}
	
	public HashSet<String> getUnlockedTechs() { return new HashSet<String>(this.unlockedTechs); }
	public void unlockTech(String tech)
	{
		if(!unlockedTechs.contains(tech)) unlockedTechs.add(tech);
	}
	
	//checkListManager
	public boolean isCheckedOff(String guideName)
	{
		return checkedGuides.contains(guideName);
	}
	
	public void addCheckedOff(String guideName)
	{
		if(!this.isCheckedOff(guideName)) checkedGuides.add(guideName);
	}
	
	public void removeCheckedOff(String guideName)
	{
		checkedGuides.remove(guideName);
	}
	
	public String getCurrentResearch()
	{
		return currentResearch;
	}
	
	public void setCurrentResearch(String tech)
	{
		currentResearch = tech;
		
		// A progress entry is started at 0 only when the tech has none, so switching back to an
		// earlier research keeps its count.
		if(!techProgression.containsKey(currentResearch))
		{
			techProgression.put(tech, 0);
		}
	}
	
	public int getTechProgression(String tech)
	{
		if(techProgression.containsKey(tech))
		{
			final int needed = TechTree.getRequirementStacks(tech).get(0).getAmount();
			final int progress = techProgression.get(tech);
			
			if(progress != 0)
			{
				// Percentage of consumed items against the first requirement stack's amount; e.g.
				// 3 of 8 gives 37.5 before rounding, and the int cast drops any fraction that is
				// left.
				return (int)TUMaths.roundDouble(progress / (needed * 1.0) * 100.0, 1);
			}
		}
		
		return 0;
	}
	
	public int getTechConsumedItems(String tech)
	{
		// Raw item count, unlike the percentage from getTechProgression.
		return techProgression.getOrDefault(tech, 0);
	}
	
	public void progressTech()
	{
		if(currentResearch != null)
		{
			final int needed = TechTree.getRequirementStacks(currentResearch).get(0).getAmount();
			// One call counts one item; e.g. with 10 needed, the tenth call reaches 10 and
			// completes the research.
			final int progress = techProgression.getOrDefault(currentResearch, 0) + 1;
			
			techProgression.put(currentResearch, progress);
			
			if(progress >= needed)
			{
				techProgression.remove(currentResearch);
				
				unlockedTechs.add(currentResearch);
				
				final Player player = getPlayer();
				
				// Saves at completion only, not on every item.
				this.save();
				
				if(player != null && player.isOnline())
				{
					player.playSound(player, Sound.UI_TOAST_CHALLENGE_COMPLETE, 0.5f, 1.1f);
					player.sendMessage(""+ChatColor.GREEN+"You've finished "+currentResearch+" research!");
				}
				
				// Cleared last because the message above prints the tech's name.
				currentResearch = null;
			}
		}
	}
	
	/**
	 * One level per Research Efficiency tier held, 0 to 3; with technology turned off, hasTech is
	 * true for all three, giving 3.
	 */
	public int researchLevel()
	{
		int level = 0;
		
		if(this.hasTech("Research Efficiency I")) level += 1;
		if(this.hasTech("Research Efficiency II")) level += 1;
		if(this.hasTech("Research Efficiency III")) level += 1;
		
		return level;
	}
	
	public Player getPlayer()
	{
		// The file name is the player's UUID string; null is returned whenever the player is not
		// online, so callers treat null as offline.
		final Player player = Bukkit.getPlayer(UUID.fromString(this.getFileName()));
		
		if(player != null && player.isOnline()) return player;
		
		return null;
	}
	
	public OfflinePlayer getOfflinePlayer()
	{
		return Bukkit.getOfflinePlayer(UUID.fromString(this.getFileName()));
	}
	
	
	public static void openFactorySharing(Player player)
	{
		// Records this menu as the player's last one, then builds a 6-row interface whose top five
		// rows list shared users.
		MainMenu.lastMenu.put(player.getUniqueId(), "Sharing");
		
		final ItemStack pane = MainMenu.createGoldPane();
		final PlayerData pd = getPlayerData(player.getUniqueId().toString());
		
		// Snapshot of the list at open time; the menu is reopened after each removal so it shows
		// current data.
		final ArrayList<String> authorizedUsers = pd.getSharedUsers();
		// Maps each rendered scrolling index to the UUID shown there; filled by defineScrolling
		// and read on click.
		final HashMap<Integer, String> stacks = new HashMap<Integer, String>();
		
		class addButton extends TUIComponent
		{
			public PlayerData pd;
			
			public addButton(int slot, ItemStack linkStack, PlayerData pd)
			{
				super(slot, linkStack);
				
				this.pd = pd;
			}
			
			/**
			 * Closes the inventory and waits for a chat reply naming the player to authorize.
			 */
			public void onLeftClick(Player player)
			{
				player.closeInventory();
				
				MineUtil.sendMessage(player, "Type player name, exact match required! Case sensitive.");
				new ChatInput(""+ChatColor.RED+ChatColor.BOLD+"[ANSWER HERE]", false) {
					@Override
					public void inputAction(String name) {
						Player target = Bukkit.getPlayer(name);
						// Bukkit.getPlayer by name can return a partial match, so the exact name
						// is compared as well; the target must be online.
						if(target == null || !target.getName().equals(name)) {
							MineUtil.sendWarning(player, "Player could not be found.");
							return;
						}
						pd.shareFactory(target.getUniqueId());
						MineUtil.sendMessage(player, name + " is now authorized to use your factory.");
					}
				}.start(player);
			}
		}
		
		class leaderScroller extends TUInterfaceScrolling
		{
			public leaderScroller(String name, int rows)
			{
				super(name, rows);
			}
			
			 public ItemStack defineScrolling(int i)
			 {
				 // Returns a head for index i, or null past the end of the list, and records the
				 // index in stacks.
				 if(authorizedUsers.size() > i)
				 {
					 final String user = authorizedUsers.get(i);
					 final OfflinePlayer oPlayer = Bukkit.getOfflinePlayer(UUID.fromString(user));
					 
					final ItemStack stack = TUItems.getHead(user, MineItems.goldBold()+oPlayer.getName());
					
					TUItems.addLore(stack, MineUtil.colon("Click", "Remove User"));
					
					stacks.put(i, user);
					
					return stack;
				 }
				 else
				 {
					 return null;
				 }
			 }
			
			public void scrollingActionClick(Player player, ItemStack item, InventoryClickEvent event)
			{
				// Looks up the user for the clicked slot, removes them, and reopens the menu so
				// the list and slot map are rebuilt.
				String user = stacks.get(event.getSlot());
				pd.unShareFactory(user);
				
				OfflinePlayer oPlayer = Bukkit.getOfflinePlayer(UUID.fromString(user));
				MineUtil.sendMessage(player, oPlayer.getName()+ " is no longer authorized to use your factory.");
				
				PlayerData.openFactorySharing(player);
			}
		} 
		
		 final leaderScroller face = new leaderScroller(""+ChatColor.GOLD+ChatColor.BOLD+"Factory Sharing", 6);
		 
		 face.addComponent(MineUtil.createInfoComponent(52, "You can add your friends to your factory here "
		 		+ "so that they can modify your factory! Click the button in the bottom left corner to add a player! The player needs to be online for this to work!"));
		
		// Gold panes fill the bottom row 45 to 53 except 46 (add), 48 and 50 (scroll), 49 (return)
		// and 52 (info).
		for(int i=45;i<=53;i++)
		{
			if(i != 46 && i != 48 && i != 50 && i != 49 && i != 52) face.addComponent(new TUIComponent(i, pane));
		}
		
		final ArrayList<Integer> scrollingSlots = new ArrayList<Integer>();
		
		for(int j=0;j<=44;j++)
		{
			scrollingSlots.add(j);
		}
		
		face.setScrollingSlots(scrollingSlots);
		
		addButton addButt = new addButton(46, TUItems.createItem(Material.LIME_CONCRETE, MineItems.greenBold()+"Authorize User"), pd);
		
		class returnButton extends TUIComponent
		{
			public returnButton(int slot, ItemStack linkStack) {
				super(slot, linkStack);
			}
			
			public void onLeftClick(Player player)
			{
				player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1, 1);
				MainMenu.openGuideMenu(player, null);
			}
		}
		
		returnButton returnButt = new returnButton(49, MainMenu.createReturnArrow());
		
		TUIComponent leftScroller = MineUtil.createLeftScroll(48);
		TUIComponent rightScroller = MineUtil.createRightScroll(50);
		
		face.addComponent(addButt);
		face.addComponent(returnButt);
		face.addComponent(leftScroller);
		face.addComponent(rightScroller);
		
		// The scroll buttons are both added as components and registered as left and right
		// controls; updateScrolling renders the first page before opening.
		face.setLeftComp(leftScroller);
		face.setRightComp(rightScroller);
		face.updateScrolling();
		
		face.openInterface(player);
	}
	
	//player pool
	public int getBatteryPower()
	{
		return this.batteryPower;
	}
	
	public void setBatteryPower(int batteryPower)
	{
		// Stored as given, with no range check.
		this.batteryPower = batteryPower;
	}
}
