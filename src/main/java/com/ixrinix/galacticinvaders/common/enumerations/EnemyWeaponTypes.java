package com.ixrinix.galacticinvaders.common.enumerations;

//enemyWeaponType: Null/0, Laser/1

public enum EnemyWeaponTypes {
    /**
     * Enemy weapon kinds. Null means the enemy does not fire.
     */
    Null,
    Laser,
    TripleMegaLaser
}
