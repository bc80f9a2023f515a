/*
 * AI behaviour kinds. EnumHelper parses them from text and defaults to Basic.
 */
package com.ixrinix.galacticinvaders.common.enumerations;

public enum EnemyAiTypes {
    Null,
    Basic,
    Hold,
    VerticalHold,
    HoldAndFire,
    Cross,
    Dive,
    Swoop,
    LaunchedSwoop,
    Centipede,
    OffScreenCentipede
}
