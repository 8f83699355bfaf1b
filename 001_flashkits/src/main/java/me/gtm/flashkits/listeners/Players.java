package me.gtm.flashkits.listeners;

import me.gtm.flashkits.Main;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerRespawnEvent;

public class Players implements Listener {
	
	private Main pl;
	
	public Players(Main plugin){
		pl = plugin;
	}
	
	@EventHandler
	public void onRespawn(PlayerRespawnEvent e){
		Player p = e.getPlayer();
		// A null value means no kit is recorded for this player name, so the respawn gives
		// nothing.
		String kit = pl.getConfig().getString("Players." + p.getName() + ".Kit");
		if(kit != null){
			// The server resets the player's health and effects after this event, so the kit follows a tick later.
			pl.getServer().getScheduler().runTask(pl, () -> p.performCommand("kit " + kit));
		}
	}

}
