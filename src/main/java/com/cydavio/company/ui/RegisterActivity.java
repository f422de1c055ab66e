/*
 * A registration screen with two pages in a ViewPager, phone at index 0 and username at index 1,
 * plus two tab buttons. Clicking a button moves the pager, and the page listener repaints the
 * buttons, so both paths leave the current tab in the lighter color and the other one reset. City
 * picks that come back through onActivityResult go to the matching page's fragment according to
 * the request code.
 */
package com.cydavio.company.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.cydavio.company.R;
import com.cydavio.company.adapter.MyRegesterPagerAdapter;
import com.cydavio.company.fragment.base.RegisterFragment;
import com.cydavio.company.ui.base.BaseActivity;
import com.cydavio.company.ui.manager.TitleManager;
import com.cydavio.company.utils.Tools;

/**
 * @Description 用户注册界面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * 用于显示注册内容的ViewPager,registerViewPager
	 */
	private ViewPager mPager;

	/**
	 * 用于展示页面上内容的适配器
	 */
	private MyRegesterPagerAdapter mAdapter;

	// 用户名注册
	private Button bt_username_register;
	// 手机号注册
	private Button bt_phone_register;
	
	private FragmentManager fm;
	// Fragment 事物处理
	private FragmentTransaction ft;

	private static int mCurrentSubFragmentSeq = 0;

	public static void actionStart(Context context) {
		Intent intent = new Intent(context, RegisterActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before setContentView, as the window API requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register);
		// init must run first because setListener uses the buttons and pager it looks up.
		init();
		setListener();
	}

	/**
	 * @Description 按钮的监听器
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		// Each case resets both buttons before highlighting one, so only one stays light;
		// setCurrentItem then fires onPageSelected, which repeats the same highlighting.
		switch (v.getId()) {
		// 手机注册
		case R.id.bt_phone_register:
			resetTextView();
			bt_phone_register.setBackgroundColor(Color.parseColor("#F1F1F1"));
			mPager.setCurrentItem(0);
			break;
		// 用户名注册
		case R.id.bt_username_register:
			resetTextView();
			bt_username_register.setBackgroundColor(Color.parseColor("#F1F1F1"));
			mPager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}

	/**
	 * @Description 设置监听事件,用于监听用户点击的按钮,切换到对应的页面上
	 */
	private void setListener() {
		bt_phone_register.setOnClickListener(this);
		bt_username_register.setOnClickListener(this);
		// 首次加载时,选中第一个
		resetTextView();
		// Highlights the phone button at the start, matching page 0, where the pager opens.
		bt_phone_register.setBackgroundColor(Color.parseColor("#F1F1F1"));

		// Keeps the buttons in step when the user swipes between pages instead of tapping.
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// 页面正在滚动时调用的方法
			@Override
			public void onPageScrolled(int positon, float positionOffset, int positionOffsetPx) {
				
			}

			// 页面被选中时调用的方法
			@Override
			public void onPageSelected(int position) {

				resetTextView();
				// Position 0 lightens the phone button and position 1 the username button; any
				// other position leaves both reset.
				switch (position) {
				case 0:
					bt_phone_register.setBackgroundColor(Color.parseColor("#F1F1F1"));
					break;

				case 1:
					bt_username_register.setBackgroundColor(Color.parseColor("#F1F1F1"));
					break;

				default:
					break;
				}
			}

			// 页面的状态改变时,调用的方法
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * @Description 初始化数据
	 */
	private void init() {
		mAdapter = new MyRegesterPagerAdapter(getSupportFragmentManager());
		mPager = (ViewPager) findViewById(R.id.id_register_viewpager);// 获取viewPager
		mPager.setAdapter(mAdapter);
		
		bt_phone_register = (Button) findViewById(R.id.bt_phone_register);
		bt_username_register = (Button) findViewById(R.id.bt_username_register);
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		// The title's right button starts the login screen without finishing this one, so this
		// screen stays on the back stack below it.
		TitleManager titleManager = new TitleManager(this);
		titleManager.showOneTitle().setTitleText("注册").setOneRight("登录").setOneRightListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoginActivity.actionStart(RegisterActivity.this);
			}
		});
	}

	/**
	 * @Description 恢复初始效果
	 */
	protected void resetTextView() {
		// Sets both buttons back to the darker grey; callers then lighten the selected one.
		bt_phone_register.setBackgroundColor(Color.parseColor("#E0E0E0"));
		bt_username_register.setBackgroundColor(Color.parseColor("#E0E0E0"));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are read, and data's extras must hold the city code and city name
		// under SelectCityActivity's keys.
		if(resultCode == Activity.RESULT_OK){
			try {
				String cityCode = data.getExtras().getString(
						SelectCityActivity.CITY_CODE_KEY);
				String cityName = data.getExtras().getString(
						SelectCityActivity.CITY_NAME_KEY);
				RegisterFragment fragment = null;
				// Request code 11 goes to page 1 (username) and 12 to page 0 (phone); any other
				// code is ignored.
				switch (requestCode) {
				case 11:
					fragment = (RegisterFragment) mAdapter.getItem(1);
					fragment.selectCity(cityCode, cityName);
					break;
				case 12:
					fragment = (RegisterFragment) mAdapter.getItem(0);
					fragment.selectCity(cityCode, cityName);
					break;
				default:
					break;
				}
			} catch (Exception e) {
				// Any failure, such as null data or a page that is not a RegisterFragment, goes to
				// Tools.catchException instead of propagating.
				Tools.catchException(e);
			}
		}
	}
}
