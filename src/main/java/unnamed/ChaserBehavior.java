/*
 * Drives chaser planes in six modes, each adding attackTimer and reloadTimer to the position as X
 * and Y velocity. onAttached seeds the fields onUpdate reads: tickCount is the X value passed to
 * MathUtil.approach, targetX is the per-update change to Y velocity, and attackRange (12000) caps
 * that velocity. rewardGold, spawnDelay or waveIndex serve as a countdown or stage. Modes 0 to 2
 * climb and are retired above boundMinY; modes 3 to 5 descend and retire themselves past
 * boundMaxY.
 */
package unnamed;

/** Implements the chaser-plane AI routines. */
public final class ChaserBehavior extends ActorBehavior {
  /* Constants */

  /** specific mode. */
  private byte mode;

  /* Attributes */

  /** common sprite for all plane objects */
  private ImageSprite sprite;

  /* Implementation */

  /** Constructor. */
  public ChaserBehavior(byte mode) {
    super();
    this.mode = mode;

    // Only modes 3 to 5 build a sprite, from skin 14 through cloneWithTransform(1); in other modes
    // onAttached never assigns object.sprite.
    switch (mode) {
    case 3:
    case 4:
    case 5:
      sprite = ((ImageSprite)(BattleScreen.current.getSkin(
          14))).cloneWithTransform(1);
      break;
    }
  }

  /** @see ObjectBehavior#onAttached */
  public final void onAttached(GameObject object) {
    object.attackPower = 0;
    object.attackRange = 12000;
    object.maxHealth = object.health = 1;
    object.armor = 0;
    object.moveSpeed = 0;
    switch (mode) {
    case 0:
    case 2:
      object.tickCount = -1500;
      object.targetX = -1500;
      break;
    case 1:
      /* Fly for a random time, then start dying */
      object.tickCount = -1500;
      object.targetX = -1500;
      // rewardGold serves here as a lifetime countdown of at least 5 moving updates.
      object.rewardGold = 5 + MathUtil.random(15);
      break;
    case 3:
      object.sprite = sprite;
      object.attackPower = 20;
      object.attackTimer = 0;
      object.reloadTimer = 0;
      object.tickCount = 0;
      object.targetX = 1500;
      break;
    case 4:
      object.sprite = sprite;
      object.attackPower = 20;
      object.attackTimer = 0;
      object.reloadTimer = 0;
      object.tickCount = -1500;
      object.targetX = 1500;
      object.spawnDelay = 0;
      break;
    case 5:
      object.sprite = sprite;
      object.attackPower = 20;
      object.attackTimer = 0;
      object.reloadTimer = 0;
      object.tickCount = 0;
      object.targetX = 1500;
      // waveIndex counts the updates the plane descends before it fires its spray.
      object.waveIndex = 10 + MathUtil.random(20);
      break;
    }
  }

  /** @see ObjectBehavior#onDetached */
  public final void onDetached(GameObject object) {
  }

  /** @see ObjectBehavior#onUpdate */
  public final void onUpdate(GameObject object) {
    // Flag 2 means dying: one explosion, then flag 1, returning before movement and the bounds
    // check.
    if (object.hasFlag(2)) {
      /* Dying sequence: spawn an explosion effect */
      BattleScreen.current.effects.spawn(0, (byte) 1,
          object.posX, object.posY);
      object.addFlag(1);
      return;
    }
    switch (mode) {
    case 0:
    case 2:
    {
      // Y velocity gains -1500 per update and is clamped at -12000, which it reaches after 8
      // updates from 0.
      object.attackTimer = MathUtil.approach(object.attackTimer,
          object.tickCount);
      object.reloadTimer += object.targetX;
      if (object.reloadTimer < -object.attackRange) {
        object.reloadTimer = -object.attackRange;
      }
    }
      break;
    case 1:
    {
      /* Fly a certain amount of time before dying */
      if (--object.rewardGold < 0) {
        object.addFlag(2);
      }
      else {
        object.attackTimer = MathUtil.approach(object.attackTimer,
            object.tickCount);
        object.reloadTimer += object.targetX;
        if (object.reloadTimer < -object.attackRange) {
          object.reloadTimer = -object.attackRange;
        }
      }
    }
      break;
    case 3:
      /* Fly straight down, gradually speed up while flying */
      if (object.posY > boundMaxY) {
        object.addFlag(1);
      }
      else {
        object.attackTimer = 0;
        object.reloadTimer += object.targetX;
        if (object.reloadTimer > object. attackRange) {
          object.reloadTimer = object.attackRange;
        }
      }
      break;
    case 4:
      /* Slow down sideways, then fly down while following the player's X
       * position.
       */
      switch (object.spawnDelay) {
      case 0:
        object.attackTimer = MathUtil.approach(object.attackTimer,
            object.tickCount);
        // Math.abs(attackTimer) <= 0 holds when attackTimer is 0, which is when the stage switches
        // to tracking.
        if (Math.abs(object.attackTimer) <= 0) {
          object.spawnDelay = 1;
        }
        break;
      case 1: // Adjust X position while flying
      {
        GameObject player = BattleScreen.current.player;
        // X steps 1500 toward the player each update and snaps once within 1500: from 5000 with
        // the player at 2000 it goes 3500, then 2000.
        if (Math.abs(object.posX - player.posX) <= 1500) {
          object.posX = player.posX;
        }
        else if (object.posX > player.posX) {
          object.posX -= 1500;
        }
        else {
          object.posX += 1500;
        }
        if (object.posY > boundMaxY) {
          object.addFlag(1);
        }
        else {
          object.attackTimer = 0;
          object.reloadTimer += object.targetX;
          if (object.reloadTimer > object. attackRange) {
            object.reloadTimer = object.attackRange;
          }
        }
      }
        break;
      }
      break;
    case 5:
      /* Fly straight down. When the timer runs out, fire a 5-way spray three
       * times and leave.
       */
      if (object.posY > boundMaxY) {
        object.addFlag(1);
      }
      else if (--object.waveIndex < 0) {
        /* 5x3-way full spray */
        int angle = MathUtil.random(360), sideways, i;
        // Ring i has speed 5000 + 500i and is rotated by i times sideways. For angle 100 the rings
        // start at 100, 102 and 104 at speeds 5000, 5500 and 6000, each with five bullets 72
        // degrees apart.
        sideways = ((angle % 2 == 0) ? 2 : -2);
        Animation bulletImage = BattleScreen.current.getSkin(2);
        ProjectileBehavior bulletBehavior = BattleScreen.current.bulletBehavior;
        for (i = 0; i < 3; ++i) {
          int j = 0;
          for (; j < 5; ++j) {
            setHeading(object.owner.bullets.spawn(object.posX, object.posY,
                bulletImage, bulletBehavior),
                5000 + i * 500, angle + j * 72 + i * sideways);
          }
        }
        // The plane retires after the spray, but the movement below is still applied this update.
        object.addFlag(1);
      }
      else {
        object.attackTimer = 0;
        object.reloadTimer += object.targetX;
        if (object.reloadTimer > object. attackRange) {
          object.reloadTimer = object.attackRange;
        }
      }
      break;
    }
    /* Apply movement */
    object.posX += object.attackTimer;
    object.posY += object.reloadTimer;
    /* Check out of bound */
    if (object.posY < boundMinY) {
      object.addFlag(1);
    }
  }
}
