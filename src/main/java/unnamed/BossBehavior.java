/*
 * Drives a boss plane through a scripted flight. Each update it either runs the dying sequence or
 * steers by mode, adds attackTimer and reloadTimer to the position as X and Y velocity, and sets
 * flag 1 once it leaves the bounds. spawnDelay holds the current stage of the script. waveIndex
 * counts calls to the two firing helpers, which choose their volleys from that count and from
 * velocityX. onAttached seeds all the state onUpdate reads.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/** Implements the boss-plane AI routines. */
public final class BossBehavior extends ActorBehavior {
  /* Constants */

  /** firing table: angle offsets followed by bullet speeds. */
  private static final int[] FIRE_TABLE =
      new int[] {0, -3, 3, -3, 3, 0, 10000, 9700, 9700, 9400, 9400, 9000};

  /** specific mode. */
  private final byte mode;

  /* Attributes */

  /** common sprite for all plane objects */
  private Animation sprite;

  /* Implementation */

  /** Constructor. */
  public BossBehavior(byte mode, ImageCache cache) {
    super();
    FrameImages images;
    Image shadowImage;

    this.mode = mode;

    images = new FrameImages(cache.loadImage("201.png"), 1, 1);
    shadowImage = cache.loadImage("251.png");
    // One sprite instance is built here and shared by every object this behavior is attached to.
    this.sprite = new ImageSprite(images, shadowImage,
        -(images.getFrameWidth() / 2), -(images.getFrameHeight() / 2),
        images.getFrameWidth() / 2, images.getFrameHeight() / 2);
  }

  /** @see ObjectBehavior#onAttached */
  public final void onAttached(GameObject object) {
    object.sprite = this.sprite;
    object.attackPower = 50;
    // attackRange is the speed the stage script switches to along Y (1000 per update); the 5000
    // below is only the entry speed.
    object.attackRange = 1000;
    object.maxHealth = 40000;
    object.health = 40000;
    object.armor = 0;
    object.moveSpeed = 150;
    // onUpdate scripts only modes 0 and 1; both enter with no X motion and 5000 added to posY per
    // update.
    switch (mode) {
    case 0:
    case 1:
      /* Straight-down */
      object.attackTimer = 0;
      object.reloadTimer = 5000;
      break;
    }
    // spawnDelay 0 is the first stage of the script; killCount 40 is the number of updates before
    // the bounds check first runs.
    object.spawnDelay = 0;
    object.killCount = 40;
  }

  /** @see ObjectBehavior#onDetached */
  public final void onDetached(GameObject object) {
  }

  /** @see ObjectBehavior#onUpdate */
  public final void onUpdate(GameObject object) {
    // Flag 2 marks a dying boss: this update adds 4 to the score, may drop an item and sets flag
    // 1, and it skips movement entirely.
    if (object.hasFlag(2)) {
      /* Dying sequence */
      if (object.kind == 3) {
        BattleScreen.current.effects.spawn(0, (byte) 1,
            object.posX, object.posY);
      }
      BattleScreen.current.score += 4;
      dropItem(object);
      object.addFlag(1);
    }
    else {
      /* Steer by stage */
      switch (this.mode) {
      case 0:
        // Stages are chosen by posY: stage 0 enters at 5000 until past 32768, stage 1 descends at
        // 1000 while firing until past 98304, and stage 2 climbs at 1000 while firing until above
        // 49152. Stage 3 has no case, so the boss keeps climbing at 5000 until it is out of
        // bounds.
        switch (object.spawnDelay) {
        case 0: // Initial fly
          if (object.posY > 32768) {
            object.attackTimer = 0;
            object.reloadTimer = object.attackRange;
            object.spawnDelay = 1;
          }
          break;
        case 1: // Moving down while firing
          if (object.posY > 98304) {
            object.spawnDelay = 2;
            object.reloadTimer = -object.attackRange;
          }
          fireAtPlayer(object);
          break;
        case 2: // Moving up while firing
          if (object.posY < 49152) {
            object.spawnDelay = 3;
            object.reloadTimer = -5000;
          }
          fireAtPlayer(object);
          break;
        }
        break;
      case 1:
        switch (object.spawnDelay) {
        case 0: // Initial fly
          if (object.posY > 65536) {
            object.attackTimer = 0;
            object.reloadTimer = 0;
            object.spawnDelay = 1;
            // waveIndex is reset to 0 so fireSpread's counts start from zero. In stage 1 the Y
            // velocity then goes 0, -500, -1000, and stays at -1000.
            object.waveIndex = 0;
          }
          break;
        case 1: // Speed up upwards while firing
          object.reloadTimer -= 500;
          if (object.reloadTimer < -object.attackRange) {
            object.reloadTimer = -object.attackRange;
          }
          fireSpread(object);
          break;
        }
        break;
      }
      /* Apply movement */
      object.posX += object.attackTimer;
      object.posY += object.reloadTimer;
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
  }

  /** Fire at the player. */
  private static void fireAtPlayer(GameObject object) {
    // Each call increments waveIndex exactly once. If the inner switch does not match, control
    // falls through to the shared increment.
    switch (object.velocityX) {
    case 1:
      // With velocityX 1, counts 1, 3, 5, 51, 53, 55 and so on each fire, giving three volleys on
      // alternate calls in every 50.
      switch (object.waveIndex % 50) {
      case 1:
      case 3:
      case 5:
      {
        // The aim is shifted by -10 so the three bullets at speed 10000 leave at the player angle
        // -10, +0 and +10.
        int bulletAngle = MathUtil.angle(
            BattleScreen.current.player.posX - object.posX,
            BattleScreen.current.player.posY - object.posY) - 10;
        int i;
        for (i = 0; i < 3; ++i) {
          ActorBehavior.setHeading(
              BattleScreen.current.stageMap.bullets.spawn(object.posX,
                  object.posY, BattleScreen.current.getSkin(2),
                  BattleScreen.current.bulletBehavior),
                       10000, bulletAngle);
          bulletAngle += 10;
        }
        ++object.waveIndex;
      }
        return;
      }
      /* fall through */
    default:
    case 2:
      ++object.waveIndex;
      break;
    }
  }

  /** Fire fan spread bullets. */
  private static void fireSpread(GameObject object) {
    // With velocityX 1 the fans are fixed, not aimed. At count 2 four bullets go at 60, 80, 100
    // and 120 degrees at speed 5000; at count 6 five go at 50 through 130 at 5500. Each fan fires
    // once per reset of waveIndex.
    switch (object.velocityX) {
    case 1:
      switch (object.waveIndex) {
      case 2:
      {
        /* Fire first stage */
        int angle = 60;
        int i;
        for (i = 0; i < 4; ++i) {
          setHeading(BattleScreen.current.stageMap.bullets.spawn(object.posX,
              object.posY, BattleScreen.current.getSkin(2),
              BattleScreen.current.bulletBehavior),
              5000, angle);
          angle += 20;
        }
        ++object.waveIndex;
      }
        return;
      case 6:
      {
        /* Fire second stage */
        int angle = 50;
        int i;
        for (i = 0; i < 5; ++i) {
          setHeading(BattleScreen.current.stageMap.bullets.spawn(object.posX,
              object.posY, BattleScreen.current.getSkin(2),
              BattleScreen.current.bulletBehavior),
              5500, angle);
          angle += 20;
        }
        ++object.waveIndex;
      }
        return;
      default:
        ++object.waveIndex;
        return;
      }
    case 2:
      // Bullet i takes FIRE_TABLE[i] as its angle offset and FIRE_TABLE[i+6] as its speed. The
      // centre line gets speeds 10000 and 9000, and the -3 and +3 degree lines each get 9700 and
      // 9400.
      if (object.waveIndex == 1) {
        /* Instant-fire */
        ProjectileBehavior bulletBehavior = BattleScreen.current.bulletBehavior;
        int bulletAngle = MathUtil.angle(
            BattleScreen.current.player.posX - object.posX,
            BattleScreen.current.player.posY - object.posY);
        int i;
        for (i = 0; i < 6; ++i) {
          // These bullets go to the boss's owner's bullet list, while the other volleys use
          // stageMap.bullets.
          setHeading(object.owner.bullets.spawn(object.posX, object.posY,
              BattleScreen.current.getSkin(2), bulletBehavior),
              FIRE_TABLE[i + 6], FIRE_TABLE[i] + bulletAngle);
        }
      }
      break;
    default:
      break;
    }
    ++object.waveIndex;
  }
}
