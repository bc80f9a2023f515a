/*
 * Converts text into the game's enum values using case-insensitive equality, not prefix matching.
 * Each method returns a fixed default when nothing matches. Each call makes equalsIgnoreCase on
 * its argument, so passing a null reference throws NullPointerException instead of returning a
 * default.
 */
package com.ixrinix.galacticinvaders.common.enumerations;

public class EnumHelper {
    public static PlayerWeaponTypes getPlayerWeaponTypeFromString(String type) {
        // Only "DualLaser" and "TripleLaser" are recognised, in any case. Any other text,
        // including "Laser" or an empty string, gives Laser.
        return type.equalsIgnoreCase("DualLaser") ? PlayerWeaponTypes.DualLaser : type.equalsIgnoreCase("TripleLaser") ? PlayerWeaponTypes.TripleLaser : PlayerWeaponTypes.Laser;
    }

    public static DropTypes getDropTypeFromString(String dropType) {
        // Anything that is not one of the three named drops gives Health, so "health" and an empty
        // string both give Health.
        return dropType.equalsIgnoreCase("dualLaser") ? DropTypes.DualLaser :
                dropType.equalsIgnoreCase("tripleLaser") ? DropTypes.TripleLaser :
                        dropType.equalsIgnoreCase("AutoFireSpeed") ? DropTypes.AutoFireSpeed :
                                DropTypes.Health;
    }

    public static EnemyTypes getEnemyTypeFromString(String eType) {
        // Every test runs in turn rather than stopping at the first match, but no string can
        // satisfy two of them, so the order does not change the result. Several types accept an
        // alias, such as "max", "crab" or "crab_hold".
        EnemyTypes res = EnemyTypes.Maximillian;
        if (eType.equalsIgnoreCase("maximillian") || eType.equalsIgnoreCase("max")) {
            res = EnemyTypes.Maximillian;
        }
        if (eType.equalsIgnoreCase("crab") || eType.equalsIgnoreCase("TheCrab")) {
            res = EnemyTypes.TheCrab;
        }
        if (eType.equalsIgnoreCase("crab_hold") || eType.equalsIgnoreCase("HoldCrab")) {
            res = EnemyTypes.HoldCrab;
        }
        if (eType.equalsIgnoreCase("dart")) {
            res = EnemyTypes.Dart;
        }
        if (eType.equalsIgnoreCase("healthCargo")) {
            res = EnemyTypes.HealthCargo;
        }
        if (eType.equalsIgnoreCase("dualCargo")) {
            res = EnemyTypes.DualCargo;
        }
        // Exact matching keeps "healthCargo_left" apart from "healthCargo".
        if (eType.equalsIgnoreCase("healthCargo_left")) {
            res = EnemyTypes.HealthCargo_Left;
        }
        if (eType.equalsIgnoreCase("dualCargo_left")) {
            res = EnemyTypes.DualCargo_Left;
        }
        if (eType.equalsIgnoreCase("swooper")) {
            res = EnemyTypes.Swooper;
        }
        // Both the "launchedSwooper" spelling and the enum's own name map here.
        if (eType.equalsIgnoreCase("launchedSwooper") || eType.equalsIgnoreCase("LaunchedSwooped")) {
            res = EnemyTypes.LaunchedSwooped;
        }
        if (eType.equalsIgnoreCase("crawler")) {
            res = EnemyTypes.Crawler;
        }
        if (eType.equalsIgnoreCase("sam")) {
            res = EnemyTypes.Sam;
        }
        if (eType.equalsIgnoreCase("offscreenCrawler")) {
            res = EnemyTypes.OffscreenCrawler;
        }
        if (eType.equalsIgnoreCase("swooperBoss")) {
            res = EnemyTypes.SwooperBoss;
        }
        if (eType.equalsIgnoreCase("blocker")) {
            res = EnemyTypes.Blocker;
        }
        if (eType.equalsIgnoreCase("sideBlocker")) {
            res = EnemyTypes.SideBlocker;
        }
        if (eType.equalsIgnoreCase("glider")) {
            res = EnemyTypes.Glider;
        }

        return res;
    }

    public static EnemyWeaponTypes getEnemyWeaponTypeFromString(String ewType) {
        // Text other than "laser" or "tripleMegaLaser" leaves the result as Null.
        EnemyWeaponTypes res = EnemyWeaponTypes.Null;
        if (ewType.equalsIgnoreCase("laser")) {
            res = EnemyWeaponTypes.Laser;
        }
        if(ewType.equalsIgnoreCase("tripleMegaLaser")){
            res = EnemyWeaponTypes.TripleMegaLaser;
        }
        return res;
    }

    public static EnemyAiTypes getEnemyAiTypeFromString(String aiType) {
        // Unknown text gives Basic, but an empty string or the word "null" gives Null.
        EnemyAiTypes res = EnemyAiTypes.Basic;
        if (aiType.equalsIgnoreCase("null") || aiType.equalsIgnoreCase("")) {
            res = EnemyAiTypes.Null;
        }
        if (aiType.equalsIgnoreCase("basic")) {
            res = EnemyAiTypes.Basic;
        }
        // Exact matching means "holdAndFire" gives HoldAndFire and not Hold, even though the hold
        // test comes later.
        if (aiType.equalsIgnoreCase("holdAndFire")) {
            res = EnemyAiTypes.HoldAndFire;
        }
        if (aiType.equalsIgnoreCase("hold")) {
            res = EnemyAiTypes.Hold;
        }
        if (aiType.equalsIgnoreCase("dive")) {
            res = EnemyAiTypes.Dive;
        }
        if (aiType.equalsIgnoreCase("cross")) {
            res = EnemyAiTypes.Cross;
        }
        if (aiType.equalsIgnoreCase("swoop")) {
            res = EnemyAiTypes.Swoop;
        }
        if (aiType.equalsIgnoreCase("centipede")) {
            res = EnemyAiTypes.Centipede;
        }
        if (aiType.equalsIgnoreCase("OffScreenCentipede")) {
            res = EnemyAiTypes.OffScreenCentipede;
        }
        if (aiType.equalsIgnoreCase("LaunchedSwoop")) {
            res = EnemyAiTypes.LaunchedSwoop;
        }
        if (aiType.equalsIgnoreCase("VerticalHold")) {
            res = EnemyAiTypes.VerticalHold;
        }

        return res;
    }
}
