/*
 * Generic list page: a header row with a back label and a title, above a scrolling column of text
 * rows. initViews builds the fixed parts once, and each setData call replaces all rows from a JSON
 * array. A placeholder row appears when nothing was added. back_TV is public and gets no click
 * handler here.
 */
package com.game.sdk.reconstract.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.game.sdk.reconstract.widget.GMLinearLayout;

import org.json.JSONArray;

/**
 * 用户中心的通用列表页（礼包、活动、礼券、VIP）：标题、返回和若干行；带 url 的行点击后打开该地址
 */
public class UserCenterListView extends GMLinearLayout {
    private TextView title_TV;
    private LinearLayout rows_LL;
    public TextView back_TV;

    public UserCenterListView(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        setOrientation(VERTICAL);
        contentView = this;
        LinearLayout header = new LinearLayout(mContext);
        back_TV = new TextView(mContext);
        back_TV.setId(getIdByName("tv_user_center_list_back"));
        back_TV.setText("< 返回");
        back_TV.setTextColor(Color.parseColor("#F08A24"));
        back_TV.setPadding(padding, padding, padding, padding);
        header.addView(back_TV);
        title_TV = new TextView(mContext);
        title_TV.setTextColor(Color.parseColor("#333333"));
        title_TV.setPadding(padding, padding, padding, padding);
        header.addView(title_TV);
        addView(header);
        ScrollView scroll = new ScrollView(mContext);
        rows_LL = new LinearLayout(mContext);
        rows_LL.setOrientation(VERTICAL);
        scroll.addView(rows_LL);
        // A height of 0 with weight 1 lets the scroll area take all the height below the header.
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    /**
     * @param items 每项的 title、content，可带 url
     */
    public void setData(String title, JSONArray items) {
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        title_TV.setText(title);
        // Old rows are cleared first, so setData can be called again with new data.
        rows_LL.removeAllViews();
        // A null array is treated like an empty one and yields the placeholder.
        for (int i = 0; items != null && i < items.length(); i++) {
            // optString returns an empty string for a missing url, which leaves the row without a
            // click handler.
            final String url = items.optJSONObject(i).optString("url");
            TextView row = new TextView(mContext);
            // Every row gets the same id, so the id cannot tell rows apart.
            row.setId(getIdByName("ll_user_center_list_item"));
            String content = items.optJSONObject(i).optString("content");
            // With content, the row shows the title and the content on two lines; with none, it
            // shows just the title.
            row.setText(items.optJSONObject(i).optString("title") + (content.isEmpty() ? "" : "\n" + content));
            row.setTextColor(Color.parseColor("#333333"));
            row.setPadding(padding, padding, padding, padding);
            if (!TextUtils.isEmpty(url)) {
                row.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                });
            }
            rows_LL.addView(row);
        }
        // There are zero children here only when the array gave no rows.
        if (rows_LL.getChildCount() == 0) {
            TextView empty = new TextView(mContext);
            empty.setText("暂无内容");
            empty.setTextColor(Color.parseColor("#999999"));
            empty.setPadding(padding, padding, padding, padding);
            rows_LL.addView(empty);
        }
    }
}
