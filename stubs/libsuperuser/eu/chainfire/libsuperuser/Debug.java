// Stand-in for libsuperuser (eu.chainfire.libsuperuser.Debug): the flag that logs shell commands.
package eu.chainfire.libsuperuser;

public class Debug {
    private static boolean sDebug;

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static boolean getDebug() {
        return sDebug;
    }
}
