package si.talrelio.hello

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.core.content.FileProvider
import org.osmdroid.views.overlay.Marker
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import okhttp3.OkHttpClient
import okhttp3.Request
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import si.talrelio.hello.api.ApiClient
import si.talrelio.hello.api.ApiService
import si.talrelio.hello.api.TokenStore
import si.talrelio.hello.server.Account
import si.talrelio.hello.server.HelloServer
import java.time.Duration
import java.io.File
import java.io.IOException
import java.io.OutputStream
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/** A fresh server replacement for each test, always at the port the app was first pointed at. */
object TestServer {
    private val names = AtomicInteger()
    private var current: HelloServer? = null

    val server: HelloServer get() = current ?: reset()

    /** Starts a fresh server and a fresh client (each test has a new Application), with no token. */
    fun reset(): HelloServer {
        val old = current
        old?.stop()
        val s = HelloServer().start(old?.let { java.net.URI(it.apiUrl).port } ?: 0)
        current = s
        System.setProperty("hello.apiBaseUrl", s.apiUrl)
        ApiClient::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(ApiClient, null)
        TokenStore.clear(RuntimeEnvironment.getApplication())
        // FileProvider keeps the folders of the first Application it served; each test has a new one.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
        return s
    }

    /** A new account with a unique email, optionally at a location. */
    fun account(name: String, lat: Double? = null, lng: Double? = null): Account =
        server.createAccount(name, "user${names.incrementAndGet()}-${System.nanoTime()}@example.com", "secret1").also {
            it.lat = lat
            it.lng = lng
        }

    /**
     * The API as another phone signed in as the account sees it; each request first passes `step`,
     * which may hold it or throw an IOException as a dropped connection would.
     */
    fun apiFor(account: Account, step: (Request) -> Unit = {}): ApiService = Retrofit.Builder()
        .baseUrl(server.apiUrl)
        .client(OkHttpClient.Builder().addInterceptor { chain ->
            step(chain.request())
            chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer ${server.issueToken(account)}").build())
        }.build())
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(ApiService::class.java)

    /** Signs the app in as the account, its requests passing `step` first (see apiFor). */
    fun signIn(account: Account, step: (Request) -> Unit) {
        signIn(account)
        ApiClient::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(ApiClient, apiFor(account, step))
    }

    /** Signs the app in as the account. */
    fun signIn(account: Account) {
        TokenStore.save(RuntimeEnvironment.getApplication(), server.issueToken(account))
    }
}

/** A step for TestServer.signIn that drops the first request to the route, as "GET /api/me". */
fun failingOnce(route: String): (Request) -> Unit {
    val dropped = AtomicBoolean()
    return { if ("${it.method} ${it.url.encodedPath}" == route && dropped.compareAndSet(false, true)) throw IOException("dropped") }
}

/**
 * Runs the main looper until the condition holds, letting the server and OkHttp threads work; the
 * looper's clock runs 100 ms a step, so delayed posts (polling) come due.
 */
fun waitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        if (condition()) return
        if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting")
        Thread.sleep(20)
    }
}

/** Writes a small picture into the stream and closes it. */
private fun OutputStream.writePicture() = use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }

/** Plays the photo picker the activity has just opened: a picture on the device is chosen. */
fun Activity.photoPicked() {
    val file = File(cacheDir, "picked.png").apply { outputStream().writePicture() }
    val picker = shadowOf(this).nextStartedActivityForResult
    shadowOf(this).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
}

/**
 * Plays the camera app for the capture the activity has just asked for: the photo goes into the
 * capture's target while the activity is recreated behind it, then the new one is told of success.
 */
fun <T : ComponentActivity> ActivityController<T>.photoTakenWhileRecreated() {
    val camera = shadowOf(get()).nextStartedActivityForResult
    val target = camera.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
    get().contentResolver.openOutputStream(target)!!.writePicture()
    recreate()
    get().activityResultRegistry.dispatchResult(camera.requestCode, Activity.RESULT_OK, Intent())
}

/** The next activity the given one started, waiting for it to be started. */
fun nextStarted(activity: Activity, timeoutMs: Long = 10_000): Intent {
    waitUntil(timeoutMs) { shadowOf(activity).peekNextStartedActivity() != null }
    return shadowOf(activity).nextStartedActivity
}

/** The view of the activity's content, bound with the given binding's bind. */
fun <T> Activity.bound(bind: (View) -> T): T = bind(findViewById<ViewGroup>(android.R.id.content).getChildAt(0))

/** Taps an osmdroid marker as the map would. */
fun Marker.tap() {
    val field = Marker::class.java.getDeclaredField("mOnMarkerClickListener").apply { isAccessible = true }
    (field.get(this) as Marker.OnMarkerClickListener).onMarkerClick(this, null)
}

/** The first view of the given type in the tree, depth first. */
inline fun <reified T : View> View.find(): T? = findOf(T::class.java)

fun <T : View> View.findOf(type: Class<T>): T? = when {
    type.isInstance(this) -> type.cast(this)
    this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).findOf(type) }
    else -> null
}
