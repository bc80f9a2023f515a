/*
 * Plain data record for one enemy kind: image row and column, points, speed, health, size ratio,
 * type, AI and weapon kinds, and one drop rate per pickup kind; it has no behaviour of its own.
 */
package com.ixrinix.galacticinvaders.common.enemies;

import com.ixrinix.galacticinvaders.common.enumerations.EnemyAiTypes;
import com.ixrinix.galacticinvaders.common.enumerations.EnemyTypes;
import com.ixrinix.galacticinvaders.common.enumerations.EnemyWeaponTypes;

public class EnemyDefinition {
    public int imageRow = 0;
    public int imageCol = 0;
    public int pointValue;
    public int speed;
    public int health;
    public float sizeRatio;
    public EnemyTypes enemyType;
    public EnemyAiTypes aiType;
    public EnemyWeaponTypes weaponType;

    public float healthDropRate;
    public float tripleLaserDropRate;
    public float dualLaserDropRate;
    public float autoFireSpeedDropRate;

}
