/*
 * Stores one crafting recipe in serializable string form (shape rows, per-key ingredient stack
 * strings, per-key lists of material names and a result stack string) and keeps a static list of
 * the recipes that are currently enabled. Each instance tries to enable itself one tick after
 * construction and again from onCreate. enableRecipe adds it to the list and, for "Crafting Table"
 * recipes, rebuilds a Bukkit ShapedRecipe through getRecipe and registers it under a key made from
 * the save file name. setRecipe turns a ShapedRecipe into the string form, and getRecipe turns it
 * back, cutting the grid down with trimShape. Lookups scan copies of the static list, while
 * removeRecipeData and validateRecipe drop entries from it and from disk.
 */
package com.MT.xxxtrigger50xxx.Recipes;

import com.MT.triggersUtility.Saveable;
import com.MT.triggersUtility.TUItems;
import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.MineMain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.RecipeChoice;
import org.bukkit.inventory.ShapedRecipe;

public class RecipeData extends Saveable {

	private static final long serialVersionUID = -7284981043456691215L;
	/**
	 * Enabled recipes only: entries are added by enableRecipe and removed by disableRecipe and
	 * removeRecipeData.
	 */
	private static ArrayList<RecipeData> data = new ArrayList<RecipeData>();
	private HashMap<Character, String> recipeStrings;
	/**
	 * Material enum names per shape key; in getRecipe a key found here becomes a MaterialChoice
	 * and its recipeStrings entry is not used.
	 */
	private HashMap<Character, ArrayList<String>> recipeMaterialChoices = new HashMap<Character, ArrayList<String>>();
	private String resultString;
	private String[] recipeShape;
	private String craftingDevice;
	/**
	 * Stays "None" until setRecipeID; the value "Custom Recipe" skips the duplicate cleanup in
	 * validateRecipe.
	 */
	private String recipeID = "None";
	private boolean isPremiumRecipe = false;
	
	public RecipeData() {
		// A random UUID string goes to Saveable, so each new instance gets its own identity there.
		super("Recipe Data", UUID.randomUUID().toString());
		
		this.recipeStrings = new HashMap<Character, String>();
		this.resultString = null;
		this.recipeShape = null;
		this.craftingDevice = null;
		
		//Register the recipe one tick after creation
		Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(MineMain.getPlugin(), new Runnable() {
			
			@Override
			public void run() {
				enableRecipe();
			}
		}, 1);
	}
	
	@Override
	public void onCreate(boolean isFirstTime) {
		enableRecipe();
	}
	
	public void enableRecipe() {
		// Guards against adding this twice, since both the delayed task and onCreate call this
		// method. Deleted data is never registered. The free build neither registers nor keeps a
		// premium recipe.
		if(MineMain.isFree && isPremiumRecipe) {
			setSave(false);
			return;
		}
		if(!data.contains(this) && !isDelete()) {
			data.add(this);
			// Only acts when the crafting device is "Crafting Table"; other recipes are just
			// listed.
			this.registerMCCraftingRecipe();
		}
	}
	
	public void disableRecipe() {
		data.remove(this);
		this.removeMCCraftingRecipe();
	}
	
	public String getCraftingDevice() {
		return craftingDevice;
	}
	
	public void setCraftingDevice(String craftingDevice) {
		this.craftingDevice = craftingDevice;
	}
	
	/**
	 * Replaces the stored contents but does not register them again, so the server's crafting
	 * recipe changes only when registerMCCraftingRecipe runs later.
	 */
	public void setRecipe(ShapedRecipe recipe) {
		recipeShape = recipe.getShape();
		recipeStrings.clear();
		
		for(Character car : recipe.getIngredientMap().keySet()) {
			if(car != ' ') {
				ItemStack stack = recipe.getIngredientMap().get(car);
				recipeStrings.put(car, TUItems.createStackString(stack));
			}
		}
		
		// The choice map is rebuilt here, like recipeStrings, so earlier choices do not carry over.
		recipeMaterialChoices = new HashMap<Character, ArrayList<String>>();
		for(Character car : recipe.getChoiceMap().keySet()) {
			if(car != ' ') {
				RecipeChoice choice = recipe.getChoiceMap().get(car);
				
				if(choice instanceof RecipeChoice.MaterialChoice) {
					RecipeChoice.MaterialChoice rmc = ((RecipeChoice.MaterialChoice)choice);
					
					if(rmc.getChoices().size() >= 1) {
						for(Material matChoice : rmc.getChoices()) {
							if(!recipeMaterialChoices.containsKey(car)) {
								recipeMaterialChoices.put(car, new ArrayList<String>());
							}
							recipeMaterialChoices.get(car).add(matChoice.toString());
						}
					}
				}
			}
		}
		
		this.resultString = TUItems.createStackString(recipe.getResult());
	}
	
	public void clearRecipe() {
		recipeStrings.clear();
		recipeShape = null;
		resultString = null;
	}
	
	/**
	 * Transient, so it is null after loading and rebuilt on the first getResult call.
	 */
	private transient ItemStack cachedResult;
	public ItemStack getResult() {
		if(cachedResult != null) {return cachedResult;}
		
		cachedResult = TUItems.createStackFromString(resultString);
		
		return cachedResult;
	}
	
	/**
	 * True when there is no shape or the first three rows are each exactly three spaces, for
	 * example {"   ","   "}; a shorter blank row such as "  " counts as not air.
	 */
	private boolean isOnlyAir(ShapedRecipe recipe) {
		if(this.recipeShape == null) {
			return true;
		}
		
		String[] shapeCopy = this.recipeShape;
		
		if(shapeCopy.length >= 1 && !shapeCopy[0].equals("   ")) {
			return false;
		}
		if(shapeCopy.length >= 2 && !shapeCopy[1].equals("   ")) {
			return false;
		}
		if(shapeCopy.length >= 3 && !shapeCopy[2].equals("   ")) {
			return false;
		}
		
		return true;
	}
	
	public NamespacedKey getRecipeNameSpacedKey() {
		return new NamespacedKey(MineMain.getPlugin(), this.getFileName());
	}
	
	/**
	 * Builds a new ShapedRecipe on every call; the shape is set only when isOnlyAir says some slot
	 * is filled.
	 */
	public ShapedRecipe getRecipe() {
		ItemStack resultStack = TUItems.createStackFromString(resultString);
		
		ShapedRecipe recipe = new ShapedRecipe(getRecipeNameSpacedKey(), resultStack);
		
		if(!isOnlyAir(recipe)) {
			recipe.shape(trimShape(recipeShape));
		}
		
		for(Character car : new ArrayList<Character>(recipeStrings.keySet())) {
			if(car != ' ') {
				ItemStack stack = TUItems.createStackFromString(recipeStrings.get(car));
				
				if(this.recipeMaterialChoices == null) {
					this.recipeMaterialChoices = new HashMap<Character, ArrayList<String>>();
				}
				// Example: 'P' mapped to ["OAK_PLANKS","BIRCH_PLANKS"] accepts either plank; a
				// name Material.valueOf does not know throws IllegalArgumentException.
				if(this.recipeMaterialChoices.containsKey(car)) {
					ArrayList<Material> matChoices = new ArrayList<Material>();
					for(String strChoice : this.recipeMaterialChoices.get(car)) {
						matChoices.add(Material.valueOf(strChoice));
					}
					
					recipe.setIngredient(car, new RecipeChoice.MaterialChoice(matChoices));
				}else {
					if(!this.recipeMaterialChoices.containsKey(car)) {
						recipe.setIngredient(car, new RecipeChoice.ExactChoice(stack));
					}
				}
			}else {
				// The blank key is bound to AIR.
				recipe.setIngredient(' ', Material.AIR);
			}
		}
		
		return recipe;
	}
	
	public static ArrayList<RecipeData> getALLRecipeData(){
		// A copy, so callers can remove recipes while they iterate, as validateRecipe does.
		return new ArrayList<RecipeData>(data);
	}
	
	public static ArrayList<RecipeData> getALLRecipeDataREADONLY(){
		// The live list itself; changing it changes which recipes count as enabled.
		return RecipeData.data;
	}
	
	public static RecipeData getRecipeData(ItemStack stack) {
		for(RecipeData data : getALLRecipeData()) {
			if(data.resultString != null) {
				// Matches by exact equality of the two serialized stack strings.
				String stackString = TUItems.createStackString(stack);
				if(stackString.equals(data.resultString)) {
					return data;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * alternateRecipe is how many matches to skip: 0 returns the first match and 1 the second. It
	 * returns null when there are fewer matches.
	 */
	public static RecipeData getRecipeData(ItemStack stack, int alternateRecipe) {
		for(RecipeData data : getALLRecipeData()) {
			if(data.resultString != null) {
				String stackString = TUItems.createStackString(stack);
				if(stackString.equals(data.resultString)) {
					if(alternateRecipe <= 0) {
						return data;
					}else {
						alternateRecipe -= 1;
					}
				}
			}
		}
		
		return null;
	}
	
	public static RecipeData getRecipeData(String fileName) {
		for(RecipeData data : getALLRecipeData()) {
			if(data.getFileName().equals(fileName)) {
				return data;
			}
		}
		
		return null;
	}
	
	public void registerMCCraftingRecipe() {
		if(this.getCraftingDevice() != null && this.getCraftingDevice().equals("Crafting Table")) {
			// Removing the same key first lets a recipe that is already registered be added again
			// with its new contents.
			this.removeMCCraftingRecipe();
			Bukkit.addRecipe(this.getRecipe());
		}
	}
	
	public void removeMCCraftingRecipe() {
		Bukkit.removeRecipe(new NamespacedKey(MineMain.getPlugin(), this.getFileName()));
	}
	
	/**
	 * Order matters: it leaves the list, unregisters, lets Saveable remove it, and is marked
	 * deleted so a later enableRecipe will not add it back before the file goes.
	 */
	public void removeRecipeData() {
		data.remove(this);
		if(this.craftingDevice != null && this.craftingDevice.equals("Crafting Table")) {
			this.removeMCCraftingRecipe();
		}
		this.remove();
		this.setDelete(true);
		this.getFile().delete();
	}
	
	public String getRecipeID() {
		return this.recipeID;
	}
	
	public void setRecipeID(String id) {
		this.recipeID = id;
		if(MineMain.allowRecipeUpdates) {
			if(!id.equals("Custom Recipe")) {
				this.validateRecipe();
			}
		}
	}
	
	/**
	 * Deletes every other enabled recipe with the same ID and keeps this one. It logs only if
	 * something was removed.
	 */
	private void validateRecipe() {
		int removed = 0;
		for(RecipeData rd2 : getALLRecipeData()) {
			if(!this.equals(rd2) && this.getRecipeID().equals(rd2.getRecipeID())) {
				rd2.removeRecipeData();
				removed += 1;
			}
		}
		
		if(removed != 0) {
			String name = this.getRecipe().getResult().getItemMeta().getDisplayName().toString();
			
			if(name.length() == 0) {
				// An empty display name falls back to the material, giving for example "STONE
				// (Vanilla Material)".
				name = this.getRecipe().getResult().getType().toString() + " (Vanilla Material)";
			}
			
			TUMaths.dm(MineMain.getBanner() + "Updated default recipe for - " + name);
		}
	}
	
	/**
	 * Cuts the rows down to the bounding box of the non-space cells. Example: {"   "," X ","  Y"}
	 * gives rows 1 to 2 and columns 1 to 2, so the result is {"X "," Y"}.
	 */
	public static String[] trimShape(String[] shape) {
        int minRow = 3, maxRow = 0;
        int minCol = 3, maxCol = 0;

        // Find bounding box of non-empty slots
        for (int i = 0; i < shape.length; i++) {
            String row = shape[i];
            for (int j = 0; j < row.length(); j++) {
                if (row.charAt(j) != ' ') {
                    minRow = Math.min(minRow, i);
                    maxRow = Math.max(maxRow, i);
                    minCol = Math.min(minCol, j);
                    maxCol = Math.max(maxCol, j);
                }
            }
        }

        // If everything is empty
        if (minRow > maxRow || minCol > maxCol) {
            // Nothing but spaces leaves min above max and gives an empty array.
            return new String[0];
        }

        // Trim rows
        int newHeight = maxRow - minRow + 1;
        String[] trimmedShape = new String[newHeight];

        for (int i = 0; i < newHeight; i++) {
            trimmedShape[i] = shape[minRow + i].substring(minCol, maxCol + 1);
        }

        return trimmedShape;
    }
	
	/**
	 * Rebuilds maps that older saves may lack, drops ingredients whose key is no longer in the
	 * shape, blanks shape keys that have no ingredient, and forgets the cached result.
	 */
	public void repairRecipe() {
		if(recipeStrings == null) {
			recipeStrings = new HashMap<Character, String>();
		}
		if(recipeMaterialChoices == null) {
			recipeMaterialChoices = new HashMap<Character, ArrayList<String>>();
		}
		if(recipeShape != null) {
			ArrayList<Character> used = new ArrayList<Character>();
			for(int i = 0; i < recipeShape.length; i++) {
				String row = recipeShape[i];
				for(char car : row.toCharArray()) {
					// A key with neither an ingredient nor choices is blanked, for example "AB "
					// with only 'A' known becomes "A  ".
					if(car != ' ' && !recipeStrings.containsKey(car) && !recipeMaterialChoices.containsKey(car)) {
						row = row.replace(car, ' ');
					}
				}
				recipeShape[i] = row;
				for(char car : row.toCharArray()) {
					used.add(car);
				}
			}
			// Keys missing from the repaired shape are dropped; used holds every character, spaces
			// too, so a ' ' entry survives.
			recipeStrings.keySet().retainAll(used);
			recipeMaterialChoices.keySet().retainAll(used);
		}
		cachedResult = null;
	}
	
	/**
	 * Marks this recipe as kept and writes its save file now.
	 */
	public void saveConfigFile() {
		setSave(true);
		save();
	}
	
	public boolean isPremiumRecipe() {
		return isPremiumRecipe;
	}
	
	public void setPremiumRecipe(boolean isPremiumRecipe) {
		this.isPremiumRecipe = isPremiumRecipe;
	}
}
