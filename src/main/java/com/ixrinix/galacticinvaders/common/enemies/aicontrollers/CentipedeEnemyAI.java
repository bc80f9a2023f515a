/*
 * Moves an enemy in a zigzag: it sweeps across the screen, drops by its own height at a side wall,
 * then sweeps back the other way. The phase lives in the enemy's aiParms: movingDown selects the
 * drop, movingRight the sweep direction, and holdPositionRatio the target depth as a fraction of
 * screen height. A wall starts a drop and deepens the target, and reaching that depth flips the
 * sweep direction.
 */
package com.ixrinix.galacticinvaders.common.enemies.aicontrollers;

import com.ixrinix.common.ContextManager;
import com.ixrinix.galacticinvaders.common.enemies.Enemy;
import com.ixrinix.galacticinvaders.common.interfaces.IPlayer;

public class CentipedeEnemyAI extends EnemyAI{

    @Override
    public void onUpdate(Enemy e, IPlayer p) {
        // The drop runs only while the bottom edge is above the target depth, so a movingDown flag
        // whose target is already passed falls through to a sweep branch.
        if (e.aiParms.movingDown && e.position.bottom < (e.aiParms.holdPositionRatio * ContextManager.screenHeight)) {
            e.position.bottom += e.speed;
            e.position.top += e.speed;
            if (e.position.top > ContextManager.screenHeight) {
                e.isActive = false;
            }
            if (e.position.bottom >= (e.aiParms.holdPositionRatio * ContextManager.screenHeight)) {
                e.aiParms.movingDown = false;
                // Flipping here, not at the wall, makes the sweep after each drop go the opposite
                // way.
                e.aiParms.movingRight = e.aiParms.movingRight ? false : true;
            }
        } else if (e.aiParms.movingRight) {
            if ((e.position.right + e.speed) < ContextManager.screenWidth) {
                e.position.right += e.speed;
                e.position.left += e.speed;
            } else {
                // The enemy is clamped flush to the right edge with its width kept, then starts
                // dropping.
                int width = e.position.width();
                e.position.right = ContextManager.screenWidth;
                e.position.left = e.position.right - width;

                e.aiParms.movingDown = true;
                setNextHeightRatio(e);
            }
        } else {
            // The left limit is 1 pixel, so the last step that would reach it clamps to 0 instead.
            if ((e.position.left - e.speed) > 1) {
                e.position.right -= e.speed;
                e.position.left -= e.speed;
            } else {
                int width = e.position.width();
                e.position.left = 0;
                e.position.right = e.position.left + width;

                e.aiParms.movingDown = true;
                setNextHeightRatio(e);
            }
        }
    }

    /**
     * Deepens the target by one enemy height; a 40-pixel enemy on an 800-pixel screen adds 0.05,
     * so 0.2 becomes 0.25.
     */
    private void setNextHeightRatio(Enemy e) {
        e.aiParms.holdPositionRatio += ((float)e.position.height() / ContextManager.screenHeight);
    }
}
