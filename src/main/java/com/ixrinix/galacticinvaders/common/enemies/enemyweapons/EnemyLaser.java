/*
 * Fires one laser shot from an enemy when it is on screen, both it and the player are active, its
 * fire delay has passed, and the player is horizontally near it. The shot goes into the first free
 * slot of the enemy's shot array, centred under the enemy. Laser size is scaled from the shot
 * sprite's source rectangle against a 480 by 854 reference and cached on the first call. Moving
 * shots down the screen is left to updateFire in the base class.
 */
package com.ixrinix.galacticinvaders.common.enemies.enemyweapons;

import android.graphics.Rect;

import com.ixrinix.common.ContextManager;
import com.ixrinix.common.SoundManager;
import com.ixrinix.galacticinvaders.common.Sounds;
import com.ixrinix.galacticinvaders.common.enemies.Enemy;
import com.ixrinix.galacticinvaders.common.enemies.EnemyController;
import com.ixrinix.galacticinvaders.common.interfaces.IPlayer;

public class EnemyLaser extends EnemyWeapon {
    private boolean playSounds = true;
    /**
     * Zero means the size has not been computed yet. Since only the width is checked, the first
     * enemy type passed to fire sets the size for every later call on this instance.
     */
    int laserWidth;
    int laserHeight;

    public EnemyLaser(boolean playSounds) {
        super(playSounds);
        this.playSounds = playSounds;
        laserWidth = laserHeight = 0;
    }

    public int getShotStrength() {
        return 5;
    }

    public void fire(Enemy enemy, IPlayer player) {
        //Optimization: Only calculate these if the laser dimensions are unknown
        if (laserWidth == 0) {
            // For example, a 12-pixel-wide source rectangle on a 1080-wide screen gives round(1080
            // * 12 / 480) = 27 pixels.
            laserWidth = Math.round(ContextManager.screenWidth * (EnemyController.getEnemyShotSrcRect(enemy.enemyType).width() / 480f));
            laserHeight = Math.round(ContextManager.screenHeight * (EnemyController.getEnemyShotSrcRect(enemy.enemyType).height() / 854f));
        }
        // A quarter of the screen width, for example 270 pixels on a 1080-wide screen.
        final int displacementAllowance = ContextManager.screenWidth / 4;
        if (enemy.position.top >= 0 && enemy.isActive && player.isActive()) {
            long timeNow = System.currentTimeMillis();
            // The comparison is strict, so a shot needs more than fireDelay milliseconds since the
            // last one.
            if (enemy.lastShotFired + enemy.fireDelay < timeNow) {
                // Only the left edges are compared. With enemy left 400, player left 600 and an
                // allowance of 270, the gap of 200 lets it fire.
                if (Math.abs(Math.abs(enemy.position.left) - Math.abs(player.getPlayerPosRect().left)) < displacementAllowance) {
                    for (int i = 0; i < enemy.enemyFire.length; i++) {
                        // If every slot is taken, no shot is made, no sound plays and
                        // lastShotFired stays unchanged, so the enemy retries on the next call.
                        if (enemy.enemyFire[i] == null) {
                            enemy.hasActiveShots = true;
                            enemy.enemyFire[i] = new Rect();
                            enemy.enemyFire[i].left = enemy.position.centerX() - laserWidth / 2;
                            enemy.enemyFire[i].right = enemy.enemyFire[i].left + laserWidth;
                            enemy.enemyFire[i].top = enemy.position.bottom;
                            enemy.enemyFire[i].bottom = enemy.enemyFire[i].top + laserHeight;
                            enemy.lastShotFired = timeNow;
                            if (playSounds) {
                                SoundManager.playSound(Sounds.ENEMY_LASER_SHOT);
                            }
                            // Stops after the first free slot so each call fires at most one shot.
                            break;
                        }
                    }
                }
            }
        }
    }
}
