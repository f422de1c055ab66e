/*
 * Shows one guide page, using the image at OpenFragmentAdapter.CONTENT[position]. On the page with
 * position 3, a button records the app version code in the "empcogfig" preferences and then opens
 * either login or the main screen, depending on whether a "sid" is stored. OpenActivity is then
 * finished.
 */
package com.cydavio.company.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.cydavio.company.R;
import com.cydavio.company.adapter.OpenFragmentAdapter;
import com.cydavio.company.fragment.base.BaseFragment;
import com.cydavio.company.https.UpdateManager;
import com.cydavio.company.ui.LoginActivity;
import com.cydavio.company.ui.MainActivity;
import com.cydavio.company.ui.OpenActivity;
import com.cydavio.company.utils.Tools;

@SuppressLint("ValidFragment")
public class OpenFragment extends BaseFragment {
	
	private OpenActivity context;
	private View contextView;
	private int position;

	@SuppressLint("ValidFragment")
	public OpenFragment(int position) {
		// position indexes OpenFragmentAdapter.CONTENT, so it must lie within that array's bounds.
		this.position = position;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contextView = inflater.inflate(R.layout.activity_open_guide, container, false);
		int img = OpenFragmentAdapter.CONTENT[position];
		((ImageView) contextView.findViewById(R.id.img_tv)).setImageResource(img);
		
		if (position == 3) {
			// context is assigned only on this page, because only the button's handler uses it.
			context = (OpenActivity) getActivity();
			Button go_button_bt = ((Button) contextView.findViewById(R.id.go_button_bt));
			go_button_bt.setVisibility(View.VISIBLE);
			go_button_bt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//Sp，和save版本
					SharedPreferences sprefs = context.getSharedPreferences("empcogfig",Context.MODE_PRIVATE);
					SharedPreferences.Editor edit = sprefs.edit();
					edit.putInt("app_version", UpdateManager.getVersionCode(context));
					// commit writes synchronously, so the version is stored before the next screen
					// starts.
					edit.commit();
					//未登录进入登录页，否则进入主页
					String sid = sprefs.getString("sid", "");
					if (Tools.isNull(sid)) {
						LoginActivity.actionStart(context);
					}else{
						MainActivity.actionStart(context);
					}
					// Finishing OpenActivity removes the guide, so pressing back from the next
					// screen does not return to it.
					context.finish();
				}
			});
		}
		return contextView;
	}
	
	@Override
	protected void loadingData() {}
	
}
