package com.MT.xxxtrigger50xxx.Technology;

import com.MT.triggersUtility.TUItems;
import com.MT.xxxtrigger50xxx.MineItems;
import com.MT.xxxtrigger50xxx.MineMain;
import com.MT.xxxtrigger50xxx.PlayerData;

import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Static registry of technologies, keyed by tech name and shared by every caller. populateTechTree
 * fills it, and the lookups below only see what has been registered by then.
 */
public class TechTree {
	
	/**
	 * The key set of this map is the set of known techs: getAllTechs lists it and addTechnology
	 * checks it for duplicate names.
	 */
	private static HashMap<String, ArrayList<ItemStack>> techPrice = new HashMap<String, ArrayList<ItemStack>>();//initializes a hashmap for tech prices
	private static HashMap<String, ArrayList<String>> techRequirements = new HashMap<String, ArrayList<String>>();//initializes a hashmap for tech requirements
	private static HashMap<String, String> techDescription = new HashMap<String, String>();//initializes a hashmap for tech descriptions
	/**
	 * Keyed by device name, so each device maps to exactly one tech. If a later registration lists
	 * the same device, it replaces the earlier mapping.
	 */
	private static HashMap<String, String> deviceRequirement = new HashMap<String, String>();//initializes a hashmap mapping devices to the tech they need
	
	
	
	
	
	
	
//	All tech recipes are implemented here
	public static void populateTechTree() {
//		All tech recipes are below and in order
		
		addTechnology("Logistics", getScienceStacks(20,0,0,0,0,0,0), createRequirementList(null,null,null), "Unlocks access to vital technology!");//add a tech for other teches
		
		addTechnology("Basic Power Storage", getScienceStacks(5,0,0,0,0,0,0), createRequirementList(null,null,null), "Unlocks the ability to store power!", TUItems.basicLore("Battery"));//for battery
		addTechnology("Basic Power Management", getScienceStacks(5,0,0,0,0,0,0), createRequirementList("Basic Power Storage",null,null), "Unlocks the battery monitor for toggling on and off devices, also unlocks the power meter!", TUItems.basicLore("Battery Monitor", "Power Meter"));//for battery monitor and power meter
		
		addTechnology("Solar Harvesting", getScienceStacks(10,0,0,0,0,0,0), createRequirementList(null,null,null), "Unlocks ways to harness power from the sun and indirectly from the sun.", TUItems.basicLore("Solar Panel", "Moonlight Panel"));//for the solar panel and moonlight panel
		addTechnology("Lightning Harvesting", getScienceStacks(10,0,0,0,0,0,0), createRequirementList(null,null,null), "Harvest power from lightning strikes! Unlocks a device that works well in stormy areas!", TUItems.basicLore("Lightning Generator"));//for the lightning generator
		addTechnology("Crafting Automation", getScienceStacks(10,0,0,0,0,0,0), createRequirementList("Logistics",null,null), "Automate crafting with this technology!", TUItems.basicLore("Crafter"));//for the crafter
		addTechnology("Timings Technology", getScienceStacks(10,0,0,0,0,0,0), createRequirementList(null,null,null), "Unlock the autotimer which is used to send redstone signals on a timer! Also required for some other automated technology.", TUItems.basicLore("Auto Timer"));//for the auto timer technology
		addTechnology("Logging Technology", getScienceStacks(20,0,0,0,0,0,0), createRequirementList(null,null,null), "Unlock a device to chop down trees!", TUItems.basicLore("Auto Logger"));//for the auto logging device
		addTechnology("Placer Technology", getScienceStacks(20,0,0,0,0,0,0), createRequirementList("Timings Technology",null,null), "Unlock the auto placer which is used place blocks in a rectangle! Useful for making flat factory areas or walls!", TUItems.basicLore("Auto Placer"));//for the auto placer
		// The third count is the military pack, so this costs 10 automation and 10 military packs.
		addTechnology("Warning System", getScienceStacks(10,0,10,0,0,0,0), createRequirementList(null,null,null), "Unlocks the biter detector! Useful for detecting attacks before they strike!", TUItems.basicLore("Biter Detector"));//for the biter detector
		addTechnology("Basic Refinement", getScienceStacks(10,0,0,0,0,0,0), createRequirementList(null,null,null), "Unlocks devices that crush down stone and sift sand for valuable resources. Useful for finding iron and gold.", TUItems.basicLore("Crusher", "Sifter"));//for crusher and sifter
		addTechnology("Quarry Technology", getScienceStacks(10,0,0,0,0,0,0), createRequirementList(null,null,null), "Unlock the autominer, used for mining out large areas.", TUItems.basicLore("Auto Miner"));//for autominer
		addTechnology("Waste Disposal", getScienceStacks(20,0,0,0,0,0,0), createRequirementList("Basic Refinement",null,null), "Unlocks the incinerator. Which vaporizes items at the cost of pollution.", TUItems.basicLore("Incinerator"));//for the incinerator
		addTechnology("Automated Collecting", getScienceStacks(20,0,0,0,0,0,0), createRequirementList("Timings Technology",null,null), "Unlocks the auto collector! This allows for drops to be collected! The auto collector is great for vanilla farms.", TUItems.basicLore("Auto Collector"));//for the auto collector
		addTechnology("Liquid Transport", getScienceStacks(20,0,0,0,0,0,0), createRequirementList("Logistics",null,null), "Unlocks the Barrel Pump & Pump device. Which can unload and load liquids into barrels.", TUItems.basicLore("Barrel Pump", "Pump"));//the barrel pump and pump
		addTechnology("Human Transport", getScienceStacks(20,0,0,0,0,0,0), createRequirementList("Logistics",null,null), "Unlocks the Elevator device. Which can teleport players up and down.", TUItems.basicLore("Elevator"));//for the elevator
		// Requirements are stored as plain names and only looked up in hasRequirements. A tech may
		// therefore list one that is added further down, as Advanced Assembly is here.
		addTechnology("Item Teleporter", getScienceStacks(20,20,0,0,0,0,0), createRequirementList("Logistics","Advanced Assembly",null), "Unlocks the Item Teleporter device. Which can teleport items to other teleporters!", TUItems.basicLore("Item Teleporter"));//the item teleport
		addTechnology("Item Infuser", getScienceStacks(10,10,0,0,0,0,0), createRequirementList("Logistics","Basic Refinement",null), "Unlocks the Infuser device, this device can infuse some items.", TUItems.basicLore("Infuser"));//the infuser
		addTechnology("Automated Farming", getScienceStacks(20,0,0,0,0,0,0), createRequirementList("Timings Technology",null,null), "Unlocks the auto harvester and auto planter! Critical for automating crops!", TUItems.basicLore("Auto Harvester", "Auto Planter"));//harvester and planter
		// All five husbandry devices end up mapped to Automated Husbandry. The fifth is appended
		// to the list returned by basicLore before it is passed in.
		ArrayList<String> husLore = TUItems.basicLore("Auto Breeder", "Auto Butcher","Auto Milker","Auto Shearer");
		husLore.add("Auto Plucker");
		addTechnology("Automated Husbandry", getScienceStacks(20,20,0,0,0,0,0), createRequirementList("Logistics",null,null), "Unlocks various devices for automating husbandry.", husLore);//for various husbandry devices
		
		addTechnology("Steam Technology", getScienceStacks(30,30,0,0,0,0,0), createRequirementList("Logistics","Liquid Transport",null), "A major power breakthrough! Unlocks steam engines and boilers!", TUItems.basicLore("Steam Engine", "Boiler"));//for boilers and steam engines
		// Uses the four-argument overload, so no device is gated by this tech and getTechDevices
		// returns an empty list for it.
		addTechnology("Research Efficiency I", getScienceStacks(20,20,0,0,0,0,0), createRequirementList("Logistics",null,null), "Your research labs now research faster.");
		addTechnology("Mover Gears", getScienceStacks(20,20,0,0,0,0,0), createRequirementList("Logistics",null,null), "Unlocks mover gears which can be added to mover to increase the amount of items they can move when interacting with containers, not belts.", TUItems.basicLore("Mover Gear"));//for mover gear
		addTechnology("Seismic Reading", getScienceStacks(20,20,0,0,0,0,0), createRequirementList("Logistics",null,null), "This item can be used to determine a chunks resource potential! Like an oil chunk or finding resource deposits for deep drilling!");
		addTechnology("Overdriving", getScienceStacks(20,20,0,0,0,0,0), createRequirementList("Timings Technology",null,null), "The Overdriver is a device that can double, triple and quadruple work speeds of devices!", TUItems.basicLore("Overdriver"));//for the overdriver
		addTechnology("Advanced Assembly", getScienceStacks(50,50,0,0,0,0,0), createRequirementList("Logistics","Crafting Automation",null), "A major tech breakthrough! This will unlock the advanced assembler, critical for making complex devices and items!", TUItems.basicLore("Advanced Assembler"));//for the advanced assembler
		addTechnology("Flint Powder", getScienceStacks(20,20,0,0,0,0,0), createRequirementList("Advanced Assembly",null,null), "This unlocks crafting flint powder from flint! Flint powder can then be used to craft gunpowder!", TUItems.basicLore("Flint Powder"));//for the flint powder
		addTechnology("Advanced Circuits", getScienceStacks(20,20,0,0,0,0,0), createRequirementList("Advanced Assembly",null,null), "Unlocks the crafting of Advanced Circuits, used in advanced recipes.", TUItems.basicLore("Advanced Circuit"));//for the advanced circuit
		addTechnology("Locomotive Technology", getScienceStacks(50,50,0,0,0,0,0), createRequirementList("Logistics",null,null), "Unlocks train strations and locomotives! Very important for long range resource transport!", TUItems.basicLore("Train Station", "Locomotive"));//for locomotives and train stations
		addTechnology("Oil Technology", getScienceStacks(50,50,0,0,0,0,0), createRequirementList("Seismic Reading", "Advanced Assembly",null), "Unlocks the oil refinery! A Critical device for technological progression! This also unlocks solid fuel recipes!", TUItems.basicLore("Oil Refinery", "Solid Fuel"));//for the oil refinery and solid fuel
		addTechnology("Petrol Power", getScienceStacks(100,100,0,0,0,0,0), createRequirementList("Oil Technology",null,null), "Unlocks petroleum power! An incredible source of power.", TUItems.basicLore("Petroleum Engine"));//for the petroleum engine
		addTechnology("Deep Drilling", getScienceStacks(50,50,0,0,0,0,0), createRequirementList("Oil Technology","Quarry Technology",null), "Deep drilling can harvest specific raw resources from resource zones found via seismic charges.", TUItems.basicLore("Deep Drill"));//for the deep drill
		addTechnology("Cliff Explosives", getScienceStacks(30,30,30,0,0,0,0), createRequirementList("Logistics",null,null), "An explosive that is much stornger then tnt.", TUItems.basicLore("Cliff Explosive"));//for the cliff explosive
		addTechnology("Advanced Bow Technology", getScienceStacks(20,20,20,0,0,0,0), createRequirementList("Logistics",null,null), "Unlocks the auto bow and the burst bow!", TUItems.basicLore("Auto Bow", "Burst Bow"));//for the auto bow and burst bow
		addTechnology("Advanced Bow Turrets", getScienceStacks(10,10,10,0,0,0,0), createRequirementList("Logistics","Advanced Bow Technology",null), "Unlocks a better turret that can defend your factory!", TUItems.basicLore("Advanced Bow Turret"));//for the advanced bow turret
		addTechnology("Land Mines", getScienceStacks(10,10,10,0,0,0,0), createRequirementList("Advanced Assembly",null,null), "Unlocks land mines! These are great for defense!", TUItems.basicLore("Land Mine"));//for the land mine
		addTechnology("Chemical Science", getScienceStacks(30,30,0,0,0,0,0), createRequirementList("Logistics","Advanced Circuits",null), "Unlocks access to advanced technology!", TUItems.basicLore("Chemical Science Pack"));//for the chemical science
		addTechnology("Automated Mines", getScienceStacks(10,10,10,10,0,0,0), createRequirementList("Chemical Science","Land Mines",null), "This device scatters landmines evenly in front of it!", TUItems.basicLore("Mine Layer"));//for the mine layer
		addTechnology("Explosive Crossbow Technology", getScienceStacks(50,50,50,50,0,0,0), createRequirementList("Chemical Science","Advanced Bow Technology", "Advanced Assembly"), "Unlocks the auto bow and the burst bow!", TUItems.basicLore("Explosive Crossbow"));//for the explosive crossbow
		addTechnology("Laser Turret", getScienceStacks(20,20,20,20,0,0,0), createRequirementList("Chemical Science","Advanced Bow Turrets",null), "Unlocks a laser turret to defend your factory!", TUItems.basicLore("Laser Turret"));//for the laser turret
		addTechnology("Electric Smelting", getScienceStacks(40,40,0,40,0,0,0), createRequirementList("Chemical Science","Basic Refinement" , "Advanced Circuits"), "This device uses power to smelt resources instead of coal!", TUItems.basicLore("Electric Furnace"));//for the electric furnace
		addTechnology("Human Teleporting", getScienceStacks(40,40,0,40,0,0,0), createRequirementList("Advanced Circuits","Human Transport", "Item Teleporter"), "This device uses power teleport players long distances.", TUItems.basicLore("Human Teleporter"));//for the human teleporter
		addTechnology("Electric Engines", getScienceStacks(50,50,0,50,0,0,0), createRequirementList("Chemical Science",null,null), "Unlocks the Electric Engine Unit recipe! Used for advanced technology!", TUItems.basicLore("Electric Engine Unit"));//for the electric engine
		addTechnology("Processing Units", getScienceStacks(100,100,0,100,0,0,0), createRequirementList("Chemical Science",null,null), "Unlocks the Processing Unit recipe! Used for advanced technology!", TUItems.basicLore("Processing Unit"));//for the processing units
		addTechnology("Exoskeleton Equipment", getScienceStacks(50,50,0,50,0,0,0), createRequirementList("Chemical Science","Electric Engines",null), "Unlocks the Exoskeleton! This speeds the user up when in power grid range!", TUItems.basicLore("Exoskeleton"));//for the exoskeleton
		addTechnology("Tunnel Pickaxe", getScienceStacks(50,50,0,50,0,0,0), createRequirementList("Chemical Science",null,null), "Unlock the tunnel pickaxe and the blast charge! These can be used together for making classic 3x3 tunnels.", TUItems.basicLore("Tunnel Pickaxe", "Blast Charge"));//for the tunnel pickaxe
		
		addTechnology("Research Efficiency II", getScienceStacks(50,50,0,50,0,0,0), createRequirementList("Chemical Science",null,null), "Your research labs now research even faster.");
		addTechnology("Power Transmission I", getScienceStacks(50,50,0,50,0,0,0), createRequirementList("Chemical Science",null,null), "Unlock the mark two power pylon, this pylon has a 50% increase in its power range.", TUItems.basicLore("Power Pylon Mk2"));//for the mk2 power pylon
		addTechnology("Micro Battery Technology", getScienceStacks(50,50,0,50,0,0,0), createRequirementList("Chemical Science",null,null), "Unlock a small battery that can be used to power remote devices.", TUItems.basicLore("Micro Battery"));//for the micro battery
		
		addTechnology("Low Density Structure", getScienceStacks(20,20,20,20,0,0,0), createRequirementList("Chemical Science",null,null), "Unlocks Low Density Structure! This is vital in progressing technology and reaching space!", TUItems.basicLore("Low Density Structure"));//for low density structure!
		
		addTechnology("Logistic Robots", getScienceStacks(100,100,0,100,0,0,0), createRequirementList("Chemical Science", "Micro Battery Technology",null), "Unlock logistic robots, provider chests, requester chests and roboports!", TUItems.basicLore("Provider Chest","Requester Chest","Roboport","Logistic Robot","Flying Robot Frame"));//for all the logistic robot things!
		
		addTechnology("Utility Science", getScienceStacks(20,20,20,20,0,0,0), createRequirementList("Low Density Structure",null,null), "Used in most utility and advanced technology!", TUItems.basicLore("Utility Science Pack"));//This is for utility science packs
		
		// The sixth count is the utility pack, so this costs 25 each of automation, logistic,
		// military, chemical and utility packs.
		addTechnology("Modular Power Armor", getScienceStacks(25,25,25,25,0,25,0), createRequirementList("Chemical Science",null,null), "Unlocks the modular power armor, these industrial items can use modular power chips to allow the wearer to have advanced abilities.", TUItems.basicLore("Modular Power Armor"));//this is for modular power armor!
		
		addTechnology("Mobile Power", getScienceStacks(25,25,25,25,0,25,0), createRequirementList("Modular Power Armor","Solar Harvesting","Micro Battery Technology"), "Unlocks the Mobile Battery and Mobile Solar Panel power armor chip! This allows the wearer to store power so that they can use the power armor while off the power grid.", TUItems.basicLore("Mobile Battery", "Mobile Solar Panel"));
		addTechnology("Personal Turret", getScienceStacks(25,25,25,25,0,25,0), createRequirementList("Modular Power Armor","Laser Turret",null), "Unlocks the Personal Laser Turret power armor chip! This chip allows the wearer to shoot a laser at nearby hostile mobs.", TUItems.basicLore("Personal Laser Turret"));//for the personal turret thing
		
		addTechnology("Personal Energy Shield", getScienceStacks(25,25,25,25,0,25,0), createRequirementList("Modular Power Armor",null,null), "Unlocks the Personal Shield Generator power armor chip This chip allows the wearer to avoid damage from any source if they have enough stored power!", TUItems.basicLore("Personal Shield Generator"));//for the shield
		
		addTechnology("Integerated Exoskeleton", getScienceStacks(25,25,25,25,0,25,0), createRequirementList("Modular Power Armor","Exoskeleton Equipment",null), "Unlocks the Integrated Exoskeleton power armor chip! This chip allows the wearer to move at a faster speed.", TUItems.basicLore("Integrated Exoskeleton"));//exoskeleton for armor
		
		addTechnology("Research Efficiency III", getScienceStacks(50,50,0,50,0,50,0), createRequirementList("Utility Science",null,null), "Your research labs now research much faster.");
		
		addTechnology("Laser Upgrades", getScienceStacks(50,50,50,50,0,50,0), createRequirementList("Utility Science",null,null), "Your laser weapons deal 50% more damage.");
		
		addTechnology("Logistic Robot Speed", getScienceStacks(100,100,0,100,0,100,0), createRequirementList("Logistic Robots",null,null), "Your logistic robots now more 2x faster!");
		//This is for uranium reprocessing
		addTechnology("Uranium Reprocessing", getScienceStacks(200,200,0,200,0,0,0), createRequirementList("Nuclear Power", null,null), "Unlocks the ability to recycle used fuel cells and enrich uranium 238 using uranium 235.");
	}
	
//	This adds a technology to the technology tree and records the devices it unlocks
	public static void addTechnology(String name, ArrayList<ItemStack> stacks, ArrayList<String> requirements, String desc, ArrayList<String> unlocks) {
		// The device mappings below are written even when the tech name was already taken and the
		// call above stored nothing. A repeated name can still move devices to itself.
		addTechnology(name, stacks, requirements, desc);//adds the tech tech
		
		for(String unlock : unlocks)//for all unlock
			deviceRequirement.put(unlock, name);//adds the required tech
	}
	
//	Returns all devices that are unlocked by the given technology
	public static ArrayList<String> getTechDevices(String tech) {
		ArrayList<String> devices = new ArrayList<String>();//all devices that must have this tech
		
		// Scans every device, so the cost grows with the number of devices. The result follows
		// HashMap order, not registration order.
		for(String devUnlock : new ArrayList<String>(deviceRequirement.keySet()))//loops through all devices that unlock upon a tech
			if(deviceRequirement.get(devUnlock).equals(tech))//if it unlocks by this tech
				devices.add(devUnlock);//then add to list
		
		return devices;//returns all devices that unlock
	}
	
//	This adds a technology to the technology tree
	public static void addTechnology(String name, ArrayList<ItemStack> stacks, ArrayList<String> requirements, String desc) {
		// The first registration of a name wins. A repeated call with the same name is silently
		// ignored, including its price, requirements and description.
		if(!techPrice.containsKey(name)) {//if the name is not already in use
			techPrice.put(name, stacks);//adds the tech
			techRequirements.put(name, requirements);//adds the requirements
			techDescription.put(name, desc);//adds the description
		}
	}
	
//	Will convert to a list of science stacks
	public static ArrayList<ItemStack> getScienceStacks(int red,int green,int black,int blue,int purple,int yellow,int white){
		ArrayList<ItemStack> stacks = new ArrayList<ItemStack>();//list of stacks
		
		if(red != 0)//if has amount in item
			stacks.add(getScienceStack("Automation Science Pack", red));//adds this stack with specific amount
		if(green != 0)//if has amount in item
			stacks.add(getScienceStack("Logistic Science Pack", green));//adds this stack with specific amount
		if(black != 0)//if has amount in item
			stacks.add(getScienceStack("Military Science Pack", black));//adds this stack with specific amount
		if(blue != 0)//if has amount in item
			stacks.add(getScienceStack("Chemical Science Pack", blue));//adds this stack with specific amount
		if(purple != 0)//if has amount in item
			stacks.add(getScienceStack("Production Science Pack", purple));//adds this stack with specific amount
		if(yellow != 0)//if has amount in item
			stacks.add(getScienceStack("Utility Science Pack", yellow));//adds this stack with specific amount
		if(white != 0)//if has amount in item
			stacks.add(getScienceStack("Space Science Pack", white));//adds this stack with specific amount
		
		return stacks;//returns all required science item stacks
	}
	
//	This creates a list of requirements techs
	public static ArrayList<String> createRequirementList(String req1,String req2,String req3){
		ArrayList<String> reqs = new ArrayList<String>();//list of requirements
		
		if(req1 != null)//if not null
			reqs.add(req1);//then add to list
		if(req2 != null)//if not null
			reqs.add(req2);//then add to list
		if(req3 != null)//if not null
			reqs.add(req3);//then add to list
		return reqs;
	}
	
//	This will return the science stack for a type, scaled by the tech scale (at least one)
	private static  ItemStack getScienceStack(String name, int amount) {
	
		ItemStack stack = MineItems.getIndustrialComponent(name);//gets stack!
		stack.setAmount((int) (amount * MineMain.techScale));
		// A product that truncates to zero or below becomes one pack, so a listed pack always
		// costs at least one. With a scale of 0.1, 5 * 0.1 = 0.5 truncates to 0 and is raised to
		// 1.
		if(stack.getAmount() <= 0)
			stack.setAmount(1);
		return stack;//returns the item stack!
	}
	
//	This will return the stacks needed for a particular technology 
	public static ArrayList<ItemStack> getRequirementStacks(String tech){
		// Unknown techs get an empty list, not null. The list is new, but the ItemStack objects in
		// it are the stored ones, so changing their amounts changes the registered price.
		if(techPrice.containsKey(tech))//if stored
			return new ArrayList<ItemStack>(techPrice.get(tech));//return pricing list
		return new ArrayList<ItemStack>();//returns blank list
	}
	
//	Returns a list of all technologies here!
	public static ArrayList<String> getAllTechs(){
		// A new list, so callers may change it without touching the registry. Its order follows
		// the HashMap, not the order techs were added.
		return new ArrayList<String>(techPrice.keySet());//returns list of everything
	}
	
//	This will get the tech description
	public static String getTechDesc(String tech) {
		// Gives null for a name that was never registered.
		return techDescription.get(tech);//get the tech!
	}
	
//	This will get the required techs for a tech
	public static ArrayList<String> getTechRequirements(String tech) {
		// The tech must be registered. For an unknown name the map gives null, and the ArrayList
		// copy constructor throws a NullPointerException. The copy keeps callers from changing the
		// stored requirements.
		return new ArrayList<String>(techRequirements.get(tech));//gets all requirements
	}

//	This will return if the player has all the requirements for this tech
	public static boolean hasRequirements(Player player, String tech) {
		if(techRequirements.containsKey(tech)) {
			PlayerData pd = PlayerData.getPlayerData(player.getUniqueId().toString());
			// Stops at the first requirement the player lacks. A requirement name that was never
			// registered is still checked through pd.hasTech like any other.
			for(String req : techRequirements.get(tech)) {
					if(!pd.hasTech(req))
					return false;
			}
			return true;
		}
		return true;
	}
//	This returns the needed technology for a device
	public static String getNeededTech(String deviceName) {
		// Null means no registered tech lists this device among its unlocks.
		if(deviceRequirement.containsKey(deviceName))//if there
			return deviceRequirement.get(deviceName);//return tech requirement
		return null;//returns null
	}
	
//	Returns every device name mapped to the tech it needs (a copy)
	public static HashMap<String, String> getFullTechDatas() {
		return new HashMap<String, String>(deviceRequirement);
	}
	
//	This gets the technology that must be researched for the device!
	public static String getDevicesTech(String deviceName) {
		
		return null;
	}
	
	

}
