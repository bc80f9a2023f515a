/*
 * Moves an enemy in the same zigzag of sweeps and drops as the centipede controller, but the sweep
 * turns at limits scaled by aiParms.offScreenRatio, which lie beyond the screen edges when that
 * ratio exceeds 1. At a limit the enemy is set back flush with the nearest screen edge, starts
 * dropping and deepens its target depth by one enemy height. Reaching that depth flips the sweep
 * direction.
 */
package com.ixrinix.galacticinvaders.common.enemies.aicontrollers;

import com.ixrinix.common.ContextManager;
import com.ixrinix.galacticinvaders.common.enemies.Enemy;
import com.ixrinix.galacticinvaders.common.interfaces.IPlayer;

public class OffscreenCentipedeEnemyAI extends EnemyAI {

    @Override
    public void onUpdate(Enemy e, IPlayer p) {
        // The drop runs only while the bottom edge is above the target depth, so a movingDown flag
        // whose target is already passed falls through to a sweep.
        if (e.aiParms.movingDown && e.position.bottom < (e.aiParms.holdPositionRatio * ContextManager.screenHeight)) {
            e.position.bottom += e.speed;
            e.position.top += e.speed;
            if (e.position.top > ContextManager.screenHeight) {
                e.isActive = false;
            }
            if (e.position.bottom >= (e.aiParms.holdPositionRatio * ContextManager.screenHeight)) {
                e.aiParms.movingDown = false;
                // Flipping after the drop makes each new sweep go the opposite way.
                e.aiParms.movingRight = e.aiParms.movingRight ? false : true;
            }
        } else if (e.aiParms.movingRight) {
            // On a 1000-pixel screen with ratio 1.2 the right limit is 1200 and the left one is
            // -200.
            if ((e.position.right + e.speed) < (ContextManager.screenWidth * e.aiParms.offScreenRatio)) {
                e.position.right += e.speed;
                e.position.left += e.speed;
            } else {
                int width = e.position.width();
                // The enemy is placed flush with the screen's right edge, not at the limit, before
                // it drops.
                e.position.right = ContextManager.screenWidth;
                e.position.left = e.position.right - width;
                e.aiParms.movingDown = true;
                setNextHeightRatio(e);
            }
        } else {
            // The left limit mirrors the right one: as far past the left edge as the right limit
            // is past the right edge.
            if ((e.position.left - e.speed) > (ContextManager.screenWidth * (1 - e.aiParms.offScreenRatio))) {
                e.position.right -= e.speed;
                e.position.left -= e.speed;
            } else {
                int width = e.position.width();
                // As on the right, it returns to the screen edge at 0 before dropping.
                e.position.left = 0;
                e.position.right = e.position.left + width;
                e.aiParms.movingDown = true;
                setNextHeightRatio(e);
            }
        }
    }

    /**
     * Deepens the target by one enemy height as a fraction of screen height; 40 pixels on an
     * 800-pixel screen adds 0.05.
     */
    private void setNextHeightRatio(Enemy e) {
        e.aiParms.holdPositionRatio += ((float)e.position.height() / ContextManager.screenHeight);
    }

}
