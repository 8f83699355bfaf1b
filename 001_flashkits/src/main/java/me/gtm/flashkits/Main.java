/*
 * Handles the /kits and /kit player commands of a Bukkit plugin from definitions in its config.
 * Kits.Names holds a comma-separated list of kit names, and each name keys a section with
 * Description, Items, PotionEffects, Armour and Health. /kits lists descriptions or runs reload
 * and clearinv, while /kit replaces the player's inventory, effects, armour and health with the
 * named kit. All messages go through the Chat instance, which adds the configured prefix.
 */
package me.gtm.flashkits;

import java.util.List;

import me.gtm.flashkits.listeners.Players;
import me.gtm.flashkits.utils.Chat;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Main extends JavaPlugin{
	
	/**
	 * Building Chat here stores this plugin in Chat's static field, so prefix lookups read this
	 * plugin's config.
	 */
	public Chat chat = new Chat(this);
	
	@Override
	public void onEnable(){ 
		
		 this.getConfig().options().copyDefaults(true);
		 
		 this.saveDefaultConfig();
		 
		 // Only whitespace around the whole list is trimmed; for "A, B" the second kit name stays
		 // " B".
		 String possibleKits = this.getConfig().getString("Kits.Names").trim();
		 this.getConfig().set("Kits.Names", possibleKits);
		 
		 this.saveConfig();
		 this.reloadConfig();
		 
		 this.getLogger().info("Enabled FlashKits! Kits In Use: " + this.getConfig().getString("Kits.Names"));
		 
		 this.getServer().getPluginManager().registerEvents(new Players(this), this);
		 
	}
	
	@Override
	public void onDisable() {
      
		 String possibleKits = this.getConfig().getString("Kits.Names").trim();
		 this.getConfig().set("Kits.Names", possibleKits);
		
		 this.saveDefaultConfig();
		 this.reloadConfig();
	
		 this.getLogger().info("Disabled FlashKits!");
    	
	}
	
	@Override
	public boolean onCommand(CommandSender sender , Command cmd , String label , String[] args){
		
		// Returning false makes Bukkit show the command's usage text to the console sender.
		if(!(sender instanceof Player)){
			sender.sendMessage(ChatColor.RED + "Only Players Can Access FlashKits!");
			return false;
		}
		final Player p = (Player)sender;
		
		if(cmd.getName().equalsIgnoreCase("kits")){
			if(args.length == 0){
				
				// Each description has & colour codes translated and %name% replaced by the kit
				// name.
				for(String str : this.getConfig().getString("Kits.Names").split(",")){
					if(str != null){
						chat.sendMessage(p, chat.registerColor(this.getConfig().getString("Kits." + str + ".Description")).replaceAll("%name%", str));
					}
				}
				
			}else{
				if(args.length == 1){
					if(args[0].equalsIgnoreCase("reload")){
						this.saveDefaultConfig();
						this.reloadConfig();
						return true;
					}else if(args[0].equalsIgnoreCase("clearinv")){
						p.getInventory().clear();
			  			p.getInventory().setArmorContents(null);
			  			p.updateInventory();
						chat.sendMessage(p, ChatColor.GREEN + "Cleared Your Inventory!");
						return true;
					}
				}
				// Reached for any single argument other than reload or clearinv, and for two or
				// more arguments.
				chat.sendMessage(p, ChatColor.RED + "Incorrect Arguments! Usage: /kits");
			}
		}else if(cmd.getName().equalsIgnoreCase("kit")){
			if(args.length == 1){
				boolean found = false;
				for(String str : this.getConfig().getString("Kits.Names").split(",")){
					// Matching ignores case, but config keys and messages use the name as written
					// in Kits.Names.
					if(args[0].equalsIgnoreCase(str)){
						found = true;
						if(p.hasPermission("flashkits." + str) || p.hasPermission("flashkits.*")){
							
							List<String> itemsList = this.getConfig().getStringList("Kits." + str + ".Items");
							
							p.getInventory().clear();
						
							for(String s : itemsList){
								// Each Items entry is "id,amount"; for example "5,3" adds a stack
								// of item id 5 with amount 3.
								int itemID = Integer.valueOf(s.split(",")[0]);
								int itemAmount = Integer.valueOf(s.split(",")[1]);
		
								ItemStack is = new ItemStack(itemID , itemAmount);
							
								p.getInventory().addItem(is);
							}
							
							List<String> effectsList = this.getConfig().getStringList("Kits." + str + ".PotionEffects");
							
							for(String s : effectsList){
								int effectType = Integer.valueOf(s.split(",")[0]);
								int effectLevel = Integer.valueOf(s.split(",")[1]);
								int effectSeconds = Integer.valueOf(s.split(",")[2]);
								
		
								// Entries are "type,level,seconds"; seconds become ticks at 20 per
								// second and the level becomes a zero-based amplifier, so "1,2,30"
								// gives 600 ticks at amplifier 1.
								PotionEffect pe = new PotionEffect(PotionEffectType.getById(effectType), (effectSeconds*20), (effectLevel-1));
								p.addPotionEffect(pe);
							}
							
							List<String> armorList = this.getConfig().getStringList("Kits." + str + ".Armour");
							// Slots without an entry stay null, and entries beyond the fourth are
							// skipped by the break.
							ItemStack[] itemstacks = new ItemStack[4];
							
							// Armour entries fill the slots from helmet (3) down to boots (0)
							int slot = 3;
							for(String s : armorList){
								int armorID = Integer.valueOf(s.split(",")[0]);
		
								ItemStack is = new ItemStack(armorID , 1);
		
								itemstacks[slot] = is;
								slot -= 1;
								if(slot < 0){
									break;
								}
							}
							
							p.getInventory().setArmorContents(itemstacks);
							p.updateInventory();
							
							double preferredHealth = this.getConfig().getDouble("Kits." + str + ".Health");
							// A missing Health key reads as 0.0, which leaves the player's health
							// unchanged.
							if(preferredHealth != 0.0){
								p.setHealth(preferredHealth);
							}
							
							
							chat.sendMessage(p, ChatColor.GREEN + "Enjoy The " + str + " Kit!");
				
							// This changes only the in-memory config and reaches disk only through
							// a later saveConfig call.
							this.getConfig().set("Players." + p.getName() + ".Kit", str);
							
						}else{
							chat.sendNoPermission(p);
						}
					}
	
				}
				// found is set on any name match, even one without permission, so this list
				// appears only when no name matches.
				if(!found){
					chat.sendMessage(p, ChatColor.RED + "Incorrect Kit! Available Kits:");
					for(String s : this.getConfig().getString("Kits.Names").split(",")){
						if(s != null){
							chat.sendMessage(p, chat.registerColor(this.getConfig().getString("Kits." + s + ".Description")).replaceAll("%name%", s));
						}
					}
				}
			}else{
				chat.sendMessage(p, ChatColor.RED + "Incorrect Arguments! Usage: /kit <kitname>");
			}
		}
		return true;
	}	
	
}
