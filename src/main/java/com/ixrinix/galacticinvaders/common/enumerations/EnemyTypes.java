/*
 * Enemy kinds. EnumHelper maps names and aliases to them, and unknown names become Maximillian.
 */
package com.ixrinix.galacticinvaders.common.enumerations;

public enum EnemyTypes {
    Maximillian,
    TheCrab,
    Dart,
    Glider,
    HoldCrab,
    Swooper,
    LaunchedSwooped,
    Crawler,
    OffscreenCrawler,
    Sam,
    SwooperBoss,
    Blocker,
    SideBlocker,
    HealthCargo,
    DualCargo,
    HealthCargo_Left,
    DualCargo_Left
}
