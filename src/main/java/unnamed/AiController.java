/*
 * Steers a partner unit with a small state machine held in state. Each update first settles state
 * 0 by choosing a target, then runs one step of the current state. State 1 follows a precomputed
 * step and state 2 chases the target sideways. State 3 drifts to a rally point, state 4 stands
 * still, and states 5 and 6 travel to a station and hold there. The per-tick step is kept in
 * body.attackTimer and body.reloadTimer and the tick countdown in body.waveIndex, so these fields
 * are shared with the unit.
 */
package unnamed;

import zh.system.GameMIDlet;

public final class AiController
{
    private GameObject body;
    private GameObject target;
    private byte state;
    public boolean attacking;

    /**
     * Registers itself as partner.controller, so the unit and this controller refer to each other.
     */
    public AiController(PlayerUnit partner)
    {
        state = 0;
        body = partner;
        partner.controller = this;
    }

    public final void update()
    {
        // Without an owner there are no enemy or bullet lists to read, so the whole tick is
        // skipped.
        if(body.owner == null)
            return;
        // State 0 is settled first, so whatever state it picks also runs its first step in this
        // same tick.
        if(state == 0)
            findTarget();
        switch(state)
        {
        case 1: // '\001'
            advance();
            break;

        case 5: // '\005'
            moveToStation();
            break;

        case 6: // '\006'
            waitAtStation();
            break;

        case 2: // '\002'
            chaseTarget();
            break;

        case 4: // '\004'
            pause();
            break;

        case 3: // '\003'
            regroup();
            break;
        }
        // Firing depends only on whether the owner has enemies, whatever state just ran.
        setFireOn(body.owner.enemies.count > 0);
    }

    private void resetState()
    {
        state = 0;
    }

    private void findTarget()
    {
        // With no enemies at all the unit drifts to the rally point instead of searching.
        if(body.owner.enemies.count <= 0)
        {
            startRegroup();
            return;
        }
        ObjectList targets = body.owner.enemies;
        target = null;
        // Scans from the last enemy down. A candidate must have a smaller posY than the body and
        // lack flag 4, and it replaces the current pick only when it is strictly closer in x, so
        // among equal distances the highest index wins.
        for(int i = targets.count; i > 0;)
        {
            i--;
            GameObject candidate = targets.items[i];
            if(candidate.posY < body.posY && !candidate.hasFlag(4) && (target == null || Math.abs(target.posX - body.posX) > Math.abs(candidate.posX - body.posX)))
                target = candidate;
        }

        if(target != null)
        {
            // Within 36864 in x the unit chases. Farther away it travels toward the target's x at
            // a y of 212992 plus MathUtil.random(0x18000), for at most 5 ticks.
            if(Math.abs(target.posX - body.posX) < 36864)
            {
                startChase(5);
                return;
            }
            int travelY = 212992 + MathUtil.random(0x18000);
            moveToward(target.posX, travelY, 5);
        } else
        {
            // No enemy qualifies, so the unit holds still for 5 ticks and then searches again.
            startIdle(5);
        }
    }

    private void moveToward(int dx, int dy, int ticks)
    {
        // Both offsets are divided by 32 before MathUtil.length. The ratios dx/dist and dy/dist do
        // not change, and dist << 5 restores the full distance for the tick count.
        dx = (dx - body.posX) >> 5;
        dy = (dy - body.posY) >> 5;
        int dist;
        if((dist = MathUtil.length(dx, dy)) > 0)
        {
            body.attackTimer = (body.attackRange * dx) / dist;
            body.reloadTimer = (body.attackRange * dy) / dist;
            // Example: attackRange 4000 and scaled dist 2000 give 64000 / 4000 = 16 ticks, cut to
            // 5 when ticks is 5.
            body.waveIndex = (dist << 5) / body.attackRange;
            if(body.waveIndex > ticks)
                body.waveIndex = ticks;
            state = 1;
        } else
        {
            // A zero scaled distance would divide by zero above, so the unit idles for the same
            // number of ticks instead.
            startIdle(ticks);
        }
    }

    private void advance()
    {
        if(body != null)
        {
            // Applies the stored step and clamps to the PlayerUnit bounds. A clamp can stop the
            // unit early, but the count still runs down and then returns to state 0 for a new
            // search.
            body.posX += body.attackTimer;
            body.posY += body.reloadTimer;
            if(body.posY < PlayerUnit.minY)
                body.posY = PlayerUnit.minY;
            else
            if(body.posY > PlayerUnit.maxY)
                body.posY = PlayerUnit.maxY;
            if(body.posX < PlayerUnit.minX)
                body.posX = PlayerUnit.minX;
            else
            if(body.posX > PlayerUnit.maxX)
                body.posX = PlayerUnit.maxX;
            if(--body.waveIndex <= 0)
                resetState();
        }
    }

    public final void startIdle(int ticks)
    {
        body.waveIndex = ticks;
        state = 4;
    }

    private void pause()
    {
        if(body != null)
        {
            body.attackTimer = body.reloadTimer = 0;
            if(--body.waveIndex <= 0)
                resetState();
        }
    }

    private void startRegroup()
    {
        state = 3;
    }

    private void regroup()
    {
        if(body.owner.enemies.count <= 0 && body.owner.bullets.count <= 0)
        {
            // Moves attackRange per tick toward the rally point (196608, 262144). It stops once
            // within one step, so it can rest up to attackRange away from the point.
            int dx = 196608 - body.posX;
            int dy = 262144 - body.posY;
            int dist;
            if((dist = MathUtil.length(dx, dy)) > body.attackRange)
            {
                body.attackTimer = (body.attackRange * dx) / dist;
                body.reloadTimer = (body.attackRange * dy) / dist;
            } else
            {
                body.attackTimer = body.reloadTimer = 0;
            }
            body.posX += body.attackTimer;
            body.posY += body.reloadTimer;
            if(body.posY < PlayerUnit.minY)
                body.posY = PlayerUnit.minY;
            else
            if(body.posY > PlayerUnit.maxY)
                body.posY = PlayerUnit.maxY;
            if(body.posX < PlayerUnit.minX)
                body.posX = PlayerUnit.minX;
            else
            if(body.posX > 245760)
                body.posX = 245760;
        } else
        {
            // As soon as any enemy or bullet exists, the drift ends and targeting resumes.
            resetState();
        }
    }

    private void startChase(int ticks)
    {
        body.waveIndex = ticks;
        state = 2;
    }

    private void chaseTarget()
    {
        // The chase ends when the target is gone or has flag 3, or when the countdown reaches
        // zero. Because of the pre-decrement, a start of 5 allows 4 moving ticks.
        if(target != null && !target.hasFlag(3) && --body.waveIndex > 0)
        {
            body.reloadTimer = 0;
            int distance;
            // Under 3000 apart the unit holds. Within twice attackRange it covers half the gap
            // each tick: body 10000 and target 14000 give midpoint 12000 and a step of 2000.
            // Otherwise it moves a full attackRange toward the target.
            if((distance = Math.abs(target.posX - body.posX)) < 3000)
                body.attackTimer = 0;
            else
            if(distance < body.attackRange << 1)
            {
                body.attackTimer = (target.posX + body.posX) >> 1;
                body.attackTimer -= body.posX;
            } else
            if(target.posX < body.posX)
                body.attackTimer = -body.attackRange;
            else
                body.attackTimer = body.attackRange;
            body.posX += body.attackTimer;
        } else
        {
            target = null;
            resetState();
        }
    }

    /**
     * The station is the stage boss's position, or a fixed point; targetY holds its x and
     * rangeSquared its y. Travel is 4000 per tick, with integer ticks, so 0 to 122880 takes 30
     * ticks and stops 2880 short.
     */
    public final void beginApproach()
    {
        BattleScreen screen = BattleScreen.current;
        if(screen.stageBoss != null)
        {
            body.targetY = screen.stageBoss.posX;
            body.rangeSquared = screen.stageBoss.posY;
        } else
        {
            body.targetY = 122880;
            body.rangeSquared = 0x1aaaa;
        }
        body.attackTimer = body.posX > body.targetY ? -4000 : 4000;
        body.reloadTimer = 0;
        // The step's sign matches the direction, so the quotient is a non-negative count truncated
        // toward zero: from 200000 to 122880 it is -77120 / -4000 = 19 ticks.
        body.waveIndex = (body.targetY - body.posX) / body.attackTimer;
        // This class sets attacking here and never clears it.
        attacking = true;
        state = 5;
    }

    private void moveToStation()
    {
        if(body.waveIndex > 0)
        {
            body.waveIndex--;
            body.posX += body.attackTimer;
            return;
        } else
        {
            // The unit now holds in state 6. body.behavior must be a PlayerDriver here, or the
            // cast throws.
            state = 6;
            ((PlayerDriver)body.behavior).checkTimeout();
            return;
        }
    }

    private void waitAtStation()
    {
        // Once the body is above the station y, it and any stage boss gain flag 2.
        if(body.posY < body.rangeSquared)
        {
            body.addFlag(2);
            GameObject stageBoss = BattleScreen.current.stageBoss;
            if(stageBoss != null)
                stageBoss.addFlag(2);
        }
    }

    private void setFireOn(boolean fireOn)
    {
        // If the body is not a PlayerUnit the cast fails, and that case only logs a message
        // without changing firing.
        try
        {
            ((PlayerUnit)body).enabled = fireOn;
        }
        catch(ClassCastException _e)
        {
            GameMIDlet.cout("[PlrParter.setFireOn()] AutoFile Error, Host is not an instance of UnitPlayer");
        }
    }
}
