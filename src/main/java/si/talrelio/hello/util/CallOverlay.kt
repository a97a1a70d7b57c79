/*
 * Keeps a tappable bar at the top of every resumed activity except CallActivity while a call is
 * live. show() registers activity lifecycle callbacks on the Application that add the bar when an
 * activity resumes and remove it when it pauses, so at most one bar exists at a time, held in bar.
 * The bar first appears at the next resume after show(), not on an activity that is already
 * resumed. hide() removes the current bar and unregisters the callbacks. Tapping the bar brings
 * CallActivity to the front with the call id and type.
 */
package si.talrelio.hello.util

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import si.talrelio.hello.R
import si.talrelio.hello.ui.CallActivity

/**
 * While a live call's screen is left, a bar on top of each of the app's other screens leads back
 * to the call.
 */
object CallOverlay {
    /**
     * Kept so that hide() unregisters from the same Application that show() registered with.
     */
    private var app: Application? = null
    private var callbacks: Application.ActivityLifecycleCallbacks? = null
    private var bar: View? = null

    fun show(context: Context, callId: Int, callType: String) {
        // Calling hide() first means repeated calls to show() never leave two sets of callbacks or
        // two bars.
        hide()
        // The label is built once here with the strings available at show time, and every bar
        // reuses it.
        val label = context.getString(if (callType == "video") R.string.video_call_button else R.string.voice_call_button) +
            " · " + context.getString(R.string.call_ongoing_notification)
        val application = context.applicationContext as Application
        callbacks = object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) {
                // CallActivity never gets a bar because it is the screen the bar leads back to.
                if (activity !is CallActivity) addBar(activity, label, callId, callType)
            }
            // Every pause removes the bar, so bar only ever points at the view on the activity
            // that is currently resumed.
            override fun onActivityPaused(activity: Activity) = removeBar()
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        }.also(application::registerActivityLifecycleCallbacks)
        app = application
    }

    fun hide() {
        removeBar()
        // app is left set, but with callbacks null a second hide() only calls removeBar.
        callbacks?.let { app?.unregisterActivityLifecycleCallbacks(it) }
        callbacks = null
    }

    private fun addBar(activity: Activity, label: String, callId: Int, callType: String) {
        // 12dp in pixels, used as padding on all four sides.
        val pad = (12 * activity.resources.displayMetrics.density).toInt()
        val view = TextView(activity).apply {
            text = label
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            setBackgroundColor(ContextCompat.getColor(activity, R.color.overlay_bar))
            setPadding(pad, pad, pad, pad)
            // REORDER_TO_FRONT brings back the running call screen instead of starting a new one.
            setOnClickListener {
                activity.startActivity(
                    Intent(activity, CallActivity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                        .putExtra("call_id", callId)
                        .putExtra("call_type", callType)
                )
            }
        }
        // The content FrameLayout with Gravity.TOP lays the bar over the top of the screen's
        // content, and because it is added last it is drawn above the existing views. If the
        // lookup returns null, nothing is attached.
        activity.findViewById<FrameLayout>(android.R.id.content)?.addView(
            view,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP),
        )
        bar = view
    }

    private fun removeBar() {
        // The safe cast handles a bar that was never attached, whose parent is null.
        bar?.let { (it.parent as? ViewGroup)?.removeView(it) }
        bar = null
    }
}
