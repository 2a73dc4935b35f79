/*
 * Each test calls load to build a fresh stage-0 battle from reset save data, with the chosen
 * support in slot 0, and then runs until the player reaches state 2. runEvent reaches the private
 * BattleScreen.runEvent by reflection, so a test can place enemies or a boss from a hand-written
 * event row. The tests then spawn items, bullets, shots or bosses, step stageMap with update, and
 * check flags, counts, score, health, level and bomb stock.
 */
package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Method;

import org.junit.BeforeClass;
import org.junit.Test;

import zh.system.GameMIDlet;

/**
 * Each test loads a real stage-0 battle on MicroEmulator's headless phone, as the game loads it,
 * lets the player fly in and then steps its object lists (stageMap.update), so stage events run
 * only when a test fires them.
 */
public class ActorsTest {
	/**
	 * Set only by load, so every test must call load before it touches battle.
	 */
	private BattleScreen battle;

	/**
	 * Runs once for the class, before the first load; load itself never restarts the phone.
	 */
	@BeforeClass
	public static void phone() {
		Phone.start();
		GameText.initAircraft();
	}

	/** special is the support bought for aircraft 0 (20, 21 or 22); no wingman is hired. */
	private void load(int special) throws Exception {
		// A canvas from an earlier load is stopped, and the method polls every 20 ms until
		// runCount reaches 0, so the old loop has finished before a new game is built.
		if (GameMIDlet.canvas != null) {
			GameMIDlet.canvas.stopLoop();
			while (GameMIDlet.canvas.runCount > 0) {
				Thread.sleep(20);
			}
		}
		new GameMIDlet(null);
		SaveData.resetDefault().supportIds[0] = (byte) special;
		SaveData.resetBackup().kind = -1;
		battle = new BattleScreen((byte) 0, false);
		// BattleScreen.update runs only until fadeEffect exists; the fly-in is then stepped with
		// stageMap.update alone.
		while (battle.fadeEffect == null) {
			battle.update();
		}
		while (battle.player.state != 2) {
			battle.stageMap.update();
		}
	}

	private void runEvent(int... row) throws Exception {
		Method m = BattleScreen.class.getDeclaredMethod("runEvent", int[].class);
		m.setAccessible(true);
		// row is an int[] and not an Object[], so invoke passes it as the single int[] argument of
		// runEvent.
		m.invoke(battle, row);
	}

	@Test
	public void everyEnemyDriverMovesAndFiresIntoTheEnemyShotList() throws Exception {
		load(20);
		// {tick, driver id, fire mode, x %, y %, health %, heading, heading}
		int[][] rows = { { 0, 0, 1, 50, 10, 0, 90, 0 }, { 0, 1, 1, 50, 10, 0, 90, 0 }, { 0, 5, 1, 50, 10, 0, 90, 0 },
				{ 0, 10, 1, 10, 10, 0, 0, 0 }, { 0, 11, 1, 50, 10, 0, 0, 0 }, { 0, 12, 1, 50, 10, 0, 0, 0 },
				{ 0, 20, 1, 10, 50, 0, 270, 0 }, { 0, 21, 1, 50, 10, 0, 180, 0 }, { 0, 22, 1, 50, 50, 0, 90, 0 },
				{ 0, 23, 1, 50, 10, 0, 90, 90 }, { 0, 30, 0, 50, 10, 0, 0, 0 }, { 0, 40, 1, 50, 10, 0, 0, 0 },
				{ 0, 50, 1, 50, 10, 0, 0, 0 }, { 0, 51, 1, 50, 10, 0, 0, 0 }, { 0, 60, 1, 50, 10, 0, 0, 0 } };
		StageWorld world = battle.stageMap;
		// Guns off, as event 92 does, so no enemy is shot down before it fires.
		battle.player.enabled = false;
		for (int[] row : rows) {
			// Both lists are emptied before each row, so the enemy that row spawns is items[0] and
			// any bullet counted comes from it.
			world.enemies.clear();
			world.bullets.clear();
			runEvent(row);
			GameObject enemy = world.enemies.items[0];
			// Shooters fire when a random countdown of 0..99 frames hits 0: make it the next frame.
			if (row[1] / 10 == 2) {
				enemy.targetX = 1;
			}
			int x = enemy.posX, y = enemy.posY;
			// Stops at the first enemy bullet, or after 200 updates if none appears.
			for (int t = 0; t < 200 && world.bullets.count == 0; t++) {
				world.update();
			}
			assertTrue("driver " + row[1] + " fires", world.bullets.count > 0);
			assertTrue("driver " + row[1] + " moves", enemy.posX != x || enemy.posY != y);
		}
	}

	@Test
	public void bossLosesEachPartAtZeroHealthAndIsRemovedWhenAllAreDown() throws Exception {
		load(20);
		BossLevel boss = new BossLevel(true);
		battle.stageBoss = boss;
		runEvent(0, 93, 2, 0, 0, 0, 0, 0);
		GameObject hit = new GameObject();
		hit.attackPower = 1 << 24;
		for (int t = 0; t < 400 && !boss.enemies[2].hasFlag(1); t++) {
			boss.enemies[2].takeDamage(hit);
			battle.stageMap.update();
		}
		assertTrue(boss.enemies[2].hasFlag(1));
		// Part 3 was never hit, so its flag must still be clear after part 2 goes down.
		assertFalse(boss.enemies[3].hasFlag(1));
		assertFalse(boss.hasFlag(1));
		for (int t = 0; t < 400 && !boss.hasFlag(1); t++) {
			for (int i = 0; i < boss.enemies.length; i++) {
				boss.enemies[i].takeDamage(hit);
			}
			battle.stageMap.update();
		}
		assertTrue(boss.hasFlag(1));
		for (int i = 0; i < boss.enemies.length; i++) {
			assertTrue(boss.enemies[i].hasFlag(1));
		}
	}

	@Test
	public void eightPartBossReturnsToTheCentreOnlyWhenAllFourSidePartsAreDown() throws Exception {
		load(20);
		SweepingBoss boss = new SweepingBoss();
		battle.stageBoss = boss;
		runEvent(0, 93, 0, 0, 0, 0, 0, 0);
		GameObject hit = new GameObject();
		hit.attackPower = 1 << 24;
		// startSweep moves phase to 3 only once allDead(1, 2, 5, 6) holds, so after parts 1, 2 and
		// 5 the phase must stay below 3, and only part 6 may take it to 3 or higher.
		for (int part : new int[] { 1, 2, 5, 6 }) {
			for (int t = 0; t < 400 && !boss.enemies[part].hasFlag(1); t++) {
				boss.enemies[part].takeDamage(hit);
				battle.stageMap.update();
			}
			assertEquals("part " + part, part == 6, boss.phase >= 3);
		}
	}

	/** The player touches a new item of the given type. */
	private void pickUp(int type) {
		// Item drivers are numbered 200 + type, and the item is spawned at the player's own
		// position, so the one update that follows collects it.
		battle.stageMap.items.spawn(battle.player.posX, battle.player.posY, null, battle.getDriver(200 + type));
		battle.stageMap.update();
	}

	@Test
	public void coinAddsItsValueToTheScore() throws Exception {
		load(20);
		int score = battle.score;
		pickUp(0);
		assertEquals(score + 100, battle.score);
	}

	@Test
	public void weaponUpRaisesTheLevelUpToItsCap() throws Exception {
		load(20);
		PlayerDriver driver = battle.playerCtrl;
		// Starting one below maxLevel, the first pickup must reach the cap and the second must not
		// go past it.
		driver.level = (byte) (driver.maxLevel - 1);
		pickUp(1);
		assertEquals(driver.maxLevel, driver.level);
		pickUp(1);
		assertEquals(driver.maxLevel, driver.level);
	}

	@Test
	public void recoveryItemFallsUntilPickedUpAndRestoresFullHealth() throws Exception {
		load(20);
		// Spawned away from the player, so this update only moves it; its y must grow from 20480.
		GameObject item = battle.stageMap.items.spawn(61440, 20480, null, battle.getDriver(202));
		battle.stageMap.update();
		assertTrue(item.posY > 20480);
		battle.player.health = 1;
		pickUp(2);
		assertEquals(battle.player.maxHealth, battle.player.health);
	}

	@Test
	public void aimingAtPointBlankNeitherCrashesNorOvershoots() throws Exception {
		load(20);
		StageWorld world = battle.stageMap;
		battle.player.enabled = false;
		// Driver 30 ends its firing state a hundredth of a pixel beside the player.
		runEvent(0, 30, 0, 50, 10, 0, 0, 0);
		GameObject enemy = world.enemies.items[0];
		// Updates until the enemy is in the state the check starts from, spawnDelay 2 with
		// waveIndex 20, for at most 200 updates.
		for (int t = 0; t < 200 && !(enemy.spawnDelay == 2 && enemy.waveIndex == 20); t++) {
			world.update();
		}
		enemy.posX = battle.player.posX + 10;
		enemy.posY = battle.player.posY;
		world.update();
		assertEquals(3, enemy.spawnDelay);
		// A homing missile one step (3 px) from its target flies onto it.
		world.enemies.clear();
		runEvent(0, 0, 0, 50, 10, 0, 90, 0);
		GameObject target = world.enemies.items[0];
		battle.focusUnit = target;
		// 3072 units is 3 px on each axis, so one update must bring the missile within 1024 units
		// (1 px) of the target on both axes.
		GameObject missile = world.playerShots.spawn(target.posX + 3072, target.posY + 3072, null, new BombEntity((byte) 1, battle.loader));
		missile.spawnDelay = 1;
		int x = target.posX, y = target.posY;
		world.update();
		assertTrue(Math.abs(missile.posX - x) < 1024 && Math.abs(missile.posY - y) < 1024);
	}

	@Test
	public void bombItemAddsOneUpToTheStock() throws Exception {
		load(20);
		PlayerDriver driver = battle.playerCtrl;
		// From 3 bombs, one pickup must give 4, and a second must leave it at 4.
		assertEquals(4, battle.startBombs);
		driver.bombs = 3;
		pickUp(3);
		assertEquals(4, driver.bombs);
		pickUp(3);
		assertEquals(4, driver.bombs);
	}

	@Test
	public void eachBombClearsTheEnemyShots() throws Exception {
		for (int special = 20; special <= 22; special++) {
			load(special);
			for (int i = 0; i < 3; i++) {
				// Three bullets 20480 apart; the count of 3 after one update shows they are still
				// there before the bomb.
				battle.stageMap.bullets.spawn(122880 + i * 20480, 102400, battle.getSkin(2), battle.bulletBehavior);
			}
			battle.stageMap.update();
			assertEquals(3, battle.stageMap.bullets.count);
			battle.useBomb();
			for (int t = 0; t < 3; t++) {
				battle.stageMap.update();
			}
			assertEquals("special " + special, 0, battle.stageMap.bullets.count);
		}
		// A bolt of 22 whose enemy is shot down before it strikes leaves the pooled enemy alone.
		StageWorld world = battle.stageMap;
		battle.player.enabled = false;
		runEvent(0, 60, 1, 50, 10, 0, 0, 0);
		GameObject enemy = null;
		for (int t = 0; t < 200 && enemy == null; t++) {
			world.update();
			for (int i = 0; i < world.playerShots.count; i++) {
				Object links = world.playerShots.items[i].userData;
				// A player shot whose userData is a two-element GameObject[] is treated as a bolt,
				// and element 1 is the enemy it is linked to.
				if (links instanceof GameObject[] && ((GameObject[]) links).length == 2) {
					enemy = ((GameObject[]) links)[1];
				}
			}
		}
		// The enemy gets flag 1 by hand before the bolt strikes; six updates later it must not
		// have flag 2.
		enemy.addFlag(1);
		for (int t = 0; t < 6; t++) {
			world.update();
		}
		assertFalse(enemy.hasFlag(2));
	}
}
