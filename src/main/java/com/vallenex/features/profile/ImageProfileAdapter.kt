package com.vallenex.features.profile

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.request.RequestOptions
import com.vallenex.domain.model.social.User
import com.vallenex.extension.dpToPx
import com.vallenex.utils.GlideApp

/**
 * The avatars a user can pick; the user's current one is dimmed.
 */
class ImageProfileAdapter(private val user: User?) : RecyclerView.Adapter<ImageProfileAdapter.ImageViewHolder>() {

    interface Listener {
        fun onFacebookClick()

        fun onUrlChoosen(url: String)
    }

    private val urls = arrayListOf<String>()
    private var listener: Listener? = null

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun addImagesUrl(urls: List<String>?) {
        urls?.let {
            this.urls.addAll(it)
            notifyDataSetChanged()
        }
    }

    override fun getItemCount() = urls.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ImageViewHolder(ImageView(parent.context).apply {
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 80.dpToPx())
    })

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        val url = urls[position]
        holder.imageView.alpha = if (url == user?.urlImage) 0.4f else 1f
        GlideApp.with(holder.imageView)
                .load(url)
                .apply(RequestOptions.circleCropTransform())
                .into(holder.imageView)
        holder.imageView.setOnClickListener { listener?.onUrlChoosen(url) }
    }

    class ImageViewHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)
}
