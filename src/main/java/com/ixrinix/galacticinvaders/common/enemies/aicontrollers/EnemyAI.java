/*
 * Base controller whose onUpdate the other controllers override; its default brings the enemy down
 * to its hold depth and steps it sideways each frame toward the player's left edge.
 */
package com.ixrinix.galacticinvaders.common.enemies.aicontrollers;

import com.ixrinix.common.ContextManager;
import com.ixrinix.galacticinvaders.common.enemies.Enemy;
import com.ixrinix.galacticinvaders.common.interfaces.IPlayer;

public class EnemyAI {

    //
    // This is the default AI. The enemy just moves towards the player.
    //
    public void onUpdate(Enemy enemy, IPlayer p) {
        // Hold depth in pixels; a ratio of 0.3 on an 800-pixel screen gives 240.
        int holdPosition = Math.round(enemy.aiParms.holdPositionRatio * ContextManager.screenHeight);
        if (enemy.position.bottom < holdPosition) {
            enemy.position.bottom += enemy.speed;
            enemy.position.top += enemy.speed;
        }
        // Runs in the same frame as the descent, so the enemy moves diagonally until it holds;
        // equal left edges leave it still sideways.
        if (enemy.position.left < p.getPlayerPosRect().left) {
            enemy.position.left += enemy.speed;
            enemy.position.right += enemy.speed;
        } else if (enemy.position.left > p.getPlayerPosRect().left) {
            enemy.position.left -= enemy.speed;
            enemy.position.right -= enemy.speed;
        }
    }
}
