/*
 * Static helpers over Android SharedPreferences, using three private files. "userInfo" holds the
 * signed-in user's profile, "globalInfo" holds device-wide values, and "UserAgreement" holds the
 * accepted agreement version. getUserInfo rebuilds a User from the stored profile keys,
 * saveUserInfo writes them all in one edit, and the single-field getters and setters read or write
 * one key each. Every write here uses apply except saveNewUserAgreementVersion, which uses commit.
 * clearUser empties only the profile file.
 */
package com.cydavex.viscene.logic.model.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.cydavex.viscene.logic.model.record.User;
import com.cydavex.viscene.logic.util.LogUtil;
import com.cydavex.viscene.logic.util.PublicUtils;

public class SaveSharedPreference {

    private static final String TAG = "SaveSharedPreference";

    /**
     * These strings are the keys actually stored on the device, so renaming one makes values saved
     * under the old name unreachable.
     */
    static final String GLOBAL_INFO_SHARE_NAME = "globalInfo";
    static final String PREF_MAC = "mac";
    static final String PREF_SPEED_DIAMETER = "diameter";
    static final String PREF_LAST_CHECK_VERSION_TIME = "lastCheckVersionTime";

    static final String USER_INFO_SHARE_NAME = "userInfo";
    static final String PREF_NICKNAME = "nickname";
    static final String PREF_AGE = "age";
    static final String PREF_USER_ID = "userId";
    static final String PREF_PASSWORD = "password";
    static final String PREF_REGION = "region";
    static final String PREF_WEIGHT = "weight";
    static final String PREF_PORTRAIT = "portrait";
    static final String PREF_GENDER = "gender";
    static final String PREF_OPENID = "openId";
    static final String PREF_SESSIONKEY = "sessionKey";
    static final String PREF_STATUS = "status";

    /**
     * Package-private so other classes in this package share the same profile file. MODE_PRIVATE
     * limits access to this app.
     */
    static SharedPreferences getUserInfoSharedPreferences(Context context) {
        return context.getSharedPreferences(USER_INFO_SHARE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns null when no user id is stored, so an empty id means nobody is saved and callers
     * must check for null. Missing fields get defaults: age 25, weight 60, gender "m", and "" for
     * the other strings. The password is read as "", since saveUserInfo and setUserName remove
     * that key.
     */
    public static User getUserInfo(Context context) {
        SharedPreferences pref = getUserInfoSharedPreferences(context);
        String userId = pref.getString(PREF_USER_ID, "");
        if (userId.isEmpty()) {
            return null;
        }

        String openId = pref.getString(PREF_OPENID, "");
        String sessionKey = pref.getString(PREF_SESSIONKEY, "");
        String region = pref.getString(PREF_REGION, "");
        String password = pref.getString(PREF_PASSWORD, "");
        String nickname = pref.getString(PREF_NICKNAME, "");
        String portrait = pref.getString(PREF_PORTRAIT, "");
        int age = pref.getInt(PREF_AGE, 25);
        int weight = pref.getInt(PREF_WEIGHT, 60);
        String gender = pref.getString(PREF_GENDER, "m");

        return new User(userId, portrait, nickname, openId, password, age, weight, gender, sessionKey, region);
    }

    public static void saveUserInfo(Context context, User user) {
        // All keys go through one editor and one apply, so other readers of this preferences file
        // see the whole profile change together.
        SharedPreferences.Editor editor = getUserInfoSharedPreferences(context).edit();
        editor.putString(PREF_USER_ID, user.getUserId());
        // the password is not kept on the device (nothing reads it back), and one kept before goes
        editor.remove(PREF_PASSWORD);
        editor.putString(PREF_REGION, user.getRegion());
        editor.putString(PREF_NICKNAME, user.getNickname());
        editor.putInt(PREF_AGE, user.getAge());
        editor.putString(PREF_GENDER, user.getGender());
        editor.putInt(PREF_WEIGHT, user.getWeight());
        editor.putString(PREF_PORTRAIT, user.getPortrait());
        editor.putString(PREF_OPENID, user.getOpenId());
        editor.putString(PREF_SESSIONKEY, user.getSessionKey());
        // apply updates the in-memory copy at once and writes to disk in the background, so a
        // getter called right after sees the new values.
        editor.apply();
        LogUtil.d(TAG,"saved userInfo,userId:"+user.getUserId());
    }

    /**
     * Writes name under the user id key and removes any stored password. Other profile keys are
     * left as they were.
     */
    public static void setUserName(Context context, String name, String password) {
        SharedPreferences.Editor editor = getUserInfoSharedPreferences(context).edit();
        editor.putString(PREF_USER_ID, name);
        editor.remove(PREF_PASSWORD);
        editor.apply();

    }

    public static void setUserRegion(Context context, String region) {
        SharedPreferences.Editor editor = getUserInfoSharedPreferences(context).edit();
        editor.putString(PREF_REGION, region);
        editor.apply();
    }

    public static String getUserRegion(Context context) {
        return getUserInfoSharedPreferences(context).getString(PREF_REGION, "");
    }

    public static void setUserNickname(Context context, String nickname) {
        SharedPreferences.Editor editor = getUserInfoSharedPreferences(context).edit();
        editor.putString(PREF_NICKNAME, nickname);
        editor.apply();
    }

    public static String getUserNickname(Context context) {
        return getUserInfoSharedPreferences(context).getString(PREF_NICKNAME, "");
    }

    public static void setUserAge(Context context, int age) {
        SharedPreferences.Editor editor = getUserInfoSharedPreferences(context).edit();
        editor.putInt(PREF_AGE, age);
        editor.apply();
    }

    public static int getUserAge(Context context) {
        // Defaults to 25, the same as getUserInfo, so both report the same age when none is saved.
        return getUserInfoSharedPreferences(context).getInt(PREF_AGE, 25);
    }

    public static void setUserGender(Context context, String gender) {
        SharedPreferences.Editor editor = getUserInfoSharedPreferences(context).edit();
        editor.putString(PREF_GENDER, gender);
        editor.apply();
    }

    public static String getUserGender(Context context) {
        // Reads the same key as getUserInfo but defaults to "" rather than "m". The two disagree
        // only when no gender has been saved.
        return getUserInfoSharedPreferences(context).getString(PREF_GENDER, "");
    }

    public static void setUserWeight(Context context, int weight) {
        SharedPreferences.Editor editor = getUserInfoSharedPreferences(context).edit();
        editor.putInt(PREF_WEIGHT, weight);
        editor.apply();
    }

    public static int getUserWeight(Context context) {
        // Defaults to 60, matching getUserInfo.
        return getUserInfoSharedPreferences(context).getInt(PREF_WEIGHT, 60);
    }

    public static String getUserPortrait(Context context) {
        return getUserInfoSharedPreferences(context).getString(PREF_PORTRAIT, "");
    }

    public static void setUserPortrait(Context context, String icon) {
        SharedPreferences.Editor editor = getUserInfoSharedPreferences(context).edit();
        editor.putString(PREF_PORTRAIT, icon);
        editor.apply();
    }

    public static String getUserId(Context context) {
        return getUserInfoSharedPreferences(context).getString(PREF_USER_ID, "");
    }

    public static String getUserPassword(Context context) {
        return getUserInfoSharedPreferences(context).getString(PREF_PASSWORD, "");
    }

    public static String getPrefOpenid(Context context) {
        return getUserInfoSharedPreferences(context).getString(PREF_OPENID, "");
    }

    public static void setPrefOpenid(Context context, String openId) {
        SharedPreferences.Editor editor = getUserInfoSharedPreferences(context).edit();
        editor.putString(PREF_OPENID, openId);
        editor.apply();
    }

    public static void setPrefSessionkey(Context context, String sessionKey) {
        SharedPreferences.Editor editor = getUserInfoSharedPreferences(context).edit();
        editor.putString(PREF_SESSIONKEY, sessionKey);
        editor.apply();
    }

    public static String getPrefSessionkey(Context context) {
        return getUserInfoSharedPreferences(context).getString(PREF_SESSIONKEY, "");
    }

    /**
     * Removes every key in the profile file, so getUserInfo returns null afterwards. The
     * globalInfo and UserAgreement files are untouched.
     */
    public static void clearUser(Context context) {
        SharedPreferences.Editor editor = getUserInfoSharedPreferences(context).edit();
        editor.clear();
        editor.apply();
    }










    public static void setPrefMac(Context context, String mac) {
        SharedPreferences.Editor editor = context.getSharedPreferences(GLOBAL_INFO_SHARE_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(PREF_MAC, mac);
        editor.apply();
    }

    /**
     * Fills the value on first use. When PublicUtils.isEmpty reports the stored value as empty, it
     * asks PublicUtils.getMac and saves whatever that returns, so later calls read the saved value
     * instead of querying again.
     */
    public static String getPrefMac(Context context) {
        SharedPreferences pref = context.getSharedPreferences(GLOBAL_INFO_SHARE_NAME, Context.MODE_PRIVATE);
        String mac = pref.getString(PREF_MAC, "");
        if (PublicUtils.isEmpty(mac)) {
            mac = PublicUtils.getMac(context);
            setPrefMac(context, mac);
        }
        return mac;
    }

    /**
     * Stored as a string, and "" is returned when nothing was set.
     */
    public static void setPrefSpeedDiameter(Context context, String diameter) {
        SharedPreferences.Editor editor = context.getSharedPreferences(GLOBAL_INFO_SHARE_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(PREF_SPEED_DIAMETER, diameter);
        editor.apply();
    }

    public static String getPrefSpeedDiameter(Context context) {
        SharedPreferences pref = context.getSharedPreferences(GLOBAL_INFO_SHARE_NAME, Context.MODE_PRIVATE);
        return pref.getString(PREF_SPEED_DIAMETER, "");
    }

    /**
     * The Long is unboxed for putLong, so passing null throws NullPointerException.
     */
    public static void setPrefLastCheckVersionTime(Context context, Long lastCheckTime) {
        SharedPreferences.Editor editor = context.getSharedPreferences(GLOBAL_INFO_SHARE_NAME, Context.MODE_PRIVATE).edit();
        editor.putLong(PREF_LAST_CHECK_VERSION_TIME, lastCheckTime);
        editor.apply();
    }

    public static Long getPrefLastCheckVersionTime(Context context) {
        SharedPreferences pref = context.getSharedPreferences(GLOBAL_INFO_SHARE_NAME, Context.MODE_PRIVATE);
        // Returns 0 when no check time has been stored.
        return pref.getLong(PREF_LAST_CHECK_VERSION_TIME, 0);
    }

    /**
     * Using the application context makes every caller reach the same file. Returns -1 when no
     * version has been saved.
     */
    public static Integer getNewUserAgreementVersion(Context context) {
        SharedPreferences pref = context.getApplicationContext().getSharedPreferences("UserAgreement", Context.MODE_PRIVATE);
        return pref.getInt("UserAgreementVersionVersion", -1);
    }

    public static void saveNewUserAgreementVersion(Context context, Integer version) {
        SharedPreferences pref = context.getApplicationContext().getSharedPreferences("UserAgreement", Context.MODE_PRIVATE);
        // commit writes to disk synchronously, unlike the apply calls elsewhere, and its boolean
        // result is not used. A null version throws NullPointerException when unboxed.
        pref.edit().putInt("UserAgreementVersionVersion", version).commit();
    }
}
