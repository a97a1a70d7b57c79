// A plain stand-in for the Google and Facebook sign-in SDKs, which are not rebuilt here: each "sign-in"
// hands back the token of the one stand-in account of that provider, which the server replacement
// (stubs/server, oauth_accounts in server-seed.json) accepts.
package standin.signin

import android.content.Context

object SignInStandIn {
    /** The id token Google's sign-in would hand back for the stand-in account. */
    fun googleIdToken(context: Context): String = "stand-in-google-id-token"

    /** The access token Facebook's login would hand back for the stand-in account. */
    fun facebookAccessToken(context: Context): String = "stand-in-facebook-access-token"
}
