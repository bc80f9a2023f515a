/*
 * Brings an enemy down to its hold depth, waits there, then dives at speed scaled by
 * speedMultiplier once it overlaps the player horizontally. The isDiving flag in aiParms latches
 * the dive, and the enemy is deactivated after its top passes the bottom of the screen.
 */
package com.ixrinix.galacticinvaders.common.enemies.aicontrollers;

import com.ixrinix.common.ContextManager;
import com.ixrinix.galacticinvaders.common.enemies.Enemy;
import com.ixrinix.galacticinvaders.common.interfaces.IPlayer;

public class DiveEnemyAI extends EnemyAI {

    @Override
    public void onUpdate(Enemy enemy, IPlayer player) {

        int holdPosition = Math.round(enemy.aiParms.holdPositionRatio * ContextManager.screenHeight);
        if (enemy.position.bottom < holdPosition) {
            enemy.position.bottom += enemy.speed;
            enemy.position.top += enemy.speed;
        } else if(enemy.aiParms.isDiving || isInRange(enemy, player)) {
            enemy.aiParms.isDiving = true;
            enemy.position.bottom += Math.round(enemy.speed * enemy.aiParms.speedMultiplier);
            enemy.position.top += Math.round(enemy.speed * enemy.aiParms.speedMultiplier);
            if (enemy.position.top > ContextManager.screenHeight) {
                enemy.isActive = false;
            }
        }
    }

    /**
     * True when the enemy's left or right edge lies strictly inside the player's horizontal span;
     * edges exactly on the player's edges do not count, and neither does an enemy with both edges
     * outside that span.
     */
    private boolean isInRange(Enemy e, IPlayer p) {
        return (e.position.left > p.getPlayerPosRect().left && e.position.left < p.getPlayerPosRect().right) ||
                (e.position.right > p.getPlayerPosRect().left && e.position.right < p.getPlayerPosRect().right);
    }
}
