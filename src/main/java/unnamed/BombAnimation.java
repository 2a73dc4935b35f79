package unnamed;

public final class BombAnimation extends Animation2 {
    private BombEntity owner;

    /**
     * Position and flip come from the owning BombEntity at paint time.
     */
    public BombAnimation(SpriteData spriteData, BombEntity bomb) {
        super(spriteData);
        owner = bomb;
    }

    public final byte getFlip() {
        return owner.getType();
    }

    public final int getOffsetX() {
        return owner.getDrawX();
    }

    public final int getOffsetY() {
        return owner.getDrawY();
    }
}
