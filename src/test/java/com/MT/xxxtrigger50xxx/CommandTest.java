package com.MT.xxxtrigger50xxx;

import org.bukkit.*;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import com.MT.xxxtrigger50xxx.Recipes.*;
import com.MT.xxxtrigger50xxx.Technology.*;
import com.MT.xxxtrigger50xxx.Devices.Device;
import java.util.*;

public class CommandTest extends PluginTestBase {

	static void p(Object o) { System.out.println("PROBE " + o); }

	@Test
	void probe() {
		p(command(op, "mt give Guest Iron Plate 5"));
		p(Arrays.toString(guest.getInventory().getContents()).replaceAll("null, ", ""));
		p(command(op, "mt give Guest techcard Steam Power 2"));
		p(command(op, "mt give Guest Nothing Here"));
		p(command(op, "mt give Nobody Iron Plate"));
		p(command(op, "mt give Guest techcard Nothing"));
		p(command(guest, "mt give Guest Iron Plate 5"));
		p(TechTree.getAllTechs());
		p("recipes " + RecipeData.getALLRecipeData().size());
		int prem = 0; for (RecipeData rd : RecipeData.getALLRecipeData()) if (rd.isPremiumRecipe()) prem++;
		p("premium active " + prem);
		p(command(op, "mt wipe recipes") + " " + RecipeData.getALLRecipeData().size());
		p(command(op, "mt default recipes") + " " + RecipeData.getALLRecipeData().size());
		server.tick(2);
		p("after tick " + RecipeData.getALLRecipeData().size());
		p(command(op, "mt reset recipes") + " " + RecipeData.getALLRecipeData().size());
		server.tick(2);
		p("after tick " + RecipeData.getALLRecipeData().size());
		prem = 0; for (RecipeData rd : RecipeData.getALLRecipeData()) if (rd.isPremiumRecipe()) prem++;
		p("premium active " + prem);
		p(command(op, "mt default tables"));
		p(command(op, "mt reload config"));
		p(command(op, "mt unlock Steam-Power"));
		p(command(op, "mt create craftl WATER 1000"));
		p(Arrays.toString(op.getInventory().getContents()).replaceAll("null, ", ""));
		p(command(op, "mt oilbarrel"));
		p(command(op, "mt removepoll"));
		p(command(op, "mt removeallpoll"));
		p(command(op, "mt set x 5"));
		p(command(op, "mt set x y"));
		p(command(op, "mt remove rz"));
		op.getInventory().setItemInMainHand(new ItemStack(Material.RAW_IRON));
		p(command(op, "mt create rz 100 10"));
		p(ResourceZone.getNearResourceZone(op.getLocation()).getResourceType());
		p(command(op, "mt remove rz"));
		p(command(op, "mt create rz OIL 100 10"));
		p(command(op, "mt create rz FOO 100 10"));
		p(command(op, "mt nest"));
		p(Device.getDevices("Biter Nest").size());
		p(command(op, "mt killnests"));
		p(command(op, "mt copy recipe hand Basic-Assembler"));
		op.getInventory().setItemInMainHand(new ItemStack(Material.IRON_PICKAXE));
		p(command(op, "mt copy recipe hand Basic-Assembler"));
		p(command(op, "mt copy recipe hand Foo"));
		p(Bukkit.getRecipesFor(new ItemStack(Material.STICK)).size());
	}
}
