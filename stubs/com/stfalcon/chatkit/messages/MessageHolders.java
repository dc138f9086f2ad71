/*
 * Stand-in for chatkit (a chat UI library that can't be had here): which holder class and layout
 * show incoming and outgoing text messages. A holder is built from its (View) constructor; it binds
 * the views of its layout with the ids messageText, messageTime and messageUserAvatar (through the
 * ImageLoader), each where the layout has it.
 */
package com.stfalcon.chatkit.messages;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.commons.ViewHolder;
import com.stfalcon.chatkit.commons.models.IMessage;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Pairs a holder class and a layout for incoming and for outgoing text, and create builds a holder
 * through its (View) constructor. Unlike chatkit, no default holder or layout is set, so the
 * matching set...Config call must come before create.
 */
public class MessageHolders {
    private Class<? extends BaseMessageViewHolder<?>> incomingHolder;
    private int incomingLayout;
    private Class<? extends BaseMessageViewHolder<?>> outcomingHolder;
    private int outcomingLayout;

    public MessageHolders setIncomingTextConfig(Class<? extends BaseMessageViewHolder<?>> holder, int layout) {
        incomingHolder = holder;
        incomingLayout = layout;
        return this;
    }

    public MessageHolders setOutcomingTextConfig(Class<? extends BaseMessageViewHolder<?>> holder, int layout) {
        outcomingHolder = holder;
        outcomingLayout = layout;
        return this;
    }

    ViewHolder<?> create(ViewGroup parent, boolean outcoming, ImageLoader imageLoader) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(outcoming ? outcomingLayout : incomingLayout, parent, false);
        try {
            BaseMessageViewHolder<?> holder = (outcoming ? outcomingHolder : incomingHolder)
                    .getConstructor(View.class).newInstance(view);
            holder.imageLoader = imageLoader;
            return holder;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static class BaseMessageViewHolder<M extends IMessage> extends ViewHolder<M> {
        ImageLoader imageLoader;
        /**
         * Unlike chatkit's fixed ids, views are found by id name in the app's package; a layout
         * lacking one leaves the field null, and onBind skips it.
         */
        private final TextView text = find("messageText");
        private final TextView time = find("messageTime");
        private final ImageView avatar = find("messageUserAvatar");

        public BaseMessageViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onBind(M message) {
            if (text != null) {
                text.setText(message.getText());
            }
            if (time != null) {
                time.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(message.getCreatedAt()));
            }
            if (avatar != null && imageLoader != null) {
                imageLoader.loadImage(avatar, message.getUser().getAvatar());
            }
        }

        private <V extends View> V find(String idName) {
            int id = itemView.getResources().getIdentifier(idName, "id", itemView.getContext().getPackageName());
            return id == 0 ? null : itemView.findViewById(id);
        }
    }

    public static class IncomingTextMessageViewHolder<M extends IMessage> extends BaseMessageViewHolder<M> {
        public IncomingTextMessageViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class OutcomingTextMessageViewHolder<M extends IMessage> extends BaseMessageViewHolder<M> {
        public OutcomingTextMessageViewHolder(View itemView) {
            super(itemView);
        }
    }
}
