/*
 * Spawns enemies of one configured type at a random spot inside a box given as fractions of the
 * screen, limited by spawnDelay. generateAutoSpawn asks the EnemyController for a new enemy.
 * recycleAutoSpawn hands an expired enemy back to the controller and then repositions that same
 * object. Both copy controllerParms into the enemy and stamp lastSpawnTime, so isActive, enemyType
 * and controllerParms must be set before either call spawns anything.
 */
package com.ixrinix.galacticinvaders.common.enemies;

import android.graphics.Rect;

import com.ixrinix.common.ContextManager;
import com.ixrinix.galacticinvaders.common.enumerations.EnemyTypes;

import java.util.Random;

public class AutoSpawnEngine {
    public int Id = 0;
    public EnemyTypes enemyType;
    public float minHeight = 0F;
    public float maxHeight = 1F;
    public float minWidth = 0F;
    public float maxWidth = 1F;
    public boolean isActive = false;

    private long lastSpawnTime = 0L;
    public int spawnDelay = 1000;
    public int maxEnemies = 15;
    EnemyController controller;
    EnemyAiControllerParms controllerParms =null;

    Random rnd;

    public AutoSpawnEngine(EnemyController parent,int id)
    {
        controller = parent;
        // Seeded from the clock, so spawn spots differ from run to run.
        rnd = new Random(System.currentTimeMillis());
        Id = id;
    }

    public void recycleAutoSpawn(long current,
                           Enemy expiredEnemy){
        // More than spawnDelay ms must have passed, strictly. Because lastSpawnTime starts at 0,
        // the first spawn comes once current exceeds spawnDelay. Each enemy gets its own clone of
        // controllerParms, so one enemy's AI state changes do not reach another.
        if (isActive && lastSpawnTime + spawnDelay < current) {
            controller.recycleEnemy(enemyType, expiredEnemy);
            expiredEnemy.aiParms = controllerParms.clone();

            float heightRange = maxHeight - minHeight;
            float widthRange = maxWidth - minWidth;

            // Example: minWidth 0.2, maxWidth 0.8 and nextFloat 0.5 give widthPos 0.5. On a
            // 1080-wide screen left is 540, and sizeRatio 0.1 makes a 108 px square, so right is
            // 648. The height fraction places the bottom edge, with top 108 px above it.
            float widthPos = minWidth + (rnd.nextFloat() * widthRange);
            float heightPos = minHeight + (rnd.nextFloat() * heightRange);

            int enemySize = Math.round(ContextManager.screenWidth * expiredEnemy.sizeRatio);

            expiredEnemy.position = new Rect();

            expiredEnemy.position.left = Math.round(ContextManager.screenWidth * widthPos);
            expiredEnemy.position.right = expiredEnemy.position.left + enemySize;
            expiredEnemy.position.bottom = Math.round(ContextManager.screenHeight * heightPos);
            expiredEnemy.position.top = expiredEnemy.position.bottom - enemySize;

            lastSpawnTime = current;
        }
    }

    public Enemy generateAutoSpawn(long current)
    {
        // Stays null, and null is returned, when inactive or when the delay has not passed.
        Enemy enemy =null;
        if(isActive && lastSpawnTime + spawnDelay < current)
        {
            enemy = controller.createEnemy(enemyType);
            enemy.aiParms = controllerParms.clone();

            float heightRange = maxHeight - minHeight;
            float widthRange = maxWidth - minWidth;

            float widthPos = minWidth + (rnd.nextFloat() * widthRange);
            float heightPos = minHeight + (rnd.nextFloat() * heightRange);

            int enemySize = Math.round(ContextManager.screenWidth * enemy.sizeRatio);

            enemy.position = new Rect();

            enemy.position.left = Math.round(ContextManager.screenWidth * widthPos);
            enemy.position.right = enemy.position.left + enemySize;
            enemy.position.bottom = Math.round(ContextManager.screenHeight * heightPos);
            enemy.position.top = enemy.position.bottom - enemySize;

            lastSpawnTime = current;
        }

        return enemy;
    }
}
