/*
 * Shows an update installer's callbacks in an update dialog. Progress fills a bar and a percentage
 * label, and completion closes the dialog. An error shows the message and brings the dialog's
 * choices back. For a mandatory update, completion also finishes the activity.
 */
package si.talrelio.hello.ui

import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import si.talrelio.hello.databinding.DialogUpdateBinding
import si.talrelio.hello.util.UpdateInstaller

/** Updates the dialog UI on progress/completion/error. */
class UpdateListener(
    private val dialogBinding: DialogUpdateBinding,
    private val dialog: AlertDialog,
    private val mandatory: Boolean,
    private val activity: MainActivity,
) : UpdateInstaller.Listener {
    override fun onProgress(percent: Int) {
        dialogBinding.updateProgressBar.progress = percent
        dialogBinding.updateProgressText.text = "$percent%"
    }

    override fun onComplete() {
        dialog.dismiss()
        if (mandatory) activity.finish()
    }

    override fun onError(message: String) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
        // Re-enabling both buttons and hiding the progress group let the user pick update-now or
        // later again after a failure.
        dialogBinding.updateNowButton.isEnabled = true
        dialogBinding.updateLaterButton.isEnabled = true
        dialogBinding.updateProgressGroup.visibility = View.GONE
    }
}
