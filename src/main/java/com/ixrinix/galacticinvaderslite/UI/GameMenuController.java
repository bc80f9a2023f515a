/*
 * Maps menu button ids to navigation for a UIMenu. The game, options and feedback screens are
 * started by intent action strings, which must match actions declared in the app manifest. Help
 * and upgrade open external links through the parent activity. setParent must be called before
 * handleButtonClick, since each case uses parentActivity.
 */
package com.ixrinix.galacticinvaderslite.UI;

import android.app.Activity;
import android.content.Intent;

import com.ixrinix.common.giLite.UI.UIMenu;
import com.ixrinix.common.giLite.UI.UIMenuActivity;
import com.ixrinix.common.giLite.UI.UIMenuController;
import com.ixrinix.galacticinvaderslite.GalacticInvadersActivity;

public class GameMenuController implements UIMenuController {
	Activity parentActivity;
	UIMenu parentMenu;
	
	@Override
	public void handleButtonClick(int id) {
		// Ids with no matching case are ignored.
		switch(id) {
			case MenuButtons.StartNewGame:
				//Start game button listener
				Intent i = new Intent("com.ixrinix.galacticinvaderslite.GalacticInvadersActivity");
		        parentActivity.startActivity(i);
				break;
			case MenuButtons.Options:
				//Options button listener
				Intent options = new Intent("com.ixrinix.galacticinvaderslite.UI.PreferencesActivity");
				parentActivity.startActivity(options);
				break;
			// The Help and Upgrade cases cast the parent to UIMenuActivity, so those two buttons
			// need a parent of that type.
			case MenuButtons.Help:
				//help button listener
				((UIMenuActivity)parentActivity).openActionView("http://studio.example/Mobile/GalacticInvasionHelpMobile.aspx");
				break;
			case MenuButtons.Feedback:
				//feedback button listener
				Intent feedback = new Intent("com.ixrinix.galacticinvaderslite.UI.FeedbackActivity");
				parentActivity.startActivity(feedback);				
				break;
			// The static flag is set before starting the activity so that the game activity can
			// find it when it starts, which tells it to restore a save rather than begin a new
			// game.
			case MenuButtons.LoadGame:
				//saved game button listener
				GalacticInvadersActivity.LoadSavedGame = true;
				Intent loadSaved = new Intent("com.ixrinix.galacticinvaderslite.GalacticInvadersActivity");
				parentActivity.startActivity(loadSaved);				
				break;
			case MenuButtons.Upgrade:
				((UIMenuActivity)parentActivity).openActionView("market://details?id=com.ixrinix.galacticinvaders");
				break;
		}
	}

	@Override
	public void setParent(Activity activity, UIMenu menu) {
		parentActivity = activity;
		parentMenu = menu;
	}

}
