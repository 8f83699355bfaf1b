/*
 * Adds the checks that only this module makes to the shared harness tests: a kit also gives potion
 * effects and full health and stores its name under the player's config entry, clearinv empties
 * inventory and armour, and a respawn gives the stored kit again one tick later.
 */
package me.gtm.flashkits;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.*;

import java.util.Arrays;

import me.gtm.flashkits.harness.KitJobs;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.*;
import org.junit.jupiter.api.Test;

class MainTest extends KitJobs {

	@Test
	void kitGivesEffectsAndHealthAndIsRecorded() {
		Player p = player("flashkits.Warrior");
		commands.dispatch(p, "kit warrior");
		verify(p).addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 600, 1));
		verify(p).addPotionEffect(new PotionEffect(PotionEffectType.INCREASE_DAMAGE, 1200, 0));
		verify(p).setHealth(20.0);
		// The stored name has the configured case, even though the command typed it in lower case.
		assertEquals("Warrior", plugin.getConfig().getString("Players.Tester.Kit"));
	}

	@Test
	void kitsClearinvEmptiesInventoryAndArmour() {
		Player p = player();
		commands.dispatch(p, "kits clearinv");
		verify(p.getInventory()).clear();
		verify(p.getInventory()).setArmorContents(null);
		assertEquals(Arrays.asList(PREFIX + "§aCleared Your Inventory!"), messages(p));
	}

	@Test
	void respawnGivesTheRecordedKitAgain() {
		Player p = player("flashkits.*");
		PlayerInventory inv = p.getInventory();
		plugins.callEvent(new PlayerRespawnEvent(p, null, false));
		// No kit is stored yet, so the respawn queues nothing and the heartbeat leaves the
		// inventory untouched.
		scheduler.mainThreadHeartbeat(1);
		verifyNoInteractions(inv);
		commands.dispatch(p, "kit Archer");
		plugins.callEvent(new PlayerRespawnEvent(p, null, false));
		scheduler.mainThreadHeartbeat(2);
		// One clear comes from the typed command and one from the task that the respawn queued,
		// hence two clears and two messages.
		verify(inv, times(2)).clear();
		assertEquals(2, messages(p).size());
		assertEquals(PREFIX + "§aEnjoy The Archer Kit!", messages(p).get(1));
	}

}
