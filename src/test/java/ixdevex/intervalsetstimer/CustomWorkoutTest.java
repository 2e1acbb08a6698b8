/*
 * Drives the custom tab through its widgets under Robolectric: rows are added through the options
 * menu, edited through their NumberPicker listeners, deleted with their icons and run with the
 * start button. Results are read from TimerModel.setsList, the next started activity, the snackbar
 * and SharedPreferences. The helpers share activity and screen, which openCustomTab replaces, and
 * each idles the main looper so posted work has run before the test looks. The fragment's row list
 * is static and outlives activities within one run, so newProcess empties it to imitate a cold
 * start.
 */
package ixdevex.intervalsetstimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

import java.lang.reflect.Field;
import java.util.List;

import ixdevex.intervalsetstimer.Activity.MainActivity;
import ixdevex.intervalsetstimer.Activity.TimerActivity;
import ixdevex.intervalsetstimer.Fragment.CustomWorkoutFragment;
import ixdevex.intervalsetstimer.Model.Set;
import ixdevex.intervalsetstimer.Model.TimerModel;

@RunWith(RobolectricTestRunner.class)
public class CustomWorkoutTest {

    private MainActivity activity;
    private View screen;

    /** A new process: the rows kept in memory are gone, the app starts on the custom tab. */
    @Before
    public void newProcess() throws Exception {
        // The list is static, as get(null) shows, and setAccessible lets the test reach it
        // whatever its access.
        Field rows = CustomWorkoutFragment.class.getDeclaredField("_customSetList");
        rows.setAccessible(true);
        ((List<?>) rows.get(null)).clear();
        // With the list empty, the new fragment starts from what SharedPreferences holds, which
        // savedRowsComeBackOnlyWhenSavingIsOn relies on.
        openCustomTab();
    }

    private void openCustomTab() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        screen = activity.findViewById(R.id.fragment_custom_workout_layout);
    }

    private void addRow() {
        Menu menu = new RoboMenu(activity);
        // onCreatePanelMenu, unlike onCreateOptionsMenu alone, also lets the fragments add their
        // items, and onMenuItemSelected passes the choice on to them, so an item added by a
        // fragment is found and handled too.
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.action_add_timer));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View row(int position) {
        RecyclerView list = screen.findViewById(R.id.recycler_view_custom_workout_fragment);
        // RecyclerView binds views only for rows near the visible area; without the scroll and the
        // idle, the holder for a far row can be null.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void change(int position, int pickerId, int value) {
        NumberPicker picker = (NumberPicker) row(position).findViewById(pickerId);
        int old = picker.getValue();
        picker.setValue(value);
        // setValue calls no change listener, so the test calls the fragment's listener itself,
        // with the old and new values a swipe would give.
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, value);
    }

    private void start() {
        screen.findViewById(R.id.customWorkoutFab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String snackbarText() {
        // Looked up under screen, so this works only while a snackbar shows inside the fragment's
        // layout; with none, the lookup gives null and the call throws.
        return ((TextView) screen.findViewById(android.support.design.R.id.snackbar_text)).getText().toString();
    }

    private int emptyStateVisibility() {
        return screen.findViewById(R.id.no_timer_imageView).getVisibility();
    }

    @Test
    public void addEditDeleteAndStart() {
        assertEquals(View.VISIBLE, emptyStateVisibility());
        addRow();
        assertEquals(View.INVISIBLE, emptyStateVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.no_timer_header_textView).getVisibility());
        addRow();
        addRow();
        // New rows read as 1:00 workout and 0:45 rest, as the checks below show; row 2 becomes
        // 1:30 workout and 2:45 rest, since only the rest minutes change.
        change(2, R.id.workout_seconds_numberPicker, 30);
        change(2, R.id.rest_minutes_numberPicker, 2);
        assertEquals(45, ((NumberPicker) row(1).findViewById(R.id.rest_seconds_numberPicker)).getValue());

        row(1).findViewById(R.id.delete_workout_imageView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Labels follow the position: once row 1 goes, the third row sits at position 1 and is
        // renamed, while keeping its 30 seconds.
        assertEquals("Workout 2", ((TextView) row(1).findViewById(R.id.workout_textView)).getText().toString());
        assertEquals("Rest 2", ((TextView) row(1).findViewById(R.id.rest_textView)).getText().toString());
        assertEquals(30, ((NumberPicker) row(1).findViewById(R.id.workout_seconds_numberPicker)).getValue());

        start();
        assertEquals(2, TimerModel.setsList.size());
        Set first = TimerModel.setsList.get(0);
        Set second = TimerModel.setsList.get(1);
        assertEquals(1, first._workout_minutes);
        assertEquals(45, first._rest_seconds);
        assertEquals(1, second._workout_minutes);
        assertEquals(30, second._workout_seconds);
        assertEquals(2, second._rest_minutes);
        assertEquals(TimerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        row(1).findViewById(R.id.delete_workout_imageView).performClick();
        row(0).findViewById(R.id.delete_workout_imageView).performClick();
        assertEquals(View.VISIBLE, emptyStateVisibility());
    }

    @Test
    public void startRefusesNoRowsAndAZeroWorkout() {
        start();
        assertEquals("No interval timer", snackbarText());
        assertNull(shadowOf(activity).getNextStartedActivity());

        addRow();
        addRow();
        addRow();
        // Rows 1 and 2 both get a 0:00 workout, but the message names only no.2: the check stops
        // at the first bad row and counts from 1, so position 1 reads as 2.
        change(1, R.id.workout_minutes_numberPicker, 0);
        change(2, R.id.workout_minutes_numberPicker, 0);
        start();
        assertEquals("Workout no.2 is invalid", snackbarText());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void savedRowsComeBackOnlyWhenSavingIsOn() throws Exception {
        addRow();
        change(0, R.id.workout_minutes_numberPicker, 7);
        start();
        // The rows are saved as JSON under this key, with the Set field names as keys, so a
        // 7-minute row shows up as "_workout_minutes":7.
        String key = activity.getString(R.string.saved_last_custom_data_array);
        String saved = RuntimeEnvironment.getApplication()
                .getSharedPreferences("app_preferences", Context.MODE_PRIVATE).getString(key, "");
        assertTrue(saved, saved.contains("\"_workout_minutes\":7"));

        // Recreating the screen keeps the edit made after the save; a new process reloads the saved row.
        change(0, R.id.workout_minutes_numberPicker, 8);
        // A new activity in the same process keeps the static list, so the unsaved 8 wins over the
        // saved 7.
        openCustomTab();
        assertEquals(8, ((NumberPicker) row(0).findViewById(R.id.workout_minutes_numberPicker)).getValue());
        // Emptying the list makes the fragment reload the saved row, so the 7 comes back.
        newProcess();
        assertEquals(7, ((NumberPicker) row(0).findViewById(R.id.workout_minutes_numberPicker)).getValue());

        // With saving off, starting writes nothing.
        RuntimeEnvironment.getApplication().getSharedPreferences("app_preferences", Context.MODE_PRIVATE).edit()
                .putBoolean("saved_last_custom_workout_enabled", false).remove(key).commit();
        // The new MainActivity reads the false flag into TimerModel; the row reloaded above is
        // still in the static list, so row 0 exists to edit.
        openCustomTab();
        change(0, R.id.workout_minutes_numberPicker, 3);
        start();
        assertEquals(3, TimerModel.setsList.get(0)._workout_minutes);
        assertEquals("", RuntimeEnvironment.getApplication()
                .getSharedPreferences("app_preferences", Context.MODE_PRIVATE).getString(key, ""));
    }
}
