/*
 * Collects the fields every stats packet carries (app version code, OS release, device model and
 * language) into one shared ContentValues. enable must run before load, because load reads the
 * stored context. getValues hands out that same map, so a later load overwrites it in place.
 */
package com.cm.base.infoc;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Locale;

/**
 * 每个数据包都带的公共字段：应用版本号、系统版本、机型和语言
 */
public class CommonFields {
    private static final CommonFields instance = new CommonFields();
    private static boolean enabled = false;
    private static Context context;

    private final ContentValues values = new ContentValues();

    public static CommonFields getInstance() {
        return instance;
    }

    /**
     * 由初始化开启公共字段
     */
    public static void enable(Context appContext) {
        context = appContext;
        enabled = true;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public void load() {
        // The version comes from the package manager's record of this app. If the package isn't
        // found, 0 is written, so the field is never absent.
        try {
            values.put("ver", context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            values.put("ver", 0);
        }
        values.put("osver", Build.VERSION.RELEASE);
        values.put("model", Build.MODEL);
        values.put("lang", Locale.getDefault().getLanguage());
    }

    public ContentValues getValues() {
        return values;
    }
}
