/*
 * Backs a list view with the adapter's own copy of message entries and reuses MessageItemView
 * rows. setDataItems replaces the copy and notifies the list, and getView binds the current click
 * listener and the entry at that position to a recycled or new row.
 */
package com.game.sdk.reconstract.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.game.sdk.reconstract.model.MessageItemEntity;
import com.game.sdk.reconstract.views.MessageItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表适配器
 */
public class MessageListAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * The adapter's own copy, so later changes to the caller's list are not seen until
     * setDataItems is called again.
     */
    private final List<MessageItemEntity> items = new ArrayList<MessageItemEntity>();
    private MessageItemView.MessageItemClickListener clickListener;

    public MessageListAdapter(Context context) {
        mContext = context;
    }

    /**
     * Rows take the listener when getView next binds them, so rows already on screen change once
     * the list redraws them.
     */
    public void setClickListener(MessageItemView.MessageItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setDataItems(List<MessageItemEntity> list) {
        items.clear();
        // A null list clears the adapter.
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public MessageItemEntity getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view of any other type is ignored and a new row is made.
        MessageItemView itemView = convertView instanceof MessageItemView
                ? (MessageItemView) convertView : new MessageItemView(mContext);
        itemView.setClickListener(clickListener);
        itemView.setData(getItem(position));
        return itemView;
    }
}
