/*
 * Shows each user's predictions in a swipeable pager, with a horizontal strip of user avatars
 * above it that follows the pager. The group, the user list and the starting index come in through
 * intent extras. The championship comes through the static LocaApp field, which is read and
 * cleared on each creation, and all three values are restored from the saved bundle when the
 * activity is recreated. Selecting a page updates the action bar subtitle, centres that user in
 * the strip and marks them selected, while tapping a strip item moves the pager. A group with a
 * special color tints the system bars, the strip and the action bar.
 */
package com.vallenex.features.group.locacupers

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.support.v4.graphics.ColorUtils
import android.support.v4.view.ViewCompat
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import com.vallenex.LocaApp
import com.vallenex.R
import com.vallenex.domain.model.social.Group
import com.vallenex.domain.model.social.Locacuper
import com.vallenex.domain.model.sport.Championship
import com.vallenex.extension.dpToPx
import com.vallenex.extension.fetchPrimaryColor
import com.vallenex.features.BaseActivity

class LocacuperPronosticsActivity : BaseActivity(), ViewPager.OnPageChangeListener {
    private var group: Group? = null
    private var championship: Championship? = null
    private var users: ArrayList<Locacuper>? = null
    private var locacuperAdapter: LocacuperAdapter? = null

    /**
     * With a saved bundle, all three values come from it. Otherwise the championship is taken from
     * the static field, which display filled just before launch, and the list and group come from
     * the extras.
     */
    private fun retrieveData(savedInstance: Bundle?) {
        if (savedInstance != null) {
            championship = savedInstance.getParcelable(KEY_INTENT_CHAMPIONSHIP)
            // A launch hands the championship over through a static field rather than the extras. It
            // is cleared here too so a later launch cannot pick up a stale value.
            LocaApp.championship = null

            users = savedInstance.getParcelableArrayList(KEY_INTENT_USERS)
            group = savedInstance.getParcelable(KEY_INTENT_GROUP)
        } else {
            championship = LocaApp.championship
            LocaApp.championship = null

            users = intent.getParcelableArrayListExtra(KEY_INTENT_USERS)
            group = intent.getParcelableExtra(KEY_INTENT_GROUP)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The data is loaded before anything else, because initColorGroupActivity reads group to
        // color the window bars before super.onCreate and setContentView run.
        retrieveData(savedInstanceState)
        initColorGroupActivity()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.user_pronostic_activity)

        // Defaults to 0 when the extra is absent. It is read from the intent on recreation too,
        // since it is never put into the saved bundle.
        val startingPosition = intent.getIntExtra(KEY_INTENT_POSITION, 0)
        initRecyclerView(startingPosition)

        // When both group and championship are set, the championship block below runs second, so
        // its title and pager adapter replace these.
        group?.apply {
            supportActionBar?.title = "#$shareCode"
            users?.apply {
                findViewById<ViewPager>(R.id.locacupersViewPager).adapter = LocacuperPagerAdapter(supportFragmentManager, this, championship = this@LocacuperPronosticsActivity.championship, group = this@LocacuperPronosticsActivity.group)
            }
        }

        championship?.apply {
            supportActionBar?.title = "$name"
            users?.apply {
                findViewById<ViewPager>(R.id.locacupersViewPager).adapter = LocacuperPagerAdapter(supportFragmentManager, this, championship = this@LocacuperPronosticsActivity.championship)
            }
        }
        // The subtitle stays null if neither block installed an adapter, for example when users is
        // null.
        supportActionBar?.subtitle = findViewById<ViewPager>(R.id.locacupersViewPager).adapter?.getPageTitle(startingPosition)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.elevation = 0f
        // The listener is registered before the initial page is set.
        findViewById<ViewPager>(R.id.locacupersViewPager).addOnPageChangeListener(this)
        findViewById<ViewPager>(R.id.locacupersViewPager).currentItem = startingPosition
        initSpecialColorGroup()
    }

    /**
     * A tapped strip item is mapped back to its pager page with indexOf over the same users list,
     * so strip and pager share one ordering.
     */
    private fun initRecyclerView(startPosition: Int?) {
        findViewById<RecyclerView>(R.id.locacupersConsultRecyclerView).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.locacupersConsultRecyclerView).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.locacupersConsultRecyclerView).overScrollMode = View.OVER_SCROLL_NEVER
        group?.apply {
            users?.apply {
                locacuperAdapter = LocacuperAdapter(this@LocacuperPronosticsActivity.group, this) {
                    findViewById<ViewPager>(R.id.locacupersViewPager).setCurrentItem(indexOf(it), true)
                }
                locacuperAdapter?.setSelection(startPosition ?: 0)
            }
        }

        championship?.apply {
            users?.apply {
                locacuperAdapter = LocacuperAdapter(null, this) {
                    findViewById<ViewPager>(R.id.locacupersViewPager).setCurrentItem(indexOf(it), true)
                }
                locacuperAdapter?.setSelection(startPosition ?: 0)
            }
        }
        findViewById<RecyclerView>(R.id.locacupersConsultRecyclerView).adapter = locacuperAdapter
        findViewById<RecyclerView>(R.id.locacupersConsultRecyclerView).setBackgroundColor(fetchPrimaryColor())
        ViewCompat.setElevation(findViewById<RecyclerView>(R.id.locacupersConsultRecyclerView), 3.0f)

        // Centering needs the strip's measured width, which is zero before layout. This listener
        // removes itself on the first pass and then runs onPageSelected once for the start
        // position.
        findViewById<RecyclerView>(R.id.locacupersConsultRecyclerView).viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                findViewById<RecyclerView>(R.id.locacupersConsultRecyclerView).viewTreeObserver.removeOnGlobalLayoutListener(this)
                onPageSelected(startPosition ?: 0)
            }
        })
    }

    /**
     * This runs after initRecyclerView, so it overrides the primary-color background set there
     * with the group's special color.
     */
    private fun initSpecialColorGroup() {
        group?.apply {
            if (hasSpecialColor()) {
                val color = specialColor
                findViewById<RecyclerView>(R.id.locacupersConsultRecyclerView).setBackgroundColor(color)
                supportActionBar?.setBackgroundDrawable(ColorDrawable(color))
            }
        }
    }

    /**
     * Status and navigation bar colors can only be set from Lollipop on, hence the SDK check.
     */
    private fun initColorGroupActivity() {
        group?.apply {
            if (hasSpecialColor() && Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
                val color = specialColor
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                // Darken the group color with a semi-transparent black overlay
                window.navigationBarColor = ColorUtils.compositeColors(0x55000000, color)
                window.statusBarColor = ColorUtils.compositeColors(0x55000000, color)
            }
        }
    }

    /**
     * The championship has to go into the bundle because the static field was cleared in
     * retrieveData, so after recreation this is its only source.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(KEY_INTENT_GROUP, group)
        outState.putParcelable(KEY_INTENT_CHAMPIONSHIP, championship)
        outState.putParcelableArrayList(KEY_INTENT_USERS, users)
    }

    override fun onPageScrollStateChanged(state: Int) {
        // Nothing
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // Nothing
    }

    /**
     * Called by the pager on swipes and programmatic moves, and once by the strip's layout
     * listener.
     */
    override fun onPageSelected(position: Int) {
        supportActionBar?.subtitle = findViewById<ViewPager>(R.id.locacupersViewPager).adapter?.getPageTitle(position)
        centerUserHorizontally(position)
        locacuperAdapter?.setSelection(position)
    }

    /**
     * Each strip item is taken as 50dp plus 6dp of margin on each side, 62dp in total. Offset is
     * the left edge an item needs for its centre to sit at the strip's centre. For example, at
     * density 1 with a 360px strip, offset is 180 - 31 = 149, and an item whose left edge is 300
     * is scrolled by 151.
     */
    private fun centerUserHorizontally(position: Int) {
        val itemWidth = (50.dpToPx() + (6.dpToPx() * 2))
        val offset = (findViewById<RecyclerView>(R.id.locacupersConsultRecyclerView).width / 2) - ((itemWidth) / 2)
        val layoutManager = findViewById<RecyclerView>(R.id.locacupersConsultRecyclerView).layoutManager as LinearLayoutManager
        val holder = findViewById<RecyclerView>(R.id.locacupersConsultRecyclerView).findViewHolderForAdapterPosition(position)

        holder?.apply {
            findViewById<RecyclerView>(R.id.locacupersConsultRecyclerView)
                .smoothScrollBy(itemView.left - offset, 0)

        } ?: kotlin.run {
            val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
            val firstVisibleHolder = findViewById<RecyclerView>(R.id.locacupersConsultRecyclerView).findViewHolderForAdapterPosition(firstVisiblePosition)
            if (firstVisibleHolder != null) {
                val itemRealPosition = firstVisibleHolder.itemView.left + (position - firstVisiblePosition) * itemWidth
                findViewById<RecyclerView>(R.id.locacupersConsultRecyclerView)
                    .smoothScrollBy(itemRealPosition - offset, 0)
            }
        }
    }

    companion object {
        const val KEY_INTENT_CHAMPIONSHIP = "championship"
        const val KEY_INTENT_USERS = "users"
        const val KEY_INTENT_POSITION = "position"
        const val KEY_INTENT_GROUP = "group"

        /**
         * Stores the championship in the static field rather than the extras, and copies the list
         * into an ArrayList for the parcelable extra. locacupers must be non-null or the !!
         * throws. The position is the selected user's index, which is -1 if they are not in the
         * list.
         */
        fun display(
            context: Context,
            group: Group? = null,
            championship: Championship? = null,
            locacupers: List<Locacuper>?,
            selectedLocacuper: Locacuper
        ): Unit = run {
            LocaApp.championship = championship

            context.startActivity(
                Intent(context, LocacuperPronosticsActivity::class.java)
                    .putExtra(KEY_INTENT_GROUP, group)
                    .putExtra(KEY_INTENT_USERS, ArrayList(locacupers!!))
                    .putExtra(KEY_INTENT_POSITION, locacupers?.indexOf(selectedLocacuper))
            )
        }
    }
}
