/*
 * Represents a saved resource area around a centre location, listed in a static registry when
 * loaded. Extraction lowers the stored amount and regeneration raises it up to maxResource. When
 * MineMain.deleteRZonEmpty is set, an empty zone is deleted. The static helpers mark chunks as
 * scanned, find zones near a location and roll oil and mineral chances from biome names and block
 * temperature.
 */
package com.MT.xxxtrigger50xxx;

import com.MT.triggersUtility.Saveable;
import com.MT.triggersUtility.TUItems;
import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.Guide.MinetorioTables;

import java.util.ArrayList;
import java.util.HashSet;

import org.bukkit.ChatColor;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.block.Biome;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public class ResourceZone extends Saveable {
	private static final long serialVersionUID = -6912964258331840557L;

	// Collection
	private static HashSet<ResourceZone> zones = new HashSet<ResourceZone>();

	// Info
	private String storedLocation = null;
	/**
	 * Holds a material name that getResourceStack turns into stackString and then clears.
	 */
	private String resourceType = null;
	private String stackString = null;

	private int storedResource = 0;
	/**
	 * Upper limit for regenResource; onCreate and regenResource raise it to storedResource when it
	 * is lower.
	 */
	private int maxResource;
	private int zoneSize = 0;

	private Device.LiquidType storedLiquid;

	public ResourceZone(Location loc,ItemStack stack){
		// The save key comes from the location, with every "/" replaced by "==".
		super("Resource Zones",TUMaths.locationString(loc,"UTILITY").replace("/", "=="));
		
		this.stackString=TUItems.createStackString(stack);
		this.storedLocation=TUMaths.locationString(loc);
		
		// The multiplier starts at 1.0 and gains 0.25 for each roll that passes, reaching 2.0 at
		// most. For example, passing the first two rolls gives 1.5, and a base of 20 then gives a
		// zone size of 30.
		double size = 1.0;
		if(TUMaths.rollRange(0, 99)<=50) {
			size+=0.25;
		}
		if(TUMaths.rollRange(0, 99)<=25) {
			size+=0.25;
		}
		if(TUMaths.rollRange(0, 99)<=10) {
			size+=0.25;
		}
		if(TUMaths.rollRange(0, 99)<=5) {
			size+=0.25;
		}
		this.zoneSize=(int)((TUMaths.rollRange(16,32))*size);
	}

	public void onCreate(boolean isFirstTime) {
		if(!zones.contains(this)){
			zones.add(this);
		}

		// On load, an empty zone is removed from the registry and deleted when deleteRZonEmpty is
		// set; otherwise maxResource is raised to the stored amount.
		if(MineMain.deleteRZonEmpty==true && this.storedResource<=0) {
			zones.remove(this);
			this.setSave(false);
			this.delete();
		}
		else {
			if(this.storedResource>maxResource) {
				maxResource=this.storedResource;
			}
		}
	}

	private transient Location cached;
	public Location getLocation(){
		// The location is parsed from the stored string on first use only; the cache is transient,
		// so it is rebuilt after loading.
		if(this.cached==null) this.cached=TUMaths.getStringLocation(storedLocation);
		return this.cached;
	}

	public String getResourceType() {
		// A stored liquid takes priority. Otherwise the name is the item's display name without
		// colour codes, or its material name. getResourceStack may delete a zone that has no stack
		// and return AIR.
		if(this.storedLiquid!=null) return this.storedLiquid.toString();

		ItemStack stack = this.getResourceStack(1);
		if(stack!=null) {
			if(stack.getType().equals(Material.AIR)) return "AIR";
			if(stack.getItemMeta().hasDisplayName()) {
				return ChatColor.stripColor(stack.getItemMeta().getDisplayName());
			}
			else {
				return stack.getType().toString();
			}
		}
		return null;
	}

	public int getStoredResource() {
		return storedResource;
	}
	public void setStoredResource(int storedResource) {
		this.storedResource = storedResource;
		// Setting the amount also resets maxResource, so this value becomes the new regeneration
		// limit.
		this.maxResource=this.storedResource;
	}

	public boolean inResourceZone(Location loc) {
		// Inclusive 2D Manhattan check: with zoneSize 30, a point 10 blocks off on one axis and 20
		// on the other is inside.
		if(TUMaths.get2DManhattanDistance(loc, this.getLocation())<=this.zoneSize) return true;
		else return false;
	}

	public static HashSet<ResourceZone> getAllResourceZones(){
		// Returns a copy, so callers may add or remove zones while they iterate.
		return new HashSet<ResourceZone>(zones);
	}

	private static NamespacedKey scannedChunk = new NamespacedKey(MineMain.getPlugin(),"MT-SCAN");
	public static boolean isScannedChunk(Chunk chunk) {
		return chunk.getPersistentDataContainer().has(scannedChunk);
	}
	/**
	 * The chunk is marked before generation, so later calls on that chunk return null without
	 * generating again.
	 */
	public static ResourceZone scanChunk(Location loc) {
		Chunk chunk = loc.getChunk();
		PersistentDataContainer pdc = chunk.getPersistentDataContainer();
		ResourceZone rz = null;
		if(!pdc.has(scannedChunk)) {
			pdc.set(scannedChunk, PersistentDataType.STRING, "MT-SCAN");
			rz=MinetorioTables.generateResourceZone(loc);
		}
		return rz;
	}
	public static boolean hasNearResourceZone(Location loc) {
		for(ResourceZone rc : getAllResourceZones()) {
			// Uses the global MineMain.rzSpacing, not each zone's own size.
			if(TUMaths.get2DManhattanDistance(loc, rc.getLocation())<=MineMain.rzSpacing) return true;
		}
		return false;
	}

	public static ResourceZone getNearResourceZone(Location loc) {
		// Returns the first match in HashSet order, which is not fixed when zones overlap.
		for(ResourceZone rc : getAllResourceZones()) {
			if(rc.inResourceZone(loc)==true) {
				return rc;
			}
		}
		return null;
	}
	public static ArrayList<ResourceZone> getNearResourceZones(Location loc) {
		ArrayList<ResourceZone> zones = new ArrayList<ResourceZone>();
		for(ResourceZone rc : getAllResourceZones()) {
			if(rc.inResourceZone(loc)==true) {
				zones.add(rc);
			}
		}
		return zones;
	}

	public static boolean determineOil(Location from,Chunk chunk) {
		double temp = from.getBlock().getTemperature();
		Biome biome = from.getBlock().getBiome();
		// Biome names with DEEP, DESERT or BADLANDS add 5 to the temperature. The percent chance
		// is then twice that value: temperature 2.0 in a desert gives 7, so a roll of 1 to 100
		// must be 14 or less.
		if(biome.toString().contains("DEEP")||biome.toString().contains("DESERT")||biome.toString().contains("BADLANDS")) temp+=5;
		if(temp>0) {
			double chance = temp*2;
			double rolled = TUMaths.rollRange(1.0, 100.0);
			if(rolled<=chance) return true;
		}
		return false;
	}

	public static boolean determineMineral(Location from,Chunk chunk,String type) {
		if(MineMain.disabledResourceChunks.contains(type)) return false;
		double temp = from.getBlock().getTemperature();
		Biome biome = from.getBlock().getBiome();
		double chance = 0;
		if(type.equals("RAW_IRON")) {
			chance+=1;
			if(biome.toString().contains("CAVE")) chance+=10;
			// Cold blocks add to the iron chance: temperature 0.0 becomes -0.5 and adds 2, and
			// 0.25 adds 1.
			if(temp<=0.25) { 
				temp-=0.5;
				chance+=((temp*4)*-1);
			}
		}

		if(type.equals("RAW_COPPER")) {
			chance+=3;
			if(biome.toString().contains("SAVANNA")||biome.toString().contains("PLAINS")) chance+=10;
		}
		if(type.equals("RAW_GOLD")) {
			if(from.getY()<=-32) chance+=1;
		}
		if(type.equals("REDSTONE")) {
			if(biome.toString().contains("LUSH")) chance+=10;
		}
		if(type.equals("COAL")) {
			chance+=1;
			if(biome.toString().contains("SWAMP")) chance+=10;
			if(biome.toString().contains("FOREST")) chance+=2;
		}
		if(type.equals("LIME_DYE")) {
			if(from.getBlock().getTemperature()<=0.0) {
				if(!biome.toString().contains("OCEAN")) {
					chance+=10;
				}
			}
		}

		// When no rule gave a positive chance, the method returns false without rolling.
		if(chance<=0) return false;
		double rolled = TUMaths.rollRange(1.0, 100.0);
		if(rolled<=chance) return true;
		return false;
	}

	public int getZoneSize() {
		return this.zoneSize;
	}

	public void changeZoneSize(int newSize) {
		this.zoneSize=newSize;
	}

	public void regenResource(){
		if(this.storedResource>this.maxResource) this.maxResource=this.storedResource;
		// Regeneration adds a share of maxResource and at least 1. With max 1000 and a factor of
		// 0.05 that adds 50, then caps at max.
		int amount = (int)(this.maxResource*MineMain.regenZoneAmount);
		if(amount<=0) amount=1;
		this.storedResource+=amount;
		if(this.storedResource>this.maxResource) this.storedResource=this.maxResource;
	}

	public void extractResource(int amount) {
		this.storedResource-=amount;
		// The amount stops at 0; with deleteRZonEmpty set, the zone is also removed and deleted.
		if(this.storedResource<=0) {
			this.storedResource=0;
			if(MineMain.deleteRZonEmpty==true) {
				this.removeResourceZone();
			}
		}
	}

	public void removeResourceZone(){
		zones.remove(this);
		this.setSave(false);
		this.delete();
	}

	public ItemStack getResourceStack(int amount) {
		if(this.resourceType!=null) {
			// Converts a pending material name once; LIME_DYE maps to the "Uranium Ore" industrial
			// component, and an unknown name stays pending.
			Material potential = Material.matchMaterial(resourceType);
			if(potential!=null) {
				if(potential.toString().contains("LIME_DYE")) {
					this.stackString=TUItems.createStackString(MineItems.getIndustrialComponent("Uranium Ore"));
				}
				else {
					this.stackString=TUItems.createStackString(new ItemStack(potential));	
				}
				this.resourceType=null;
			}
		}
		// A zone with no stack is removed from the registry and deleted, and AIR is returned
		// instead of null.
		if(this.stackString==null) {
			this.removeResourceZone();
			return new ItemStack(Material.AIR);
		}
		else {
			ItemStack stack = TUItems.createStackFromString(this.stackString);
			stack.setAmount(amount);
			return stack;
		}
	}
	public Device.LiquidType getStoredLiquid() {
		return storedLiquid;
	}

	public void setStoredLiquid(Device.LiquidType storedLiquid) {
		this.storedLiquid = storedLiquid;
	}
}
