// Stand-in for libsuperuser (eu.chainfire.libsuperuser.Shell): runs commands in a shell process.
// SU looks for Android's su in the system folders; where there is none there is no root.
package eu.chainfire.libsuperuser;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

public class Shell {
    /** Runs the commands in the given shell; returns its output lines, or null if it could not run or failed. */
    public static List<String> run(String shell, String... commands) {
        try {
            Process process = new ProcessBuilder(shell).start();
            try (Writer in = new OutputStreamWriter(process.getOutputStream())) {
                for (String command : commands) {
                    if (Debug.getDebug()) {
                        Log.d("libsuperuser", "[" + shell + "+] " + command);
                    }
                    in.write(command + "\n");
                }
                in.write("exit\n");
            }
            List<String> output = new ArrayList<>();
            try (BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                for (String line; (line = out.readLine()) != null; ) {
                    output.add(line);
                }
            }
            return process.waitFor() == 0 ? output : null;
        } catch (IOException e) {
            return null;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }

    public static class SU {
        public static boolean available() {
            for (String su : new String[]{"/system/bin/su", "/system/xbin/su"}) {
                if (new File(su).canExecute()) {
                    List<String> output = run(su, "id");
                    return output != null && !output.isEmpty() && output.get(0).contains("uid=0");
                }
            }
            return false;
        }
    }
}
