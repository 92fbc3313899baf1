// Stand-in for StandOut (wei.mark.standout.constants.StandOutFlags): window flags from getFlags(id).
package wei.mark.standout.constants;

public class StandOutFlags {
    public static final int FLAG_BODY_MOVE_ENABLE = 1;
    public static final int FLAG_WINDOW_EDGE_LIMITS_ENABLE = 1 << 1;
    public static final int FLAG_WINDOW_FOCUS_INDICATOR_DISABLE = 1 << 2;
    public static final int FLAG_WINDOW_BRING_TO_FRONT_ON_TOUCH = 1 << 3;
}
