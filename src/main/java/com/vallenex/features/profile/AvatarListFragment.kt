/*
 * Shows a dialog with a three-column grid of avatar images for the user to pick from.
 * onCreateDialog builds an ImageProfileAdapter from the user, asks ChangeAvatarViewModel to load
 * avatar urls, and fills the adapter from imageSubject as they arrive. Picking a url saves it
 * through the view model, passes it to the callback and closes the dialog. Load or save errors
 * show as a toast.
 */
package com.vallenex.features.profile

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.widget.Toast
import com.vallenex.R
import com.vallenex.domain.model.social.User
import com.vallenex.features.BaseDialogFragment
import com.vallenex.utils.rx.UiModel
import com.trello.rxlifecycle2.android.RxLifecycleAndroid
import org.koin.android.ext.android.inject

class AvatarListFragment : BaseDialogFragment() {

    private var user : User? = null

    private var onAvatarChange: ((String) -> Unit)? = null

    private var recyclerView: RecyclerView? = null

    private val viewModel : ChangeAvatarViewModel by inject()

    fun getOnAvatarChange(): ((String) -> Unit)? = onAvatarChange

    fun setOnAvatarChange(onAvatarChange: ((String) -> Unit)?) {
        this.onAvatarChange = onAvatarChange
    }

    /**
     * Call this before the dialog is created, because onCreateDialog reads user only once, to
     * build the adapter.
     */
    fun setUser(user : User?){
        this.user = user
    }

    fun getUser() : User? = user

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        recyclerView = LayoutInflater.from(activity).inflate(R.layout.avatar_grid_layout, null) as RecyclerView
        recyclerView?.layoutManager = GridLayoutManager(activity, 3)
        val imageProfileAdapter = ImageProfileAdapter(user)
        viewModel.retrieveAvatars()

        recyclerView?.adapter = imageProfileAdapter
        imageProfileAdapter.setListener(object : ImageProfileAdapter.Listener {
            override fun onFacebookClick() {
                dismiss()
            }

            override fun onUrlChoosen(url: String) {
                viewModel.changeAvatar(url)
                // The callback runs right away, before the save completes, so the caller gets the
                // url even if the save later fails.
                getOnAvatarChange()?.invoke(url)
                dismiss()
            }
        })

        // Bound to the fragment lifecycle so the subscription ends with it; imageSubject is a
        // BehaviorSubject, so it replays an earlier list or error at once.
        viewModel.imageSubject.compose(RxLifecycleAndroid.bindFragment<UiModel<List<String>>>(lifecycle())).subscribe({ listUiModel ->
            if(listUiModel.isOk){
                (recyclerView?.adapter as? ImageProfileAdapter)?.addImagesUrl(listUiModel.uiObject)
            }
            else{
                Toast.makeText(context, listUiModel.error?.message, Toast.LENGTH_LONG).show()
            }
        })

        return AlertDialog.Builder(activity!!, R.style.LocaDialog)
                .setView(recyclerView)
                .setNegativeButton(R.string.Cancel, null)
                .setTitle(R.string.Change_avatar)
                .create()
    }

    /**
     * Clears the callback on every dismissal, so it must be set again before the dialog is shown
     * another time.
     */
    override fun onDismiss(dialog: DialogInterface?) {
        onAvatarChange = null
        super.onDismiss(dialog)
    }
}
