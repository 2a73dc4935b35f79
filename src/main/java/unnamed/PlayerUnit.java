/*
 * Moves the player unit on each update and feeds pointer input into it. When an AiController is
 * set, updateUnit takes the unit's position from it. Otherwise, with autoMove on, it steers exactX
 * and exactY toward a held pointer or by key presses read from the canvas, clamps them to the
 * static bounds and copies them into posX and posY before the base update. The pointer methods set
 * the target that updateUnit follows. takeDamage and draw share blinkTimer to give a short hit
 * immunity with flicker.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import zh.system.GameMIDlet;

/**
 * Player-controlled unit. Positions are fixed point shifted left by 10, so minY 10240 is 10 << 10
 * and maxY 317440 is 310 << 10. exactX and exactY hold the unrounded position that input moves.
 */
public final class PlayerUnit extends GameObject implements InputHandler
{
    public GameCanvas canvas;
    public static int minY = 10240;
    public static int maxY = 317440;
    public static int minX = 10240;
    public static int maxX = 235520;
    public int exactX, exactY;
    public boolean enabled = true;
    public boolean autoMove = true;
    public AiController controller;
    public int blinkTimer;
    public byte state;
    public int pointerX, pointerY;
    private boolean hasTarget;

    public PlayerUnit() {
        this.canvas = GameMIDlet.canvas;
    }

    public final void updateUnit() {
        // blinkTimer drops on every update and stays negative between hits. takeDamage sets it to
        // 8, so further hits are ignored until nine more updates have passed, and draw skips the
        // unit on odd values in the meantime.
        --this.blinkTimer;
        // Any state other than 1 runs normal movement. State 1 skips both that and
        // super.updateUnit.
        switch (this.state) {
            default: {
                if (this.controller != null) {
                    this.controller.update();
                    // Copies the controller's result into exactX and exactY so that manual movement
                    // resumes from there.
                    this.exactX = this.posX * 240 / 240;
                    this.exactY = this.posY;
                } else if (this.autoMove) {
                    // A held pointer takes priority over keys, because every key check sits in the
                    // else branches.
                    if (this.hasTarget) {
                        // move directly toward the target position
                        int dx = (this.pointerX << 5) - (this.exactX >> 5);
                        int dy = (this.pointerY << 5) - (this.exactY >> 5);
                        // dx and dy are in 1/32 pixel, so speed, which is in 1/1024 pixel, is
                        // shifted right 5 before the compare. speed * dx / dist then gives a step
                        // of length speed in exactX units. For example, with speed 250 and a
                        // target 60 pixels away along x, dx is 1920 > 7, so the step is 250 on x.
                        // A target closer than one step, including dist 0, snaps the unit onto it.
                        int dist = MathUtil.length(dx, dy);
                        int speed = this.attackRange * 5 / 4;
                        if (dist > speed >> 5) {
                            this.attackTimer = speed * dx / dist;
                            this.reloadTimer = speed * dy / dist;
                            this.exactX += this.attackTimer;
                            this.exactY += this.reloadTimer;
                        } else {
                            this.exactX = this.pointerX << 10;
                            this.exactY = this.pointerY << 10;
                        }
                        // Clamping after the move keeps a target outside the bounds from pulling
                        // the unit past them.
                        if (this.exactY < minY) {
                            this.exactY = minY;
                        } else if (this.exactY > maxY) {
                            this.exactY = maxY;
                        }
                        if (this.exactX < minX) {
                            this.exactX = minX;
                        } else if (this.exactX > maxX) {
                            this.exactX = maxX;
                        }
                    } else if (this.canvas.consumePressed(2)) {
                        this.exactY += (this.reloadTimer = -this.attackRange);
                        if (this.exactY < minY) {
                            this.exactY = minY;
                        }
                        this.exactX += (this.attackTimer = -this.attackRange);
                        if (this.exactX < minX) {
                            this.exactX = minX;
                        }
                    } else if (this.canvas.consumePressed(8)) {
                        this.exactY += (this.reloadTimer = -this.attackRange);
                        if (this.exactY < minY) {
                            this.exactY = minY;
                        }
                        this.exactX += (this.attackTimer = this.attackRange);
                        if (this.exactX > maxX) {
                            this.exactX = maxX;
                        }
                    } else if (this.canvas.consumePressed(128)) {
                        this.exactY += (this.reloadTimer = this.attackRange);
                        if (this.exactY > maxY) {
                            this.exactY = maxY;
                        }
                        this.exactX += (this.attackTimer = -this.attackRange);
                        if (this.exactX < minX) {
                            this.exactX = minX;
                        }
                    } else if (this.canvas.consumePressed(512)) {
                        this.exactY += (this.reloadTimer = this.attackRange);
                        if (this.exactY > maxY) {
                            this.exactY = maxY;
                        }
                        this.exactX += (this.attackTimer = this.attackRange);
                        if (this.exactX > maxX) {
                            this.exactX = maxX;
                        }
                    } else {
                        if (this.canvas.consumePressed(4100)) {
                            this.exactY += (this.reloadTimer = - this.attackRange);
                            if (this.exactY < minY) {
                                this.exactY = minY;
                            }
                        } else if (this.canvas.consumePressed(8448)) {
                            this.exactY += (this.reloadTimer = this.attackRange);
                            if (this.exactY > maxY) {
                                this.exactY = maxY;
                            }
                        } else {
                            this.reloadTimer = 0;
                        }
                        if (this.canvas.consumePressed(16400)) {
                            this.exactX += (this.attackTimer = - this.attackRange);
                            if (this.exactX < minX) {
                                this.exactX = minX;
                            }
                        } else if (this.canvas.consumePressed(32832)) {
                            this.exactX += (this.attackTimer = this.attackRange);
                            if (this.exactX > maxX) {
                                this.exactX = maxX;
                            }
                        } else {
                            this.attackTimer = 0;
                        }
                    }
                    // Rounds down to a multiple of 240, and the remainder stays in exactX. Example:
                    // 10500 becomes 10320.
                    this.posX = this.exactX / 240 * 240;
                    this.posY = this.exactY;
                }
                super.updateUnit();
                break;
            }
            case 1: {
                // Moves in -y by attackRange per update while posY is above 262144, keeping exactX
                // and exactY in step. After that, state becomes 2, flag 4 is removed and later
                // updates take the normal branch.
                if (this.posY > 256 * (1 << 10)) {
                    this.posY -= this.attackRange;
                    this.exactX = this.posX * 240 / 240;
                    this.exactY = this.posY;
                    break;
                }
                this.state = 2;
                this.removeFlag(4);
                break;
            }
        }
        BattleScreen.current.offsetX = (this.exactX - this.posX) >> 10;
    }

    public final void takeDamage(final GameObject unit) {
        // Hits are ignored while blinkTimer is 0 or more, and from sources carrying flag 32. An
        // accepted hit restarts the timer, spawns effect 1 at the source's position and applies
        // the base damage.
        if (this.blinkTimer < 0 && !unit.hasFlag(32)) {
            this.blinkTimer = 8;
            BattleScreen.current.effects.spawn(0, (byte)1, unit.posX, unit.posY);
            super.takeDamage(unit);
        }
    }

    public final void draw(final Graphics graphics, final int x, final int y) {
        if (this.blinkTimer < 0 || this.blinkTimer % 2 == 0) {
            super.draw(graphics, x, y);
        }
    }

    public final boolean pointerDragged(final int x, final int y) {
        this.pointerX = x;
        this.pointerY = y;
        return true;
    }

    /**
     * Pressing starts pointer steering toward (x, y) in pixels. Dragging moves the target, and
     * releasing ends steering so the keys take over again. All three methods always return true.
     */
    public final boolean pointerPressed(final int x, final int y) {
        this.hasTarget = true;
        this.pointerX = x;
        this.pointerY = y;
        return true;
    }

    public final boolean pointerReleased(final int x, final int y) {
        this.hasTarget = false;
        return true;
    }
}
