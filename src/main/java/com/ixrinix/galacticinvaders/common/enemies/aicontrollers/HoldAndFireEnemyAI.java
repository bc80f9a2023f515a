/*
 * Brings an enemy down to its hold depth, then patrols left and right between the screen edges,
 * reversing at each one. aiParms.movingDown records which phase is running, and movingRight the
 * patrol direction.
 */
package com.ixrinix.galacticinvaders.common.enemies.aicontrollers;

import com.ixrinix.common.ContextManager;
import com.ixrinix.galacticinvaders.common.enemies.Enemy;
import com.ixrinix.galacticinvaders.common.interfaces.IPlayer;

public class HoldAndFireEnemyAI extends EnemyAI {

    @Override
    public void onUpdate(Enemy enemy, IPlayer p) {

        int holdPosition = Math.round(enemy.aiParms.holdPositionRatio * ContextManager.screenHeight);
        if (enemy.position.bottom < holdPosition) {
            enemy.aiParms.movingDown =true;
            enemy.position.bottom += enemy.speed;
            enemy.position.top += enemy.speed;
        } else if(enemy.aiParms.movingRight){
            enemy.aiParms.movingDown = false;
            // The frame that finds the wall only flips the direction, so the enemy stays still for
            // that frame and moves back on the next.
            if ((enemy.position.right + enemy.speed) < ContextManager.screenWidth) {
                enemy.position.right += enemy.speed;
                enemy.position.left += enemy.speed;
            } else {
                enemy.aiParms.movingRight = false;
            }
        } else if(!enemy.aiParms.movingRight){
            enemy.aiParms.movingDown = false;
            if ((enemy.position.left - enemy.speed) > 0) {
                enemy.position.left -= enemy.speed;
                enemy.position.right -= enemy.speed;
            } else {
                enemy.aiParms.movingRight = true;
            }
        }
    }

}
