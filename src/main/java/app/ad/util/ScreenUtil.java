/*
 * Caches the default display's pixel size in static fields and checks which activity is at the top
 * of the running task list.
 */
package app.ad.util;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.List;

public class ScreenUtil {

    /**
     * Stay 0 until initScreenSize runs with an available window service.
     */
    public static int screenWidth = 0;
    public static int screenHeight = 0;

    public static void initScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            DisplayMetrics outMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(outMetrics);
            screenWidth = outMetrics.widthPixels;
            screenHeight = outMetrics.heightPixels;
        }
    }

    /**
     * True only when the topmost running task's top activity has exactly this fully qualified
     * class name; a null context or an empty name gives false. Since Android 5.0, getRunningTasks
     * returns only the caller's own tasks.
     */
    public static boolean isTopActivity(Context context, String className) {
        //判断栈顶Activity
        boolean flag = false;
        if (context == null || TextUtils.isEmpty(className)) {
            return flag;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
        if (runningTaskInfos != null && runningTaskInfos.size() > 0) {
            flag = className.equals(runningTaskInfos.get(0).topActivity.getClassName());
        }
        return flag;
    }
}
