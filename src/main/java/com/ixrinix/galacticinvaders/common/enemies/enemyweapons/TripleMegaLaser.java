/*
 * Fires a volley of up to three shots from one enemy, with the same on-screen, activity, delay and
 * horizontal-distance checks as the single laser. Shots fill free slots in the enemy's shot array
 * in order. The first is a wider centre beam that starts above the enemy's bottom edge. The second
 * and third come from cannons offset right and left of centre. If fewer than three slots are free,
 * only that many shots are fired. A sound plays for each shot.
 */
package com.ixrinix.galacticinvaders.common.enemies.enemyweapons;

import android.graphics.Rect;

import com.ixrinix.common.ContextManager;
import com.ixrinix.common.SoundManager;
import com.ixrinix.galacticinvaders.common.Sounds;
import com.ixrinix.galacticinvaders.common.enemies.Enemy;
import com.ixrinix.galacticinvaders.common.enemies.EnemyController;
import com.ixrinix.galacticinvaders.common.interfaces.IPlayer;

public class TripleMegaLaser extends EnemyWeapon {
    private boolean playSounds = true;

    public TripleMegaLaser(boolean playSounds) {
        super(playSounds);
        this.playSounds = playSounds;
    }

    @Override
    public int getShotStrength() {
        return 10;
    }

    @Override
    public void fire(Enemy enemy, IPlayer player) {
        final int displacementAllowance = ContextManager.screenWidth / 4;
        if (enemy.position.top >= 0 && enemy.isActive && player.isActive()) {
            long timeNow = System.currentTimeMillis();
            if (enemy.lastShotFired + enemy.fireDelay < timeNow) {
                if (Math.abs(Math.abs(enemy.position.left) - Math.abs(player.getPlayerPosRect().left)) < displacementAllowance) {
                    // Counts the shots made in this volley (1, 2 or 3), which picks each shot's
                    // cannon and size.
                    int shotsFiredEachCannon = 0;
                    for (int i = 0; i < enemy.enemyFire.length; i++) {
                        if (enemy.enemyFire[i] == null) {
                            enemy.hasActiveShots = true;
                            shotsFiredEachCannon++;
                            enemy.enemyFire[i] = new Rect();
                            enemy.enemyFire[i].top = enemy.position.bottom;
                            // Shots are twice the source rectangle's height and are not scaled to
                            // the screen.
                            enemy.enemyFire[i].bottom = enemy.enemyFire[i].top + (EnemyController.getEnemyShotSrcRect(enemy.enemyType).height() * 2);
                            int cannonXPos = enemy.position.centerX();
                            if (shotsFiredEachCannon == 1) {
                                // Applied twice, so the centre beam starts 70 percent of the enemy
                                // height above its bottom edge. For example, a height of 200 gives
                                // 35 + 35 = 70 pixels.
                                enemy.enemyFire[i].top -= ((enemy.position.height() * 35) / 200);
                                enemy.enemyFire[i].top -= ((enemy.position.height() * 35) / 200);
                            }
                            if (shotsFiredEachCannon == 2) {
                                // An offset of 67/200 of the enemy width, for example 67 pixels
                                // for a 200-wide enemy.
                                cannonXPos += ((enemy.position.width() * 67) / 200);
                            } else if (shotsFiredEachCannon == 3) {
                                cannonXPos -= ((enemy.position.width() * 67) / 200);
                            }
                            // The shot's left edge sits one full source width left of the cannon
                            // position.
                            enemy.enemyFire[i].left = cannonXPos - (EnemyController.getEnemyShotSrcRect(enemy.enemyType).width());

                            if (shotsFiredEachCannon == 1) {
                                // The centre beam is one and a half source widths wide. The other
                                // shots are one source width wide.
                                enemy.enemyFire[i].right = (int) (enemy.enemyFire[i].left + Math.round((EnemyController.getEnemyShotSrcRect(enemy.enemyType).width() * 1.5)));
                            } else {
                                enemy.enemyFire[i].right = enemy.enemyFire[i].left + Math.round(EnemyController.getEnemyShotSrcRect(enemy.enemyType).width());
                            }

                            // Updated for every shot, so all shots in a volley share one
                            // timestamp.
                            enemy.lastShotFired = timeNow;
                            if (playSounds) {
                                SoundManager.playSound(Sounds.ENEMY_LASER_SHOT);
                            }
                            if (shotsFiredEachCannon == 3) {
                                // Ends the volley after the third shot, leaving the remaining free
                                // slots for later volleys.
                                break;
                            }
                        }
                    }
                }
            }
        }
    }
}
