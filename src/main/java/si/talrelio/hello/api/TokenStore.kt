/*
 * Keeps one token string in private shared preferences, so save, get and clear all act on the same
 * file and key.
 */
package si.talrelio.hello.api

import android.content.Context
import android.content.SharedPreferences

object TokenStore {
    private const val KEY_TOKEN = "token"
    private const val PREFS = "hello_prefs"

    /**
     * Going through the application context keeps the stored value independent of which screen
     * calls in.
     */
    private fun prefs(context: Context): SharedPreferences =
        context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    fun save(context: Context, token: String) {
        // apply writes to disk in the background, but a get straight after still sees the new
        // token.
        prefs(context).edit().putString(KEY_TOKEN, token).apply()
    }

    /**
     * Returns null if nothing was saved or the token was cleared.
     */
    fun get(context: Context): String? =
        prefs(context).getString(KEY_TOKEN, null)

    fun clear(context: Context) {
        prefs(context).edit().remove(KEY_TOKEN).apply()
    }
}
