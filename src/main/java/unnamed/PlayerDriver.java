/*
 * Drives one player unit each frame: it fires the unit's gun, its optional weapon and its special,
 * and it runs the death and exit sequences. The constructor turns the fighter, weapon and special
 * codes into sprites and behaviors once, so the per-frame code only indexes arrays. onAttached
 * must run before onUpdate does anything, and the host needs an owner, because every spawn goes
 * through player.owner. Each update copies the owner's tick into frameCount, and every firing
 * cadence is a modulo of that shared clock. While useBomb has a special running, the specials
 * borrow host fields such as spawnDelay, waveIndex, maxY and killCount as phase counters and saved
 * values, and resetState ends the special.
 */
package unnamed;

public final class PlayerDriver extends ActorBehavior
{
	/* Initial Data */
	private final byte fighterType;
	/**
	 * Codes 10 to 12 select a weapon; any other code leaves the unit with no weapon.
	 */
	private final byte weaponType;
	/**
	 * Codes 20, 21 and 22 select a special; useBomb refuses any code below 20.
	 */
	private final byte specialType;
	/**
	 * Gun level read by every fire pattern, which handle 1 to 4; the cooldown decay in onUpdate
	 * never lowers it below minLevel.
	 */
	public byte level;
	public byte maxLevel;
	public byte minLevel;
	
	/**
	 * Shared with the host as its sprite and with the charge emitters; its flashEffect frame count
	 * is the limit checkTimeout tests against.
	 */
	private FighterSkin skin;
	/**
	 * Null until onAttached, and onUpdate returns at once while it is null.
	 */
	private PlayerUnit player;
	
	/* Tracking */
	private int frameCount;
	/**
	 * Counts down once per update while above zero; the update on which it reaches zero drops
	 * level by one.
	 */
	public int cooldown;
	
	/* Active Gun */
	private Animation[] bulletSprites;
	/**
	 * One row per fighter type 0 to 4, listing the skin ids for its bullet sprites; a negative
	 * entry stands for a transformed copy of the skin at its absolute value.
	 */
	private static final int[][] bulletIds = {{7,8},{13},{12,3},{7,8},{9,10,-10}};
	/**
	 * Set only for fighters 1 and 3; fireAimed and spawnHoming use it, and only fireType1 and
	 * fireType3 call them.
	 */
	private ObjectBehavior bulletType;
	
	/* Active Weapon */
	private Animation[] orbSprites;
	private ObjectBehavior orbType;
	
	/* Active Special */
	public boolean bombActive;
	/**
	 * Set on the first frame of a special after its one-time setup so later frames skip that
	 * setup; bombActive, set by useBomb, is what starts the special.
	 */
	public boolean specialActive;
	public byte bombs;
	/**
	 * Behavior for the special's own shots, built as BombEntity code 3, 5 or 6 depending on the
	 * special.
	 */
	private BombEntity specialEmitter;
	/**
	 * Holds the live beam, which is one shot, or the five ring orbs; fireBeam sets it to null when
	 * the beam ends.
	 */
	private GameObject[] specialBullets;
	private int[] chargePath;
	/**
	 * Frame counter shared by the charge special's climb and the fly-off; a value of -1 makes the
	 * next update restart it at 0.
	 */
	public int stateTimer;
	private boolean finished;
	
	/**
	 * Reads skins from BattleScreen.current, so a current screen must exist when a driver is
	 * built. weaponMin is raised to at least 1, and maxLevel is minLevel plus 2, capped at 4:
	 * weaponMin 3 gives levels 3 to 4, and weaponMin 0 gives levels 1 to 3.
	 */
	public PlayerDriver(byte fighterType, byte weaponMin, byte weaponType, byte specialType, byte specialStock, ImageCache cache){
		this.fighterType = fighterType;
		this.weaponType = weaponType;
		
		//Set weapon levels
		if(weaponMin < 1){
			weaponMin = 1;
		}
		minLevel = weaponMin;
		maxLevel = (byte)(minLevel + 2);
		if(maxLevel > 4){
			maxLevel = 4;
		}
		level = minLevel;
		
		//Set special
		this.specialType = specialType;
		this.bombs = specialStock;
		
		//Set skin
		skin = new FighterSkin(fighterType,cache,this);
		this.stateTimer = 100;
		
		//Set Shooting Patterns
		bulletSprites = new Animation[bulletIds[fighterType].length];
		for(int i = 0; i < bulletSprites.length; i++){
			if(bulletIds[fighterType][i] < 0){
				bulletSprites[i] = ((ImageSprite)BattleScreen.current.getSkin(-bulletIds[fighterType][i])).cloneWithTransform(2);
			}else{
				bulletSprites[i] = BattleScreen.current.getSkin(bulletIds[fighterType][i]);
			}
		}
		switch(fighterType){
		case 1:
			bulletType = new BombEntity((byte)2,cache);
			break;
		case 3:
			bulletType = new BombEntity((byte)1,cache);
			break;
		}
		
		//Set Weapon System
		switch(weaponType){
		case 10:
		case 11:
		case 12:
			orbSprites = new Animation[1];
			orbSprites[0] = BattleScreen.current.getSkin(weaponType+4);
			orbType = new ChaserBehavior((byte)(weaponType-10));
			break;
		default:
			break;
		}
		
		//Set special system
		switch(specialType){
		case 20:
			int units = 2457;
			int y = 327680;
			chargePath = new int[]{
				units*35,y+20000,
				units*65,y+20000,
				units*20,y+50000,
				units*50,y+50000,
				units*80,y+50000};
			specialEmitter = new BombEntity((byte)3,cache);
			break;
		case 21:
			specialEmitter = new BombEntity((byte)5,cache);
			break;
		case 22:
			specialEmitter = new BombEntity((byte)6,cache);
			break;
		}
	}
	
	//========================================//
	// Events
	//========================================//
	
	@Override
	public final void onAttached(GameObject host){
		// Casts the host, so this behavior must only be attached to a PlayerUnit. The stats come
		// from DataTable rows indexed by fighterType, and health starts at the maximum.
		player = (PlayerUnit)host;
		host.sprite = skin;
		skin.hostUnit = player;
		player.attackPower = DataTable.attackPowers[fighterType];
		player.armor = DataTable.armors[fighterType];
		host.maxHealth = DataTable.maxHealths[fighterType];
		player.health = host.maxHealth;
		player.attackRange = DataTable.attackRanges[fighterType];
	}

	@Override
	public final void onDetached(GameObject host){ }

	@Override
	public final void onUpdate(GameObject host){
		if(player == null){
			return;
		}
		
		//Wait a moment
		if(player.owner == null){
			return;
		}
		
		//Monitor death status
		if(player.hasFlag(2)){
			if(player.health != -7942){
				player.health = -7942;
				host.waveIndex = 0;
				if(player.controller != null){
					player.controller.startIdle(99999);
				}
				return;
			}
			
			// waveIndex 0 spawns a burst offset by -10000,-10000 with a small shake, and waveIndex
			// 2 spawns one at +10000,+10000. Once waveIndex reaches 7, a centered burst, a larger
			// shake and flag 1 follow, and that branch repeats on every later frame that gets
			// here.
			if(host.waveIndex == 0){
				BattleScreen.current.effects.spawn(0, (byte)2,
						host.posX - 10000,
						host.posY - 10000);
				BattleScreen.current.startShake(4, 0);
			}else if( host.waveIndex == 2){
				BattleScreen.current.effects.spawn(0, (byte)2,
						host.posX + 10000,
						host.posY + 10000);
			}
			host.waveIndex++;
			
			if(host.waveIndex > 6){
				BattleScreen.current.effects.spawn(0, (byte)2,
						host.posX,
						host.posY);
				BattleScreen.current.startShake(6, 2);
				host.addFlag(1);
			}
			return;
		}
		
		//Monitor frame-count
		frameCount = player.owner.tick;
		
		//Track state timer
		if(stateTimer < 0){
			stateTimer = 0;
		}else{
			stateTimer++;
		}
		
		//Fly off once finished
		if(finished){
			if(stateTimer > 2){
				player.posY -= 30000;
				if(stateTimer > 8){
					stateTimer = 8;
				}
			}
			return;
		}
		
		//Process special weapons
		if(bombActive){
			switch(specialType){
			case 20:
				chargeShot();
				break;
			case 22:
				fireOrbRing();
				break;
			case 21:
				fireBeam();
				break;
			}
		}else if(player.enabled){
			firePattern();
		}
		
		//Monitor cooldown timer
		if(cooldown > 0){
			cooldown--;
			if(cooldown <= 0){
				level--;
				if(level < minLevel){
					level = minLevel;
				}
			}
		}
	}
	
	//========================================//
	// Firing Patterns
	//========================================//
	
	private void firePattern(){
		//Fire Gun
		switch(fighterType){
		// Fighter types 0 to 4 each have a gun pattern that reads level and frameCount; a level
		// outside 1 to 4 matches no case, so the gun fires nothing.
		case 0:
			fireType0();
			break;
		case 1:
			fireType1();
			break;
		case 2:
			fireType2();
			break;
		case 3:
			fireType3();
			break;
		case 4:
			fireType4();
			break;
		default:
			System.out.println("[PlrDriver.update()] Illeagle fighter type");
		}
		
		//Fire Weapon
		switch(weaponType){
		// The weapon fires in the same update as the gun, on its own cadence.
		case 10:
			fireOrbs();
			break;
		case 11:
			fireSpread();
			break;
		case 12:
			fireLaser();
			break;
		}
	}
	
	/**
	 * Does nothing while a special runs, with no bombs left, or with a special code below 20. The
	 * bomb is spent here, at the start. Flag 4 and the autoMove change hold until resetState,
	 * though fireBeam and fireOrbRing set autoMove back on during their own setup.
	 */
	public final void useBomb(){
		if(bombActive || bombs <= 0 || specialType < 20){
			return;
		}
		bombActive = true;
		bombs--;
		player.addFlag(4);
		player.autoMove = false;
	}
	
	/**
	 * Undoes useBomb's flag and autoMove change and clears both special flags, so the next update
	 * goes back to firePattern.
	 */
	private void resetState(){
		bombActive = false;
		specialActive = false;
		player.waveIndex = 0;
		player.removeFlag(4);
		player.autoMove = true;
	}
	
	/**
	 * Once stateTimer reaches the frame count of the skin's flashEffect, sets finished and resets
	 * the timer to -1, so the fly-off counts from 0. Before that it changes nothing, so it can be
	 * called every frame.
	 */
	public final void checkTimeout(){
		if(stateTimer >= skin.flashEffect.getFrameCount()){
			stateTimer = -1;
			finished = true;
		}
	}
	
	/**
	 * Spawns into the owner's playerShots list with the screen's shared bulletBehavior, then sets
	 * speed and heading in one call. A negative attack keeps whatever attackPower the spawned
	 * object already had.
	 */
	private void fireBullet(Animation sprite, int x, int y, int attack, int speed, int angle){
		GameObject bullet = player.owner.playerShots.spawn(x,y, sprite, BattleScreen.current.bulletBehavior);
		if(attack >= 0){
			bullet.attackPower = attack;
		}
		setHeading(bullet,speed,angle);
	}
	
	/**
	 * With no target the shot falls back to heading 270, the one every straight shot here uses;
	 * otherwise it is pointed at where the target is at spawn time.
	 */
	private void fireAimed(int x, int y, int attack, int speed, GameObject target){
		GameObject bullet = player.owner.playerShots.spawn(x,y, null, bulletType);
		if(attack >= 0){
			bullet.attackPower = attack;
		}
		if(target == null){
			setHeading(bullet,speed,270);
		}else{
			moveTowards(bullet,speed,target.posX,target.posY);
		}
	}
	
	/**
	 * Stores the angle in velocityY and a radius of 10000 in attackRange, then stores the radius
	 * split along cos and sin in attackTimer and reloadTimer. The >>10 divides each product by
	 * 1024.
	 */
	private void spawnHoming(int x, int y, int attack, int angle){
		GameObject bullet = player.owner.playerShots.spawn(x,y, null, bulletType);
		if(attack >= 0){
			bullet.attackPower = attack;
		}
		bullet.attackRange = 10000;
		bullet.velocityY = angle;
		bullet.attackTimer = (MathUtil.cos(bullet.velocityY)*bullet.attackRange)>>10;
		bullet.reloadTimer = (MathUtil.sin(bullet.velocityY)*bullet.attackRange)>>10;
	}
	
	private void fireType0(){
		// Fighter 0 always halves its table attack per bullet, while the other fighters halve it
		// only when they are the teammate.
		int attack = DataTable.attackPowers[fighterType] >> 1;
		switch(level){
		case 1:
			if(frameCount % 3 != 0){
				break;
			}
			//double-shot
			int offset = 5000 - 2000 + MathUtil.random(4000);
			fireBullet(bulletSprites[0], player.posX - offset, player.posY-10000, attack, 15000, 270);
			fireBullet(bulletSprites[0], player.posX + offset, player.posY-10000, attack, 15000, 270);
			break;
		case 2:
			// Three-frame cycle: remainder 0 fires a pair, remainder 2 fires a single center shot,
			// and remainder 1 fires nothing.
			switch(frameCount % 3){
			case 0: //spread
				offset = 5000 + MathUtil.random(4000);
				fireBullet(bulletSprites[0], player.posX - offset, player.posY-10000, attack, 15000, 270);
				fireBullet(bulletSprites[0], player.posX + offset, player.posY-10000, attack, 15000, 270);
				break;
			case 2: //solo
				fireBullet(bulletSprites[0], player.posX, player.posY-10000, attack, 15000, 270);
				break;
			}
			break;
		case 3:
			switch(frameCount % 3){
			case 0: //spread-banana
				offset = 5000 + 1000 + MathUtil.random(4000);
				fireBullet(bulletSprites[1], player.posX - offset, player.posY-10000, attack, 15000, 270);
				fireBullet(bulletSprites[1], player.posX + offset, player.posY-10000, attack, 15000, 270);
				break;
			case 2: //side-shots
				fireBullet(bulletSprites[0], player.posX - 3000, player.posY-10000, attack, 15000, 270);
				fireBullet(bulletSprites[0], player.posX + 3000, player.posY-10000, attack, 15000, 270);
				break;
			}
			break;
		case 4:
			switch(frameCount % 3){
			case 0: //spread
				offset = 3000 + MathUtil.random(3000);
				fireBullet(bulletSprites[0], player.posX - offset, player.posY-10000, attack, 15000, 270);
				fireBullet(bulletSprites[0], player.posX + offset, player.posY-10000, attack, 15000, 270);
				break;
			case 1: //side-micros
				// Of the eight remainder-1 frames in each 24-frame cycle (1, 4, ..., 22), only the
				// six below 18 fire, which leaves a gap in the side stream.
				if(frameCount % 24 < 18){
					fireBullet(bulletSprites[1], player.posX - 10000, player.posY-10000, attack, 11000, 270);
					fireBullet(bulletSprites[1], player.posX + 10000, player.posY-10000, attack, 11000, 270);
				}
				break;
			case 2: //solo
				fireBullet(bulletSprites[0], player.posX, player.posY-10000, attack, 15000, 270);
				break;
			}
			break;
		}
	}
	
	private void fireType1(){
		int attack = DataTable.attackPowers[fighterType];
		// The teammate is told apart by identity with BattleScreen.current.teammate and deals half
		// damage.
		if(player == BattleScreen.current.teammate){
			attack = attack >> 1;
		}
		switch(level){
		case 1: //double-shot
			if(frameCount % 3 != 0){
				break;
			}
			fireBullet(bulletSprites[0], player.posX - 5000, player.posY-10000, attack, 15000, 270);
			fireBullet(bulletSprites[0], player.posX + 5000, player.posY-10000, attack, 15000, 270);
			break;
		case 2: //spread+aim
			if(frameCount % 4 == 0){
				fireBullet(bulletSprites[0], player.posX - 5000, player.posY-10000, attack, 15000, 270);
				fireBullet(bulletSprites[0], player.posX + 5000, player.posY-10000, attack, 15000, 270);
			}
			// Straight pairs every 4 frames and aimed pairs every 30 frames both fire on frames
			// such as 60.
			if(frameCount % 30 == 0){
				fireAimed(player.posX - 12000, player.posY - 3000, attack,15000, BattleScreen.current.focusUnit);
				fireAimed(player.posX + 12000, player.posY - 3000, attack,15000, BattleScreen.current.focusUnit);
			}
			break;
		case 3: //center+spread+aim
			if(frameCount % 4 == 0){
				fireBullet(bulletSprites[0], player.posX, player.posY-15000, attack, 15000, 270);
				fireBullet(bulletSprites[0], player.posX - 6000, player.posY-10000, attack, 15000, 270);
				fireBullet(bulletSprites[0], player.posX + 6000, player.posY-10000, attack, 15000, 270);
			}
			if(frameCount % 20 == 0){
				fireAimed(player.posX - 12000, player.posY - 3000, attack,15000, BattleScreen.current.focusUnit);
				fireAimed(player.posX + 12000, player.posY - 3000, attack,15000, BattleScreen.current.focusUnit);
			}
			break;
		case 4: //center-double+side+aim
			if(frameCount % 4 == 0){
				fireBullet(bulletSprites[0], player.posX - 2100, player.posY-15000, attack, 15000, 270);
				fireBullet(bulletSprites[0], player.posX + 2100, player.posY-15000, attack, 15000, 270);
				fireBullet(bulletSprites[0], player.posX - 6000, player.posY-10000, attack, 15000, 270);
				fireBullet(bulletSprites[0], player.posX + 6000, player.posY-10000, attack, 15000, 270);
			}
			if(frameCount % 13 == 0){
				fireAimed(player.posX - 11000, player.posY - 4000, attack,15000, BattleScreen.current.focusUnit);
				fireAimed(player.posX + 11000, player.posY - 4000, attack,15000, BattleScreen.current.focusUnit);
			}
			break;
		}
	}
	
	private void fireType2(){
		int attack = DataTable.attackPowers[fighterType];
		if(player == BattleScreen.current.teammate){
			attack = attack >> 1;
		}
		int halfAttack = attack >> 1;
		// threeQuarterAttack is the average of the half and full values: attack 40 gives
		// halfAttack 20 and threeQuarterAttack 30.
		int threeQuarterAttack = (halfAttack+attack)>>1;
		int offset;
		switch(level){
		case 1: //spread
			if(frameCount % 3 != 0){
				break;
			}
			offset = 3000 + MathUtil.random(4000);
			fireBullet(bulletSprites[0], player.posX - offset, player.posY-10000, attack, 15000, 270);
			fireBullet(bulletSprites[0], player.posX + offset, player.posY-10000, attack, 15000, 270);
			break;
		case 2: //spread+blades
			// Nine-frame cycle: remainders 0, 3 and 6 fire the straight pair, 1 and 5 fire the
			// blades, and the rest fire nothing. The left blade's angle is 255 plus
			// MathUtil.random(10) and the right blade's is 275 plus it, so the two spread out
			// either side of 270.
			switch(frameCount % 9){
			case 0: //spread
			case 3: //spread
			case 6: //spread
				offset = 5000 + MathUtil.random(4000);
				fireBullet(bulletSprites[0], player.posX - offset, player.posY-10000, attack, 15000, 270);
				fireBullet(bulletSprites[0], player.posX + offset, player.posY-10000, attack, 15000, 270);
				break;
			case 1: //blades
			case 5: //blades
				fireBullet(bulletSprites[1], player.posX - 10000, player.posY-10000, threeQuarterAttack, 12000, 255+MathUtil.random(10));
				fireBullet(bulletSprites[1], player.posX + 10000, player.posY-10000, threeQuarterAttack, 12000, 275+MathUtil.random(10));
				break;
			}
			break;
		case 3: //spread-3+side+blades
			switch(frameCount % 9){
			case 0: //spread
			case 3: //spread
			case 6: //spread
				fireBullet(bulletSprites[0], player.posX - 3000, player.posY-10000, attack, 15000, 270);
				fireBullet(bulletSprites[0], player.posX + 3000, player.posY-10000, attack, 15000, 270);
				fireBullet(bulletSprites[0], player.posX - 8000, player.posY, halfAttack, 15000, 270);
				fireBullet(bulletSprites[0], player.posX + 8000, player.posY, halfAttack, 15000, 270);
				break;
			case 1: //blades
			case 5: //blades
				fireBullet(bulletSprites[1], player.posX - 10000, player.posY-10000, threeQuarterAttack, 12000, 255+MathUtil.random(10));
				fireBullet(bulletSprites[1], player.posX + 10000, player.posY-10000, threeQuarterAttack, 12000, 275+MathUtil.random(10));
				break;
			}
			break;
		case 4: //spread-3+side+blades
			switch(frameCount % 9){
			case 0: //spread
			case 3: //spread
			case 6: //spread
				fireBullet(bulletSprites[0], player.posX - 3000, player.posY-10000, attack, 15000, 270);
				fireBullet(bulletSprites[0], player.posX + 3000, player.posY-10000, attack, 15000, 270);
				fireBullet(bulletSprites[0], player.posX - 8000, player.posY, halfAttack, 15000, 270);
				fireBullet(bulletSprites[0], player.posX + 8000, player.posY, halfAttack, 15000, 270);
				break;
			// Level 4 alternates a narrow blade pair, with bases 260 and 270, and a wide pair,
			// with bases 250 and 280.
			case 1: //narrow blades
				fireBullet(bulletSprites[1], player.posX - 10000, player.posY-10000, threeQuarterAttack, 12000, 260+MathUtil.random(10));
				fireBullet(bulletSprites[1], player.posX + 10000, player.posY-10000, threeQuarterAttack, 12000, 270+MathUtil.random(10));
				break;
			case 5: //wide blades
				fireBullet(bulletSprites[1], player.posX - 10000, player.posY-10000, threeQuarterAttack, 12000, 250+MathUtil.random(10));
				fireBullet(bulletSprites[1], player.posX + 10000, player.posY-10000, threeQuarterAttack, 12000, 280+MathUtil.random(10));
				break;
			}
			break;
		}
	}
	
	private void fireType3(){
		int attack = DataTable.attackPowers[fighterType];
		if(player == BattleScreen.current.teammate){
			attack = attack >> 1;
		}
		int halfAttack = attack >> 1;
		int threeQuarterAttack = (halfAttack+attack) >> 1;
		switch(level){
		case 1: //spread + missile
			if(frameCount % 4 == 0){
				fireBullet(bulletSprites[1], player.posX - 5000, player.posY-10000, attack, 15000, 270);
				fireBullet(bulletSprites[1], player.posX + 5000, player.posY-10000, attack, 15000, 270);
			}
			if(frameCount % 20 == 0){
				// Spawned 6000 on the positive-y side of the unit. The angle switches by 30-frame
				// blocks: frames 0 and 20 give 315, 40 gives 225, 60 and 80 give 315, and 100
				// gives 225.
				spawnHoming(player.posX, player.posY+6000, halfAttack, (frameCount / 30) % 2 == 0 ? 315 : 225);
			}
			break;
		case 2: //center + spread + missiles
			if(frameCount % 4 == 0){
				fireBullet(bulletSprites[1], player.posX, player.posY-10000, attack, 15000, 270);
				fireBullet(bulletSprites[1], player.posX - 5000, player.posY-10000, threeQuarterAttack, 15000, 270);
				fireBullet(bulletSprites[1], player.posX + 5300, player.posY-10000, threeQuarterAttack, 15000, 270);
			}
			if(frameCount % 20 == 0){
				spawnHoming(player.posX, player.posY+6000, halfAttack, 315);
				spawnHoming(player.posX, player.posY+6000, halfAttack, 225);
			}
			break;
		case 3: //center + dual-side + missiles
			if(frameCount % 4 == 0){
				fireBullet(bulletSprites[0], player.posX, player.posY-20000, attack, 15000, 270);
				fireBullet(bulletSprites[1], player.posX - 5700, player.posY-10000, attack, 15000, 270);
				fireBullet(bulletSprites[1], player.posX + 6500, player.posY-10000, attack, 15000, 270);
			}
			// Missile pairs fire at remainders 0 and 20 of a 30-frame cycle, and the second pair
			// is 10 degrees wider on each side.
			if(frameCount % 30 == 0){
				spawnHoming(player.posX, player.posY+6000, halfAttack, 315);
				spawnHoming(player.posX, player.posY+6000, halfAttack, 225);
			}else if(frameCount % 30 == 20){
				spawnHoming(player.posX, player.posY+6000, halfAttack, 325);
				spawnHoming(player.posX, player.posY+6000, halfAttack, 215);
			}
			break;
		case 4: //center + dual-side + missiles
			if(frameCount % 4 == 0){
				fireBullet(bulletSprites[0], player.posX, player.posY-15000, attack, 15000, 270);
				fireBullet(bulletSprites[0], player.posX - 5700, player.posY-10000, attack, 15000, 270);
				fireBullet(bulletSprites[0], player.posX + 6500, player.posY-10000, attack, 15000, 270);
			}
			if(frameCount % 30 == 0){
				spawnHoming(player.posX, player.posY+6000, threeQuarterAttack, 315);
				spawnHoming(player.posX, player.posY+6000, threeQuarterAttack, 225);
			}else if(frameCount % 30 == 20){
				spawnHoming(player.posX, player.posY+6000, threeQuarterAttack, 325);
				spawnHoming(player.posX, player.posY+6000, threeQuarterAttack, 215);
			}
			break;
		}
	}
	
	private void fireType4(){
		int attack = DataTable.attackPowers[fighterType];
		if(player == BattleScreen.current.teammate){
			attack = attack >> 1;
		}
		// Fighter 4 is the only one that reads bulletSprites[2], which its three-entry row
		// provides; sprite 1 always fires on the left and sprite 2 on the right.
		switch(level){
		case 1: //spread
			if(frameCount % 4 == 0){
				fireBullet(bulletSprites[0], player.posX, player.posY-15000, attack, 15000, 270);
				fireBullet(bulletSprites[0], player.posX - 7000, player.posY-15000, attack, 15000, 265);
				fireBullet(bulletSprites[0], player.posX + 7000, player.posY-15000, attack, 15000, 275);
			}
			break;
		case 2: //dual-blade+double
			switch(frameCount % 4){
			case 0: //double
				fireBullet(bulletSprites[0], player.posX - 2000, player.posY-15000, attack, 15000, 267);
				fireBullet(bulletSprites[0], player.posX + 2000, player.posY-15000, attack, 15000, 273);
				break;
			case 1: //blades-double
				fireBullet(bulletSprites[1], player.posX - 7000, player.posY-15000, attack, 15000, 264);
				fireBullet(bulletSprites[2], player.posX + 7000, player.posY-15000, attack, 15000, 276);
				break;
			}
			break;
		case 3: //single+tri-rows
			switch(frameCount % 4){
			case 0: //single
				fireBullet(bulletSprites[0], player.posX, player.posY-10000, attack, 15000, 270);
				break;
			case 1: //double
				fireBullet(bulletSprites[0], player.posX - 3000, player.posY-15000, attack, 15000, 266);
				fireBullet(bulletSprites[0], player.posX + 3000, player.posY-15000, attack, 15000, 274);
				break;
			case 2: //blades-double
				fireBullet(bulletSprites[1], player.posX - 7500, player.posY-15000, attack, 15000, 262);
				fireBullet(bulletSprites[2], player.posX + 7500, player.posY-15000, attack, 15000, 278);
				break;
			}
			break;
		case 4: //double+tri-rows+blades
			switch(frameCount % 4){
			case 0: //double
				fireBullet(bulletSprites[0], player.posX - 4000, player.posY-15000, attack, 15000, 267);
				fireBullet(bulletSprites[0], player.posX + 4000, player.posY-15000, attack, 15000, 273);
				break;
			case 1: //blades-double
				// Over a 36-frame cycle the remainder-1 frames are 1, 5, ..., 33, and seven of
				// those nine are below 15 mod 18, so seven fire.
				if(frameCount % 18 < 15){
					fireBullet(bulletSprites[1], player.posX - 6500, player.posY-15000, attack, 15000, 264);
					fireBullet(bulletSprites[2], player.posX + 6500, player.posY-15000, attack, 15000, 276);
				}
				break;
			case 2: //double
				fireBullet(bulletSprites[0], player.posX - 1500, player.posY-15000, attack, 15000, 269);
				fireBullet(bulletSprites[0], player.posX + 1500, player.posY-15000, attack, 15000, 271);
				break;
			case 3: //blades-double
				// Of the nine remainder-3 frames in 36, six are above 6 mod 18, so the outer
				// blades fire on six of them.
				if(frameCount % 18 > 6){
					fireBullet(bulletSprites[1], player.posX - 8000, player.posY-15000, attack, 15000, 261);
					fireBullet(bulletSprites[2], player.posX + 8000, player.posY-15000, attack, 15000, 279);
				}
				break;
			}
			break;
		}
	}
	
	/*============
	 * Weapons
	 *============
	 */
	
	private void fireOrbs(){
		// Orbs hit for double the table attack, which the teammate halves back to the plain value.
		int attack = DataTable.attackPowers[fighterType] << 1;
		if(player == BattleScreen.current.teammate){
			attack = attack >> 1;
		}
		if(frameCount % 20 == 0){
			GameObject shot;
			// Every 20 frames two orbs spawn at the unit. The first gets a positive attackTimer of
			// 8000 plus MathUtil.random(2000) and the second a negative one, and both get
			// reloadTimer 8000.
			for(int i = 0; i < 2; i++){
				shot = player.owner.playerShots.spawn(player.posX,player.posY,orbSprites[0], orbType);
				shot.attackPower = attack;
				shot.attackTimer = ((i == 0) ? 1 : -1)*(8000+MathUtil.random(2000));
				shot.reloadTimer = 8000;
			}
		}
	}
	
	private void fireSpread(){
		int attack = DataTable.attackPowers[fighterType] >> 2;
		if(player == BattleScreen.current.teammate){
			attack = attack >> 1;
		}
		if(frameCount % 10 == 0){
			GameObject shot;
			// Four shots every 10 frames: i = 0 and 1 get plus and minus (7000 + random), and i =
			// 2 and 3 get plus and minus (10000 + random), so the signs alternate and the second
			// pair sits 3000 further out.
			for(int i = 0; i < 4; i++){
				shot = player.owner.playerShots.spawn(player.posX, player.posY, orbSprites[0], orbType);
				shot.attackPower = attack;
				shot.attackTimer = ((i % 2 == 0) ? 1 : -1)*(7000+3000*(i/2)+MathUtil.random(2500));
				shot.reloadTimer = 0;
			}
		}
	}
	
	private void fireLaser(){
		int attack = DataTable.attackPowers[fighterType];
		if(player == BattleScreen.current.teammate){
			attack = attack >> 1;
		}
		if(frameCount % 5 == 0){
			GameObject shot;
			shot = player.owner.playerShots.spawn(player.posX, player.posY, orbSprites[0], orbType);
			shot.attackPower = attack;
			//Up to three tries for a drift away from the center
			for(int i = 0; i < 3; i++){
				// Subtracting 10000 centers the drift on zero; if all three tries land within 5000
				// of zero, the third value stays.
				shot.attackTimer = MathUtil.random(20000)-10000;
				if(Math.abs(shot.attackTimer) > 5000){
					break;
				}
			}
			shot.reloadTimer = 0;
		}
	}

	//========================================//
	// Special Weapons
	//========================================//
	
	private void chargeShot(){
		// The first call only sets up: spawnDelay becomes the phase counter, maxY saves the start
		// height for the return, and stateTimer -1 makes onUpdate count from 0 on the next frame.
		if(specialActive == false){
			specialActive = true;
			player.spawnDelay = 0;
			player.maxY = player.posY;
			stateTimer = -1;
			
			//Detonate Bullets
			cancelEnemyBullets();
			return;
		}
		
		GameObject shot;
		switch(player.spawnDelay){
		case 0:	//Fly up off the screen
			// Through stateTimer 2, enemy shots are cancelled with effects. After that, both enemy
			// lists are emptied each frame and posY drops by 35000, with the timer clamped at 8.
			if(stateTimer > 2){
				clearBullets();
				player.posY -= 35000;
			}else{
				cancelEnemyBullets();
				break;
			}
			if(stateTimer > 8){
				stateTimer = 8;
			}
			// Once posY is below -30000, five emitters spawn at the chargePath points, drawn with
			// the fighter skin and hitting for 16 times attackPower. The wait is 427680 divided by
			// the last emitter's attackRange, and that same number sets the shake length.
			if(player.posY < -30000){
				player.spawnDelay = 1;
				shot = null;
				for(int i = 0; i < 5; i++){
					shot = player.owner.playerShots.spawn(chargePath[i << 1], chargePath[(i << 1) + 1], null, specialEmitter);
					shot.sprite = skin;
					shot.attackPower = player.attackPower << 4;
				}
				player.waveIndex = 427680 / shot.attackRange;
				BattleScreen.current.startShake(player.waveIndex, 1);
			}
			break;
		case 1: //Wait while the shots pass
			clearBullets();
			// The wait counts down by one per frame; after it, the unit is placed at y 377680 for
			// the descent.
			player.waveIndex--;
			if(player.waveIndex < 0){
				player.spawnDelay = 2;
				player.posY = 377680;
				break;
			}
			break;
		case 2: //Descend back to the start position
			clearBullets();
			// Steps toward maxY by 15000 and snaps once less than 15000 remains. From 377680 with
			// maxY 300000 it goes 362680, 347680, 332680, 317680, 302680, then 300000.
			if(player.posY - player.maxY < 15000){
				player.posY = player.maxY;
				player.spawnDelay = 3;
			}else{
				player.posY -= 15000;
			}
			break;
		case 3:	//Finished
			clearBullets();
			resetState();
			break;
		}
	}
	
	private void fireBeam(){
		// The first call spawns the beam at 16 times attackPower, saves attackRange in killCount,
		// starts a shake and returns.
		if(specialActive == false){
			specialActive = true;
			specialBullets = new GameObject[1];
			// The beam is a player shot that stays 163840 above the player.
			specialBullets[0] = player.owner.playerShots.spawn(player.posX, player.posY - 163840, null, specialEmitter);
			specialBullets[0].attackPower = player.attackPower << 4;

			player.killCount = player.attackRange;
			player.attackRange = 1000;	//Temporary, restored when the beam ends
			player.autoMove = true;
			
			BattleScreen.current.startShake(10, 2);
			
			//Detonate Bullets
			cancelEnemyBullets();
			return;
		}
		
		if(specialBullets == null){
			return;
		}
		
		//Follow user
		GameObject beam = specialBullets[0];
		// The beam is repositioned before the phase check, so it follows the unit on every frame,
		// including its last.
		beam.posX = player.posX;
		beam.posY = player.posY - 163840;
		// When the current shake has run out, a new one starts with a length of the beam's
		// rewardGold minus its waveIndex.
		if(BattleScreen.current.shakeFrames <= 0){
			BattleScreen.current.startShake(beam.rewardGold - beam.waveIndex, 1);
		}
		// The beam's spawnDelay is read here as the phase and never written: 0 cancels enemy shots
		// with effects, 1 and 2 empty the lists, and 3 ends the special.
		switch(beam.spawnDelay){
		case 0:
			cancelEnemyBullets();
			break;
		case 1:
			clearBullets();
			break;
		case 2:
			clearBullets();
			break;
		case 3:	//Finished, free up the variables
			clearBullets();
			specialBullets = null;
			player.attackRange = player.killCount;
			resetState();
			break;
		}
	}
	
	private void fireOrbRing(){
		// Unlike the other specials, the gun and weapon keep firing while the ring runs.
		if(player.enabled){
			firePattern();
		}
		if(specialActive == false){
			specialActive = true;
			// Five orbs at 8 times attackPower start at angles 0, 72, 144, 216 and 288, kept in
			// velocityY. Each orb's userData points two orbs ahead, wrapping 3 to 0 and 4 to 1.
			specialBullets = new GameObject[5];
			
			//Construct orbs
			for(byte i = 0; i < 5; i++){
				specialBullets[i] = player.owner.playerShots.spawn(player.posX, player.posY, null, specialEmitter);
				specialBullets[i].attackPower = player.attackPower << 3;
				specialBullets[i].velocityY = 72 * i;
			}
			specialBullets[0].userData = specialBullets[2];
			specialBullets[1].userData = specialBullets[3];
			specialBullets[2].userData = specialBullets[4];
			specialBullets[3].userData = specialBullets[0];
			specialBullets[4].userData = specialBullets[1];
			
			player.autoMove = true;
			
			//Detonate Bullets
			cancelEnemyBullets();
			return;
		}
		
		if(specialBullets == null){
			return;
		}
		
		//Track User
		GameObject ring = null;
		for(int i = 0; i < 5; i++){
			ring = specialBullets[i];
			// Each orb turns by 10 per frame in every phase.
			ring.velocityY += 10;
			switch(ring.spawnDelay){
			case 0:	//Orbs spread out
				cancelEnemyBullets();
				// While the orbs spread, the radius in gold grows by 5000 per frame. When
				// waveIndex passes 6, it resets and the phase moves to 1, leaving gold at 35000
				// for the circling.
				ring.waveIndex++;
				for(int j = 0; j < 5; j++){
					ring.gold = ring.waveIndex * 5000;
					ring.posX = player.posX + ((ring.gold * MathUtil.cos(ring.velocityY))>>10);
					ring.posY = player.posY + ((ring.gold * MathUtil.sin(ring.velocityY))>>10);
				}
				if(ring.waveIndex > 6){
					ring.waveIndex = 0;
					ring.spawnDelay = 1;
				}
				break;
			case 1:	//Orbs circle the player
			case 2:
				clearBullets();
				for(int j = 0; j < 5; j++){
					// Circling keeps the radius fixed: the orb sits at the unit's position plus
					// gold times the cos and sin of its angle, with >>10 dividing by 1024.
					ring.posX = player.posX + ((ring.gold * MathUtil.cos(ring.velocityY))>>10);
					ring.posY = player.posY + ((ring.gold * MathUtil.sin(ring.velocityY))>>10);
				}
				break;
			case 3:	//Finished
				clearBullets();
				resetState();
				break;
			}
		}
	}
	
	
	/**
	 * Walks the owner's bullets list and then its hazards list, skipping items with flag 2 and
	 * marking the rest with flag 3 plus effect 3, while the items stay in their lists. Specials
	 * call this on their opening frames and call clearBullets afterwards.
	 */
	private void cancelEnemyBullets(){
		for(int set = 0; set < 2; set++){
			GameObject bullet;
			ObjectList group;
			if(set == 0){
				group = player.owner.bullets;
			}else{
				group = player.owner.hazards;
			}
			for(int i = 0; i < group.count; i++){
				bullet = group.items[i];
				if(bullet.hasFlag(2)){
					continue;
				}
				bullet.addFlag(3);
				BattleScreen.current.effects.spawn(0, (byte)3,
						bullet.posX,
						bullet.posY);
			}
		}
	}
	
	/**
	 * Empties both enemy lists outright, spawning no effects.
	 */
	private void clearBullets(){
		player.owner.bullets.clear();
		player.owner.hazards.clear();
	}
}
