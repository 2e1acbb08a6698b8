/*
 * Lets the user build a workout from any number of interval rows, edit them through
 * CustomWorkoutAdapter, and start the timer with them. The rows live in a static list shared by
 * every instance in the process. onCreate may fill that list from JSON saved in SharedPreferences,
 * and onCreateView wires the RecyclerView, the start button and the empty-list placeholder. The
 * fragment acts as the adapter's listener: picker callbacks write values into the list, and delete
 * callbacks remove entries and refresh the rows below. Starting checks every row, fills
 * TimerModel.setsList with one new Set per row, optionally saves the list, and opens
 * TimerActivity.
 */
package ixdevex.intervalsetstimer.Fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import ixdevex.intervalsetstimer.Activity.TimerActivity;
import ixdevex.intervalsetstimer.Adapter.CustomWorkoutAdapter;
import ixdevex.intervalsetstimer.Model.Set;
import ixdevex.intervalsetstimer.Model.TimerModel;
import ixdevex.intervalsetstimer.R;

public class CustomWorkoutFragment extends Fragment implements CustomWorkoutAdapter.CustomWorkoutAdapterListener
{
    /**
     * Static, so the rows outlive a recreated fragment and are shared by all its instances. The
     * adapter holds this same list object, so reassigning the field after the adapter is built
     * would leave the adapter showing the old list.
     */
    private static List<Set> _customSetList = new ArrayList<>();

    Context _mContext;

    private RecyclerView _customRecyclerView;
    private CustomWorkoutAdapter _customWorkoutAdapter;
    RecyclerView.LayoutManager _customWorkoutLayoutManager;
    private RecyclerView.SmoothScroller _smoothScroller;

    private FloatingActionButton _fab;
    /**
     * Built once in onCreateView and reused for every message; WorkoutDataValid and the start
     * button each set its text before showing it.
     */
    private Snackbar _invalid_workout_snackbar;

    /**
     * Template for rows added from the menu; each added row is a new Set built from it.
     */
    private Set _defaultSet = new Set(1,0,0,45);

    private static final String SHOWCASE_ID = "simple_example";


    private ImageView no_timer_imageView;
    private TextView no_timer_header_textView;
    private TextView no_timer_extra_textView;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The application context is what both getDataFromSharedPreferences and
        // setDataToSharedPreferences use to open the preferences file.
        _mContext = getActivity().getApplicationContext();
        // The saved rows are loaded only into an empty list; otherwise, or when saving is off, the
        // static list keeps whatever it already held in this process.
        if(TimerModel.enabled_save_last_custom_workout && _customSetList.isEmpty())
            _customSetList = getDataFromSharedPreferences();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_custom_workout, container, false);

        // Needed for onCreateOptionsMenu to be called, which supplies the add-row item handled in
        // onOptionsItemSelected.
        setHasOptionsMenu(true);

        no_timer_imageView = view.findViewById(R.id.no_timer_imageView);
        no_timer_header_textView = view.findViewById(R.id.no_timer_header_textView);
        no_timer_extra_textView = view.findViewById(R.id.no_timer_extra_textView);

        // The placeholder views are shown only when there are no rows to list.
        if(_customSetList.isEmpty()) {
            setNoTimerSetsVisibility(View.VISIBLE);
        }
        else {
            setNoTimerSetsVisibility(View.INVISIBLE);
        }

        _fab = view.findViewById(R.id.customWorkoutFab);
        _fab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // WorkoutDataValid returns true for an empty list, so the empty case is caught by
                // the size check below. TimerModel.setsList is cleared before that check, so
                // pressing start with no rows still empties it.
                if(WorkoutDataValid()) {
                    TimerModel.setsList.clear();
                    if(_customSetList.size() == 0) {
                        _invalid_workout_snackbar.setText("No interval timer");
                        _invalid_workout_snackbar.show();

                    }
                    else {
                        // Rows go in order, so row i becomes timer set i.
                        for(int i = 0; i < _customSetList.size(); i++)
                            TimerModel.setsList.add(new Set(_customSetList.get(i)));

                        // Saving happens only when the option is on and the list passed both
                        // checks, so an empty or invalid list is never stored here.
                        if(TimerModel.enabled_save_last_custom_workout) {
                            setDataToSharedPreferences();
                        }

                        Intent intent = new Intent(getActivity().getApplicationContext(),TimerActivity.class);
                        startActivity(intent);
                    }

                }

            }
        });


        _customRecyclerView = view.findViewById(R.id.recycler_view_custom_workout_fragment);

        // The adapter gets the static list itself, so its picker writes and this fragment's add
        // and delete act on the same entries.
        _customWorkoutAdapter = new CustomWorkoutAdapter(getActivity().getApplicationContext(), _customSetList, this);
        _customWorkoutLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        _customRecyclerView.setLayoutManager(_customWorkoutLayoutManager);
        _customRecyclerView.setItemAnimator(new DefaultItemAnimator());
        _customRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity().getApplicationContext(), DividerItemDecoration.VERTICAL));
        _customRecyclerView.setAdapter(_customWorkoutAdapter);

        // SNAP_TO_START scrolls the target row to the top of the list, not merely into view.
        _smoothScroller = new LinearSmoothScroller(getActivity().getApplicationContext()) {
            @Override
            protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };

        _invalid_workout_snackbar = Snackbar.make(view.findViewById(R.id.fragment_custom_workout_layout), "Workout time is invalid", Snackbar.LENGTH_SHORT);


        return view;
    }

    /**
     * Shows or hides the three placeholder views together. INVISIBLE keeps their layout space,
     * unlike GONE.
     */
    private void setNoTimerSetsVisibility(int visibility) {
        no_timer_imageView.setVisibility(visibility);
        no_timer_header_textView.setVisibility(visibility);
        no_timer_extra_textView.setVisibility(visibility);
    }

    /**
     * Scans the rows in order and stops at the first whose workout is 0 minutes and 0 seconds,
     * reporting its 1-based number. For example, rows of 1:00, 0:00 and 0:00 report "Workout no.2
     * is invalid". Rest time may be zero, and an empty list passes.
     */
    private boolean WorkoutDataValid()
    {
        for(int i = 0; i < _customSetList.size(); i++)
        {
            if(_customSetList.get(i)._workout_minutes == 0 && _customSetList.get(i)._workout_seconds == 0)
            {
                _invalid_workout_snackbar.setText("Workout no." + (i+1) + " is invalid");
                _invalid_workout_snackbar.show();
                return false;

            }
        }
        return true;
    }

    @Override
    public void onDeleteWorkoutClicked( int position)
    {
        // A position at or past the end removes nothing, but the empty check below still runs.
        if(position < _customSetList.size())
        {
            _customSetList.remove(position);
            _customWorkoutAdapter.notifyItemRemoved(position);
            // Rebinds the rows from the removed index on, so their labels renumber and their
            // listeners capture the new positions. For example, removing position 1 from four rows
            // turns the old rows 2 and 3 into "Workout 2" and "Workout 3".
            _customWorkoutAdapter.notifyItemRangeChanged(position, _customSetList.size());
        }
        // Once the last row is gone, the placeholder comes back.
        if(_customSetList.size() == 0) {
            setNoTimerSetsVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu,inflater);
        inflater.inflate(R.menu.custom_workout_menu, menu);

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean ret;
        if ( item.getItemId() == R.id.action_add_timer )
        {
            // The new row is added at the end. With 2 rows it lands at index 2, which is both the
            // inserted position and the scroll target.
            _customSetList.add(new Set(_defaultSet));
            _customWorkoutAdapter.notifyItemInserted(_customSetList.size()-1);
            _smoothScroller.setTargetPosition(_customSetList.size() - 1);
            _customWorkoutLayoutManager.startSmoothScroll(_smoothScroller);
            // Hides the placeholder once at least one row exists.
            if(_customSetList.size() > 0)
                setNoTimerSetsVisibility(View.INVISIBLE);
            ret = true;
        }
        else
        {
            // Any other menu item falls through to the default handling.
            ret = super.onOptionsItemSelected(item);
        }
        return ret;

    }

    /**
     * Writes the picker's value into the entry at position; the adapter also writes the same field
     * itself.
     */
    @Override
    public void onCustomWorkoutMinutesPickerValueChange(int position, int newVal)
    {
        _customSetList.get(position)._workout_minutes = newVal;
    }

    @Override
    public void onCustomWorkoutSecondsPickerValueChange(int position, int newVal)
    {
        _customSetList.get(position)._workout_seconds = newVal;
    }

    @Override
    public void onCustomRestMinutesPickerValueChange(int position, int newVal)
    {
        _customSetList.get(position)._rest_minutes = newVal;
    }

    @Override
    public void onCustomRestSecondsPickerValueChange(int position, int newVal)
    {
        _customSetList.get(position)._rest_seconds = newVal;
    }

    /**
     * Reads the saved JSON under the app preferences file and parses it as a list of Set, using
     * TypeToken so Gson keeps the element type. When parsing yields null, an empty ArrayList is
     * returned, so callers never receive null.
     */
    private List<Set> getDataFromSharedPreferences()
    {
        Gson gson = new Gson();
        List<Set> timerSetsFromShared = new ArrayList<Set>();
        SharedPreferences sharedPref = _mContext.getSharedPreferences(getString(R.string.app_preferences), Context.MODE_PRIVATE);

        String jsonPreferences = sharedPref.getString(getString(R.string.saved_last_custom_data_array), "");

        Type type = new TypeToken<List<Set>>(){}.getType();
        List<Set> tmpFromShared = gson.fromJson(jsonPreferences,type);
        if(tmpFromShared != null){
            timerSetsFromShared = tmpFromShared;
        }

        return timerSetsFromShared;
    }

    /**
     * Turns the whole current list into JSON and stores it under the same key that
     * getDataFromSharedPreferences reads. commit writes at once, before TimerActivity starts, and
     * its result is ignored.
     */
    private void setDataToSharedPreferences() {

        Gson gson = new Gson();
        SharedPreferences sharedPref = _mContext.getSharedPreferences(getString(R.string.app_preferences), Context.MODE_PRIVATE);

        String jsonArrayTimerSets = gson.toJson(_customSetList);

        if(jsonArrayTimerSets == null)
            jsonArrayTimerSets = "";
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(getString(R.string.saved_last_custom_data_array), jsonArrayTimerSets);
        editor.commit();
    }


}
