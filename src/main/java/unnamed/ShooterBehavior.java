package unnamed;

/** Implements the normal-shooter AI routines. */
public final class ShooterBehavior extends ActorBehavior {
  /* Constants */

  /** specific mode. */
  public final byte mode;

  /** Constructor. */
  public ShooterBehavior(byte mode) {
    // Mode is fixed per behavior instance. Only modes 0 to 3 move; any other value just gets the
    // common stats and the exit checks.
    super();
    this.mode = mode;
  }

  /** @see ObjectBehavior#onAttached */
  public final void onAttached(GameObject object) {
    object.attackPower = 20;
    object.attackRange = 8000;
    object.maxHealth = object.health = 1;
    object.armor = 0;
    object.moveSpeed = 0;
    switch (mode) {
    case 0:
      break;
    case 1:
      /* Bounces off the bounds up to two times */
      object.waveIndex = 2;
      break;
    case 2:
      /* Flies for a while, then fires a ring of bullets */
      object.waveIndex = 10;
      break;
    case 3:
      /* Flies for a while, then fires bursts at the player */
      object.waveIndex = 10;
      object.spawnDelay = 0;
      break;
    }
    // Grace period: for the first 40 updates killCount only counts down and the bounds check is
    // skipped, so a shooter spawned outside the bounds is not removed at once.
    object.killCount = 40;
  }

  /** @see ObjectBehavior#onDetached */
  public final void onDetached(GameObject object) {
  }

  /** @see ObjectBehavior#onUpdate */
  public final void onUpdate(GameObject object) {
    if (!object.hasFlag(2)) {
      /* Normal path: move around */
      switch (this.mode) {
      case 0:
        // attackTimer and reloadTimer act as X and Y velocity. Vertical speed grows by 500 per
        // update up to attackRange, reaching 8000 after 16 updates from zero.
        object.attackTimer = MathUtil.approach(object.attackTimer, -600);
        object.reloadTimer += 500;
        if (object.reloadTimer > object.attackRange) {
          object.reloadTimer = object.attackRange;
        }
        object.posX += object.attackTimer;
        object.posY += object.reloadTimer;
        break;
      case 1:
      {
        object.posX += object.attackTimer;
        object.posY += object.reloadTimer;
        if (object.waveIndex > 0) {
          // X is tested against boundMinX/boundMaxX and Y against boundMinY/boundMaxY, as in the
          // exit check below. waveIndex is the bounce budget; a corner hit spends
          // two in one update.
          if (object.posX < boundMinX || object.posX > boundMaxX) {
            object.attackTimer = -object.attackTimer;
            // Stepping again with the reversed velocity moves the object back toward the inside.
            object.posX += object.attackTimer;
            --object.waveIndex;
          }
          if (object.posY < boundMinY || object.posY > boundMaxY) {
            object.reloadTimer = -object.reloadTimer;
            object.posY += object.reloadTimer;
            --object.waveIndex;
          }
        }
      }
        break;
      case 2:
      {
        // Predecrement: with waveIndex 10 the shooter moves for 10 updates, fires on the 11th and
        // is then removed.
        if (--object.waveIndex < 0) {
          object.addFlag(1);
          int fireAngle = MathUtil.random(20);
          /* Spawn bullets in 18 directions, 20 degrees apart */
          Animation bulletImage = BattleScreen.current.getSkin(2);
          ProjectileBehavior bulletBehavior = BattleScreen.current.bulletBehavior;
          // The random start angle rotates the whole ring; 18 bullets times 20 covers the full
          // 360.
          for (int i = 0; i < 18; ++i) {
            setHeading(object.owner.bullets.spawn(object.posX, object.posY,
                bulletImage, bulletBehavior), 5000, fireAngle + 20 * i);
          }
        }
        else {
          object.posX += object.attackTimer;
          object.posY += object.reloadTimer;
        }
      }
        break;
      case 3:
      {
        switch (object.spawnDelay) {
        case 0: // Straight fly
          if (--object.waveIndex < 0) {
            GameObject target = BattleScreen.current.player;
            object.spawnDelay = 1;
            // velocityY keeps the base angle of the fan, 6 below the direction to the player.
            // waveIndex 6 then times the bursts.
            object.velocityY = MathUtil.angle(target.posX - object.posX,
                target.posY - object.posY) - 6;
            object.waveIndex = 6;
          }
          else {
            object.posX += object.attackTimer;
            object.posY += object.reloadTimer;
          }
          break;
        case 1: // Fan firing
        {
          int bulletCount;
          int i;
          --object.waveIndex;
          bulletCount = 0;
          Animation bulletImage = BattleScreen.current.getSkin(2);
          ProjectileBehavior bulletBehavior = BattleScreen.current.bulletBehavior;
          // waveIndex is decremented first, so bursts happen at 4, 2 and 0: three bullets at -6, 0
          // and +6 around the aim, then two at -3 and +3, then three again.
          switch (object.waveIndex) {
          case 0:
          case 4:
            bulletCount = 3;
            break;
          case 2:
            bulletCount = 2;
            break;
          default:
            bulletCount = 0;
          }
          for (i = 0; i < bulletCount; ++i) {
            setHeading(object.owner.bullets.spawn(object.posX, object.posY,
                bulletImage, bulletBehavior), 7000,
                object.velocityY + i * 6 + (bulletCount == 2 ? 3 : 0));
          }
          if (object.waveIndex <= 0) {
            /* Done attacking */
            object.addFlag(1);
          }
        }
          break;
        }
      }
        break;
      }
      /* Check death timeout */
      if (object.killCount > 0) {
        --object.killCount;
        return;
      }
      /* Check the bounds */
      if (object.posX < boundMinX || object.posX > boundMaxX ||
          object.posY < boundMinY || object.posY > boundMaxY) {
        object.addFlag(1);
        return;
      }
    }
    else {
      /* Dying: remove the object */
      object.addFlag(1);
    }
  }
}
