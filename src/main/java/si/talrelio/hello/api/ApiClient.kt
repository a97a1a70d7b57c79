/*
 * Lazily builds one Retrofit ApiService and caches it, so all callers share a single HTTP client.
 * Every request made through it first passes an interceptor that reads the token from TokenStore
 * at send time and adds it as a bearer header. It then passes a logging interceptor that logs
 * bodies only in debug builds.
 */
package si.talrelio.hello.api

import android.content.Context
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import okhttp3.logging.HttpLoggingInterceptor
import si.talrelio.hello.BuildConfig

object ApiClient {
    @Volatile private var instance: ApiService? = null

    /** The shared API client; builds it on first use, adding the stored auth token. */
    fun get(context: Context): ApiService {
        // The fast path reads once without locking; the second read under the lock keeps two
        // racing threads from both building a client.
        var service = instance
        if (service == null) {
            synchronized(this) {
                service = instance
                if (service == null) {
                    // The first caller's context is captured by the interceptor for the client's
                    // lifetime; contexts passed on later calls are ignored.
                    service = build(context)
                    instance = service
                }
            }
        }
        return service!!
    }

    private fun build(context: Context): ApiService {
        val authInterceptor = Interceptor { chain ->
            val token = TokenStore.get(context)
            val request = chain.request().newBuilder().apply {
                // With no stored token the request still goes out, just without Authorization.
                if (token != null) addHeader("Authorization", "Bearer $token")
                addHeader("Accept", "application/json")
            }.build()
            chain.proceed(request)
        }

        // Added after the auth interceptor, so it sees the headers that interceptor added; the
        // token's value is redacted from the log.
        val logging = HttpLoggingInterceptor().apply {
            level = if (BuildConfig.DEBUG) HttpLoggingInterceptor.Level.BODY
                    else HttpLoggingInterceptor.Level.NONE
            redactHeader("Authorization")
        }

        val client = OkHttpClient.Builder()
            .addInterceptor(authInterceptor)
            .addInterceptor(logging)
            .build()

        // Retrofit rejects a base URL that does not end in a slash, and the relative paths below
        // resolve against it.
        return Retrofit.Builder()
            .baseUrl(BuildConfig.API_BASE_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }
}
