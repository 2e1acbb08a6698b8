/*
 * Copies two saved switches from SharedPreferences into TimerModel's static fields. It then fills
 * a ViewPager with the simple and custom workout fragments and names the pages for the TabLayout.
 * The options menu opens SettingsActivity.
 */
package ixdevex.intervalsetstimer.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import ixdevex.intervalsetstimer.Fragment.CustomWorkoutFragment;
import ixdevex.intervalsetstimer.Fragment.SimpleWorkoutFragment;
import ixdevex.intervalsetstimer.Model.TimerModel;
import ixdevex.intervalsetstimer.R;

/**
 * The launcher: the simple and the custom workout as two tabs, and a Settings menu item.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The settings that SettingsActivity saved are loaded before any fragment is made, since
        // CustomWorkoutFragment reads them in its onCreate.
        SharedPreferences settings = getSharedPreferences(getString(R.string.app_preferences), MODE_PRIVATE);
        // The default of true applies when the key was never written, so a fresh install starts
        // with sound on; the same holds for saving on the next line.
        TimerModel.enable_sound = settings.getBoolean(getString(R.string.saved_sound_enable), true);
        TimerModel.enabled_save_last_custom_workout = settings.getBoolean(getString(R.string.saved_last_custom_workout_enabled), true);

        // On recreation, super.onCreate restores the earlier fragments itself, which is why the
        // preferences are read before it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Called only when the fragment manager holds no fragment for that page yet; every
                // position other than 0 gives the custom page.
                return position == 0 ? new SimpleWorkoutFragment() : new CustomWorkoutFragment();
            }

            @Override
            public int getCount() {
                // Must agree with getItem and getPageTitle, which only tell 0 apart from
                // everything else.
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // setupWithViewPager reads these as the tab labels.
                return position == 0 ? "Simple" : "Custom";
            }
        });
        ((TabLayout) findViewById(R.id.tabLayout)).setupWithViewPager(viewPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            // Returning true marks the item as handled; any other item falls through to the
            // superclass.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
