/*
 * A settings-style screen built from the feedback_options XML and bound to the same preferences
 * file that SettingsManager reads. Two entries are wired by key to open external views: one opens
 * a mail link and one opens a store page, each through a VIEW intent. The screen registers itself
 * as a preference change listener in onCreate and removes it in onDestroy, and its change callback
 * does nothing.
 */
package com.ixrinix.galacticinvaderslite.UI;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.ixrinix.galacticinvaderslite.R;
import com.ixrinix.galacticinvaderslite.SettingsManager;

public class FeedbackActivity  extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
	
	@Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // This must run before addPreferencesFromResource, so that the entries load from and save
        // to the shared settings file instead of the default one.
        getPreferenceManager().setSharedPreferencesName(SettingsManager.SHARED_SETTINGS);
        addPreferencesFromResource(R.xml.feedback_options);
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        
        // findPreference returns null when the key is not in feedback_options, and the next call
        // would then throw.
        Preference customPref = findPreference("mailto_launcher");
        customPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                public boolean onPreferenceClick(Preference preference) {
                	openActionView("mailto:support@studio.example");
                    return true;
                }
 
            });
        
        Preference ratePref = findPreference("rate_launcher");
        ratePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                public boolean onPreferenceClick(Preference preference) {
                	openActionView("market://details?id=com.ixrinix.galacticinvaderslite");
                    return true;
                }
 
            });
    }
	
	/**
	 * Parses the string as a URI and asks the system for an app that views it. If no installed app
	 * handles the scheme, startActivity throws ActivityNotFoundException.
	 */
	private void openActionView(String url) {
		Intent updateIntent = 
			new Intent(Intent.ACTION_VIEW, Uri.parse(url)); 
		startActivity(updateIntent);        
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// Removes the listener added in onCreate. It must run before super.onDestroy, while the
		// preference manager is still usable.
		getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}
}
