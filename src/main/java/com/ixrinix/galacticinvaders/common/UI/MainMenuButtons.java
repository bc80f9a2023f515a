/*
 * Integer identifiers for main-menu entries, numbered 1 to 7; they overlap the MenuButtons values.
 */
package com.ixrinix.galacticinvaders.common.UI;

public class MainMenuButtons {
    public final static int START_GAME = 1;
    public final static int LOAD_GAME = 2;
    public final static int OPTIONS = 3;
    public final static int HELP = 4;
    public final static int FEEDBACK = 5;
    public final static int UPGRADE = 6;
    public final static int MORE_GAMES = 7;
}
