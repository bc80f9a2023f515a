/*
 * Enemy weapon kinds. EnumHelper maps any unrecognised text to Null.
 */
package com.ixrinix.galacticinvaders.common.enumerations;

//enemyWeaponType: Null/0, Laser/1

public enum EnemyWeaponTypes {
    Null,
    Laser,
    TripleMegaLaser
}
