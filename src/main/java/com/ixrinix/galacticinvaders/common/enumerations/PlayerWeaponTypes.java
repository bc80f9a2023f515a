package com.ixrinix.galacticinvaders.common.enumerations;

//weaponTypes: Laser/0, Dual Laser/1, TripleLaser/2

public enum PlayerWeaponTypes {
    /**
     * Player weapon kinds, parsed from text by EnumHelper.
     */
    Laser,
    DualLaser,
    TripleLaser
}
