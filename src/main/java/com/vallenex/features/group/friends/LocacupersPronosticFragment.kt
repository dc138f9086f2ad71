/*
 * Shows one user's pronostics for a championship as a list, loaded through the injected view
 * model. newInstance packs the user, an optional group and an optional championship into the
 * arguments. onCreateView reads them back, and onViewCreated subscribes to the view model's
 * subject before asking it to load. Each result reaches the observer, which hides the progress bar
 * and either fills the list with a PronosticAdapter or hands the error to handleError for a
 * snackbar.
 */
package com.vallenex.features.group.friends

import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vallenex.R
import com.vallenex.domain.model.social.Group
import com.vallenex.domain.model.social.Locacuper
import com.vallenex.domain.model.social.UserOfGroup
import com.vallenex.domain.model.sport.Championship
import com.vallenex.extension.getCompatColor
import com.vallenex.features.BaseFragment
import com.vallenex.features.pronostic.PronosticActivity
import com.vallenex.features.pronostic.PronosticAdapter
import com.vallenex.utils.rx.SimpleObserver
import com.vallenex.utils.rx.UiError
import com.vallenex.utils.rx.UiModel
import com.trello.rxlifecycle2.android.RxLifecycleAndroid
import fr.castorflex.android.smoothprogressbar.SmoothProgressBar
import org.koin.android.ext.android.inject

class LocacupersPronosticFragment : BaseFragment() {

    companion object {
        private const val KEY_INTENT_GROUP = "group"

        private const val KEY_INTENT_USER = "tinyUsers"
        private const val KEY_INTENT_CHAMPIONSHIP_ID = "championshipId"
        private const val KEY_INTENT_CHAMPIONSHIP_NAME = "championshipName"

        /**
         * The championship id and name are written only when a championship is passed. The group
         * is written even when null, so reading it back gives null.
         */
        fun newInstance(
            user: Locacuper,
            group: Group? = null,
            championship: Championship? = null): LocacupersPronosticFragment {
            val fragment = LocacupersPronosticFragment()
            val arguments = Bundle()
            if (championship != null) {
                arguments.putLong(KEY_INTENT_CHAMPIONSHIP_ID, championship.idChampionship)
                arguments.putString(KEY_INTENT_CHAMPIONSHIP_NAME, championship.name)
            }
            arguments.putParcelable(KEY_INTENT_GROUP, group)
            arguments.putParcelable(KEY_INTENT_USER, user)
            fragment.arguments = arguments

            return fragment
        }
    }

    private val viewModel: LocacupersPronosticViewModel by inject();
    private var group: Group? = null
    var championshipName: String? = null
    var locacuper: Locacuper? = null
    private var championshipId: Long? = null

    /**
     * Receives each UiModel that the view model publishes while the view is alive.
     */
    private val locacuperObserver = object : SimpleObserver<UiModel<UserOfGroup>>() {
        override fun onNext(t: UiModel<UserOfGroup>) {
            // The progress bar is hidden for successes and errors alike.
            view!!.findViewById<SmoothProgressBar>(R.id.pronoListProgressBar)?.apply {
                visibility = View.GONE
            }
            if (t.isOk) {
                t.uiObject?.let {
                    // Each result builds a new adapter that replaces the previous one. Its click
                    // callback opens PronosticActivity with the championship name and the user
                    // taken from the arguments.
                    val adapter = PronosticAdapter(null, it, { groupProno ->
                        PronosticActivity.display(this@LocacupersPronosticFragment, championshipName, groupProno, locacuper)
                    })
                    view!!.findViewById<RecyclerView>(R.id.pronosticRecyclerView)?.apply {
                        this.adapter = adapter
                    }
                }
            } else {
                // A model that is not ok and has no error shows nothing.
                t.error?.let {
                    handleError(it)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.pronostic_list_fragment, container, false)
        group = arguments?.getParcelable(KEY_INTENT_GROUP)
        locacuper = arguments?.getParcelable(KEY_INTENT_USER)
        // getLong returns 0 when the key was never written. So when arguments exist but no
        // championship was passed, this is 0 rather than null.
        championshipId = arguments?.getLong(KEY_INTENT_CHAMPIONSHIP_ID)
        championshipName = arguments?.getString(KEY_INTENT_CHAMPIONSHIP_NAME)
        return view
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Subscribed once the view exists and until it is destroyed, before a request starts, so no
        // result is missed. The BehaviorSubject also replays its latest result to a recreated view.
        viewModel.locacuperSubject.compose(RxLifecycleAndroid.bindFragment<UiModel<UserOfGroup>>(lifecycle()))
            .subscribe(locacuperObserver)

        this.view!!.findViewById<RecyclerView>(R.id.pronosticRecyclerView).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        // Nothing loads without a user. With a group, the group's own championship id drives a
        // request, and the bar takes the group's special color if it has one. A positive
        // championship id from the arguments drives a separate request, so both can run.
        locacuper?.let { user ->
            group?.let { group ->
                if (group.hasSpecialColor()) {
                    val groupColor = group.specialColor
                    this.view!!.findViewById<SmoothProgressBar>(R.id.pronoListProgressBar)?.apply {
                        setSmoothProgressDrawableColor(groupColor)
                    }
                }
                this.view!!.findViewById<SmoothProgressBar>(R.id.pronoListProgressBar).visibility = View.VISIBLE
                group.idChampionship?.let { championshipId ->
                    viewModel.getLocacuperPronostics(user, championshipId)
                }
            }
            championshipId?.let { championshipId ->
                if (championshipId > 0) {
                    this.view!!.findViewById<SmoothProgressBar>(R.id.pronoListProgressBar).visibility = View.VISIBLE
                    viewModel.getLocacuperPronostics(user, championshipId)
                }
            }
        }
    }


    /**
     * Shows the error's message, or the generic string when it has none, as a long red snackbar.
     * Does nothing once the view is gone.
     */
    internal fun handleError(error: UiError) {
        view?.let {
            Snackbar.make(
                it,
                error.message ?: getString(R.string.Oops_an_error_occurred),
                Snackbar.LENGTH_LONG
            ).apply {
                // Inside apply, view is the snackbar's own view, so only the bar is recolored.
                view.setBackgroundColor(context.getCompatColor(R.color.loca_red))
                show()
            }
        }
    }
}
