/*
 * Runs hostile biter raids drawn by pollution: spawn code calls joinAttack, which adds the biter
 * type to a nearby gathering attack or starts a new one near the caller. Each attack is then
 * driven by repeated tickAttack calls through the stages gathering, target search, moving and
 * attacking. On arrival it spawns the queued biters and points them at an invisible villager
 * placed on the current target device, while blocks lose hit points kept in a static map shared by
 * all attacks. Chunks near the fight keep plugin tickets that tickAttackChunks counts down, and
 * endAttack removes entities and ladder blocks and restores broken blocks.
 */
package com.MT.xxxtrigger50xxx.Pollution;

import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.MineMain;
import com.MT.xxxtrigger50xxx.MineUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.attribute.Attribute;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.util.Vector;

public class BiterAttack {

	public enum AttackStage {
		GATHERING, FIND_TARGET, MOVING, ATTACKING
	}
	
	/**
	 * Live attacks; the constructor adds to it and endAttack removes from it, and getAllAttacks
	 * hands out a copy so callers can end attacks while looping.
	 */
	private static HashSet<BiterAttack> allAttacks = new HashSet<BiterAttack>();
	
	/**
	 * Biter type names queued while gathering; they become entities only on entering ATTACKING,
	 * and the list size also sets the spawn radius and the distance at which biters count as still
	 * at the convoy.
	 */
	public ArrayList<String> biters = new ArrayList<String>();
	public Location gatherLocation = null;
	public Location attackLocation = null;
	/**
	 * Position advanced one block per tick toward attackLocation while MOVING; it starts at the
	 * gather location.
	 */
	public Location convoyLocation = null;
	
	public AttackStage currentStage = AttackStage.GATHERING;
	/**
	 * Counted down once per tickAttack call while GATHERING, starting from the configured value
	 * read at construction.
	 */
	private int gatherTime = MineMain.attackGatherTime;
	private UUID uuid;
	
	public BiterAttack(Location gatherSpot){
		gatherLocation = gatherSpot;
		allAttacks.add(this);
		setUuid(UUID.randomUUID());
	}
	
	public Location getGatherLocation(){
		return gatherLocation;
	}
	
	public static HashSet<BiterAttack> getAllAttacks(){
		return new HashSet<BiterAttack>(allAttacks);
	}
	
	/**
	 * Does nothing when biter attacks are turned off in the config.
	 */
	public static void joinAttack(Location from, String biterType){
		if(!MineMain.useBiterAttacks){
			return;
		}
		BiterAttack ba = getNearestAttack(from);
		if(ba == null){
			// Each offset is 16 to 32 blocks and the second one is applied to z; e.g. rolls of 20
			// and 25, with the second sign flipped, put the new gather point at x+20, z-25, one
			// block above the highest block there.
			int xOffset = TUMaths.rollRange(16, 32);
			int yOffset = TUMaths.rollRange(16, 32);
			if(TUMaths.rollRange(0, 1) == 0){
				xOffset *= -1;
			}
			if(TUMaths.rollRange(0, 1) == 0){
				yOffset *= -1;
			}
			Location loc = from.getWorld().getHighestBlockAt(from.add(xOffset,0,yOffset)).getLocation().add(0,1,0);
			ba = new BiterAttack(loc);
		}
		ba.addBiter(biterType);
	}
	
	/**
	 * Candidates must still be gathering, hold fewer than attackBitersMax biters and lie within a
	 * 2D Manhattan distance of 96; the closest wins and ties keep whichever the unordered set
	 * yielded first. Null means joinAttack creates a new attack.
	 */
	public static BiterAttack getNearestAttack(Location loc){
		BiterAttack attack = null;
		for(BiterAttack ba : BiterAttack.getAllAttacks()){
			if(ba.getCurrentStage().equals(AttackStage.GATHERING)){
				if(ba.biters.size() < MineMain.attackBitersMax){
					int distance = TUMaths.get2DManhattanDistance(ba.getGatherLocation(), loc);
					if(distance <= 96){
						if(attack == null){
							attack = ba;
						} else{
							if(distance < TUMaths.get2DManhattanDistance(attack.getGatherLocation(), loc)){
								attack = ba;
							}
						}
					}
				}
			}
		}
		return attack;
	}
	
	public AttackStage getCurrentStage(){
		return currentStage;
	}
	
	public void setCurrentStage(AttackStage currentStage){
		this.currentStage = currentStage;
	}
	
	public void addBiter(String biterType){
		biters.add(biterType);
	}
	
	private HashSet<UUID> spitCooldown = new HashSet<UUID>();
	private int attackTargetTimeout = 180;
	/**
	 * The stage checks run in order in one call, so the tick that ends gathering also searches for
	 * a target, and a found target starts movement in that same tick.
	 */
	public void tickAttack(){
		//do convoy gathering
		if(currentStage.equals(AttackStage.GATHERING)){
			if(gatherTime > 0){
				gatherTime--;
				return;
			} else{
				currentStage = AttackStage.FIND_TARGET;
			}
		}
		
		//find pollution source target
		if(currentStage.equals(AttackStage.FIND_TARGET)){
			findTarget();
			if(attackLocation != null){
				currentStage = AttackStage.MOVING;
				if(convoyLocation == null){
					convoyLocation = this.getGatherLocation();
				}
			} else{
				// Each tick without a target uses up one of 180 retries before the attack is
				// dropped.
				attackTargetTimeout--;
				if(attackTargetTimeout <= 0){
					this.endAttack();
					return;
				}
			}
		}
		
		//move convoy
		if(currentStage.equals(AttackStage.MOVING)){
			// The normalized vector moves the convoy one block per tick; e.g. a target 300 blocks
			// away along x alone reaches the 100-block attack range after 200 ticks.
			Vector direction = attackLocation.toVector().subtract(convoyLocation.toVector()).normalize();
			Vector scaledDirection = direction.multiply(1);
			convoyLocation = convoyLocation.add(scaledDirection);
			
			//start attacking
			if(TUMaths.getManhattanDistance(convoyLocation, attackLocation) <= 100){
				currentStage = AttackStage.ATTACKING;
				// Biters appear around the top block of the convoy chunk's block at chunk
				// coordinates 7, 7, one block higher.
				Location spawnLocation = convoyLocation.getWorld().getHighestBlockAt(convoyLocation.getChunk().getBlock(7, 0, 7).getLocation()).getLocation().add(0,1,0);
				for(String biter : this.biters){
					this.spawnBiter(spawnLocation, biter);
				}
				// Devices within 100 of the target are captured once here; later targets are
				// picked only from this list.
				nearbyDevices = Device.getNearbyDevices(attackLocation, 100, true, null);
				// Keeps the chunks in a 16-block square around the spawn point loaded so the new
				// biters are not unloaded while gathering to attack.
				for(Chunk chunk : TUMaths.getAreaChunks(spawnLocation.clone().add(-8, 0, -8), spawnLocation.clone().add(8, 0, 8))){
					BiterAttack.addAttackChunk(chunk, 60);
				}
			}
		}
		
		if(currentStage.equals(AttackStage.ATTACKING)){
			//spawn special target entity
			createAttackEntity();
			
			//start tick individual biters
			for(LivingEntity biterEntity : new ArrayList<LivingEntity>(spawnedBiters)){
				//remove dead
				if(biterEntity.isDead()){
					spawnedBiters.remove(biterEntity);
					continue;
				}
				
				//chunk add
				if(targetDevice != null){
					for(Chunk chunk : TUMaths.getAreaChunks(biterEntity.getLocation(), targetDevice.getLocation())){
						BiterAttack.addAttackChunk(chunk, 60);
					}
				} else{
					BiterAttack.addAttackChunk(biterEntity.getLocation().getChunk(), 60);
				}
					

				//biters still close to the convoy location are skipped
				if(TUMaths.get2DManhattanDistance(biterEntity.getLocation(), convoyLocation) <= biters.size()/2 + 1){
					continue;
				}
				
				boolean attackedDevice = false;
				
				//should always have MT-Biter metadata so this should always happen, just in weird cases it may not
				String biterType = biterEntity.getMetadata("MT-Biter").get(0).asString();
				
				//damage the target device
				if(targetDevice != null && !targetDevice.isRemoved()){
					boolean damageTargetLocation = false;
					// A squared distance of 3 means within about 1.73 blocks of the villager that
					// marks the device.
					if(biterEntity.getLocation().distanceSquared(attackTargetEntity.getLocation()) <= 3){ //normal melee attack
						damageTargetLocation = true;
					} else if(biterType.contains("Spitter") && !spitCooldown.contains(biterEntity.getUniqueId())){ //spitter ability
						final Location eyeLoc = biterEntity.getEyeLocation();
						// A spitter beyond Manhattan distance 8 does not spit at the device.
						boolean canSpit = true;
						// The check still walks the line below, but a spitter that is too far
						// cannot regain canSpit.
						if(TUMaths.getManhattanDistance(eyeLoc, targetDevice.getLocation()) > 8){
							canSpit = false;
						}
						// Samples every 0.25 blocks; solid blocks less than one block from the
						// eyes are ignored so the block at the biter's own head does not block the
						// shot.
						for(Location loc : MineUtil.getBlockLine(eyeLoc, targetDevice.getLocation(),0.25)){
							if(loc.getBlock().getType().isSolid() && eyeLoc.distanceSquared(loc) >= 1){
								canSpit = false;
								break;
							}
						}
						if(canSpit){
							damageTargetLocation = true;
							shootSpit(biterEntity, targetDevice.getLocation().add(0.5, 0, 0.5));
						}
					}
					
					if(damageTargetLocation){
						int damage = 1;
						// Types not listed, such as the small ones, deal 1; e.g. a Behemoth Biter
						// deals 4 per hit.
						switch(biterType){
							case("Medium Biter"):{damage = 2;}break;
							case("Big Biter"):{damage = 3;}break;
							case("Behemoth Biter"):{damage = 4;break;}
							case("Big Spitter"):{damage = 2;}break;
							case("Behemoth Spitter"):{damage = 3;break;}
						}
						int hp = this.damageLocation(targetDevice.getLocation(), damage);
						attackedDevice = true;
						// A result of zero or less means the device block broke, so the device
						// leaves the candidate list and the end of the tick picks the next one.
						if(hp <= 0){nearbyDevices.remove(targetDevice); targetDevice = null;}
					}
				}

				//attack the block in front when stuck
				if(biterEntity.getVelocity().length() <= 0.12){
					if(!attackedDevice){
						this.damageLocation(getClosestSolidBlockInFront(biterEntity, 2),1);
					}
				}
				
				//web ladder stuff
				if(!attackedDevice){
					this.createWebLadder(biterEntity);
				}
				
				//attack players stuff
				if(biterType.contains("Spitter") && !spitCooldown.contains(biterEntity.getUniqueId()))
				for(Entity entity : biterEntity.getNearbyEntities(8, 8, 8)){
					if(entity.getType().equals(EntityType.PLAYER)){
						boolean canSpit = true;
						for(Location loc : MineUtil.getBlockLine(biterEntity.getEyeLocation(), entity.getLocation(),0.25)){
							if(loc.getBlock().getType().isSolid() && biterEntity.getEyeLocation().distanceSquared(loc) >= 1){
								canSpit = false;
								break;
							}
						}
						if(canSpit){
							this.shootSpit(biterEntity, entity.getLocation());
							Player player = (Player) entity;
							// Damage equals the biter's own attack damage attribute.
							player.damage(biterEntity.getAttribute(Attribute.GENERIC_ATTACK_DAMAGE).getValue());
						}
					}
				}
			}
			//very end, check for next device or close attack
			if(spawnedBiters.size() > 0){
				if(targetDevice != null && targetDevice.isRemoved()){
					nearbyDevices.remove(targetDevice);
					targetDevice = null;
				}
				// Monsters already chasing a player keep that target; any other target, or none,
				// is replaced by the villager.
				if(targetDevice != null){
					for(LivingEntity biterEntity : spawnedBiters){
						Monster monster = (Monster) biterEntity;
						if(monster.getTarget() != null){
							if(!monster.getTarget().getType().equals(EntityType.PLAYER)){
								monster.setTarget(attackTargetEntity);
							}
						} else{
							monster.setTarget(attackTargetEntity);
						}
						this.webLadderTeleport(biterEntity);
					}
				} else if(nearbyDevices.size() > 0){
					// On the first attacking tick no device is set, so the villager still sits at
					// the convoy location and the nearest device to it is chosen first.
					targetDevice = this.getNextDevice();
					attackTargetEntity.teleport(targetDevice.getLocation().add(0.5,0,0.5));
				} else{
					// No devices remain, so the raid counts as won; a nest may be spawned in the
					// villager's super chunk before ending.
					if(MineMain.victoryNests){
						SuperChunk superChunk = SuperChunk.getSuperChunk(attackTargetEntity.getLocation());
						superChunk.spawnNest(attackTargetEntity.getLocation());
					}
					this.endAttack();
				}
			} else{
				this.endAttack();
			}
		}
		// Slowness is applied now and again 10 ticks later, so climbing biters get it twice per
		// call.
		this.applySlowness();
		Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(MineMain.getPlugin(), new Runnable() {
	        public void run() {
	        	applySlowness();
	        }
	    },10);
	}
	
	/**
	 * Particles are drawn only when a player is within 64 blocks; damage is left to the caller.
	 * The biter's ID is blocked for 2*20 ticks, two seconds at the game's 20 ticks per second.
	 */
	private void shootSpit(final LivingEntity biterEntity, Location target){
		Location eyeLoc = biterEntity.getEyeLocation();
		if(TUMaths.isPlayerNearby(eyeLoc, 64)){
			MineUtil.spawnParticleLine(eyeLoc, target, Particle.COMPOSTER, 1, 0.5);
			eyeLoc.getWorld().spawnParticle(Particle.COMPOSTER, target, 10,1,1,1);
		}
		final UUID id = biterEntity.getUniqueId();
		spitCooldown.add(id);
		Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(MineMain.getPlugin(), new Runnable() {
			@Override
			public void run() {
				spitCooldown.remove(id);
			}
		}, 2*20);
	}
	
	/**
	 * Original material per broken block location; the first record wins, so a spot broken again
	 * keeps its first type for restoring in endAttack.
	 */
	private HashMap<Location, Material> pendingRegens = new HashMap<Location,Material>();
	public void addRegenBlock(Block block){
		if(getRegenTypes().contains(block.getType())){
			if(!pendingRegens.containsKey(block.getLocation())){
				pendingRegens.put(block.getLocation(), block.getType());
			}
		}
	}
	/**
	 * Built fresh on every call, including a scan of all materials for leaf types.
	 */
	private static ArrayList<Material> getRegenTypes(){
		ArrayList<Material> types = new ArrayList<>();
		types.add(Material.GRASS_BLOCK);
		types.add(Material.DIRT);
		types.add(Material.STONE);
		types.add(Material.SAND);
		types.add(Material.GRAVEL);
		types.add(Material.CLAY);
		types.add(Material.SANDSTONE);
		for(Material mat : Material.values()){
			if(mat.toString().contains("LEAVES")){
				types.add(mat);
			}
		}
		return types;
	}
	
	public void endAttack(){
		// Leaving the registry first means no caller finds this attack again while it is torn
		// down.
		allAttacks.remove(this);
		if(this.attackTargetEntity != null){
			this.attackTargetEntity.remove();
		}
		ArrayList<Location> removeWebs = new ArrayList<>();
		for(Location loc : attackWebs){
			// Only cobweb or white wool is cleared, so a ladder spot that now holds another block
			// is left as is.
			if(loc.getBlock().getType().equals(Material.COBWEB) || loc.getBlock().getType().equals(Material.WHITE_WOOL)){
				loc.getBlock().setType(Material.AIR);
			}
			allWebs.remove(loc);
			removeWebs.add(loc);
		}
		// Removal is done in a second pass because removing from attackWebs while looping over it
		// would break the loop.
		for(Location loc : removeWebs){
			attackWebs.remove(loc);
		}
		for(LivingEntity biterEntity : new ArrayList<LivingEntity>(spawnedBiters)){
			biterEntity.remove();
		}

		// Recorded blocks are set back whatever now stands there.
		for(Location loc : new ArrayList<Location>(pendingRegens.keySet())){
			loc.getBlock().setType(pendingRegens.get(loc));
		}
	}
	
	private void spawnBiter(Location spawnLocation, String biterType){
		// E.g. 5 queued biters give radius 2, 1 biter gives 0 raised to 1, and 30 give 15 capped
		// at 8.
		int radius = biters.size()/2;
		if(radius <= 0){radius = 1;}
		if(radius > 8){radius = 8;}
		Location spawnLoc = TUMaths.getRandomLocationAroundLocation(spawnLocation, radius);
		// The biter is placed two blocks above the highest block at the random point.
		spawnLoc = spawnLoc.getWorld().getHighestBlockAt(spawnLoc).getLocation().add(0, 2, 0);
		
		LivingEntity biterEntity = PollutionListener.spawnBiter(spawnLoc,biterType);
		spawnedBiters.add(biterEntity);
	}
	
	private HashSet<Location> attackWebs = new HashSet<>();
	/**
	 * Acts only when the biter stands within a 2D Manhattan distance of 1 from the villager and
	 * lower than it; then one adjacent air block becomes white wool, and the break stops after the
	 * first.
	 */
	private void createWebLadder(LivingEntity biterEntity){
		if(TUMaths.get2DManhattanDistance(biterEntity.getLocation(), attackTargetEntity.getLocation()) <= 1){
			if(biterEntity.getLocation().getY() < attackTargetEntity.getLocation().getY()){
				for(final Block block : TUMaths.getNearbyBlocks(biterEntity.getLocation().getBlock(), Material.AIR, 1)){
					block.setType(Material.WHITE_WOOL);
					allWebs.add(block.getLocation());
					attackWebs.add(block.getLocation());
					//remove the ladder block again after 30 seconds
					Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(MineMain.getPlugin(), new Runnable() {
				        public void run() {
							// Skipped if endAttack already cleared this spot.
							if(allWebs.contains(block.getLocation())){
								final Location loc = block.getLocation();
								if(loc.getBlock().getType().equals(Material.COBWEB) || loc.getBlock().getType().equals(Material.WHITE_WOOL)){
									loc.getBlock().setType(Material.AIR);
								}
								allWebs.remove(loc);
								attackWebs.remove(loc);
							}
				        }
				    },20*30);
					break;
				}
			}
		}
	}
	
	/**
	 * Wool at the feet lifts the biter one block; wool at head height with air above lifts it two.
	 * Both checks run in turn, so one call can lift a biter twice.
	 */
	private void webLadderTeleport(LivingEntity biterEntity){
		if(biterEntity.getLocation().getBlock().getType().equals(Material.WHITE_WOOL)){
			biterEntity.teleport(biterEntity.getLocation().add(0,1,0));
		}
		if(biterEntity.getLocation().add(0,1,0).getBlock().getType().equals(Material.WHITE_WOOL)){
			if(biterEntity.getLocation().add(0,2,0).getBlock().getType().isAir()){
				biterEntity.teleport(biterEntity.getLocation().add(0,2,0));
			}
		}
	}
	
	/**
	 * Dead biters are pruned here as well; any slowness is removed first so the 21-tick, level-10
	 * effect replaces it rather than being ignored.
	 */
	private void applySlowness(){
		for(LivingEntity biterEntity : new ArrayList<LivingEntity>(spawnedBiters)){
			if(biterEntity.isDead()){
				spawnedBiters.remove(biterEntity);
				continue;
			}
			if(biterEntity.isClimbing()){
				if(biterEntity.hasPotionEffect(MineMain.version.getSlownessEffect())){
					biterEntity.removePotionEffect(MineMain.version.getSlownessEffect());
				}
				biterEntity.addPotionEffect(new PotionEffect(MineMain.version.getSlownessEffect(),21,10));
			}
		}
	}

	private LivingEntity attackTargetEntity = null;
	private Device targetDevice = null;
	
	/**
	 * Picks the device nearest to the villager by squared distance; it returns null for an empty
	 * list, but tickAttack calls it only when devices remain.
	 */
	private Device getNextDevice(){
		Device next = null;
		for(Device device : nearbyDevices){
			if(next == null){
				next = device;
			} else{
				if(device.getLocation().distanceSquared(attackTargetEntity.getLocation()) < next.getLocation().distanceSquared(attackTargetEntity.getLocation())){
					next = device;
				}
			}
		}
		return next;
	}
	
	
	/**
	 * Spawned once, at the convoy location, as an invulnerable, silent, invisible villager with no
	 * AI or collision; biters target it and it is moved onto each device in turn.
	 */
	private void createAttackEntity(){
		if(attackTargetEntity == null) {
			attackTargetEntity = (LivingEntity) convoyLocation.getWorld().spawnEntity(convoyLocation, EntityType.VILLAGER);
			attackTargetEntity.setInvulnerable(true);
			attackTargetEntity.setAI(false);
			attackTargetEntity.setCollidable(false);
			attackTargetEntity.setSilent(true);
			attackTargetEntity.setInvisible(true);
		}
	}
	
	private ArrayList<LivingEntity> spawnedBiters = new ArrayList<LivingEntity>();
	private ArrayList<Device> nearbyDevices = new ArrayList<Device>();
	public ArrayList<LivingEntity> getSpawnedBiters(){
		return new ArrayList<LivingEntity>(spawnedBiters);
	}
	
	/**
	 * Without attackOnlyOnline, uses the gather point's own super chunk first, then searches rings
	 * out to radius 10 of existing super chunks. With attackOnlyOnline, a chunk counts only if one
	 * of its source devices has an online placer, and that source is the one returned.
	 */
	private void findTarget(){
		// If nothing is found attackLocation stays null and tickAttack retries next tick.
		SuperChunk superChunk = SuperChunk.getSuperChunk(this.gatherLocation);
		if(superChunk.hasPollutionSource() && !MineMain.attackOnlyOnline){
			attackLocation = superChunk.getPollutionSources().get(0);
			return;
		}
		int superChunkX = superChunk.x;
		int superChunkZ = superChunk.z;
		String world = gatherLocation.getWorld().getName();
		// Each radius scans the whole square of side 2*radius+1, so inner super chunks are checked
		// again; the first match in x-then-z order wins and only super chunks that already exist
		// are loaded.
		for(int radius = 1; radius <= 10; radius++){
			for(int x = radius*-1; x <= radius; x++){
				for(int z = radius*-1; z <= radius; z++){
					if(SuperChunk.superChunkExists(superChunkX + x, superChunkZ + z)){
						superChunk = SuperChunk.getSuperChunk(superChunkX + x, superChunkZ + z, world);
						if(superChunk.hasPollutionSource()){
							if(MineMain.attackOnlyOnline){
								for(Location loc : superChunk.getPollutionSources()){
									Device device = Device.getDevice(loc);
									if(device != null && device.getPlacerUUIDString() != null){
										// The placer counts only if the server currently returns a
										// player for that ID who is online.
										if(Bukkit.getPlayer(UUID.fromString(device.getPlacerUUIDString())) != null){
											if(Bukkit.getPlayer(UUID.fromString(device.getPlacerUUIDString())).isOnline()){
												attackLocation = loc;
												return;
											}
										}
									}
								}
								continue;
							} else{
								attackLocation = superChunk.getPollutionSources().get(0);
								return;
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Forgets stored damage so the block's next hit starts from its base hit points; returns
	 * whether any damage was stored.
	 */
	public static boolean healBlock(Block block){
		if(locationHP.containsKey(block.getLocation())){
			locationHP.remove(block.getLocation());
			return true;
		}
		return false;
	}
	
	/**
	 * Remaining hit points per block location, shared by all attacks and filled in on a block's
	 * first hit.
	 */
	private static HashMap<Location, Integer> locationHP = new HashMap<Location,Integer>();
	/**
	 * Ladder block locations of every attack; damageLocation and the block search skip them so
	 * biters do not break their own ladders.
	 */
	private static HashSet<Location> allWebs = new HashSet<Location>();
	/*
	 * if returns 0 or less means this was killed
	 */
	public int damageLocation(Location loc, int damage){
		// Air or null gives 0, which tickAttack reads as a destroyed device; ladder blocks also
		// give 0 and are left unchanged.
		if(loc == null || loc.getBlock().getType().isAir()){return 0;}
		if(allWebs.contains(loc)){return 0;}
		if(!locationHP.containsKey(loc)){
			locationHP.put(loc, getBaseHP(loc.getBlock().getType()));
		}
		// E.g. dirt starts at 3; a hit of 2 leaves 1, and a second hit gives -1, so the block is
		// recorded for restoring, forgotten and set to air.
		int newHP = (locationHP.get(loc) - damage);
		if(newHP <= 0){
			addRegenBlock(loc.getBlock());
			locationHP.remove(loc);
			loc.getBlock().setType(Material.AIR);
			if(TUMaths.isPlayerNearby(loc, MineMain.nearDistance)){
				loc.getWorld().playSound(loc, Sound.ENTITY_ZOMBIE_BREAK_WOODEN_DOOR, 0.5f, 1);
			}
		} else{
			locationHP.put(loc, locationHP.get(loc) - damage);
			if(TUMaths.isPlayerNearby(loc, MineMain.nearDistance)){
				loc.getWorld().playSound(loc, Sound.ENTITY_ZOMBIE_ATTACK_WOODEN_DOOR, 0.5f, 1);
			}
		}
		return newHP;
	}
	
	private static HashMap<Material, Integer> bakedBaseHPS = new HashMap<Material,Integer>();
	/**
	 * The table is filled on the first call; unlisted materials get 5. In the name scan, the
	 * leaves, wool and glass rule runs last, so it wins over the others for names matching
	 * several.
	 */
	private static int getBaseHP(Material type){
		if(bakedBaseHPS.size() == 0){
			bakedBaseHPS.put(Material.DIRT, 3);
			bakedBaseHPS.put(Material.GRASS_BLOCK, 3);
			bakedBaseHPS.put(Material.SMOOTH_STONE, 10);
			bakedBaseHPS.put(Material.SMOOTH_STONE_SLAB, 5);
			
			bakeBaseBlock(Material.END_STONE,8);
			bakeBaseBlock(Material.RED_SANDSTONE,8);
			bakeBaseBlock(Material.SANDSTONE,8);
			bakeBaseBlock(Material.COBBLED_DEEPSLATE,8);
			bakeBaseBlock(Material.COBBLESTONE,6);
			bakeBaseBlock(Material.STONE_BRICKS,15);
			bakeBaseBlock(Material.BRICKS,"BRICK",15);
			bakeBaseBlock(Material.MUD_BRICKS,"MUD_BRICK",8);
			

			for(Material mat : Material.values()){
				if(mat.toString().contains("CONCRETE") && !mat.toString().contains("POWDER")){
					bakedBaseHPS.put(mat, 20);
				}
				
				if(mat.toString().contains("LOG")){
					bakedBaseHPS.put(mat, 8);
				}
				
				if(mat.toString().contains("LEAVES") || mat.toString().contains("WOOL") || mat.toString().contains("GLASS")){
					bakedBaseHPS.put(mat, 1);
				}
			}
		}
		return bakedBaseHPS.getOrDefault(type, 5);
	}
	
	/**
	 * Variants that exist get scaled values; e.g. hp 15 gives stairs ceil(11.25) = 12, slab
	 * ceil(7.5) = 8 and wall 15, and variants that matchMaterial cannot find are skipped.
	 */
	private static void bakeBaseBlock(Material baseBlock, int hp){
		bakedBaseHPS.put(baseBlock,hp);
		Material mat = Material.matchMaterial(baseBlock.toString() + "_STAIRS");
		if(mat != null){
			bakedBaseHPS.put(mat,(int) Math.ceil(hp*0.75));
		}
		mat = Material.matchMaterial(baseBlock.toString() + "_SLAB");
		if(mat != null){
			bakedBaseHPS.put(mat,(int) Math.ceil(hp*0.5));
		}
		mat = Material.matchMaterial(baseBlock.toString() + "_WALL");
		if(mat != null){
			bakedBaseHPS.put(mat,(int) hp);
		}
	}
	/**
	 * Same as above, but variant names are built from altMat, as for BRICKS, whose variants begin
	 * with BRICK.
	 */
	private static void bakeBaseBlock(Material baseBlock, String altMat, int hp){
		bakedBaseHPS.put(baseBlock,hp);
		Material mat = Material.matchMaterial(altMat + "_STAIRS");
		if(mat != null){
			bakedBaseHPS.put(mat,(int) Math.ceil(hp*0.75));
		}
		mat = Material.matchMaterial(altMat + "_SLAB");
		if(mat != null){
			bakedBaseHPS.put(mat,(int) Math.ceil(hp*0.5));
		}
		mat = Material.matchMaterial(altMat + "_WALL");
		if(mat != null){
			bakedBaseHPS.put(mat,(int) hp);
		}
	}
	
	/**
	 * Steps one block at a time along the look direction from the eyes, testing each block, then
	 * its left and right neighbours relative to the cardinal facing. Failing that, it scans around
	 * the feet, one block up, then one down. Null means nothing solid; damageLocation then returns
	 * 0.
	 */
	public static Location getClosestSolidBlockInFront(LivingEntity entity, int distance) {
        Location eyeLocation = entity.getEyeLocation();
		Vector direction = eyeLocation.getDirection().normalize();

		BlockFace facing = getCardinalDirection(entity);
		
		for (int i = 1; i <= distance; i++) {
			Location checkLocation = eyeLocation.clone().add(direction.clone().multiply(i));
			Block block = checkLocation.getBlock();
			Location loc = null;
			
			//First, check the block in the immediate path
			loc = getSolidLocation(block);
			if(loc != null){return loc;}
			
			//try left side
			loc = getSolidLocation(block.getRelative(TUMaths.rotateBlockFace(facing, 90)));
			if(loc != null){return loc;}
			
			//try right side
			loc = getSolidLocation(block.getRelative(TUMaths.rotateBlockFace(facing, -90)));
			if(loc != null){return loc;}
		}
		
		//otherwise just check for the regular stuff
		for(Block block : TUMaths.getNearbyBlocks(entity.getLocation().getBlock(), 1)){
			if(!block.getType().isSolid()){continue;}
			if(allWebs.contains(block.getLocation())){continue;}
			return block.getLocation();
		}
		for(Block block : TUMaths.getNearbyBlocks(entity.getLocation().add(0, 1, 0).getBlock(), 1)){
			if(!block.getType().isSolid()){continue;}
			if(allWebs.contains(block.getLocation())){continue;}
			return block.getLocation();
		}
		for(Block block : TUMaths.getNearbyBlocks(entity.getLocation().add(0, -1, 0).getBlock(), 1)){
			if(!block.getType().isSolid()){continue;}
			if(allWebs.contains(block.getLocation())){continue;}
			return block.getLocation();
		}

		return null;
	}
	
	/**
	 * Tries the block itself, then the block above, then the block below.
	 */
	private static Location getSolidLocation(Block block){
		if(block.getType().isSolid() && !allWebs.contains(block.getLocation())){
			return block.getLocation();
		} else{
			if(block.getRelative(BlockFace.UP).getType().isSolid() && !allWebs.contains(block.getLocation())){
				return block.getRelative(BlockFace.UP).getLocation();
			} else{
				if(block.getRelative(BlockFace.DOWN).getType().isSolid() && !allWebs.contains(block.getLocation())){
					return block.getRelative(BlockFace.DOWN).getLocation();
				}
			}
		}
		return null;
	}
	
	public static BlockFace getCardinalDirection(LivingEntity entity) {
		float yaw = entity.getLocation().getYaw();
		return getCardinalDirectionFromYaw(yaw);
	}

	private static BlockFace getCardinalDirectionFromYaw(float yaw) {
		// E.g. a yaw of -100 stays -100 after the remainder, becomes 260 and maps to EAST; a NaN
		// yaw fails every test and falls through to SOUTH.
		yaw = yaw % 360;

		if (yaw < 0) {
			yaw += 360;
		}

		if (yaw >= 315 || yaw < 45) {
			return BlockFace.SOUTH;
		} else if (yaw >= 45 && yaw < 135) {
			return BlockFace.WEST;
		} else if (yaw >= 135 && yaw < 225) {
			return BlockFace.NORTH;
		} else if (yaw >= 225 && yaw < 315) {
			return BlockFace.EAST;
		} else {
			return BlockFace.SOUTH;
		}
	}

	public UUID getUUID() {
		return uuid;
	}

	public void setUuid(UUID uuid) {
		this.uuid = uuid;
	}
	
	

	/**
	 * Remaining count per chunk that holds a plugin ticket; re-adding resets the count to the full
	 * value rather than adding to it.
	 */
	private static HashMap<Chunk, Integer> attackChunks = new HashMap<Chunk,Integer>();
	private static void addAttackChunk(Chunk chunk, int seconds){
		attackChunks.put(chunk, seconds);
		chunk.addPluginChunkTicket(MineMain.getPlugin());
	}
	/**
	 * Each call lowers every count by one and releases the ticket at zero; it loops over a copy
	 * because entries are removed.
	 */
	public static void tickAttackChunks() {
		for(Chunk chunk : new ArrayList<Chunk>(attackChunks.keySet())) {
			attackChunks.put(chunk, attackChunks.get(chunk) - 1);
			if(attackChunks.get(chunk) <= 0) {
				chunk.removePluginChunkTicket(MineMain.getPlugin());
				attackChunks.remove(chunk);
			}
		}
	}
}
