/*
 * Runs ten kinds of moving object, chosen by a type byte: trailing shots (0, 1), line lasers (2,
 * 9), an upward mover that spawns short-lived type 4 objects (3), an animation-driven object (5),
 * a beam source that spawns type 7 bolts (6), and a falling object with a health bar (8). The
 * constructor builds the shared sprite, child behaviour or animation once. onAttached then seeds
 * per-object counters in generic GameObject fields, and onUpdate advances movement and phase
 * machines kept mostly in spawnDelay and waveIndex. drawUnit renders from those same fields. Flag
 * 2 switches an object into its ending sequence, and flag 1 makes ObjectManager remove it on its
 * next update. One instance can serve many objects (types 3 and 6 pass one child to every spawn),
 * so per-object state lives in the GameObject; drawX and drawY are the exception, written just
 * before each paint.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BombEntity extends ObjectBehavior
        implements FrameProvider {

    /**
     * Trail frames for types 0 and 1; drawUnit draws trail point k with frame k.
     */
    private FrameImages sprite;
    /**
     * Handed to each object as its sprite in onAttached; its offsetX and offsetY also shift trail
     * and animation drawing.
     */
    private Animation frames;
    private byte type;
    private BombEntity child;
    /**
     * Built only for type 5, and left null if loading the animation throws.
     */
    private BombAnimation animation;
    /**
     * Pixel position for the type 5 animation, written in drawUnit just before animation.paint and
     * read back by BombAnimation through getDrawX and getDrawY.
     */
    private int drawX;
    private int drawY;

    public BombEntity(byte type, ImageCache cache) {
        this.type = type;
        // Types 2 and 9 get frames but no trail sprite, type 3 gets only a child behaviour, and
        // types 5 and 6 get frames plus an animation or a child.
        switch (type) {
            case 0:
            case 1:
                this.frames = new SpriteObject(null, 0, 0, 0, 5, 5);
                this.sprite = new FrameImages(cache.loadImage("311.png"), 6, 6);
                break;
            case 2:
            case 9:
                this.frames = new SpriteObject(null, 0, 0, 0, 5, 5);
                break;
            case 3:
                // Types 3 and 6 keep a child behaviour (types 4 and 7) and hand it to every object
                // they spawn into playerShots.
                this.child = new BombEntity((byte) 4, cache);
                break;
            case 4:
                this.frames = new SpriteObject(null, 0, 0, 0, 20, 20);
                break;
            case 5:
                this.frames = new SpriteObject(null, 0, 0, 0, 25, 160);
                try {
                    // this is passed to the loader as the FrameProvider; a failure is printed and
                    // leaves animation null.
                    this.animation = new BombAnimation(AnimationLoader.loadAnimation("/data/422.anu", false, this), this);
                    this.animation.loopTo = -1;
                    this.animation.setSequence(0);
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            case 6:
                // Type 6 takes a skin from the current BattleScreen instead of a new SpriteObject.
                this.frames = BattleScreen.current.getSkin(3);
                this.child = new BombEntity((byte) 7, cache);
                break;
            case 7:
                this.frames = new SpriteObject(null, 0, 0, 0, 5, 5);
                break;
            case 8:
                this.frames = new SpriteObject(new FrameImages(cache.loadImage("404.png"), 3, 3), cache.loadImage("414.png"), 0, -19, -13, 4, 4);
                break;
        }
    }

    /**
     * Resets the combat fields, then reuses other GameObject fields as per-type counters:
     * spawnDelay usually holds a phase, waveIndex a tick count and rewardGold a limit or timer.
     * killCount is the number of ticks before the bounds check in onUpdate starts.
     */
    @Override
    public void onAttached(GameObject obj) {
        obj.attackPower = 0;
        obj.attackRange = 7000;
        obj.maxHealth = 1;
        obj.health = 1;
        obj.armor = 0;
        obj.moveSpeed = 0;
        obj.killCount = 40;
        switch (type) {
            case 0:
            case 1:
            case 2: // fall through
                obj.attackPower = 0;
            case 9:
                obj.sprite = frames;
                // All six trail points start at the spawn position, so the first draw shows no
                // stray points before the first move fills them.
                int[][] trail = new int[6][2];
                for (int i = 0; i < 6; i++) {
                    trail[i][0] = obj.posX;
                    trail[i][1] = obj.posY;
                }
                obj.userData = trail;
                obj.attackTimer = 0;
                // Start velocity is straight up (negative y) at attackRange, 7000 units; positions
                // are pixels shifted left by 10, so that is about 6.8 pixels per tick.
                obj.reloadTimer = -obj.attackRange;
                // velocityY holds the type 1 heading in degrees and gold the wanted heading; both
                // start at 270.
                obj.velocityY = 270;
                obj.gold = obj.velocityY;
                // targetY is the number of trail points drawn, counted down to fade the trail once
                // flag 2 is set.
                obj.targetY = 6;
                // tickCount and targetX hold the outline and core colours that drawLaser passes to
                // setColor.
                obj.tickCount = (type == 2 ? 48688 : 12911106);
                obj.targetX = (type == 2 ? 8841631 : 15304326);
                obj.waveIndex = 10;
                // rewardGold is the laser tail length factor, grown to 3 in onUpdate.
                obj.rewardGold = 0;
                obj.spawnDelay = 0;
                return;
            case 3:
                obj.attackRange = 20000;
                // targetY and tickCount set the x spread of spawned children (posX - 30000 plus a
                // random part of 60000), and rangeSquared sets the y spread.
                obj.targetY = 60000;
                obj.tickCount = 30000;
                obj.rangeSquared = 60000;
                obj.targetX = 30000;
                obj.rewardGold = 4;
                // rewardGold 4 is the spawn period in ticks; children spawn on ticks where the
                // manager's tick % 4 equals this random phase.
                obj.waveIndex = MathUtil.random(obj.rewardGold);
                obj.addFlag(4);
                return;
            case 4:
                obj.sprite = frames;
                // rewardGold 4 is the lifetime counter; the huge health lets onUpdate spot any
                // damage as health no longer equal to maxHealth.
                obj.rewardGold = 4;
                obj.maxHealth = 99999;
                obj.health = 99999;
                return;
            case 5:
                obj.sprite = frames;
                // The phase limits for type 5 come from the animation: flag 8 stays set until
                // waveIndex passes frameCount - 2.
                obj.rewardGold = animation.frameCount - 2;
                obj.spawnDelay = 0;
                obj.maxHealth = 99999;
                obj.health = 99999;
                obj.waveIndex = 0;
                obj.killCount = 9999;
                animation.setFrame(0);
                obj.addFlag(4);
                obj.removeFlag(8);
                return;
            case 7:
                obj.sprite = frames;
                obj.waveIndex = 0;
                obj.addFlag(4);
                obj.removeFlag(8);
                return;
            case 6:
                obj.sprite = frames;
                // rewardGold 50 is the length in ticks of phase 1, during which a bolt spawns
                // every 12 ticks.
                obj.rewardGold = 50;
                obj.userData = null;
                obj.velocityY = 0;
                obj.gold = 0;
                obj.spawnDelay = 0;
                obj.waveIndex = 0;
                obj.maxHealth = 99999;
                obj.health = 99999;
                obj.killCount = 9999;
                obj.addFlag(4);
                return;
            case 8:
                obj.sprite = frames;
                obj.maxHealth = 1000;
                obj.health = 1000;
                obj.spawnDelay = 0;
                obj.waveIndex = 0;
                // Starts above the top edge at x 120 pixels (122880 >> 10) and falls in onUpdate.
                obj.posX = 122880;
                obj.posY = -30000;
                obj.addFlag(4);
                obj.removeFlag(8);
                return;
            default:
                return;
        }
    }

    @Override
    public void onDetached(GameObject obj) {
        // Drops the trail or link array so a reused object does not keep it.
        obj.userData = null;
    }

    /**
     * Runs once per tick. Objects with flag 2 run only their ending sequence and return early,
     * skipping movement and the bounds check; others move by type and, after killCount ticks, are
     * removed once outside the bounds.
     */
    @Override
    public void onUpdate(GameObject obj) {
        if (obj.hasFlag(2)) {
            obj.removeFlag(8);
            switch (type) {
                case 0:
                case 1: {
                    // One fewer trail point is drawn each tick; from 6, targetY reaches -1 on the
                    // seventh tick and the object is flagged for removal.
                    obj.targetY--;
                    if (obj.targetY < 0) {
                        obj.addFlag(1);
                        return;
                    }
                    return;
                }
                case 2:
                case 9: {
                    // The laser tail shrinks one step per tick; from a full length of 3 it reaches
                    // -1 on the fourth tick and the object is removed.
                    obj.rewardGold--;
                    if (obj.rewardGold < 0) {
                        obj.addFlag(1);
                    }
                    if (obj.kind == 2) {
                        BattleScreen.current.effects.spawn(0, (byte) 0, (obj.posX - 3000) + MathUtil.random(6000), obj.posY - 10000);
                        return;
                    }
                    return;
                }
                case 8: {
                    // Ending of type 8, counted from rewardGold 0: effects and a shake at counts 0
                    // and 2, then once the count passes 6, on the seventh tick, a final effect, a
                    // stronger shake and removal.
                    if (obj.rewardGold == 0) {
                        BattleScreen.current.effects.spawn(0, (byte) 2, obj.posX - 10000, obj.posY - 10000);
                        BattleScreen.current.startShake(4, 0);
                    } else if (obj.rewardGold == 2) {
                        BattleScreen.current.effects.spawn(0, (byte) 2, obj.posX + 10000, obj.posY + 10000);
                    }
                    obj.rewardGold++;
                    if (obj.rewardGold > 6) {
                        BattleScreen.current.effects.spawn(0, (byte) 2, obj.posX, obj.posY);
                        BattleScreen.current.startShake(6, 2);
                        obj.addFlag(1);
                        return;
                    }
                    return;
                }
                // Every other type ends at once.
                default: {
                    obj.addFlag(1);
                    return;
                }
            }
        }
        switch (type) {
            case 0: {
                // Type 0 flies straight: the per-tick velocity is split into six substeps, each
                // recorded in the trail. Integer division drops the remainder, so a velocity of
                // -7000 moves -1166 per substep, -6996 per tick.
                int stepX = obj.attackTimer / 6;
                int stepY = obj.reloadTimer / 6;
                int[][] trail = (int[][]) obj.userData;
                int step = 6;
                // step runs from 5 down to 0, so after the loop trail[0] holds the newest point
                // and trail[5] the oldest of this tick.
                while (step > 0) {
                    step--;
                    obj.posX += stepX;
                    obj.posY += stepY;
                    trail[step][0] = obj.posX;
                    trail[step][1] = obj.posY;
                }
                break;
            }
            case 1: {
                // Type 1 homes on BattleScreen's focusUnit in three phases kept in spawnDelay:
                // turning (0), direct chase (1) and coasting (2).
                GameObject target = BattleScreen.current.focusUnit;
                switch (obj.spawnDelay) {
                    case 0: {
                        // A missing target, or one with flag 3, leaves the wanted heading in gold
                        // unchanged.
                        if (target != null && !target.hasFlag(3)) {
                            obj.gold = MathUtil.angle(target.posX - obj.posX, target.posY - obj.posY);
                        }
                        // The heading is brought into 0..359 before the difference is taken.
                        for (; obj.velocityY < 0; obj.velocityY += 360) {
                        }
                        if (obj.velocityY >= 360) {
                            obj.velocityY %= 360;
                        }
                        // Shortest signed turn, wrapped into -180..180; for example heading 350
                        // and target 10 give -340, which wraps to +20.
                        int turn = obj.gold - obj.velocityY;
                        if (turn < -180) {
                            turn += 360;
                        } else if (turn > 180) {
                            turn -= 360;
                        }
                        int[][] trail = (int[][]) obj.userData;
                        int step = 6;
                        while (step > 0) {
                            step--;
                            // turn is fixed for the whole tick, and each substep moves the heading
                            // by one degree in its direction, so the heading changes at most six
                            // degrees per tick.
                            if (turn < -1) {
                                obj.velocityY--;
                            } else if (turn > 1) {
                                obj.velocityY++;
                            } else {
                                obj.velocityY += turn;
                            }
                            // Velocity is rebuilt from the heading at speed attackRange, with the
                            // trig product shifted down 10 bits.
                            obj.attackTimer = (MathUtil.cos(obj.velocityY) * obj.attackRange) >> 10;
                            obj.reloadTimer = (MathUtil.sin(obj.velocityY) * obj.attackRange) >> 10;
                            obj.posX += obj.attackTimer / 6;
                            obj.posY += obj.reloadTimer / 6;
                            trail[step][0] = obj.posX;
                            trail[step][1] = obj.posY;
                        }
                        // After eleven ticks of turning (10 down to -1) the missile switches to
                        // chasing, with a fresh 10-tick budget.
                        obj.waveIndex--;
                        if (obj.waveIndex < 0) {
                            obj.waveIndex = 10;
                            obj.spawnDelay = 1;
                        }
                        break;
                    }
                    case 1: {
                        if (target != null && !target.hasFlag(3)) {
                            // Offsets are shifted down 5 bits before they are multiplied by
                            // attackRange, keeping the product in int range; unshifted, a
                            // 320-pixel offset (327680 units) times 7000 would pass it.
                            int dx = (target.posX - obj.posX) >> 5;
                            int dy = (target.posY - obj.posY) >> 5;
                            int dist;
                            // If the target is farther than one tick of travel, fly at attackRange
                            // towards it; otherwise move exactly onto it, so a target 3000 units
                            // away gives velocity 3000.
                            if ((dist = MathUtil.length(dx, dy)) << 5 > obj.attackRange) {
                                obj.attackTimer = (obj.attackRange * dx) / dist;
                                obj.reloadTimer = (obj.attackRange * dy) / dist;
                            } else {
                                obj.attackTimer = target.posX - obj.posX;
                                obj.reloadTimer = target.posY - obj.posY;
                            }
                            // Touching the target, or using up the chase budget, switches to
                            // coasting.
                            if (obj.overlaps(target)) {
                                obj.spawnDelay = 2;
                            }
                        }
                        obj.waveIndex--;
                        if (obj.waveIndex < 0) {
                            obj.spawnDelay = 2;
                        }
                        // Chasing and coasting share the six-substep move; coasting keeps the last
                        // velocity.
                        int stepX = obj.attackTimer / 6;
                        int stepY = obj.reloadTimer / 6;
                        int[][] trail = (int[][]) obj.userData;
                        int step = 6;
                        while (step > 0) {
                            step--;
                            obj.posX += stepX;
                            obj.posY += stepY;
                            trail[step][0] = obj.posX;
                            trail[step][1] = obj.posY;
                        }
                        break;
                    }
                    case 2: {
                        int stepX = obj.attackTimer / 6;
                        int stepY = obj.reloadTimer / 6;
                        int[][] trail = (int[][]) obj.userData;
                        int step = 6;
                        while (step > 0) {
                            step--;
                            obj.posX += stepX;
                            obj.posY += stepY;
                            trail[step][0] = obj.posX;
                            trail[step][1] = obj.posY;
                        }
                    }
                }
                break;
            }
            case 2:
            case 9: {
                // Tail length grows by one per tick up to 3, and drawLaser scales the tail by it.
                if (obj.rewardGold < 3) {
                    obj.rewardGold++;
                }
                obj.posX += obj.attackTimer;
                obj.posY += obj.reloadTimer;
                break;
            }
            case 3: {
                // Type 3 climbs at attackRange, 20000 units per tick.
                obj.attackTimer = 0;
                obj.reloadTimer = -obj.attackRange;
                obj.posY += obj.reloadTimer;
                // One spawn in every rewardGold (4) manager ticks, on the tick that matches this
                // object's phase. Each child gets the shared type 4 behaviour and this object's
                // attackPower.
                if (obj.owner.tick % obj.rewardGold == obj.waveIndex) {
                    GameObject spawned = obj.owner.playerShots.spawn(obj.posX + MathUtil.random(obj.targetY) - obj.tickCount, obj.posY + MathUtil.random(obj.rangeSquared), null, child);
                    spawned.attackPower = obj.attackPower;
                }
                break;
            }
            case 4: {
                // Post-decrement: the first tick sees 4, spawns the effect and leaves 3. Later
                // ticks count down, and removal comes when the count reaches -1 on the fifth tick,
                // or as soon as health differs from 99999.
                if (obj.rewardGold-- == 4) {
                    BattleScreen.current.effects.spawn(0, (byte) 4, obj.posX, obj.posY);
                    break;
                }
                if (obj.rewardGold < 0 || obj.health != obj.maxHealth) {
                    obj.addFlag(1);
                }
                break;
            }
            case 5:
                // waveIndex counts ticks since attach, and the animation advances one frame per
                // tick, so the two stay in step.
                obj.waveIndex++;
                animation.advance();
                // With frameCount 10, for example, flag 8 is set at waveIndex 4 and cleared at 9
                // (past 8), and flag 3 is set at 11, after which the phase stays at 3.
                switch (obj.spawnDelay) {
                    case 0: {
                        if (obj.waveIndex > 3) {
                            obj.addFlag(8);
                            obj.spawnDelay = 1;
                        }
                        break;
                    }
                    case 1: {
                        if (obj.waveIndex > obj.rewardGold) {
                            obj.removeFlag(8);
                            obj.spawnDelay = 2;
                        }
                        break;
                    }
                    case 2: {
                        if (obj.waveIndex > animation.frameCount) {
                            obj.addFlag(3);
                            obj.spawnDelay = 3;
                        }
                        break;
                    }
                }
                break;
            case 6: {
                // Phase 0 has no branch here, so the object does nothing while spawnDelay is 0.
                switch (obj.spawnDelay) {
                    case 1: {
                        // Every 12 ticks spawn a bolt linked to this object and, if any, an enemy
                        if (obj.waveIndex % 12 == 0) {
                            // Bolts go into playerShots with the shared type 7 behaviour. From
                            // waveIndex 0 to 50, spawns fall on 0, 12, 24, 36 and 48, which makes
                            // five bolts.
                            GameObject bolt = obj.owner.playerShots.spawn(obj.posX, obj.posY, null, child);
                            bolt.attackPower = obj.attackPower;
                            int targetIndex;
                            GameObject[] links;
                            // The enemy index is velocityY / 72 modulo the enemy count, so it lies
                            // in 0..count-1; with velocityY left at 0 by onAttached it picks index
                            // 0.
                            if (obj.owner.enemies.count > 0 && (targetIndex = obj.velocityY / 72 % obj.owner.enemies.count) <= obj.owner.enemies.count) {
                                links = new GameObject[2];
                                links[0] = obj;
                                links[1] = obj.owner.enemies.items[targetIndex];
                            } else {
                                links = new GameObject[1];
                                links[0] = obj;
                                // With no enemies the bolt ends at a random screen point, kept in
                                // targetY (x) and rangeSquared (y).
                                bolt.targetY = MathUtil.random(240);
                                bolt.rangeSquared = MathUtil.random(320);
                            }
                            bolt.userData = links;
                        }
                        // After 50 ticks the object moves to the retract phase, with waveIndex 4
                        // counting down so drawUnit can shorten the beam.
                        if (++obj.waveIndex > obj.rewardGold) {
                            obj.spawnDelay = 2;
                            obj.waveIndex = 4;
                        }
                        break;
                    }
                    case 2:
                        // Five more ticks (4 down to -1), then removal one tick later.
                        if (--obj.waveIndex < 0) {
                            obj.spawnDelay = 3;
                        }
                        break;
                    case 3:
                        obj.addFlag(1);
                        break;
                }
                break;
            }
            case 7: {
                obj.waveIndex++;
                // The linked enemy is damaged exactly once, at tick 4, unless it has left its list
                // (removeAt clears owner) and sits in the pool; the bolt is removed after tick 6.
                if (obj.waveIndex == 4) {
                    if (obj.userData != null) {
                        try {
                            GameObject[] links;
                            if ((links = (GameObject[]) obj.userData).length == 2 && links[1].owner != null) {
                                links[1].takeDamage(obj);
                            }
                        } catch (ClassCastException e) {
                            System.out.println("[TYPE_BOMB22_LIGHTNING update] class cast exception");
                        }
                    }
                    break;
                }
                if (obj.waveIndex > 6) {
                    obj.addFlag(1);
                }
                break;
            }
            case 8: {
                // waveIndex counts down every tick and serves as the damage cooldown read by
                // onDamage.
                obj.waveIndex--;
                switch (obj.spawnDelay) {
                    case 0: {
                        // Falls 5000 units per tick, so from -30000 it needs 61 ticks to reach
                        // 271974; then flags 4 and 8 are swapped, and phase 1 has no movement.
                        obj.posY += 5000;
                        if (obj.posY >= 271974) {
                            obj.spawnDelay = 1;
                            obj.removeFlag(4);
                            obj.addFlag(8);
                        }
                        break;
                    }
                }
                break;
            }
        }
        // During the first killCount ticks (40 by default, 9999 for types 5 and 6) the bounds
        // check is skipped, so objects can start off-screen.
        if (obj.killCount > 0) {
            obj.killCount--;
            return;
        }
        // posY may go 10000 units past boundMinY before the object is removed.
        if (obj.posX < boundMinX || obj.posX > boundMaxX || obj.posY < boundMinY - 10000 || obj.posY > boundMaxY) {
            obj.addFlag(1);
        }
    }

    /**
     * i and j are screen offsets added to positions shifted down 10 bits into pixels; types 3 and
     * 4 draw nothing.
     */
    @Override
    public void drawUnit(Graphics g, GameObject obj, int i, int j) {
        draw:
        switch (type) {
            case 0:
            case 1: {
                int[][] trail = (int[][]) obj.userData;
                int k = 0;
                do {
                    // Draws only the first targetY trail points, newest first, so the fade drops
                    // the oldest points first.
                    if (k >= obj.targetY) {
                        break draw;
                    }
                    sprite.drawFrameAt(g, k, (trail[k][0] >> 10) + i + frames.offsetX, j + (trail[k][1] >> 10) + frames.offsetY, 3);
                    k++;
                } while (true);
            }
            case 2:
            case 9: {
                drawLaser(g, i + (obj.posX >> 10), j + (obj.posY >> 10), obj);
                break draw;
            }
            case 3:
                break draw;
            case 4:
                break draw;
            case 5: {
                // drawX and drawY must be set before paint, because BombAnimation reads them as
                // its offsets.
                drawX = (obj.posX >> 10) + i;
                drawY = (obj.posY >> 10) + j + frames.offsetY;
                animation.paint(g);
                break draw;
            }
            case 6: {
                GameObject target;
                // Type 6 draws only when userData holds a GameObject; onAttached sets it to null.
                if (obj.userData == null) {
                    break draw;
                }
                try {
                    target = (GameObject) obj.userData;
                } catch (ClassCastException e) {
                    break draw;
                }
                int fromX = (obj.posX >> 10) + i;
                int fromY = (obj.posY >> 10) + j;
                int toX = (target.posX >> 10) + i;
                int toY = (target.posY >> 10) + j;
                // Phases 0 and 1 draw the full beam in segments. Phase 2 draws it waveIndex
                // quarters long, so it shrinks as waveIndex counts from 4 down to 0; waveIndex 2
                // ends it halfway.
                switch (obj.spawnDelay) {
                    default:
                        break draw;
                    case 0: // fall through
                    case 1: {
                        RenderUtil.drawLightningSegments(g, fromX, fromY, toX, toY, 8, 4);
                        break draw;
                    }
                    case 2: {
                        RenderUtil.drawLightning(g, fromX, fromY, fromX + (((toX - fromX) * obj.waveIndex) >> 2), fromY + (((toY - fromY) * obj.waveIndex) >> 2));
                        return;
                    }

                }
            }
            case 7: {
                if (obj.userData == null) {
                    break draw;
                }
                try {
                    GameObject[] links = (GameObject[]) obj.userData;
                    // The bolt starts from links[0], the type 6 object that spawned it, at that
                    // object's current position rather than the bolt's own.
                    int fromX = (links[0].posX >> 10) + i;
                    int fromY = (links[0].posY >> 10) + j;
                    // Without a linked target the bolt ends at a random screen point
                    int toX = links.length < 2 ? obj.targetY : (links[1].posX >> 10) + i;
                    int toY = links.length < 2 ? obj.rangeSquared : (links[1].posY >> 10) + j;
                    int dx = toX - fromX;
                    int dy = toY - fromY;
                    int progress;
                    // Growth is capped at four quarters: waveIndex 1 draws a quarter of the bolt,
                    // and 4 or more draws its full length.
                    if (obj.waveIndex > 4) {
                        progress = 4;
                    } else {
                        progress = obj.waveIndex;
                    }
                    RenderUtil.drawLightning(g, fromX, fromY, fromX + ((dx * progress) >> 2), fromY + ((dy * progress) >> 2));
                } catch (ClassCastException e) {
                    System.out.println("[TYPE_BOMB22_LIGHTNING paint] class cast exception");
                }
                break draw;
            }
            case 8: {
                // Health bar below the object: a 42x4 frame with a fill up to 40 pixels wide, so
                // health 500 of 1000 gives 20.
                int barX = (obj.posX >> 10) + i;
                int barY = (obj.posY >> 10) + j + 15;
                g.setColor(0);
                g.fillRect(barX - 20, barY, 42, 4);
                g.setColor(65280);
                g.fillRect(barX - 19, barY + 1, (obj.health * 40) / obj.maxHealth, 2);
                break;
            }
        }
    }

    /**
     * Head at (headX, headY); the tail trails back by the pixel velocity times rewardGold. Negative
     * rewardGold is stored back as 0 so the tail never points forward.
     */
    private static void drawLaser(Graphics g, int headX, int headY, GameObject obj) {
        if (obj.rewardGold < 0) {
            obj.rewardGold = 0;
        }
        int tailX = headX - (obj.attackTimer >> 10) * obj.rewardGold;
        int tailY = headY - (obj.reloadTimer >> 10) * obj.rewardGold;
        g.setColor(obj.tickCount);
        // Four lines offset by one pixel in each direction in the tickCount colour, then the
        // centre line on top in the targetX colour, give a three-pixel-wide line with a separate
        // core.
        g.drawLine(headX + 1, headY, tailX + 1, tailY);
        g.drawLine(headX, headY + 1, tailX, tailY + 1);
        g.drawLine(headX - 1, headY, tailX - 1, tailY);
        g.drawLine(headX, headY - 1, tailX, tailY - 1);
        g.setColor(obj.targetX);
        g.drawLine(headX, headY, tailX, tailY);
    }

    /**
     * Read by BombAnimation as its x offset; it holds the value that drawUnit last set for type 5.
     */
    public int getDrawX() {
        return drawX;
    }

    public int getDrawY() {
        return drawY;
    }

    /**
     * Never flipped.
     */
    public byte getFlip() {
        return 0;
    }

    /**
     * Type 8 passes damage on only when its cooldown in waveIndex has run out, then restarts the
     * cooldown at 8, so at most one hit gets through every eight ticks.
     */
    public void onDamage(GameObject obj, GameObject source, int damage) {
        if (type == 8) {
            if (obj.waveIndex <= 0) {
                super.onDamage(obj, source, damage);
                obj.waveIndex = 8;
            }
        } else {
            super.onDamage(obj, source, damage);
        }
    }

    /**
     * Only slot 0 is loaded; slots 1 and 2 stay null, and i is not used.
     */
    public Image[] getFrames(int i) {
        Image[] images = new Image[3];
        images[0] = ImageCache.loadImageAuto("/img/422.png");
        return images;
    }

    public Image[] getAllFrames() {
        return null;
    }
}
