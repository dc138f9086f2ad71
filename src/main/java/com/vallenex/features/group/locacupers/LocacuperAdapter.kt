/*
 * Binds a list of Locacuper entries to RecyclerView rows showing a circle-cropped avatar, and
 * keeps at most one row selected. The selected index lives in the adapter. Binding compares each
 * position against it, while setSelection changes rows already on screen through the RecyclerView
 * captured in onCreateViewHolder. A selected row springs up to scale 1.15 and its image view gets
 * the selected state. Taps go to onLocacuperClick.
 */
package com.vallenex.features.group.locacupers

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.support.v4.graphics.ColorUtils
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.facebook.rebound.SimpleSpringListener
import com.facebook.rebound.Spring
import com.facebook.rebound.SpringConfig
import com.facebook.rebound.SpringSystem
import com.vallenex.R
import com.vallenex.domain.model.social.Group
import com.vallenex.domain.model.social.Locacuper
import com.vallenex.extension.getCompatColor
import com.vallenex.extension.getDrawableCompat
import com.vallenex.utils.GlideApp

import kotlinx.android.extensions.LayoutContainer

class LocacuperAdapter(private val group: Group?, private val users: ArrayList<Locacuper>, private val onLocacuperClick: (Locacuper) -> Unit): RecyclerView.Adapter<LocacuperAdapter.LocacuperHolder>(){

    /**
     * Set on the first holder creation; until then setSelection only stores the index, and the
     * selection shows up on later binds.
     */
    private var recyclerView: RecyclerView? = null
    private var primaryColor = 0
    /**
     * Adapter position of the selected row, or -1 while none is selected.
     */
    private var selection : Int = -1

    class LocacuperHolder(itemView: View, override val containerView: View? = itemView)
        : RecyclerView.ViewHolder(itemView), LayoutContainer{

        /**
         * An unselected row snaps back to scale 1 without animation, so a recycled holder never
         * keeps an old enlarged scale.
         */
        fun setLocacuper(locacuper: Locacuper, selected: Boolean = false){
            GlideApp.with(itemView)
                    .load(locacuper.thumbnailUrl)
                    .placeholder(makePlaceHolder(itemView.context))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .apply(RequestOptions.circleCropTransform())
                    .into(itemView.findViewById(R.id.locacupersItemImageView))

            with(itemView.findViewById<ImageView>(R.id.locacupersItemImageView)) {
                isSelected = selected
                if (selected)
                    animateScale(LocacuperAdapter.SELECTION_SCALE)
                else {
                    itemView.scaleX = 1f
                    itemView.scaleY = 1f
                }

            }
        }

        /**
         * The selected state shows the logo, and any other state shows the avatar icon tinted
         * light blue at alpha 140 of 255. The empty state set goes last because a
         * StateListDrawable picks the first matching entry, and an empty set matches everything.
         */
        private fun makePlaceHolder(context: Context): Drawable {
            val states = StateListDrawable()

            val color = context.getCompatColor(R.color.loca_blue_light)

            states.addState(intArrayOf(android.R.attr.state_selected), context.getDrawableCompat(R.drawable.locacup_logo))

            val locaBlueColorLight = ColorUtils.setAlphaComponent(color, 140)
            val image = context.getDrawableCompat(R.drawable.ic_avatar_40dp)
            val mutateImage = image.mutate()//must call mutate as all images share the same state
            mutateImage.colorFilter = PorterDuffColorFilter(locaBlueColorLight, PorterDuff.Mode.SRC_ATOP)

            states.addState(intArrayOf(), mutateImage)
            return states
        }

        /**
         * Scales the whole item view, not only the image, starting from its current scaleX, so an
         * interrupted animation resumes from where it stands. Setting endValue after the listener
         * is attached starts the motion.
         */
        fun animateScale(endScale: Float){
            val mSpringSystem = SpringSystem.create()
            val scaleSpring = mSpringSystem.createSpring()
            val springConfig = SpringConfig(100.0, 9.0)
            scaleSpring.springConfig = springConfig
            scaleSpring.currentValue = itemView.scaleX.toDouble()
            scaleSpring.addListener(object: SimpleSpringListener(){
                override fun onSpringUpdate(spring: Spring?) {
                    super.onSpringUpdate(spring)
                    spring?.let {
                        itemView.scaleX = it.currentValue.toFloat()
                        itemView.scaleY = it.currentValue.toFloat()
                    }
                }
            })
            scaleSpring.endValue = endScale.toDouble()
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LocacuperHolder {
        // RecyclerView passes itself as the parent, so the cast yields the hosting list.
        if(recyclerView == null){
            recyclerView = parent as RecyclerView
        }
        return LocacuperHolder(LayoutInflater.from(parent.context).inflate(R.layout.locacuper_list_item, parent, false))
    }

    override fun onBindViewHolder(holder: LocacuperHolder, position: Int) {
        val user = users[position]
        holder.setLocacuper(user, position == selection)
        holder.itemView.setOnClickListener {
            onLocacuperClick(users[position])
        }
    }

    override fun getItemCount(): Int {
        return users.size
    }

    /**
     * With row 2 selected, setSelection(5) springs row 2 back to 1 and row 5 up to 1.15. Rows not
     * laid out return no holder and are skipped; bind later applies the stored index.
     */
    fun setSelection(selection: Int){
        if (this.selection >= 0)
            unselectedPosition(this.selection)

        this.selection = selection

        recyclerView?.let {
            val locacuperHolder = it.findViewHolderForAdapterPosition(selection) as? LocacuperHolder
            locacuperHolder?.containerView?.findViewById<ImageView>(R.id.locacupersItemImageView)?.isSelected = true
            locacuperHolder?.animateScale(SELECTION_SCALE)
        }
    }

    private fun unselectedPosition(position: Int){
        recyclerView?.let {
            val locacuperHolder = it.findViewHolderForAdapterPosition( position) as? LocacuperHolder
            locacuperHolder?.containerView?.findViewById<ImageView>(R.id.locacupersItemImageView)?.isSelected = false
            locacuperHolder?.animateScale(1f)
        }
    }

    companion object {
        private const val SELECTION_SCALE = 1.15f
    }
}
