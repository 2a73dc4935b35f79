/*
 * Drives StageWorld.update on small object lists and checks three of its jobs: removing objects
 * flagged 1 and pooling only those that came from spawn, applying player-shot damage less armour
 * to enemies other than flag-4 ones, and flagging bullets that fall below the screen. Each test
 * builds a fresh StageWorld with a null argument, so no state carries from one test to the next.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class ObjectEngineTest {
	/**
	 * A shared sprite with no image, given to every hand-made unit.
	 */
	private static final Animation BOX = new SpriteObject(null, 0, 0, 0, 5, 5);

	private static GameObject unit(ObjectList list, int health) {
		GameObject o = new GameObject();
		o.sprite = BOX;
		o.health = health;
		// Every unit sits at the same point, 120 << 10 by 160 << 10, so any two of them overlap.
		o.posX = 122880;
		o.posY = 163840;
		list.add(o);
		return o;
	}

	@Test
	public void updateRemovesFlaggedAndPoolsOnlyPooledObjects() {
		StageWorld world = new StageWorld(null);
		GameObject pooled = world.enemies.spawn(0, 0, null, null);
		GameObject plain = unit(world.enemies, 1);
		GameObject alive = unit(world.enemies, 1);
		assertEquals(3, plain.kind);
		assertSame(world, plain.owner);
		pooled.addFlag(1);
		plain.addFlag(1);
		world.update();
		assertEquals(1, world.enemies.count);
		assertSame(alive, world.enemies.items[0]);
		assertTrue(plain.hasFlag(1));
		assertFalse(pooled.hasFlag(1));
		GameObject reused = world.items.spawn(0, 0, null, null);
		assertSame(pooled, reused);
		assertEquals(5, reused.kind);
		assertNotSame(plain, world.bullets.spawn(0, 0, null, null));
	}

	@Test
	public void collisionsFollowListPairsAndArmour() {
		StageWorld world = new StageWorld(null);
		GameObject shot = unit(world.playerShots, 1);
		shot.attackPower = 30;
		GameObject enemy = unit(world.enemies, 100);
		enemy.armor = 10;
		GameObject shielded = unit(world.enemies, 100);
		shielded.addFlag(4);
		GameObject item = unit(world.items, 100);
		GameObject enemyShot = unit(world.bullets, 100);
		world.update();
		// An attack of 30 less 10 armour takes 20 from 100.
		assertEquals(80, enemy.health);
		assertEquals(100, shielded.health);
		assertEquals(100, item.health);
		assertEquals(100, enemyShot.health);
		shot.attackPower = 100;
		world.update();
		assertTrue(enemy.hasFlag(2));
	}

	@Test
	public void boundsKeepBulletsOnScreenAndRemoveThoseBelowIt() {
		StageWorld world = new StageWorld(null);
		ProjectileBehavior shot = new ProjectileBehavior();
		GameObject onScreen = world.bullets.spawn(122880, 300 << 10, null, shot);
		GameObject leaving = world.bullets.spawn(122880, 328 << 10, null, shot);
		// Both bullets share killCount and reloadTimer, so only their y, 300 against 328 whole
		// units, decides which one is removed.
		onScreen.killCount = leaving.killCount = 0;
		onScreen.reloadTimer = leaving.reloadTimer = 5 << 10;
		world.update();
		assertFalse(onScreen.hasFlag(1));
		assertTrue(leaving.hasFlag(1));
	}
}
