package com.superw.jni;

/**
 * The running app's package name, learnt from the activity at start.
 */
public class GameRequest {
    private static String packageName;

    public static void setPackageName(String packageName) {
        GameRequest.packageName = packageName;
    }

    public static String getPackageName() {
        return packageName;
    }
}
