/*
 * A static block, run once when the class is first initialised, installs the mock as Bukkit's
 * server and collects the "server" logger's output in log. Before each test, enable builds a fresh
 * command map, plugin manager and plugin, so tests share no registrations. player makes mocks
 * whose commands go through that same map, and messages reads back what a sender was told.
 * Subclasses inherit these tests and add their own.
 */
package me.gtm.flashkits.harness;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.*;

import java.io.File;
import java.nio.file.*;
import java.util.*;
import java.util.logging.*;

import org.bukkit.*;
import org.bukkit.command.*;
import org.bukkit.craftbukkit.v1_8_R3.inventory.CraftItemFactory;
import org.bukkit.craftbukkit.v1_8_R3.scheduler.CraftScheduler;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.*;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPluginLoader;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;
import org.mockito.ArgumentCaptor;
import org.mockito.InOrder;

/**
 * Loads the module's packaged jar as CraftBukkit does, on a mocked Server, and holds the jobs that
 * both plugins offer alike.
 */
public abstract class KitJobs {

	protected static final Server server = mock(Server.class);
	protected static final List<String> log = new ArrayList<>();
	protected static final String PREFIX = "§8[§bFlashKits§8] §r";
	protected static final String[] KIT_LIST = {PREFIX + "§6Warrior §7- diamond sword and armour, speed and strength", PREFIX + "§aArcher §7- bow, arrows and leather armour"};

	static {
		try {
			// Forces this server class to initialise first; if it is missing from the classpath,
			// class setup fails and every test in the hierarchy errors.
			Class.forName("net.minecraft.server.v1_8_R3.MobEffectList");
		} catch (ClassNotFoundException e) {
			throw new ExceptionInInitializerError(e);
		}
		Logger logger = Logger.getLogger("server");
		// Log lines go only into the list, not to the console.
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler() {
			public void publish(LogRecord r) { log.add(r.getMessage()); }
			public void flush() {}
			public void close() {}
		});
		// Plugin loggers take this logger as parent, so the prefixed enable line reaches the
		// handler above.
		when(server.getLogger()).thenReturn(logger);
		when(server.getItemFactory()).thenReturn(CraftItemFactory.instance());
		// Bukkit accepts its server only once per JVM, so this can't move into the per-test setup.
		Bukkit.setServer(server);
	}

	@TempDir
	protected File dir;
	protected SimpleCommandMap commands;
	protected SimplePluginManager plugins;
	/**
	 * JUnit makes a new instance for each test, so each test gets its own scheduler.
	 */
	protected CraftScheduler scheduler = new CraftScheduler();
	protected Plugin plugin;

	@BeforeEach
	void enable() throws Exception {
		// Listener lists are static; without this, events would also reach listeners from earlier
		// tests' plugin instances.
		HandlerList.unregisterAll();
		// log is static, so it is emptied for the enable assertion to see only this test's output.
		log.clear();
		commands = new SimpleCommandMap(server);
		plugins = new SimplePluginManager(server, commands);
		// The plugin looks up its manager and scheduler through the server, so the stubs must
		// point at this test's objects.
		when(server.getPluginManager()).thenReturn(plugins);
		when(server.getScheduler()).thenReturn(scheduler);
		// Without a registered loader, loadPlugin can't open the jar.
		plugins.registerInterface(JavaPluginLoader.class);
		File jar = new File(dir, "FlashKits.jar");
		// The plugin.jar system property must name the built jar; copying it into the temp folder
		// gives each test its own FlashKits data folder beside it.
		Files.copy(Paths.get(System.getProperty("plugin.jar")), jar.toPath());
		plugin = plugins.loadPlugin(jar);
		plugins.enablePlugin(plugin);
	}

	/** A player holding these permissions, whose performCommand goes through the command map. */
	protected Player player(String... permissions) {
		Player p = mock(Player.class);
		when(p.getName()).thenReturn("Tester");
		when(p.getInventory()).thenReturn(mock(PlayerInventory.class));
		when(p.getWorld()).thenReturn(mock(World.class));
		// Permission checks are exact, case-sensitive string matches with no wildcard logic, so
		// player("flashkits.*") answers true only for the literal node flashkits.*.
		when(p.hasPermission(anyString())).thenAnswer(i -> Arrays.asList(permissions).contains(i.getArgument(0)));
		// Scheduled performCommand calls, such as the one queued on respawn, then reach the
		// plugin's executor.
		when(p.performCommand(anyString())).thenAnswer(i -> commands.dispatch(p, i.getArgument(0)));
		return p;
	}

	protected static List<String> messages(CommandSender sender) {
		ArgumentCaptor<String> sent = ArgumentCaptor.forClass(String.class);
		// With atLeast(0), a sender who was told nothing yields an empty list instead of a
		// failure; values come in send order.
		verify(sender, atLeast(0)).sendMessage(sent.capture());
		return sent.getAllValues();
	}

	@Test
	void enableWritesTheDefaultConfigAndLogsTheKits() {
		assertTrue(new File(dir, "FlashKits/config.yml").isFile());
		assertTrue(log.contains("[FlashKits] Enabled FlashKits! Kits In Use: Warrior,Archer"), log.toString());
	}

	@Test
	void kitsListsTheDescriptions() {
		Player p = player();
		commands.dispatch(p, "kits");
		assertEquals(Arrays.asList(KIT_LIST), messages(p));
	}

	@Test
	void kitsReloadTakesTheEditedConfig() throws Exception {
		Path config = new File(dir, "FlashKits/config.yml").toPath();
		// Changing the prefix text in the saved file makes the reload visible in the next usage
		// message.
		Files.write(config, new String(Files.readAllBytes(config), "UTF-8").replace("&bFlashKits", "&cKits").getBytes("UTF-8"));
		Player p = player();
		commands.dispatch(p, "kits reload");
		commands.dispatch(p, "kit");
		assertEquals(Arrays.asList("§8[§cKits§8] §r§cIncorrect Arguments! Usage: /kit <kitname>"), messages(p));
	}

	@Test
	void kitGivesItemsAndArmour() {
		Player p = player("flashkits.*");
		// The mixed case is there to check that kit names match regardless of case.
		commands.dispatch(p, "kit wARRIOR");
		PlayerInventory inv = p.getInventory();
		InOrder order = inOrder(inv);
		order.verify(inv).clear();
		order.verify(inv).addItem(new ItemStack(276, 1));
		order.verify(inv).addItem(new ItemStack(364, 16));
		verify(inv).setArmorContents(new ItemStack[] {new ItemStack(313), new ItemStack(312), new ItemStack(311), new ItemStack(310)});
		assertEquals(Arrays.asList(PREFIX + "§aEnjoy The Warrior Kit!"), messages(p));
	}

	@Test
	void kitWithoutPermissionGivesNothing() {
		Player p = player("flashkits.warrior");
		commands.dispatch(p, "kit Warrior");
		verifyNoInteractions(p.getInventory());
		// The location is null because the mocked player's getLocation is not stubbed.
		verify(p.getWorld()).playEffect(isNull(), eq(Effect.MOBSPAWNER_FLAMES), eq(5));
		assertEquals(Arrays.asList(PREFIX + "§cYou don't have permission!"), messages(p));
	}

	@Test
	void unknownKitAndWrongArgumentsAreAnswered() {
		Player p = player("flashkits.*");
		commands.dispatch(p, "kit Mage");
		commands.dispatch(p, "kit Warrior Archer");
		commands.dispatch(p, "kits list all");
		List<String> expected = new ArrayList<>(Arrays.asList(PREFIX + "§cIncorrect Kit! Available Kits:"));
		expected.addAll(Arrays.asList(KIT_LIST));
		expected.addAll(Arrays.asList(PREFIX + "§cIncorrect Arguments! Usage: /kit <kitname>", PREFIX + "§cIncorrect Arguments! Usage: /kits"));
		assertEquals(expected, messages(p));
		verifyNoInteractions(p.getInventory());
	}

	@Test
	void consoleIsRefused() {
		ConsoleCommandSender console = mock(ConsoleCommandSender.class);
		commands.dispatch(console, "kit Warrior");
		assertEquals("§cOnly Players Can Access FlashKits!", messages(console).get(0));
	}

}
