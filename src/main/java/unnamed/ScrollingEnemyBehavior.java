package unnamed;

/**
 * Enemy that drops in along y, brakes to a stop, fires three shots, then accelerates toward where
 * the player stood. GameObject fields are reused here: spawnDelay holds the state, reloadTimer and
 * attackTimer the y and x speeds, targetX and tickCount the y and x accelerations, gold the
 * acceleration size and waveIndex the state timer.
 */
public final class ScrollingEnemyBehavior extends ActorBehavior  {
    // Animation used for this enemy's sprite
    private Animation sprite;

    public ScrollingEnemyBehavior(byte index, ImageCache cache) {
        // Load the enemy's image
        FrameImages anim = new FrameImages(cache.loadImage("207.png"), 1, 1);
        
        // Wrap the enemy image into a sprite
        // Position it so its centered on the enemy
        this.sprite = new ImageSprite(anim, cache.loadImage("257.png"),
            -anim.getFrameWidth() / 2, -anim.getFrameHeight() / 2,
            anim.getFrameWidth() / 2, anim.getFrameHeight() / 2);
    }

    // Called when this behaviour is attached to a record
    public final void onAttached(GameObject record) {
        // Set the record's sprite
        record.sprite = sprite;
        
        record.attackPower = 50;

        // Initial forward speed
        record.attackRange = 5000;

        // Start in the first movement state
        record.spawnDelay = 0;

        record.attackTimer = 0;

        // The y speed starts equal to attackRange, which is 5000.
        record.reloadTimer = record.attackRange;

        // Acceleration step
        record.gold = 1000;

        // This is negative, so state 1 brakes the y speed by 1000 each frame.
        record.targetX = -record.gold;

        // Reset the state timer
        record.waveIndex = 0;


    }

    // Called each frame, once for each active record
    public final void onUpdate(GameObject record) {
        // A destroyed enemy is handled before any movement, so it neither moves nor fires on that
        // frame.
        if (record.hasFlag(2)) {
            // This enemy has been destroyed
            
            if (record.kind == 3) {
                // Spawn an effect at the enemy's position
                BattleScreen.current.effects.spawn(
                    0, (byte)1,
                    record.posX, record.posY);
            }
            
            // Add to the score
            BattleScreen.current.score += 2;
            
            // Mark the record for removal
            record.addFlag(1);
            
            // Abort handling
            return;
        }
        
        switch (record.spawnDelay) {
            case 0:
                // Move the enemy forward at its speed
                record.posY += record.reloadTimer;

                // Check if the enemy has gone far enough
                if (record.posY > 10000) {
                    // Start slowing down
                    record.spawnDelay = 1;

                    // Abort handling
                    return;
                }

                break;

            case 1:
                // Slow down

                // Update the enemy's speed
                record.reloadTimer += record.targetX;

                // Starting at 5000 and losing 1000 a frame, the enemy moves 4000, 3000, 2000 and
                // 1000. On the fifth frame the speed reaches 0 and the enemy switches to firing.
                if (record.reloadTimer > 0) {
                    // Keep moving while there is speed left
                    record.posY += record.reloadTimer;
                } else {
                    // All momentum is used up, stop and start firing
                    record.reloadTimer = 0;
                    record.spawnDelay = 2;

                    // Reset the state timer
                    record.waveIndex = 0;
                }

                // Set the range accordingly
                record.attackRange = record.reloadTimer;

                // Abort handling
                return;

            case 2:
                // Stand still and fire

                // Update the enemy's state timer
                record.waveIndex++;

                // Shots go out when the timer is 9, 10 and 11. The enemy leaves on the frame the
                // timer reaches 21.
                if (record.waveIndex > 20) {
                    // Switch to the head-out state
                    record.spawnDelay++;

                    // Stop moving
                    record.attackTimer = 0;
                    record.reloadTimer = 0;

                    // Get the relative position between the enemy and the player
                    int deltaX = BattleScreen.current.player.posX - record.posX;
                    int deltaY = BattleScreen.current.player.posY - record.posY;

                    // Accelerate towards the player's position (the delta is scaled down by 32)
                    // Without a distance, accelerate straight along the y axis
                    int distance = MathUtil.length(deltaX, deltaY);

                    // The two values split the acceleration along the direction to the player, so
                    // together they have a length of about gold.
                    if ((distance >> 5) > 0) {
                        // Example: deltaX 3200, deltaY 2400 and distance 4000 give 1000 * 100 /
                        // 125 = 800 and 1000 * 75 / 125 = 600. Shifting by 5 keeps gold times the
                        // delta inside int range.
                        record.tickCount = (record.gold * (deltaX >> 5)) / (distance >> 5);
                        record.targetX = (record.gold * (deltaY >> 5)) / (distance >> 5);
                    } else {
                        record.tickCount = 0;
                        record.targetX = record.gold;
                    }

                    // Abort handling
                    return;
                } else if (record.waveIndex == 9) {
                    // Spawn a new shot
                    GameObject missile = record.owner.bullets.spawn(record.posX, record.posY,
                        BattleScreen.current.getSkin(2), BattleScreen.current.bulletBehavior);
                    
                    // Aim the shot at the player
                    aimAtPlayer(missile, 6000);
                } else if (record.waveIndex == 10) {
                    // Spawn a new shot
                    GameObject missile = record.owner.bullets.spawn(record.posX, record.posY,
                        BattleScreen.current.getSkin(2), BattleScreen.current.bulletBehavior);
                    
                    // Of the three shots, only the middle one gets its level set.
                    missile.setBehavior(BattleScreen.current.bulletBehavior);
                    
                    // Aim the shot at the player
                    aimAtPlayer(missile, 9000);
                } else if (record.waveIndex == 11) {
                    // Spawn a new shot
                    GameObject missile = record.owner.bullets.spawn(record.posX, record.posY,
                        BattleScreen.current.getSkin(2), BattleScreen.current.bulletBehavior);
                    
                    // Aim the shot at the player
                    aimAtPlayer(missile, 12000);
                }

                break;

            case 3:
                // Head out

                // Update the enemy's speed
                if (record.attackRange < 6000) {
                    // attackRange is 0 on entry, copied from the stopped speed, so this ramp runs
                    // for six frames. The x speed ends at six times tickCount, while the y speed
                    // below keeps growing every frame.
                    record.attackRange += record.gold;
                    record.attackTimer += record.tickCount;
                }

                // Continue heading out
                record.reloadTimer += record.targetX;
                record.posX += record.attackTimer;
                record.posY += record.reloadTimer;

                // Check if the enemy is out of bounds
                if (record.posX < boundMinX || record.posX > boundMaxX || record.posY < boundMinY || record.posY > boundMaxY) {
                    // The enemy has left the screen
                    record.addFlag(1);
                }

                break;
        }
    }

    // Called when this entity is detached from a given record
    public final void onDetached(GameObject record) {
    }
}
