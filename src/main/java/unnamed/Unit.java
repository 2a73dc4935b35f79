/*
 * Represents one unit with a fixed-point position, combat stats and a bit set of state flags. draw
 * paints the sprite and then lets an attached BulletPattern render. onDeath, advance, hitTarget
 * and takeDamage call the pattern when one is set, and the last two fall back to built-in damage
 * when none is. setBehavior keeps the order: the outgoing pattern's onHit, then the new one's
 * init.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import zh.system.GameMIDlet;

public class Unit
{
    public ObjectManager model;
    public byte team;
    public short poolIndex;
    // positions are fixed point with 10 fractional bits
    public int posX;
    public int posY;
    public int health;
    public int moveSpeed;
    public int attackPower;
    public int armor;
    public int sightRange;
    public int attackCooldown;
    public Animation sprite;
    /**
     * Starts as 8, which hitTarget needs before it deals damage without a behaviour; bit 2 marks a
     * unit whose health ran out.
     */
    private int stateFlags;
    private BulletPattern behavior;
    public int animTimer;
    public int facing;
    public int hitRadius;
    public int spawnDelay;
    public int costGold;
    public int lifetime;
    public int stunTimer;
    public int slowTimer;
    public int burnTimer;
    public int velocityX;
    public int velocityY;
    public int targetId;
    public int killCount;
    public int tickCount;
    public Object userData;
    
    public Unit()
    {
        resetFlags();
    }
    
    public void draw(Graphics g, int offsetX, int offsetY)
    {
        if (this.sprite != null)
        {
            // Shifting right by 10 turns fixed-point positions into pixels; the frame follows the
            // model's tick modulo the frame count.
            this.sprite.drawFrame(g, this.model.tick % this.sprite.getFrameCount(), (this.posX >> 10) + offsetX, (this.posY >> 10) + offsetY);
        }
        if (this.behavior != null)
        {
            this.behavior.render(g, this, offsetX, offsetY);
        }
    }
    
    public final void resetFlags()
    {
        this.stateFlags = 8;
    }
    
    public final void addFlags(int s)
    {
        this.stateFlags |= s;
    }
    
    public final void removeFlags(int s)
    {
        this.stateFlags &= ~s;
    }
    
    public final boolean hasFlag(int s)
    {
        if ((s & this.stateFlags) != 0) return true;
        return false;
    }
    
    public final void setBehavior(BulletPattern behavior)
    {
        if (this.behavior != null) this.behavior.onHit(this);
        this.behavior = behavior;
        if (this.behavior != null) this.behavior.init(this);
    }
    
    public void onDeath()
    {
        if (this.behavior != null) this.behavior.update(this);
        if (hasFlag(2))
        {
            GameMIDlet.cout("Unit dead");
        }
    }
    
    public final void advance()
    {
        if (this.behavior != null) this.behavior.onSpawn(this);
        this.tickCount += 1;
    }
    
    public final void hitTarget(Unit target)
    {
        if (this.behavior != null)
        {
            this.behavior.checkCollision(this, target);
            return;
        }
        if (hasFlag(8)) target.takeDamage(this);
    }
    
    public void takeDamage(Unit attacker)
    {
        if (this.behavior != null)
        {
            this.behavior.tickTimer(this, attacker, attacker.attackPower);
            return;
        }
        // Any of bits 1, 2 or 4 blocks damage, so once bit 2 is set no further hit lands. Damage
        // is attackPower minus armor, e.g. 12 against 5 removes 7.
        if (!(hasFlag(7)))
        {
            this.health -= (attacker.attackPower - this.armor);
            if (this.health <= 0) addFlags(2);
        }
    }
    
    public final boolean collidesWith(Unit other)
    {
        // Shift binds looser than subtraction, so the difference is taken in fixed point and then
        // turned into pixels: 20480 apart is 20 pixels, which misses when the half-widths add to
        // 16. Both sprites must be set.
        if ((Math.abs(other.posX - this.posX >> 10) < this.sprite.halfWidth + other.sprite.halfWidth) && 
            (Math.abs(other.posY - this.posY >> 10) < this.sprite.halfHeight + other.sprite.halfHeight)) return true;
        return false;
    }
}
