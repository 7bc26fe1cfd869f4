package base.core.util.system.process;

import android.app.Application;

/**
 * Tells which process this code runs in.
 */
public class ProcessUtils {
    public static boolean isCurrentProcess(String processName) {
        return processName != null && processName.equals(Application.getProcessName());
    }
}
