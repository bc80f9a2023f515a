/*
 * Moves an enemy straight down until its bottom edge reaches holdPositionRatio of the screen
 * height, then leaves it there; there is no sideways motion and no deactivation.
 */
package com.ixrinix.galacticinvaders.common.enemies.aicontrollers;

import com.ixrinix.common.ContextManager;
import com.ixrinix.galacticinvaders.common.enemies.Enemy;
import com.ixrinix.galacticinvaders.common.interfaces.IPlayer;

public class HoldEnemyAI extends EnemyAI {

    @Override
    public void onUpdate(Enemy enemy, IPlayer p) {

        int holdPosition = Math.round(enemy.aiParms.holdPositionRatio * ContextManager.screenHeight);
        if (enemy.position.bottom < holdPosition) {
            enemy.position.bottom += enemy.speed;
            enemy.position.top += enemy.speed;
        }
    }

}
