/*
 * Checks both launches through OpenActivity. The first start shows a four-page guide whose last
 * page's go button leads to LoginActivity with its username and password hints. The second start
 * has no guide and moves on to login after the main looper is idled for a second.
 */
package com.cydavio.company.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cydavio.company.AppTest;
import com.cydavio.company.R;

import java.time.Duration;

import org.junit.Test;

public class OpenActivityTest extends AppTest {

	@Test
	public void firstStartShowsTheGuideThenTheSecondGoesFromTheSplashToLogin() {
		OpenActivity open = start(OpenActivity.class);
		ViewPager pager = (ViewPager) open.findViewById(R.id.pager);
		assertEquals(4, pager.getAdapter().getCount());
		pager.setCurrentItem(3);
		// Idling lets the pager lay out page 3 before its children are searched.
		shadowOf(Looper.getMainLooper()).idle();
		View go = null;
		// Pager children are not taken by index; the one whose go button is visible is used.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View b = ((ViewGroup) pager.getChildAt(i)).findViewById(R.id.go_button_bt);
			if (b.getVisibility() == View.VISIBLE)
				go = b;
		}
		go.performClick();
		LoginActivity login = next(open, LoginActivity.class);
		assertEquals("请输入手机号/用户名", ((EditText) login.findViewById(R.id.et_load_username)).getHint().toString());
		assertEquals("请输入密码", ((EditText) login.findViewById(R.id.et_load_password)).getHint().toString());

		OpenActivity again = start(OpenActivity.class);
		// A null pager shows the guide is skipped on the second start.
		assertEquals(null, again.findViewById(R.id.pager));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		next(again, LoginActivity.class);
	}
}
