/*
 * Moves an enemy straight sideways at speed scaled by speedMultiplier, in the direction set by
 * aiParms.movingRight, which this code never changes, and deactivates it once it has fully left
 * the screen on that side.
 */
package com.ixrinix.galacticinvaders.common.enemies.aicontrollers;

import com.ixrinix.common.ContextManager;
import com.ixrinix.galacticinvaders.common.enemies.Enemy;
import com.ixrinix.galacticinvaders.common.interfaces.IPlayer;

public class CrossEnemyAI extends EnemyAI{
    @Override
    public void onUpdate(Enemy e, IPlayer p) {
        if (e.aiParms.movingRight) {
            // Rounding the scaled speed gives whole-pixel steps; speed 5 with multiplier 1.5 moves
            // 8 pixels a frame.
            e.position.left += Math.round(e.speed * e.aiParms.speedMultiplier);
            e.position.right += Math.round(e.speed * e.aiParms.speedMultiplier);
            // Testing the trailing edge removes the enemy only after it is entirely past the edge.
            if (e.position.left > ContextManager.screenWidth) {
                e.isActive = false;
            }
        }else{
            e.position.left -= Math.round(e.speed * e.aiParms.speedMultiplier);
            e.position.right -= Math.round(e.speed * e.aiParms.speedMultiplier);
            if (e.position.right < 0) {
                e.isActive = false;
            }
        }
    }
}
