/*
 * Builds the settings screen from the fsp_settings preference XML and binds each preference to a
 * SettingsManager property. Each checkbox or text field is first filled from the stored value,
 * then a change listener parses the new value and writes it back. A listener returning true lets
 * the preference accept the change, while false rejects it and keeps the old value. The
 * dark-colors toggle may recreate the activity, and the version entry shows the version name.
 */
package com.zenredor.sirix.settings;

import static com.zenredor.sirix.utils.AppUtils.toast;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;

import com.zenredor.sirix.R;
import com.zenredor.sirix.basics.BasePreferenceFragment;
import com.zenredor.sirix.model.frontend.utils.InternalUtils;
import com.zenredor.sirix.utils.AppSingletons;
import com.zenredor.sirix.utils.SettingsManager.Property;

public class SettingsFragment extends BasePreferenceFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.fsp_settings);

		// Keys must match those in fsp_settings; findPreference returns null for a missing key,
		// and the next call would then throw.
		CheckBoxPreference theme = (CheckBoxPreference) getPreferenceManager().findPreference("dark.colors");
		// The checked state comes from the stored property rather than from the preference's own
		// saved value.
		theme.setChecked(Property.DARK_COLORS.get.asBoolean());
		theme.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				boolean result = false;
				// Only a Boolean is applied; any other value returns false and leaves the checkbox
				// unchanged.
				if(newValue instanceof Boolean) {
					AppSingletons.getSettingsManager().setDarkColors((Boolean) newValue);
					// Runs after setDarkColors, which this method expects may have scheduled a
					// recreate.
					recreateIfScheduled();
					result = true;
				}
				return result;
			}
		});

		EditTextPreference circularRevealDuration = (EditTextPreference) getPreferenceManager().findPreference("circular.reveal.duration");
		// The stored long is shown as text because EditTextPreference holds strings.
		circularRevealDuration.setText(String.valueOf(Property.CIRCULAR_REVEAL_DURATION.get.asLong()));
		circularRevealDuration.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				if(newValue instanceof String) {
					try {
						// parseLong throws NumberFormatException on "" or "1.5", but "-5" parses
						// and is stored as is.
						long value = Long.parseLong((String) newValue);
						Property.CIRCULAR_REVEAL_DURATION.set.asLong(value);
						return true;
					} catch(NumberFormatException e) {
						// Bad input shows a toast and falls through to false, so the field keeps
						// its previous text.
						toast(R.string.invalid_value);
					}
				}
				return false;
			}
		});

		EditTextPreference connectionTimeout = (EditTextPreference) getPreferenceManager().findPreference("connection.timeout");
		// Same parse-and-store pattern as the reveal duration, writing CONNECTION_TIMEOUT.
		connectionTimeout.setText(String.valueOf(Property.CONNECTION_TIMEOUT.get.asLong()));
		connectionTimeout.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				if(newValue instanceof String) {
					try {
						long value = Long.parseLong((String) newValue);
						Property.CONNECTION_TIMEOUT.set.asLong(value);
						return true;
					} catch(NumberFormatException e) {
						toast(R.string.invalid_value);
					}
				}
				return false;
			}
		});

		EditTextPreference readWriteTimeout = (EditTextPreference) getPreferenceManager().findPreference("read.write.timeout");
		// Same parse-and-store pattern, writing READ_WRITE_TIMEOUT.
		readWriteTimeout.setText(String.valueOf(Property.READ_WRITE_TIMEOUT.get.asLong()));
		readWriteTimeout.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				if(newValue instanceof String) {
					try {
						long value = Long.parseLong((String) newValue);
						Property.READ_WRITE_TIMEOUT.set.asLong(value);
						return true;
					} catch(NumberFormatException e) {
						toast(R.string.invalid_value);
					}
				}
				return false;
			}
		});

		EditTextPreference delayBetweenAttempts = (EditTextPreference) getPreferenceManager().findPreference("delay.between.attempts");
		// Same parse-and-store pattern, writing DELAY_BETWEEN_ATTEMPTS.
		delayBetweenAttempts.setText(String.valueOf(Property.DELAY_BETWEEN_ATTEMPTS.get.asLong()));
		delayBetweenAttempts.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				if(newValue instanceof String) {
					try {
						long value = Long.parseLong((String) newValue);
						Property.DELAY_BETWEEN_ATTEMPTS.set.asLong(value);
						return true;
					} catch(NumberFormatException e) {
						toast(R.string.invalid_value);
					}
				}
				return false;
			}
		});

		EditTextPreference attemptsPerServer = (EditTextPreference) getPreferenceManager().findPreference("attempts.per.server");
		// Read and parsed as an int, so "3000000000", which is past the int range, is rejected
		// with a toast.
		attemptsPerServer.setText(String.valueOf(Property.ATTEMPTS_PER_SERVER.get.asInt()));
		attemptsPerServer.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				if(newValue instanceof String) {
					try {
						int value = Integer.parseInt((String) newValue);
						Property.ATTEMPTS_PER_SERVER.set.asInt(value);
						return true;
					} catch(NumberFormatException e) {
						toast(R.string.invalid_value);
					}
				}
				return false;
			}
		});

		Preference version = getPreferenceManager().findPreference("version");
		// The summary only shows the version name; this entry has no change listener.
		version.setSummary(InternalUtils.getVersionName());
	}

	/**
	 * getActivity must be non-null here, so this is only called while the fragment is attached.
	 */
	private void recreateIfScheduled() {
		if(AppSingletons.getSettingsManager().isRecreateScheduled()) {
			getActivity().recreate();
		}
	}
}
