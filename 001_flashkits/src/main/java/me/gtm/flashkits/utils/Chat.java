/*
 * Formats and sends player messages, putting the config's prefix in front of each one. Colour
 * codes in that prefix use & and are translated. The plugin comes from a static field set by the
 * constructor.
 */
package me.gtm.flashkits.utils;

import me.gtm.flashkits.Main;

import org.bukkit.ChatColor;
import org.bukkit.Effect;
import org.bukkit.entity.Player;

public class Chat {
	
	public static Main pl;
	
	public Chat(Main plugin){
		pl = plugin;
	}
	
	public void sendMessage(Player p , String msg){
		p.sendMessage(getPrefix() + msg);
	}
	
	public void sendNoPermission(Player p){
		sendMessage(p, ChatColor.RED + "You don't have permission!");
		p.getWorld().playEffect(p.getLocation(), Effect.MOBSPAWNER_FLAMES, 5);
	}
	
	public String getPrefix(){
		return registerColor(pl.getConfig().getString("prefix"));
	}
	
	public String registerColor(String s){
		return ChatColor.translateAlternateColorCodes('&', s);
	}

}
