/*
 * Edits the checkers preferences. Picking a named rule set copies its individual rule values into
 * the other preferences and saves them. Changing a single rule checks whether the values still
 * match a named set, and labels the rules list with that name or as custom rules. Change listeners
 * are attached in onResume and removed in onPause, so programmatic updates made in onCreate
 * trigger no callbacks.
 */
package com.obtenix.checkers.ui;

import android.os.Bundle;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.SwitchPreferenceCompat;
import android.view.View;

import com.obtenix.checkers.settings.GameSettings;
import com.obtenix.checkers.settings.SettingsProvider;
import com.obtenix.checkers.util.GameUtil;
import com.obtenix.checkers.util.PrefUtil;
import com.thebluealliance.spectrum.SpectrumPreferenceCompat;
import com.draughts.checkers.board.classic.R;

public class SettingsFragment extends PreferenceFragmentCompat
        implements  Preference.OnPreferenceChangeListener {

    /**
     * Each field is found by key in onCreate; the XML preference types must match these casts, or
     * onCreate throws.
     */
    ListPreference rulesTypePref;
    SwitchPreferenceCompat captureBackwardPref;
    ListPreference captureTypePref;
    ListPreference queenMovesTypePref;
    SwitchPreferenceCompat queenCapturePriorityPref;
    ListPreference playerTypePref;
    SwitchPreferenceCompat helpPref;
    SwitchPreferenceCompat soundPref;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);

        rulesTypePref = (ListPreference) findPreference("rules_type");
        captureBackwardPref = (SwitchPreferenceCompat) findPreference("capture_backward");
        captureTypePref = (ListPreference) findPreference("capture_type");
        queenMovesTypePref = (ListPreference) findPreference("queen_moves_type");
        queenCapturePriorityPref = (SwitchPreferenceCompat) findPreference("queen_capture_priority");
        playerTypePref = (ListPreference) findPreference("player_type");
        helpPref = (SwitchPreferenceCompat) findPreference("help");
        soundPref = (SwitchPreferenceCompat) findPreference("sound");

        // update rules summary
        updateRulesSummary(false);

    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        // Colour-picker preferences open their own dialog; every other preference gets the default
        // dialog.
        if (!SpectrumPreferenceCompat.onDisplayPreferenceDialog(preference, this))
            super.onDisplayPreferenceDialog(preference);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public void onResume() {
        super.onResume();

        // set value changes listeners
        rulesTypePref.setOnPreferenceChangeListener(this);
        captureBackwardPref.setOnPreferenceChangeListener(this);
        captureTypePref.setOnPreferenceChangeListener(this);
        queenMovesTypePref.setOnPreferenceChangeListener(this);
        playerTypePref.setOnPreferenceChangeListener(this);
        soundPref.setOnPreferenceChangeListener(this);
        helpPref.setOnPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        // remove value changes listeners
        rulesTypePref.setOnPreferenceChangeListener(null);
        captureBackwardPref.setOnPreferenceChangeListener(null);
        captureTypePref.setOnPreferenceChangeListener(null);
        queenMovesTypePref.setOnPreferenceChangeListener(null);
        playerTypePref.setOnPreferenceChangeListener(null);
        soundPref.setOnPreferenceChangeListener(null);
        helpPref.setOnPreferenceChangeListener(null);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // The new value is written into the preference before updateRulesSummary reloads the
        // current settings. Returning true lets the framework keep the value as well.
        switch (preference.getKey()) {
            case "rules_type":
                GameSettings rulesSettings = SettingsProvider.fromRules(newValue.toString());
                applyRules(rulesSettings);
                break;

            case "capture_type":
                setCaptureType(newValue.toString());
                break;

            case "capture_backward":
                Boolean captureBackward = (Boolean) newValue;
                captureBackwardPref.setChecked(captureBackward);
                updateRulesSummary(true);
                break;

            case "queen_moves_type":
                queenMovesTypePref.setValue(newValue.toString());
                updateRulesSummary(true);
                break;

            case "player_type":
                // Player type, sound and help are passed to PrefUtil and do not affect the
                // rule-set label.
                PrefUtil.setPlayerType(newValue.toString());
                break;

            case "sound":
                PrefUtil.setSoundEnabled(newValue.toString());
                break;

            case "help":
                PrefUtil.setHelpEnabled(newValue.toString());
                break;
        }

        return true;
    }

    private void setCaptureType(String captureType) {
        captureTypePref.setValue(captureType);
        updateRulesSummary(true);
    }

    /**
     * Copies every rule value from the set into its preference, saves the settings, and sets the
     * summary to "%s" so the list shows its selected entry.
     */
    private void applyRules(GameSettings settings) {
        captureBackwardPref.setChecked(settings.isCaptureBackward());
        captureTypePref.setValue(String.valueOf(settings.getCaptureType()));
        queenMovesTypePref.setValue(settings.getQueenMovesType());
        queenCapturePriorityPref.setChecked(settings.isQueenCapturePriority());
        playerTypePref.setValue(settings.getPlayerType());

        GameUtil.saveSettings(getActivity(), settings);

        rulesTypePref.setSummary("%s");
    }

    /**
     * Walks rule_keys in order and stops at the first set whose rules equal the current settings.
     * For example, if only "capture_backward" changed and now matches another named set, that name
     * is selected, and with update true that set's values are re-applied. With no match, the
     * summary reads as custom rules.
     */
    private void updateRulesSummary(boolean update) {
        GameSettings currSettings = SettingsProvider
                .getSettings(getActivity());

        boolean found = false;
        for (String type : getResources().getStringArray(R.array.rule_keys)) {
            GameSettings settings = SettingsProvider
                    .fromRules(type);
            if (settings.isSameRules(currSettings)) {
                rulesTypePref.setValue(type);
                if (update) {
                    applyRules(settings);
                }

                found = true;
                break;
            }
        }

        // view adjustments
        queenCapturePriorityPref
                .setEnabled(currSettings.getCaptureType() != 3);
        if (found) {
            rulesTypePref.setSummary("%s");
        } else {
            rulesTypePref.setSummary(R.string.custom_rules);
        }
    }


}
