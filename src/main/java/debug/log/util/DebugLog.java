package debug.log.util;

import android.util.Log;

/**
 * Debug logger over android.util.Log. Each line is tagged with the calling class and method.
 */
public class DebugLog {
    private static final String TAG = "DebugLog";

    public static void init() {
        Log.d(TAG, caller() + " init");
    }

    public static void log(Object msg) {
        Log.d(TAG, caller() + " " + msg);
    }

    public static void print(String msg) {
        Log.i(TAG, caller() + " " + msg);
    }

    /** Logs the calling method, for tracing the call order. */
    public static void trace() {
        Log.v(TAG, caller());
    }

    /** Logs that the calling method handled a touch event. */
    public static void logEvent() {
        Log.v(TAG, caller() + " event");
    }

    private static String caller() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        StackTraceElement e = stack.length > 2 ? stack[2] : stack[stack.length - 1];
        return e.getClassName() + "." + e.getMethodName() + "(" + e.getLineNumber() + ")";
    }
}
