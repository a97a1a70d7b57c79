package si.talrelio.hello.ui

/** Action that opens the public-chat screen. */
class OpenPublicChatAction(
    private val activity: MainActivity,
) : Function0<Unit> {
    /**
     * As a Function0, it can be passed wherever a () -> Unit callback is expected.
     */
    override fun invoke() {
        activity.openPublicChat()
    }
}
