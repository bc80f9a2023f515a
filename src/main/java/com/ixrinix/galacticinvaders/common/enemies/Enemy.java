/*
 * Holds one enemy's state (position, health, shots, AI parameters) and drives it each frame
 * through its EnemyWeapon and EnemyAI. Damage comes in through shoot, which deactivates the enemy
 * at zero health. Once the enemy is badly damaged, bleed adds burn effects to the shared effect
 * engine. toString and fromString save and restore the state as comma-separated text, with shot
 * rectangles joined by "!" and aiParms appended last.
 */
package com.ixrinix.galacticinvaders.common.enemies;

import android.graphics.Rect;

import com.ixrinix.common.AnimationEffectEngine;
import com.ixrinix.common.ContextManager;
import com.ixrinix.common.RectHelper;
import com.ixrinix.galacticinvaders.common.enemies.aicontrollers.EnemyAI;
import com.ixrinix.galacticinvaders.common.enemies.enemyweapons.EnemyWeapon;
import com.ixrinix.galacticinvaders.common.enumerations.EnemyTypes;
import com.ixrinix.galacticinvaders.common.interfaces.IPlayer;
import com.ixrinix.galacticinvaders.common.keys.AnimationImageKeys;

public class Enemy
{
    public EnemyTypes enemyType;
    public EnemyAiControllerParms aiParms;
    public float sizeRatio = 1F;
    public Rect position;
    public int Id;
    public long lastShotFired = 0;
    public long fireDelay = 1500;
    public int fireSpeed = 8;
    public int pointValue = 1000;
    public boolean hasActiveShots = false;
    public boolean isActive;
    public int health;
    public int maxHealth;
    public int speed;
    /**
     * Up to six shot rectangles; null slots are empty and are skipped when saving.
     */
    public Rect[] enemyFire;


    long lastBleedTime = 0;
    /**
     * Minimum milliseconds between two burn effects.
     */
    public final static int BLEED_DELAY = 50;
    Rect burnRect = null;
    EnemyAI aiController;


    public EnemyWeapon weapon;
    public Enemy(){}

    public Enemy(EnemyAI aiController,
                 EnemyWeapon weapon)
    {
        this.aiController = aiController;
        this.weapon = weapon;
        this.isActive = true;
        this.enemyFire = new Rect[6];
    }

    public void bleed(AnimationEffectEngine effects,
                      long current)
    {
        // Burns only while active, below a third of maxHealth, and more than BLEED_DELAY ms after
        // the previous burn.
        if(isActive &&
            isBadlyDamaged() &&
            lastBleedTime + BLEED_DELAY < current)
        {
            lastBleedTime = current;

            // The burn area is position contracted by width/4 to width/7; e.g. width 120 and
            // nextInt(4) = 2 give 120/6 = 20. nextInt needs a positive bound, so position must be
            // at least 4 px wide and tall here.
            burnRect = RectHelper.contract(position,
                    position.width()/(4 +
                            ContextManager.getRandomGenerator().nextInt(4)));
            int shift = ContextManager.getRandomGenerator().nextInt(position.width()/4);
            // Each offset goes either way, at random.
            if(ContextManager.getRandomGenerator().nextInt(2) == 0) {
                burnRect.left += shift;
                burnRect.right += shift;
            }
            else {
                burnRect.left -= shift;
                burnRect.right -= shift;
            }

            shift = ContextManager.getRandomGenerator().nextInt(position.height()/4);
            if(ContextManager.getRandomGenerator().nextInt(2) == 0) {
                burnRect.top += shift;
                burnRect.bottom += shift;
            }
            else {
                burnRect.top -= shift;
                burnRect.bottom -= shift;
            }

            // Crab types lift the burn by half the height and the other listed types by a third
            // (smaller y is higher on screen); any other type keeps the random spot.
            switch(enemyType) {
                case TheCrab:
                case HoldCrab:
                    burnRect.top -= position.height() / 2;
                    burnRect.bottom -= position.height() / 2;
                    break;
                case Sam:
                case Blocker:
                case SideBlocker:
                    burnRect.top -= position.height() / 3;
                    burnRect.bottom -= position.height() / 3;
                    break;
            }

            effects.addAnimationEffect(AnimationImageKeys.BURN,
                    burnRect,
                    ContextManager.getRandomGenerator().nextInt(2));
        }
    }

    /**
     * Reinitialises a reused enemy the same way the constructor does; the fresh array drops any
     * shots left from its previous use.
     */
    public void reset(EnemyAI aiController,
                      EnemyWeapon weapon)
    {
        this.aiController = aiController;
        this.weapon = weapon;
        this.isActive = true;
        this.enemyFire = new Rect[6];
    }

    public void onUpdate(long current, IPlayer player)
    {
        // Shots are updated even after death, so ones already fired keep moving; firing and AI run
        // only while active.
        weapon.updateFire(this);

        if(isActive)
        {
            weapon.fire(this,player);
            aiController.onUpdate(this, player);
        }
    }

    public void shoot(int strength)
    {
        // No clamping: health may go negative, and any value at or below 0 deactivates.
        health -= strength;

        if(health <= 0)
            isActive = false;
    }

    public String toString(){

        String sep = ",";

        // Layout is type,rect,health,Id,shots,aiParms; Rect.flattenToString writes "left top right
        // bottom" with spaces, and several shots are joined by "!".
        StringBuilder saved = new StringBuilder();
        saved.append(enemyType.toString());
        saved.append(sep);
        saved.append(position.flattenToString());
        saved.append(sep);
        saved.append(Integer.toString(health));
        saved.append(sep);
        saved.append(Integer.toString(Id));
        saved.append(sep);

        boolean isFirst = true;
        for(Rect r:enemyFire)
        {
            if(r != null) {
                if (!isFirst)
                    saved.append("!");

                saved.append(r.flattenToString());
                isFirst = false;
            }
        }

        saved.append(sep);
        saved.append(aiParms.toString());

        return saved.toString();
    }

    public void fromString(String save){
        // Field 0 is not read, so enemyType keeps its current value. aiParms uses "!" rather than
        // commas, so it stays whole in splits[5]. enemyFire must already be allocated, and the
        // text can hold at most six shots.
        String[] splits = save.split(",");

        position = Rect.unflattenFromString(splits[1]);

        health = Integer.parseInt(splits[2]);
        Id = Integer.parseInt(splits[3]);

        if(!splits[3].equalsIgnoreCase("")) {
            String[] rectSplits = splits[4].split("!");
            int cntr = 0;
            for (String s : rectSplits) {
                enemyFire[cntr++] = Rect.unflattenFromString(s);
            }
        }

        aiParms = new EnemyAiControllerParms(splits[5]);
    }

    public boolean isBadlyDamaged()
    {
        // Integer division: maxHealth 100 gives 33, so health 32 or less counts; with maxHealth
        // below 3 the threshold is 0.
        return health < (maxHealth/3);
    }

    public boolean isHit(Rect shot_rect){
        // Enemies that are inactive or have no position are never hit.
        if(isActive && position != null)
            return Rect.intersects(shot_rect,position);

        return false;
    }

}
