/*
 * Shows statistics for one championship. The championship comes from the arguments or from
 * updateChampionship. onResume and updateChampionship ask the view model to load. The subscription
 * made in onViewCreated reacts to each result by hiding the progress bar, then either filling the
 * list or showing a red snackbar. The subscription is bound to the fragment's lifecycle.
 */
package com.vallenex.features.stats

import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vallenex.R
import com.vallenex.domain.model.sport.Championship
import com.vallenex.extension.getCompatColor
import com.vallenex.features.BaseFragment
import com.trello.rxlifecycle2.android.RxLifecycleAndroid
import kotlinx.android.synthetic.main.statistics_fragment.view.*
import org.koin.android.ext.android.inject

class StatisticFragment : BaseFragment() {

    val viewModel: StatisticsViewModel by inject()
    var championship: Championship? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
            inflater.inflate(R.layout.statistics_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A championship given by updateChampionship is kept when the view is made again
        championship = championship ?: arguments?.getParcelable(KEY_INTENT_CHAMPIONSHIP)

        this.view!!.statsRecyclerView.layoutManager = LinearLayoutManager(context,
                LinearLayoutManager.VERTICAL, false)

        // statsSubject replays its latest result, so a view made again shows the last data
        // straight away.
        viewModel.statsSubject.compose(RxLifecycleAndroid.bindFragment(lifecycle())).subscribe { uiModel ->
            this.view!!.statsProgressBar.visibility = View.INVISIBLE
            if (uiModel.isOk) {
                val uiObject = uiModel.uiObject
                // A successful result with no list hides the progress bar but leaves the list
                // unchanged.
                if (uiObject != null) {
                    // An empty list still gets an adapter, and the empty text is shown over it.
                    this.view!!.statsEmptyTextView.visibility = if (uiObject.isEmpty()) View.VISIBLE else View.GONE
                    this.view!!.statsRecyclerView.adapter = GamesStatisticsAdapter(uiObject)
                }
            } else {
                // The error's own message is used when present, with a generic string otherwise.
                val errorMessage = uiModel.error?.message ?: getString(R.string.Oops_an_error_occurred)
                // The snackbar stays until it is dismissed or replaced.
                val snackbar = Snackbar.make(view, errorMessage, Snackbar.LENGTH_INDEFINITE)
                snackbar.view.setBackgroundColor(
                        snackbar.context.getCompatColor(
                                R.color.loca_red
                        )
                )
                snackbar.show()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        refreshList()
    }

    /**
     * With no championship nothing loads, and the progress bar is left as it is.
     */
    private fun refreshList(){
        championship?.let {
            view!!.statsProgressBar.visibility = View.VISIBLE
            viewModel.getStats(it)
        }
    }

    fun updateChampionship(championship: Championship) {
        this.championship = championship;
        refreshList();
    }
    companion object {
        private const val KEY_INTENT_CHAMPIONSHIP = "championship"

        /**
         * With the null default, a null is stored under the key. Nothing then loads until
         * updateChampionship is called.
         */
        fun newInstance(championship: Championship? = null): StatisticFragment {
            val statisticFragment = StatisticFragment()
            val extras = Bundle()
            extras.putParcelable(KEY_INTENT_CHAMPIONSHIP, championship)
            statisticFragment.arguments = extras
            return statisticFragment
        }
    }
}
