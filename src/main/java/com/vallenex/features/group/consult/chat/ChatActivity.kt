/*
 * Shows the chat screen for one group passed in the launching Intent, and decides from the group's
 * flags whether to open the chat channel at once or to gate it behind a rewarded video ad.
 * onCreate reads the group, tints the window and action bar, preloads the ad that matches the
 * user's role (creators enable the chat, others join it), builds the message adapter and
 * subscribes to the view model's subjects before checking the chat state. A completed reward calls
 * enableChat or joinChat on the view model. The result comes back on the matching subject, which
 * calls launchTwilioChat to show the input and activate the channel. The group field is shared
 * state and is replaced when LocacuperActivity returns a result.
 */
package com.vallenex.features.group.consult.chat

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.design.widget.Snackbar
import android.support.v4.graphics.ColorUtils
import android.support.v4.graphics.drawable.DrawableCompat
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.reward.RewardItem
import com.google.android.gms.ads.reward.RewardedVideoAd
import com.google.android.gms.ads.reward.RewardedVideoAdListener
import com.vallenex.R
import com.vallenex.domain.model.social.Group
import com.vallenex.extension.getCompatColor
import com.vallenex.extension.hasLollipop
import com.vallenex.features.BaseActivity
import com.vallenex.features.group.consult.ChatViewModel
import com.vallenex.features.group.friends.LocacuperActivity
import com.vallenex.utils.GlideApp
import com.vallenex.utils.rx.UiError
import com.stfalcon.chatkit.commons.ImageLoader
import com.stfalcon.chatkit.messages.MessageHolders
import com.stfalcon.chatkit.messages.MessageInput
import com.stfalcon.chatkit.messages.MessagesList
import com.stfalcon.chatkit.messages.MessagesListAdapter
import com.trello.rxlifecycle2.android.RxLifecycleAndroid.bindActivity
import fr.castorflex.android.smoothprogressbar.SmoothProgressBar
import org.koin.android.ext.android.inject
import timber.log.Timber
import java.text.SimpleDateFormat
import java.util.Locale

class ChatActivity : BaseActivity(), MessagesListAdapter.OnLoadMoreListener, RewardedVideoAdListener {

    private val viewModel by inject<ChatViewModel>()
    /**
     * Null when the Intent has no group extra; every group-dependent step is wrapped in let, so
     * without a group the screen gets no adapter, no ad and no chat-state handling.
     */
    private var group: Group? = null
    private var messagesAdapter: MessagesListAdapter<UiChatMessage>? = null
    /**
     * Set to true whenever an enable or join result arrives, whether it succeeded or failed.
     */
    internal var refreshGroupOnBackPress: Boolean = false
    /**
     * Its pause, resume and destroy calls are forwarded from this activity's own lifecycle methods
     * below.
     */
    private var rewardedVideoAd: RewardedVideoAd? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The group is read before super.onCreate so that the bar colors are applied to the window
        // before the base class and setContentView run.
        group = intent.getParcelableExtra(KEY_INTENT_GROUP)
        group?.let { initColorGroupActivity(it) }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.chat_activity)
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this)
        // The listener is attached before any loadAd call, so load and reward callbacks reach this
        // activity.
        rewardedVideoAd?.rewardedVideoAdListener = this

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // creator is nullable and compared with true, so a null flag is treated as a non-creator
        // and loads the join ad.
        group?.let { group ->
            if (group.creator == true) {
                loadEnableChatRewardedVideo()
            } else {
                loadJoinChatRewardedVideo()
            }
            handleGroupDesign(group)
            initAdapter(group)
        }

        // The observers are bound before handleGroupChatSituation, so subscriptions exist before
        // any view-model call it starts can emit.
        bindChatObservers()
        handleGroupChatSituation()
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun initColorGroupActivity(group: Group) {
        // Bar colors can be set only on Lollipop and later. The group color is darkened by
        // compositing black at alpha 0x55 (about a third) over it; for example, opaque red
        // 0xFFFF0000 becomes 0xFFAA0000.
        if (group.hasSpecialColor() && Build.VERSION.SDK_INT.hasLollipop()) {
            val color = group.specialColor
            window.apply {
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                navigationBarColor = ColorUtils.compositeColors(0x55000000, color)
                statusBarColor = ColorUtils.compositeColors(0x55000000, color)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun handleGroupDesign(group: Group) {
        // specialColor is used for the action bar and send button even when hasSpecialColor is
        // false; only the progress bar tint is conditional.
        val mainColor = group.specialColor

        if (group.hasSpecialColor()) {
            findViewById<SmoothProgressBar>(R.id.groupChatProgressBar)
                    .setSmoothProgressDrawableColor(mainColor)
        }
        val mainColorWithAlpha = ColorUtils.compositeColors(0x55000000, mainColor)
        // ColorStateList picks the first matching state set, so the order matters: pressed first,
        // then not enabled (the negated attribute), then the empty set as the default for all
        // other states.
        val states = arrayOf(intArrayOf(android.R.attr.state_pressed), intArrayOf(-android.R.attr.state_enabled), intArrayOf())
        val colors = intArrayOf(mainColorWithAlpha, getCompatColor(R.color.loca_gray_dark), mainColor)
        val colorStateList = ColorStateList(states, colors)
        // Tints the send button's background with the pressed, disabled and default colors above.
        DrawableCompat.setTintList(findViewById<MessageInput>(R.id.chatMessageInput).button.background, colorStateList)
        // For example, shareCode "AB12" gives the title "#AB12".
        supportActionBar?.title = "#${group.shareCode}"
        supportActionBar?.setBackgroundDrawable(ColorDrawable(mainColor))
    }

    private fun initAdapter(group: Group) {
        val holdersConfig = MessageHolders()
                .setIncomingTextConfig(CustomIncomingTextMessageViewHolder::class.java, R.layout.other_message_item_view)
                .setOutcomingTextConfig(CustomOutcomingTextMessageViewHolder::class.java, R.layout.my_message_item_view)

        // If no user is loaded, the safe call yields null and toString turns it into the text
        // "null", which is then used as the user id.
        val userId = viewModel.accountManager.loadUser()?.idUser.toString()
        // userId is passed along with the incoming and outgoing holders configured above; avatars
        // load circle-cropped with a cross-fade.
        messagesAdapter = ChatAdapter(group, userId, holdersConfig, ImageLoader { imageView, url ->
            GlideApp
                    .with(imageView)
                    .load(url)
                    .apply(RequestOptions().circleCrop())
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView)
        })

        messagesAdapter?.apply {
            setLoadMoreListener(this@ChatActivity)

            findViewById<MessagesList>(R.id.messagesList).setAdapter(messagesAdapter)

            // Each submitted text is sent through the view model for this group; returning true
            // reports the input as accepted to MessageInput.
            findViewById<MessageInput>(R.id.chatMessageInput).setInputListener { input ->
                viewModel.sendMessage(group, input.toString())
                true
            }
        }
    }

    private fun bindChatObservers() {
        // Only one of the two result subjects is observed, chosen by the same creator check used
        // for the ad, and each subscription is bound to the activity lifecycle.
        group?.let { group ->
            if (group.creator == true) {
                viewModel.enableChatSubject
                        .compose(bindActivity(lifecycle()))
                        .subscribe {
                            // The flag is set and the progress bar hidden on failure as well as on
                            // success.
                            refreshGroupOnBackPress = true
                            findViewById<SmoothProgressBar>(R.id.groupChatProgressBar).visibility = View.GONE

                            if (it.isOk) {
                                launchTwilioChat(group)
                                displaySuccessMessage(getString(R.string.Woop_woop_you_can_bother_you_friend_freely))
                            } else {
                                // A failed result with no error object shows nothing.
                                it.error?.let { displayError(it) }
                            }
                        }
            } else {
                viewModel.joinChatSubject
                        .compose(bindActivity(lifecycle()))
                        .subscribe {
                            findViewById<SmoothProgressBar>(R.id.groupChatProgressBar).visibility = View.GONE
                            refreshGroupOnBackPress = true

                            if (it.isOk) {
                                launchTwilioChat(group)
                                displaySuccessMessage(getString(R.string.Woop_woop_you_can_bother_you_friend_freely))
                            } else {
                                it.error?.let { displayError(it) }
                            }
                        }
            }
        }

        // Each result here carries a batch of messages that is appended to the end of the list
        // with addToEnd, reversed first because the flag is true; the messages are marked read
        // before the adapter updates.
        viewModel.messageChatSubject
                .compose(bindActivity(lifecycle()))
                .subscribe {
                    if (it.isOk) {
                        it.uiObject?.let {
                            viewModel.setMessagesReaded()
                            messagesAdapter?.addToEnd(it, true)
                        }
                    } else {
                        it.error?.let { displayError(it) }
                    }
                }

        // Each result here carries a single new message that is added at the start of the list
        // with addToStart, and the true flag scrolls to it.
        viewModel.messageAddedSubject
                .compose(bindActivity(lifecycle()))
                .subscribe {
                    if (it.isOk) {
                        it.uiObject?.let {
                            viewModel.setMessagesReaded()
                            messagesAdapter?.addToStart(it, true)
                        }
                    } else {
                        it.error?.let { displayError(it) }
                    }
                }

        // The progress bar shown by launchTwilioChat is hidden on every result; a successful
        // result needs no further UI here.
        viewModel.channelChatSubject
                .compose(bindActivity(lifecycle()))
                .subscribe {
                    findViewById<SmoothProgressBar>(R.id.groupChatProgressBar).visibility = View.GONE
                    if (!it.isOk) {
                        it.error?.let { displayError(it) }
                    }
                }
    }

    internal fun displaySuccessMessage(message: String) {
        val snackbar = Snackbar.make(findViewById<ConstraintLayout>(R.id.chatRootView), message, Snackbar.LENGTH_LONG)
        snackbar.view.setBackgroundColor(getCompatColor(R.color.loca_green_light))
        snackbar.show()
    }

    internal fun displayError(error: UiError) {
        // A chat-connection error code selects a specific fallback text and any other code the
        // generic one; a non-null error.message replaces either fallback.
        val defaultMessage = if (error.errorCode == UiError.ERROR_TWILIO_CHAT_UNABLE_TO_CONNECT) {
            getString(R.string.Impossible_to_connect_to_chat_for_this_group)
        } else {
            getString(R.string.Oops_an_error_occurred)
        }

        val layout = findViewById<ConstraintLayout>(R.id.chatRootView)
        val snackbar = Snackbar.make(layout, error.message ?: defaultMessage, Snackbar.LENGTH_LONG)
        snackbar.view.setBackgroundColor(getCompatColor(R.color.loca_red))
        snackbar.show()
    }

    private fun handleGroupChatSituation() {
        // Decision order: an enabled chat opens at once. Otherwise creators either activate it or
        // add members depending on hasEnoughUserForChat, and others either join or see that the
        // creator has not allowed it. For example, a creator whose group has chatEnabled null and
        // too few users reaches handleNotEnoughUsers.
        group?.let { group ->
            if (group.chatEnabled == true) {
                launchTwilioChat(group)
            } else {
                if (group.creator == true) {
                    if (group.hasEnoughUserForChat()) {
                        handleActiveChat(group)
                    } else {
                        handleNotEnoughUsers(group)
                    }
                } else {
                    // enable join chat
                    if (group.chatAllowed == true) {
                        handleUserCanJoinTheChat(group)
                    } else {
                        handleChatNotActivatedByCreator()
                    }
                }
            }
        }
    }

    private fun handleUserCanJoinTheChat(group: Group) {
        findViewById<TextView>(R.id.chatMessageInfo)
                .text = getString(R.string.You_have_to_activate_the_chat_by_watching_a_video_before_talk_to_your_friend)
        findViewById<Button>(R.id.chatEnableChatButton)
                .text = getString(R.string.Join_the_chat)
        findViewById<Button>(R.id.chatEnableChatButton).setOnClickListener {
            // When a loaded ad is shown, joining happens later through onRewarded; without a
            // loaded ad, the join request is sent immediately.
            if (displayAd()) {

                Timber.e("Video ads is loaded")
            } else {
                findViewById<SmoothProgressBar>(R.id.groupChatProgressBar).visibility = View.VISIBLE
                viewModel.joinChat(group)
            }
        }
    }

    private fun handleChatNotActivatedByCreator() {
        findViewById<TextView>(R.id.chatMessageInfo).visibility = View.VISIBLE
        // INVISIBLE rather than GONE keeps the button's space in the layout.
        findViewById<Button>(R.id.chatEnableChatButton).visibility = View.INVISIBLE
        findViewById<TextView>(R.id.chatMessageInfo)
                .text = getString(R.string.the_chat_feature_is_not_activated_yet_by_the_creator_of_the_groups)
    }

    private fun handleNotEnoughUsers(group: Group) {
        findViewById<TextView>(R.id.chatMessageInfo).visibility = View.VISIBLE
        findViewById<TextView>(R.id.chatMessageInfo)
                .text = String.format(getString(R.string.You_need_at_least_x_user_to_active_the_chat), group.minUsersForEnableChat)
        findViewById<Button>(R.id.chatEnableChatButton)
                .text = getString(R.string.Add_locacupers)
        // The result of this screen comes back through onActivityResult, which re-runs the
        // chat-state check.
        findViewById<Button>(R.id.chatEnableChatButton).setOnClickListener { LocacuperActivity.displayForResult(this, group) }
    }

    private fun handleActiveChat(group: Group) {
        findViewById<TextView>(R.id.chatMessageInfo).visibility = View.VISIBLE
        findViewById<TextView>(R.id.chatMessageInfo)
                .text = getString(R.string.The_chat_is_not_active_yet_you_must_watch_a_video)
        findViewById<Button>(R.id.chatEnableChatButton)
                .text = getString(R.string.Activer_le_chat)
        findViewById<Button>(R.id.chatEnableChatButton).setOnClickListener {
            // Same gating as the join path, but a creator without a loaded ad calls enableChat
            // directly.
            if (displayAd()) {

                Timber.e("Video ads is loaded")
            } else {
                findViewById<SmoothProgressBar>(R.id.groupChatProgressBar).visibility = View.VISIBLE
                viewModel.enableChat(group)
            }
        }
    }

    internal fun launchTwilioChat(group: Group) {
        // Hides the activation prompt and shows the input; the progress bar stays visible until
        // channelChatSubject emits.
        findViewById<Button>(R.id.chatEnableChatButton).visibility = View.GONE
        findViewById<TextView>(R.id.chatMessageInfo).visibility = View.GONE
        findViewById<SmoothProgressBar>(R.id.groupChatProgressBar).visibility = View.VISIBLE
        findViewById<MessageInput>(R.id.chatMessageInput).visibility = View.VISIBLE

        viewModel.activateTwilioChannel(group)
    }

    override fun onLoadMore(page: Int, totalItemsCount: Int) {
        // The page and count values are only logged; loading the next batch is left to the view
        // model.
        Timber.d("onLoadMore page : $page totalItemCount $totalItemsCount")
        viewModel.loadMoreMessages()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK for LocacuperActivity's request code replaces the group. If the data
        // lacks the extra, group becomes null and the state check does nothing, while the adapter
        // and observers keep the group they captured earlier.
        if (requestCode == LocacuperActivity.REQUEST_CODE && resultCode == RESULT_OK) {
            group = data?.getParcelableExtra(KEY_INTENT_GROUP)
            handleGroupChatSituation()
        }
    }

    override fun onRewarded(reward: RewardItem) {
        // The reward's type and amount are only logged; earning it triggers the enable or join
        // request.
        Timber.d("onRewarded! currency: ${reward.type} amount: ${reward.amount}")
        activeChatAfterVideo()
    }

    override fun onRewardedVideoAdLeftApplication() {
        Timber.d("onRewardedVideoAdLeftApplication")

    }

    override fun onRewardedVideoAdClosed() {
        Timber.d("onRewardedVideoAdClosed")
        // A new ad is requested after each close, chosen by role, so the button can show one
        // again.
        group?.let {
            if (it.creator == true) {
                loadEnableChatRewardedVideo()
            } else {
                loadJoinChatRewardedVideo()
            }
        }
    }

    private fun loadJoinChatRewardedVideo() {
        rewardedVideoAd?.loadAd(ADMOB_JOIN_CHAT_REWARDED_ID, AdRequest.Builder().build())
    }

    private fun loadEnableChatRewardedVideo() {
        rewardedVideoAd?.loadAd(ADMOB_ENABLE_CHAT_REWARDED_ID, AdRequest.Builder().build())
    }

    private fun activeChatAfterVideo() {
        // Shows progress and sends the enable or join request by the same creator check; it does
        // nothing when the group is null.
        group?.let {
            findViewById<SmoothProgressBar>(R.id.groupChatProgressBar).visibility = View.VISIBLE
            if (it.creator == true) {
                viewModel.enableChat(it)
            } else {
                viewModel.joinChat(it)
            }
        }
    }

    /**
     * Returns true only when an ad instance exists and has a loaded ad, which it shows. It returns
     * false when the instance is null or still loading, and the click handlers then call the view
     * model directly.
     */
    private fun displayAd(): Boolean {
        rewardedVideoAd?.let {
            if (it.isLoaded) {
                it.show()
                return true
            } else {
                return false
            }
        }
        return false
    }
    override fun onRewardedVideoAdFailedToLoad(errorCode: Int) {
        Timber.d("onRewardedVideoAdFailedToLoad $errorCode")
    }

    override fun onRewardedVideoAdLoaded() {
        Timber.d("onRewardedVideoAdLoaded")
    }

    override fun onRewardedVideoAdOpened() {
        Timber.d("onRewardedVideoAdOpened")
    }

    override fun onRewardedVideoStarted() {
        Timber.d("onRewardedVideoStarted")
    }

    override fun onRewardedVideoCompleted() {
        Timber.d("onRewardedVideoCompleted")
    }

    override fun onPause() {
        super.onPause()
        // Forwards the pause to the rewarded ad after the base class.
        rewardedVideoAd?.pause(this)
    }

    override fun onResume() {
        super.onResume()
        rewardedVideoAd?.resume(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the rewarded ad for this activity once the base class has finished destroying
        // it.
        rewardedVideoAd?.destroy(this)
    }

    private fun getMessageStringFormatter(): MessagesListAdapter.Formatter<UiChatMessage> {
        return MessagesListAdapter.Formatter { message ->
            val createdAt = SimpleDateFormat("MMM d, EEE 'at' h:mm a", Locale.getDefault()).format(message.createdAt)

            val text = message.text

            String.format(Locale.getDefault(), "%s: %s (%s)",
                    message.user.name, text, createdAt)
        }
    }

    companion object {
        /**
         * The same key is used to launch this screen and to read the updated group returned by
         * LocacuperActivity.
         */
        const val KEY_INTENT_GROUP = "group"
        /**
         * Ad unit loaded for group creators enabling the chat.
         */
        const val ADMOB_ENABLE_CHAT_REWARDED_ID = "ca-app-pub-0000000000000000/0000000001"
        /**
         * Ad unit loaded for members joining the chat.
         */
        const val ADMOB_JOIN_CHAT_REWARDED_ID = "ca-app-pub-0000000000000000/0000000002"

        const val ADMOB_TEST_REWARDED_ID = "ca-app-pub-3940256099942544/5224354917"

        fun display(context: Context, group: Group) {
            // The group travels as a parcelable extra under KEY_INTENT_GROUP, which onCreate reads
            // back.
            context.startActivity(Intent(context, ChatActivity::class.java).putExtra(KEY_INTENT_GROUP, group))
        }
    }
}
