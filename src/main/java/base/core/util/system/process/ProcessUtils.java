/*
 * Compares a name with the current process name. The name comes from Application.getProcessName on
 * API 28 and later, otherwise from utilcode; a null name gives false.
 */
package base.core.util.system.process;

import android.app.Application;
import android.os.Build;

/**
 * Tells which process this code runs in.
 */
public class ProcessUtils {
    public static boolean isCurrentProcess(String processName) {
        String current = Build.VERSION.SDK_INT >= 28 ? Application.getProcessName()
                : com.blankj.utilcode.util.ProcessUtils.getCurrentProcessName();
        return processName != null && processName.equals(current);
    }
}
