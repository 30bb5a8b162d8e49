/*
 * Switches the app's locale and restarts an activity so the new language is loaded.
 * changeAppLanguage maps the requested code through getLocaleByLanguage, which only recognises the
 * zh, en and fr keys held in languagesList. It then writes that locale into the resources'
 * configuration and starts cls in a fresh task.
 */
package com.cydavex.viscene.logic.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.HashMap;
import java.util.Locale;

public class LanguageUtil {
    private static final String CHINESE = "zh";
    private static final String ENGLISH = "en";
    private static final String FRENCH = "fr";
    private static HashMap<String, Locale> languagesList = new HashMap<String, Locale>(3) {
        {
            put(ENGLISH, Locale.ENGLISH);
            put(CHINESE, Locale.CHINESE);
            put(FRENCH, Locale.FRENCH);
        }
    };

    public static void changeAppLanguage(Context context, String lang, Class<?> cls){
        final Resources resources = context.getResources();
        final DisplayMetrics dm = resources.getDisplayMetrics();
        final Configuration config = resources.getConfiguration();

        // An empty code falls back to Chinese. lang must not be null, since isEmpty is called on
        // it.
        Locale locale = getLocaleByLanguage(lang.isEmpty() ? CHINESE : lang);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.setLocale(locale);
            LocaleList localeList = new LocaleList(locale);
            config.setLocales(localeList);
            context.createConfigurationContext(config);
            resources.updateConfiguration(config, dm);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(locale);
        } else {
            config.locale = locale;
        }
        resources.updateConfiguration(config, dm);


        // CLEAR_TASK with NEW_TASK finishes the existing activities and starts cls as the root of
        // a new task, so cls is built with the updated configuration. NEW_TASK also lets a
        // non-activity context start it.
        Intent i = new Intent(context, cls);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);

    }

    static private Locale getLocaleByLanguage(String lang){
        // A known code returns its mapped locale. Otherwise the system's first locale is kept if
        // its language is one of the three; if not, English is returned. Example: "de" with system
        // locale fr_CA gives fr_CA, while with ja_JP it gives Locale.ENGLISH.
        if (isContainsKeyLanguage(lang)){
            LogUtil.d("changeLang","lang exist" + lang + languagesList.get(lang));
            return languagesList.get(lang);
        }else {
            LogUtil.d("changeLang", "locale lang in langlist");
            Locale sysLocale;
            // Before Android N there is only a single default locale; from N onward the first
            // entry of the user's locale list is used.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                sysLocale = Locale.getDefault();
            } else {
                sysLocale = LocaleList.getDefault().get(0);
            }
            for (String key:languagesList.keySet()){
                if (TextUtils.equals(languagesList.get(key).getLanguage(), sysLocale.getLanguage())) {
                    return sysLocale;
                }
            }
        }
        LogUtil.d("changeLang","locale lang not in langlist");
        return Locale.ENGLISH;
    }


    static private boolean isContainsKeyLanguage(String key){
        return languagesList.containsKey(key);

    }
}
