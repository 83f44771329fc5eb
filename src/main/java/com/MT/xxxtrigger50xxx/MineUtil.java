package com.MT.xxxtrigger50xxx;

import com.MT.triggersUtility.SkullCreator;
import com.MT.triggersUtility.TUInterface.TUIComponent;
import com.MT.triggersUtility.TUItems;
import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.Devices.MoverIOCenter;
import com.MT.xxxtrigger50xxx.Devices.PowerPylon;
import com.MT.xxxtrigger50xxx.Guide.MainMenu;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Registry;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class MineUtil {
    
	/**
	 * Distance in blocks within which a player must be for isActive to report true.
	 */
	private static int activationRange = 64;
	
	public static void sendRedWarning(Player player, String message) {

		player.playSound(player, Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1f, 1f);
		
		player.sendMessage("" + ChatColor.RED + message);
	}
	
	public static void sendWarning(Player player, String message) {

		player.playSound(player, Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1f, 1f);
		
		player.sendMessage("" + ChatColor.YELLOW + message);
	}
	
	public static void sendWarning(CommandSender sender, String message) {
		
		if (sender instanceof Player) {
			Player player = (Player)sender;
			
			player.playSound(player, Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1f, 1f);
		}
		
		sender.sendMessage("" + ChatColor.YELLOW + message);
	}
	
	public static void sendMessage(Player player, String message) {

		player.playSound(player, Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1f, 1f);
		
		player.sendMessage("" + ChatColor.GREEN + message);
	}
	
	public static void sendMessage(CommandSender sender, String message) {
		
		if (sender instanceof Player) {
			Player player = (Player)sender;
			
			player.playSound(player, Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1f, 1f);
		}
		
		sender.sendMessage("" + ChatColor.GREEN + message);
	}
	
	/**
	 * Just a method for checking if a device should be simulating powered operations
	 * 
	 * @param loc
	 * @return
	 */
	public static boolean isActive(Location loc) {
		// A device only runs its powered simulation while a player is within activationRange
		// blocks.
		return (TUMaths.isPlayerNearby(loc, activationRange));
	}
	
	/**
	 * Reduces the item's durability by one.
	 * @apiNote Durability is NOT like normal durability, where the higher the amount, the more damage
	 * the item has. This actually means that the higher the amount, the lower the durability is.
	 * @param stack
	 * @param location
	 */
	public static void damageItemStack(ItemStack stack, Location location, Inventory inv) {
		
		damageItemStack(stack, location, inv, 1.0D);
	}
	
	private static Enchantment cacheEnch = null;
	/**
	 * Returns the unbreaking enchantment, looked up once from the registry and then cached.
	 */
	public static Enchantment getUnbreakingEnchantment() {
		if (cacheEnch == null) {
			Iterator<Enchantment> iter = Registry.ENCHANTMENT.iterator();
			while (iter.hasNext()) {
				Enchantment ench = iter.next();
				
				// Matches on the enchantment name so both the older "DURABILITY" and the newer
				// "UNBREAKING" naming are found. If neither matches, the cache stays null and the
				// registry is scanned again on every call.
				if (ench.getName().contains("DURABILITY") || ench.getName().contains("UNBREAKING")) {
					cacheEnch = ench;
					break ;
				}
			}
		}
		
		return cacheEnch;
	}
	
	/**
	 * Reduces the item's durability by the specified amount.
	 * Amounts below one are treated as the chance of taking one point of damage.
	 * @apiNote Durability is NOT like normal durability, where the higher the amount, the more damage
	 * the item has. This actually means that the higher the amount, the lower the durability is.
	 * @param damage
	 */
	@SuppressWarnings("deprecation")
	public static void damageItemStack(ItemStack stack, Location location, Inventory inv, double damage) {
		
		boolean takeDamage = true;
		
		if (damage < 1.0D) {
			// Fractional damage is a percent chance of one point: the roll is 0..99 inclusive, so
			// 0.25 passes on rolls 0..25, which is 26 of 100 outcomes. A damage of 0 still passes
			// on a roll of 0, so it is never a guaranteed no-op.
			if (TUMaths.rollRange(0, 99) <= (100*damage)) {
				takeDamage = true;
			} else {
				takeDamage = false;
			}
		}
	
		
		// If we would otherwise take damage...
		if (takeDamage) {
			
			if (stack.containsEnchantment(getUnbreakingEnchantment())) {
				
				// Roll to see if we still receive damage.
				int chance = stack.getEnchantmentLevel(getUnbreakingEnchantment()) + 1;
				// Integer division gives the survive-threshold: level 1 gives 100/2 = 50, level 2
				// gives 33, level 3 gives 25. Damage is kept when the 0..99 roll is at or below
				// that threshold, so level 3 keeps about 26 of 100 hits.
				chance = 100 / chance;
				
				if (TUMaths.rollRange(0, 99) > (chance)) {
					takeDamage = false;
				}
			}
		}
		
		// Damage the item if checks succeed.
		if (takeDamage) {
			
			Damageable damageable = (Damageable)stack.getItemMeta();
			
			// Fractional damage that survived the rolls is raised to one whole point; whole
			// amounts are cast down, so 2.7 adds 2.
			damageable.setDamage((int) (damageable.getDamage() + Math.max(1.0D, damage)));
			
			// The item is removed from the inventory rather than having its meta saved, so the
			// damage value on a broken item is never written back.
			if (damageable.getDamage() >= stack.getType().getMaxDurability()) {
				location.getWorld().playSound(location, Sound.ENTITY_ITEM_BREAK, 1, 1);
				// Inventory.remove(ItemStack) removes every stack matching this one, so identical
				// copies elsewhere in the inventory go too.
				inv.remove(stack);
				
			} else {
				stack.setItemMeta(damageable);
			}
		}
	}
	
	/**
	 * Spawns a particle line between two locations, visible to everyone.
	 * 
	 * @param startLocation
	 * @param endLocation
	 * @param particle
	 * @param particleCount
	 * @param particleSpacing 
	 */
	public static void spawnParticleLine(Location startLocation, Location endLocation, Particle particle,
				int particleCount, double particleSpacing) {
		
		spawnParticleLine(startLocation, endLocation, particle, particleCount, particleSpacing, null);
	}
	
	/**
	 * Spawns a particle line between two locations.
	 * Dust particles are drawn red; use the method overload for other dust options.
	 * 
	 * @param startLocation
	 * @param endLocation
	 * @param particle
	 * @param particleCount
	 * @param particleSpacing
	 * @param player
	 */
	public static void spawnParticleLine(Location startLocation, Location endLocation, Particle particle, 
				int particleCount, double particleSpacing, Player player) {
		
        World world = startLocation.getWorld();

        // Calculate the direction vector from start to end
        Vector direction = endLocation.toVector().subtract(startLocation.toVector()).normalize();

        // Iterate along the line and spawn particles
        for (double i = 0; i < startLocation.distance(endLocation); i += particleSpacing) {
            // Get the location of the particle along the line
            Vector offset = direction.clone().multiply(i);
            Location particleLocation = startLocation.clone().add(offset);
            

            // Dust particles need DustOptions data, so they get it here and are always drawn red
            // in this overload.
            if (particle.equals(MineMain.version.getDustParticle())) {
            	Particle.DustOptions dust = new Particle.DustOptions(Color.RED, 1);
            	
                // With a player given, only that player sees the particles; otherwise everyone in
                // the world does.
                if (player != null) {
    				player.spawnParticle(particle, particleLocation, particleCount, dust);
                } else {
    	            // Spawn the particle at the location
    	            world.spawnParticle(particle, particleLocation, particleCount, dust);
                } 
            } else {
                if (player != null) {
    				player.spawnParticle(particle, particleLocation, particleCount);
                } else {
    	            // Spawn the particle at the location
    	            world.spawnParticle(particle, particleLocation, particleCount);
                }
            }
            
            // Stops once the next step would reach or pass the end, so no point is placed beyond
            // endLocation.
            if (particleLocation.distance(endLocation) <= particleSpacing) {
            	break;
            }
        }
	}
	
    /**
     * Same line as the other overload but with caller-supplied dust options and a delayed,
     * travelling spawn. The dust options are only used when the particle is the version's dust
     * particle.
     */
    public static void spawnParticleLine(Location startLocation, Location endLocation, Particle particle, int particleCount, double particleSpacing, Player player, Particle.DustOptions dust) {
        World world = startLocation.getWorld();

        // Calculate the direction vector from start to end
        Vector direction = endLocation.toVector().subtract(startLocation.toVector()).normalize();

        // Iterate along the line and schedule particles with a growing delay
        long delay = 0;
        for (double i = 0; i < startLocation.distance(endLocation); i += particleSpacing) {
        	
        	if (i != 0) {
        		// The delay grows by half the distance walked at each step, so later particles
        		// arrive increasingly late. With spacing 1 the delays are 0, 1, 2, 3, 5, 7 ticks,
        		// because each partial value is added to a long and truncated.
        		delay += (i / 2);
        	}
        	
            // Get the location of the particle along the line
            Vector offset = direction.clone().multiply(i);
            final Location particleLocation = startLocation.clone().add(offset);
            
            // Each point is scheduled as its own sync task so the line appears to travel from
            // start to end.
            Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(MineMain.getPlugin(), new Runnable() {
            	@Override
            	public void run() {
		            if (particle.equals(MineMain.version.getDustParticle())) {
		            	
		                if (player != null) {
		    				player.spawnParticle(particle, particleLocation, particleCount, dust);
		                } else {
		    	            // Spawn the particle at the location
		    	            world.spawnParticle(particle, particleLocation, particleCount, dust);
		                } 
		            } else {
		                if (player != null) {
		    				player.spawnParticle(particle, particleLocation, particleCount);
		                } else {
		    	            // Spawn the particle at the location
		    	            world.spawnParticle(particle, particleLocation, particleCount);
		                }
		            }
            	}
            }, delay);
            
            if (particleLocation.distance(endLocation) <= particleSpacing) {
            	break;
            }
        }
    }
	
	/**
	 * @param corner1 The first corner of the cuboid
	 * @param corner2 The second corner of the cuboid
	 * @return A list containing every location inside of the cuboid, includes both endpoints.
	 * Locations are centered in their block coordinate.
	 */
    public static List<Location> generateLocationsInArea(Location corner1, Location corner2) {
        // Corners may be given in any order; min and max make the range inclusive on both ends.
        List<Location> locations = new ArrayList<Location>();

        // Determine the minimum and maximum corners of the area
        int minX = Math.min(corner1.getBlockX(), corner2.getBlockX());
        int minY = Math.min(corner1.getBlockY(), corner2.getBlockY());
        int minZ = Math.min(corner1.getBlockZ(), corner2.getBlockZ());
        int maxX = Math.max(corner1.getBlockX(), corner2.getBlockX());
        int maxY = Math.max(corner1.getBlockY(), corner2.getBlockY());
        int maxZ = Math.max(corner1.getBlockZ(), corner2.getBlockZ());

        // Iterate through the area and add locations to the list
        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    // Adding 0.5 centres each point in its block. The list holds
                    // (dx+1)*(dy+1)*(dz+1) entries, so large areas allocate many locations.
                    locations.add(new Location(corner1.getWorld(), x + 0.5, y + 0.5, z + 0.5)); // Center the location in the block
                }
            }
        }

        return locations;
    }
    
    /**
     * Formats a gold label and a white value separated by a colon.
     * 
     * @param pre
     * @param post
     * @return
     */
    public static String colon(String pre, String post) {
    	return "" + ChatColor.GOLD + pre + ": " + ChatColor.WHITE + post;
    }
    
    /**
     * Get all the locations in a line with given spacing.
     * 
     * @param startLocation
     * @param endLocation
     * @param spacing
     * @return
     */
    public static ArrayList<Location> getLocationLine(Location startLocation, Location endLocation, double spacing) {
    	
    	ArrayList<Location> locs = new ArrayList<Location>();
    	
        // Calculate the direction vector from start to end
        Vector direction = endLocation.toVector().subtract(startLocation.toVector()).normalize();

        // Iterate along the line and add locations
        for (double i = 0; i < startLocation.distance(endLocation); i += spacing) {
            // Get the location along the line
            Vector offset = direction.clone().multiply(i);
            Location lineLocation = startLocation.clone().add(offset);
            
            locs.add(lineLocation);
            
            // Same early stop as the loop bound: the end point itself is only added if a step
            // lands on it exactly.
            if (lineLocation.distance(endLocation) <= spacing) {
            	break;
            }
        }
		
		return locs;
    }
    
    /**
     * List of blocks that are in a line.
     * Doesn't add duplicate blocks.
     * 
     * @param startLocation
     * @param endLocation
     * @param spacing can reduce if blocks are skipped
     * @return
     */
    public static ArrayList<Location> getBlockLine(Location startLocation, Location endLocation, double spacing) {
    	
    	ArrayList<Location> locs = new ArrayList<Location>();
    	
        // Calculate the direction vector from start to end
        Vector direction = endLocation.toVector().subtract(startLocation.toVector()).normalize();

        // Iterate along the line and add locations
        for (double i = 0; i < startLocation.distance(endLocation); i += spacing) {
            // Get the location along the line
            Vector offset = direction.clone().multiply(i);
            Location lineLocation = startLocation.clone().add(offset);
            
            // Points are reduced to their block's location, so consecutive points in the same
            // block add it once. The contains check is linear, making the whole method quadratic
            // in the number of points.
            if (!locs.contains(lineLocation.getBlock().getLocation())) {
            	locs.add(lineLocation.getBlock().getLocation());
            }
            
            // With a spacing above one block, diagonal lines can skip blocks, so a smaller spacing
            // is needed for a gap-free line.
            if (lineLocation.distance(endLocation) <= spacing) {
            	break;
            }
        }
		
		return locs;
    }
    
    /**
     * Spawns an outline demonstrating the chunk that the given location is contained in.
     * 
     * @param playerLocation
     * @param particle
     */
    public static void spawnChunkOutline(Location playerLocation, Particle particle) {
        World world = playerLocation.getWorld();
        // Shifting right by 4 divides by 16 with floor rounding, so block -1 maps to chunk -1, not
        // 0.
        int chunkX = playerLocation.getBlockX() >> 4; // Get the chunk X coordinate
        int chunkZ = playerLocation.getBlockZ() >> 4; // Get the chunk Z coordinate

        int yLevel = playerLocation.getBlockY(); // Use the player's current Y level

        // Spawn particles along the edges running along X
        for (int x = 0; x <= 15; x++) {
            // The outline sits at the player's Y level and covers only the chunk's edge blocks;
            // corner blocks get a particle from both loops.
            spawnParticle(world, chunkX * 16 + x, yLevel, chunkZ * 16, particle);
            spawnParticle(world, chunkX * 16 + x, yLevel, chunkZ * 16 + 15, particle);
        }

        // Spawn particles along the edges running along Z
        for (int z = 0; z <= 15; z++) {
            spawnParticle(world, chunkX * 16, yLevel, chunkZ * 16 + z, particle);
            spawnParticle(world, chunkX * 16 + 15, yLevel, chunkZ * 16 + z, particle);
        }
    }

    /**
     * Handles spawning particles for the chunk outline function.
     * 
     * @param world
     * @param x
     * @param y
     * @param z
     * @param particle
     */
    private static void spawnParticle(World world, int x, int y, int z, Particle particle) {
        Location particleLocation = new Location(world, x + 0.5, y + 0.5, z + 0.5);
        // A zero offset and a near-zero speed keep the particle fixed at the block centre instead
        // of drifting.
        world.spawnParticle(particle, particleLocation, 1, 0.0, 0.0, 0.0, 0.000000001);
    }
    
    /**
     * Returns burn times for fuels.
     * Returns 15 if you give it something unaccounted for.
     * 
     * @param material Fuel item
     * @return Number of seconds this lasts
     */
    public static int burnSeconds(Material material) {
    	
    	// Air burns for 0 seconds, so an empty fuel slot yields no burn time.
    	if (material.equals(Material.AIR)) {
    		return 0;
    	}
    	
    	if (material.equals(Material.STICK)) {
    		return 5;
    	}
    	
    	if (material.equals(Material.COAL)) {
    		return 80;
    	}
    	if (material.equals(Material.CHARCOAL)) {
    		return 80;
    	}
    	
    	if (material.equals(Material.COAL_BLOCK)) {
    		return 800;
    	}
    	
    	if (material.equals(Material.DRIED_KELP_BLOCK)) {
    		return 200;
    	}
    	
    	if (material.equals(Material.BAMBOO_BLOCK)) {
    		return 15;
    	}
    	
    	if (material.equals(Material.BAMBOO)) {
    		return 2;
    	}
    	
    	if (material.equals(Material.LAVA_BUCKET)) {
    		return 800;
    	}
    	
    	
    	// Materials not listed above fall back to 15 seconds, the same value given to bamboo
    	// blocks.
    	return 15;
    }
    
    public static ArrayList<String> wrapText(String text, int maxWidth, ChatColor lineColor, int spaces) {
        ArrayList<String> wrappedLines = wrapText(text, maxWidth);
        ArrayList<String> lastLines = new ArrayList<String>();
        
        for (String line : wrappedLines) {
        	
        	if (spaces > 0) {
        		// Indents each wrapped line by the given number of spaces before the colour code
        		// is applied.
        		for (int i = spaces; i > 0; i--) {
        			line = " " + line;
        		}
        	}
        	
        	lastLines.add("" + lineColor + line);
        }
        
        return lastLines;
    }
    
    public static ArrayList<String> wrapText(String text, int maxWidth, ChatColor lineColor) {
        ArrayList<String> wrappedLines = wrapText(text, maxWidth);
        ArrayList<String> lastLines = new ArrayList<String>();
        
        for (String line : wrappedLines) {
        	lastLines.add("" + lineColor + line);
        }
        
        return lastLines;
    }

    public static ArrayList<String> wrapText(String text, int maxWidth) {
        ArrayList<String> wrappedLines = new ArrayList<>();
        // Leading whitespace yields an empty first word, which adds nothing visible apart from the
        // separator logic.
        String[] words = text.split("\\s+"); // Split by whitespace
        StringBuilder currentLine = new StringBuilder();

        for (String word : words) {
            // A word longer than maxWidth still goes on a line of its own. When it is the first
            // word, an empty line is added before it.
            if (currentLine.length() + word.length() > maxWidth) {
                // If the current line exceeds the maximum width, start a new line
                wrappedLines.add(currentLine.toString());
                currentLine = new StringBuilder();
            }
            if (currentLine.length() > 0) {
                // Add a space before the word if the line is not empty
                currentLine.append(" ");
            }
            // Add the word to the current line
            currentLine.append(word);
        }

        // Add the final line
        if (currentLine.length() > 0) {
            wrappedLines.add(currentLine.toString());
        }

        return wrappedLines;
    }
    
    // --- Inventory icon functions ---
    
    public static TUIComponent createInfoComponent(int slot, String desc) {
    	return createInfoComponent(slot, desc, false);
    }
    
    /**
     * Creates an info component and returns it.
     * 
     * @param slot
     * @param desc
     * @return
     */
    public static TUIComponent createInfoComponent(int slot, String desc, boolean addGlow) {
    	
        ItemStack itemStack = TUItems.createItem(Material.BELL, "" + MineItems.goldBold() + "Info");
        
        ArrayList<String> lore = new ArrayList<String>();
        
        // Lore lines are wrapped at 30 characters and indented by one space.
        ArrayList<String> wrappedLines = MineUtil.wrapText(desc, 30);
        for (String line : wrappedLines) {
            lore.add("" + ChatColor.WHITE + " " + line);
        }
        
        
        TUItems.addLore(itemStack, lore);
        
        
        if (addGlow) {
        	itemStack = TUMaths.addGlow(itemStack);
        }
        
        // The info icon always uses custom model data 9502 so a resource pack can restyle it.
        return new TUIComponent(slot, TUItems.setModelData(itemStack, 9502));
    }
    
    private static ItemStack northStack = null;
    private static ItemStack eastStack = null;
    private static ItemStack southStack = null;
    private static ItemStack westStack = null;
    
    /**
     * Returns the stylized cardinal direction as a head.
     * Expects "NORTH", "EAST", "SOUTH" or "WEST".
     * 
     * @return
     */
    public static ItemStack getCardinalHead(String direction) {
    	
    	// Each direction head is built once and then shared. Callers get the same instance, so
    	// changing it changes every later use.
    	if (direction.equals("NORTH")) {
    		if (northStack == null) {
    			northStack = SkullCreator.getHead("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvZGEyMjFlNGY5NmJlZTYyNjE3NTIzOTZhMzI2NWZmYTRkZWRmOGZmNDgzOWFiZDE0ZjQ5ZWRlZTFlNTMwOTIifX19");
    		}
    		
    		return northStack;
    	}
    	
    	if (direction.equals("EAST")) {
    		if (eastStack == null) {
    			eastStack = SkullCreator.getHead("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvMWFlZWY4OGUyYzkyOGI0NjZjNmVkNWRlYWE0ZTE5NzVhOTQzNmMyYjFiNDk4ZjlmN2NiZjkyYTliNTk5YTYifX19");
    		}
    		
    		return eastStack;
    	}
    	
    	if (direction.equals("SOUTH")) {
    		if (southStack == null) {
    			southStack = SkullCreator.getHead("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvZDcxMDEzODQxNjUyODg4OTgxNTU0OGI0NjIzZDI4ZDg2YmJiYWU1NjE5ZDY5Y2Q5ZGJjNWFkNmI0Mzc0NCJ9fX0=");
    		}
    		
    		return southStack;
    	}
    	
    	if (direction.equals("WEST")) {
    		if (westStack == null) {
    			westStack	= SkullCreator.getHead("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvODBjOTQ4M2Y1MWQxMjY3NDMyZTBmMmYzYmFhOGNkOTNlNjViNWVhYzc0ODJiMjdkYmNjZWJhZmI3MjE3NDhiIn19fQ==");
    		}
    			
    		return westStack;
    	}
    	
    	// Unknown direction, plain head.
    	return new ItemStack(Material.PLAYER_HEAD);
    }
    
    private static ItemStack leftStack = null;
    private static ItemStack rightStack = null;
    
    public static ItemStack getLeftScollingStack() {
    	if (leftStack == null) {
			leftStack = SkullCreator.getHead("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvY2RjOWU0ZGNmYTQyMjFhMWZhZGMxYjViMmIxMWQ4YmVlYjU3ODc5YWYxYzQyMzYyMTQyYmFlMWVkZDUifX19");
    				
			// Falls back to a named arrow if the textured head could not be made; model data 9503
			// is set on either form.
			if (leftStack == null) {
				leftStack = TUItems.createItem(Material.ARROW, "" + MineItems.goldBold() + "Scroll Left");
			} else {
		        ItemMeta im = leftStack.getItemMeta();
				im.setDisplayName("" + MineItems.goldBold() + "Scroll Left");
		        leftStack.setItemMeta(im);
			}
			
			leftStack = TUItems.setModelData(leftStack, 9503);
		}
		
		return leftStack;
    }
    
    public static ItemStack getRightScrollingStack() {
    	if (rightStack == null) {
			rightStack		= SkullCreator.getHead("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvOTU2YTM2MTg0NTllNDNiMjg3YjIyYjdlMjM1ZWM2OTk1OTQ1NDZjNmZjZDZkYzg0YmZjYTRjZjMwYWI5MzExIn19fQ==");
    				
			// Falls back to a named arrow if the textured head could not be made; model data 9504
			// is set on either form.
			if (rightStack == null) {
				rightStack = TUItems.createItem(Material.ARROW, "" + MineItems.goldBold() + "Scroll Right");
			} else {
		        ItemMeta im = rightStack.getItemMeta();
				im.setDisplayName("" + MineItems.goldBold() + "Scroll Right");
		        rightStack.setItemMeta(im);
			}
			
			rightStack = TUItems.setModelData(rightStack, 9504);
		}
		
		return rightStack;
    }
    
    /**
     * Creates a scroll left button and returns it.
     * 
     * @param slot
     * @return
     */
    public static TUIComponent createLeftScroll(int slot) {
    	// The cached stack is modified in place, so the display name is reset on the shared
    	// instance each time.
    	ItemStack itemStack = getLeftScollingStack();
    	ItemMeta meta = itemStack.getItemMeta();
    	meta.setDisplayName("" + MineItems.goldBold() + "Scroll Left");
    	
    	itemStack.setItemMeta(meta);
    	
        return new TUIComponent(slot, itemStack) {
	        @Override
	        public void onLeftClick(Player player) {
	        	player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1.0f, 1.0f);
	        }
        };
    }
    
    /**
     * Creates a scroll right button and returns it.
     * 
     * @param slot
     * @return
     */
    public static TUIComponent createRightScroll(int slot) {
    	ItemStack itemStack = getRightScrollingStack();
    	ItemMeta meta = itemStack.getItemMeta();
    	meta.setDisplayName("" + MineItems.goldBold() + "Scroll Right");
    	
    	itemStack.setItemMeta(meta);
    	
        return new TUIComponent(slot, itemStack) {
	        @Override
	        public void onLeftClick(Player player) {
	        	player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1.0f, 1.0f);
	        }
        };
    }
    
    /**
     * Creates a return arrow button and returns it.
     * Use this method for our stock return arrow.
     * 
     * @return
     */
    public static TUIComponent createReturnArrow() {
    	// Get the item.
        ItemStack itemStack = MainMenu.createReturnArrow();

        // Create the button...
        return new TUIComponent(49, itemStack) {
            @Override
            public void onLeftClick(Player player) {
            	player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1.0f, 1.0f);
                // Returns the player to the guide menu with no previous-page context.
                MainMenu.openGuideMenu(player, null);
            }
        };
    }
    
    // Check mark head, cached after first use
    private static ItemStack checkMark = null;
    public static ItemStack getCheckMarkStack() {
    	
    	if (checkMark == null) {
    		checkMark = SkullCreator.getHead("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvZWUyOGJlYTlkMzkzNzNkMzZlZThmYTQwZWM4M2Y5YzNmY2RkOTMxNzUyMjc3NDNmOWRkMWY3ZTc4ODZiN2VlNSJ9fX0=");
    	
			if (checkMark == null) {
				checkMark = TUItems.createItem(Material.GREEN_CONCRETE, "" + MineItems.goldBold() + " ");
			}
			
			// Model data 9558 is applied whether the head or the concrete fallback was used.
			checkMark = TUItems.setModelData(checkMark, 9558);
    	}
    	
    	return checkMark;
    }
    
    private static ItemStack logiBot = null;

    public static ItemStack getLogiBot() {
    	if (logiBot == null) {
    		logiBot	= SkullCreator.getHead("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvYjJjZjNjMmM4ZjFkYWQwNmI4YzAzZTdlNTc4ZDI0NDAzMDRhYWZlNzZkNDM0YzA4YjhmM2E4NTQwYmViZmY3YyJ9fX0=");
    		
    		if (logiBot == null) {
    			logiBot = TUItems.createItem(Material.PLAYER_HEAD, 
    					"" + MineItems.goldBold() + " ");
    		}
    		
    		logiBot = TUItems.setModelData(logiBot, 9559);
    	}
    	
    	// Returns a clone, unlike the other cached heads, so callers may modify the result freely.
    	return logiBot.clone();
    }
    
    // --- Miscellaneous functions
    
    public static void movementTest(final LivingEntity entity, final Location targetLocation, final double speed) {
    	// Moves the entity once a second (every 20 ticks) by teleporting it `speed` blocks toward
    	// the target. It stops when the entity dies or comes within one block of the target, so a
    	// speed under 1 block takes many seconds.
    	new BukkitRunnable() {
    		
    		@Override
    		public void run() {
				// Stop once the entity is dead or no longer valid
				if (entity.isDead() || !entity.isValid()) {
				    cancel();
				    return;
				}
				
                // Get the current location of the entity
                Location currentLocation = entity.getLocation();

                // Check if the entity has reached the target location
                if (currentLocation.distance(targetLocation) < 1.0) {
                    cancel();
                    return;
                }

                // Calculate direction vector from current location to target location
                Vector direction = targetLocation.toVector().subtract(currentLocation.toVector()).normalize();

                // Scale the step by the speed
                Vector velocity = direction.multiply(speed);

                // Move the entity one step towards the target
                entity.teleport(currentLocation.add(velocity));
            }
        }.runTaskTimer(MineMain.getPlugin(), 0, 20);
	}
    
    /**
     * A relative path, resolved against the server's working directory.
     */
    private static final String FILE_PATH = "plugins/Minetorio/SavedStacks.yml";

    public static void saveItemStack(ItemStack item, String key) {
        File file = new File(FILE_PATH);
        // A missing file loads as an empty config, so the first save creates it. Saving under an
        // existing key replaces that section.
        FileConfiguration config = YamlConfiguration.loadConfiguration(file);

        Map<String, Object> serializedItem = item.serialize();
        config.createSection(key, serializedItem);

        try {
            config.save(file);
        } catch (IOException e) {
            // A failed save is only printed; the item is not stored and the caller is not told.
            e.printStackTrace();
        }
    }

    public static ItemStack loadItemStack(String key) {
        File file = new File(FILE_PATH);
        FileConfiguration config = YamlConfiguration.loadConfiguration(file);

        // A missing key gives a null section and fails here with an exception. Nested values are
        // not expanded because getValues is called with false.
        Map<String, Object> serializedItem = config.getConfigurationSection(key).getValues(false);
        return ItemStack.deserialize(serializedItem);
    }
    
    /**
     * Merges all given stacks in the inventory.
     * 
     * @param inventory
     * @param targetSlots
     */
    public static void mergeItemStacks(Inventory inventory, List<Integer> targetSlots) {
        // Stacks are pulled forward into earlier slots in list order. Each slot only takes from
        // slots after it, so a stack left partly filled is topped up by later ones, never by
        // earlier ones.
        for (int i = 0; i < targetSlots.size(); i++) {
            int slot = targetSlots.get(i);
            ItemStack currentItem = inventory.getItem(slot);

            if (currentItem == null || currentItem.getAmount() == currentItem.getMaxStackSize()) {
                continue;
            }

            for (int j = i + 1; j < targetSlots.size(); j++) {
                int otherSlot = targetSlots.get(j);
                ItemStack otherItem = inventory.getItem(otherSlot);

                if (otherItem != null && currentItem.isSimilar(otherItem)) {
                    // Only moves what fits: a stack of 60 with max 64 takes 4 of a 10-stack, which
                    // leaves 6 behind.
                    int transferAmount = Math.min(currentItem.getMaxStackSize() - currentItem.getAmount(), otherItem.getAmount());

                    currentItem.setAmount(currentItem.getAmount() + transferAmount);
                    otherItem.setAmount(otherItem.getAmount() - transferAmount);

                    inventory.setItem(slot, currentItem);

                    if (otherItem.getAmount() <= 0) {
                        // A slot emptied by the transfer is cleared rather than left with an
                        // amount of zero.
                        inventory.setItem(otherSlot, null);
                    } else {
                        inventory.setItem(otherSlot, otherItem);
                    }

                    // Once the current stack is full it stops taking from further slots.
                    if (currentItem.getAmount() == currentItem.getMaxStackSize()) {
                        break;
                    }
                }
            }
        }
    }
    
    /**
     * Merges stacks across every slot of the inventory.
     * 
     * @param inventory
     */
    public static void mergeItemStacks(Inventory inventory) {
    	
    	// Covers every slot of the inventory in index order; the merge steps are the same as the
    	// list-based overload.
    	List<Integer> targetSlots = new ArrayList<Integer>();
    	
    	// Just add every inventory slot to the list.
    	for (int i = 0; i < inventory.getSize(); i++) {
    		targetSlots.add(i);
    	}
    	
        for (int i = 0; i < targetSlots.size(); i++) {
            int slot = targetSlots.get(i);
            ItemStack currentItem = inventory.getItem(slot);

            if (currentItem == null || currentItem.getAmount() == currentItem.getMaxStackSize()) {
                continue;
            }

            for (int j = i + 1; j < targetSlots.size(); j++) {
                int otherSlot = targetSlots.get(j);
                ItemStack otherItem = inventory.getItem(otherSlot);

                if (otherItem != null && currentItem.isSimilar(otherItem)) {
                    int transferAmount = Math.min(currentItem.getMaxStackSize() - currentItem.getAmount(), otherItem.getAmount());

                    currentItem.setAmount(currentItem.getAmount() + transferAmount);
                    otherItem.setAmount(otherItem.getAmount() - transferAmount);

                    inventory.setItem(slot, currentItem);

                    if (otherItem.getAmount() <= 0) {
                        inventory.setItem(otherSlot, null);
                    } else {
                        inventory.setItem(otherSlot, otherItem);
                    }

                    if (currentItem.getAmount() == currentItem.getMaxStackSize()) {
                        break;
                    }
                }
            }
        }
    }
    
    private static HashSet<Material> toolMats = new HashSet<Material>();
    public static boolean isTool(Material material) {
    	
    	// Every material with any durability counts as a tool, including armour and other
    	// damageable items. The set is filled on first use.
    	if (toolMats.size() == 0) {
    		for (Material mat : Material.values()) {
    			if (mat.getMaxDurability() > 0) {
    				toolMats.add(mat);
    			}
    		}
    	}
    	
    	return toolMats.contains(material);
    }
    
    /**
     * Calculates the mover's max stack size.
     * 
     * @param matType
     * @param type
     * @return
     */
    public static int getMoverMaxStackSize(Material matType, MoverIOCenter.DeviceIOType type) {
    	
    	// Containers keep the material's normal stack size. Train stations get four times it, and
    	// anything else gets size/8 + 1. For example, 64 gives 9 and 16 gives 3.
    	int stackSize = matType.getMaxStackSize();
    	
    	if (!MoverIOCenter.isContainer(type)) {
    		
    		if (type.equals(MoverIOCenter.DeviceIOType.TRAIN_STATION)) {
    			stackSize *= 4;
    		} else {
    			// Integer division has already truncated before floor, so 1/8 gives 0 and then 1
    			// after the increment.
    			stackSize = (int) Math.floor(stackSize / 8);
    			stackSize++;
    		}
    		
    		// Non-container sizes are never below 3, and potions, whose normal size is 1, get 4.
    		if (stackSize <= 3) {
    			stackSize = 3;
    			
    			// Account for bottles
    			if (matType.toString().contains("POTION")) {
    				stackSize = 4;
    			}
    			
    		}
    	}
    	
    	return stackSize;
    }
    
    public static String formatMaterialName(Material material) {
        // Turns a material name such as REDSTONE_TORCH into "Redstone Torch". Empty parts from
        // doubled underscores are skipped.
        String[] words = material.toString().toLowerCase().split("_");
        StringBuilder formattedName = new StringBuilder();

        for (String word : words) {
            if (!word.isEmpty()) {
                formattedName.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1)).append(" ");
            }
        }

        return formattedName.toString().trim();
    }
    
    public static boolean isPylonDevice(ItemStack stack) {
    	
    	boolean isPylon = false;
    	
    	// Power Pylon
    	if (Device.isDeviceStack(stack, "Power Pylon")) {
    		return true;
    	}
    	
    	// Power Pylon Mk2
    	if (Device.isDeviceStack(stack, "Power Pylon Mk2")) {
    		return true;
    	}
    	
    	return isPylon;
    }
    
    public static boolean isPylonDevice(Device device) {
    	// Any PowerPylon subclass counts as well.
    	if (device instanceof PowerPylon) {
    		return true;
    	}
    	
    	return false;
    }
    
	/**
	 * Returns the mapped permission identifier, or the given one if it has no mapping.
	 * 
	 * @param string
	 * @return
	 */
	public static String getPermissionMask(String string) {
		// Keys with no mapping pass through unchanged.
		return MineMain.builtPermissionMask.getOrDefault(string, string);
	}
}
