/*
 * Drives pickup items of seven types, each described by a TYPE_DATA row. onAttached sets the
 * actor's sprite and starting motion, reusing its attackTimer and reloadTimer as x and y steps.
 * onUpdate moves the item each tick, bounces or drops it, and can switch some items to driver 200
 * behavior. onCollide applies the effect once when the player touches the item and adds flag 2.
 * After that, onUpdate counts killCount up and adds flag 1 after a short display, while drawUnit
 * shows the text left in userData.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import zh.system.GameMIDlet;

//管理在场景中出现的道具
public final class PlayerItem extends ActorBehavior {
	
    public final byte type;
    public ImageSprite body;
    /**
     * Swapped in as the actor's sprite once the item is picked up.
     */
    public SpriteObject trigger;
    
    //图片编号，帧参数，帧参数，左上角坐标x，左上角坐标y，默认宽度，默认高度
    public static final int[][] TYPE_DATA = { 
        { 380, 4, 1, -4, -3, 10, 10 }, { 381, 3, 1, -4, -8, 10, 10 },
        { 382, 1, 1, -6, -6, 10, 10 }, { 383, 3, 1, -4, -8, 10, 10 },
        { 384, 2, 1, -11, -10, 10, 10 }, { 385, 3, 1, -4, -7, 10, 10 },
        { 386, 1, 1, -6, -6, 10, 10 }
        };  
    
	public PlayerItem(byte typeId, ImageCache cache) {
		
		type = typeId;
		if( typeId >= TYPE_DATA.length ){
			GameMIDlet.cout("[PlrItem.constructor()] type id out of index");
		}
		Image img = cache.loadImage(TYPE_DATA[typeId][0] + ".png");
        int[] data = TYPE_DATA[typeId];
        
        // Columns 1 and 2 go to FrameImages; columns 3 to 6 go to ImageSprite.
        body = new ImageSprite(new FrameImages(img, data[1], data[2]), data[3], data[4], data[5], data[6]);
        trigger = new SpriteObject(null, 0, 0, 0, 5, 5);		
	}

	public void onAttached(GameObject actor) {
		
		actor.sprite = body;
		switch(type){
		
		case 0: // 金币：先向上弹起后下落
			actor.attackRange = 5000;				// defaultSpeed(max)
			actor.reloadTimer = -actor.attackRange;	// velocityY
			actor.attackTimer = 0;					// velocityX;
			
			actor.tickCount = 0;
			actor.targetX = 500;	// 重力加速度
			actor.rangeSquared = 3500;	// 最大下落速度
			
			actor.velocityX = 100;	// 金币值
			
			break;
        case 1:
        case 2:
            actor.attackRange = 3000;
            actor.reloadTimer = actor.attackRange;
            actor.attackTimer = 0;
			break;
        case 3:
        case 4:
        case 5:
        case 6:
            actor.attackRange = 5000;
            // velocityY holds an angle here; on an odd nextInt it becomes 360 minus itself, which
            // mirrors the launch direction across the x axis.
            actor.velocityY = MathUtil.random(140)+20; // 角度
            if (MathUtil.nextInt() % 2 != 0) {
                actor.velocityY = 360 - actor.velocityY;  // 方向
            }
            // Shifting right by 10 divides by 1024, so a cos value of 512 with range 5000 gives an
            // x step of 2500.
            actor.attackTimer = (MathUtil.cos(actor.velocityY) * actor.attackRange) >> 10;//x的方向
            actor.reloadTimer = (MathUtil.sin(actor.velocityY) * actor.attackRange) >> 10;//y的方向
            
			// rewardGold is reused as a tick countdown that controls bouncing.
			actor.rewardGold = 300;  // 飞行时间
			break;
		}		    
		actor.addFlag(8);
        actor.addFlag(4);
	}

	public void onUpdate(GameObject actor) {
		// onCollide adds flag 2 and resets killCount to 0, so the sprite swap and effect below run
		// only on the first update after pickup.
		if (actor.hasFlag(2)) {
            // 已被拾取：显示名称一段时间后消失
            if (actor.killCount == 0) {
                actor.sprite = trigger;
                BattleScreen.current.effects.spawn(0, (byte)3, actor.posX, actor.posY);
            }
            actor.killCount++;
            // killCount passes 10 on the eleventh update after pickup, and flag 1 is added then.
            if (actor.killCount > 10) {
                actor.addFlag(1);
            }
            
		} else {
            PlayerDriver plrCtrl;
			switch( type ){
            case 0: // 金币
                // The fall step grows by targetX each tick until it reaches rangeSquared; starting
                // at -5000, it reaches 0 after 10 ticks and stops at 3500 after 17.
                if( actor.reloadTimer < actor.rangeSquared ){
                    actor.reloadTimer += actor.targetX;	// 重力加速度
                }
                actor.posX += actor.attackTimer;
                actor.posY += actor.reloadTimer;
                // A coin is dropped only when it goes past boundMaxY; the other bounds are not
                // checked.
                if( actor.posY > boundMaxY ){
                    actor.addFlag(1);
                }
				return;
			case 1: // 武器强化
			case 2: // 完全恢复
                plrCtrl = BattleScreen.current.playerCtrl;
                // A weapon upgrade met at max level with no positive cooldown turns into driver
                // 200 behavior, with its y step cleared and an effect spawned.
                if(type == 1&&plrCtrl.level>=plrCtrl.maxLevel&&plrCtrl.cooldown<=0){
                    actor.setBehavior( BattleScreen.current.getDriver(200) );
                    actor.reloadTimer = 0;
                    BattleScreen.current.effects.spawn(0, (byte)3, actor.posX, actor.posY);
                    return;
                }
                actor.posX += actor.attackTimer;
                actor.posY += actor.reloadTimer;
                if( actor.posY > boundMaxY ){
                    actor.addFlag(1);
                }
                return;
            case 3: // 援助增加
            case 4: // 消除敌弹
            case 5: // 短暂强化
                // A short boost at max level converts the same way, whatever the cooldown.
                if (type == 5) {
                    plrCtrl = BattleScreen.current.playerCtrl;
                    if(plrCtrl.level>=plrCtrl.maxLevel){
                        actor.setBehavior( BattleScreen.current.getDriver(200) );
                        actor.reloadTimer = 0;
                        BattleScreen.current.effects.spawn(0, (byte)3, actor.posX, actor.posY);
                        return;
                    }
                }
                break;
            case 6: // 生命恢复
                break;
            default:
                return;
			}
            actor.posX += actor.attackTimer; 
            actor.posY += actor.reloadTimer;
            actor.rewardGold--; // 飞行时间减短
            // Once the countdown runs out, the item stops bouncing and is removed as soon as it is
            // outside any bound.
            if (actor.rewardGold <= 0) {
                if (actor.posX < boundMinX || actor.posX > boundMaxX || actor.posY < boundMinY || actor.posY > boundMaxY) {
                    actor.addFlag(1);
                }
            } else {
                // A bounce reverses the step on that axis and moves back once; an x bounce returns
                // before the y check for that tick.
                if (actor.posX < boundMinX || actor.posX > boundMaxX) {
                    actor.attackTimer = -actor.attackTimer;
                    actor.posX += actor.attackTimer;
                    return;
                }

                if (actor.posY < boundMinY || actor.posY > boundMaxY) {
                    actor.reloadTimer = -actor.reloadTimer;
                    actor.posY += actor.reloadTimer;
                }
            }
		}
	}

	public void onDetached(GameObject actor) {
		
		actor.userData = null;
	}

	public void drawUnit(Graphics g, GameObject actor, int wx, int wy) {
		
		// The colour toggles with killCount parity. A userData that is not a String throws
		// ClassCastException, which skips the text. Positions are shifted right by 10 before wx
		// and wy are added, so posX 51200 draws at 50 plus wx.
		if (actor.hasFlag(2) || actor.userData != null) {
			g.setFont(Fonts.smallFont);
			g.setColor((actor.killCount % 2 == 0) ? 0xff0000 : 0xff);
			try {
				g.drawString((String) actor.userData, (actor.posX >> 10) + wx, (actor.posY >> 10) + wy, Graphics.BOTTOM | Graphics.HCENTER);
			} catch (ClassCastException e) {
			}
		}
	}

	public void onCollide(GameObject actor, GameObject target) {
		
		// Only the player triggers an effect, and flag 2 makes it happen once per item.
		if (target == BattleScreen.current.player) {
            if (!actor.hasFlag(2)) {
                actor.addFlag(2);
                PlayerDriver plrCtrl = BattleScreen.current.playerCtrl;
				switch( type ){
				case 0: // 金币
                    // onAttached set velocityX to 100, so a coin adds 100 to score and shows
                    // "100".
                    BattleScreen.current.score += actor.velocityX; // 金币值
                    actor.userData = String.valueOf(actor.velocityX);
					break;
                case 1: // 武器强化
                    if(plrCtrl.level<plrCtrl.maxLevel){
                        plrCtrl.level++;
                    }else{
                        // At max level, a positive cooldown is set to -1.
                        if(plrCtrl.cooldown>0){
                            plrCtrl.cooldown = -1;
                        }
                    }
					break;
                case 2: // 完全恢复
                    target.health = target.maxHealth;
					break;
                case 3: // 援助增加
                    // Bomb count is capped by `startBombs`.
                    if( plrCtrl.bombs < BattleScreen.current.startBombs ){
                        plrCtrl.bombs++;
					}
                    break;
				case 4: // 消除敌弹
                    ObjectList enemyBullets = actor.owner.bullets;
					// Every enemy shot spawns a driver-200 item at its own position. Only shots
					// without flag 3 are also marked with flag 2.
					for( int i=0; i<enemyBullets.count; i++ ){
                        if (!enemyBullets.items[i].hasFlag(3)) {
                            enemyBullets.items[i].addFlag(2);
                        }
                        actor.owner.items.spawn( enemyBullets.items[i].posX, enemyBullets.items[i].posY, null, BattleScreen.current.getDriver(200) );
					}
					break;
				case 5: // 短暂强化
                    // A positive cooldown is refreshed to 200, and a level gain also sets it to
                    // 200; at max level with cooldown at or below 0, nothing changes.
                    if(plrCtrl.cooldown>0){
                        plrCtrl.cooldown = 200;
                    }
                    if(plrCtrl.level<plrCtrl.maxLevel){
                        plrCtrl.level++;
                        plrCtrl.cooldown = 200;
                    }
					break;
				case 6: // 生命恢复
                    // Heals a quarter of maxHealth, capped at the maximum; with maxHealth 400 and
                    // health 350, it rises to 450 and is then cut to 400.
                    target.health += target.maxHealth>>2;
                    if (target.health > target.maxHealth) {
                        target.health = target.maxHealth;
                    }
					break;
				}
                // Coins skip this step, so their value text from case 0 stays.
                if( type > 0 ){
                    actor.userData = GameText.ITEM_NAMES[type];
				}
                // Restarts the count that onUpdate's pickup branch uses.
                actor.killCount = 0;
			}
		}
	}

}
