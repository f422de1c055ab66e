/*
 * Controls a title bar in the activity layout that has two alternative containers. It looks up all
 * its views once, when it is constructed. showOneTitle or showTwoTitle first hides every part of
 * the bar and then shows one container. Every setter returns this, so calls can be chained, and
 * configuration calls must come after the show call, or it hides them again.
 */
package com.cydavio.company.ui.manager;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydavio.company.R;
import com.cydavio.company.ui.base.BaseActivity;

public class TitleManager {

    private BaseActivity activity;

    private RelativeLayout title_one_cotainer;
    private RelativeLayout title_two_cotainer;

    private RelativeLayout iv_goback;

    private TextView tv_title_content;

    private ImageView iv_title_right;

    private TextView tv_title_right;
    private RelativeLayout rl_title_one_right;
    private Button iv_publish;

    /**
     * The activity's content view must already be set, otherwise every lookup in init returns
     * null.
     */
    public TitleManager(BaseActivity activity) {
        this.activity = activity;
        init();
    }

    private void init() {

        title_one_cotainer = (RelativeLayout) activity.findViewById(R.id.id_rl_title_one);
        title_two_cotainer = (RelativeLayout) activity.findViewById(R.id.id_rl_title_two);

        iv_goback = (RelativeLayout) activity.findViewById(R.id.id_rl_title_one_left);

        tv_title_content = (TextView) activity.findViewById(R.id.id_tv_title_one_middle);

        iv_title_right = (ImageView) activity.findViewById(R.id.id_iv_title_one_inrightrl);
        tv_title_right = (TextView) activity.findViewById(R.id.id_tv_title_one_inrightrl);
        rl_title_one_right = (RelativeLayout) activity.findViewById(R.id.id_rl_title_one_right);
        iv_publish = (Button) activity.findViewById(R.id.id_btn_phone_register_sure);
    }

    /**
     * Only visibility is reset here. Title text, images and click listeners set earlier stay on
     * the views.
     */
    private void initTitle() {
        title_one_cotainer.setVisibility(View.GONE);
        title_two_cotainer.setVisibility(View.GONE);

        iv_goback.setVisibility(View.GONE);

        rl_title_one_right.setVisibility(View.GONE);
        iv_title_right.setVisibility(View.GONE);
        tv_title_right.setVisibility(View.GONE);
    }

    public TitleManager showOneTitle() {
        initTitle();
        title_one_cotainer.setVisibility(View.VISIBLE);
        return this;
    }

    public TitleManager showTwoTitle() {
        initTitle();
        title_two_cotainer.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * 只ONE用
     *
     * @param titleContent titile内容
     */
    public TitleManager setTitleText(String titleContent) {
        tv_title_content.setText(titleContent);
        return this;
    }

    /**
     * 只ONE用
     *
     * @param isShowOneBack 是否显示ONE back布局
     */
    public TitleManager showOneBack(boolean isShowOneBack) {
        if (isShowOneBack) {
            iv_goback.setVisibility(View.VISIBLE);
            iv_goback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Back reports RESULT_CANCELED, so a caller that used startActivityForResult
                    // sees the screen as cancelled.
                    activity.setResult(Activity.RESULT_CANCELED);
                    activity.finish();
                }
            });
        } else {
            iv_goback.setVisibility(View.GONE);
        }
        return this;
    }


    public TitleManager setOneRight(String text) {
        // A resource of 0 means no image is shown.
        return setOneRight(text, 0);
    }

    public TitleManager setOneRight(int resource) {
        // A null text means the text view is left as it is.
        return setOneRight(null, resource);
    }

    /**
     * Parts are only ever made visible here. For example, setOneRight("Save") followed by
     * setOneRight(icon) shows both the text and the icon until the next showOneTitle.
     */
    public TitleManager setOneRight(String text, int resource) {
        rl_title_one_right.setVisibility(View.VISIBLE);

        if (text != null) {
            tv_title_right.setVisibility(View.VISIBLE);
            tv_title_right.setText(text);
        }
        if (resource != 0) {
            iv_title_right.setVisibility(View.VISIBLE);
            iv_title_right.setImageResource(resource);
        }

        return this;
    }

    public TitleManager setOneRightListener(View.OnClickListener l) {
        // The listener is set on the whole right container, so both the text and the icon respond
        // to taps.
        rl_title_one_right.setOnClickListener(l);
        return this;
    }
}
