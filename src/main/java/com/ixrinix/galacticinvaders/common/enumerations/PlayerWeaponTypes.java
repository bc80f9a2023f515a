package com.ixrinix.galacticinvaders.common.enumerations;

//weaponTypes: Laser/0, Dual Laser/1, TripleLaser/2

/**
 * Player weapon kinds, parsed from text by EnumHelper.
 */
public enum PlayerWeaponTypes {
    Laser,
    DualLaser,
    TripleLaser
}
