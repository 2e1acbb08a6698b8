/*
 * Holds one interval's work and rest durations as minutes and seconds, defaulting to one minute of
 * work and 45 seconds of rest.
 */
package ixdevex.intervalsetstimer.Model;

public class Set
{
    public int _workout_minutes = 1, _workout_seconds = 0;

    public int _rest_minutes = 0, _rest_seconds = 45;

    public Set()
    {

    }

    public Set(int workout_minutes, int workout_seconds, int rest_minutes, int rest_seconds)
    {
        _workout_minutes = workout_minutes;
        _workout_seconds = workout_seconds;
        _rest_minutes = rest_minutes;
        _rest_seconds = rest_seconds;
    }

    /**
     * Copies all four fields, so later edits to either instance leave the other unchanged.
     */
    public Set (Set copiedSet)
    {
        _workout_minutes = copiedSet._workout_minutes;
        _workout_seconds = copiedSet._workout_seconds;
        _rest_minutes = copiedSet._rest_minutes;
        _rest_seconds = copiedSet._rest_seconds;
    }
}
