/*
 * Hosts four talent pages in a FragmentPageUtils pager, built in onCreate so that onCreateView
 * only returns the pager's view. The right button runs checkVerify, which asks
 * "/company_parttime/check_verify". When is_audit is 1 it opens resume search; otherwise it opens
 * business-licence upload with a toast. checkResult keeps the latest outcome, because the request
 * finishes after checkVerify has returned.
 */
package com.cydavio.company.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydavio.company.config.StatusConfig;
import com.cydavio.company.fragment.base.BaseFragment;
import com.cydavio.company.fragment.talent.FollowTalentFragment;
import com.cydavio.company.fragment.talent.PoolTalentFragment;
import com.cydavio.company.fragment.talent.ReommendTalentFragment;
import com.cydavio.company.fragment.talent.WorkedTalentFragment;
import com.cydavio.company.https.Network;
import com.cydavio.company.interfaces.CheckVerify;
import com.cydavio.company.ui.IdentifyActivity;
import com.cydavio.company.ui.SearchResumeWriteActivity;
import com.cydavio.company.ui.base.BaseActivity;
import com.cydavio.company.utils.FragmentPageUtils;
import com.cydavio.company.utils.Tools;
import com.cydavio.company.utils.UrlUtil;

import org.json.JSONObject;

/**
 * 人才页面<br>
 */
public class FragmentTalent extends BaseFragment implements CheckVerify {

	private FragmentPageUtils fragmentPageUtils;
	private BaseActivity parentActivity;
	/**
	 * Starts as true, so a call made before any reply has arrived returns true.
	 */
	private Boolean checkResult = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true); //保留fragment
		// onCreate runs after attachment, so getActivity inside initView returns the hosting
		// activity.
		initView(); //初始view
	}

	/**
	 * 初始化view<br>
	 */
	private void initView() {
		parentActivity = (BaseActivity) getActivity(); //父类activity
		fragmentPageUtils = new FragmentPageUtils((BaseActivity) getActivity());
		// Pages are added in this order, so index 0 given to setPageSelected selects "推荐".
		fragmentPageUtils.putFragment("推荐", new ReommendTalentFragment());
		fragmentPageUtils.putFragment("工作过", new WorkedTalentFragment());
		fragmentPageUtils.putFragment("关注我的", new FollowTalentFragment());
		fragmentPageUtils.putFragment("人才库", new PoolTalentFragment());
		fragmentPageUtils.setPageSelected(0); //默认选中
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Returns the pager's own view instead of inflating a layout.
		return fragmentPageUtils.getView();
	}

	@Override
	protected void loadingData() {
	}

	@Override
	public void rightClick() {
		checkVerify(); //验证营业执照
	}

	@Override
	public Boolean checkVerify() {
		/*
		 * 判断营业执照
		 */
		parentActivity.getJSON(
				UrlUtil.init("/company_parttime/check_verify"),
				new Network.NetworkJsonCallback() {
					@Override
					public void jsonLoaded(JSONObject jsonObject, int status) {
						if (status == StatusConfig.success) {
							/*
							 * 解析营业执照问题
							 */
							int is_audit = Tools.toNumber(Tools.getJStr(
									(JSONObject) Tools.getJObj(jsonObject,
											"data"), "is_audit")); //是否认证
							if (is_audit != 1) {
								IdentifyActivity.actionStart(parentActivity);
								Tools.showToast(parentActivity,
										"搜索人才需要先认证营业执照，\n请先上传营业执照！");
								// checkResult changes only on a success status; after a failed
								// request it keeps its previous value.
								checkResult = false;
							} else {
								SearchResumeWriteActivity
										.actionStart(getActivity());
								checkResult = true;
							}
						}
					}
				}, null); //获取网络数据
		// 请求为异步，返回的是上一次的验证结果
		return checkResult;
	}

}
