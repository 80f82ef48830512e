/*
 * Handles a click for one of two views chosen by viewType: 0 forwards to the publications filter
 * view's listener, and any other value starts an image pick for adding a comment. The image pick
 * is attempted only when the network is connected; otherwise a long toast reports the connection
 * problem. A failure to launch the picker is logged and shown as a short toast rather than
 * propagated.
 */
package app.publications.ui

import android.content.ActivityNotFoundException
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.publications.view.PublicationsFilterView
import com.evsanor.pressreader.android.reading.nativeflow.comments.AddCommentView
import logging.Logger2
import app.common.NetworkUtils
import navigation.ActivityHelper
import app.di2.AppContainer

class FilterOrAttachClickListener(private val target: FrameLayout, private val viewType: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (viewType) {
            // target must be a PublicationsFilterView here; a null listener makes the click do
            // nothing.
            0 -> (target as PublicationsFilterView).listener?.onFilterClick()
            else -> {

                val view = target as AddCommentView

                if (!NetworkUtils.isNetworkConnected()) {
                    Toast.makeText(
                        view.context,
                        AppContainer.getInstance().context.getString(R.string.error_problem_internet_connection),
                        Toast.LENGTH_LONG
                    ).show()
                } else {
                    // A pick intent for any image type; its result comes back to the activity's
                    // result handling under request code 30001.
                    val intent = Intent()
                    intent.type = "image/*"
                    intent.action = Intent.ACTION_PICK
                    intent.putExtra("return-data", true)

                    try {
                        // Start specified intent.
                        ActivityHelper.getActivity(view.context)
                            .startActivityForResult(
                                intent,
                                30001
                            )
                    } catch (e: ActivityNotFoundException) {
                        // Raised when no installed app can handle picking an image.
                        Logger2.logError(e)
                        Toast.makeText(
                            view.context,
                            R.string.complete_action_faild,
                            Toast.LENGTH_SHORT
                        ).show()
                    } catch (e: NullPointerException) {
                        // A NullPointerException raised while resolving the activity or starting
                        // the intent gets the same log-and-toast handling.
                        Logger2.logError(e)
                        Toast.makeText(
                            view.context,
                            R.string.complete_action_faild,
                            Toast.LENGTH_SHORT
                        ).show()
                    }


                }
            }
        }
    }

}
