/*
 * Runs an eight-part boss as a state machine on phase. Phase 0 lowers it until posY passes 81920,
 * phases 1 and 2 sweep posX between gold and velocityY, phase 3 slides it to 122880, and phases 1,
 * 2, 4 and 5 each feed one table to runScript. onEnemyDied advances phases as parts die: part 7
 * starts phase 2, a death among parts 1, 2, 5 and 6 starts phase 3 once allDead(1, 2, 5, 6) holds,
 * and one among parts 3 and 4 starts phase 5 once bothDead(3, 4) holds.
 */
package unnamed;

public final class SweepingBoss
extends MultiPartBoss {
 /**
  * Rows go to runScript unread here; in every table the first value never decreases from one row
  * to the next.
  */
 private static final int[][] attackPatternA = new int[][]{{0, 1, 7, 11, 2, 20, 5000, 90}, {0, 1, 7, 12, 2, 20, 5000, 90}, {0, 1, 1, 3, 2, 20, 5000, 90}, {0, 1, 1, 4, 2, 20, 5000, 90}, {0, 1, 2, 5, 2, 20, 5000, 90}, {0, 1, 2, 6, 2, 20, 5000, 90}, {3, 1, 7, 11, 2, 20, 5000, 90}, {3, 1, 7, 12, 2, 20, 5000, 90}, {3, 1, 1, 3, 2, 20, 5000, 90}, {3, 1, 1, 4, 2, 20, 5000, 90}, {3, 1, 2, 5, 2, 20, 5000, 90}, {3, 1, 2, 6, 2, 20, 5000, 90}, {6, 1, 7, 11, 2, 20, 5000, 90}, {6, 1, 7, 12, 2, 20, 5000, 90}, {6, 1, 1, 3, 2, 20, 5000, 90}, {6, 1, 1, 4, 2, 20, 5000, 90}, {6, 1, 2, 5, 2, 20, 5000, 90}, {6, 1, 2, 6, 2, 20, 5000, 90}, {50, 1, 3, 7, 1, 20, 7000, 30}, {50, 1, 3, 7, 1, 20, 7000, 45}, {50, 1, 3, 7, 1, 20, 7000, 60}, {50, 1, 3, 7, 1, 20, 7000, 75}, {50, 1, 3, 7, 1, 20, 7000, 90}, {50, 1, 3, 7, 1, 20, 7000, 105}, {50, 1, 3, 7, 1, 20, 7000, 120}, {50, 1, 3, 7, 1, 20, 7000, 135}, {50, 1, 3, 7, 1, 20, 7000, 150}, {70, 1, 4, 8, 1, 20, 7000, 0}, {70, 1, 4, 8, 1, 20, 7000, 20}, {70, 1, 4, 8, 1, 20, 7000, 40}, {70, 1, 4, 8, 1, 20, 7000, 60}, {70, 1, 4, 8, 1, 20, 7000, 80}, {70, 1, 4, 8, 1, 20, 7000, 100}, {70, 1, 4, 8, 1, 20, 7000, 120}, {70, 1, 4, 8, 1, 20, 7000, 140}, {70, 1, 4, 8, 1, 20, 7000, 160}, {70, 1, 4, 8, 1, 20, 7000, 180}};
 private static final int[][] attackPatternB = new int[][]{{0, 0, 1, 3, 2, 20, 5000, 5}, {0, 0, 1, 4, 2, 20, 5000, 5}, {0, 0, 2, 5, 2, 20, 5000, 4}, {0, 0, 2, 6, 2, 20, 5000, 4}, {10, 1, 5, 9, 0, 20, 5000, 45}, {10, 1, 6, 10, 0, 20, 5000, 135}, {12, 1, 5, 9, 0, 20, 5000, 45}, {12, 1, 6, 10, 0, 20, 5000, 135}, {14, 1, 5, 9, 0, 20, 5000, 45}, {14, 1, 6, 10, 0, 20, 5000, 135}, {16, 1, 5, 9, 0, 20, 5000, 45}, {16, 1, 6, 10, 0, 20, 5000, 135}, {18, 1, 5, 9, 0, 20, 5000, 45}, {18, 1, 6, 10, 0, 20, 5000, 135}, {20, 1, 5, 9, 0, 20, 5000, 45}, {20, 1, 6, 10, 0, 20, 5000, 135}, {22, 1, 5, 9, 0, 20, 5000, 45}, {22, 1, 6, 10, 0, 20, 5000, 135}, {25, 0, 1, 3, 2, 20, 5000, 5}, {25, 0, 1, 4, 2, 20, 5000, 5}, {25, 0, 2, 5, 2, 20, 5000, 4}, {25, 0, 2, 6, 2, 20, 5000, 4}, {35, 1, 0, 0, 1, 20, 7000, 0}, {35, 1, 0, 0, 1, 20, 7000, 20}, {35, 1, 0, 0, 1, 20, 7000, 40}, {35, 1, 0, 0, 1, 20, 7000, 60}, {35, 1, 0, 0, 1, 20, 7000, 80}, {35, 1, 0, 0, 1, 20, 7000, 100}, {35, 1, 0, 0, 1, 20, 7000, 120}, {35, 1, 0, 0, 1, 20, 7000, 140}, {35, 1, 0, 0, 1, 20, 7000, 160}, {35, 1, 0, 0, 1, 20, 7000, 180}, {35, 1, 0, 0, 1, 20, 7000, 200}, {35, 1, 0, 0, 1, 20, 7000, 220}, {35, 1, 0, 0, 1, 20, 7000, 240}, {35, 1, 0, 0, 1, 20, 7000, 260}, {35, 1, 0, 0, 1, 20, 7000, 280}, {35, 1, 0, 0, 1, 20, 7000, 300}, {35, 1, 0, 0, 1, 20, 7000, 320}, {35, 1, 0, 0, 1, 20, 7000, 340}, {50, 0, 1, 3, 2, 20, 5000, 5}, {50, 0, 1, 4, 2, 20, 5000, 5}, {50, 0, 2, 5, 2, 20, 5000, 4}, {50, 0, 2, 6, 2, 20, 5000, 4}, {60, 1, 0, 0, 1, 20, 7000, 0}, {60, 1, 0, 0, 1, 20, 7000, 20}, {60, 1, 0, 0, 1, 20, 7000, 40}, {60, 1, 0, 0, 1, 20, 7000, 60}, {60, 1, 0, 0, 1, 20, 7000, 80}, {60, 1, 0, 0, 1, 20, 7000, 100}, {60, 1, 0, 0, 1, 20, 7000, 120}, {60, 1, 0, 0, 1, 20, 7000, 140}, {60, 1, 0, 0, 1, 20, 7000, 160}, {60, 1, 0, 0, 1, 20, 7000, 180}, {60, 1, 0, 0, 1, 20, 7000, 200}, {60, 1, 0, 0, 1, 20, 7000, 220}, {60, 1, 0, 0, 1, 20, 7000, 240}, {60, 1, 0, 0, 1, 20, 7000, 260}, {60, 1, 0, 0, 1, 20, 7000, 280}, {60, 1, 0, 0, 1, 20, 7000, 300}, {60, 1, 0, 0, 1, 20, 7000, 320}, {60, 1, 0, 0, 1, 20, 7000, 340}};
 /**
  * Tables C and D open with two three-value rows before the eight-value rows that A and B use
  * throughout.
  */
 private static final int[][] attackPatternC = new int[][]{{0, 10, 0}, {4, 10, 1}, {10, 1, 3, 7, 0, 20, 5000, 10}, {10, 1, 4, 8, 0, 20, 5000, 170}, {12, 1, 3, 7, 0, 20, 5000, 20}, {12, 1, 4, 8, 0, 20, 5000, 160}, {14, 1, 3, 7, 0, 20, 5000, 30}, {14, 1, 4, 8, 0, 20, 5000, 150}, {16, 1, 3, 7, 0, 20, 5000, 40}, {16, 1, 4, 8, 0, 20, 5000, 140}, {18, 1, 3, 7, 0, 20, 5000, 50}, {18, 1, 4, 8, 0, 20, 5000, 130}, {20, 1, 3, 7, 0, 20, 5000, 60}, {20, 1, 4, 8, 0, 20, 5000, 120}, {22, 1, 3, 7, 0, 20, 5000, 70}, {22, 1, 4, 8, 0, 20, 5000, 110}, {24, 1, 3, 7, 0, 20, 5000, 80}, {24, 1, 4, 8, 0, 20, 5000, 100}, {26, 1, 3, 7, 0, 20, 5000, 90}, {26, 1, 4, 8, 0, 20, 5000, 90}, {28, 1, 3, 7, 0, 20, 5000, 100}, {28, 1, 4, 8, 0, 20, 5000, 90}, {30, 1, 3, 7, 0, 20, 5000, 110}, {30, 1, 4, 8, 0, 20, 5000, 80}, {32, 1, 3, 7, 0, 20, 5000, 120}, {32, 1, 4, 8, 0, 20, 5000, 70}, {38, 1, 0, 0, 2, 20, 5000, 50}, {38, 1, 0, 0, 2, 20, 5000, 70}, {38, 1, 0, 0, 2, 20, 5000, 90}, {38, 1, 0, 0, 2, 20, 5000, 110}, {38, 1, 0, 0, 2, 20, 5000, 130}, {42, 1, 0, 0, 2, 20, 5000, 40}, {42, 1, 0, 0, 2, 20, 5000, 60}, {42, 1, 0, 0, 2, 20, 5000, 80}, {42, 1, 0, 0, 2, 20, 5000, 100}, {42, 1, 0, 0, 2, 20, 5000, 120}, {42, 1, 0, 0, 2, 20, 5000, 140}};
 private static final int[][] attackPatternD = new int[][]{{0, 10, 0}, {15, 10, 1}, {25, 1, 0, 0, 1, 20, 7000, 0}, {25, 1, 0, 0, 1, 20, 7000, 20}, {25, 1, 0, 0, 1, 20, 7000, 40}, {25, 1, 0, 0, 1, 20, 7000, 60}, {25, 1, 0, 0, 1, 20, 7000, 80}, {25, 1, 0, 0, 1, 20, 7000, 100}, {25, 1, 0, 0, 1, 20, 7000, 120}, {25, 1, 0, 0, 1, 20, 7000, 140}, {25, 1, 0, 0, 1, 20, 7000, 160}, {25, 1, 0, 0, 1, 20, 7000, 180}, {25, 1, 0, 0, 1, 20, 7000, 200}, {25, 1, 0, 0, 1, 20, 7000, 220}, {25, 1, 0, 0, 1, 20, 7000, 240}, {25, 1, 0, 0, 1, 20, 7000, 260}, {25, 1, 0, 0, 1, 20, 7000, 280}, {25, 1, 0, 0, 1, 20, 7000, 300}, {25, 1, 0, 0, 1, 20, 7000, 320}, {25, 1, 0, 0, 1, 20, 7000, 340}};
 /**
  * Starts at 0, the descent, because a new byte field is zero; updateTerrain and the private phase
  * methods move it through 1 to 5.
  */
 public byte phase;

 public SweepingBoss() {
 super(SweepingBoss.createBossSprite(), SweepingBoss.createFrames());
 }

 private static final Animation createBossSprite() {
 return new SpriteObject(new FrameImages("/img/119.png", 1, 1), 0, -111, -52, 0, 0);
 }

 private static final FrameImages[] createFrames() {
 FrameImages[] frames = new FrameImages[8];
        byte index = 0;
        while (index < 8) {
            // Loads /img/100.png through /img/107.png, each with the arguments 2 and 1.
            frames[index] = new FrameImages("/img/" + (100 + index) + ".png", 2, 1);
            ++index;
        }
 return frames;
 }

 public final void updateTerrain() {
 switch (this.phase) {
 case 0: {
 // Each call sets attackRange to 1000, copies it into reloadTimer and adds it to posY, so from
 // posY 0 the descent takes 82 calls to pass 81920.
 this.attackRange = 1000;
 this.attackTimer = 0;
 this.reloadTimer = this.attackRange;
 this.posY += this.reloadTimer;
 if (this.posY <= 81920) break;
 // Once the descent ends, flag 8 is cleared on parts 0, 3 and 4 and flag 4 on parts 1, 2, 5, 6 and
 // 7.
 this.enemies[0].removeFlag(8);
 this.enemies[1].removeFlag(4);
 this.enemies[2].removeFlag(4);
 this.enemies[3].removeFlag(8);
 this.enemies[4].removeFlag(8);
 this.enemies[5].removeFlag(4);
 this.enemies[6].removeFlag(4);
 this.enemies[7].removeFlag(4);
 // The sweep then moves 3000 per call, with gold as the lower and velocityY as the upper turning
 // point for posX, and waveIndex restarts at 0.
 this.attackRange = 3000;
 this.attackTimer = this.attackRange;
 this.reloadTimer = 0;
 this.gold = 71680;
 this.velocityY = 174080;
 this.phase = 1;
 this.waveIndex = 0;
 break;
 }
 case 1: {
 // posX may pass a bound by less than one step before turning, e.g. 172000 + 3000 = 175000 exceeds
 // 174080, so the next move is -3000.
 this.posX += this.attackTimer;
 if (this.posX > this.velocityY) {
 this.attackTimer = -this.attackRange;
 } else if (this.posX < this.gold) {
 this.attackTimer = this.attackRange;
 }
 this.runScript(attackPatternA, 100);
 break;
 }
 case 2: {
 // attackTimer keeps whatever step it had until the next turn, so the 1000 set by startPhaseTwo
 // applies only once posX crosses a bound.
 this.posX += this.attackTimer;
 if (this.posX > this.velocityY) {
 this.attackTimer = -this.attackRange;
 } else if (this.posX < this.gold) {
 this.attackTimer = this.attackRange;
 }
 this.runScript(attackPatternB, 75);
 break;
 }
 case 3: {
 // Steps toward 122880 with the signed step startSweep chose and snaps once within attackRange,
 // e.g. step 3000 at posX 124000: distance 1120 is within range, so posX becomes 122880 and phase
 // 4 starts.
 if (Math.abs(this.posX - 122880) > this.attackRange) {
 this.posX += this.attackTimer;
 break;
 }
 this.posX = 122880;
 this.phase = 4;
 break;
 }
 case 4: {
 // Phases 4 and 5 leave posX and posY alone and only run their tables, C with 50 and D with 30.
 this.runScript(attackPatternC, 50);
 break;
 }
 case 5: {
 this.runScript(attackPatternD, 30);
 break;
 }
 }
 }

 public final void onAllDefeated() {
 // Each call moves the boss by 1000 in x and 2000 in y and spawns one effect at an offset drawn
 // from MathUtil.random; waveIndex is read before its increment, so the side flips on every call.
 int baseX = MathUtil.random(92160);
 int baseY = 40960 - MathUtil.random(81920);
 if (this.waveIndex % 2 == 0) {
 baseX = -baseX;
 }
 this.posX += 1000;
 this.posY += 2000;
 BattleScreen.current.effects.spawn(0, (byte)2, this.posX + baseX, this.posY + baseY);
        // waveIndex is pre-incremented, so the first call counts 1. Calls 16 to 20 add a second
        // effect, and the 21st ends with addFlag(1) and a burst of ten.
        if (++this.waveIndex > 20) {
            BattleScreen.current.startShake(8, 2);
            this.addFlag(1);
            // The closing burst alternates sides by loop index, and index >> 1 passes 0, 0, 1, 1
            // up to 4, 4 as the first spawn argument while the boss keeps drifting by 1000 and
            // 2000.
            for (int index = 0; index < 10; ++index) {
                baseX = MathUtil.random(97280);
                baseY = 35840 - MathUtil.random(71680);
                if (index % 2 == 0) {
                    baseX = -baseX;
                }
                this.posX += 1000;
                this.posY += 2000;
                BattleScreen.current.effects.spawn(index >> 1, (byte)2, this.posX + baseX, this.posY + baseY);
            }
        } else if (this.waveIndex > 15) {
            baseX = MathUtil.random(97280);
            baseY = 35840 - MathUtil.random(71680);
            // The count is already incremented here, so this even test mirrors the second effect
            // to the side opposite the first.
            if (this.waveIndex % 2 == 0) {
                baseX = -baseX;
            }
            BattleScreen.current.effects.spawn(0, (byte)2, this.posX + baseX, this.posY + baseY);
        }
 }

 /**
  * The three read methods build fresh arrays on each call: eight six-value rows, eight two-value
  * rows and thirteen pairs.
  */
 public final int[][] readSpawns() {
 return new int[][]{{105, 0, 105, 0, 14, 88}, {0, 18, 0, 24, 70, 24}, {152, 18, 154, 24, 70, 24}, {88, 28, 88, 28, 17, 25}, {119, 28, 119, 28, 17, 25}, {69, 14, 71, 14, 18, 67}, {133, 14, 135, 14, 18, 67}, {76, 88, 76, 88, 72, 20}};
 }

 public final int[][] readStats() {
 return new int[][]{{40000, 100}, {44000, 70}, {44000, 70}, {30000, 50}, {30000, 50}, {60000, 60}, {60000, 60}, {80000, 80}};
 }

 public final int[][] readWaypoints() {
 return new int[][]{{1, -16}, {1, -25}, {1, -34}, {-73, -2}, {-55, 0}, {74, -2}, {55, 0}, {-17, -13}, {17, -13}, {-32, 13}, {32, 13}, {-14, 50}, {14, 50}};
 }

 public final void onEnemyDied(int index) {
 EffectManager fx = BattleScreen.current.effects;
 GameObject target = this.enemies[index];
 // Every case sets flag 1 on the dead part and calls startShake(8, 1); the follow-up depends
 // on the index.
 switch (index) {
 case 0: {
 BattleScreen.current.startShake(8, 1);
 target.addFlag(1);
 // Part 0 sets flag 2 on the boss and resets waveIndex, so the 21-call count in onAllDefeated
 // starts over from here.
 this.addFlag(2);
 this.waveIndex = 0;
 break;
 }
 case 1: {
 fx.spawn(0, (byte)2, target.posX + 15000, target.posY - 5000);
 fx.spawn(3, (byte)2, target.posX - 20000, target.posY + 2000);
 BattleScreen.current.startShake(8, 1);
 target.addFlag(1);
 // Flag 1 goes on the part before startSweep runs its allDead(1, 2, 5, 6) test; parts 1, 2, 5 and
 // 6 all end this way.
 this.startSweep();
 break;
 }
 case 2: {
 fx.spawn(0, (byte)2, target.posX - 15000, target.posY - 5000);
 fx.spawn(3, (byte)2, target.posX + 20000, target.posY + 5000);
 BattleScreen.current.startShake(8, 1);
 target.addFlag(1);
 this.startSweep();
 break;
 }
 case 3: {
 fx.spawn(0, (byte)1, target.posX, target.posY);
 BattleScreen.current.startShake(8, 1);
 target.addFlag(1);
 // Parts 3 and 4 both flag themselves before calling startFinale, so its bothDead(3, 4) test runs
 // after the update.
 this.startFinale();
 break;
 }
 case 4: {
 fx.spawn(0, (byte)1, target.posX, target.posY);
 BattleScreen.current.startShake(8, 1);
 target.addFlag(1);
 this.startFinale();
 break;
 }
 case 5: {
 fx.spawn(0, (byte)2, target.posX + 5000, target.posY - 15000);
 fx.spawn(0, (byte)2, target.posX - 5000, target.posY + 20000);
 BattleScreen.current.startShake(8, 1);
 target.addFlag(1);
 this.startSweep();
 break;
 }
 case 6: {
 fx.spawn(0, (byte)2, target.posX + 5000, target.posY - 15000);
 fx.spawn(0, (byte)2, target.posX - 5000, target.posY + 20000);
 BattleScreen.current.startShake(8, 1);
 target.addFlag(1);
 this.startSweep();
 break;
 }
 case 7: {
 fx.spawn(0, (byte)2, target.posX - 15000, target.posY - 5000);
 fx.spawn(2, (byte)2, target.posX + 20000, target.posY + 5000);
 BattleScreen.current.startShake(8, 1);
 target.addFlag(1);
 // Part 7 starts phase 2 directly, with no test on the other parts.
 this.startPhaseTwo();
 }
 }
 }

 private void startPhaseTwo() {
 // posX and the bounds gold and velocityY are kept, so phase 2 continues the sweep from where
 // phase 1 left it.
 this.attackRange = 1000;
 this.phase = 2;
 }

 private void startSweep() {
 // Acts only while allDead(1, 2, 5, 6) holds; otherwise the phase stays as it is.
 if (this.allDead(1, 2, 5, 6)) {
 // Sets flag 8 and clears flag 4 on parts 3 and 4, restoring the flag 8 that phase 0 cleared from
 // them.
 this.enemies[3].addFlag(8);
 this.enemies[3].removeFlag(4);
 this.enemies[4].addFlag(8);
 this.enemies[4].removeFlag(4);
 this.reloadTimer = 0;
 // move back toward the centre position
 if (this.posX > 122880) {
 this.attackTimer = -this.attackRange;
 } else {
 this.attackTimer = this.attackRange;
 }
 this.phase = 3;
 }
 }

 private void startFinale() {
 // Acts only while bothDead(3, 4) holds; phase 5 then runs attackPatternD without moving.
 if (this.bothDead(3, 4)) {
 // Sets flag 8 and clears flag 4 on part 0, reversing its flag-8 clearing in phase 0 as startSweep
 // does for parts 3 and 4.
 this.enemies[0].addFlag(8);
 this.enemies[0].removeFlag(4);
 this.phase = 5;
 }
 }
}
