/*
 * Independent static helpers built on Context and File: pixel sizes from dimension resources and
 * the status bar, screen density, a device id, a readable file size, clipboard copy, and a check
 * for an installed package. The only state they touch is the "device_info" preferences file that
 * getDeviceId uses for its fallback id.
 */
package com.dalbenix.fightpoint.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;

import java.io.File;
import java.text.DecimalFormat;
import java.util.UUID;

/**
 * 常用工具
 */
public class Utils {

    /**
     * 尺寸资源转像素
     */
    public static int getPx(Context context, int dimenRes) {
        return context.getResources().getDimensionPixelSize(dimenRes);
    }

    /**
     * 状态栏高度，取不到时为 0
     */
    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the system has no such resource, and this case yields 0.
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * 屏幕密度 dpi
     */
    public static int getDensityDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * 设备唯一标识：ANDROID_ID；取不到时用首次生成并保存的 UUID
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null or empty ANDROID_ID falls through to the stored id.
        if (id != null && !id.isEmpty()) {
            return id;
        }
        SharedPreferences sp = context.getSharedPreferences("device_info", Context.MODE_PRIVATE);
        id = sp.getString("device_id", null);
        // The first call without a stored id creates a random UUID and saves it asynchronously
        // with apply(), so later calls return the same value unless the app data is cleared.
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("device_id", id).apply();
        }
        return id;
    }

    /**
     * 文件大小，如 "1.2MB"
     */
    public static String GetFileSize(File file) {
        long size = file.length();
        DecimalFormat df = new DecimalFormat("0.0");
        // Thresholds are powers of 1024. For example, 1023 gives "1023B", 1536 gives "1.5KB" and
        // 3,145,728 gives "3.0MB". A missing file has length 0 and gives "0B".
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    /**
     * 复制文本到剪贴板
     */
    public static void copy(String content, Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText(null, content));
    }

    /**
     * 是否安装了该包名的应用
     */
    public static boolean isAvilible(Context context, String packageName) {
        try {
            // Flags 0 ask for no extra package data. A NameNotFoundException means the name is not
            // installed and yields false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
