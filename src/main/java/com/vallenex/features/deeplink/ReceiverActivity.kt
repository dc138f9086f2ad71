/*
 * Routes an incoming deep link by its URI path: paths containing "sharePro" open in a web view,
 * other paths containing "share" request a group join, and anything else returns home with a
 * notice. The join result arrives asynchronously through the view model's subject, subscribed in
 * onCreate and bound to the activity lifecycle.
 */
package com.vallenex.features.deeplink

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import com.vallenex.R
import com.vallenex.domain.model.social.JoinGroupResponse
import com.vallenex.features.BaseActivity
import com.vallenex.features.HomeActivity
import com.vallenex.features.group.join.JoinGroupViewModel
import com.vallenex.features.webview.WebViewActivity
import com.vallenex.utils.rx.SimpleObserver
import com.vallenex.utils.rx.UiError
import com.vallenex.utils.rx.UiModel
import com.trello.rxlifecycle2.android.RxLifecycleAndroid
import org.koin.android.ext.android.inject

/**
 * Handles deep link URIs: shared pronostics open a web view, group share links join the group.
 */
class ReceiverActivity : BaseActivity() {

    private val viewModel: JoinGroupViewModel by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.receiver_activity)
        // for join group response
        viewModel.joinGroupSubject.compose(RxLifecycleAndroid.bindActivity(lifecycle()))
                .subscribe(joinObserver)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only on creation, so the same URI is handled again whenever
        // the activity comes back to the foreground.
        handleDataUri()
    }

    private fun handleDataUri() {
        val uri = intent.data
        uri?.let {
            // Checked before "share" because "sharePro" contains it; swapping the order would send
            // shared pronostics down the group-join path.
            if (it.path.contains("sharePro")) {
                handleShareProno(it)
                return
            }

            if (it.path.contains("share")) {
                handleGroupUri(it)
                return
            }
        }

        // Reached when there is no data URI or its path matches neither pattern.
        Toast.makeText(this, getString(R.string.Nothing_specific_to_show), Toast.LENGTH_LONG).show()
        startActivity(Intent(this, HomeActivity::class.java))
        finish()
    }

    private fun displayHomeSuccess() {
        Toast.makeText(this, R.string.demand_has_been_send, Toast.LENGTH_LONG).show()
        startActivity(Intent(this, HomeActivity::class.java).putExtra(HomeActivity.KEY_INTENT_FRAGMENT_TAG, HomeActivity.TAG_FRAGMENT_GROUP))
        finish()
    }

    private fun displayJoinError(error: UiError) {
        // An error code of 0 shows the generic message; any other code shows the error's own
        // message.
        val message = if (error.errorCode == 0f) getString(R.string.Oops_an_error_occurred) else error.message
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
        startActivity(Intent(this, HomeActivity::class.java).putExtra(HomeActivity.KEY_INTENT_FRAGMENT_TAG, HomeActivity.TAG_FRAGMENT_GROUP))
        finish()
    }

    private fun handleGroupUri(uri: Uri) {
        // For a path ending in "/share/ABC123" the group code is "ABC123".
        val groupCode = uri.lastPathSegment
        viewModel.joinGroup(groupCode)
    }

    private fun handleShareProno(uri: Uri) {
        WebViewActivity.display(this, getString(R.string.Pronostics), uri.toString())
        finish()
    }

    private val joinObserver = object : SimpleObserver<UiModel<JoinGroupResponse>>() {

        override fun onNext(value: UiModel<JoinGroupResponse>) {
            // A result that is not ok and carries no error is ignored, leaving the activity open.
            if (value.isOk) displayHomeSuccess() else {
                val error = value.error
                if (error != null) displayJoinError(error)
            }
        }
    }
}
