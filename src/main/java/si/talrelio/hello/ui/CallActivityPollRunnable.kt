package si.talrelio.hello.ui

/** Polls the call state every 1.5 s while the call screen is open. */
class CallActivityPollRunnable(
    private val activity: CallActivity,
) : Runnable {

    override fun run() {
        activity.pollCallState()
        // Reposts itself, so polling repeats every 1.5 s until pollRunnable is removed from
        // pollHandler.
        activity.pollHandler.postDelayed(this, 1500L)
    }
}
