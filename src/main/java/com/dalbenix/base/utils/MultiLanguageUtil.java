/*
 * Sets an app's resources to the system's current language: the first system locale on Android N
 * and later, the single system locale before that. One instance is created lazily and shared.
 * setConfiguration updates the given context's resources in place and also returns a new context
 * built from the same configuration, which suits attachBaseContext.
 */
package com.dalbenix.base.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

/**
 * 多语言：应用跟随系统语言
 */
public class MultiLanguageUtil {

    private static MultiLanguageUtil instance;

    /**
     * Synchronized so two threads calling at once still share one instance.
     */
    public static synchronized MultiLanguageUtil getInstance() {
        if (instance == null) {
            instance = new MultiLanguageUtil();
        }
        return instance;
    }

    private MultiLanguageUtil() {
    }

    /**
     * 系统当前语言
     */
    private Locale getSysLocale() {
        // Resources.getSystem() reflects the device setting, not a configuration the app may have
        // changed.
        Configuration sys = Resources.getSystem().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return sys.getLocales().get(0);
        }
        return sys.locale;
    }

    /**
     * Applies the language to the context's resources and returns a context configured with it
     * (for attachBaseContext). A null context is returned as it is.
     */
    public Context setConfiguration(Context context) {
        if (context == null) {
            return null;
        }
        Locale locale = getSysLocale();
        Resources resources = context.getResources();
        // The locale is set on a copy, which updateConfiguration then applies to the resources.
        Configuration configuration = new Configuration(resources.getConfiguration());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocales(new LocaleList(locale));
        } else {
            configuration.setLocale(locale);
        }
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context.createConfigurationContext(configuration);
    }
}
