/*
 * Tests the simple tab: pick sets the five pickers and presses the start button. Results are read
 * from TimerModel.setsList, the snackbar and the next started activity. The tests cover a valid
 * start that makes one Set per chosen set, a zero workout time that is refused, and how the screen
 * answers key events.
 */
package ixdevex.intervalsetstimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ixdevex.intervalsetstimer.Activity.MainActivity;
import ixdevex.intervalsetstimer.Activity.TimerActivity;
import ixdevex.intervalsetstimer.Model.Set;
import ixdevex.intervalsetstimer.Model.TimerModel;

@RunWith(RobolectricTestRunner.class)
public class SimpleWorkoutTest {

    private MainActivity activity;
    private View screen;

    @Before
    public void startMainActivity() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        screen = activity.findViewById(R.id.fragment_simple_workout_layout);
    }

    /**
     * setValue calls no change listener, so these values reach setsList only if the fragment reads
     * the pickers when the button is pressed.
     */
    private void pick(int sets, int workoutMinutes, int workoutSeconds, int restMinutes, int restSeconds) {
        ((NumberPicker) screen.findViewById(R.id.sets_picker)).setValue(sets);
        ((NumberPicker) screen.findViewById(R.id.workout_time_minutes_picker)).setValue(workoutMinutes);
        ((NumberPicker) screen.findViewById(R.id.workout_time_seconds_picker)).setValue(workoutSeconds);
        ((NumberPicker) screen.findViewById(R.id.rest_time_minutes_picker)).setValue(restMinutes);
        ((NumberPicker) screen.findViewById(R.id.rest_time_seconds_picker)).setValue(restSeconds);
        screen.findViewById(R.id.simpleWorkoutFab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startFillsOneCopyPerSetAndOpensTimer() {
        // 4 sets of 2:30 work and 0:15 rest give four equal entries.
        pick(4, 2, 30, 0, 15);

        assertEquals(4, TimerModel.setsList.size());
        Set first = TimerModel.setsList.get(0);
        for (Set set : TimerModel.setsList) {
            assertEquals(2, set._workout_minutes);
            assertEquals(30, set._workout_seconds);
            assertEquals(0, set._rest_minutes);
            assertEquals(15, set._rest_seconds);
        }
        // Changing the first entry leaves the second as it was, so each set is a separate object,
        // not one object added four times.
        first._workout_minutes = 9;
        assertEquals(2, TimerModel.setsList.get(1)._workout_minutes);
        assertEquals(TimerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The values entered come back on a new screen.
        View next = Robolectric.buildActivity(MainActivity.class).setup().get()
                .findViewById(R.id.fragment_simple_workout_layout);
        assertEquals(4, ((NumberPicker) next.findViewById(R.id.sets_picker)).getValue());
        assertEquals(30, ((NumberPicker) next.findViewById(R.id.workout_time_seconds_picker)).getValue());
        assertEquals(15, ((NumberPicker) next.findViewById(R.id.rest_time_seconds_picker)).getValue());
    }

    @Test
    public void zeroWorkoutTimeShowsSnackbarAndStartsNothing() {
        // A known entry placed first lets the test prove that a refused start leaves the list
        // untouched, neither cleared nor refilled.
        TimerModel.setsList.clear();
        Set earlier = new Set();
        TimerModel.setsList.add(earlier);

        // Only the workout time is zero; 2 sets with a 1:00 rest are still refused.
        pick(2, 0, 0, 1, 0);

        TextView snackbar = screen.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("Workout time is invalid", snackbar.getText().toString());
        assertEquals(1, TimerModel.setsList.size());
        assertSame(earlier, TimerModel.setsList.get(0));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void enterKeyDownIsConsumedOtherKeysAreNot() {
        // Key events arrive at the focused view: the screen's root takes focus.
        assertTrue(screen.requestFocus());
        // Only the down event of Enter returns true; the up event and other keys come back false.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));
        assertFalse(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER)));
        assertFalse(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
    }
}
