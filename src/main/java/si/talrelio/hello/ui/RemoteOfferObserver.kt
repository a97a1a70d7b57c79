package si.talrelio.hello.ui

/** Callee: remote offer set — create local answer. */
fun RemoteOfferObserver(activity: CallActivity): CallActivity.SimpleSdpObserver =
    // SimpleSdpObserver is an inner class, so it needs the activity as its outer receiver
    with(activity) {
        object : CallActivity.SimpleSdpObserver("setRemoteDescription(offer)") {

            override fun onSetSuccess() {
                // The answer can only be created once the remote offer has been applied.
                activity.createAnswer()
            }
        }
    }
