/*
 * Static wrapper around one private SharedPreferences file named "prilator", with typed getters
 * and setters plus named entries for four enable switches, circle strings, a version code and a
 * user-guide flag. initConfigFile must run before any other method, since they all use the static
 * sp or edit it sets, which are null until then. Every put goes through one shared editor and
 * commits synchronously. The enable switches read true when unset; the other booleans read false.
 */
package io.prilator.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 初始化SharedPreferences并获取，方便对缓存文件的修改。
 */

public class SharedPreferencesUtils {

  private static final String ENALBE_RESPONSE_TO_ME = "ENALBE_RESPONSE_TO_ME";
  private static final String ENALBE_LIKE_ME = "ENALBE_LIKE_ME";
  private static final String ENALBE_CIRCLE = "ENALBE_CIRCLE";
  private static final String ENABLE_RECEIVE_PRIVATE_MSG = "ENABLE_RECEIVE_PRIVATE_MSG";
  private static final String KEY_VERSION_CODE = "KEY_VERSION_CODE";
  private static final String KEY_CIRCLE = "KEY_CIRCLE";
  private static final String KEY_CIRCLE_NEW_ADDED = "KEY_CIRCLE_NEW_ADDED";
  private static final String KEY_USER_GUIDE = "KEY_USER_GUIDE";

  /**
   * Both are set by initConfigFile; edit is the single editor that every put method reuses.
   */
  private static SharedPreferences sp = null;
  private static SharedPreferences.Editor edit = null;

  public static void initConfigFile(Context context) {
    sp = context.getSharedPreferences("prilator", Context.MODE_PRIVATE);
    edit = sp.edit();
    edit.commit();
  }

  /**
   * Returns a fresh editor that the put methods never commit, so the caller must commit or apply
   * its changes.
   */
  public static SharedPreferences.Editor getEditor() {
    return sp.edit();
  }

  public static void putString(String key, String value) {
    edit.putString(key, value).commit();
  }

  public static String getString(String key) {
    return sp.getString(key, "");
  }

  public static String getString(String key, String defaultValue) {
    return sp.getString(key, defaultValue);
  }

  public static int getInt(String key) {
    return sp.getInt(key, 0);
  }

  public static void putInt(String key, int value) {
    edit.putInt(key, value).commit();
  }

  /**
   * Boxes the primitive read; a key stored under another type makes the SharedPreferences getter
   * throw ClassCastException.
   */
  public static Long getLong(String key) {
    return sp.getLong(key, 0L);
  }

  public static void putLong(String key, long value) {
    edit.putLong(key, value).commit();
  }

  public static boolean getBoolean(String key) {
    return sp.getBoolean(key, false);
  }

  public static boolean getBoolean(String key, boolean defValue) {
    return sp.getBoolean(key, defValue);
  }

  public static void putBoolean(String key, boolean value) {
    edit.putBoolean(key, value).commit();
  }

  public static Float getFloat(String key) {
    return sp.getFloat(key, 0.0f);
  }

  public static void putFloat(String key, Float value) {
    edit.putFloat(key, value).commit();
  }

  public static void clear() {
    // Clearing removes every key, so the version code is read first and written back; it is then
    // the only entry left, and it is stored even when it was unset and read as 0.
    int versionCode = getVersionCode();
    edit.clear().commit();
    setVersionCode(versionCode);
  }

  /**
   * The four enable switches count as on until explicitly set false.
   */
  public static boolean enablerResponseToMe() {
    return getBoolean(ENALBE_RESPONSE_TO_ME, true);
  }

  public static void setEnableResponseToMe(boolean enable) {
    putBoolean(ENALBE_RESPONSE_TO_ME, enable);
  }

  public static boolean enableLikeMe() {
    return getBoolean(ENALBE_LIKE_ME, true);
  }

  public static void setEnableLikeMe(boolean enable) {
    putBoolean(ENALBE_LIKE_ME, enable);
  }

  public static boolean enableCircle() {
    return getBoolean(ENALBE_CIRCLE, true);
  }

  public static void setEnableCircle(boolean enable) {
    putBoolean(ENALBE_CIRCLE, enable);
  }

  public static boolean enablerReceivePrivateMsg() {
    return getBoolean(ENABLE_RECEIVE_PRIVATE_MSG, true);
  }

  public static void setEnableReceivePrivateMsg(boolean enable) {
    putBoolean(ENABLE_RECEIVE_PRIVATE_MSG, enable);
  }

  public static int getVersionCode() {
    return getInt(KEY_VERSION_CODE);
  }

  public static void setVersionCode(int versionCode) {
    putInt(KEY_VERSION_CODE, versionCode);
  }

  public static String getCircle() {
    return getString(KEY_CIRCLE, "");
  }

  public static void putCircle(String circle) {
    putString(KEY_CIRCLE, circle);
  }

  public static String getNewAddedCircles() {
    return getString(KEY_CIRCLE_NEW_ADDED, "");
  }

  public static void putNewAddedCircles(String circle) {
    putString(KEY_CIRCLE_NEW_ADDED, circle);
  }

  /**
   * Unlike the enable switches, this flag reads false when never set.
   */
  public static boolean getUserGuide() {
    return getBoolean(KEY_USER_GUIDE);
  }

  public static void putUserGuide(boolean userGuide) {
    putBoolean(KEY_USER_GUIDE, userGuide);
  }
}
