/*
 * Runs Piano ID sign-in in a bare fragment and reports the outcome through finishWithResult.
 * onCreateView launches the Piano sign-in activity with request code 1 and returns an empty
 * layout, and onViewCreated then builds the authorization checker and a spinner dialog. On
 * success, onActivityResult exchanges the Piano access token for a service token, asks the checker
 * for the service, and finishes with OK or canceled. Any failure or missing result finishes as
 * canceled, and onDestroy clears all pending subscriptions.
 */
package app.signin

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import app.account.ops.AuthorizationManager
import app.api.RowViewHolder
import app.di2.AppContainer
import com.evsanor.pressreader.android.core.Service
import timber.log.Timber
import io.piano.android.id.PianoId
import io.piano.android.id.PianoIdAuthResultContract
import io.piano.android.id.models.PianoIdAuthFailureResult
import io.piano.android.id.models.PianoIdAuthSuccessResult
import reader.BaseFragment
import session.CurrentSession
import utils.AccountUtils
import io.reactivex.internal.observers.ConsumerSingleObserver
import io.reactivex.disposables.CompositeDisposable

class PianoSignInFragment : BaseFragment() {

    val authResultContract = PianoIdAuthResultContract()

    val userSettings = AppContainer.instance.generalInfo

    /**
     * Set in onViewCreated along with checker; onActivityResult uses both, so the view must exist
     * before a result arrives.
     */
    lateinit var progressDialog: AlertDialog

    lateinit var checker: AuthorizationManager

    private val disposables = CompositeDisposable()

    companion object {
        const val MODE_NONE = 0
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            1 -> {
                val args = arguments
                // The result intent carries back_command only when the caller asked for a result
                // (no arguments, or requestForResult not 0) and back_command is not -1. For
                // example, requestForResult 1 with back_command 3 gives an Intent holding 3, while
                // requestForResult 0 gives null.
                val intent = if (args == null || args.getInt("requestForResult") != 0) {
                    val backCommand = arguments?.getInt("back_command", -1)
                    if (backCommand == null || backCommand != -1) {
                        Intent().putExtra("back_command", backCommand)
                    } else {
                        null
                    }
                } else {
                    null
                }
                val authResult = authResultContract.parseResult(resultCode, data)
                // A null parse finishes as canceled, and the let below is then skipped.
                if (authResult == null) finishWithResult(Activity.RESULT_CANCELED, null)

                authResult?.let { result ->
                    when (result) {
                        is PianoIdAuthSuccessResult -> {
                            // The access token may be null here and is passed on as is.
                            val token = result.token?.accessToken
                            progressDialog.show()
                            val service = CurrentSession.currentService()
                            // Fetches the service token, exchanges it with the Piano token, then
                            // builds the service; both subscriptions join disposables so onDestroy
                            // can dispose them.
                            RowViewHolder.tokenSingle(service)
                                .flatMap { RowViewHolder.exchangeToken(service, token, it) }
                                .subscribe({ result ->
                                    checker.buildServiceRequest(
                                        result,
                                        userSettings.deviceId,
                                    ).subscribe(
                                        ConsumerSingleObserver<Service>(
                                            { progressDialog.dismiss(); finishWithResult(-1, intent) },
                                            { progressDialog.dismiss(); finishWithResult(Activity.RESULT_CANCELED, null) }
                                        ).also { disposables.add(it) }
                                    )
                                }, {
                                    // An error while fetching or exchanging the token also ends as
                                    // canceled.
                                    progressDialog.dismiss()
                                    finishWithResult(Activity.RESULT_CANCELED, null)
                                }).also { disposables.add(it) }
                        }
                        is PianoIdAuthFailureResult -> {
                            // Timber.tag applies only to the next log call, which is the debug
                            // line below.
                            Timber.tag("Piano")
                            Timber.d(result.exception)
                            finishWithResult(Activity.RESULT_CANCELED, null)
                        }
                    }
                }
            }
            else -> {
            }
        }
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Launches sign-in every time the view is created; the result returns with request code 1.
        startActivityForResult(
            authResultContract.createIntent(requireActivity(), PianoId.instance.signIn()),
            1
        )
        return FrameLayout(requireContext())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val billingClientProvider = AppContainer.instance.billingClientProvider
        checker = billingClientProvider.createChecker(requireActivity())

        progressDialog = requireActivity().let { ctx ->
            AlertDialog.Builder(ctx).setView(ProgressBar(ctx).apply {
                // Adds 16 dp of padding on each side, converted to pixels.
                val dp16 = AccountUtils.dpToPx(16)
                setPadding(dp16, dp16, dp16, dp16)
            }).create()
        }
    }
}
