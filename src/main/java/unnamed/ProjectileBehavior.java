/*
 * Gives a projectile fixed stats when attached and moves it each update by its stored per-tick
 * step. With flag 2 set it is marked with flag 1 instead of moving, and kind 2 also spawns an
 * effect. Otherwise it is marked once it leaves the ObjectBehavior bounds.
 */
package unnamed;

public final class ProjectileBehavior
    extends ObjectBehavior
{
    public final void onAttached(GameObject host)
    {
        host.attackPower = 20;
        host.attackRange = 8000;
        host.maxHealth = 1;
        host.health = 1;
        host.armor = 0;
        host.moveSpeed = 0;
        host.killCount = 40;
    }

    public final void onDetached(GameObject host)
    {
    }

    public final void onUpdate(GameObject host)
    {
        if(host.hasFlag(2))
        {
            if(host.kind == 2)
                BattleScreen.current.effects.spawn(0, (byte)0, (host.posX - 3000) + MathUtil.random(6000), host.posY - 10000);
            host.addFlag(1);
            return;
        }
        host.posX += host.attackTimer;
        host.posY += host.reloadTimer;
        // killCount starts at 40, so the bounds check is skipped for the first 40 moving updates.
        if(host.killCount > 0)
        {
            host.killCount--;
            return;
        }
        if(host.posX < ObjectBehavior.boundMinX || host.posX > ObjectBehavior.boundMaxX || host.posY < ObjectBehavior.boundMinY || host.posY > ObjectBehavior.boundMaxY)
            host.addFlag(1);
    }
}
