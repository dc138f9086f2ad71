/*
 * Shows a championship's games as a searchable list and sends each tap either to a result screen
 * or to a pronostic editor. The championship comes from the fragment arguments or from
 * updateChampionship, and either path asks the view model to refresh it. The detail emitted on
 * detailSubject is merged into the championship, and updateView then builds or refills the
 * PronosticAdapter. Typed search text filters that adapter, and games edited in PronosticActivity
 * are written back into it through onActivityResult. The subscription in onCreateView is made
 * before onViewCreated triggers the first refresh.
 */
package com.vallenex.features.pronostic

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageButton
import com.jakewharton.rxbinding2.widget.RxTextView
import com.jakewharton.rxbinding2.widget.TextViewEditorActionEvent
import com.vallenex.R
import com.vallenex.domain.model.sport.Championship
import com.vallenex.domain.model.sport.ChampionshipDetail
import com.vallenex.domain.model.sport.Game
import com.vallenex.extension.getCompatColor
import com.vallenex.extension.hideKeyboard
import com.vallenex.features.BaseFragment
import com.vallenex.utils.rx.SimpleObserver
import com.vallenex.utils.rx.UiError
import com.vallenex.utils.rx.UiModel
import com.trello.rxlifecycle2.android.RxLifecycleAndroid
import fr.castorflex.android.smoothprogressbar.SmoothProgressBar
import io.reactivex.functions.Consumer
import org.koin.android.ext.android.inject

class PronosticListFragment : BaseFragment() {

    /**
     * Throws when the view is absent, so every lookup that goes through it must run between
     * onCreateView and the destruction of the view.
     */
    private fun requireView(): View = view!!

    private val viewModel: PronosticListViewModel by inject()

    var championship: Championship? = null

    /**
     * Hides the progress bar on every emission, whether it succeeded or failed. On success it
     * stores the detail into the current championship (skipped when none is set) and refreshes the
     * list; on failure it shows the error snackbar.
     */
    private val detailObserver = object : SimpleObserver<UiModel<ChampionshipDetail>>() {
        override fun onNext(detailUiModel: UiModel<ChampionshipDetail>) {
            requireView().findViewById<SmoothProgressBar>(R.id.pronoListProgressBar).visibility = View.GONE
            if (detailUiModel.isOk) {
                detailUiModel.uiObject?.let { championship?.setDetail(it) }
                updateView()
            } else {
                detailUiModel.error?.let { handleError(it) }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.pronostic_list_fragment, container, false)
        // Null when newInstance was called without a championship; nothing then loads until
        // updateChampionship is called.
        championship = arguments?.getParcelable(KEY_INTENT_CHAMPIONSHIP)
        // Bound to the fragment lifecycle, so the subscription ends with the fragment.
        viewModel.detailSubject
            .compose(RxLifecycleAndroid.bindFragment(lifecycle()))
            .subscribe(detailObserver)
        return view
    }

    /**
     * The error is silently dropped when there is no view, and the generic message is used when
     * error.message is null.
     */
    private fun handleError(error: UiError) {
        view?.let { v ->
            val snackBar = Snackbar.make(
                v,
                error.message ?: getString(R.string.Oops_an_error_occurred),
                Snackbar.LENGTH_LONG
            )
            snackBar.view.apply {
                setBackgroundColor(snackBar.context.getCompatColor(R.color.loca_red))
            }.also { snackBar.show() }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Loading starts here only when a championship arrived in the arguments.
        championship?.let { championship ->
            requireView().findViewById<SmoothProgressBar>(R.id.pronoListProgressBar)?.visibility = View.VISIBLE
            viewModel.refreshPronostic(championship)
        }

        with(requireView().findViewById<RecyclerView>(R.id.pronosticRecyclerView)) {
            layoutManager = LinearLayoutManager(this@PronosticListFragment.context)
        }

        requireView().findViewById<EditText>(R.id.editTextPronoSearch).run {
            RxTextView
                .textChanges(this)
                .compose(RxLifecycleAndroid.bindFragment(lifecycle()))
                .subscribe(object : Consumer<CharSequence> {
                    // Filtering needs the adapter, which exists only after the first detail
                    // arrives, so earlier typing just toggles the cancel button. For example, ""
                    // makes the button INVISIBLE and "ab" makes it VISIBLE.
                    override fun accept(filterString: CharSequence) {
                        if (requireView().findViewById<RecyclerView>(R.id.pronosticRecyclerView).adapter != null)
                            (requireView().findViewById<RecyclerView>(R.id.pronosticRecyclerView).adapter as PronosticAdapter).filter(
                                filterString.toString()
                            )
                        requireView().findViewById<ImageButton>(R.id.buttonPronoCancelSearch).visibility =
                                if (filterString.toString().isEmpty()) View.INVISIBLE else View.VISIBLE
                    }
                })
        }

        requireView().findViewById<ImageButton>(R.id.buttonPronoCancelSearch)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // Clearing the text fires textChanges, which resets the filter and hides this
                    // button.
                    requireView().findViewById<EditText>(R.id.editTextPronoSearch).setText("")
                    requireView().findViewById<EditText>(R.id.editTextPronoSearch).hideKeyboard()
                }
            })

        requireView().findViewById<EditText>(R.id.editTextPronoSearch).run {
            RxTextView
                .editorActionEvents(this)
                .compose(RxLifecycleAndroid.bindFragment(lifecycle()))
                .subscribe(object : Consumer<TextViewEditorActionEvent> {
                    override fun accept(actionEvent: TextViewEditorActionEvent) {
                        // Only the search action hides the keyboard; all other editor actions are
                        // ignored.
                        if (actionEvent.actionId() == EditorInfo.IME_ACTION_SEARCH) {
                            requireView().findViewById<EditText>(R.id.editTextPronoSearch).hideKeyboard()
                        }
                    }
                })
        }
    }

    /**
     * Needs the view to exist. Calling updateView right away shows whatever steps the new
     * championship already holds, and the refreshed detail replaces them when the observer fires.
     */
    fun updateChampionship(championship: Championship) {
        this.championship = championship
        requireView().findViewById<SmoothProgressBar>(R.id.pronoListProgressBar)?.visibility = View.VISIBLE
        viewModel.refreshPronostic(championship)
        updateView()
    }

    private fun updateView() {
        // Leaves the adapter untouched until a championship with steps is present.
        if (championship == null || championship?.steps == null) return
        championship?.let {
            // The first call creates the adapter and wires game taps to selectGame. Later calls
            // reuse it and replace its championship and its steps, using a new mutable copy of the
            // step list.
            if (requireView().findViewById<RecyclerView>(R.id.pronosticRecyclerView).adapter == null) {
                requireView().findViewById<RecyclerView>(R.id.pronosticRecyclerView).adapter =
                    PronosticAdapter(it) { game -> selectGame(game) }

            } else {
                with((requireView().findViewById<RecyclerView>(R.id.pronosticRecyclerView).adapter as PronosticAdapter)) {
                    this.championship = this@PronosticListFragment.championship
                    steps = it.steps?.toMutableList()
                }
            }
        }
    }

    internal fun selectGame(game: Game) {
        // Games that have begun open the result view; the others open the pronostic editor.
        if (game.hasBegan()) displayResult(game) else changePronostic(game)
    }

    private fun displayResult(game: Game) {
        PronosticActivity.display(this, championship?.name, game)
    }

    private fun changePronostic(game: Game) {
        // Collects the games that have not begun, in position order, so the editor can page
        // through them; gamePosition is found with equals. For example, positions holding A
        // (begun), B and C, with C tapped, give [B, C] and index 1.
        val pronostics = (requireView().findViewById<RecyclerView>(R.id.pronosticRecyclerView).adapter as PronosticAdapter).gamesByPosition
        val filterResultGamesList = ArrayList<Game>()

        for (position in 0 until pronostics.size()) {
            val gameToAdd = pronostics.valueAt(position)
            if (!gameToAdd.hasBegan()) filterResultGamesList.add(gameToAdd)
        }

        val gamePosition = filterResultGamesList.indexOf(game)
        PronosticActivity.display(this, championship?.name, filterResultGamesList, gamePosition)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Acts only when both the request code and the result code match, and ignores a result
        // that has no games extra.
        if (requestCode == PronosticActivity.REQUEST_CODE_GAMES_UPDATE && resultCode == PronosticActivity.RESULT_CODE_PRONO_CHANGE) {
            val updatedGames: ArrayList<Game>? = data?.getParcelableArrayListExtra(PronosticActivity.KEY_INTENT_GAMES_UPDATED)
            updatedGames?.let {
                updatePronoInTheList(updatedGames)
            }
        }
    }

    private fun updatePronoInTheList(updatedGames: ArrayList<Game>) {
        (requireView().findViewById<RecyclerView>(R.id.pronosticRecyclerView).adapter as? PronosticAdapter)?.apply {
            replaceGame(updatedGames)
        }
    }

    companion object {

        /**
         * Shared by newInstance, which writes the argument, and onCreateView, which reads it.
         */
        private const val KEY_INTENT_CHAMPIONSHIP = "championship"

        /**
         * Always attaches an arguments bundle, even when the championship is null.
         */
        fun newInstance(championship: Championship? = null): PronosticListFragment {
            val pronosticListFragment = PronosticListFragment()
            val bundle = Bundle()
            bundle.putParcelable(KEY_INTENT_CHAMPIONSHIP, championship)
            pronosticListFragment.arguments = bundle
            return pronosticListFragment
        }
    }
}
