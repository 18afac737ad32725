/*
 * Measures how far a display cutout intrudes, in pixels. Below Android P it tries vendor checks in
 * a fixed order (Huawei and VIVO by reflection on vendor classes, OPPO by a system feature, then a
 * generic aspect-ratio test) and uses the first match's height source. From P on it switches the
 * window to short-edges cutout mode and reads the side inset from the platform DisplayCutout.
 * Every probe catches its own failures and falls back to false or 0, so getNotchScreenHeight
 * reports 0 rather than throwing when nothing applies.
 */
package sdk.platform.core.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.lang.reflect.Method;
import java.util.List;

/**
 * 屏幕适配工具类:华为,OPPO,VIVO,Google,小米
 * */
public class NotchScreenUtil {
    /**
     * OPPO 刘海屏高度
     *
     * @return int (px)
     */
    public static int getOppoNotchHeight() {
        // A fixed pixel value, not scaled by screen density.
        return 80;
    }

    /**
     * 判断是否是华为刘海屏
     * */
    public static boolean isHuaweiNotch(Context context) {
        boolean has_notch = false;
        try {
            ClassLoader cl = context.getClassLoader();
            // 加载华为的工具类
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            // 反射获取用于判断是否是刘海屏的方法
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // 反射调用，判断该手机是否是刘海屏
            has_notch = (boolean) get.invoke(HwNotchSizeUtil);
            Log.d("NotchScreenUtil", "this Huawei device has notch in screen？" + has_notch);
        } catch (ClassNotFoundException e) {
        } catch (NoSuchMethodException e) {
        } catch (Exception e) {
        } catch (Throwable e) {
        }
        return has_notch;
    }

    /**
     * 通过一些参数，判断是否是刘海屏
     * */
    public static boolean isLongScreen(Activity activity) {
        // 长边（分辨率）/小边（分辨率）不小于2时视为刘海屏
        boolean has_notch = false;
        // Worked example: 1080x2160 gives 2160/1080 = 2.0, which counts as long; 1080x1920 gives
        // about 1.78 and does not.
        WindowManager windowManager = activity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        float scale = 0F;
        if (width > height){
            scale = width*1.0F/height;
        }else {
            scale = height*1.0F/width;
        }
        if (scale >= 2){
            has_notch = true;
        }
        return has_notch;
    }
    @TargetApi(Build.VERSION_CODES.P)
    public static void enableCutoutMode(Activity activity) {
        try {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            // Lets the window lay out into the cutout area on the short edges;
            // getNotchScreenHeight sets this before reading the inset.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(lp);
        } catch (Exception e){

        }
    }

    /**
     * 是否是OPPO 刘海屏
     * */
    public static boolean isOppoNotch(Activity activity) {
        boolean has_notch = false;
        try {
            PackageManager packageManager = activity.getPackageManager();
            // Any throwable from the package manager also yields false.
            has_notch = packageManager.hasSystemFeature("com.oppo.feature.screen.heteromorphism");
            Log.d("NotchScreenUtil", "this OPPO device has notch in screen？" + has_notch);
        } catch (Throwable e) {
        }
        return has_notch;
    }

    /**
     * 获取刘海屏区域
     * @param activity
     * @return
     */
    @TargetApi(Build.VERSION_CODES.P)
    public static int getCutoutSafeInset(Activity activity) {
        try {
            View decorView = activity.getWindow().getDecorView();
            // getRootWindowInsets is null until the decor view is attached, and getDisplayCutout
            // is null without a cutout; either way the resulting exception is caught and 0
            // returned.
            WindowInsets windowInsets = decorView.getRootWindowInsets();
            DisplayCutout displayCutout = windowInsets.getDisplayCutout();
            Log.e("TAG", "安全区域距离屏幕左边的距离 SafeInsetLeft:" + displayCutout.getSafeInsetLeft());
            Log.e("TAG", "安全区域距离屏幕右部的距离 SafeInsetRight:" + displayCutout.getSafeInsetRight());
            Log.e("TAG", "安全区域距离屏幕顶部的距离 SafeInsetTop:" + displayCutout.getSafeInsetTop());
            Log.e("TAG", "安全区域距离屏幕底部的距离 SafeInsetBottom:" + displayCutout.getSafeInsetBottom());
            // 获取刘海屏的数量
            List<Rect> rects = displayCutout.getBoundingRects();
            if (rects == null || rects.size() == 0) {
                Log.e("TAG", "不是刘海屏");
            } else {
                Log.e("TAG", "刘海屏数量:" + rects.size());
                // Returns the left safe inset, or the right one when the left is 0, e.g. left 0
                // and right 88 gives 88; the top and bottom insets are only logged.
                return displayCutout.getSafeInsetLeft() == 0 ? displayCutout.getSafeInsetRight() : displayCutout.getSafeInsetLeft();
            }
            return 0;
        } catch (Throwable e) {
            return 0;
        }
    }

    /**
     * 获取刘海屏高度
     * @param context
     * @return
     */
    public static int getNotchScreenHeight(Context context, Activity activity) {
        int Notch_screen_height = 0;
        // The first matching vendor wins, so the order matters: isLongScreen goes last because its
        // ratio test can match any tall screen.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            if (isHuaweiNotch(context)) {
                Notch_screen_height = getHuaweiNotchHeight(context);
                Log.i("getNotchScreenHeight:", "华为 :" + Notch_screen_height);
            } else if (isOppoNotch(activity)) {
                Notch_screen_height = getOppoNotchHeight();
                Log.i("getNotchScreenHeight:", "OPPO :" + Notch_screen_height);
            } else if (isVivoNotch(context)) {
                Notch_screen_height = getVivoNotchHeight(context);
                Log.i("getNotchScreenHeight:", "VIVO :" + Notch_screen_height);
            } else if (isLongScreen(activity)) {
                Notch_screen_height = getXiaomiNotchHeight(context);
                Log.i("getNotchScreenHeight:", "XIAOMI :" + Notch_screen_height);
            }
        } else {
            enableCutoutMode(activity);
            Notch_screen_height = getCutoutSafeInset(activity);
        }
        return Notch_screen_height;
    }

    /**
     * 获取小米刘海屏高度。
     * @return
     */
    public static int getXiaomiNotchHeight(Context context) {
        int result = 0;
        try {
            // getIdentifier returns 0 when the system has no such dimen, so the result stays 0.
            int resourceId = context.getResources().getIdentifier("notch_height", "dimen", "android");
            if (resourceId > 0) {
                result = context.getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Throwable e) {

        }
        return result;
    }

    /**
     * 获取vivo刘海屏高度。
     * @return
     */
    public static int getVivoNotchHeight(Context context) {
        return dpToPx(context, 27);
    }

    /**
     * dp转像素
     * */
    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncating rounds to nearest, e.g. 27 dp at density 3.0 is 81.5,
        // giving 81, and at 2.75 is 74.75, giving 74.
        return (int) ((dp * context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    /**
     * 是否是VIVO 刘海屏
     * */
    public static boolean isVivoNotch(Context context) {
        boolean has_notch = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class ftFeature = cl.loadClass("com.util.FtFeature");
            Method get = ftFeature.getMethod("isFeatureSupport", int.class);
            // Like the Huawei probe, the static method is invoked with the class as an ignored
            // receiver, and any failure yields false.
            has_notch = (boolean) get.invoke(ftFeature, 0x00000020);
            Log.d("NotchScreenUtil", "this VIVO device has notch in screen？" + has_notch);
        } catch (Throwable e) {
        }
        return has_notch;
    }

    /**
     * 获取华为刘海屏的高度
     * @param context
     * @return
     */
    public static int getHuaweiNotchHeight(Context context) {
        // Defaults to zeros so a failed reflection call returns 0.
        int[] ret = new int[]{0, 0};
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
        } catch (NoSuchMethodException e) {
        } catch (Exception e) {
        } catch (Throwable e) {
        }
        // Returns element 1 of the array from getNotchSize.
        return ret[1];
    }
}
