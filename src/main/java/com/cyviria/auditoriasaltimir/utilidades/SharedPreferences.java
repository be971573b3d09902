/*
 * Keeps the signed-in user's id, name, email and password, a last-update text and a version number
 * in the app's default shared preferences. Each pair of static methods reads or writes one key,
 * and each takes a Context so it can reach that preference file. Setters use apply(), which
 * updates the in-memory copy at once and writes to disk in the background, so a get right after a
 * set in the same process already sees the new value. The String getters return an empty string
 * for a key that was never written.
 */
package com.cyviria.auditoriasaltimir.utilidades;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

/**
 * The class name matches android.content.SharedPreferences, so code that needs both must use the
 * fully qualified name for one of them.
 */
public class SharedPreferences {

    /**
     * These literals are the stored preference names. Renaming one leaves any value already saved
     * under the old name unreadable by these methods.
     */
    private static final String PREF_LAST_UPDATE = "lastUpdate";
    private static final String PREF_ID_USUARIO = "id_usuario";
    private static final String PREF_NOMBRE_USUARIO = "nombre_usuario";
    private static final String PREF_EMAIL_USUARIO = "emailusuario";
    private static final String PREF_PWD_USUARIO = "PWDusuario";
    private static final String VERSION = "version";
    public static String getStoredLastUpdate(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(PREF_LAST_UPDATE, "");
    }
    public static void setStoredLastUpdate(Context context, String fecha) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString(PREF_LAST_UPDATE, fecha)
                .apply();
    }
    /**
     * An empty result means no id has been stored yet, for example before the first login saves
     * one.
     */
    public static String getStoredIdUsuario(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(PREF_ID_USUARIO, "");
    }
    public static void setStoredIdUsuario(Context context, String id) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString(PREF_ID_USUARIO, id)
                .apply();
    }
    public static String getStoredNombreUsuario(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(PREF_NOMBRE_USUARIO, "");
    }
    public static void setStoredNombreUsuario(Context context, String nombre) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString(PREF_NOMBRE_USUARIO, nombre)
                .apply();
    }
    public static String getStoredEmailUsuario(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(PREF_EMAIL_USUARIO, "");
    }
    public static void setStoredEmailUsuario(Context context, String email) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString(PREF_EMAIL_USUARIO, email)
                .apply();
    }

    /**
     * The package lookup runs before the preference read, so a NameNotFoundException can escape
     * even when a version is already stored. When nothing is stored, the installed versionCode is
     * the default: with nothing saved and build 5 installed it returns 5, and with 3 saved it
     * returns 3.
     */
    public static int getStoredVersion(Context context) throws PackageManager.NameNotFoundException {
        PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt(VERSION, pInfo.versionCode);
    }
    /**
     * Stored as an int under the same key that getStoredVersion reads with getInt, so both must
     * keep using the int type.
     */
    public static void setStoredVersion(Context context, int version) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putInt(VERSION, version)
                .apply();
    }
    public static String getStoredPWDUsuario(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(PREF_PWD_USUARIO, "");
    }
    public static void setStoredPWDUsuario(Context context, String pwd) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString(PREF_PWD_USUARIO, pwd)
                .apply();
    }

}
