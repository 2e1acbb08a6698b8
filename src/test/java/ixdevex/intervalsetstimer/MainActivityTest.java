/*
 * Starts MainActivity under Robolectric with sound saved as off. It checks that onCreate copied
 * the preferences into TimerModel, that the pager holds both tabs with their fragments, and that
 * the Settings item starts SettingsActivity.
 */
package ixdevex.intervalsetstimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

import ixdevex.intervalsetstimer.Activity.MainActivity;
import ixdevex.intervalsetstimer.Activity.SettingsActivity;
import ixdevex.intervalsetstimer.Fragment.CustomWorkoutFragment;
import ixdevex.intervalsetstimer.Fragment.SimpleWorkoutFragment;
import ixdevex.intervalsetstimer.Model.TimerModel;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsBothTabsRestoresSettingsAndOpensSettings() {
        Context context = RuntimeEnvironment.getApplication();
        // The literal file and key names must match the string resources MainActivity reads by, or
        // this write would go unseen.
        context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE).edit()
                .putBoolean("saved_sound_enable", false).commit();
        // Set opposite to the saved value, so the check below proves onCreate overwrote it.
        TimerModel.enable_sound = true;

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertFalse(TimerModel.enable_sound);
        // The save key is never written here, so getBoolean's default of true applies.
        assertTrue(TimerModel.enabled_save_last_custom_workout);
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Simple", tabs.getTabAt(0).getText());
        assertEquals("Custom", tabs.getTabAt(1).getText());
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // Both fragments exist though only page 0 shows, since the pager also builds the page next
        // to the current one.
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof SimpleWorkoutFragment);
        assertTrue(activity.getSupportFragmentManager().getFragments().get(1) instanceof CustomWorkoutFragment);
        assertEquals(0, pager.getCurrentItem());

        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.action_settings)));
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
