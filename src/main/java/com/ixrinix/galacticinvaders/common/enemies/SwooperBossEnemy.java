/*
 * A boss that, once movingDown is false, has its EnemyController launch a pair of LaunchedSwooped
 * enemies every launchDelay ms, one heading right and one left. Each frame runs only the AI
 * controller; the weapon is not called here. Damage is ignored while it is still moving down.
 * Health falling below 75% and then below 25% of its starting value shortens both the launch
 * distance and the delay. Hits are tested first against position, then against eleven smaller
 * boxes that follow the boss's shape.
 */
package com.ixrinix.galacticinvaders.common.enemies;

import android.graphics.Rect;

import com.ixrinix.common.ContextManager;
import com.ixrinix.galacticinvaders.common.enemies.aicontrollers.EnemyAI;
import com.ixrinix.galacticinvaders.common.enemies.enemyweapons.EnemyWeapon;
import com.ixrinix.galacticinvaders.common.enumerations.EnemyTypes;
import com.ixrinix.galacticinvaders.common.interfaces.IPlayer;

public class SwooperBossEnemy extends Enemy {
    public EnemyController parentEnemyController;
    /**
     * Time of the last pair launch, in the same units as current.
     */
    private long lastLaunch = 0L;
    /**
     * Milliseconds between pair launches: 2500, then 2000 after level 2 and 1500 after level 3.
     */
    private int launchDelay = 2500;
    /**
     * Horizontal distance, as a fraction of screen width, from the boss centre to where each
     * launched enemy holds: .375, then .25, then .125.
     */
    private float launchDistanceRatio = .375F;
    /**
     * Each level flag makes its step apply only once.
     */
    private boolean level2 = false;
    private boolean level3 = false;
    /**
     * 0 means not yet captured; it is set from health on the first onUpdate and is the base for
     * the damage thresholds.
     */
    private int initialHealth = 0;

    private Rect[] boundingBoxes;

    public SwooperBossEnemy(EnemyAI aiController,
                            EnemyWeapon weapon,
                            EnemyController parentEnemyController) {
        super(aiController, weapon);
        this.parentEnemyController = parentEnemyController;

        // Allocated once and overwritten by setBoundingRects, so hit tests create no new
        // rectangles.
        boundingBoxes = new Rect[11];
        for (int i = 0; i < 11; i++)
            boundingBoxes[i] = new Rect();
    }

    public void onUpdate(long current, IPlayer player) {
        // Health must already be set before the first update, since this value is never refreshed
        // afterwards.
        if (initialHealth == 0)
            initialHealth = health;

        aiController.onUpdate(this, player);

        // Launching waits until movingDown is false, and then fires at most once per launchDelay.
        if (!aiParms.movingDown &&
                isActive &&
                lastLaunch + launchDelay < current) {
            parentEnemyController.launchEnemySpawn(createEnemySpawn(true));
            parentEnemyController.launchEnemySpawn(createEnemySpawn(false));
            lastLaunch = current;
        }
    }

    private EnemySpawn createEnemySpawn(boolean movingRight) {
        EnemySpawn spawn = new EnemySpawn();

        spawn.enemyType = EnemyTypes.LaunchedSwooped;
        spawn.delay = 0;
        // Spawn point is the boss centre in screen fractions; e.g. a centre x of 540 on a 1080
        // screen gives 0.5.
        spawn.heightRatioSpawnLocation = position.exactCenterY() / ContextManager.screenHeight;
        spawn.widthRatioSpawnLocation = position.exactCenterX() / ContextManager.screenWidth;

        spawn.aiParms = new EnemyAiControllerParms();

        // With centre 0.5 and ratio .375 the right enemy holds at 0.875 and the left at 0.125; at
        // level 3 (.125) they hold at 0.625 and 0.375.
        if (movingRight)
            spawn.aiParms.holdPositionRatio = spawn.widthRatioSpawnLocation + launchDistanceRatio;
        else
            spawn.aiParms.holdPositionRatio = spawn.widthRatioSpawnLocation - launchDistanceRatio;

        spawn.aiParms.movingRight = movingRight;
        // Launched enemies move at double speed, and delay 0 sends them at once.
        spawn.aiParms.speedMultiplier = 2F;

        return spawn;
    }

    public void shoot(int strength) {
        // Shots do nothing while the boss is still moving down.
        if (!aiParms.movingDown) {
            health -= strength;

            if (health <= 0)
                isActive = false;

            // Example with initialHealth 400: health 299 gives 0.7475, below .75, so level 2
            // applies; health 99 gives 0.2475, so level 3 applies. One heavy hit can cross both
            // thresholds in the same call.
            if (!level2 && ((float) health / initialHealth) < .75) {
                launchDistanceRatio -= .125;
                launchDelay -= 500;
                level2 = true;
            }

            if (!level3 && ((float) health / initialHealth) < .25) {
                launchDistanceRatio -= .125;
                launchDelay -= 500;
                level3 = true;
            }
        }
    }

    public boolean isHit(Rect shot_rect) {
        // Unlike Enemy.isHit, isActive is not checked here. The cheap test against position runs
        // first, and the boxes are recomputed only when it passes.
        if (position != null && Rect.intersects(shot_rect, position)) {
            setBoundingRects();

            for (int i = 0; i < boundingBoxes.length; i++) {
                if (Rect.intersects(boundingBoxes[i], shot_rect))
                    return true;
            }

            return false;
        }

        return false;
    }

    // Hit boxes that approximate the boss's shape, relative to its current position
    private void setBoundingRects() {
        // Each box edge is position's corner plus a fraction of its size. With position
        // 0,0,200,160, box 0 starts at x 8 (0.04×200), ends at x 42 (0.21×200) and starts at y 96
        // (0.60×160). Math.round on a double returns long, hence the int casts.
        boundingBoxes[0].left = (int) (position.left + Math.round(position.width() * 0.04));
        boundingBoxes[0].top = (int) (position.top + Math.round(position.height() * 0.60));
        boundingBoxes[0].right = (int) (position.left + Math.round(position.width() * 0.21));
        boundingBoxes[0].bottom = (int) (position.top + Math.round(position.width() * 0.98));

        boundingBoxes[1].left = (int) (position.left + Math.round(position.width() * 0.21));
        boundingBoxes[1].top = (int) (position.top + Math.round(position.height() * 0.54));
        boundingBoxes[1].right = (int) (position.left + Math.round(position.width() * 0.28));
        boundingBoxes[1].bottom = (int) (position.top + Math.round(position.width() * 0.88));

        boundingBoxes[2].left = (int) (position.left + Math.round(position.width() * 0.28));
        boundingBoxes[2].top = (int) (position.top + Math.round(position.height() * 0.01));
        boundingBoxes[2].right = (int) (position.left + Math.round(position.width() * 0.36));
        boundingBoxes[2].bottom = (int) (position.top + Math.round(position.width() * 0.78));

        boundingBoxes[3].left = (int) (position.left + Math.round(position.width() * 0.36));
        boundingBoxes[3].top = (int) (position.top + Math.round(position.height() * 0.01));
        boundingBoxes[3].right = (int) (position.left + Math.round(position.width() * 0.66));
        boundingBoxes[3].bottom = (int) (position.top + Math.round(position.width() * 0.72));

        boundingBoxes[4].left = (int) (position.left + Math.round(position.width() * 0.36));
        boundingBoxes[4].top = (int) (position.top + Math.round(position.height() * 0.01));
        boundingBoxes[4].right = (int) (position.left + Math.round(position.width() * 0.72));
        boundingBoxes[4].bottom = (int) (position.top + Math.round(position.width() * 0.72));

        boundingBoxes[5].left = (int) (position.left + Math.round(position.width() * 0.72));
        boundingBoxes[5].top = (int) (position.top + Math.round(position.height() * 0.54));
        boundingBoxes[5].right = (int) (position.left + Math.round(position.width() * 0.83));
        boundingBoxes[5].bottom = (int) (position.top + Math.round(position.width() * 0.90));

        boundingBoxes[6].left = (int) (position.left + Math.round(position.width() * 0.83));
        boundingBoxes[6].top = (int) (position.top + Math.round(position.height() * 0.63));
        boundingBoxes[6].right = (int) (position.left + Math.round(position.width() * 0.97));
        boundingBoxes[6].bottom = (int) (position.top + Math.round(position.width() * 0.98));

        boundingBoxes[7].left = (int) (position.left + Math.round(position.width() * 0.05));
        boundingBoxes[7].top = (int) (position.top + Math.round(position.height() * 0.06));
        boundingBoxes[7].right = (int) (position.left + Math.round(position.width() * 0.18));
        boundingBoxes[7].bottom = (int) (position.top + Math.round(position.width() * 0.37));

        boundingBoxes[8].left = (int) (position.left + Math.round(position.width() * 0.18));
        boundingBoxes[8].top = (int) (position.top + Math.round(position.height() * 0.02));
        boundingBoxes[8].right = (int) (position.left + Math.round(position.width() * 0.28));
        boundingBoxes[8].bottom = (int) (position.top + Math.round(position.width() * 0.46));

        boundingBoxes[9].left = (int) (position.left + Math.round(position.width() * 0.72));
        boundingBoxes[9].top = (int) (position.top + Math.round(position.height() * 0.01));
        boundingBoxes[9].right = (int) (position.left + Math.round(position.width() * 0.83));
        boundingBoxes[9].bottom = (int) (position.top + Math.round(position.width() * 0.46));

        boundingBoxes[10].left = (int) (position.left + Math.round(position.width() * 0.83));
        boundingBoxes[10].top = (int) (position.top + Math.round(position.height() * 0.04));
        boundingBoxes[10].right = (int) (position.left + Math.round(position.width() * 0.95));
        boundingBoxes[10].bottom = (int) (position.top + Math.round(position.width() * 0.34));
    }


}
