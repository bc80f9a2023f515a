/*
 * Drop kinds. EnumHelper parses them from text and defaults to Health.
 */
package com.ixrinix.galacticinvaders.common.enumerations;

public enum DropTypes {
    DualLaser,
    TripleLaser,
    Health,
    AutoFireSpeed
}
