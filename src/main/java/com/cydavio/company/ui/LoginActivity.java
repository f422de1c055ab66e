/*
 * Signs a company user in with a username and password and, on success, caches the session and
 * profile fields in the "empcogfig" preferences before opening the main screen. onCreate binds the
 * views, registers listeners and pre-fills the username saved by the last successful login. The
 * login button first checks connectivity, then doLogin validates the fields and posts them. The
 * callback writes the preferences, including the first-login flag that MainActivity reads to
 * decide whether to show its publish tip, and registers for push messages.
 */
package com.cydavio.company.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydavio.company.ForgetPwdActivity;
import com.cydavio.company.R;
import com.cydavio.company.config.StatusConfig;
import com.cydavio.company.https.NetControl;
import com.cydavio.company.https.Network;
import com.cydavio.company.ui.base.BaseActivity;
import com.cydavio.company.ui.manager.TitleManager;
import com.cydavio.company.utils.NetTools;
import com.cydavio.company.utils.Tools;
import com.cydavio.company.utils.UrlUtil;
import com.cydavio.company.view.myview.ClearEditText;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Handles no messages; it serves only as a main-thread queue for the delayed scroll in
	 * changeScrollView.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
		};
	};
	private ScrollView sl_center;
	private Button bt_load_load;
	private ClearEditText et_load_username;
	private ClearEditText et_load_password;
	private TextView id_tv_lostpwd;

	public static void actionStart(Context context) {
		Intent i = new Intent(context, LoginActivity.class);
		context.startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		init();
		setListener();

		// Same preferences file and key that doLogin writes, so a user who has logged in before
		// finds their name already filled in.
		SharedPreferences sp = getSharedPreferences("empcogfig", Context.MODE_PRIVATE);
		String user_name = sp.getString("loginname", null);
		if (!TextUtils.isEmpty(user_name)) {
			et_load_username.setText(user_name);
		}

	}

	private NetControl netControl;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_load_load:
			Boolean netConnect = NetTools.checkNetConnect(this);
			// Login is attempted only when connected; otherwise a toast is shown and nothing is
			// sent.
			if (netConnect == false) {
				Toast.makeText(this, "当前没有网络！请连接", Toast.LENGTH_SHORT).show();
			} else {
				doLogin();
			}
			break;
		case R.id.id_tv_lostpwd:
			ForgetPwdActivity.actionStart(this);
			break;

		default:
			break;
		}
	}

	private void setListener() {

		bt_load_load.setOnClickListener(this);
		// onClick has no case for these two field ids, so taps on the fields fall to default and
		// do nothing there.
		et_load_username.setOnClickListener(this);
		et_load_password.setOnClickListener(this);
		et_load_password.setOnTouchListener(new android.view.View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				changeScrollView();
				// Returning false lets the field still handle the touch itself, while the scroll
				// is queued alongside it.
				return false;
			}

		});

		id_tv_lostpwd.setOnClickListener(this);
	}

	private void changeScrollView() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Passing the view's own height as y scrolls as far down as the content allows;
				// the scroll runs 300 ms after the touch rather than at once.
				sl_center.smoothScrollTo(0, sl_center.getHeight());
			}
		}, 300);
	}

	private void init() {

		sl_center = (ScrollView) findViewById(R.id.sl_center);
		bt_load_load = (Button) findViewById(R.id.bt_load_load);
		et_load_username = (ClearEditText) findViewById(R.id.et_load_username);
		et_load_username.setHint(R.string.please_input_phone_number_or_username);
		et_load_password = (ClearEditText) findViewById(R.id.et_load_password);
		et_load_password.setHint(R.string.please_input_password);
		id_tv_lostpwd = (TextView) findViewById(R.id.id_tv_lostpwd);

		TitleManager tm = new TitleManager(this);
		tm.showOneTitle().setTitleText("登录").setOneRight("注册").setOneRightListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RegisterActivity.actionStart(LoginActivity.this);

			}
		});
	}

	private void doLogin() {
		final String username = et_load_username.getText().toString();
		final String password = et_load_password.getText().toString();
		// Empty fields stop here with a toast, and no request is made.
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
			Toast.makeText(this, "用户名或密码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}

		AjaxParams params = new AjaxParams();
		params.put("username", username);
		params.put("password", password);

		postJSON(UrlUtil.init("/company_login/login"), new Network.NetworkJsonCallback() {

			@Override
			public void jsonLoaded(JSONObject obj, int status) {
				if (status == StatusConfig.success) {
					JSONObject data = Tools.getJJson(obj, "data");
					String sid = Tools.getJStr(data, "sid");
					String login_num = Tools.getJStr(data, "login_num");

					if (!TextUtils.isEmpty(sid)) { // 重要，缓存sid
						SharedPreferences sp = getSharedPreferences("empcogfig", Context.MODE_PRIVATE);
						SharedPreferences.Editor ed = sp.edit();
						ed.putString("sid", sid);
						// The login count is stored under a key that includes the sid, e.g. sid
						// "ab" gives the key "login_numab", so each session has its own entry.
						ed.putString("login_num" + sid, login_num);

						// A count above 1 marks the publish tip as read; a count of 1 stores
						// not_read, so MainActivity shows the tip on its home tab.
						if (Integer.parseInt(login_num) > 1) {// 判断用户是不是第一次登陆
							ed.putString("is_read_publich_tip", "read");
						} else {
							ed.putString("is_read_publich_tip", "not_read");
						}

						ed.putString("loginname", username);
						ed.putString("city_name", Tools.getJStr(data, "city_name"));
						ed.putString("city_code", Tools.getJStr(data, "city_code"));
						ed.putString("hallmark", Tools.getJStr(data, "hallmark"));
						ed.putString("contact", Tools.getJStr(data, "contact"));
						ed.putString("mobile", Tools.getJStr(data, "mobile"));
						ed.putString("is_credit", Tools.getJStr(data, "is_credit"));
						// commit writes synchronously, so every value is stored before
						// MainActivity starts and reads it.
						ed.commit();
						// 关闭推送调试
						XGPushConfig.enableDebug(context, false);
						// 注册信鸽推送
						XGPushManager.registerPush(getApplicationContext(), "company" + Tools.getJStr(data, "member_id"));
						MainActivity.actionStart(LoginActivity.this);
					} else {
						// A success status without a sid counts as a failed login, and nothing is
						// cached.
						showError(getResources().getString(R.string.login_sid_error));
					}
				}
			}

		}, null, params);
	}
}
