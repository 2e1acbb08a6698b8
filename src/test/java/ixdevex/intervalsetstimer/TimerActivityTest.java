/*
 * Runs TimerActivity under Robolectric, where the main looper's time moves only when wait calls
 * idleFor, so every timer step happens at a known clock. startTimer fills TimerModel.setsList
 * before building the activity. The tests trace a 3-2-1-GO countdown, then each set's workout and
 * rest, shown as minutes : seconds : hundredths with a progress bar in elapsed milliseconds, and
 * the activity finishing after the last rest. The beep is watched through the shadow of the
 * activity's MediaPlayer, caught as it is created.
 */
package ixdevex.intervalsetstimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import ixdevex.intervalsetstimer.Activity.TimerActivity;
import ixdevex.intervalsetstimer.Model.Set;
import ixdevex.intervalsetstimer.Model.TimerModel;

@RunWith(RobolectricTestRunner.class)
public class TimerActivityTest {

    private ActivityController<TimerActivity> controller;
    private TimerActivity activity;
    private ShadowMediaPlayer beep;

    /** Gives the host what a device has: an ANDROID_ID, and the beep's media. */
    @Before
    public void prepareHost() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "0123456789abcdef");
        // Registers media for the beep's raw resource URI so the shadow player can load it;
        // MediaInfo takes the duration, 100 ms, and the preparation delay, 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://ixdevex.intervalsetstimer/" + R.raw.beep),
                new ShadowMediaPlayer.MediaInfo(100, 0));
        // Keeps the shadow of the latest player created; if the activity made more than one, beep
        // would point at the last.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> beep = shadow);
        TimerModel.enable_sound = true;
        TimerModel.setsList.clear();
    }

    private void startTimer(Set... sets) {
        for (Set set : sets) TimerModel.setsList.add(set);
        controller = Robolectric.buildActivity(TimerActivity.class).setup();
        activity = controller.get();
    }

    private void wait(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private boolean beeping() {
        return beep.getState() == ShadowMediaPlayer.State.STARTED;
    }

    @Test
    public void countdownThenEachSetsWorkoutAndRestThenCloses() {
        // Set takes workout minutes, workout seconds, rest minutes and rest seconds, so these are
        // 10 s of work with 5 s of rest, then 7 s of work with 3 s of rest.
        startTimer(new Set(0, 10, 0, 5), new Set(0, 7, 0, 3));
        assertEquals("3", text(R.id.start_textView));
        assertTrue(beeping());
        wait(1000);
        assertEquals("2", text(R.id.start_textView));
        wait(1000);
        assertEquals("1", text(R.id.start_textView));
        wait(1000);
        assertEquals("GO", text(R.id.start_textView));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.start_Layout).getVisibility());

        // The GO screen gives way somewhere between 3000 and 4600 ms after start, when the first
        // workout begins.
        wait(1600);
        assertEquals(View.GONE, activity.findViewById(R.id.start_Layout).getVisibility());
        assertEquals("Workout", text(R.id.state_textView));
        assertEquals("Set 1 of 2", text(R.id.remider_sets_textView));
        assertEquals("00 : 10 : 00", text(R.id.remider_time_textView));
        TextView time = activity.findViewById(R.id.remider_time_textView);
        int normalColor = time.getCurrentTextColor();
        assertTrue(normalColor != Color.RED);

        wait(2500);
        ProgressBar progress = activity.findViewById(R.id.timer_progressBar);
        // After 2500 ms of a 10 s workout, progress counts the elapsed milliseconds, 2500 of
        // 10000, and the 7.5 s left read 00 : 07 : 50, so the third field is hundredths.
        assertEquals(10000, progress.getMax());
        assertEquals(2500, progress.getProgress());
        assertEquals("00 : 07 : 50", text(R.id.remider_time_textView));
        wait(3500);
        // With 4 s of the workout left the time shows red; the rest below brings the normal color
        // back.
        assertEquals(Color.RED, time.getCurrentTextColor());

        wait(4000);
        assertEquals("Rest", text(R.id.state_textView));
        assertEquals("Set 1 of 2", text(R.id.remider_sets_textView));
        assertEquals("00 : 05 : 00", text(R.id.remider_time_textView));
        assertEquals(normalColor, time.getCurrentTextColor());
        assertEquals(5000, progress.getMax());
        assertTrue(beeping());

        wait(5000);
        assertEquals("Workout", text(R.id.state_textView));
        assertEquals("Set 2 of 2", text(R.id.remider_sets_textView));
        assertEquals("00 : 07 : 00", text(R.id.remider_time_textView));
        assertTrue(beeping());
        wait(7000);
        assertEquals("Rest", text(R.id.state_textView));
        assertEquals("00 : 03 : 00", text(R.id.remider_time_textView));
        // The activity is still open with 3 s of the last rest left and finishes once they run
        // out; no workout follows the last rest.
        assertFalse(activity.isFinishing());
        wait(3000);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pauseStopsTheTimeAndResumeGoesOnInEveryPhase() {
        startTimer(new Set(0, 20, 0, 10));
        View pause = activity.findViewById(R.id.pause_button);

        wait(1000);
        pause.performClick();
        assertEquals("RESUME", text(R.id.pause_button));
        wait(5000);
        // The pause came during the countdown: 5000 ms later it still shows 2, so the countdown
        // clock stops too.
        assertEquals("2", text(R.id.start_textView));
        pause.performClick();
        assertEquals("Pause", text(R.id.pause_button));
        wait(3600);
        assertEquals("Workout", text(R.id.state_textView));

        wait(5000);
        // 5 s into the 20 s workout 15 s remain; the 3 s pause below adds nothing, and 2 more
        // running seconds leave 13 s, with progress 5000 + 2000 = 7000.
        assertEquals("00 : 15 : 00", text(R.id.remider_time_textView));
        pause.performClick();
        wait(3000);
        assertEquals("00 : 15 : 00", text(R.id.remider_time_textView));
        pause.performClick();
        wait(2000);
        assertEquals("00 : 13 : 00", text(R.id.remider_time_textView));
        ProgressBar progress = activity.findViewById(R.id.timer_progressBar);
        assertEquals(7000, progress.getProgress());

        // The 13 s left run out after 13000 ms and the rest begins; 4000 ms later 6 s of the 10 s
        // rest remain.
        wait(17000);
        assertEquals("Rest", text(R.id.state_textView));
        assertEquals("00 : 06 : 00", text(R.id.remider_time_textView));
        pause.performClick();
        wait(9000);
        assertEquals("00 : 06 : 00", text(R.id.remider_time_textView));
        pause.performClick();
        wait(1000);
        // Progress picks up where the pause froze it: 4000 + 1000 = 5000 ms of the rest.
        assertEquals(5000, progress.getProgress());
        wait(5000);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void endClosesAndStopsTheTimeAndNoBeepWithSoundOff() {
        TimerModel.enable_sound = false;
        startTimer(new Set(0, 30, 0, 10));
        wait(6000);
        assertEquals("Workout", text(R.id.state_textView));
        // A player is still created with sound off, as beep is read here; it is only never
        // started.
        assertFalse(beeping());

        activity.findViewById(R.id.cancel_button).performClick();
        assertTrue(activity.isFinishing());
        // 40 s after the end button, longer than the 30 s workout, the state has not turned to
        // Rest, so no phase change runs after cancel.
        wait(40000);
        assertEquals("00 : 00 : 00", text(R.id.remider_time_textView));
        assertEquals("Workout", text(R.id.state_textView));
    }

    @Test
    public void leavingStopsTheTimeAndReleasesTheBeep() {
        startTimer(new Set(0, 10, 0, 10));
        wait(6000);
        activity.onBackPressed();
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, beep.getState());
        String left = text(R.id.remider_time_textView);
        // 30 s after leaving, the time and the state are as they were left, so no timer callback
        // runs once the activity is gone.
        wait(30000);
        assertEquals(left, text(R.id.remider_time_textView));
        assertEquals("Workout", text(R.id.state_textView));
    }

    @Test
    public void ninetyMinutePhaseShowsNinetyMinutes() {
        startTimer(new Set(90, 0, 0, 45));
        wait(4600);
        // Minutes are not wrapped into hours: 90 minutes show as 90 in the first field.
        assertEquals("90 : 00 : 00", text(R.id.remider_time_textView));
    }
}
