/*
 * Base behaviour shared by enemy weapons. updateFire moves each live shot of an enemy down by
 * fireSpeed and frees its slot once it leaves the bottom of the screen. fire and getShotStrength
 * are empty defaults (no shot, strength 0) that subclasses replace.
 */
package com.ixrinix.galacticinvaders.common.enemies.enemyweapons;

import com.ixrinix.common.ContextManager;
import com.ixrinix.galacticinvaders.common.enemies.Enemy;
import com.ixrinix.galacticinvaders.common.interfaces.IPlayer;

public class EnemyWeapon {

    /**
     * The flag is not kept here, so each subclass stores its own copy.
     */
    public EnemyWeapon(boolean playSounds){

    }

    public void updateFire(Enemy enemy){
        // Cleared first and set again only for shots that survive this step, so the flag reflects
        // the state after movement.
        enemy.hasActiveShots = false;
        for (int i = 0; i < enemy.enemyFire.length; i++){
            if (enemy.enemyFire[i] != null){
                enemy.enemyFire[i].top += enemy.fireSpeed;
                enemy.enemyFire[i].bottom += enemy.fireSpeed;
                if (enemy.enemyFire[i].top > ContextManager.screenHeight){
                    // A null slot is what fire looks for, so this frees it for a new shot.
                    enemy.enemyFire[i] = null;
                } else {
                    enemy.hasActiveShots = true;
                }
            }
        }
    }

    public void fire(Enemy enemy, IPlayer player){
        //Overridden by individual classes
    }

    public int getShotStrength(){
        //Overridden by individual classes
        return 0;
    }
}
