/*
 * Holds the name of one custom permission as a string constant.
 */
package ixdevex.intervalsetstimer;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "ixdevex.intervalsetstimer.permission.C2D_MESSAGE";
    }
}
