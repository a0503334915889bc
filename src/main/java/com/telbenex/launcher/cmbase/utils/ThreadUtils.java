/*
 * Posts delayed tasks to one handler bound to the main looper, created when the class loads, so
 * tasks may be posted from any thread.
 */
package com.telbenex.launcher.cmbase.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtils {
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Runs the task on the main thread after the delay.
     */
    public static void postDelayed(long delayMs, Runnable task) {
        sMainHandler.postDelayed(task, delayMs);
    }
}
