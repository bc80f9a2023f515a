/*
 * Each frame steers an enemy sideways at full speed toward the player's center and moves it down
 * at speed times speedMultiplier, deactivating it once its top passes the bottom of the screen.
 * There is no hold phase.
 */
package com.ixrinix.galacticinvaders.common.enemies.aicontrollers;

import com.ixrinix.common.ContextManager;
import com.ixrinix.galacticinvaders.common.enemies.Enemy;
import com.ixrinix.galacticinvaders.common.interfaces.IPlayer;

public class SwoopEnemyAI extends EnemyAI {

    @Override
    public void onUpdate(Enemy e, IPlayer p) {
        if (e.position.centerX() < p.getPlayerPosRect().centerX()) {
            e.aiParms.movingRight = true;
        }else{
            e.aiParms.movingRight = false;
        }
        // isDirectionSet is set on every frame and is not read in this code.
        e.aiParms.isDirectionSet = true;
        if (e.aiParms.movingRight) {
            e.position.left += e.speed;
            e.position.right += e.speed;
        }else {
            e.position.left -= e.speed;
            e.position.right -= e.speed;
        }
        // The cast truncates, so speed 5 with multiplier 1.5 falls 7 pixels a frame.
        e.position.top = (int)(e.position.top + (e.speed * e.aiParms.speedMultiplier));
        e.position.bottom = (int)(e.position.bottom + (e.speed * e.aiParms.speedMultiplier));
        if (e.position.top > ContextManager.screenHeight) {
            e.isActive = false;
        }
    }
}
