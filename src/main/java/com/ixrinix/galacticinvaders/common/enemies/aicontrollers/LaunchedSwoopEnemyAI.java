/*
 * Launches an enemy sideways at speed scaled by speedMultiplier until its center crosses a column
 * set by holdPositionRatio as a fraction of screen width. Then aiParms.isDiving latches, and each
 * frame the enemy falls at the scaled speed while drifting at half speed toward the player's
 * center, until it drops below the screen and is deactivated.
 */
package com.ixrinix.galacticinvaders.common.enemies.aicontrollers;

import com.ixrinix.common.ContextManager;
import com.ixrinix.galacticinvaders.common.enemies.Enemy;
import com.ixrinix.galacticinvaders.common.interfaces.IPlayer;

public class LaunchedSwoopEnemyAI extends EnemyAI {

    @Override
    public void onUpdate(Enemy e, IPlayer p) {
        if (!e.aiParms.isDiving) {
            if (e.aiParms.movingRight) {
                // On a 1000-pixel screen a ratio of 0.6 gives a stop column of 600.
                int stopPosition = Math.round(ContextManager.screenWidth * e.aiParms.holdPositionRatio);
                // The cast truncates toward zero, so speed 5 with multiplier 1.5 moves 7 pixels
                // right from 100 but 8 pixels left from 100 (92.5 becomes 92).
                e.position.left = (int)(e.position.left + (e.speed * e.aiParms.speedMultiplier));
                e.position.right = (int)(e.position.right + (e.speed * e.aiParms.speedMultiplier));
                if (e.position.centerX() >= stopPosition) {
                    e.aiParms.isDiving = true;
                }
            }else{
                int stopPosition = Math.round(ContextManager.screenWidth * e.aiParms.holdPositionRatio);
                e.position.left = (int)(e.position.left  - (e.speed * e.aiParms.speedMultiplier));
                e.position.right = (int)(e.position.right  - (e.speed * e.aiParms.speedMultiplier));
                if (e.position.centerX() <= stopPosition) {
                    e.aiParms.isDiving = true;
                }
            }
        }else{
            // The launch direction is overwritten each frame by where the player is, so it does
            // not carry into the dive.
            if (e.position.centerX() < p.getPlayerPosRect().centerX()) {
                e.aiParms.movingRight = true;
            }else{
                e.aiParms.movingRight = false;
            }
            if (e.aiParms.movingRight) {
                // Integer division halves the speed; speed 5 drifts 2 pixels and speed 1 does not
                // drift at all.
                e.position.left += e.speed / 2;
                e.position.right += e.speed / 2;
            }else {
                e.position.left -= e.speed / 2;
                e.position.right -= e.speed / 2;
            }
            e.position.top = (int)(e.position.top + (e.speed * e.aiParms.speedMultiplier));
            e.position.bottom = (int)(e.position.bottom + (e.speed * e.aiParms.speedMultiplier));
            if (e.position.top > ContextManager.screenHeight) {
                e.isActive = false;
            }
        }
    }
}
