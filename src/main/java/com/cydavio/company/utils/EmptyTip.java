/*
 * Finds an empty-state view by id in the activity, makes it fill its parent anchored at the top
 * and centred, and registers it as the ListView's empty view. If the id is not found, every method
 * does nothing.
 */
package com.cydavio.company.utils;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydavio.company.R;
import com.cydavio.company.ui.base.BaseActivity;

/**
 * 作用：给ListView设置空view用
 */
public class EmptyTip {

    private BaseActivity activity;
    private ListView listView;
    private int id;
    private View emptyView;

    public EmptyTip(BaseActivity activity, ListView listView, int id) {
        this.activity = activity;
        this.listView = listView;
        this.id = id;
        init();
    }

    private void init() {

        // The id is looked up in the whole activity, not inside the list, so the empty view can
        // sit anywhere in the layout.
        emptyView = activity.findViewById(id);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        // RelativeLayout.TRUE switches on a verb rule. These params assume the empty
        // view's parent is a RelativeLayout.
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        if (emptyView != null) {

            emptyView.setLayoutParams(params);

            // Once registered, the ListView itself shows or hides this view as its adapter becomes
            // empty or filled, so a later adapter change can override showEmpty.
            emptyView.setVisibility(View.GONE);
            listView.setEmptyView(emptyView);
        }
    }

    /**
     * 改变显示的文字
     */
    public void setText(String text) {
        if (emptyView != null) {
            // The empty view must contain this child id. setText changes this second line and
            // setTextFirstLine changes the first.
            TextView tvInfo2 = (TextView) emptyView.findViewById(R.id.tv_empty_content_info2);
            tvInfo2.setText(text);
        }
    }

    public void setTextFirstLine(String text) {
        if (emptyView != null) {
            TextView tvInfo = (TextView) emptyView.findViewById(R.id.tv_empty_content_info);
            tvInfo.setText(text);
        }
    }

    /**
     * 显示空提示
     *
     * @param showEmpty
     */
    public void showEmpty(boolean showEmpty) {
        if (emptyView != null) {
            if (showEmpty) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }
}
