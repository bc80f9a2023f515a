package com.ixrinix.galacticinvaderslite.UI;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.ixrinix.galacticinvaderslite.R;
import com.ixrinix.galacticinvaderslite.SettingsManager;

/**
 * The options screen; it stores each setting in the file SettingsManager.refreshSettings reads.
 */
public class PreferencesActivity extends PreferenceActivity {
	
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// The name must be set before the preferences are inflated so they are stored where
		// SettingsManager reads them.
		getPreferenceManager().setSharedPreferencesName(SettingsManager.SHARED_SETTINGS);
		// The keys in game_options must be the ones refreshSettings reads, such as num_lives and
		// control_type.
		addPreferencesFromResource(R.xml.game_options);
	}
}
