/*
 * Opens Settings the way a user would, through MainActivity's menu and the Intent it started, and
 * turns both switches off. It checks that each click wrote its preference and its TimerModel
 * field, and that a later MainActivity reads the saved values back.
 */
package ixdevex.intervalsetstimer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.Menu;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

import ixdevex.intervalsetstimer.Activity.MainActivity;
import ixdevex.intervalsetstimer.Activity.SettingsActivity;
import ixdevex.intervalsetstimer.Model.TimerModel;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void switchesSaveTheirSettingsAndTheNextStartRestoresThem() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Menu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        main.onOptionsItemSelected(menu.findItem(R.id.action_settings));
        // Building from the started Intent gives SettingsActivity the same Intent the app would
        // hand it.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        Switch sound = settings.findViewById(R.id.enable_sound_switch);
        Switch save = settings.findViewById(R.id.save_last_custom_workout_switch);
        // Nothing has been saved yet, so both switches show on.
        assertTrue(sound.isChecked());
        assertTrue(save.isChecked());
        sound.performClick();
        save.performClick();

        SharedPreferences preferences = settings.getSharedPreferences("app_preferences", MainActivity.MODE_PRIVATE);
        assertFalse(preferences.getBoolean("saved_sound_enable", true));
        assertFalse(preferences.getBoolean("saved_last_custom_workout_enabled", true));
        assertFalse(TimerModel.enable_sound);
        assertFalse(TimerModel.enabled_save_last_custom_workout);

        // Reset to true so the checks below prove the new MainActivity reloaded false from
        // preferences, rather than the fields keeping the clicks' values.
        TimerModel.enable_sound = true;
        TimerModel.enabled_save_last_custom_workout = true;
        Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(TimerModel.enable_sound);
        assertFalse(TimerModel.enabled_save_last_custom_workout);
    }
}
