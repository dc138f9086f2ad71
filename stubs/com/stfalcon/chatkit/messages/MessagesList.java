/*
 * Stand-in for chatkit (a chat UI library that can't be had here): the list of messages, newest at
 * the bottom. When the oldest message comes into view, the adapter's load-more listener is called
 * (once per list size).
 */
package com.stfalcon.chatkit.messages;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.stfalcon.chatkit.commons.models.IMessage;

public class MessagesList extends RecyclerView {
    public MessagesList(Context context) {
        super(context);
    }

    public MessagesList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public <M extends IMessage> void setAdapter(MessagesListAdapter<M> adapter) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, true);
        setLayoutManager(layoutManager);
        super.setAdapter(adapter);
        addOnScrollListener(new OnScrollListener() {
            private int page;
            private int loadedAt;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int total = adapter.getItemCount();
                if (total > loadedAt && layoutManager.findLastVisibleItemPosition() == total - 1) {
                    loadedAt = total;
                    adapter.onLoadMore(++page, total);
                }
            }
        });
    }
}
