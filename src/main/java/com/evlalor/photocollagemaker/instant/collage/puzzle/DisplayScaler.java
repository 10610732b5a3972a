/*
 * Converts lengths between a design space 1000 units wide and the available display area, through
 * one shared instance. The calls must go in order: InitMaxShowSize stores the display bounds,
 * CreateSingleton then builds the instance, and only after that does getInstance succeed instead
 * of throwing NullPointerException. The constructor throws IllegalStateException if the bounds are
 * still -1. Both axis factors divide by designWidth, so a 1080x1920 area gives scaleX 1.08 and
 * scaleY 1.92.
 */
package com.evlalor.photocollagemaker.instant.collage.puzzle;

import android.content.Context;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.evlalor.photocollagemaker.instant.common.util.DensityUtil;

public class DisplayScaler {

    /// 全局实例
    private static DisplayScaler instance = null;

    /// 在原图中的最大像素值
    public static float designWidth = 1000;

    private float defaultSize = 50;

    private float defaultDpi = 72;

    private float scaleX = 1, scaleY = 1;

    private Context context;

    private float showWidth;
    private float showHeight;

    ///可显示的最大范围
    public static float maxShowWidth = -1;
    /**
     * Both maxima start at -1, the value the constructor treats as not yet initialised.
     */
    public static float maxShowHeight = -1;

    private DisplayScaler(Context context)
    {
        this.context = context;
        if (maxShowHeight == -1 || maxShowWidth == -1)
            throw new IllegalStateException("没有初始化显示的范围。在onCreate() 里面调用 InitMaxShowSize()");
        if (maxShowWidth < 480) {

        }
        else if (maxShowWidth == 480) {

        }else {
        }

        defaultSize = scaleX(defaultSize);
        defaultDpi = scaleX(defaultDpi);

        if (DensityUtil.isHighDensity(context)) {
            DensityUtil.dpToPx(context, 50);
        }

        showWidth = maxShowWidth;
        showHeight = maxShowHeight;

        scaleX = showWidth / designWidth;
        scaleY = showHeight / designWidth;
        scaleY = showHeight / designWidth;
        float tmpWidth = showWidth;
        float tmpHeight =  showHeight;
        Log.i("MyData", tmpWidth + " | " + tmpHeight + " | " + scaleX + " | " + scaleY);
    }



    /**
     * A non-null context replaces any earlier instance; a null context keeps the current one,
     * possibly null, and returns it.
     */
    public static DisplayScaler CreateSingleton(Context context)
    {
        if (context != null)
            instance = new DisplayScaler(context);
        return instance;
    }

    // 初始化显示最大范围
    public static void InitMaxShowSize(int maxShowWidth , int maxShowHeight) {
        DisplayScaler.maxShowWidth = maxShowWidth;
        DisplayScaler.maxShowHeight = maxShowHeight;
    }

    /// 获得单例的方式
    public static DisplayScaler getInstance() {
        if (null == instance)
            throw new NullPointerException("没有调用 CreateSingleton()");

        return instance;
    }

    public float getShowWidth() {
        return showWidth;
    }

    public float getShowHeight() {
        return showHeight;
    }

    /**
     * 获取适应屏幕的缩放比例
     */
    public static float getAdaptiveScale(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();

        wm.getDefaultDisplay().getMetrics(dm);
        int b = dm.widthPixels;

        // Computes designWidth / (screenWidth / maxShowWidth). For example, a 1080 screen with a
        // 1080x1920 maximum gives 1000 / 1 = 1000.
        return designWidth / Float.valueOf(Float.valueOf("" + b) / maxShowWidth);
    }

    /**
     * 设计宽度与屏幕宽度之比
     */
    public static float getDisplayScale(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();

        wm.getDefaultDisplay().getMetrics(dm);
        int b = dm.widthPixels;

        // Gives design units per screen pixel across, e.g. 1000 / 1080, about 0.926, on a
        // 1080-pixel-wide screen.
        return designWidth / Float.valueOf("" + b);
    }

    public float getDefaultSize() {
        return defaultSize;
    }

    /**
     * Maps a design-space length to display pixels along x, e.g. 50 becomes 54 when scaleX is
     * 1.08.
     */
    public float scaleX(float value) {
        return value * scaleX;
    }

    public float scaleFromX(float value) {
        return value * scaleX;
    }

    public float scaleY(float value) {
        return value * scaleY;
    }

    /**
     * Edits draw in place, multiplying the x edges by scaleX and the y edges by scaleY about the
     * origin.
     */
    public void scaleRect(RectF draw, float scaleX, float scaleY) {
        draw.left = scaleBy(draw.left, scaleX);
        draw.right = scaleBy(draw.right, scaleX);
        draw.top = scaleBy(draw.top, scaleY);
        draw.bottom = scaleBy(draw.bottom, scaleY);
    }

    public float scaleBy(float value, float byValue) {
        return value * byValue;
    }

    /**
     * Being static, it behaves the same when called through an instance; with float maths a zero
     * width2 yields infinity or NaN rather than an exception.
     */
    public static float scaleProportion(float value, float width, float width2) {
        return value * (width / width2);
    }

    /**
     * 按设计宽度换算到给定宽度
     */
    public float scaleRelativeTo(float value, float width) {
        // Maps a design-space length onto a target width, e.g. 30 at width 2000 becomes 60.
        return value * (width / designWidth);
    }
}
