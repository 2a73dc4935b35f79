/*
 * Flies an enemy through a scripted sequence and fires bullet patterns from it. onAttached sets
 * the sprite and the starting stats. Each onUpdate either runs the destruction burst once flag 2
 * is set, or advances the kind's phase routine, moves the unit by attackTimer and reloadTimer, and
 * sets flag 1 after it leaves the bounds. The routines keep their state in GameObject fields:
 * spawnDelay is the phase, waveIndex a step counter, attackTimer and reloadTimer the velocity,
 * attackRange the speed and velocityX the pattern that fireVolleys reads.
 */
package unnamed;

/**
 * Enemy wave controller.
 */
public final class EnemyController extends ActorBehavior
{
    private final byte kind;
    private final ImageSprite sprite;

    public EnemyController(byte kind, ImageCache imageCache) {
        this.kind = kind;

        FrameImages frames = new FrameImages(imageCache.loadImage("205.png"), 1, 1);
        this.sprite = new ImageSprite(
                frames,
                imageCache.loadImage("255.png"),
                -frames.getFrameWidth() / 2,
                -frames.getFrameHeight() / 2,
                frames.getFrameWidth() / 2,
                frames.getFrameHeight() / 2);
    }

    public final void onAttached(GameObject unit) {
        unit.sprite = this.sprite;
        unit.attackPower = 50;
        unit.attackRange = 2000;
        unit.maxHealth = 30000;
        unit.health = 30000;
        unit.armor = 0;
        unit.moveSpeed = 200;
        // onUpdate counts killCount down before it checks the bounds, so a unit spawned outside
        // them gets 40 updates to enter.
        unit.killCount = 40;
        // Only kind 2 changes a stat, with speed 5000 instead of 2000. Kinds 0 to 2 start in phase
        // 0 with counter 0.
        switch (this.kind) {
            case 2: {
                unit.waveIndex = 0;
                unit.spawnDelay = 0;
                unit.attackRange = 5000;
                return;
            }
            case 1: {
                unit.waveIndex = 0;
                unit.spawnDelay = 0;
                return;
            }
            case 0: {
                unit.waveIndex = 0;
                unit.spawnDelay = 0;
            }
            default:
                return;
        }
    }

    public final void onDetached(GameObject unit) {
    }

    public final void onUpdate(GameObject unit) {
        // With flag 2 set the unit does not move: it spawns items, shakes the screen, adds 6 to
        // the score and sets flag 1.
        if (unit.hasFlag(2)) {
            if (unit.kind == 3) {
                BattleScreen.current.effects.spawn(0, (byte)2, unit.posX, unit.posY);
            }
            // One item uses driver 201 at the unit. Seven share driver 200 and form a cross: four
            // at y - 5000 with x offsets of plus or minus 7000 and 22000, and three at x with y
            // offsets of -18000, 0 and +18000.
            unit.owner.items.spawn(unit.posX, unit.posY, null, BattleScreen.current.getDriver(201));
            final ObjectBehavior controller = BattleScreen.current.getDriver(200);
            unit.owner
                .items
                .spawn(unit.posX - 22000, unit.posY - 5000, null, controller);
            unit.owner
                .items
                .spawn(unit.posX + 22000, unit.posY - 5000, null, controller);
            unit.owner
                .items
                .spawn(unit.posX - 7000, unit.posY - 5000, null, controller);
            unit.owner
                .items
                .spawn(unit.posX + 7000, unit.posY - 5000, null, controller);
            unit.owner
                .items
                .spawn(unit.posX, unit.posY - 18000, null, controller);
            unit.owner
                .items
                .spawn(unit.posX, unit.posY, null, controller);
            unit.owner
                .items
                .spawn(unit.posX, unit.posY + 18000, null, controller);
            BattleScreen.current.startShake(4, 1);
            BattleScreen.current.score += 6;
            unit.addFlag(1);
        } else {
            switch (this.kind) {
                case 0: {
                    this.patrolHorizontal(unit);
                    break;
                }
                case 1: {
                    this.patrolDown(unit);
                    break;
                }
                case 2: {
                    this.patrolUp(unit);
                    break;
                }
            }
            unit.posX += unit.attackTimer;
            unit.posY += unit.reloadTimer;
            if (unit.killCount > 0) {
                --unit.killCount;
            } else if (unit.posX < boundMinX || unit.posX > boundMaxX || unit.posY < boundMinY || unit.posY > boundMaxY) {
                unit.addFlag(1);
            }
        }
    }

    /**
     * Phase 0 picks a direction by posX. Above 122880 the unit moves -x at its speed for (posX -
     * 159744) / speed updates, otherwise +x for (86016 - posX) / speed, so it halts near that x;
     * for example, posX 200000 at speed 200 gives 201 steps. Phase 1 counts down and halts the
     * unit, phase 2 fires with counters 0 to 100, and phase 3 sends it +y until it leaves the
     * bounds. A unit already past its halt point gets a negative count, so phase 2 starts from
     * that negative value.
     */
    private void patrolHorizontal(GameObject unit) {
        switch (unit.spawnDelay) {
            case 0: {
                if (unit.posX > 122880) {
                    unit.attackTimer = -unit.attackRange;
                    unit.waveIndex = (unit.posX - 159744) / unit.attackRange;
                } else {
                    unit.attackTimer = unit.attackRange;
                    unit.waveIndex = (86016 - unit.posX) / unit.attackRange;
                }
                unit.spawnDelay = 1;
                unit.reloadTimer = 0;
                break;
            }
            case 1: {
                if (--unit.waveIndex <= 0) {
                    unit.spawnDelay = 2;
                    unit.attackTimer = 0;
                    unit.reloadTimer = 0;
                    break;
                }
                break;
            }
            case 2: {
                fireVolleys(unit);
                if (++unit.waveIndex > 100) {
                    unit.spawnDelay = 3;
                    unit.attackTimer = 0;
                    unit.reloadTimer = unit.attackRange;
                    break;
                }
                break;
            }
        }
    }

    /**
     * Moves +y for (98304 - posY) / speed updates, halts to fire with counters 0 to 100, then
     * leaves in -y. For example, posY 0 at speed 2000 gives 49 steps and stops at 98000.
     */
    private void patrolDown(GameObject unit) {
        switch (unit.spawnDelay) {
            case 0: {
                unit.attackTimer = 0;
                unit.reloadTimer = unit.attackRange;
                unit.waveIndex = (98304 - unit.posY) / unit.attackRange;
                unit.spawnDelay = 1;
                break;
            }
            case 1: {
                if (--unit.waveIndex <= 0) {
                    unit.spawnDelay = 2;
                    unit.attackTimer = 0;
                    unit.reloadTimer = 0;
                    break;
                }
                break;
            }
            case 2: {
                fireVolleys(unit);
                if (++unit.waveIndex > 100) {
                    unit.spawnDelay = 3;
                    unit.attackTimer = 0;
                    unit.reloadTimer = -unit.attackRange;
                    break;
                }
                break;
            }
        }
    }

    /**
     * Follows the same sequence with halt point 65536 and counters 0 to 200. At kind 2's speed of
     * 5000, posY 0 gives 13 steps and stops at 65000.
     */
    private void patrolUp(GameObject unit) {
        switch (unit.spawnDelay) {
            case 0: {
                unit.attackTimer = 0;
                unit.reloadTimer = unit.attackRange;
                unit.waveIndex = (65536 - unit.posY) / unit.attackRange;
                unit.spawnDelay = 1;
                break;
            }
            case 1: {
                if (--unit.waveIndex <= 0) {
                    unit.spawnDelay = 2;
                    unit.attackTimer = 0;
                    unit.reloadTimer = 0;
                    break;
                }
                break;
            }
            case 2: {
                fireVolleys(unit);
                if (++unit.waveIndex > 200) {
                    unit.spawnDelay = 3;
                    unit.attackTimer = 0;
                    unit.reloadTimer = -unit.attackRange;
                    break;
                }
                break;
            }
        }
    }


    /**
     * velocityX picks the pattern and waveIndex sets the timing. Bullets come from the owner's
     * bullet pool with skin 2 and the screen's bullet behavior, and any other velocityX fires
     * nothing.
     */
    private static void fireVolleys(final GameObject unit) {
        switch (unit.velocityX) {
            case 1: {
                // Pattern 1 passes one bullet to aimAtPlayer every 25 counts.
                if (unit.waveIndex % 25 == 0) {
                    aimAtPlayer(unit.owner.bullets.spawn(unit.posX, unit.posY, BattleScreen.current.getSkin(2), BattleScreen.current.bulletBehavior), 0);
                    break;
                }
                break;
            }
            case 2: {
                // Pattern 2 fires at counts 22 and 25 of each 50, three bullets at angles 45, 90
                // and 135.
                final int step = unit.waveIndex % 50;
                if (step != 25) {
                    if (step != 22) {
                        break;
                    }
                }
                for (int i = 0; i < 3; ++i) {
                    setHeading(unit.owner.bullets.spawn(unit.posX, unit.posY, BattleScreen.current.getSkin(2), BattleScreen.current.bulletBehavior), 0, 45 + 45 * i);
                }
                break;
            }
            case 3: {
                final int step = unit.waveIndex % 52;
                // Pattern 3 fires on the even steps 0 to 20 of each 52, a mirrored pair whose
                // angles move 8 per step from 30 and 150. For example, step 10 gives 110 and 70.
                if (step < 21 && step % 2 == 0) {
                    final Animation skin = BattleScreen.current.getSkin(2);
                    final ProjectileBehavior bulletController = BattleScreen.current.bulletBehavior;
                    setHeading(unit.owner.bullets.spawn(unit.posX, unit.posY, skin, bulletController), 3000, 30 + step * 8);
                    setHeading(unit.owner.bullets.spawn(unit.posX, unit.posY, skin, bulletController), 3000, 150 - step * 8);
                    break;
                }
                break;
            }
            case 4: {
                if (unit.waveIndex % 20 == 0) {
                    final Animation skin = BattleScreen.current.getSkin(2);
                    final ProjectileBehavior bulletController = BattleScreen.current.bulletBehavior;
                    // Pattern 4 fires every 20 counts, a fan of 17 bullets at angles 10 to 170.
                    for (int i = 1; i < 18; ++i) {
                        setHeading(unit.owner.bullets.spawn(unit.posX, unit.posY, skin, bulletController), 0, 10 * i);
                    }
                    break;
                }
                break;
            }
        }
    }
}
