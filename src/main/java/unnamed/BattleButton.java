package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import zh.system.GameMIDlet;

/**
 * 战场按钮类
 * 战斗界面中的各种按钮和信息显示组件，提供不同功能的交互元素。
 */
public final class BattleButton extends TouchButton {

    /** 按钮类型变体 */
    private final byte variant;

    /** 槽位图标X坐标 */
    private int[] slotX;

    /** 槽位Y坐标 */
    private int slotY;

    /** 高亮区域X坐标数组 */
    private int[] highlightX;

    /** 高亮区域Y坐标 */
    private int highlightY;

    /** 高亮区域宽度 */
    private int highlightWidth;

    /** 高亮区域高度 */
    private int highlightHeight;

    /** 闪烁计时器 */
    private int blinkTimer;

    /** 选中槽位 */
    private int selectedSlot;

    /** 生命槽图像 */
    private Image iconImage;

    /** 所属战斗场景 */
    private final BattleScreen battle;

    /**
     * 创建战场按钮。
     *
     * @param battle 所属战斗场景
     * @param variant 按钮类型变体
     */
    public BattleButton(BattleScreen battle, byte variant) {
        // Every variant starts at (194, 302) with the sprite of the same number. Variants 1 and 2
        // replace the bounds.
        super(BattleScreen.makeSprite(variant), 194, 302, -5);
        this.battle = battle;
        this.variant = variant;
        switch (variant) {
            case 0:
                return;
            case 1:
                this.bounds[0] = 107;
                this.bounds[1] = 284;
                this.bounds[2] = 26;
                this.bounds[3] = 34;
                this.slotX = new int[4];
                this.highlightX = new int[4];
                // Slot x order is inner left, inner right, outer left, outer right: 92, 148, 77,
                // 163.
                this.slotX[0] = 92;
                this.slotX[1] = 148;
                this.slotX[2] = this.slotX[0] - 15;
                this.slotX[3] = this.slotX[1] + 15;
                this.slotY = 306;
                this.highlightY = 296;
                this.highlightWidth = 8;
                this.highlightHeight = 20;

                for (int i = 0; i < 4; ++i) {
                    // Each highlight is 8 pixels wide, centred on its slot.
                    this.highlightX[i] = this.slotX[i] - 4;
                }

                this.iconImage = ImageCache.loadImageAuto("/img/674.png");
                return;
            case 2:
                // Variant 2 covers the whole 240x320 screen with a pixel to spare on each side.
                this.bounds[0] = -1;
                this.bounds[1] = -1;
                this.bounds[2] = 241;
                this.bounds[3] = 321;
            default:
        }
    }

    public final void pressKey() {
        switch (variant) {
            case 0:
                GameMIDlet.canvas.keyPressed(-7);
                break;
            case 1:
                // Acts only while no bomb is active. If useBomb starts one, the slot whose
                // index equals the remaining count, the first drawn empty, blinks for five frames.
                // A count of 4 or more has no such slot and cancels the blink.
                if (!battle.playerCtrl.bombActive) {
                    this.battle.useBomb();
                    if (this.battle.playerCtrl.bombActive) {
                        this.blinkTimer = 5;
                        this.selectedSlot = this.battle.playerCtrl.bombs;
                        if (this.selectedSlot > 3) {
                            this.blinkTimer = 0;
                        }
                    }
                }
                break;
            case 2:
                GameMIDlet.canvas.keyPressed(-5);
        }

    }

    public final void paint(final Graphics g, final int mode) {
        switch (variant) {
            case 0:
                this.sprite.drawFrame(g, 0, this.bounds[0], this.bounds[1]);
                return;
            case 1:
                int gaugeHeight;
                // Gauge height runs from 0 to 31 and is kept at 0 or more. Example: half health
                // gives 15.
                if ((gaugeHeight = this.battle.player.health * 31 / this.battle.player.maxHealth) < 0) {
                    gaugeHeight = 0;
                }

                // The icon holds the empty gauge in rows 0-30 and the full one in rows 31-61. The
                // empty part is drawn down from y 285; the full part, gaugeHeight rows from the bottom, is
                // drawn up to y 316.
                g.drawRegion(this.iconImage, 0, 0, 23, 31 - gaugeHeight, 0, 120, 285, 17);
                g.drawRegion(this.iconImage, 0, 62 - gaugeHeight, 23, gaugeHeight, 0, 120, 316, 33);

                for (int i = 0; i < 4; ++i) {
                    int b = 0;
                    if (i < this.battle.playerCtrl.bombs) {
                        b = 1;
                    }

                    this.sprite.drawFrameAt(g, b, this.slotX[i], this.slotY, 3);
                }

                --this.blinkTimer;
                // Counting down from 5, the rectangles show at 4, 2 and 0, which makes three
                // flashes.
                if (this.blinkTimer >= 0 && this.blinkTimer % 2 == 0) {
                    g.setColor(16777215);
                    g.drawRect(this.bounds[0], this.bounds[1], this.bounds[2], this.bounds[3]);
                    g.drawRect(this.highlightX[this.selectedSlot], this.highlightY, this.highlightWidth, this.highlightHeight);
                }
                break;
            default:
        }

    }
}
