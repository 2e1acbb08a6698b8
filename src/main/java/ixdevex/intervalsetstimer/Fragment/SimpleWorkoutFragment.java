/*
 * Builds a workout of N identical sets from five pickers: set count, workout minutes and seconds,
 * and rest minutes and seconds. The picker values live in static fields, so reopening the fragment
 * in the same process restores the last choices. Each picker listener updates those fields as the
 * picker moves. The start button re-reads every picker and rejects a zero workout time with a
 * snackbar; otherwise it fills TimerModel.setsList with that many Sets and opens TimerActivity.
 * The root view also swallows Enter key presses.
 */
package ixdevex.intervalsetstimer.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import ixdevex.intervalsetstimer.Activity.TimerActivity;
import ixdevex.intervalsetstimer.Model.Set;
import ixdevex.intervalsetstimer.Model.TimerModel;
import ixdevex.intervalsetstimer.R;

public class SimpleWorkoutFragment extends Fragment implements View.OnKeyListener
{
    /**
     * Static and shared by every instance. Each onCreateView loads the pickers from it, and the
     * listeners write back into it.
     */
    private static Set _simpleSet = new Set(1,0,0,45);
    /**
     * How many times the set repeats; the picker keeps it between 1 and 100.
     */
    private static int _simpleSetsNumber = 3;

    private NumberPicker sets_picker;

    private NumberPicker workout_minutes_picker;
    private NumberPicker workout_seconds_picker;

    private NumberPicker rest_minutes_picker;
    private NumberPicker rest_seconds_picker;

    private FloatingActionButton _simpleWorkoutFab;

    private Snackbar _invalid_workout_snackbar;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_simple_workout, container, false);

        sets_picker = view.findViewById(R.id.sets_picker);
        // A minimum of 1 means a valid start always produces at least one set.
        sets_picker.setMinValue(1);
        sets_picker.setMaxValue(100);
        sets_picker.setWrapSelectorWheel(true);
        // Set after the range, because the picker keeps its value inside its current bounds.
        sets_picker.setValue(_simpleSetsNumber);

        workout_minutes_picker = view.findViewById(R.id.workout_time_minutes_picker);
        workout_minutes_picker.setMinValue(0);
        workout_minutes_picker.setMaxValue(120);
        workout_minutes_picker.setWrapSelectorWheel(true);
        workout_minutes_picker.setValue(_simpleSet._workout_minutes);

        workout_seconds_picker = view.findViewById(R.id.workout_time_seconds_picker);
        workout_seconds_picker.setMinValue(0);
        workout_seconds_picker.setMaxValue(59);
        workout_seconds_picker.setWrapSelectorWheel(true);
        workout_seconds_picker.setValue(_simpleSet._workout_seconds);

        rest_minutes_picker = view.findViewById(R.id.rest_time_minutes_picker);
        rest_minutes_picker.setMinValue(0);
        rest_minutes_picker.setMaxValue(120);
        rest_minutes_picker.setWrapSelectorWheel(true);
        rest_minutes_picker.setValue(_simpleSet._rest_minutes);

        rest_seconds_picker = view.findViewById(R.id.rest_time_seconds_picker);
        rest_seconds_picker.setMinValue(0);
        rest_seconds_picker.setMaxValue(59);
        rest_seconds_picker.setWrapSelectorWheel(true);
        rest_seconds_picker.setValue(_simpleSet._rest_seconds);

        _simpleWorkoutFab = view.findViewById(R.id.simpleWorkoutFab);

        _invalid_workout_snackbar = Snackbar.make(view.findViewById(R.id.fragment_simple_workout_layout), "Workout time is invalid", Snackbar.LENGTH_SHORT);
        // Must run after every picker field is assigned, since the workout listeners read the
        // other workout picker.
        applyClickEvents();
        // The root view gets the key listener; onKey below decides which keys it consumes.
        view.setOnKeyListener(this);
        return view;
    }

    private void applyClickEvents()
    {
        workout_minutes_picker.setOnValueChangedListener( new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if(newVal == 0 && workout_seconds_picker.getValue() == 0) {
                    // TODO: not valid
                }
                // The value is stored whether or not it is zero; zero workout time is rejected
                // only when start is pressed.
                _simpleSet._workout_minutes = newVal;
            }
        });
        workout_seconds_picker.setOnValueChangedListener( new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if(newVal == 0 && workout_minutes_picker.getValue() == 0) {
                    // TODO: not valid
                }
                _simpleSet._workout_seconds = newVal;
            }
        });
        rest_minutes_picker.setOnValueChangedListener( new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Rest time may be zero, so the rest values are stored with no check.
                _simpleSet._rest_minutes = newVal;
            }
        });
        rest_seconds_picker.setOnValueChangedListener( new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                _simpleSet._rest_seconds = newVal;
            }
        });
        sets_picker.setOnValueChangedListener( new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Keeps the set count for the next onCreateView.
                _simpleSetsNumber = newVal;
            }
        });

        _simpleWorkoutFab.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // All pickers are read again so the timer is built from exactly what they show
                // when start is pressed.
                _simpleSetsNumber = sets_picker.getValue();

                _simpleSet._workout_minutes = workout_minutes_picker.getValue();
                _simpleSet._workout_seconds = workout_seconds_picker.getValue();
                _simpleSet._rest_minutes = rest_minutes_picker.getValue();
                _simpleSet._rest_seconds = rest_seconds_picker.getValue();

                // Only the workout time must be nonzero. For example, a 0:00 workout with 1:00
                // rest is rejected, while a 0:01 workout with 0:00 rest is accepted.
                if((_simpleSet._workout_minutes == 0 && _simpleSet._workout_seconds == 0))
                {
                    _invalid_workout_snackbar.show();
                }
                else
                {
                    // The list is cleared, then refilled with one new Set per repeat. For example,
                    // 3 sets at 1:30 give three entries, each with 1 minute 30 seconds of workout.
                    TimerModel.setsList.clear();
                    for (int i = 0; i < _simpleSetsNumber; i++) {
                        TimerModel.setsList.add( new Set(_simpleSet) );
                    }
                    Intent intent = new Intent(getActivity().getApplicationContext(), TimerActivity.class);
                    startActivity(intent);
                }
            }
        });


    }
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event)
    {
        // Consumes only Enter key-down events. Enter key-up and every other key return false, so
        // other handlers still see them.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER))
        {
            return true;    // we handled it, so don't let others handle it
        }
        return false;   // we didn't handle it, so let other handlers handle it
    }


}
