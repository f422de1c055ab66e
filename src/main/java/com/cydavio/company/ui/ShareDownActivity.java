/*
 * A screen with one button that opens ShareSDK's one-key share panel, filled with the app's title,
 * promotional text, image and download page link. Each tap initialises ShareSDK and builds a new
 * OnekeyShare, so no share state is kept between taps.
 */
package com.cydavio.company.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.cydavio.company.R;
import com.cydavio.company.ui.base.TwoBaseActivity;

public class ShareDownActivity extends TwoBaseActivity {

    /**
     * Plain launch with no extras, because the screen needs no input.
     */
    public static void actionStart(Context context){
        Intent intent = new Intent(context,ShareDownActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleManager.setTitleText("分享下载");
        this.setContent(R.layout.activity_share_down);
        // The button lookup works only after setContent has loaded activity_share_down.
        Button shareButton = (Button)findViewById(R.id.share_bt);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare();
            }
        });
    }
    private void showShare() {
        // initSDK runs on every tap, before the OnekeyShare is built.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // 分享时Notification的图标和文字
         oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
        // title标题
        oks.setTitle(getString(R.string.share));
        // titleUrl是标题的网络链接
        oks.setTitleUrl("http://www.recruit.example/zt/companyapp");
        // text是分享文本
        oks.setText("【示例应用】是示例网研发的以“聚焦企业需求，打造多层次人力资源平台”为宗旨的为企业提供高素质兼职人才招聘服务的手机应用。");
        // imageUrl是图片的网络路径
         oks.setImageUrl("http://napi.recruit.example/public/images/company_start_img.jpg");
        // url是分享内容的链接
        oks.setUrl("http://www.recruit.example/zt/companyapp");
        // comment是我对这条分享的评论
         oks.setComment("【示例应用】是示例网研发的以“聚焦企业需求，打造多层次人力资源平台”为宗旨的为企业提供高素质兼职人才招聘服务的手机应用。");
        // site是分享此内容的网站名称
         oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
         oks.setSiteUrl("http://www.recruit.example/zt/companyapp");

        // 启动分享GUI
        oks.show(this);
    }

}
