/*
 * Static state shared by every caller: a set list that starts empty and two flags that start true.
 */
package ixdevex.intervalsetstimer.Model;

import java.util.ArrayList;
import java.util.List;

public class TimerModel
{
    public static List<Set> setsList = new ArrayList<Set>();
    public static boolean enable_sound = true;
    public static boolean enabled_save_last_custom_workout = true;
}
