/*
 * Keeps two device-local values in one private SharedPreferences file: a biometric-lock switch
 * that reads false until set, and a pending profile token that reads null until set and again
 * after it is cleared.
 */
package si.talrelio.hello.util

import android.content.Context

object LocalSettings {

    private const val PREFS = "hello_local_settings"
    private const val KEY_BIOMETRIC_LOCK = "biometric_lock_enabled"
    private const val KEY_PENDING_PROFILE_TOKEN = "pending_profile_token"

    fun isBiometricLockEnabled(context: Context): Boolean =
        context.applicationContext
            .getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getBoolean(KEY_BIOMETRIC_LOCK, false)

    fun setBiometricLockEnabled(context: Context, enabled: Boolean) {
        // Every accessor goes through the application context, so callers from any Activity or
        // Service share the same file; apply() writes in the background and reports no failure.
        context.applicationContext
            .getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit().putBoolean(KEY_BIOMETRIC_LOCK, enabled).apply()
    }

    fun getPendingProfileToken(context: Context): String? =
        context.applicationContext
            .getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getString(KEY_PENDING_PROFILE_TOKEN, null)

    fun setPendingProfileToken(context: Context, token: String) {
        context.applicationContext
            .getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit().putString(KEY_PENDING_PROFILE_TOKEN, token).apply()
    }

    fun clearPendingProfileToken(context: Context) {
        context.applicationContext
            .getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit().remove(KEY_PENDING_PROFILE_TOKEN).apply()
    }
}
