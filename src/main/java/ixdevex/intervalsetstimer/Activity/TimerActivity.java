/*
 * Runs an interval workout over the sets in TimerModel.setsList: a short 3-2-1-GO countdown, then
 * a workout phase followed by a rest phase for each set, and it closes the screen after the last
 * rest. Three CountDownTimer instances chain through their onFinish callbacks: start hands off to
 * work, work to rest, and rest to the next work. currentSet advances only when a rest ends. Every
 * tick writes the remaining time to milliLeft, which the pause button uses to rebuild the current
 * phase from where it stopped. The screen also stays on, beeps when sound is enabled and loads a
 * banner ad.
 */
package ixdevex.intervalsetstimer.Activity;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import ixdevex.intervalsetstimer.Model.TimerModel;
import ixdevex.intervalsetstimer.R;

public class TimerActivity extends AppCompatActivity {

    /**
     * Remaining time of whichever timer ticked last; a resume passes it back as the new duration,
     * and the cancel button resets it.
     */
    private long milliLeft;
    private TextView state_textView;
    private TextView remider_time_textView;
    private TextView remider_sets_textView;
    private TextView start_textView;
    private RelativeLayout start_Layout;
    private Button pause_button;
    private Button cancel_button;
    private ProgressBar timer_progress_bar;

    /**
     * Captured before any phase runs, so each new phase can undo the red warning color set during
     * the previous phase's last five seconds.
     */
    private ColorStateList default_remider_time_textView_color;

    /**
     * start_timer is non-null only during the opening countdown, because work clears it; the pause
     * handler relies on that to tell the countdown apart from a workout or rest phase.
     */
    private CountDownTimer start_timer;
    private CountDownTimer workout_timer;
    private CountDownTimer rest_timer;

    /**
     * Countdown length in milliseconds passed to start(); a resumed countdown uses milliLeft
     * instead.
     */
    int start_time_to_go=4600;// 4.6 second
    /**
     * Zero-based index into TimerModel.setsList; only rest advances it, and the set label shows it
     * plus one.
     */
    private int currentSet=0;

    private MediaPlayer mp;

    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer);

        // add admob
        MobileAds.initialize(getApplicationContext(), getString(R.string.adMob_app_ID));

        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        String deviceId = md5(android_id).toUpperCase();

        //create ads
        mAdView = findViewById(R.id.activity_timer_adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);

        remider_time_textView = findViewById(R.id.remider_time_textView);
        remider_sets_textView = findViewById(R.id.remider_sets_textView);
        state_textView = findViewById(R.id.state_textView);
        start_textView = findViewById(R.id.start_textView);

        start_Layout = findViewById(R.id.start_Layout);

        timer_progress_bar = findViewById(R.id.timer_progressBar);
        pause_button = findViewById(R.id.pause_button);
        cancel_button = findViewById(R.id.cancel_button);

        default_remider_time_textView_color = remider_time_textView.getTextColors();
        timer_progress_bar.setProgress(0);

        // One short beep clip is reused for every sound cue and released in onDestroy.
        mp = MediaPlayer.create(TimerActivity.this, R.raw.beep);

        // The countdown begins right away, before the button listeners are attached.
        start(start_time_to_go);

        //screen always on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //pause button
        pause_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button text doubles as the paused flag: "Pause" means running, and any other
                // text means paused.
                if(pause_button.getText().toString().equals("Pause")){
                    pause_button.setText("RESUME");
                    if(start_timer != null) {
                        start_timer.cancel();
                    }
                    else if (state_textView.getText().toString().equals("Workout")) {
                        workout_timer.cancel();
                    } else {
                        rest_timer.cancel();
                    }
                }
                else{
                    pause_button.setText("Pause");
                    if(start_timer != null) {
                        start((int) milliLeft);
                    }
                    else if (state_textView.getText().toString().equals("Workout")) {
                        // The phase restarts with only milliLeft remaining, but the full phase
                        // length is passed too so the progress bar keeps its scale. For a 60 s
                        // workout paused with 20000 ms left, the first tick shows 60000 − 20000 =
                        // 40000 of 60000.
                        int total_resume_time = TimerModel.setsList.get(currentSet)._workout_minutes*60*1000+
                                TimerModel.setsList.get(currentSet)._workout_seconds*1000;
                        work((int) milliLeft,true,total_resume_time);
                    } else {
                        int total_resume_time = TimerModel.setsList.get(currentSet)._rest_minutes*60*1000+
                                TimerModel.setsList.get(currentSet)._rest_seconds*1000;
                        // Same rebuild for rest, using the current set's rest length.
                        rest((int) milliLeft,true,total_resume_time);
                    }
                }
            }
        });

        //end button
        cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every timer is cancelled before finish, so no pending tick or finish callback
                // can start another phase after the screen closes.
                milliLeft = 0;
                remider_time_textView.setText("00 : 00 : 00");
                if (workout_timer != null) workout_timer.cancel();
                if (rest_timer != null) rest_timer.cancel();
                if (start_timer != null) start_timer.cancel();

                finish();
            }
        });

        // The listener only logs each ad lifecycle event under the "Ads" tag and has no effect on
        // the timer.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.i("Ads", "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.i("Ads", "onAdFailedToLoad");
            }

            @Override
            public void onAdOpened() {
                Log.i("Ads", "onAdOpened");
            }

            @Override
            public void onAdLeftApplication() {
                Log.i("Ads", "onAdLeftApplication");
            }

            @Override
            public void onAdClosed() {
                Log.i("Ads", "onAdClosed");
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops pending callbacks that would otherwise touch views or the released player after
        // destruction.
        if (workout_timer != null) workout_timer.cancel();
        if (rest_timer != null) rest_timer.cancel();
        if (start_timer != null) start_timer.cancel();
        mp.release();
        super.onDestroy();
    }

    /**
     * Shows the opening countdown while the time, set and state labels are hidden, beeping on each
     * tick when sound is on. When it finishes, it reveals those labels, sizes the progress bar to
     * the first set's workout length and hands off to work.
     */
    private void start(int timeLengthInMilli) {
        remider_time_textView.setVisibility(View.INVISIBLE);
        remider_sets_textView.setVisibility(View.INVISIBLE);
        state_textView.setVisibility(View.INVISIBLE);

        start_timer = new CountDownTimer(timeLengthInMilli, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                milliLeft = millisUntilFinished;

                // Ticks come every 1000 ms and are compared against whole-second thresholds, so
                // with 4600 ms they land near 4600, 3600, 2600 and 1600 and show 3, 2, 1 and GO in
                // turn.
                if (millisUntilFinished >= 4000) {
                    start_textView.setText("3");
                } else if (millisUntilFinished >= 3000) {
                    start_textView.setText("2");
                } else if (millisUntilFinished >= 2000) {
                    start_textView.setText("1");
                } else {
                    start_textView.setText("GO");
                    start_textView.setTextColor(getResources().getColor(R.color.colorRest));

                }

                if (TimerModel.enable_sound) mp.start();
            }

            @Override
            public void onFinish() {
                start_textView.setVisibility(View.INVISIBLE);
                start_Layout.setVisibility(View.GONE);

                remider_time_textView.setVisibility(View.VISIBLE);
                remider_sets_textView.setVisibility(View.VISIBLE);
                state_textView.setVisibility(View.VISIBLE);

                // Phase lengths are minutes and seconds converted to milliseconds: 1 min 30 s
                // gives 60000 + 30000 = 90000.
                int total_time = TimerModel.setsList.get(currentSet)._workout_minutes * 60 * 1000 +
                        TimerModel.setsList.get(currentSet)._workout_seconds * 1000;

                timer_progress_bar.setMax(total_time);

                work(total_time, false, 0);
            }
        }.start();
    }

    /**
     * Runs the workout phase of currentSet for timeLengthInMilli ms, ticking every 10 ms to drive
     * the hundredths display. When isResume is true, progress is measured against
     * total_resume_time rather than timeLengthInMilli, so a resumed phase continues the same bar.
     * If currentSet is past the end of the list, no timer is created and nothing starts.
     */
    private void work(final int timeLengthInMilli, final boolean isResume, final int total_resume_time) {

        // Clearing start_timer marks the countdown as over for the pause handler; both fields stay
        // null when no set remains.
        workout_timer=null;
        start_timer=null;

        if(currentSet<TimerModel.setsList.size()){
            // Resets the color left red by the previous phase's last five seconds.
            remider_time_textView.setTextColor(default_remider_time_textView_color);
            workout_timer = new CountDownTimer(timeLengthInMilli, 10) {
                @Override
                public void onTick(long millisUntilFinished) {
                    milliLeft = millisUntilFinished;

                    if(millisUntilFinished < 5000){
                        remider_time_textView.setTextColor(Color.RED);
                    }
                    /* set remdier time display */
                    int milliseconds = (int)(millisUntilFinished%1000)/10;
                    // Splits the remaining time into minutes, seconds and hundredths: 65432 ms
                    // gives 1 min, 5 s and 43, shown as "01 : 05 : 43"; minutes are not capped at
                    // 59.
                    int seconds = (int)( millisUntilFinished / 1000)%60 ;
                    int minutes = (int)( millisUntilFinished / (1000*60)) ;

                    String remdier_time_minutes =String.format("%02d",minutes);
                    String remdier_time_seconds = String.format("%02d",seconds);
                    String remdier_time_miliseconds = String.format("%02d",milliseconds);
                    remider_time_textView.setText(remdier_time_minutes + " : " + remdier_time_seconds + " : " +remdier_time_miliseconds);

                    /* set title */
                    state_textView.setText("Workout");
                    state_textView.setTextColor(getResources().getColor(R.color.colorPrimaryDark));

                    /* set remider sets display */
                    remider_sets_textView.setText(String.format("Set %d of %d", currentSet+1,TimerModel.setsList.size()));

                    /* progress bar */
                    int progress_left_time = timeLengthInMilli-(int) millisUntilFinished;
                    // Without a resume, progress is the time elapsed in this run; after a resume
                    // it is the time elapsed in the whole phase.
                    if(isResume) {
                        progress_left_time = total_resume_time-(int) millisUntilFinished;
                    }
                    timer_progress_bar.setProgress(progress_left_time);

                }

                @Override
                public void onFinish() {
                    // The end of a workout always leads to the rest of the same set, so currentSet
                    // is not advanced here.
                    int total_rest_time = TimerModel.setsList.get(currentSet)._rest_minutes*60*1000+
                            TimerModel.setsList.get(currentSet)._rest_seconds*1000;

                    timer_progress_bar.setProgress(0);
                    timer_progress_bar.setMax(total_rest_time);
                    rest(total_rest_time,false,0);
                }
            };
        }
        if(workout_timer != null)  workout_timer.start();
    }

    /**
     * Mirrors work for the rest phase of currentSet and beeps once at its start when sound is on;
     * its finish is the only place the set index advances.
     */
    private void rest(final int timeLengthInMilli, final boolean isResume, final int total_resume_time) {
        rest_timer=null;

        if(currentSet<TimerModel.setsList.size()){
            remider_time_textView.setTextColor(default_remider_time_textView_color);
            if(TimerModel.enable_sound) mp.start();
            rest_timer = new CountDownTimer(timeLengthInMilli, 10) {
                @Override
                public void onTick(long millisUntilFinished) {
                    milliLeft = millisUntilFinished;

                    if(millisUntilFinished < 5000){
                        remider_time_textView.setTextColor(Color.RED);
                    }

                    /* set remdier time display */
                    int milliseconds = (int)(millisUntilFinished%1000)/10;
                    int seconds = (int)( millisUntilFinished / 1000)%60 ;
                    int minutes = (int)( millisUntilFinished / (1000*60)) ;

                    String remdier_time_minutes =String.format("%02d",minutes);
                    String remdier_time_seconds = String.format("%02d",seconds);
                    String remdier_time_miliseconds = String.format("%02d",milliseconds);
                    remider_time_textView.setText(remdier_time_minutes + " : " + remdier_time_seconds + " : " +remdier_time_miliseconds);

                    /* set title */
                    state_textView.setText("Rest");
                    state_textView.setTextColor(getResources().getColor(R.color.colorRest));

                    /* set remider sets display */
                    remider_sets_textView.setText(String.format("Set %d of %d", currentSet+1,TimerModel.setsList.size()));

                    /* progress bar */
                    int progress_left_time = timeLengthInMilli-(int) millisUntilFinished;
                    if(isResume) {
                        progress_left_time = total_resume_time-(int) millisUntilFinished;
                    }
                    timer_progress_bar.setProgress(progress_left_time);
                }

                @Override
                public void onFinish() {
                    // Advancing here means a set counts as done only after its rest, and the
                    // activity closes after the last set's rest.
                    currentSet++;

                    if(currentSet<TimerModel.setsList.size()){
                        int total_work_time = TimerModel.setsList.get(currentSet)._workout_minutes*60*1000+
                                TimerModel.setsList.get(currentSet)._workout_seconds*1000;

                        timer_progress_bar.setProgress(0);
                        timer_progress_bar.setMax(total_work_time);

                        // This beep marks the switch from rest back to a workout.
                        if(TimerModel.enable_sound) mp.start();
                        work(total_work_time,false,0);
                    }else{
                        finish();
                    }
                }
            };
        }
        if(rest_timer != null) rest_timer.start();
    }

    /**
     * Hashes the string's bytes in the platform default charset with MD5 and renders the 16-byte
     * digest as 32 lowercase hex digits, two per byte.
     */
    private String md5(String s) {
        String return_key = "";
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            // Masking with 0xFF turns each signed byte into 0–255, so every byte formats as
            // exactly two hex digits.
            for (int i = 0; i < messageDigest.length; i++)
                hexString.append(String.format("%02x", 0xFF & messageDigest[i]));
            return_key = hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable, the exception is only logged and the initial empty string is
            // returned.
            e.printStackTrace();

        }
        return return_key;
    }
}
