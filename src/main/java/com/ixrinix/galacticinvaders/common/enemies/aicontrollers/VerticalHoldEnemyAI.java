/*
 * Moves an enemy sideways toward a column set by holdPositionRatio as a fraction of screen width
 * and stops it there, latching aiParms.hasReachedDestination; there is no vertical motion.
 */
package com.ixrinix.galacticinvaders.common.enemies.aicontrollers;

import com.ixrinix.common.ContextManager;
import com.ixrinix.galacticinvaders.common.enemies.Enemy;
import com.ixrinix.galacticinvaders.common.interfaces.IPlayer;

public class VerticalHoldEnemyAI extends EnemyAI {

    @Override
    public void onUpdate(Enemy enemy, IPlayer p) {

        if (!enemy.aiParms.hasReachedDestination) {
            int holdPosition = Math.round(enemy.aiParms.holdPositionRatio * ContextManager.screenWidth);
            if (enemy.aiParms.movingRight) {
                // A step is taken only if the left edge stays short of the column; with left 90,
                // speed 20 and column 100 the enemy stops at 90.
                if ((enemy.position.left + enemy.speed) < holdPosition) {
                    enemy.position.left += enemy.speed;
                    enemy.position.right += enemy.speed;
                }else{
                    enemy.aiParms.hasReachedDestination = true;
                }
            } else {
                // Moving left stops the same way, up to one step before the column.
                if ((enemy.position.left - enemy.speed) > holdPosition) {
                    enemy.position.left -= enemy.speed;
                    enemy.position.right -= enemy.speed;
                }else{
                    enemy.aiParms.hasReachedDestination = true;
                }
            }
        }
    }

}
