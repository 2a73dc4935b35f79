/*
 * Animation whose flip and draw offsets come live from its BombEntity, so that entity sets drawX
 * and drawY before each paint call.
 */
package unnamed;

public final class BombAnimation extends SpriteAnimation {
    private BombEntity owner;

    public BombAnimation(SpriteData spriteData, BombEntity bomb) {
        super(spriteData);
        owner = bomb;
    }

    public final byte getFlip() {
        return owner.getFlip();
    }

    public final int getOffsetX() {
        return owner.getDrawX();
    }

    public final int getOffsetY() {
        return owner.getDrawY();
    }
}
