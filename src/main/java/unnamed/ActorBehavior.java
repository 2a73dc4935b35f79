package unnamed;

/** Base for all "actor" behaviors. */
public abstract class ActorBehavior extends ObjectBehavior {
  /* Implementation */

  /** Utility function: check if the given value is zero. */
  public static final boolean isZero(int value) {
    return (value == 0);
  }

  /** Utility function: drop an item upon death. */
  public static final void dropItem(GameObject object) {
    // No roll is made while more than 3 pickups are alive.
    if (object.owner.items.count > 3) {
      /* Too many drops */
      return;
    }
    int selector = MathUtil.random(100);
    if (selector >= 60) {
      /* 40% of times, no items dropped from enemies */
      return;
    }
    int itemType;
    // selector is below 60 here. Values 0 to 2 map to items 204 to 206, 3 and 4 to item 203, and 5
    // to 59 to item 200, so item 200 is by far the most common drop.
    switch (selector) {
    case 0:
    case 1:
    case 2:
      itemType = 204 + selector;
      break;
    case 3:
    case 4:
      itemType = 203;
      break;
    default:
      itemType = 200;
      break;
    }
    GameObject drop = object.owner.items.spawn(object.posX, object.posY, null,
        BattleScreen.current.getDriver(itemType));
    if (itemType == 200) {
      // Only item 200 takes the dropper's moveSpeed, stored as its velocityX.
      drop.velocityX = object.moveSpeed;
    }
  }

  /** Utility function: aim at the player. */
  public static final void aimAtPlayer(GameObject object, int speed) {
    if (BattleScreen.current.player == null) {
      return;
    }
    // Both deltas get the same shift, so the direction is about the same. If len is zero, velocity
    // and speed are left unchanged.
    int dirX = (BattleScreen.current.player.posX - object.posX) >> 5;
    int dirY = (BattleScreen.current.player.posY - object.posY) >> 5;
    int len = MathUtil.length(dirX, dirY);
    if (len > 0) {
      if (speed > 0) {
        // A speed of zero or less keeps the stored attackRange.
        object.attackRange = speed;
      }
      object.attackTimer = object.attackRange * dirX / len;
      object.reloadTimer = object.attackRange * dirY / len;
    }
  }

  /** Utility function: set a heading, move at a given angle. */
  public static final void setHeading(GameObject object, int speed,
      int angle) {
    if (speed > 0) {
      object.attackRange = speed;
    }
    // The heading is stored in gold. % keeps the sign: 370 becomes 10, and -6 stays -6.
    object.gold = angle % 360;
    object.attackTimer = (MathUtil.cos(object.gold) * object.attackRange) >> 10;
    object.reloadTimer = (MathUtil.sin(object.gold) * object.attackRange) >> 10;
  }

  /** Utility function: move towards a target. */
  public static final void moveTowards(GameObject object, int speed,
      int targetX, int targetY) {
    int dirX = (targetX - object.posX) >> 5;
    int dirY = (targetY - object.posY) >> 5;
    int len = MathUtil.length(dirX, dirY);
    if (len > 0) {
      if (speed > 0) {
        object.attackRange = speed;
      }
      // The destination is recorded only when len is nonzero. Otherwise the old target and
      // velocity remain.
      object.destX = targetX;
      object.destY = targetY;
      object.attackTimer = object.attackRange * dirX / len;
      object.reloadTimer = object.attackRange * dirY / len;
    }
  }

  /* Virtual methods */

  /** @see ObjectBehavior#onAttached */
  public void onAttached(GameObject object) {
  }

  /** @see ObjectBehavior#onDetached */
  public void onDetached(GameObject object) {
  }

  /** @see ObjectBehavior#onTick */
  public final void onTick(GameObject object) {
    // Only kind 3 objects are counted: dying ones add to killCount, the rest to missedCount.
    if (object.kind == 3) {
      if (object.hasFlag(2)) {
        ++BattleScreen.current.killCount;
      }
      else {
        ++BattleScreen.current.missedCount;
      }
    }
  }

  /** @see ObjectBehavior#onUpdate */
  public void onUpdate(GameObject object) {
  }
}
