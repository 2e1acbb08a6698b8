/*
 * Shows a list of interval sets as RecyclerView rows, each with minute and second pickers for a
 * workout period and for a rest period, plus a delete icon. onCreateViewHolder inflates a row and
 * keeps its views in the holder. onBindViewHolder loads the pickers from the set at that position,
 * then applyClickEvents attaches the row's listeners. A picker change is reported to the
 * CustomWorkoutAdapterListener and also written into the same list entry, so the list given to the
 * constructor is edited in place. A delete click is only reported, leaving removal and refresh to
 * the listener.
 */
package ixdevex.intervalsetstimer.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.List;

import ixdevex.intervalsetstimer.Model.Set;
import ixdevex.intervalsetstimer.R;

public class CustomWorkoutAdapter extends RecyclerView.Adapter<CustomWorkoutAdapter.CustomWorkoutViewHolder>
{

    /**
     * Kept as the reference passed in, so edits made here reach anyone holding the same list, and
     * getItemCount follows its current size.
     */
    private List<Set> _customSets;
    private Context _mContext;
    /**
     * Called without a null check, so it must be set before any row is bound or touched.
     */
    private CustomWorkoutAdapterListener _listener;


    public CustomWorkoutAdapter( Context mContext, List<Set> customSets, CustomWorkoutAdapterListener listener)
    {
        _mContext = mContext;
        _customSets = customSets;
        _listener = listener;
    }

    /**
     * The row's child views are looked up once when the row is created, so each later bind reuses
     * them instead of searching the layout again.
     */
    protected class CustomWorkoutViewHolder extends RecyclerView.ViewHolder
    {
        protected TextView _workout_textView;
        protected NumberPicker _custom_workout_minutes_picker;
        protected NumberPicker _custom_workout_seconds_picker;

        protected TextView _rest_textView;
        protected NumberPicker _custom_rest_minutes_picker;
        protected NumberPicker _custom_rest_seconds_picker;

        protected ImageView _delete_custom_workout_imageView;


        public CustomWorkoutViewHolder(View itemView)
        {
            super(itemView);

            _workout_textView = itemView.findViewById(R.id.workout_textView);
            _custom_workout_minutes_picker = itemView.findViewById(R.id.workout_minutes_numberPicker);
            _custom_workout_seconds_picker = itemView.findViewById(R.id.workout_seconds_numberPicker);

            _rest_textView = itemView.findViewById(R.id.rest_textView);
            _custom_rest_minutes_picker = itemView.findViewById(R.id.rest_minutes_numberPicker);
            _custom_rest_seconds_picker = itemView.findViewById(R.id.rest_seconds_numberPicker);

            _delete_custom_workout_imageView = itemView.findViewById(R.id.delete_workout_imageView);

        }
    }

    @Override
    public CustomWorkoutViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // create a new view
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_workout_row,parent,false);

        return new CustomWorkoutViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder( final CustomWorkoutViewHolder holder,  final int position)
    {
        // Labels count from 1, so position 0 shows "Workout 1" and "Rest 1".
        holder._workout_textView.setText("Workout " + (position + 1));
        holder._custom_workout_minutes_picker.setMinValue(0);
        // The range is set before setValue because the picker keeps its value inside its current
        // bounds. With wrapping on, scrolling past 120 comes back to 0.
        holder._custom_workout_minutes_picker.setMaxValue(120);
        holder._custom_workout_minutes_picker.setWrapSelectorWheel(true);
        holder._custom_workout_minutes_picker.setValue(_customSets.get(position)._workout_minutes);

        holder._custom_workout_seconds_picker.setMinValue(0);
        // Seconds run from 0 to 59, so a workout time is a minutes value plus 0–59 seconds.
        holder._custom_workout_seconds_picker.setMaxValue(59);
        holder._custom_workout_seconds_picker.setWrapSelectorWheel(true);
        holder._custom_workout_seconds_picker.setValue(_customSets.get(position)._workout_seconds);

        holder._rest_textView.setText("Rest " + (position + 1));
        holder._custom_rest_minutes_picker.setMinValue(0);
        holder._custom_rest_minutes_picker.setMaxValue(120);
        holder._custom_rest_minutes_picker.setWrapSelectorWheel(true);
        holder._custom_rest_minutes_picker.setValue(_customSets.get(position)._rest_minutes);

        holder._custom_rest_seconds_picker.setMinValue(0);
        holder._custom_rest_seconds_picker.setMaxValue(59);
        holder._custom_rest_seconds_picker.setWrapSelectorWheel(true);
        holder._custom_rest_seconds_picker.setValue(_customSets.get(position)._rest_seconds);

        // Listeners are reattached on every bind because a recycled holder still carries the
        // listeners, and the captured position, of the row it last showed.
        applyClickEvents(holder, position);

    }

    /**
     * Each anonymous listener captures the position passed at bind time. That value stays right
     * only until rows shift, so after a removal the shifted rows must be rebound to get listeners
     * holding their new positions.
     */
    private void applyClickEvents( final CustomWorkoutViewHolder holder, final int position)
    {
        holder._custom_workout_minutes_picker.setOnValueChangedListener( new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // The listener is told first, then the adapter writes the same field of the entry
                // at that position. When the listener works on the same list, both writes store
                // the same newVal.
                _listener.onCustomWorkoutMinutesPickerValueChange(position, newVal);
                _customSets.get(position)._workout_minutes = newVal;
            }
        });
        holder._custom_workout_seconds_picker.setOnValueChangedListener( new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                _listener.onCustomWorkoutSecondsPickerValueChange(position, newVal);
                _customSets.get(position)._workout_seconds = newVal;
            }
        });
        holder._custom_rest_minutes_picker.setOnValueChangedListener( new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                _listener.onCustomRestMinutesPickerValueChange(position, newVal);
                _customSets.get(position)._rest_minutes = newVal;
            }
        });
        holder._custom_rest_seconds_picker.setOnValueChangedListener( new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                _listener.onCustomRestSecondsPickerValueChange(position, newVal);
                _customSets.get(position)._rest_seconds = newVal;
            }
        });

        holder._delete_custom_workout_imageView.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only reports the click. The row stays until the listener removes the entry
                // and notifies the adapter.
                _listener.onDeleteWorkoutClicked(position);

            }

        });


    }

    @Override
    public int getItemCount()
    {
        return _customSets.size();
    }

    /**
     * Callbacks from one row. Each carries the position the row was bound with and, for pickers,
     * the picker's new value.
     */
    public interface CustomWorkoutAdapterListener
    {
        void onDeleteWorkoutClicked(int position);
        void onCustomWorkoutMinutesPickerValueChange(int position, int newVal);
        void onCustomWorkoutSecondsPickerValueChange(int position, int newVal);
        void onCustomRestMinutesPickerValueChange(int position, int newVal);
        void onCustomRestSecondsPickerValueChange(int position, int newVal);
    }
}
