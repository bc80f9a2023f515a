/*
 * Builds enemies and schedules when they enter play during a level. The constructor loads the
 * shared shot and drop images and reads enemy definitions from XML into a per-type map, scaling
 * stats by difficulty and screen width. It also creates one shared instance of each AI controller
 * and weapon. setLevel turns a level XML into an ordered list of spawn entries and up to eight
 * auto-spawn engines. onUpdate, called repeatedly, works through that list one entry at a time and
 * then lets each engine add enemies. setLevel must run before onUpdate or the save-string methods,
 * because it creates the spawn list and the engine array.
 */
package com.ixrinix.galacticinvaders.common.enemies;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.ixrinix.common.ContextManager;
import com.ixrinix.common.Image;
import com.ixrinix.common.ImageManager;
import com.ixrinix.galacticinvaders.common.Drop;
import com.ixrinix.galacticinvaders.common.enemies.aicontrollers.CentipedeEnemyAI;
import com.ixrinix.galacticinvaders.common.enemies.aicontrollers.CrossEnemyAI;
import com.ixrinix.galacticinvaders.common.enemies.aicontrollers.DiveEnemyAI;
import com.ixrinix.galacticinvaders.common.enemies.aicontrollers.EnemyAI;
import com.ixrinix.galacticinvaders.common.enemies.aicontrollers.HoldAndFireEnemyAI;
import com.ixrinix.galacticinvaders.common.enemies.aicontrollers.HoldEnemyAI;
import com.ixrinix.galacticinvaders.common.enemies.aicontrollers.LaunchedSwoopEnemyAI;
import com.ixrinix.galacticinvaders.common.enemies.aicontrollers.OffscreenCentipedeEnemyAI;
import com.ixrinix.galacticinvaders.common.enemies.aicontrollers.SwoopEnemyAI;
import com.ixrinix.galacticinvaders.common.enemies.aicontrollers.VerticalHoldEnemyAI;
import com.ixrinix.galacticinvaders.common.enemies.enemyweapons.EnemyLaser;
import com.ixrinix.galacticinvaders.common.enemies.enemyweapons.EnemyWeapon;
import com.ixrinix.galacticinvaders.common.enemies.enemyweapons.TripleMegaLaser;
import com.ixrinix.galacticinvaders.common.enumerations.DropTypes;
import com.ixrinix.galacticinvaders.common.enumerations.EnemyAiTypes;
import com.ixrinix.galacticinvaders.common.enumerations.EnemyTypes;
import com.ixrinix.galacticinvaders.common.enumerations.EnumHelper;
import com.ixrinix.galacticinvaders.common.interfaces.IGalacticInvadersGameView;
import com.ixrinix.galacticinvaders.common.keys.AnimationImageKeys;
import com.ixrinix.galacticinvaders.common.keys.ImageKeys;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class EnemyController {

	/**
	 * Game view that owns the active enemies: it reports counts, hands out pooled enemies and
	 * deploys new ones.
	 */
	IGalacticInvadersGameView parent;
	/**
	 * Entries in document order; spawnIndex points at the next one to process. This stays null
	 * until setLevel runs.
	 */
	private ArrayList<EnemySpawn> enemySpawns;
	/**
	 * Static, so every controller draws from one counter, and ids keep rising across levels; each
	 * draw increments it.
	 */
	private static int enemyIdSeed = 0; 
	
	/**
	 * Time in milliseconds of the last regular spawn; 0 means not started yet, and onUpdate then
	 * seeds it with the current time.
	 */
	public long lastSpawnTime = 0;
	public int spawnIndex = 0;
	Context ctx;
	
	private HashMap<EnemyTypes, EnemyDefinition> enemyDefinitions;
	
	/**
	 * One instance of each controller is shared by every enemy using it, since enemies receive a
	 * reference and not a copy.
	 */
	EnemyAI basicEnemyAI;
	HoldAndFireEnemyAI holdAndFireAI;
	DiveEnemyAI diveAi;
	CrossEnemyAI crossAI;
	SwoopEnemyAI swoopAI;
	CentipedeEnemyAI centipedeAI;
	HoldEnemyAI holdAI;
	VerticalHoldEnemyAI verticalHoldAI;
	OffscreenCentipedeEnemyAI offscreenCentipedeAI;
	LaunchedSwoopEnemyAI launchedSwoopAI;
	
	/**
	 * Weapons are shared the same way, and each is built with the playSounds flag.
	 */
	EnemyWeapon nullWeapon;
	EnemyLaser laser;
	TripleMegaLaser tripleMegaLaser;
	/**
	 * Slots are filled in parse order by setLevel; every loop over this array skips null slots.
	 */
	AutoSpawnEngine[] autoSpawns = null;
	
	boolean playSounds = true;
	
	/**
	 * Multiplier applied once, at definition load, to health, point value and speed.
	 */
	float enemyDifficulty = 1.0f;
	
	public EnemyController(IGalacticInvadersGameView parentView, Context ctx,
			XmlResourceParser enemyDefinitionsParser, boolean playSounds,
			float enemyDifficulty) {
		
		parent = parentView;
		// Must be set before loadEnemyDefinitionsFromXml, which reads this field to query screen
		// metrics.
		this.ctx = ctx;
		this.playSounds = playSounds;
		this.enemyDifficulty = enemyDifficulty;
		
		loadImages(ctx);
		loadEnemyDefinitionsFromXml(enemyDefinitionsParser);
		initAIControllers();
		initEnemyWeapons();
		
		// Used only by getDrop.
		rand = new Random(System.currentTimeMillis());
	}

	/**
	 * Each level starts with eight empty engine slots; engines from the previous level are dropped
	 * with the old array.
	 */
	private void initAutoSpawns() {
		if (autoSpawns != null)
		{
			for (AutoSpawnEngine ase : autoSpawns)
			{
				ase = null;
			}
			
			System.gc();
		}
		autoSpawns = new AutoSpawnEngine[8];
	}
	
	/**
	 * Counts only list entries; the auto-spawn engines can keep producing enemies after this
	 * returns false.
	 */
	public boolean moreEnemiesExist() {
		return (enemySpawns.size() != spawnIndex);
	}
	
	public int getEnemyCount() {
		return enemySpawns.size();
	}
	
	public int getCurrentEnemyNum() {
		return spawnIndex;
	}
	
	/**
	 * All three overloads stop at the first engine whose Id matches; if none matches, nothing
	 * changes.
	 */
	private void setAutoSpawnEnabled(int autoSpawnId, boolean enabled) {
		for (AutoSpawnEngine ase : autoSpawns)
		{
			if (ase != null && ase.Id == autoSpawnId)
			{
				ase.isActive = enabled;
				break;
			}
		}
	}
	
	/**
	 * Used when restoring a saved game, to give an engine back its saved maxEnemies.
	 */
	private void setAutoSpawnEnabled(int autoSpawnId, int maxEnemies, boolean enabled) {
		for (AutoSpawnEngine ase : autoSpawns)
		{
			if (ase != null && ase.Id == autoSpawnId)
			{
				ase.isActive = enabled;
				ase.maxEnemies = maxEnemies;
				break;
			}
		}
	}
	
	/**
	 * Copies both the enabled flag and maxEnemies from an "auto" entry.
	 */
	private void setAutoSpawnEnabled(EnemySpawn spawn)
	{
		for (AutoSpawnEngine ase : autoSpawns)
		{
			if (ase != null && ase.Id == spawn.autoSpawnId)
			{
				ase.isActive = spawn.autoSpawnEnable;
				ase.maxEnemies = spawn.maxEnemies;
				break;
			}
		}
	}
	
	/**
	 * Reads from the parser's current event to END_DOCUMENT. Tag names "enemy", "autoSpawn" and
	 * "auto" are matched case-insensitively. On an exception, the entries read so far stay in
	 * place and the error is only logged.
	 */
	public void setLevel(int levelId, XmlResourceParser xpp)
	{
		enemySpawns = new ArrayList<EnemySpawn>();
		spawnIndex = 0;
		initAutoSpawns();
		
		try
		{
			int eventType;
			int autoSpawnIndex=0;
			eventType = xpp.getEventType();
			
			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				if (eventType == XmlPullParser.START_TAG)
				{
					//if this is an enemy tag, load the enemy attributes
					if (xpp.getName().equalsIgnoreCase("enemy"))
					{
						//create the new enemy spawn object
						EnemySpawn e = new EnemySpawn();
						
						//take all the property values and set them in the enemy spawn object
						//TODO add storing enemy dimensions in the xml src
						
						e.enemyType = EnumHelper.getEnemyTypeFromString(xpp.getAttributeValue(null, "type"));
						// Delay is measured in milliseconds from the previous regular spawn.
						// Height and width are fractions of the screen: with 0.25 on a
						// 480-pixel-wide screen, the left edge lands at 120.
						e.delay = xpp.getAttributeIntValue(null, "delay", 125);
						e.heightRatioSpawnLocation = xpp.getAttributeFloatValue(null, "height", 1.0f);
						e.widthRatioSpawnLocation = xpp.getAttributeFloatValue(null, "width", 1.0f);
						
						e.aiParms = new EnemyAiControllerParms();
						e.aiParms.holdPositionRatio = xpp.getAttributeFloatValue(null, "holdPos", 1.0f);
						e.aiParms.movingRight = xpp.getAttributeBooleanValue(null, "movingRight", true);
						// The XML attribute "diveMultiplier" fills speedMultiplier.
						e.aiParms.speedMultiplier = xpp.getAttributeFloatValue(null, "diveMultiplier", 2.0f);
						e.aiParms.offScreenRatio = xpp.getAttributeFloatValue(null, "offScreenRatio", 1.0f);
						
						// The entry waits while more enemies than this are active.
						e.maxEnemies = xpp.getAttributeIntValue(null, "maxEnemies", 10);
						// 0 means no key. A nonzero value becomes the enemy's Id, so that
						// isKeyEnemyAlive can find it later.
						e.aiKeyEnemy = xpp.getAttributeIntValue(null, "keyId", 0);
						String aiType = xpp.getAttributeValue(null, "aiType");
						
						// A missing attribute is passed to the helper as the string "null" rather
						// than as a null reference.
						if (aiType == null)
							aiType = "null";
						
						e.enemyAiType = EnumHelper.getEnemyAiTypeFromString(aiType);
												
						//after adding all the propertie values add the enemy spawn object to the list
						enemySpawns.add(e);
					}

					if (xpp.getName().equalsIgnoreCase("autoSpawn"))
					{
						//TODO do we really need this to be a separate class?
						//maybe we just modify the EnemySpawn to have additional values used for autospawning enemies
						
						AutoSpawnEngine ase = new AutoSpawnEngine(this, xpp.getAttributeIntValue(null, "id", 0));
						ase.enemyType = EnumHelper.getEnemyTypeFromString(xpp.getAttributeValue(null, "type"));
						ase.spawnDelay = xpp.getAttributeIntValue(null, "delay", 1000);
						ase.minHeight = xpp.getAttributeFloatValue(null, "minHeight", 0.5f);
						ase.maxHeight = xpp.getAttributeFloatValue(null, "maxHeight", 0.5f);
						ase.minWidth = xpp.getAttributeFloatValue(null, "minWidth", 0.5f);
						ase.maxWidth = xpp.getAttributeFloatValue(null, "maxWidth", 0.5f);
						
						ase.controllerParms = new EnemyAiControllerParms();
						ase.controllerParms.holdPositionRatio = xpp.getAttributeFloatValue(null, "holdPos", 1.0f);
						ase.controllerParms.movingRight = xpp.getAttributeBooleanValue(null, "movingRight", true);
						ase.controllerParms.speedMultiplier = xpp.getAttributeFloatValue(null, "diveMultiplier", 2.0f);
						ase.controllerParms.isDiving = xpp.getAttributeBooleanValue(null, "isDiving", false);
						
						autoSpawns[autoSpawnIndex] = ase;
						autoSpawnIndex++;
					}
					if (xpp.getName().equalsIgnoreCase("auto"))
					{
						//create an enemy spawn item and flag it as an auto spawn toggle
						//set the properties 
						//add it to our list
						EnemySpawn e = new EnemySpawn();
						// These entries toggle an engine when reached in the sequence instead of
						// creating an enemy; a delay of 0 keeps them from waiting.
						e.isAutoSpawn = true;
						e.autoSpawnId = xpp.getAttributeIntValue(null, "id", 0);
						e.autoSpawnEnable = xpp.getAttributeBooleanValue(null, "enabled", false);
						e.aiKeyEnemy = xpp.getAttributeIntValue(null, "keyId", 0);
						e.delay = 0;
						e.maxEnemies = xpp.getAttributeIntValue(null, "maxEnemies", 15);
						enemySpawns.add(e);
					}
					
				}
				
				eventType = xpp.next();
			}
		}
		catch (Exception ex)
		{
			Log.e("EnemyController", "Exception loading enemy level data", ex);
		}
	}
	
	/**
	 * Handles at most one list entry per call, then offers each auto-spawn engine a chance to
	 * spawn.
	 */
	public void onUpdate()
	{
		long current = System.currentTimeMillis();
		if (lastSpawnTime == 0)
			lastSpawnTime = current;
		
		// Both the end of the list and the view's overall enemy cap gate the list entry.
		if (spawnIndex < enemySpawns.size() && parent.numActiveEnemies() < parent.maxEnemyCount())
		{
			EnemySpawn spawn = enemySpawns.get(spawnIndex);
			
			if (spawn.isAutoSpawn)
			{
				//if we are supposed to enable the auto spawn becasue we issued a new specific one, do that now
				if (spawn.autoSpawnEnable)
				{
					// Enable entries take effect and advance at once.
					setAutoSpawnEnabled(spawn);
					spawnIndex++;
				}
				//otherwise, is it time to disable it; check if the key enemy is not in play now
				else if (!parent.isKeyEnemyAlive(spawn.aiKeyEnemy)) 
				{
					// Here autoSpawnEnable is false, so this deactivates the engine and leaves its
					// maxEnemies unchanged.
					setAutoSpawnEnabled(spawn.autoSpawnId, spawn.autoSpawnEnable);
					spawnIndex++;
				}
			}
			else if (lastSpawnTime + spawn.delay < current && parent.numActiveEnemies() <= spawn.maxEnemies)
			{
				// The boss is always built new and never taken from the pool.
				if (spawn.enemyType == EnemyTypes.SwooperBoss)
					parent.deployEnemy(createSwooperBoss(spawn));
				else
				{
					// The view returns a pooled enemy, or null when none is free.
					Enemy e = parent.getAvailableEnemy();
					if (e == null)
					{
						createEnemy(spawn);
						parent.deployEnemy(createEnemy(spawn));
					}
					else
						recycleEnemy(spawn, e);
				}
				// Only regular spawns reset the timer. Toggle entries leave it alone, so the next
				// delay still counts from the last real spawn.
				spawnIndex++;
				lastSpawnTime = current;
			}
		}
		
		// The overall cap is checked once here, and each engine then checks only its own
		// maxEnemies.
		if (parent.numActiveEnemies() >= parent.maxEnemyCount())
			return;
		
		for (AutoSpawnEngine ase : autoSpawns)
		{
			// Every non-null engine is offered a spawn; whether it produces one is decided inside
			// the engine.
			if (ase != null && parent.numActiveEnemies() < ase.maxEnemies)
			{
				Enemy e = parent.getAvailableEnemy();
				if (e == null)
				{
					// The engine may return null, and only a non-null result is deployed.
					e = ase.generateAutoSpawn(current);
					if (e != null)
						parent.deployEnemy(e);
				}
				else
				{
					ase.recycleAutoSpawn(current, e);
				}
			}
		}
	}

	private void initAIControllers() {
		basicEnemyAI = new EnemyAI();
		holdAndFireAI = new HoldAndFireEnemyAI();
		diveAi = new DiveEnemyAI();
		crossAI = new CrossEnemyAI();
		swoopAI = new SwoopEnemyAI();
		centipedeAI = new CentipedeEnemyAI();
		holdAI = new HoldEnemyAI();
		offscreenCentipedeAI = new OffscreenCentipedeEnemyAI();
		launchedSwoopAI = new LaunchedSwoopEnemyAI();
		verticalHoldAI = new VerticalHoldEnemyAI();
	}
	
	private void initEnemyWeapons() {
		nullWeapon = new EnemyWeapon(playSounds);
		laser = new EnemyLaser(playSounds);
		tripleMegaLaser = new TripleMegaLaser(playSounds);
	}
	
	Random rand;
	
	/**
	 * Static and shared by all controllers; onDestroy releases them.
	 */
	static Image dualLaserDropImage, tripleLaserDropImage, enemyLaserShotImage, healthDropImage, autoFireImage;
	
	private void loadImages(Context ctx)
	{
		//TODO set these image ids in the enemy definition
		enemyLaserShotImage = ImageManager.getImage(ImageKeys.ENEMY_LASER_FIRE); 
		dualLaserDropImage = ImageManager.getImage(ImageKeys.DUAL_LASER_DROP);
		tripleLaserDropImage = ImageManager.getImage(ImageKeys.TRIPLE_LASER_DROP);
		healthDropImage = ImageManager.getImage(ImageKeys.HEALTH_DROP);
		autoFireImage = ImageManager.getImage(ImageKeys.AUTO_FIRE_SPEED_DROP);
	}
	
	/**
	 * Rolls the drops in a fixed order: triple, dual, health, auto fire. The first success is
	 * returned, so a later type rolls only if every earlier one missed. A rate r gives a 1 in
	 * round(1/r) chance: 0.1 gives nextInt(10), and 0.3 gives round(3.33), or 1 in 3. A rate of 1
	 * always drops. Returns null when nothing drops.
	 */
	public Drop getDrop(EnemyTypes enemyType) {
		EnemyDefinition eDef = enemyDefinitions.get(enemyType);
		int checkVal;
		
		if (eDef.tripleLaserDropRate > 0.0f){
			// nextInt rejects a bound of 0, so a rate must keep round(1/r) at 1 or more, which
			// means r is at most 2.
			checkVal = rand.nextInt(Math.round(1f / eDef.tripleLaserDropRate));
			if (checkVal == 0)
			{
				return new Drop(DropTypes.TripleLaser);
			}
		}
		
		if (eDef.dualLaserDropRate > 0.0f){
			checkVal = rand.nextInt(Math.round(1f / eDef.dualLaserDropRate));
			if (checkVal == 0)
			{
				return new Drop(DropTypes.DualLaser);
			}
		}
		if (eDef.healthDropRate > 0.0f)
		{
			checkVal = rand.nextInt(Math.round(1f / eDef.healthDropRate));
			if (checkVal == 0)
			{
				return new Drop(DropTypes.Health);
			}
		}
		if (eDef.autoFireSpeedDropRate > 0.0f)
		{
			checkVal = rand.nextInt(Math.round(1f / eDef.autoFireSpeedDropRate));
			if (checkVal == 0)
			{
				return new Drop(DropTypes.AutoFireSpeed);
			}
		}
		
		return null;
	}

	/**
	 * Fills the type-to-definition map that every create and recycle method reads.
	 */
	private void loadEnemyDefinitionsFromXml(XmlResourceParser xpp) {
		enemyDefinitions = new HashMap<EnemyTypes, EnemyDefinition>();
		
        //if the screen width is not set yet, set it here
        if(ContextManager.screenWidth <= 1) {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager wmgr = (WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE);
            wmgr.getDefaultDisplay().getMetrics(metrics);
            ContextManager.screenWidth = metrics.widthPixels;
            ContextManager.screenHeight = metrics.heightPixels;
        }  
		
        try {
        	int eventType = xpp.getEventType();
        	
        	while (eventType != XmlPullParser.END_DOCUMENT)
        	{
        		if (eventType == XmlPullParser.START_TAG)
        		{
        			if (xpp.getName().equalsIgnoreCase("enemy"))
        			{
        				EnemyDefinition eDef = new EnemyDefinition();
        				
        				eDef.enemyType = EnumHelper.getEnemyTypeFromString(xpp.getAttributeValue(null, "typeName"));
        				eDef.aiType = EnumHelper.getEnemyAiTypeFromString(xpp.getAttributeValue(null, "aiType"));
        				eDef.weaponType = EnumHelper.getEnemyWeaponTypeFromString(xpp.getAttributeValue(null, "weaponType"));
        				// Rounding happens after scaling: health 3 at difficulty 1.5 gives
        				// round(4.5), which is 5.
        				eDef.health = Math.round(xpp.getAttributeIntValue(null, "health", 1) * enemyDifficulty);
        				eDef.pointValue = Math.round(xpp.getAttributeIntValue(null, "pointValue", 1) * enemyDifficulty);
        				eDef.speed = Math.round(xpp.getAttributeIntValue(null, "speed", 1) * enemyDifficulty);
        				
        				// Speed is then scaled against a 480-pixel-wide screen: a speed of 4 on a
        				// 1080-pixel screen gives 1080/480 × 4, which is 9.
        				eDef.speed = Math.round( (float)ContextManager.screenWidth / 480 * eDef.speed );
        				
        				eDef.imageRow = xpp.getAttributeIntValue(null, "bitmapRow", 0);
        				eDef.imageCol = xpp.getAttributeIntValue(null, "bitmapCol", 0);
        				// The attribute name "sizeRation" is read as it stands. The default of
        				// 0.125 makes an enemy one eighth of the screen width.
        				eDef.sizeRatio = xpp.getAttributeFloatValue(null, "sizeRation", 0.125f);
        				eDef.dualLaserDropRate = xpp.getAttributeFloatValue(null, "dualLaserDropRate", 0.0f);
        				eDef.tripleLaserDropRate = xpp.getAttributeFloatValue(null, "tripleLaserDropRate", 0.0f);
        				eDef.healthDropRate = xpp.getAttributeFloatValue(null, "healthDropRate", 0.0f);
        				eDef.autoFireSpeedDropRate = xpp.getAttributeFloatValue(null, "autoDropRate", 0.0f);
        				
        				// A repeated type replaces the earlier definition.
        				enemyDefinitions.put(eDef.enemyType, eDef);
        			}
        		}
        		
        		eventType = xpp.next();
        	}
        }
        catch (Exception e) {
			Log.e("EnemyController", "Exception loading enemy_definitions", e);
		}
	}
	
	/**
	 * The type argument is ignored; every enemy shares the one laser shot image.
	 */
	public static Bitmap getEnemyShotImage(EnemyTypes enemyType)
	{
		return enemyLaserShotImage.bitmap;
	}
	
	public static Rect getEnemyShotSrcRect(EnemyTypes enemyType)
	{
		return enemyLaserShotImage.srcRect;
	}

	/**
	 * Maps an AI type to its shared controller; Null and any unlisted value fall back to the basic
	 * AI.
	 */
	private EnemyAI getEnemyAI(EnemyAiTypes aiType){
		EnemyAI selAI;

		switch (aiType){
		case Hold:
			selAI = holdAI;
			break;
		case VerticalHold:
			selAI = verticalHoldAI;
			break;
		case HoldAndFire:
			selAI = holdAndFireAI;
			break;
		case Cross:
			selAI = crossAI;
			break;
		case Dive:
			selAI = diveAi;
			break;
		case Swoop:
			selAI = swoopAI;
			break;
		case LaunchedSwoop:
			selAI = launchedSwoopAI;
			break;
		case Centipede:
			selAI = centipedeAI;
			break;
		case OffScreenCentipede:
			selAI = offscreenCentipedeAI;
			break;
		case Null:
		default:
			selAI = basicEnemyAI;
		}
		
		return selAI;
	}
	
	/**
	 * Null and any unlisted weapon type fall back to the weapon built without a firing type.
	 */
	private EnemyWeapon getEnemyWeapon(EnemyDefinition eDef) {
		EnemyWeapon selWeapon;
		
		switch (eDef.weaponType){
		case Laser:
			selWeapon = laser;
			break;
		case TripleMegaLaser:
			selWeapon = tripleMegaLaser;
			break;
		case Null:
		default:
			selWeapon = nullWeapon;
		}
		
		return selWeapon;
	}
	
	private SwooperBossEnemy createSwooperBoss(EnemySpawn spawn)
	{
		EnemyDefinition eDef = enemyDefinitions.get(spawn.enemyType);
		// Starts with the definition's AI; a spawn-level AI type replaces it below.
		SwooperBossEnemy e = new SwooperBossEnemy(getEnemyAI(eDef.aiType), getEnemyWeapon(eDef), this);
		
		e.enemyType = eDef.enemyType;
		e.health = eDef.health;
		e.maxHealth = eDef.health;
		e.pointValue = eDef.pointValue;
		e.speed = eDef.speed;
		e.sizeRatio = eDef.sizeRatio;
		
		// Enemies are square and anchored at the bottom-left. On a 480×800 screen with sizeRatio
		// 0.125, the size is 60. A width ratio of 0.5 gives left 240 and right 300; a height ratio
		// of 0.2 gives bottom 160 and top 100.
		int enemySize = Math.round(ContextManager.screenWidth * e.sizeRatio);
		e.position = new Rect();
		e.position.left = Math.round(spawn.widthRatioSpawnLocation * ContextManager.screenWidth);
		e.position.right = e.position.left + enemySize;
		e.position.bottom = Math.round(spawn.heightRatioSpawnLocation * ContextManager.screenHeight);
		e.position.top = e.position.bottom - enemySize;
		
		//if the spawning tag has key properties set, use them instead of anything on the enemyDefinition tag
		if (spawn.enemyAiType != EnemyAiTypes.Null)
			e.aiController = getEnemyAI(spawn.enemyAiType);
		
		// The same parameter object is assigned, so every enemy from one entry shares it.
		e.aiParms = spawn.aiParms;
		
		// The seed advances even when a key id is used.
		if (spawn.aiKeyEnemy != 0)
			e.Id = spawn.aiKeyEnemy;
		else
			e.Id = enemyIdSeed;
		enemyIdSeed++;
		
		return e;
	}
	
	/**
	 * Rebuilds an enemy from its type's definition. reset receives the definition's AI and weapon,
	 * and health and maxHealth are set equal so the enemy starts at full health. Each call draws a
	 * new Id from the seed.
	 */
	public void recycleEnemy(EnemyTypes newType, Enemy e)
	{
		EnemyDefinition eDef = enemyDefinitions.get(newType);
		e.reset(getEnemyAI(eDef.aiType), getEnemyWeapon(eDef));
		
		e.enemyType = eDef.enemyType;
		e.health = eDef.health;
		e.maxHealth = eDef.health;
		e.pointValue = eDef.pointValue;
		e.speed = eDef.speed;
		e.sizeRatio = eDef.sizeRatio;
		
		e.Id = enemyIdSeed;
		enemyIdSeed++;
	}
	
	public Enemy createEnemy(EnemyTypes type)
	{
		// The boss is constructed without an AI or weapon; recycleEnemy then passes the
		// definition's ones through reset.
		Enemy e = (type == EnemyTypes.SwooperBoss) ? new SwooperBossEnemy(null, null, this) : new Enemy();
		recycleEnemy(type, e);
		return e;
	}
	
	/**
	 * Places a pooled enemy the same way createEnemy(EnemySpawn) does, except that without a key
	 * id its Id is set to -22500 instead of keeping the seed value.
	 */
	private void recycleEnemy(EnemySpawn spawn, Enemy e)
	{
		recycleEnemy(spawn.enemyType, e);
		
		int enemySize = Math.round(ContextManager.screenWidth * e.sizeRatio);
		e.position = new Rect();
		e.position.left = Math.round(spawn.widthRatioSpawnLocation * ContextManager.screenWidth);
		e.position.right = e.position.left + enemySize;
		e.position.bottom = Math.round(spawn.heightRatioSpawnLocation * ContextManager.screenHeight);
		e.position.top = e.position.bottom - enemySize;
		
		//if the spawning tag has key properties set, use them instead of anything on the enemyDefinition tag
		if (spawn.enemyAiType != EnemyAiTypes.Null)
			e.aiController = getEnemyAI(spawn.enemyAiType);
		
		e.aiParms = spawn.aiParms;
		
		if (spawn.aiKeyEnemy != 0)
			e.Id = spawn.aiKeyEnemy;
		else
			e.Id = -22500;
	}
	
	//a saved game is being loaded; deploy an enemy of the saved type
	public void loadSavedEnemy(EnemyTypes type)
	{
		if (type == EnemyTypes.SwooperBoss)
			parent.deployEnemy(createSwooperBoss(getSwooperSpawnDef()));
		
		else
			parent.deployEnemy(createEnemy(type));
	}
	
	/**
	 * Returns the first matching entry in list order, or null when the level has none.
	 */
	private EnemySpawn getSwooperSpawnDef() {
		for (EnemySpawn sp : enemySpawns)
		{
			if (sp.enemyType == EnemyTypes.SwooperBoss)
				return sp;
		}
		
		//TODO somehow raise an error, we couldnt find the enemy to spawn?
		return null;
	}

	/**
	 * Without a key id, the enemy keeps the seed Id assigned in recycleEnemy.
	 */
	public Enemy createEnemy(EnemySpawn spawn)
	{
		Enemy e = createEnemy(spawn.enemyType);
		
		int enemySize = Math.round(ContextManager.screenWidth * e.sizeRatio);
		e.position = new Rect();
		e.position.left = Math.round(spawn.widthRatioSpawnLocation * ContextManager.screenWidth);
		e.position.right = e.position.left + enemySize;
		e.position.bottom = Math.round(spawn.heightRatioSpawnLocation * ContextManager.screenHeight);
		e.position.top = e.position.bottom - enemySize;
		
		//if the spawning tag has key properties set, use them instead of anything on the enemyDefinition tag
		if (spawn.enemyAiType != EnemyAiTypes.Null)
			e.aiController = getEnemyAI(spawn.enemyAiType);
		
		e.aiParms = spawn.aiParms;
		
		if (spawn.aiKeyEnemy != 0)
			e.Id = spawn.aiKeyEnemy;
		
		return e;
	}
	
	public void launchEnemy(Enemy e)
	{
		parent.deployEnemy(e);
	}
	
	/**
	 * Always builds a new enemy and does not use the view's pool.
	 */
	public void launchEnemySpawn(EnemySpawn spawn)
	{
		launchEnemy(createEnemy(spawn));
	}
	
	/**
	 * Returns the dual laser image's rectangle whatever drop type is passed.
	 */
	public static Rect getSrcRect(DropTypes dropType)
	{
		
		return dualLaserDropImage.srcRect;
	}
	
	public static Bitmap getDropImage(DropTypes dropType)
	{
		switch (dropType)
		{
			case DualLaser:
				return dualLaserDropImage.bitmap;
			case TripleLaser:
				return tripleLaserDropImage.bitmap;
			case Health:
				return healthDropImage.bitmap;
			case AutoFireSpeed:
				return autoFireImage.bitmap;
			// Types not listed above get the health image.
			default:
				return healthDropImage.bitmap;
		}
	}
	
	public Rect getSrcRect(EnemyTypes enemyType)
	{
		EnemyDefinition e = enemyDefinitions.get(enemyType);
		// Enemy frames come from the enemies sheet, indexed by the row and column from the
		// definition.
		return ImageManager.getAnimationImage(AnimationImageKeys.ENEMIES).cells[e.imageRow][e.imageCol];
	}

	/**
	 * Every type shares the one sheet bitmap; only the cell from getSrcRect differs.
	 */
	public Bitmap getBitmap(EnemyTypes enemyType)
	{
		return ImageManager.getAnimationImage(AnimationImageKeys.ENEMIES).bitmap;
	}

	/**
	 * Parses the "id:max" pairs written by autoSpawnEnginesString, such as "2:10,5:15". Each
	 * listed engine is enabled with its saved maximum, and engines not listed keep their current
	 * state. It needs setLevel to have filled the engine array first.
	 */
	public void setAutoSpawnEngineString(String str) {
		String[] parts = str.split(",");
		
		for (String s : parts)
		{
			String[] pieces = s.split(":");
			setAutoSpawnEnabled(Integer.parseInt(pieces[0]), Integer.parseInt(pieces[1]), true);
		}
	}
	
	/**
	 * Writes only active engines, in slot order and separated by commas, so that
	 * setAutoSpawnEngineString can re-enable them.
	 */
	public String autoSpawnEnginesString(){
		StringBuilder sb = new StringBuilder();
		
		boolean isFirst = true;
		for (AutoSpawnEngine ase : autoSpawns)
		{
			if (ase != null)
			{
				if (ase.isActive)
				{
					if (!isFirst)
						sb.append(",");
					//this one is active and can be added to the save game
					sb.append(Integer.toString(ase.Id) + ":" + Integer.toString(ase.maxEnemies));
					
					isFirst = false;
				}
			}
		}
		
		return sb.toString();
	}
	
	/**
	 * The images are static, so releasing them here affects every controller. After this call,
	 * onUpdate and the create methods can no longer be used.
	 */
	public void onDestroy(){
		parent = null;
		
		if (enemyLaserShotImage != null) {
			enemyLaserShotImage.onDestroy();
			enemyLaserShotImage = null;
		}
		if (dualLaserDropImage != null) {
			dualLaserDropImage.onDestroy();
			dualLaserDropImage = null;
		}
		if (tripleLaserDropImage != null) {
			tripleLaserDropImage.onDestroy();
			tripleLaserDropImage = null;
		}
		if (healthDropImage != null) {
			healthDropImage.onDestroy();
			healthDropImage = null;
		}
		if (autoFireImage != null){
			autoFireImage.onDestroy();
			autoFireImage = null;
		}
		
		if (enemyDefinitions != null){
			enemyDefinitions.clear();
			enemyDefinitions = null;
		}
		
		if (enemySpawns != null){
			enemySpawns.clear();
			enemySpawns = null;
		}
		
		basicEnemyAI = null;
		holdAndFireAI = null;
		diveAi = null;
		crossAI = null;
		swoopAI = null;
		centipedeAI = null;
		holdAI = null;
		verticalHoldAI = null;
		offscreenCentipedeAI = null;
		launchedSwoopAI = null;
		nullWeapon = null;
		laser = null;
		tripleMegaLaser = null;
		autoSpawns = null;

		rand = null;
		
	}
	
}
