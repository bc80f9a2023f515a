/*
 * Runs one session of the vertical shooter on a SurfaceView. onUpdate advances explosions, the
 * player, the controller, the scrolling background, drops, enemies, lives, auto-fire and level
 * progress on each tick, and onDraw paints that same state in layers with the pause or game-over
 * menu on top. The state is shared through fields, chiefly the static enemies array, the drops
 * array and the player, and the flags isPaused, isGameOver and isGameComplete choose which branch
 * of update, draw and touch handling runs. The constructor loads bitmaps and level data, while
 * rectangles, paints and the ship controller are built lazily on the first onDraw from the screen
 * size that surfaceChanged stores in ContextManager. createThread starts a GameThread with this
 * view, terminateThread stops and joins it, and saveToString and loadFromString convert the game
 * to and from a pipe-separated snapshot.
 */
package com.ixrinix.galacticinvaderslite;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.heyzap.sdk.HeyzapLib;
import com.ixrinix.common.AnimationEffectEngine;
import com.ixrinix.common.ContextManager;
import com.ixrinix.common.GestureListener;
import com.ixrinix.common.ImageManager;
import com.ixrinix.common.RectHelper;
import com.ixrinix.common.SoundManager;
import com.ixrinix.common.game.GameThread;
import com.ixrinix.galacticinvaders.common.Drop;
import com.ixrinix.galacticinvaders.common.ExplosionManager;
import com.ixrinix.galacticinvaders.common.Player;
import com.ixrinix.galacticinvaders.common.Sounds;
import com.ixrinix.galacticinvaders.common.UI.ControllerSettings;
import com.ixrinix.galacticinvaders.common.UI.HUDControl;
import com.ixrinix.galacticinvaders.common.UI.IShipController;
import com.ixrinix.galacticinvaders.common.UI.ShipControllerTypes;
import com.ixrinix.galacticinvaders.common.UI.TiltController;
import com.ixrinix.galacticinvaders.common.enemies.Enemy;
import com.ixrinix.galacticinvaders.common.enemies.EnemyController;
import com.ixrinix.galacticinvaders.common.enemies.SwooperBossEnemy;
import com.ixrinix.galacticinvaders.common.enumerations.DropTypes;
import com.ixrinix.galacticinvaders.common.enumerations.EnemyTypes;
import com.ixrinix.galacticinvaders.common.enumerations.EnumHelper;
import com.ixrinix.galacticinvaders.common.enumerations.PlayerWeaponTypes;
import com.ixrinix.galacticinvaders.common.interfaces.IGalacticInvadersGameView;
import com.ixrinix.galacticinvaders.common.keys.ImageKeys;
import com.ixrinix.galacticinvaders.common.playerweapons.DualLaser;
import com.ixrinix.galacticinvaders.common.playerweapons.Laser;
import com.ixrinix.galacticinvaders.common.playerweapons.TripleLaser;
import com.ixrinix.galacticinvaderslite.UI.MenuButtons;
import com.ixrinix.physics2d.Point;

import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.util.Random;

public class GameView extends SurfaceView  implements SurfaceHolder.Callback, SensorEventListener, AdListener, IGalacticInvadersGameView {

	/**
	 * Count of nebula bitmaps loaded at start; backgroundIndex wraps to 0 when it reaches this
	 * count, so the order is 0, 1, 2, 3, 0.
	 */
	private static final int numBackgroundImages=4;
	Bitmap background, backgroundNext;
	Bitmap[] backgroundImages;
	/**
	 * backgroundSpeed is the number of bitmap pixels the source window moves per step. With
	 * backgroundDelay 0 the timing test in advanceBackground passes on every tick.
	 */
	int backgroundIndex =0, backgroundSpeed=1, backgroundDelay=0;
	long lastBackgroundUpdate =0;
	/**
	 * The first rect is a window into the background bitmap. The second window exists only while
	 * the first has scrolled past the bitmap's top edge, and both are drawn stretched to the full
	 * screen.
	 */
	Rect backgroundSrcRect =null, backgroundSrcRect2, playerHealthRect, extraPlayerRect;
	private Rect gameOverContinueRect;
	private Rect gameOverRestartRect;
	private Rect gameOverQuitRect;
	private String gameOverContinueText;
	private String gameOverRestartText;
	private String gameOverQuitText;
	private String gameOverMenuTitleText;
	private Point gameOverContinuePoint;
	private Point gameOverRestartPoint;
	private Point gameOverQuitPoint;
	private float menuTitleSize;
	private float menuOptionSize;


	private Rect heyZapDestRect;

	Rect gameCompleteSrcRect, gameCompleteDestRect;
	Bitmap gameCompleteImage;
	
	
	private SensorManager sensorManager = null;
	AnimationEffectEngine effectEngine;
	EnemyController enemyController;
	
	private GameThread gameThread;
	/**
	 * Fixed slot array of maxEnemies entries; a slot that is null or holds an inactive enemy
	 * counts as free. It is static so it can be reached as GameView.enemies, and the constructor
	 * and restartGame replace it with an empty array.
	 */
	public static Enemy[] enemies = null;
	//alpha used to fade in the next background between levels
	private int alphaLevel =0, alphaSpeed=5; //0 to 255
	
	/**
	 * Capacities of the enemy and drop slot arrays. When every slot is taken, deployEnemy stores
	 * nothing and checkForDrop discards the new drop.
	 */
	private static final int maxEnemies =15, maxDrops=5;
	
	/**
	 * Text size as a fraction of screen width; a 480 px wide screen gives 24 px text.
	 */
	private static final float textSizeRatio=.05f;
	int textColumnSize, textRowSize;
	/**
	 * Extra downward offset for the score text while an ad is visible. It is first parsed from the
	 * ad_height string resource and then replaced with the banner's pixel height in onReceiveAd.
	 */
	private int textRowSize_adInvisible, textRowSize_adVisible;
	/**
	 * Screen height divided by width, set in surfaceChanged; the background window is as tall as
	 * the bitmap width times this ratio.
	 */
	private float heightRatio =1f;
	public boolean surfaceChanged =false, surfaceCreated =false;
	
	/**
	 * lives counts spare ships: a death decrements it and the game ends only when it drops below
	 * 0, so starting from 3 the player gets four ships.
	 */
	int lives=3, level=1;
	private long score=0;
	/**
	 * Groups digits in thousands, for example 1234567 prints as 1,234,567.
	 */
	private DecimalFormat scoreFormat = new DecimalFormat("###,###,###");
	
	/**
	 * Ship side length as a fraction of screen width: 480 * 0.125 = 60 px. Drops use the same
	 * fraction.
	 */
	private static float playerRatio =.125f;
	private static float dropSizeRatio=.125f;
	
	/**
	 * Set by the ad callbacks; drawText moves the text down while it is true.
	 */
	public boolean adVisible=false;
	Paint backgroundAlphaPaint, blackPaint, whitePaint, textPaint, greenPaint, yellowPaint, redPaint, menuPaint;
	private Context ctx;
	IShipController shipController;
	float lastAcclX=0,lastAcclY=0,lastAcclZ=0;
	public boolean isPaused=false;
	public boolean isGameOver = false;
	/**
	 * Cleared by pause and set by saveGame. It lets Quit on the pause menu skip the
	 * unsaved-progress warning.
	 */
	public boolean isSaved=false;
	public boolean isGameComplete=false;
	/**
	 * Stays 0 until the completion image has fully scrolled in. After that, a tap quits to the
	 * menu.
	 */
	private long gameCompleteTime=0;
	private String levelLabel, scoreLabel, hiScoreLabel;
	private String quitMessage,  confirmQuitTitle,confirmRestartTitle, positiveButton, negativeButton,
					confirmRestartMessage, confirmGameSaveMessage, quitWithoutSaveMessage;
	private String pauseMenuTitleText, pauseMenuResumeText, pauseMenuSaveText, pauseMenuQuitText;
	private Point menuTitlePoint, pauseMenuResumePoint,  pauseMenuSavePoint, pauseMenuQuitPoint;
	private Rect pauseMenuResumeRect, pauseMenuSaveRect, pauseMenuQuitRect;
	Player player;
	/**
	 * Recomputed on every updateEnemies pass. A dead player respawns only once it is false.
	 */
	private boolean activeEnemyShots=false;
	public int maxEnemyCount() { return maxEnemies; }
	Rect playerDrawableHealthRect;
	private boolean rectsInitialized=false;
	
	//Analytics
	public GoogleAnalyticsTracker analyticsTracker =null;
	double avgFps = 0;
	public void setAvgFps(double avg) { this.avgFps = avg; }
	/**
	 * Uses wall-clock milliseconds for every timer. While paused nothing moves. On game over only
	 * explosions and effects keep animating. On game complete the background and drops still
	 * advance but enemies freeze while the completion image rises. Any exception is logged and the
	 * rest of that tick is skipped instead of being passed to the caller.
	 */
	public void onUpdate(){
		try{
		long current = System.currentTimeMillis();
		if(!isPaused){
			ExplosionManager.onUpdate(current);	
			effectEngine.onUpdate(current);
			if(!isGameOver){
				player.onUpdate(current);
				if(shipController!=null) shipController.onUpdate(current);
				advanceBackground(current);
				updateDrops(current);
				//if game complete we go directly to drawing the game complete image
				if(isGameComplete){
					advanceCompleteImage(current);
					
				}
				else{ //normal gameplay
					enemyController.onUpdate();
					updateEnemies(current);
					managePlayerLives(current);
					// Auto-fire shoots once more than getAutoFireSpeed milliseconds have passed
					// since the last auto shot, so a lower value fires faster. For example, with
					// 500 ms and a last shot at 10000 the next one fires at 10501 or later.
					if(shipController!=null && shipController.isAutoFire() && lastAutoFire+player.weapon.getAutoFireSpeed() < current) {
						fire();
						lastAutoFire = current;
					}
					// This runs after enemies are updated, so kills from this tick count toward
					// ending the level.
					advanceLevel();
				}
			}
		}
		} catch(Exception e){
			Log.e("GameView", "Exception onUpdate", e);
		}
	}
	
	/**
	 * Returns whatever the first free slot holds, either an inactive Enemy to reuse or null. Null
	 * also comes back when every slot is active, and when the free slot held a boss, because that
	 * slot is cleared first.
	 */
	public Enemy getAvailableEnemy(){
		Enemy e = null;
		for(int i=0; i<enemies.length; i++){
			if(enemies[i]!=null && enemies[i].isActive)continue;
			else{
				//hack to kill boss if scrolls passed 
				if(enemies[i]!=null && enemies[i].enemyType==EnemyTypes.SwooperBoss) enemies[i]=null;
				e = enemies[i];
				break;
			}
		}
		return e;
	}
	
		/**
		 * Stores e in the first slot that is null or inactive, overwriting any inactive enemy
		 * there. If all slots are active, e is not stored.
		 */
		public void deployEnemy(Enemy e){
			for(int i=0; i<enemies.length; i++){
				if(enemies[i]==null || !enemies[i].isActive){
					enemies[i]= e;
					break;
				}
			}
		}
	
	/**
	 * Overload chosen when the argument's static type is SwooperBossEnemy; it uses the same slot
	 * rule.
	 */
	public void deployEnemy(SwooperBossEnemy e){
		for(int i=0; i<enemies.length; i++){
			if(enemies[i]==null || !enemies[i].isActive){
				enemies[i]= e;
				break;
			}
		}
	}
	
	//wait 2 seconds to return player to screen if dead
	long deadPlayerReturnDelay=2000;
	/**
	 * Respawns only after the 2000 ms delay and only when no enemy shot is in flight; for example,
	 * a death at 5000 allows a return after 7000. The ship comes back at its start position with
	 * full health, fresh invincibility and a plain Laser, so weapon upgrades are lost.
	 */
	private void managePlayerLives(long current){
		if(!player.isActive()){
			//respawn the player once the delay has passed and no enemy shots remain
			if(player.playerDeathTime + deadPlayerReturnDelay < current && !activeEnemyShots){
				initPlayerPosRect();
				player.playerHealth =player.playerMaxHealth; //reset the health meter
				player.activate();
				player.invincibleStartTime = current;
				player.setInvincible();
				player.weapon = new Laser(player, SettingsManager.soundEnabled && SettingsManager.laserSoundsEnabled);
				player.playerDeathTime=0;
			}
		}
	}

	/**
	 * Applies a caught drop. DualLaser while already holding a dual laser sets the fire interval
	 * to its minimum, and otherwise replaces the weapon, including a triple laser. AutoFireSpeed
	 * shortens the interval by 100 ms; checkForDrop only issues it while the interval is above its
	 * minimum.
	 */
	private void catchDrop(DropTypes dropType){
		player.onCatchDrop(dropType);
		switch(dropType){
		case DualLaser:
			if(player.weapon.getWeaponType() == PlayerWeaponTypes.DualLaser)
				player.weapon.setAutoFireSpeed( player.weapon.getMinAutoFireSpeed());
			else player.weapon = new DualLaser(player, SettingsManager.laserSoundsEnabled && SettingsManager.soundEnabled);
			break;
		case TripleLaser:
			player.weapon = new TripleLaser(player, SettingsManager.laserSoundsEnabled && SettingsManager.soundEnabled);
			break;
		case Health:
			// Heals half of max health. Only an overflow grants invincibility: at 70 of 100 the
			// sum is 120, which is capped at 100 and makes the ship invincible, while at 40 the
			// result is 90 with no invincibility.
			player.playerHealth += player.playerMaxHealth /2;
			if(player.playerHealth > player.playerMaxHealth){ 
				player.setInvincible(); //make invincible
				player.playerHealth = player.playerMaxHealth;
			}
			break;
		case AutoFireSpeed:
			player.weapon.setAutoFireSpeed( player.weapon.getAutoFireSpeed()-100);
			break;
		}
	}
	
	Random rnd;
	/**
	 * Starts a tracker session bound to ctx. If this fails, the failure is logged and the tracker
	 * may stay null; every later use sits inside try blocks.
	 */
	private void initAnalyticsTracker(){
		try{
		this.analyticsTracker = GoogleAnalyticsTracker.getInstance();
		//Lite
		this.analyticsTracker.startNewSession("UA-00000000-0", ctx);

		}catch(Exception e){
			Log.e("GameView","Exception encountered initializing analytic tracking",e);
		}
	}
		
	/**
	 * Sends nothing unless tracking is enabled. Any exception, including one from a null tracker,
	 * is logged and ignored.
	 */
	private void trackPageView(String pageName){
		try{
		if(SettingsManager.trackingEnabled) this.analyticsTracker.trackPageView(pageName);
		}catch(Exception e){
			Log.e("PreferencesActivity","Excpetion encountered tracking analytic page",e);
		}
	}
	
	/**
	 * A drop falls Drop.fallSpeed pixels whenever its lastUpdate plus Drop.dropUpdateRate is
	 * earlier than now. It is caught when it overlaps the active ship, and it is removed once its
	 * top passes the screen bottom.
	 */
	private void updateDrops(long current){
		for(int i=0; i<drops.length; i++){
			if(drops[i]!=null && drops[i].location!=null){
				if(drops[i].lastUpdate+Drop.dropUpdateRate < current){
					drops[i].location.top= drops[i].location.top+Drop.fallSpeed;
					drops[i].location.bottom= drops[i].location.bottom+Drop.fallSpeed;
					if(player.isActive() && Rect.intersects(drops[i].location, player.playerPosRect)){
						catchDrop(drops[i].dropType);
						drops[i] =null;
					}
					// The null check is needed because a caught drop was already cleared just
					// above.
					if(drops[i]!=null && drops[i].location.top > ContextManager.screenHeight) drops[i] =null;
				}
			}
		}
	}
	
	/**
	 * For each enemy this method applies bleed effects, notes live shots, moves the enemy, and
	 * then resolves three kinds of contact: player fire hitting the enemy, the enemy ramming the
	 * ship, and enemy fire hitting the ship. Death handling comes after the loop, so all damage
	 * from the tick is summed first.
	 */
	private void updateEnemies(long current){
		activeEnemyShots=false;
		for(int i=0; i<enemies.length; i++){			
			if(enemies[i]!=null){
				if(SettingsManager.animationsEnabled) enemies[i].bleed(effectEngine, current);
				// The flag is read before onUpdate and also counts inactive enemies, so shots from
				// a destroyed enemy still block respawn.
				if(enemies[i].hasActiveShots) activeEnemyShots=true;
				enemies[i].onUpdate(current, player);
				if(enemies[i].isActive){
					if(isEnemyHit(enemies[i])){
						// isEnemyHit has already removed the projectile, so each shot damages at
						// most one enemy.
						enemies[i].shoot(player.weapon.shotStrength());
						if(!enemies[i].isActive){//check if dead
							playExplosionSound();
							// The explosion size scales with the enemy; a sizeRatio of 0.1 gives
							// 1.8. Points and a possible drop are awarded only on the tick the
							// enemy dies.
							ExplosionManager.addExplosion(new Point(enemies[i].position.centerX(), enemies[i].position.centerY()),250, enemies[i].sizeRatio * 18f);
							score+= enemies[i].pointValue;
							checkForDrop(enemies[i]);
						}
					}
					if(player.isActive() &&	isPlayerStruck(enemies[i]) ){
						// Ramming costs the player the enemy's remaining health. An enemy with 30
						// health left takes 30 off the bar unless the ship is invincible.
						if(!player.isInvincible()) player.playerHealth -= enemies[i].health;
						playExplosionSound();
						ExplosionManager.addExplosion(new Point(enemies[i].position.centerX(), enemies[i].position.centerY()),125, enemies[i].sizeRatio * 16f);
						// The slot is freed at once, and a rammed enemy gives neither points nor a
						// drop.
						enemies[i] = null;
					}
				}
				// If the slot was just cleared, isPlayerHitByFire receives null and returns false,
				// so the weapon lookup below only runs on a live reference.
				if(player.isActive() && !player.isInvincible())
				if(isPlayerHitByFire(enemies[i])) player.playerHealth -= enemies[i].weapon.getShotStrength();
			}
		}
		// Health is clamped to 0 so the bar draws empty, and playerDeathTime starts the respawn
		// delay that managePlayerLives checks.
		if(player.isActive() && player.playerHealth <=0){
			playExplosionSound();
			// An ad is requested on every player death.
			parent.getAd(); //player death ad
			trackPageView("Death Level " + Integer.toString(level));
			ExplosionManager.addExplosion(new Point(player.playerPosRect.centerX(), player.playerPosRect.centerY()),125, playerRatio * 16f);
			player.playerHealth=0;
			player.playerDeathTime =current;
			player.deactivate();
			lives--;
			//out of lives: save the high score and show the game over menu
			if(lives<0){
				SettingsManager.saveHiScore(ctx, score);
				isGameOver=true;
				trackPageView("GameOver_Level_" + Integer.toString(level));
			}
		}
	}
	
	/**
	 * Exceptions from the sound manager are swallowed so that a missing sound cannot abort the
	 * update.
	 */
	private void playExplosionSound(){
		if(SettingsManager.soundEnabled){
			// Picks one of three explosion sounds from minExplosion upward.
			int soundId = rnd.nextInt(3)+Sounds.minExplosion;
			try{
				SoundManager.playSound(soundId);
			}
			catch(Exception e){
				return; //no sounds
			}
		}
	}

	/**
	 * Fixed slots of maxDrops entries, where null means free. Their positions are written into and
	 * restored from save snapshots.
	 */
	public Drop drops[] = null;
	/**
	 * The controller decides whether the enemy yields a drop at all. The drop type is then
	 * adjusted to the player's state, and the drop may be cancelled by returning early. A placed
	 * drop is a square of screenWidth * dropSizeRatio (60 px on a 480 px screen) centred on the
	 * enemy, put in the first empty slot. When every slot is full it is dropped silently.
	 */
	private void checkForDrop(Enemy e){
		Drop d = enemyController.getDrop(e.enemyType);
		if(d!=null){
			boolean playerNeedsHealth;
			// The float cast matters: integer division would give 0 for any health below max.
			// Health 70 of 100 gives 0.7, which is below 0.75 and counts as needing health.
			float healthPercent =(float)player.playerHealth  / player.playerMaxHealth;
			if(healthPercent < .75) playerNeedsHealth = true;
			else playerNeedsHealth=false;
			// With a dual or triple laser, a DualLaser drop comes only from the two DualCargo
			// types, and it becomes Health, AutoFireSpeed or nothing. A TripleLaser drop is
			// downgraded to DualLaser for a plain laser and is cancelled if the player already
			// holds one. Health and AutoFireSpeed are swapped or cancelled when they would be of
			// no use.
			switch(d.dropType){
			case DualLaser:	
				if(player.weapon.getWeaponType() == PlayerWeaponTypes.DualLaser || player.weapon.getWeaponType() == PlayerWeaponTypes.TripleLaser){
					if(e.enemyType!=EnemyTypes.DualCargo && e.enemyType != EnemyTypes.DualCargo_Left)return;
					else{
						//if player needs health we grant that instead
						if(playerNeedsHealth)d.dropType = DropTypes.Health;
						else if(player.weapon.getAutoFireSpeed() > player.weapon.getMinAutoFireSpeed()) d.dropType = DropTypes.AutoFireSpeed;
						else return;
					}
				}
				break;
			case TripleLaser:
				if(player.weapon.getWeaponType() == PlayerWeaponTypes.Laser) d.dropType = DropTypes.DualLaser;
				else if(player.weapon.getWeaponType() == PlayerWeaponTypes.TripleLaser) return;
				break;
			case Health:
				if(!playerNeedsHealth){
					//either give auto rev or nothing at all
					if(player.weapon.getAutoFireSpeed() > player.weapon.getMinAutoFireSpeed()) d.dropType = DropTypes.AutoFireSpeed;
					else return;
				}
				break;
			case AutoFireSpeed:
				if(player.weapon.getAutoFireSpeed() <= player.weapon.getMinAutoFireSpeed()) return;
			}
			for(int i=0; i<drops.length; i++){
				if(drops[i]==null){
					drops[i]=d;
					// The location is assigned on the object returned by the controller, after it
					// is placed in a slot.
					drops[i].location = RectHelper.fromCenter(ContextManager.screenWidth * dropSizeRatio, ContextManager.screenWidth * dropSizeRatio, new Point(e.position.centerX(), e.position.centerY()));
					return;
				}
			}
		}
	}
	
	/**
	 * Body contact test. Rect.intersects is static and leaves both rects unchanged.
	 */
	private boolean isPlayerStruck(Enemy e){
			return Rect.intersects(e.position, player.playerPosRect);
	}
	
	/**
	 * Returns on the first projectile that overlaps the ship, so at most one shot per enemy lands
	 * per tick. Rect.intersect shrinks the projectile rect to the overlap, which is harmless
	 * because the projectile is discarded right away.
	 */
	private boolean isPlayerHitByFire(Enemy e){
		if(e!=null && e.enemyFire!=null){
			for(int i=0; i<e.enemyFire.length; i++){
				if(e.enemyFire[i] !=null && e.enemyFire[i].intersect(player.playerPosRect)){
					// The spark is placed at the centre of the overlap, since intersect has
					// already clipped the rect to it.
					if(SettingsManager.animationsEnabled) ExplosionManager.addExplosion(RectHelper.center(e.enemyFire[i]),100,.5f,false);
					e.enemyFire[i]=null;
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Stops at the first player projectile that overlaps the enemy. Several shots touching it in
	 * one tick therefore land over successive ticks.
	 */
	private boolean isEnemyHit(Enemy e){
		for(int i=0; i<player.getPlayerFire().length; i++){
			if(player.getPlayerFire()[i] !=null && player.getPlayerFire()[i].intersect(e.position)){
				if(SettingsManager.animationsEnabled) ExplosionManager.addExplosion(RectHelper.center(player.getPlayerFire()[i]),100,.5f, false);
				player.getPlayerFire()[i]=null;
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Enemies whose shots are still flying count as active, so a level cannot end while enemy fire
	 * is on screen.
	 */
	private boolean areAnyEnemiesActive(){
		boolean res = false;
		for(Enemy e : enemies){
			if(e!=null && (e.isActive || e.hasActiveShots)) {
				res = true;
				break;
			}
		}
		return res;
	}
	
	Bitmap playerImage;
	
	Bitmap playerShot;

	//reuse the same rect for scrolling so the background does not drift
	private void initBackgroundRect(){
		// Places the window at the bottom of the bitmap with the screen's proportions. A 480 px
		// wide bitmap with a ratio of 1.667 gives a window 800 px tall.
		backgroundSrcRect = new Rect();
		backgroundSrcRect.bottom = background.getHeight();
		backgroundSrcRect.left = 1;
		backgroundSrcRect.right =  background.getWidth();
		backgroundSrcRect.top = backgroundSrcRect.bottom -  Math.round(background.getWidth() * heightRatio);
	}
	
	/**
	 * Each step moves the window up by backgroundSpeed. When its top passes 0, a second window
	 * starts at the bitmap's bottom edge and rises at the same speed. When the first window's
	 * bottom reaches 0, both are reset. The same step also drives the level transition counter.
	 */
	private void advanceBackground(long currentTime) {
		if(lastBackgroundUpdate + backgroundDelay < currentTime && backgroundSrcRect !=null){
			//reduce rect
			backgroundSrcRect.top= backgroundSrcRect.top - backgroundSpeed;
			backgroundSrcRect.bottom= backgroundSrcRect.bottom - backgroundSpeed;
			if(backgroundSrcRect.bottom <= 0){
				initBackgroundRect();
				backgroundSrcRect2 = null;
			}
			else if(backgroundSrcRect.top< 0){
				if(backgroundSrcRect2 == null){
					backgroundSrcRect2 = new Rect();
					backgroundSrcRect2.bottom = (background.getHeight() + Math.round(background.getWidth() * heightRatio))-1;
					backgroundSrcRect2.left = 1;
					backgroundSrcRect2.right = background.getWidth();
					backgroundSrcRect2.top = backgroundSrcRect2.bottom -  Math.round(background.getWidth() * heightRatio);
				}
				else{
					backgroundSrcRect2.top= backgroundSrcRect2.top - backgroundSpeed;
					backgroundSrcRect2.bottom= backgroundSrcRect2.bottom - backgroundSpeed;
				}
			}
			// alphaLevel grows by 5 per step, so it reaches 256 on the 52nd step (260). That count
			// is either a fade or a plain delay before the next level's enemy data loads.
			if(levelsTransitioning)
			{
				alphaLevel+=alphaSpeed;
				// level has already been incremented, so this branch runs when entering levels 6,
				// 11, 16 and so on, which are the levels that get a new background.
				if((level - 1)%5==0){
					if(alphaLevel>=256){
						alphaLevel=0;
						background = backgroundImages[backgroundIndex];
						XmlResourceParser xpp = ResourceHelper.getXml(ctx, "enemy_data_level_" + Integer.toString(level) + "_normal");
						enemyController.setLevel(level, xpp);
						levelsTransitioning=false;
						System.gc(); //timed garbage collection

					}
					// This runs after any reset, so the overlay passes alpha 5 through 255 and
					// then drops to 0 on the same step that background is swapped for the faded-in
					// image.
					backgroundAlphaPaint.setAlpha(alphaLevel); //when alpha reaches 256 the fade is complete
					lastBackgroundUpdate = currentTime;				
				}else{//expediate level advance if not a new background set
					// On other levels no image changes. The counter only delays loading the next
					// level's enemy data.
					if(alphaLevel>=256){
						alphaLevel=0;
						XmlResourceParser xpp = ResourceHelper.getXml(ctx, "enemy_data_level_" + Integer.toString(level) + "_normal");
						enemyController.setLevel(level, xpp);
						levelsTransitioning=false;

					}					
				}
			}
		}
	}

	/**
	 * The image starts one screen below the view and rises backgroundSpeed pixels per tick; on an
	 * 800 px screen at speed 1 that takes 800 ticks. The first tick its top is at 0 or above the
	 * screen records gameCompleteTime, and after that onDown quits.
	 */
	private void advanceCompleteImage(long currentTime){
		if(gameCompleteDestRect.top >0){
			gameCompleteDestRect.top =gameCompleteDestRect.top -backgroundSpeed;
			gameCompleteDestRect.bottom =gameCompleteDestRect.bottom - backgroundSpeed;
		}
		else if(gameCompleteTime==0){
			gameCompleteTime = currentTime;

		}
	}

	/**
	 * Layers are painted back to front: background, ship, shots, text, enemies, drops, effects,
	 * controls, health bar, spare ships, then the menus. An exception aborts the frame before the
	 * ad is drawn.
	 */
	@Override
	public void onDraw(Canvas c) {
		if(c!=null){
			try{
			// Rect setup waits until the first frame, when ContextManager already holds the
			// surface size.
			if(!rectsInitialized) initRects();
			c.drawColor(Color.BLACK);
			drawBackground(c);
			drawPlayer(c);
			drawFire(c);
			drawText(c);
			drawEnemies(c);
			drawDrops(c);
			ExplosionManager.onDraw(c);
			effectEngine.onDraw(c);
			if(shipController!=null) shipController.onDraw(c);
			drawPlayerHealthBar(c);
			drawExtraShips(c);
			drawPauseMenu(c);
			drawGameOverMenu(c);
			} catch(Exception e){
				Log.e("GameView", "Exception onDraw", e);
				return;
			}
			try{
				// The hosted ad view is painted straight onto the game canvas, and its failures
				// are ignored.
				if(this.hostedAdView!=null) this.hostedAdView.draw(c);
			}catch(Exception e){}
		}
	}
	
	/**
	 * The first baseline is one row down (24 px on a 480 px wide screen) and is pushed down
	 * further by the ad height while an ad shows. The level line sits one row below the first
	 * baseline, and the high score is placed at three columns.
	 */
	private void drawText(Canvas c) {
		int startPos =textRowSize;
		if(adVisible) startPos+= textRowSize_adVisible;
		c.drawText(scoreLabel + ":", 2, startPos, textPaint);
		c.drawText(scoreFormat.format(score), textColumnSize, startPos, textPaint);
		c.drawText(levelLabel + ": " + Integer.toString(level), 2, textRowSize+startPos, textPaint);
		c.drawText(hiScoreLabel, textColumnSize*3, startPos, textPaint);
		c.drawText(scoreFormat.format(SettingsManager.hiScore), textColumnSize*3, textRowSize+startPos, textPaint);
	}

	//Draws enemies and their shots to canvas
	private void drawEnemies(Canvas c) {
		for(int i=0; i<enemies.length; i++)
		{			
			if(enemies[i]!=null){
				if(enemies[i].isActive){
					// The per-type bitmap and source rect come from the controller and are scaled
					// into the enemy's position rect.
					c.drawBitmap(enemyController.getBitmap(enemies[i].enemyType), enemyController.getSrcRect(enemies[i].enemyType), enemies[i].position, null);
					drawEnemyHealthBar(c, enemies[i]);
				}
				// Shots are drawn even for inactive enemies, so fire from a destroyed enemy stays
				// visible until it expires.
				if(enemies[i].enemyFire!=null)
				{
					for(int j=0;j<enemies[i].enemyFire.length; j++){
						if(enemies[i].enemyFire[j]!=null)
						c.drawBitmap(EnemyController.getEnemyShotImage(enemies[i].enemyType), EnemyController.getEnemyShotSrcRect(enemies[i].enemyType), enemies[i].enemyFire[j], null);
					}
				}
			}	
		}
	}

	//Draws game over menu to canvas
	private void drawGameOverMenu(Canvas c) {
		if(isGameOver){
			// menuPaint is shared, so the size is set again before each text group. Both menus use
			// the same title point.
			menuPaint.setTextSize(menuTitleSize);
			c.drawText(gameOverMenuTitleText,menuTitlePoint.x, menuTitlePoint.y, menuPaint);
			menuPaint.setTextSize(menuOptionSize);		
			c.drawText(gameOverContinueText, gameOverContinuePoint.x, gameOverContinuePoint.y, menuPaint);
			c.drawText(gameOverRestartText,gameOverRestartPoint.x, gameOverRestartPoint.y, menuPaint);
			c.drawText(gameOverQuitText, gameOverQuitPoint.x, gameOverQuitPoint.y, menuPaint);
		}
	}
	
	//Draws pause menu to canvas
	private void drawPauseMenu(Canvas c) {
		if(isPaused){
			menuPaint.setTextSize(menuTitleSize);
			c.drawText(pauseMenuTitleText,menuTitlePoint.x, menuTitlePoint.y, menuPaint);
			menuPaint.setTextSize(menuOptionSize);		
			c.drawText(pauseMenuResumeText, pauseMenuResumePoint.x, pauseMenuResumePoint.y, menuPaint);
			c.drawText(pauseMenuSaveText,pauseMenuSavePoint.x, pauseMenuSavePoint.y, menuPaint);
			c.drawText(pauseMenuQuitText, pauseMenuQuitPoint.x, pauseMenuQuitPoint.y, menuPaint);
			// The button is drawn only when enabled, and the same destination rect serves as its
			// tap target in handlePauseMenuClick.
			if(isHeyZapEnabled)c.drawBitmap(ImageManager.getImage(ImageKeys.HEY_ZAP_CHECK_IN_BUTTON).bitmap, ImageManager.getImage(ImageKeys.HEY_ZAP_CHECK_IN_BUTTON).srcRect, heyZapDestRect, null);
		}
	}

	private void drawPlayer(Canvas c) {
		player.onDraw(c);
	}

	private void drawDrops(Canvas c) {
		for(Drop d : drops){
			if(d!=null && d.location !=null){
				c.drawBitmap(EnemyController.getDropImage(d.dropType), EnemyController.getSrcRect(d.dropType), d.location, null);
			}
		}
	}

	/**
	 * Every live player projectile uses the one shot bitmap, scaled into its rect.
	 */
	private void drawFire(Canvas c) {
		for(int i=0; i<player.getPlayerFire().length;i++){
			if(player.getPlayerFire()[i] !=null){
				c.drawBitmap(playerShot, player.playerShotSrcRect,  player.getPlayerFire()[i], null);
			}
		}		
	}

	/**
	 * Keeps top, bottom and left and cuts the width to the given fraction: a width of 100 at 0.42
	 * gives right = left + 42.
	 */
	private Rect statusRect(Rect source, float percent){
		Rect res = new Rect();
		res.top = source.top;
		res.bottom = source.bottom;
		res.left = source.left;
		res.right = source.left  + Math.round((source.width() * percent));
		return res;
	}
	
	//relative offset
	private Rect reduceRect(Rect source, int reduction){
		Rect res = new Rect();
		res.top = source.top +reduction;
		res.bottom = source.bottom-reduction;
		res.left = source.left +reduction;
		res.right = source.right -reduction;
		return res;
	}
	
	Rect enemyHealthRect= null;
	/**
	 * One Rect is reused for every enemy and rebuilt from that enemy's position.
	 */
	private void drawEnemyHealthBar(Canvas c, Enemy e){
		if(enemyHealthRect==null) enemyHealthRect = new Rect();
		enemyHealthRect.left= e.position.left;
		enemyHealthRect.top = e.position.top +3;
		enemyHealthRect.bottom = e.position.top;
		enemyHealthRect.right= e.position.right;
		c.drawRect(reduceRect(enemyHealthRect,1),blackPaint);
		float percent =(float)e.health / e.maxHealth;		
		Rect healthRect = statusRect(reduceRect(enemyHealthRect, 2),percent);
		// The colour thresholds match the player's bar: below 30% red, below 75% yellow, otherwise
		// green. For example, 5 of 20 health is 0.25, which is red.
		if(percent < .3){
			c.drawRect(healthRect,redPaint);
		}
		else if (percent < .75){
			c.drawRect(healthRect,yellowPaint);
		}
		else c.drawRect(healthRect,greenPaint);

	}

	Rect extraShipDest=null;
	int extraPlayerBuffer =1;
	/**
	 * Draws one icon per remaining life, starting at extraPlayerRect and stepping left. With 0
	 * lives nothing is drawn.
	 */
	private void drawExtraShips(Canvas c) {		
		if(extraShipDest==null)extraShipDest= new Rect();
		extraShipDest.set(extraPlayerRect);
		for(int i=1;i<=lives;i++){
			c.drawBitmap(player.getBaseImage(), player.getBasePlayerSrcRect(), extraShipDest, null);
			// Each step moves left by the icon width plus the buffer. For a rect at left 440,
			// width 30 and buffer 3, the next icon spans 407 to 437.
			extraShipDest.right =extraShipDest.left - extraPlayerBuffer;
			extraShipDest.left =extraShipDest.right - extraPlayerRect.width();
		}
	}

	/**
	 * Draws a white border, a black inset of 1 px, and a coloured fill inset 2 px whose width
	 * tracks health. The fill rect is kept in playerDrawableHealthRect.
	 */
	private void drawPlayerHealthBar(Canvas c) {

		c.drawRect(playerHealthRect,whitePaint);
		c.drawRect(reduceRect(playerHealthRect,1),blackPaint);
		float percent =(float)player.playerHealth / player.playerMaxHealth;
		playerDrawableHealthRect= statusRect(reduceRect(playerHealthRect, 2),percent);
		if(percent < .3){
			c.drawRect(playerDrawableHealthRect,redPaint);
		}
		else if (percent < .75){
			c.drawRect(playerDrawableHealthRect,yellowPaint);
		}
		else c.drawRect(playerDrawableHealthRect,greenPaint);
	}	

	private Rect screenRect=null;
	private void drawBackground(Canvas c){
		// Built once from the first canvas size, starting at (1,1) like the source rects.
		if(screenRect ==null)screenRect =  new Rect(1,1,c.getWidth(),c.getHeight());
		if(backgroundSrcRect2!=null){
			c.drawBitmap(background, backgroundSrcRect2, screenRect, null);
			if(backgroundNext!=null)c.drawBitmap(backgroundNext, backgroundSrcRect2,screenRect ,backgroundAlphaPaint);			
		}
		c.drawBitmap(background, backgroundSrcRect,screenRect ,null);
		if(backgroundNext!=null)c.drawBitmap(backgroundNext, backgroundSrcRect,screenRect ,backgroundAlphaPaint);
		if(this.isGameComplete)	c.drawBitmap(gameCompleteImage, gameCompleteSrcRect, gameCompleteDestRect, null);
	}
	
	/**
	 * Order matters here. The player rect must exist before the ship controller receives the
	 * player, and the background rect needs both the bitmap loaded in the constructor and
	 * heightRatio from surfaceChanged. Menu text is 10% and 5.5% of width, which is 48 and 26.4 px
	 * on a 480 px screen.
	 */
	private void initRects(){
		initBackgroundRect();
		initPlayerPosRect();
		initPlayerHealthRect();
		initControlPanelRects();
		initTextRects();
		initExtraPlayerRect();
		initPauseMenu();
		initGameOverMenu();
		initializePaints();
		initShipController();
		menuTitleSize = ContextManager.screenWidth * .1f;
		menuOptionSize=ContextManager.screenWidth * .055f;
		rectsInitialized=true;
	}
	
	/**
	 * Option bands are 40% of width and 7.5% of height, starting at 40%, 50% and 60% of the screen
	 * height. The rects are used both for centring text and as tap targets.
	 */
	private void initPauseMenu() {
		menuTitlePoint =RectHelper.center( ContextManager.createProportionalRect(.50f,.250f,.51f,.26f));
		pauseMenuResumeRect =  ContextManager.createProportionalRect(.30f, .40f,.70f, .475f);
		pauseMenuResumePoint = RectHelper.center(pauseMenuResumeRect);
		pauseMenuSaveRect =  ContextManager.createProportionalRect(.30f, .50f,.70f, .575f);
		pauseMenuSavePoint = RectHelper.center(pauseMenuSaveRect);
		pauseMenuQuitRect =  ContextManager.createProportionalRect(.30f, .60f,.70f, .675f);
		pauseMenuQuitPoint = RectHelper.center(pauseMenuQuitRect);
		//HeyZap
		heyZapDestRect = ContextManager.createProportionalRect(.310f, .691f, .692f, .786f);
		pauseMenuResumeText = ctx.getString(R.string.pauseMenuResumeText);
		pauseMenuSaveText = ctx.getString(R.string.pauseMenuSaveText);
		pauseMenuQuitText = ctx.getString(R.string.pauseMenuQuitText);
		pauseMenuTitleText= ctx.getString(R.string.pauseMenuTitleText);
	}
	
	/**
	 * Uses the same band proportions as the pause menu, so options appear and respond in the same
	 * places.
	 */
	private void initGameOverMenu() {
		gameOverContinueRect =  ContextManager.createProportionalRect(.30f, .40f,.70f, .475f);
		gameOverContinuePoint = RectHelper.center(gameOverContinueRect);
		gameOverRestartRect =  ContextManager.createProportionalRect(.30f, .50f,.70f, .575f);
		gameOverRestartPoint = RectHelper.center(gameOverRestartRect);
		gameOverQuitRect =  ContextManager.createProportionalRect(.30f, .60f,.70f, .675f);
		gameOverQuitPoint = RectHelper.center(gameOverQuitRect);
		gameOverMenuTitleText= ctx.getString(R.string.gameOverMenuTitleText);
		gameOverContinueText = ctx.getString(R.string.gameOverMenuContinueText);
		gameOverRestartText = ctx.getString(R.string.gameOverMenuRestartText);
		gameOverQuitText = ctx.getString(R.string.gameOverMenuQuitText);

	}

	/**
	 * The column width comes from screen height and the row height from width. A 480x800 screen
	 * gives a 100 px column and a 24 px row.
	 */
	private void initTextRects() {
		textColumnSize = ContextManager.screenHeight /8;
		textRowSize = ContextManager.screenWidth/20;
		textRowSize_adInvisible=textRowSize;
		textRowSize_adVisible = Integer.parseInt(ContextManager.ctx.getString(R.string.ad_height));
	}

	/**
	 * In tilt mode the bar is sized from a virtual pad of width/2.5. On a 480 px wide screen that
	 * gives a pad of 192, a quarter of 48 and padding of 8, so the bar runs from x 8 to 200 and is
	 * 16 px tall, sitting 8 px above the bottom.
	 */
	private void initPlayerHealthRect() {
		int dPadWidth = (int)Math.round(ContextManager.screenWidth/2.5);
		int quarter = dPadWidth/4;
		int padding = quarter/6;
		if(SettingsManager.controllerType == ShipControllerTypes.ON_SCREEN_CONTROLS){
			this.playerHealthRect = ContextManager.createProportionalRect(.304f, .929f,.694f, .948f);
		}else{
		this.playerHealthRect = new Rect();
		//a little guesstimation here, seems each quarter portion is a *3 line break
		this.playerHealthRect.bottom = ContextManager.screenHeight -  padding;
		this.playerHealthRect.top = (playerHealthRect.bottom) - (quarter /3);
		this.playerHealthRect.left = padding;
		this.playerHealthRect.right= playerHealthRect.left + dPadWidth;
		}
	}
	
	private int pad;
	/**
	 * On a 480x800 screen pad becomes 800 - 24 = 776.
	 */
	private void initControlPanelRects() {
		int dPadWidth = (int)Math.round(ContextManager.screenWidth/2.5);
		int quarter = dPadWidth/4;
		pad = quarter/2;
		pad = ContextManager.screenHeight - pad;
	}
	
	/**
	 * The ship is a square of width/8. Its left edge at 3.5 sizes puts its centre at 4 sizes,
	 * which is half the width: 210 + 30 = 240 on a 480 px screen.
	 */
	private void initPlayerPosRect() {		
		int playerSize =Math.round(ContextManager.screenWidth * playerRatio);
		player.playerPosRect = new Rect();
		player.playerPosRect.left= (int)Math.round(playerSize*3.5);
		player.playerPosRect.right= player.playerPosRect.left + playerSize;
		if(SettingsManager.controllerType == ShipControllerTypes.ON_SCREEN_CONTROLS){
			// With on-screen controls the ship sits at 80% height (640 on an 800 px screen) to
			// clear the control panel. Otherwise its bottom is one ship height above the screen
			// bottom.
			player.playerPosRect.bottom = Math.round(ContextManager.screenHeight * .80f);
		}
		else player.playerPosRect.bottom = ContextManager.screenHeight-  (playerSize);
		player.playerPosRect.top= player.playerPosRect.bottom- playerSize;
		// The speed option is in pixels on a 480 px wide screen, scaled to the real width.
		player.playerSpeed = Math.round(ContextManager.screenWidth / 480f * SettingsManager.playerSpeed);
	}

	/**
	 * buffer is a tenth of the virtual pad quarter, 4 px on a 480 px screen. In tilt mode the icon
	 * is half a ship (30 px) square, in the bottom-right corner and inset by the buffer.
	 */
	private void initExtraPlayerRect() {
		int dPadWidth = (int)Math.round(ContextManager.screenWidth/2.5);
		int quarter = dPadWidth/4;
		extraPlayerBuffer = quarter/10;
		int playerSize =Math.round(ContextManager.screenWidth * playerRatio);
		if(SettingsManager.controllerType == ShipControllerTypes.ON_SCREEN_CONTROLS){
			playerSize = Math.round(ContextManager.screenWidth * playerRatio * .7f);
			this.extraPlayerRect = ContextManager.createProportionalRect(.654f, .964f,.694f, .986f);
		}
		else{
			this.extraPlayerRect = new Rect();
			this.extraPlayerRect.right= ContextManager.screenWidth-extraPlayerBuffer;
			this.extraPlayerRect.left = extraPlayerRect.right - playerSize/2;
			this.extraPlayerRect.bottom= ContextManager.screenHeight - extraPlayerBuffer;
			this.extraPlayerRect.top = extraPlayerRect.bottom - playerSize/2;
		}
	}
	
	/**
	 * Localized strings are read once in the constructor.
	 */
	private void initLabels(){
		scoreLabel = ctx.getString(R.string.score_label);
		levelLabel = ctx.getString(R.string.level_label);
		hiScoreLabel=ctx.getString(R.string.high_score_label);
		confirmQuitTitle=ctx.getString(R.string.confirm_quit_title);
		confirmRestartTitle = ctx.getString(R.string.confirm_restart_title);
		quitMessage=ctx.getString(R.string.quit_message);
		quitWithoutSaveMessage = ctx.getString(R.string.quit_without_save_message);
		confirmRestartMessage = ctx.getString(R.string.confirm_restart_message);
		positiveButton=ctx.getString(R.string.positive_button);
		negativeButton=ctx.getString(R.string.negative_button);
		confirmGameSaveMessage=ctx.getString(R.string.confirm_save_game_message);
	}
	
	/**
	 * Runs from initRects, so shipController stays null until the first frame. onUpdate checks for
	 * null, and the touch handlers call it inside try blocks.
	 */
	private void initShipController(){
		if(SettingsManager.controllerType == ShipControllerTypes.ON_SCREEN_CONTROLS){
			Rect dPad= ContextManager.createProportionalRect(.013f, .854f, .268f, .998f);
			Rect fireButton = ContextManager.createProportionalRect(.730f, .854f, .996f, .998f);
			Rect controlPanel = ContextManager.createProportionalRect(0f, .848f, 1f, 1f);
			// Left-handed mode swaps the first two rects, so the pad and the fire button trade
			// sides.
			if(SettingsManager.leftHanded){
				shipController = new HUDControl(fireButton,dPad, controlPanel);
			}
			else{
				shipController = new HUDControl(dPad,fireButton, controlPanel);
			}
		}
		else shipController = new TiltController();
		ControllerSettings settings = new ControllerSettings();
		settings.acceleration_threshold=SettingsManager.acceleration_threshold;
		settings.controlsInverted = SettingsManager.controlsInverted;
		settings.sensitivity_buffer = SettingsManager.sensitivity_buffer;
		shipController.setControllerSettings(settings);
		shipController.setPlayer(player);
	}

	/**
	 * All paints are created together on the first frame. The text size is set last from screen
	 * width.
	 */
	private void initializePaints() {
		greenPaint = new Paint();
		greenPaint.setColor(Color.GREEN);
		redPaint = new Paint();		
		redPaint.setColor(Color.RED);
		yellowPaint = new Paint();
		yellowPaint.setColor(Color.YELLOW);
		blackPaint = new Paint();
		blackPaint.setColor(Color.BLACK);
		whitePaint = new Paint();
		whitePaint.setColor(Color.WHITE);
		textPaint = new Paint();
		textPaint.setColor(Color.WHITE);
		menuPaint = new Paint();
		menuPaint.setColor(SettingsManager.MENU_COLOR);
		Typeface font = Typeface.createFromAsset(ContextManager.ctx.getAssets(), "fonts/impact.ttf");
		menuPaint.setTypeface(font);
		menuPaint.setTextAlign(Paint.Align.CENTER);
		// The shadow is computed from menuPaint's text size at this point, before the menu draw
		// methods change it.
		menuPaint.setShadowLayer(menuPaint.getTextSize()/20f, menuPaint.getTextSize()/8f, menuPaint.getTextSize()/8f, Color.BLACK);
		backgroundAlphaPaint = new Paint();
		// The overlay starts fully transparent, so backgroundNext stays hidden until a fade raises
		// the alpha.
		backgroundAlphaPaint.setAlpha(0);
		{
			textPaint.setTextSize(textSizeRatio * ContextManager.screenWidth);
		}
	}
	
	private long lastAutoFire=0;
	
	/**
	 * During play the touch first goes to the ship controller, then every event is fed to the
	 * gesture detector, whose result is returned. An exception yields false.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean res=false;
		try{
		if(!this.isPaused && !this.isGameOver)shipController.onTouchEvent(event);
			res = gestures.onTouchEvent(event);
		} catch(Exception e){
		}
		return res;
	}
	
	/**
	 * Long presses are forwarded to the controller, and any exception is swallowed.
	 */
	@Override
    public void onLongPress(MotionEvent event) {
		try{
		shipController.onLongPress(event);
		} catch(Exception e){
		}
    }

	/**
	 * Routes a tap by state, in priority order: game-over menu, pause menu, completion screen
	 * (only once the image is fully shown), then the ship controller. It always returns true.
	 */
	@Override
	public boolean onDown(MotionEvent event) {
		try{
		if(isGameOver){
			handleGameOverMenuClick(event);
		}
		else if(isPaused){
			handlePauseMenuClick(event);
		}
		else if(isGameComplete){
			if(gameCompleteTime>0){ quitGame();}
		}
		else{
			shipController.onDown(event);
		}
		}
		catch(Exception e){
			Log.e("GameView", "Exception onDown", e);
		}
		return true;
	}

	/**
	 * Compares raw screen coordinates with the menu rects. Only the first matching band is acted
	 * on, and a tap outside all three bands leaves menuAction at -1 and does nothing.
	 */
	private void handleGameOverMenuClick(MotionEvent event) {
		int eventX = Math.round(event.getRawX());
		int eventY = Math.round(event.getRawY());		
		int menuAction=-1;
		if(gameOverContinueRect.contains(eventX, eventY)){
			menuAction=MenuButtons.Continue;
		}
		else if(gameOverRestartRect.contains(eventX, eventY)){
			menuAction=MenuButtons.Restart;
		}
		else if(gameOverQuitRect.contains(eventX, eventY)){
			menuAction=MenuButtons.QuitGame;
		}
		
		switch(menuAction){
		case MenuButtons.QuitGame: //quit game
			if(SettingsManager.confirmClicks){
				confirmQuitGame(false);
			}
			else quitGame();
			break;
		// Continue keeps the current level but resets lives and score. The dead ship returns
		// through managePlayerLives once its delay passes, and the fire timers restart so enemies
		// do not fire at once.
		case MenuButtons.Continue://continue game  
			resetEnemyFireTimes();
			lives = SettingsManager.numStartLives;
			score = 0;
			isGameOver=false;
			break;
		case MenuButtons.Restart: //restart game
			if(SettingsManager.confirmClicks){
				confirmRestartGame();
			}
			else restartGame();
			break;
		
		}
	}
	
	//resets lives and score and reloads the first level
	private void restartGame(){
			// Empty enemy and drop arrays replace the old ones, which discards anything on screen.
			// The player object is left as it is.
			lives = SettingsManager.numStartLives;
			score = 0;
			level=1;
			XmlResourceParser xpp = ResourceHelper.getXml(ctx, "enemy_data_level_" + Integer.toString(level) + "_normal");
			enemyController.setLevel(level, xpp);	
			enemies = new Enemy[maxEnemies];
			drops = new Drop[maxDrops];
			isGameOver=false;
	}

	//stop the game thread and return to the main menu
	public void quitGame(){
		// Waits for the game thread to finish before returning to the menu.
		terminateThread();
		parent.returnToMenu();
	}
	
	/**
	 * Reuses the parent's single dialog builder, so each call overwrites the title, message and
	 * buttons. Passing true selects the warning that progress is unsaved. The negative button only
	 * closes the dialog.
	 */
	public void confirmQuitGame(boolean appendWithoutSaving){
		parent.alertDialogBuilder.setTitle(confirmQuitTitle);
		if(appendWithoutSaving) parent.alertDialogBuilder.setMessage(quitWithoutSaveMessage);
		else  parent.alertDialogBuilder.setMessage(quitMessage);
		parent.alertDialogBuilder.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {
            	quitGame();
            	}
		});
		parent.alertDialogBuilder.setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {}
		});
		AlertDialog dlg = parent.alertDialogBuilder.create();
		dlg.show();
	}
	
	/**
	 * Built the same way as the quit confirmation; only the positive button restarts.
	 */
	private void confirmRestartGame(){
		parent.alertDialogBuilder.setTitle(confirmRestartTitle);
		parent.alertDialogBuilder.setMessage(confirmRestartMessage);
		parent.alertDialogBuilder.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {
            	restartGame();
            	}
		});
		parent.alertDialogBuilder.setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {}
		});
		AlertDialog dlg = parent.alertDialogBuilder.create();
		dlg.show();
	}
	
	private boolean isHeyZapEnabled=true;
	/**
	 * The check-in button is tested separately from the three bands. Resume restarts the enemy
	 * fire timers before unpausing. With confirmations on, Quit skips the dialog only when the
	 * game was saved since the last pause.
	 */
	private void handlePauseMenuClick(MotionEvent event) {

		int eventX = Math.round(event.getRawX());
		int eventY = Math.round(event.getRawY());		
		int menuAction=-1;

		if(pauseMenuResumeRect.contains(eventX,eventY)){
			menuAction=MenuButtons.ResumeGame;
		}
		else if(pauseMenuSaveRect.contains(eventX,eventY)){
			menuAction=MenuButtons.SaveGame;
		}
		else if(pauseMenuQuitRect.contains(eventX,eventY)){
			menuAction=MenuButtons.QuitGame;
		}
		
		if(heyZapDestRect.contains(eventX, eventY) && this.isHeyZapEnabled){
			checkInWithHeyZap();	
		}

		switch(menuAction){
		case MenuButtons.ResumeGame: // resume game
			resetEnemyFireTimes();
			isPaused=false;
			break;
		case MenuButtons.SaveGame: //save game
			saveGame();
			break;
		case MenuButtons.QuitGame: //quit game
			if(SettingsManager.confirmClicks){
				if(isSaved) quitGame();
				else confirmQuitGame(true);
			}
			else quitGame();
			break;
		}
	}
	
	/**
	 * Posts a check-in message that includes the level and the formatted score.
	 */
	private void checkInWithHeyZap(){
		HeyzapLib.checkin(parent, "Blasting aliens on level " + Integer.toString(level) + " with a score of " + scoreFormat.format(this.score) + " !!");
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return true;
	}
	
	public boolean onSingleTapUp(){
		return true;
	}

	//fire depending on current weapon(s)
	private void fire(){
		// Each shot costs one point, and the score never goes below 0.
		if(player.isActive()){
			player.weapon.fire();
			if(score >0)score--;
		}
	}
	
	/**
	 * Cleared by terminateThread and set again by createThread.
	 */
	private boolean isActive = true;
	@Override
	public boolean isActive(){ return this.isActive; }
	
	private GestureDetector gestures;
	
	private GalacticInvadersActivity parent;

	/**
	 * ContextManager.ctx is set first because helpers read it, and settings are refreshed before
	 * lives and level are read from them. The player must exist before initImages loads its
	 * bitmaps. Enemy definitions load first, then the start level's data. The surface callback is
	 * registered last, after the fields the thread relies on are in place. Any exception is logged
	 * and leaves the remaining fields unset.
	 */
	public GameView(Context context, GalacticInvadersActivity parentActivity) {
		super(context);
		try{
			this.ctx= context;
			ContextManager.ctx = this.ctx;
			this.isHeyZapEnabled = SettingsManager.isHeyZapEnabled(ctx);
			SettingsManager.refreshSettings();
			this.lives = SettingsManager.numStartLives;
			this.level = SettingsManager.startLevel;									 
			parent = parentActivity;

			gestures = new GestureDetector(this.ctx, new GestureListener(this));
			gestures.setIsLongpressEnabled(true);
			sensorManager = (SensorManager)ctx.getSystemService(Context.SENSOR_SERVICE);
			initAnalyticsTracker();
			trackPageView("Lite_StartGame");
			player = new Player(SettingsManager.soundEnabled && SettingsManager.laserSoundsEnabled,SettingsManager.animationsEnabled);
			player.playerSpeed = SettingsManager.playerSpeed;
			initImages();

			XmlResourceParser xpp = this.ctx.getResources().getXml(R.xml.enemy_definitions);
			enemyController = new EnemyController(this,this.ctx, xpp, SettingsManager.soundEnabled && SettingsManager.laserSoundsEnabled, SettingsManager.enemyDifficulty);
			xpp = ResourceHelper.getXml(ctx, "enemy_data_level_" + Integer.toString(level) + "_normal");
			enemyController.setLevel(level, xpp);	
			enemies = new Enemy[maxEnemies];
			drops = new Drop[maxDrops];
			ExplosionManager.Init(SettingsManager.soundEnabled);
			effectEngine = new AnimationEffectEngine();
			rnd = new Random(System.currentTimeMillis()); //seed with system time
			this.initLabels();
			getHolder().addCallback(this);
		}
	 	catch(Exception e){
			Log.e("GameView","Constructor",e);
		}
	}
	
	/**
	 * Set when a level ends and cleared in advanceBackground once the next level's data has
	 * loaded. It keeps advanceLevel from firing again in between.
	 */
	private boolean levelsTransitioning=false;
	/**
	 * A level ends when the controller has nothing left to spawn and no enemy or enemy shot
	 * remains. At maxLevel the game completes. Otherwise progress is saved, the level increments,
	 * and every fifth boundary queues the next background, wrapping 3 to 0.
	 */
	private void advanceLevel() {
		if(!enemyController.moreEnemiesExist() && !areAnyEnemiesActive() && !levelsTransitioning ){
			parent.getAd(); //level complete ad
			if(level==SettingsManager.maxLevel){ //Game Complete!!
				setGameComplete();
				trackPageView("GameComplete" + Integer.toString(level));
			}
			else{
				SettingsManager.saveLevelComplete(this.getContext(), level);
				trackPageView("Complete_Level_" + Integer.toString(level));				
				level++;
				levelsTransitioning=true;
				if((level-1)%5 ==0) {
					backgroundIndex++;
					if(backgroundIndex == numBackgroundImages) backgroundIndex=0;
					backgroundNext = backgroundImages[backgroundIndex];
				}
			}
		}
	}

	/**
	 * The image is decoded only at completion. Its destination starts one screen below the view
	 * and is one screen tall, so advanceCompleteImage scrolls it up into place.
	 */
	private void setGameComplete() {
		isGameComplete=true;
		//save the high score
		SettingsManager.saveHiScore(ctx, this.score);
		gameCompleteImage = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.complete_1);
		gameCompleteSrcRect = RectHelper.getSrcRectFromBitmap(gameCompleteImage);
		gameCompleteDestRect = new Rect(1, ContextManager.screenHeight, ContextManager.screenWidth, ContextManager.screenHeight*2);
	}

	/**
	 * Loads nebula0 to nebula3 by resource name and starts on the image at backgroundIndex.
	 */
	private void initializeBackgroundImages(){
		backgroundImages =new Bitmap[numBackgroundImages];
		for(int i=0; i<numBackgroundImages;i++){
			backgroundImages[i] = ResourceHelper.loadBitmap(ctx, "nebula"+Integer.toString(i));
		}
		background = backgroundImages[backgroundIndex];	
	}

	private void initImages(){
		initializeBackgroundImages();
		this.player.loadImages(ctx);
		playerShot =  BitmapFactory.decodeResource(getResources(), R.drawable.laser_green);
        player.playerShotSrcRect = new Rect(1,1,playerShot.getWidth(),playerShot.getHeight());
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {}

	/**
	 * Accelerometer readings go to the controller unless the game is paused, and errors are
	 * logged.
	 */
	@Override
	public void onSensorChanged(SensorEvent sensorEvent) {
		try{
			if(!isPaused)shipController.onSensorChanged(sensorEvent);
		} catch(Exception e){
			Log.e("GameView", "Exception onSensorChanged", e);
		}
	}

	@Override
	public void onDismissScreen(Ad arg0) {
	}

	/**
	 * Only drops references; it neither stops the thread nor unregisters the sensor, which
	 * terminateThread does.
	 */
	public void onDestroy(){
		sensorManager =null;
		gestures = null;
		gameThread =null;
	}

	public AdView hostedAdView  = null;
	/**
	 * Hiding the ad lets the score text move back to the top.
	 */
	@Override
	public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
		this.adVisible = false;
	}


	@Override
	public void onLeaveApplication(Ad arg0) {
		adVisible = false;
	}

	/**
	 * When an ad opens a full-screen view, the game pauses.
	 */
	@Override
	public void onPresentScreen(Ad adView) {
		pause();
	}


	/**
	 * The text offset becomes the smart banner's actual pixel height for this device.
	 */
	@Override
	public void onReceiveAd(Ad adView) {
		this.adVisible = true;
		AdSize adSize = AdSize.createAdSize(AdSize.SMART_BANNER, ContextManager.ctx);
		this.textRowSize_adVisible = adSize.getHeightInPixels(ContextManager.ctx);
	}

	@Override
	public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {
	}
	
	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

	/**
	 * Sets each active enemy's last shot time to now, so its shot timing is measured from this
	 * moment after a pause, resume, continue or load.
	 */
	private void resetEnemyFireTimes() {
		if(enemies!=null){
			long currentTime = System.currentTimeMillis();
			for(Enemy E : enemies){
				if(E!=null && E.isActive) E.lastShotFired = currentTime;
			}
		}
	}

	/**
	 * Registers the accelerometer at the normal rate and resets the enemy fire timers, then starts
	 * a fresh GameThread with running set to true.
	 */
	@Override
	public void createThread(SurfaceHolder holder) {
		isActive=true;
		//Register the accelerometer
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
		resetEnemyFireTimes();
		gameThread = new GameThread(holder, this);
		gameThread.setRunning(true);
		gameThread.start();
		playBackgroundMusic();
	}	

	private void playBackgroundMusic(){
	}

	/**
	 * Only flags the thread to stop, without joining it, before returning to the menu.
	 */
	public void quit(){
		gameThread.setRunning(false);
		parent.returnToMenu();
	}
	
	/**
	 * Unregisters the sensor and marks the view inactive, then stops the thread and joins it,
	 * retrying after each interrupt. Pending tracking data is dispatched before and during the
	 * wait. The null check inside the loop ends it if gameThread has been cleared.
	 */
	@Override
	public void terminateThread(){		
		if(sensorManager!=null)sensorManager.unregisterListener(this);
		isActive=false;
		boolean retry = true;
    	if(gameThread!=null){
        	gameThread.setRunning(false);
        	try{
        		if(SettingsManager.trackingEnabled) this.analyticsTracker.dispatch();
        	}
        	catch(Exception trackException){
        		Log.e(SettingsManager.ERROR_LOG_TAG,"Tracking Exception",trackException);
        	}
        	while (retry) {
        				try{ //track analytics while waiting to join
        		    		 if(SettingsManager.trackingEnabled) this.analyticsTracker.dispatch();
        		    		 }catch(Exception e){ Log.e("GameView","Exception displathing tracking",e); }
        		    		try {
        						if(gameThread==null){
        							retry=false;
        							continue;
        						}
        						gameThread.setRunning(false);
        						gameThread.join();
        						retry=false;
        						}
        					catch (InterruptedException e) {}
        	}
    	}
	}
	
	/**
	 * Clears isSaved, so quitting after this pause warns about unsaved progress until the game is
	 * saved again. An ad is also requested.
	 */
	public void pause(){
		this.isSaved=false;
		if(parent!=null)
			parent.getAd();
		isPaused=true;
	}
	
	/**
	 * The new size goes into the global screen fields that every init method reads.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder arg0, int format, int width, int height) {
		surfaceChanged=true;
		ContextManager.screenWidth = width;
		ContextManager.screenHeight = height;
		// A 480x800 surface gives 1.67: the background window keeps the screen's proportions.
		this.heightRatio = (float)height/width; //used for background scrolling
	}

	/**
	 * The thread starts only when the surface is not already marked as created. surfaceDestroyed
	 * clears that mark.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceChanged=true;
		if(!surfaceCreated){
			createThread(holder);
		}
		surfaceCreated=true;
	}

	/**
	 * Only clears the flag, so the next surfaceCreated starts a new thread.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {
		surfaceCreated= false;
	}

	@Override
	public int numActiveEnemies() {
		int res=0;
		for(int i=0;i<enemies.length;i++){
			if(enemies[i]!=null && enemies[i].isActive) res++;
		}
		return res;
	}
	
	/**
	 * True only if an active enemy carries the given Id.
	 */
	@Override
	public boolean isKeyEnemyAlive(int enemyKey) {
		boolean res=false;
		for(Enemy E : enemies){
			if(E!=null && E.isActive && E.Id == enemyKey){
				res = true;
				break;
			}
		}
		return res;
	}


	/**
	 * Writes the snapshot as bytes in the platform default charset to a private app file. Only a
	 * successful write sets isSaved and shows the toast; a failure prints the stack trace and
	 * leaves isSaved unchanged.
	 */
	private void saveGame(){
		try{
			FileOutputStream fos = ctx.openFileOutput(SettingsManager.SAVE_GAME_NAME, Context.MODE_PRIVATE);
			fos.write(this.saveToString().getBytes());
			fos.flush();
			fos.close();
			isSaved=true;
			parent.Toast(this.confirmGameSaveMessage);
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads the fields in saveToString's order: lives, level, score, background index, ship rect,
	 * health, weapon, shots, spawn index, drops, enemies, spawn engines, fire interval.
	 * String.split drops the empty element after the final pipe, so a full snapshot yields 13
	 * entries. The length checks accept snapshots that lack the last two fields.
	 */
	public void loadFromString(String str)
	{
		
		String[] strArray= str.split("\\|");
		lives =  Integer.parseInt(strArray[0]);
		level =  Integer.parseInt(strArray[1]);
		XmlResourceParser xpp = ResourceHelper.getXml(ctx, "enemy_data_level_" + Integer.toString(level) + "_normal");
		enemyController.setLevel(level, xpp);
		score = Long.parseLong(strArray[2]);
		backgroundIndex =Integer.parseInt(strArray[3]);
		background = backgroundImages[backgroundIndex];
		player.playerPosRect =   Rect.unflattenFromString(strArray[4]);
		player.playerHealth =  Integer.parseInt(strArray[5]);
		String weaponStr = strArray[6];
		PlayerWeaponTypes weaponType = EnumHelper.getPlayerWeaponTypeFromString(weaponStr);
		switch(weaponType){
			case Laser:
				player.weapon = new Laser(player, SettingsManager.soundEnabled && SettingsManager.laserSoundsEnabled);
				break;
			case DualLaser:
				player.weapon = new DualLaser(player, SettingsManager.soundEnabled && SettingsManager.laserSoundsEnabled);
				break;
			case TripleLaser:
				player.weapon = new TripleLaser(player, SettingsManager.laserSoundsEnabled && SettingsManager.soundEnabled);
				break;
		}
		//player.playerFire from string 
		if(!strArray[7].equalsIgnoreCase("")){
			// Rect.flattenToString separates coordinates with spaces, so the colon and pipe
			// separators cannot clash with them. Shots are packed into the first slots in order.
			String[] tempArray = strArray[7].split(":");
			int i =0;
			for(String s : tempArray){
				player.getPlayerFire()[i] = Rect.unflattenFromString(s);
				i++;
			}
		}
		
		enemyController.spawnIndex = Integer.parseInt(strArray[8]);
		
		if(!strArray[9].equalsIgnoreCase("")){
			String[] tempArray = strArray[9].split(":");
			int i =0;
			for(String s : tempArray){ //each drop is stored as type!location
				String[] dropParse = s.split("!");
				drops[i]=new Drop(EnumHelper.getDropTypeFromString(dropParse[0]));
				drops[i].location = Rect.unflattenFromString(dropParse[1]);
				i++;
			}
		}
		
		if(!strArray[10].equalsIgnoreCase("")){
			String[] tempArray = strArray[10].split(":");
			int i =0;
			for(String s : tempArray){
				// The enemy type is the text before the first comma of the enemy's string. The
				// enemy then restores its own fields from the full string.
				enemies[i]= enemyController.createEnemy(EnumHelper.getEnemyTypeFromString(s.split(",")[0]));
				enemies[i].fromString(s);
				i++;
			}
		}
		if(strArray.length>11 && !strArray[11].equalsIgnoreCase(""))enemyController.setAutoSpawnEngineString(strArray[11]);
		if(strArray.length>12 && !strArray[12].equalsIgnoreCase("")){
			long autoFireRate = player.weapon.getAutoFireSpeed();
			//keep the current rate if the stored value cannot be parsed
			try{
				autoFireRate = Long.parseLong(strArray[12]);
			}catch(Exception e){
			}
			player.weapon.setAutoFireSpeed(autoFireRate);
		}
		// Timers restart from the moment of loading, so restored enemies do not fire at once.
		resetEnemyFireTimes();
	}
	
	
	/**
	 * Produces something like 3|2|1500|0|210 740 270 800|100|Laser| followed by the remaining
	 * fields. Lists are joined with colons, and an empty list leaves an empty field between pipes.
	 * Only active enemies are saved, and every field, including the last, ends with a pipe.
	 */
	private String saveToString(){
		StringBuilder sb = new StringBuilder();
		sb.append(Integer.toString(this.lives));
		sb.append("|");
		sb.append(Integer.toString(this.level));
		sb.append("|");
		sb.append(Long.toString(this.score));
		sb.append("|");
		sb.append(Integer.toString(backgroundIndex));
		sb.append("|");

		sb.append(player.playerPosRect.flattenToString());
		sb.append("|");
		sb.append(Integer.toString(player.playerHealth));
		sb.append("|");
		sb.append(player.weapon.getWeaponType().toString());
		sb.append("|");
		//player.playerFire to string 
		boolean isFirst=true;
		// Null slots are skipped, so gaps between shots are not preserved.
		for(Rect r : player.getPlayerFire()){
			if(r!=null)
		{
				if(!isFirst) sb.append(":");
			sb.append(r.flattenToString());
			isFirst=false;
		}}
		sb.append("|");
		sb.append(Integer.toString(enemyController.spawnIndex)); //spawn index
		sb.append("|");
		//Drop as a string (Type!Location:Type!Location)
		isFirst=true;
		for(Drop d: drops){
			if(d!=null){
				if(!isFirst) sb.append(":");
				sb.append(d.dropType.toString());
				sb.append("!");
				sb.append(d.location.flattenToString());
				isFirst=false;
			}
		}
				
		sb.append("|");//Enemies
		isFirst=true;
		for(Enemy e: GameView.enemies){
			if(e!=null && e.isActive){
				if(!isFirst) sb.append(":");
				sb.append(e.toString());
				isFirst=false;
			}
		}
	sb.append("|");
	sb.append(enemyController.autoSpawnEnginesString());
	sb.append("|");
	sb.append(Long.toString(player.weapon.getAutoFireSpeed()));
	sb.append("|");
	return sb.toString();
	}
	
}
