/*
 * Base activity that registers itself with the application object, creates a bitmap loader and
 * reports resume and pause to Baidu statistics. Its GET and POST helpers share one callback
 * builder. That callback parses each response as JSON and routes it by its "status" field. An
 * error status shows the "info" text as a toast. A login or expired status shows the text, clears
 * the stored sid and opens the login screen. Any other status goes to the caller's jsonLoaded. An
 * optional NetControl is told when each request starts, succeeds or fails.
 */
package com.cydavio.company.ui.base;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.cydavio.company.MyApplication;
import com.cydavio.company.config.StatusConfig;
import com.cydavio.company.https.NetControl;
import com.cydavio.company.https.Network;
import com.cydavio.company.ui.LoginActivity;
import com.cydavio.company.utils.SAlertDialog;
import com.cydavio.company.utils.Tools;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作用：所有Activity的基类
 */
public class BaseActivity extends FragmentActivity {

    protected BaseActivity context;

    public MyApplication myApplication;
    public FinalBitmap finalBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
            /* 处理内存重启的Fragment问题 */
        if (savedInstanceState != null) {
            // This runs before super.onCreate, where FragmentActivity restores saved fragments, so
            // fragments from a killed process are not recreated on top of the ones the screen
            // builds itself.
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);
        // The anonymous network callbacks use this field to reach the activity, for example to
        // show a toast.
        context = this;
        finalBitmap = FinalBitmap.create(this);
        myApplication = (MyApplication) getApplication();
        myApplication.addActivity(this);
    }

    /**
     * input 接口地址
     */
    public void getJSON(String url, Network.NetworkJsonCallback jsonCallback, NetControl netControl) {
        // A null netControl is passed through as is, so a GET made without one sends no start,
        // success or failure notifications.
        Network.getData(url, getAjaxCallBack(url, jsonCallback, netControl));
    }

    public void postJSON(String url, Network.NetworkJsonCallback jsonCallback, NetControl netControl, AjaxParams params) {
        Tools.showLog("url=" + url + "//params=" + params);
        // Unlike getJSON, a POST always has a NetControl, because a null one is replaced with a
        // new NetControl built with true.
        Network.postData(url, getAjaxCallBack(url, jsonCallback, netControl == null ? new NetControl(context, true) : netControl), params);
    }

    /**
     * The url is captured so that every log line and NetControl notification names the request it
     * belongs to.
     */
    private AjaxCallBack<String> getAjaxCallBack(final String url, final Network.NetworkJsonCallback jsonCallback, final NetControl netControl) {
        return new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                Tools.showLog("开始加载数据URL：" + url);
                if (netControl != null) {
                    netControl.onStart(url);
                }
            }

            @Override
            public void onSuccess(String backStr) {
                // NetControl is notified before parsing, so a body that is not valid JSON still
                // counts as a success for it.
                if (netControl != null) {
                    netControl.onSuccess(url);
                }
                try {
                    JSONObject jsonObject = new JSONObject(backStr);
                    Tools.showLog("JSON构造成功：//jsonObject=" + jsonObject);
                    Integer status = Tools.getJNum(jsonObject, "status");
                    /*错误分类，显示错误或者处理 */
                    if (status == StatusConfig.error) {
                        /*status = 0的失败情况 */
                        showError(Tools.getJStr(jsonObject, "info"));
                    } else if (status == StatusConfig.login || status == StatusConfig.expired) {
                        /*需要登录：退出登录并跳转登录界面 */
                        Tools.showToast(context, Tools.getJStr(jsonObject, "info"));
                        // jsonCallback is not called for login or expired statuses, so the
                        // screen's own handler never sees them.
                        toLogin();
                    } else {
                        /* 正常jsonLoaded处理 */
                        jsonCallback.jsonLoaded(jsonObject, status);
                    }
                } catch (JSONException e) {
                    // On a parse failure the caller's callback is never invoked; the error is only
                    // logged.
                    Tools.catchException(e);
                    Tools.showLog("数据有误无法处理：" + url);
                }

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // A transport failure also skips jsonCallback, so callers get no data and no error
                // callback.
                if (netControl != null) {
                    netControl.onFailure(url);
                }
                Tools.showLog("数据加载失败URL：" + url + "//errorNo=" + errorNo + "//strMsg=" + strMsg);
            }
        };
    }

    /**
     * 退出登录，跳到登录界面
     */
    public void toLogin() {
        // Writing an empty sid into the "empcogfig" preferences logs the user out, and commit()
        // stores it synchronously before the login screen starts.
        SharedPreferences sp = getSharedPreferences("empcogfig", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("sid", "");
        editor.commit();
        // When the login screen itself gets a login status, it only clears the sid and stays open
        // instead of starting another copy of itself.
        if (!(this instanceof LoginActivity)) {
            LoginActivity.actionStart(this);
            finish();
        }
    }

    /**
     * 请求网络成功后的错误处理
     *
     * @param message
     */
    public void showError(String message) {
        Tools.showToast(this, message);
    }

    public void showDialog(String tip, View.OnClickListener listener) {

        // Showing a dialog on an activity that is already finishing can fail because its window is
        // going away, so the dialog is skipped.
        if (!isFinishing()) {
            SAlertDialog dialog = new SAlertDialog(this, "提示");
            dialog.setMessage(tip);
            dialog.setPositive("确定", listener);
            dialog.setCancel("取消", null);
            // The dialog cannot be dismissed with Back, so the user must press one of the buttons.
            // The cancel button has no listener and only closes the dialog.
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * 百度统计SDK接入
     */
    @Override
    protected void onResume() {
        // The statistics service is told on every resume and pause, so each screen that extends
        // this class is tracked automatically.
        StatService.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        StatService.onPause(this);
        super.onPause();
    }
}
