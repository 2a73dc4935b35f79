/*
 * Moves and draws one kind of enemy GameObject, reusing several of its fields as motion state:
 * attackTimer is sideways speed, reloadTimer downward speed, spawnDelay the movement phase,
 * targetX a fire countdown, killCount an entry grace period and velocityY the banking frame index.
 * onAttached seeds these, onUpdate advances them each tick, and drawUnit reads them and also steps
 * velocityY, so painting changes object state too.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class BankingEnemyBehavior extends ActorBehavior
{

    private FrameImages                    sprite;
    private ChaserBehavior                 effect;
    private final byte                     mode;
    private Animation                   bounds;

    public BankingEnemyBehavior(byte weaponMode, ImageCache cache)
    {
        this.effect = new ChaserBehavior((byte) 3);
        this.mode = weaponMode;
        this.sprite = new FrameImages(cache.loadImage("208.png"), 3, 3);
        this.bounds = new SpriteObject(null, 0, -(sprite.getFrameWidth() / 2), -(sprite.getFrameHeight() / 2), sprite.getFrameWidth() / 2, sprite.getFrameHeight() / 2);
    }

    @Override
    public void onAttached(GameObject owner)
    {
        owner.sprite = this.bounds;
        owner.attackPower = 50;
        owner.attackRange = 5000;
        owner.maxHealth = 2000;
        owner.health = owner.maxHealth;
        owner.armor = 0;
        owner.moveSpeed = 120;
        switch (this.mode)
        {
            case 0: {
                owner.tickCount = 0;
                owner.attackTimer = 0;
                // Mode 0 starts with no sideways speed and a downward speed equal to attackRange,
                // 5000 fixed-point units per tick; other modes leave these fields as they were.
                owner.reloadTimer = owner.attackRange;
                break;
            }
        }

        owner.velocityY = 0;
        owner.targetX = MathUtil.random(100);
        owner.spawnDelay = 0;
        // Grace period of 40 updates: the off-screen removal in onUpdate waits until it runs out,
        // and flag 4 is removed once it drops below 35.
        owner.killCount = 40;
        owner.addFlag(4);
    }

    @Override
    public void onDetached(GameObject owner)
    {
    }

    @Override
    public void onUpdate(GameObject owner)
    {
        // Flag 2 ends the object this tick: score, item drop and flag 1, with no movement.
        if (owner.hasFlag(2))
        {
            if (owner.kind == 3)
            {
                BattleScreen.current.effects.spawn(0, (byte) 1, owner.posX, owner.posY);
            }
            
            BattleScreen.current.score += 2;
            dropItem(owner);
            owner.addFlag(1);
            return;
        }
        if (owner.killCount < 35)
        {
            owner.removeFlag(4);
        }
        // Positions are fixed point with 10 fraction bits
        switch (owner.spawnDelay)
        {
            case 0: {
                if (owner.posY > 81920)
                {
                    owner.spawnDelay = 1;
                    owner.attackTimer = 0;
                    // The side of posX 122880 picks the sign: an object right of it gets +500 and
                    // drifts further right, one at or left of it gets -500 and drifts left.
                    owner.tickCount = (owner.posX > 122880 ? 500 : -500);
                    if (owner.velocityX == 1)
                    {
                        // Fires at most once, on the tick the phase changes, because spawnDelay is
                        // only ever set to 0 in onAttached.
                        owner.owner.bullets.spawn(owner.posX, owner.posY, null, this.effect);
                    }
                }
                break;
            }
            case 1: {
                // Sideways speed grows by 500 a tick and is clamped to plus or minus attackRange;
                // with 5000 it reaches the limit after 10 ticks.
                owner.attackTimer += owner.tickCount;
                if (owner.attackTimer < -owner.attackRange)
                {
                    owner.attackTimer = -owner.attackRange;
                }
                else if (owner.attackTimer > owner.attackRange)
                {
                    owner.attackTimer = owner.attackRange;
                }
                if (owner.posY < BattleScreen.current.player.posY)
                {
                    spawnWhenReady(owner);
                }
                break;
            }
        }

        owner.posX += owner.attackTimer;
        owner.posY += owner.reloadTimer;
        // While the grace counter runs, the bounds check is skipped, so an object that starts
        // outside the bounds is not removed at once.
        if (owner.killCount > 0)
        {
            --owner.killCount;
            return;
        }
        if (owner.posX < ObjectBehavior.boundMinX 
                || owner.posX > ObjectBehavior.boundMaxX 
                || owner.posY < ObjectBehavior.boundMinY
                || owner.posY > ObjectBehavior.boundMaxY)
        {
            owner.addFlag(1);
        }
    }

    // Fires a projectile once the countdown kept in targetX runs out
    private static void spawnWhenReady(GameObject owner)
    {
        switch (owner.velocityX)
        {
            case 0:
            case 1: {
                return;
            }
            case 2: {

                // Fires only on the call where the decrement lands on zero; later calls push
                // targetX negative, so it does not fire again.
                owner.targetX--;
                if (owner.targetX == 0)
                {
                    final GameObject bullet = owner.owner.bullets.spawn(owner.posX, owner.posY, BattleScreen.current.getSkin(2), BattleScreen.current.bulletBehavior);
                    aimAtPlayer(bullet, 0);
                }
                break;
            }
        }
    }

    public final void drawUnit(Graphics displayGraphics, GameObject attacker, int offsetX, int offsetY)
    {
        int drawY, drawX, frameOffsetX, frameOffsetY;
        frameOffsetX = bounds.offsetX;
        frameOffsetY = bounds.offsetY;

        // Shifting by 10 gives pixels; the bounds offsets and the caller's offsets then give the
        // top-left corner for anchor 20, which is TOP | LEFT.
        drawX = (attacker.posX >> 10)+frameOffsetX;
        drawY = (attacker.posY >> 10)+frameOffsetY;
        drawX += offsetX ;
        drawY += offsetY ;

        // velocityY moves one step per paint toward the sign of the sideways speed, up to
        // frameCount - 1 either way, and goes through MathUtil.approach when the speed is zero.
        if (attacker.attackTimer < 0)
        {
            if (attacker.velocityY > -(this.sprite.getFrameCount() - 1))
            {
                --attacker.velocityY;
            }
        }
        else if (attacker.attackTimer > 0)
        {
            if (attacker.velocityY < sprite.getFrameCount() - 1)
            {
                ++attacker.velocityY;
            }
        }
        else if (attacker.velocityY != 0)
        {
            attacker.velocityY = MathUtil.approach(attacker.velocityY, -1);
        }
        if (attacker.velocityY == 0)
        {
            sprite.drawFrameAt(displayGraphics, attacker.velocityY, drawX, drawY, 20);
        }
        else if (attacker.velocityY > 0)
        {
            sprite.drawFrameAt(displayGraphics, attacker.velocityY, drawX, drawY, 20);
        }
        else
        {
            // Negative indices reuse the positive frames, drawn with transform 2.
            sprite.drawFrameTransformed(displayGraphics, -attacker.velocityY, drawX, drawY, 20, 2);
        }

    }

    
}
