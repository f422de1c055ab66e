/*
 * A launch screen that compares the installed version code with the one saved in the "empcogfig"
 * preferences. When the installed version is higher, it shows a full-screen guide pager. Otherwise
 * it shows a splash layout and, after one second, opens either the login screen or the main screen
 * depending on the stored session id, then finishes.
 */
package com.cydavio.company.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.view.WindowManager;

import com.cydavio.company.R;
import com.cydavio.company.adapter.OpenFragmentAdapter;
import com.cydavio.company.https.UpdateManager;
import com.cydavio.company.ui.base.BaseActivity;
import com.cydavio.company.utils.Tools;

public class OpenActivity extends BaseActivity {
    private int app_version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        app_version = UpdateManager.getVersionCode(this);
        // The saved version defaults to 0, so on a first install any positive version code shows
        // the guide.
        int saved_version = getSharedPreferences("empcogfig", Context.MODE_PRIVATE).getInt("app_version", 0);
        // 大於本版本,初次登陸
        if (app_version > saved_version) {
        	// The window feature has to be requested before setContentView, or Android throws.
        	requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        	setContentView(R.layout.activity_guide);
        	
            OpenFragmentAdapter mAdapter = new OpenFragmentAdapter(getSupportFragmentManager());
            ViewPager mPager = (ViewPager) findViewById(R.id.pager);
            mPager.setAdapter(mAdapter);
        } else {
            setContentView(R.layout.activity_open);
            mHandler = new Handler();
            // The runnable is kept in a field so that onDestroy can cancel it.
            mHandler.postDelayed(runnable = new Runnable() {
                @Override
                public void run() {
                    String sid = getSharedPreferences("empcogfig", Context.MODE_PRIVATE).getString("sid", "");
                    // Tools.isNull, applied to the stored session id, decides between the login
                    // screen and the main screen.
                    if (Tools.isNull(sid)) {
                        LoginActivity.actionStart(context);
                    } else {
                        MainActivity.actionStart(context);
                    }
                    finish();
                }
            }, 1000);
        }
    }
    
    private Handler mHandler;
    private Runnable runnable;

    @Override
    protected void onDestroy() {
        // Left before the second is up: the splash opens nothing.
        if (mHandler != null)
            mHandler.removeCallbacks(runnable);
        super.onDestroy();
    }
}
