/*
 * Describes one enemy to launch: type, AI parameters, spawn point as screen fractions and a delay.
 * SwooperBossEnemy fills one in for each enemy it passes to EnemyController.launchEnemySpawn.
 */
package com.ixrinix.galacticinvaders.common.enemies;

import com.ixrinix.galacticinvaders.common.enumerations.EnemyAiTypes;
import com.ixrinix.galacticinvaders.common.enumerations.EnemyTypes;

public class EnemySpawn
{
    EnemyTypes enemyType;
    EnemyAiControllerParms aiParms;
    float heightRatioSpawnLocation;
    float widthRatioSpawnLocation;
    int delay;

    boolean isAutoSpawn = false;
    int autoSpawnId = 0;

    boolean autoSpawnEnable = false;

    int aiKeyEnemy = 0;

    int maxEnemies;
    EnemyAiTypes enemyAiType = EnemyAiTypes.Null;

}
