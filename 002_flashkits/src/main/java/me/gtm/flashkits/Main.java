/*
 * Bukkit plugin that gives players item kits defined in its config. The kit names are one
 * comma-separated string under Kits.Names, and each kit has Description, Items and Armour entries.
 * onEnable trims that name string and saves it back. The kits command lists every kit's
 * description with %name% replaced by the kit name. The kit command checks the player's
 * permission, clears their inventory, then adds the kit's items and sets its armour.
 */
package me.gtm.flashkits;

import java.util.List;

import me.gtm.Updater;
import me.gtm.flashkits.utils.Chat;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin { 
	
	public static int id = 0;
	public static boolean update = false;
	public static String name = "";
	public static Updater.ReleaseType type = null;
	public static String version = "";
	public static String link = "";
	
	public Chat chat = new Chat(this);
	
	
   public void onEnable(){
	   getConfig().options().copyDefaults(true);
	   saveDefaultConfig();
	   
	   // trim strips whitespace only at the ends of the whole string, so spaces after commas stay
	   // part of each name produced by split later.
	   String Names = getConfig().getString("Kits.Names");
	   Names = Names.trim();
	   getConfig().set("Kits.Names", Names);
	   saveConfig();
	   reloadConfig();
	   getLogger().info("Enabled FlashKits! Kits In Use: " + getConfig().getString("Kits.Names"));
   }
   public void onDisable(){
	   String Names = getConfig().getString("Kits.Names");
	   Names = Names.trim();
	   getConfig().set("Kits.Names", Names);
	   saveDefaultConfig();
	   reloadConfig();
	   getLogger().info("Disabled FlashKits!");
   }
   
   /**
    * Non-players get false before either command is checked; every other path returns true.
    */
   public boolean onCommand(CommandSender s, Command c, String l, String[] args){
	   if (!(s instanceof Player)){
		   s.sendMessage(ChatColor.RED + "Only Players Can Access FlashKits!");
		   return false;
	   }
	   Player p = (Player) s;
	   if (c.getName().equalsIgnoreCase("kits")){
		   if (args.length == 0){
			   String[] Names = getConfig().getString("Kits.Names").split(",");
			   for(String key1 : Names) {
				   if(key1!=null)
						  chat.sendMessage(p, chat.registerColor(getConfig().getString("Kits." + key1 + ".Description")).replaceAll("%name%", key1));}
		   }
		   else if (args.length == 1 && args[0].equalsIgnoreCase("reload")) {
			   // saveDefaultConfig writes the bundled file only when none exists, so reloadConfig
			   // rereads the file on disk and picks up edits.
			   saveDefaultConfig();
			   reloadConfig();
			   return true;
		   }
		   else
			   chat.sendMessage(p, ChatColor.RED + "Incorrect Arguments! Usage: /kits");
		  }
	   if (c.getName().equalsIgnoreCase("kit")) {
	       if (args.length == 1) {
	    	   String[] Names = getConfig().getString("Kits.Names").split(",");
	    	   boolean found = false;
	    	   for (String key : Names){
	    		   // Matching ignores case, but the permission node and config paths use the key
	    		   // as spelled in the config.
	    		   if (args[0].equalsIgnoreCase(key)){
	    			   found = true;
	    			   if (p.hasPermission("flashkits." + key) || p.hasPermission("flashkits.*")){
	    				   List<String> contents = getConfig().getStringList("Kits." + key + ".Items");
	    				   // The inventory is cleared before adding, so the player's current items
	    				   // are lost even when the Items list is empty.
	    				   p.getInventory().clear();
	    				   for (String content : contents){
	    					   // Each entry is "id,amount"; for example "5,10" gives one stack of
	    					   // item id 5 with amount 10.
	    					   int itemId = Integer.valueOf(content.split(",")[0]);
	    					   int amount = Integer.valueOf(content.split(",")[1]);
	    					   ItemStack is = new ItemStack(itemId, amount);
	    					   p.getInventory().addItem(is);
	    				   }
	    				   List<String> armors = getConfig().getStringList("Kits." + key + ".Armour");
	    				   // Armour slots left without an entry stay null in this array.
	    				   ItemStack[] isa = new ItemStack[4];
	    				   // Armour entries fill the slots from the helmet (index 3) downwards
	    				   int slot = 3;
	    				   for (String armor : armors){
	    					   int itemId = Integer.valueOf(armor.split(",")[0]);
	    					   ItemStack is = new ItemStack(itemId, 1);
	    					   isa[slot] = is;
	    					   slot--;
	    					   // At most four armour entries are used; with three entries, slots
	    					   // 3, 2 and 1 are filled and slot 0 stays null.
	    					   if (slot < 0)
	    						   break;
	    				   }
	    				   p.getInventory().setArmorContents(isa);
	    				   p.updateInventory();
	    				   chat.sendMessage(p,ChatColor.GREEN + "Enjoy The " + key + " Kit!");
	    			   }
	    			   else
	    				   chat.sendNoPermission(p);
	    		   }
	    	   }
	    	   // found is set when the name matches even if permission is denied, so denied
	    	   // players don't get the list.
	    	   if (!found) {
	    		   chat.sendMessage(p, ChatColor.RED + "Incorrect Kit! Available Kits:");
	    		   for(String key1 : Names) {
	    			   if(key1!=null)
	    				  chat.sendMessage(p, chat.registerColor(getConfig().getString("Kits." + key1 + ".Description")).replaceAll("%name%", key1));
	    				  }  
	    	   }
	       }
	       else
	    	   chat.sendMessage(p, ChatColor.RED + "Incorrect Arguments! Usage: /kit <kitname>");
	   }
	   return true;
   }
}
