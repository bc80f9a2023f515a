/*
 * Integer identifiers for menu actions, numbered 0 to 9, each unique within this class.
 */
package com.ixrinix.galacticinvaders.common.UI;

public class MenuButtons {
	public final static int StartNewGame = 0;
	public final static int Options = 1;
	public final static int Help = 2;
	public final static int ResumeGame = 3;
	public final static int SaveGame = 4;
	public final static int QuitGame = 5;
	public final static int LoadGame = 6;
	public final static int Continue = 7;
	public final static int Restart = 8;
	public final static int Feedback = 9;
}
