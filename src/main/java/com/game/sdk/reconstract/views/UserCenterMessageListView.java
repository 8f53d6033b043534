/*
 * Shows the message list in a ListView backed by MessageListAdapter and passes item clicks on to
 * the MainContentItemListener set through setJumper. The list is filled in two ways: each attach
 * to a window fetches it through UserCenterManager behind a loading dialog, and a local broadcast
 * with action bc_for_msg_list_view can push a MessageListResult in directly. dialogFactory is
 * created in initViews, and refreshData relies on that when it runs from onAttachedToWindow.
 */
package com.game.sdk.reconstract.views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.ListView;

import com.game.sdk.reconstract.adapter.MessageListAdapter;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.listeners.MainContentItemListener;
import com.game.sdk.reconstract.manager.UserCenterManager;
import com.game.sdk.reconstract.model.MessageItemEntity;
import com.game.sdk.reconstract.model.MessageListResult;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.widget.GMLinearLayout;
import com.game.sdk.reconstract.widget.loadingdialog.DialogFactory;

import java.util.List;

public class UserCenterMessageListView extends GMLinearLayout implements MessageItemView.MessageItemClickListener {

    private ListView messageList_LV;
    private MessageListAdapter adapter;
    private MainContentItemListener jumper;

    public void setJumper(MainContentItemListener jumper) {
        this.jumper = jumper;
    }

    public UserCenterMessageListView(Context context) {
        super(context);
    }

    public UserCenterMessageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        contentView = inflate(mContext, getLayoutByName("view_user_center_message_list"), this);
        messageList_LV = (ListView) contentView.findViewById(getIdByName("lv_user_center_message_list"));
        dialogFactory = new DialogFactory(mContext);
        initListView();
    }

    private void initListView() {
        adapter = new MessageListAdapter(mContext);
        // The adapter calls onMessageItemClick below for each tapped item.
        adapter.setClickListener(this);
        messageList_LV.setAdapter(adapter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs on each attach, so the messages are fetched again every time the main content view
        // puts this list back into its container.
        refreshData();
    }

    public void setData(List<MessageItemEntity> list) {
        adapter.setDataItems(list);
    }

    @Override
    protected void onReceiveBroadCast(Intent intent) {
        super.onReceiveBroadCast(intent);
        // Broadcasts with other actions change nothing here.
        if("bc_for_msg_list_view".equals(intent.getAction())){
            MessageListResult data = (MessageListResult) intent.getSerializableExtra("data_for_msg_list_view");
            setData(data.list);
        }
    }

    @Override
    public void onMessageItemClick(MessageItemEntity entity) {
        // Without a jumper, a tap has no effect.
        if(jumper != null){
            jumper.onMessageItemClick(entity);
        }
    }

    private void refreshData() {
        dialogFactory.showLoadingDialog("获取中~");
        UserCenterManager.requestGetMsgList(new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                // The loading dialog is dismissed in both callbacks. A null result or null list
                // leaves the adapter's current items in place.
                dialogFactory.dismissLoading();
                MessageListResult result = (MessageListResult) data;
                if(result != null && result.list != null) {
                    setData(result.list);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                super.onFail(errorMsg);
                dialogFactory.dismissLoading();
                // On failure, the error text is shown as a short toast and the list is left
                // unchanged.
                GlobalUtil.shortToast(errorMsg);
            }
        });
    }

    public void setData(MessageListResult result) {
    }

}
