/*
 * Owns six object lists that share one UnitPool and a tick counter, and runs one game step per
 * update call: every list is updated, then set pairs of lists are tested for overlap. Each list's
 * onAdded sets the object's owner to this manager, which behaviours use to reach tick and other
 * lists such as playerShots. Objects flagged 1 are removed in their list's next update pass, so in
 * the frame they were flagged they are still collision-tested. paint draws the lists in a fixed
 * back-to-front order, and paintShadows draws offset sprites for enemies and players.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Holds the game object lists, updates them, tests collisions
 * between them and draws them.
 */
public abstract class ObjectManager {
    /**
     * Incremented once per update; type 3 behaviours time their spawns on it.
     */
    public int tick;
    public final ObjectList players;
    public final ObjectList playerShots;
    public final ObjectList enemies;
    public final ObjectList bullets;
    public final ObjectList items;
    public final ObjectList hazards;
    public UnitPool unitPool;

    public ObjectManager() {
        tick = 0;
        // One pool shared by all six lists.
        unitPool = new UnitPool();

        // After the base release runs, owner is set again to this manager; behaviours reach tick
        // and playerShots through it.
        players = new ObjectList(1, 1, (byte) 1, unitPool) {
            public final void onAdded(GameObject obj) {
                super.onAdded(obj);
                obj.owner = ObjectManager.this;  // Set back-reference to this manager
            }
        };

        playerShots = new ObjectList(16, 4, (byte) 2, unitPool) {
            public final void onAdded(GameObject obj) {
                super.onAdded(obj);
                obj.owner = ObjectManager.this;
            }
        };

        enemies = new ObjectList(12, 4, (byte) 3, unitPool) {
            public final void onAdded(GameObject obj) {
                super.onAdded(obj);
                obj.owner = ObjectManager.this;
            }
        };

        bullets = new ObjectList(30, 10, (byte) 4, unitPool) {
            public final void onAdded(GameObject obj) {
                super.onAdded(obj);
                obj.owner = ObjectManager.this;
            }
        };

        items = new ObjectList(12, 4, (byte) 5, unitPool) {
            public final void onAdded(GameObject obj) {
                super.onAdded(obj);
                obj.owner = ObjectManager.this;
            }
        };

        hazards = new ObjectList(12, 8, (byte) 6, unitPool) {
            public final void onAdded(GameObject obj) {
                super.onAdded(obj);
                obj.owner = ObjectManager.this;
            }
        };
    }

    public final void update() {
        tick++;

        // Update all pools
        updatePool(playerShots);
        updatePool(bullets);
        updatePool(hazards);
        updatePool(enemies);
        updatePool(items);
        updatePool(players);

        // Check collisions
        collidePools(playerShots, enemies);
        // Only these six pairings are tested, so objects in the same list, and enemies against
        // bullets, are never collided here.
        collidePools(playerShots, hazards);
        collidePools(players, hazards);
        collidePools(players, bullets);
        collidePools(players, enemies);
        collidePools(players, items);
    }

    /**
     * The loop counts down from count, so an entry removed at i lies above every index still to
     * visit. Flagged objects get advanceAge and are removed instead of updated.
     */
    private static void updatePool(ObjectList pool) {
        GameObject[] objects = pool.items;
        int i = pool.count;

        while (i > 0) {
            GameObject obj = objects[--i];
            if (obj.hasFlag(1)) {
                obj.advanceAge();
                pool.removeAt(i);
            } else {
                obj.updateUnit();
            }
        }
    }

    private void collidePools(ObjectList source, ObjectList target) {
        GameObject[] sourceItems = source.items;
        int i = source.count;

        while (i > 0) {
            GameObject obj = sourceItems[--i];
            checkCollisions(obj, target);
        }
    }

    private static void checkCollisions(GameObject source, ObjectList target) {
        GameObject[] targetItems = target.items;
        int i = target.count;

        while (i > 0) {
            GameObject other = targetItems[--i];
            // Both sides react: collideWith runs on each object of an overlapping pair, the source
            // first.
            if (other.overlaps(source)) {
                source.collideWith(other);
                other.collideWith(source);
            }
        }
    }

    public final void paint(Graphics g, int offsetX, int offsetY) {
        // Drawn back to front: enemies at the bottom, items on top.
        paintPool(g, offsetX, offsetY, enemies);
        paintPool(g, offsetX, offsetY, bullets);
        paintPool(g, offsetX, offsetY, hazards);
        paintPool(g, offsetX, offsetY, playerShots);
        paintPool(g, offsetX, offsetY, players);
        paintPool(g, offsetX, offsetY, items);
    }

    private static void paintPool(Graphics g, int offsetX, int offsetY, ObjectList pool) {
        GameObject[] objects = pool.items;
        for (int i = 0; i < pool.count; i++) {
            objects[i].draw(g, offsetX, offsetY);
        }
    }

    public final void paintShadows(Graphics g, int offsetX, int offsetY) {
        paintShadows(g, offsetX, offsetY, enemies);
        paintShadows(g, offsetX, offsetY, players);
    }

    private static void paintShadows(Graphics g, int offsetX, int offsetY, ObjectList pool) {
        GameObject[] objects = pool.items;
        for (int i = 0; i < pool.count; i++) {
            GameObject obj = objects[i];
            if (obj.sprite != null) {
                // The shadow is the sprite drawn again 10 pixels right and down; objects without a
                // sprite get none.
                obj.sprite.draw(g, (obj.posX >> 10) + offsetX + 10,
                        (obj.posY >> 10) + offsetY + 10);
            }
        }
    }
}
