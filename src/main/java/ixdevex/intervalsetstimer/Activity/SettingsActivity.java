/*
 * Presents two on/off switches that mirror static flags in TimerModel, one for the timer beeps and
 * one for keeping the last custom workout. Each switch starts from the flag's current value. Every
 * toggle saves the new value under its own key in the app's private preferences file and also
 * updates the flag, so the stored setting and the in-memory one stay in step.
 */
package ixdevex.intervalsetstimer.Activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.CompoundButton;
import android.widget.Switch;

import ixdevex.intervalsetstimer.Model.TimerModel;
import ixdevex.intervalsetstimer.R;

public class SettingsActivity extends AppCompatActivity {

    private Switch enable_sound_switch;
    private Switch save_last_custom_workout_switch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

         /* enable sound switch */
        enable_sound_switch = findViewById(R.id.enable_sound_switch);
        // The state is set before the listener is attached, so showing the stored value does not
        // write it back to preferences.
        enable_sound_switch.setChecked(TimerModel.enable_sound);
        enable_sound_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences settings = getApplicationContext().getSharedPreferences(getString(R.string.app_preferences),MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean(getString(R.string.saved_sound_enable), isChecked);
                // commit writes synchronously on the UI thread, and the flag below is updated only
                // after that call returns.
                editor.commit();
                TimerModel.enable_sound = isChecked;
            }
        });

        /* save last workout switch */
        save_last_custom_workout_switch = findViewById(R.id.save_last_custom_workout_switch);
        save_last_custom_workout_switch.setChecked(TimerModel.enabled_save_last_custom_workout);
        save_last_custom_workout_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences settings = getApplicationContext().getSharedPreferences(getString(R.string.app_preferences),MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                // Same pattern as the sound switch but under a separate key, so the two settings
                // never overwrite each other.
                editor.putBoolean(getString(R.string.saved_last_custom_workout_enabled), isChecked);
                editor.commit();
                TimerModel.enabled_save_last_custom_workout = isChecked;
            }
        });
    }
}
