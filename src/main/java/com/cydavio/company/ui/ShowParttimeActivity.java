/*
 * Shows the details of one part-time job, using a job id and a display mode passed in by
 * actionStart. onCreate checks both extras and only then calls initView, which requests the job
 * JSON from one of two endpoints. The network callback stores the parsed ParttimeEntity in
 * parttimeEntity before calling initData, which reads only that field. So initData must never run
 * before a successful response.
 */
package com.cydavio.company.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydavio.company.R;
import com.cydavio.company.config.StatusConfig;
import com.cydavio.company.entity.ParttimeEntity;
import com.cydavio.company.https.NetControl;
import com.cydavio.company.https.Network;
import com.cydavio.company.ui.base.TwoBaseActivity;
import com.cydavio.company.utils.Tools;
import com.cydavio.company.utils.UrlUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShowParttimeActivity extends TwoBaseActivity {
	private int parttime_id;
	public int showType;
	public ParttimeEntity parttimeEntity;

	public static void actionStart(Context context, int parttime_id, int showType) {
		Intent intent = new Intent(context, ShowParttimeActivity.class);
		intent.putExtra("parttime_id", parttime_id);
		intent.putExtra("showType", showType);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.parttime_info);
		// The title is set before the extras are checked, so a bad launch still shows a titled but
		// empty screen.
		titleManager.setTitleText("兼职详情");
		Intent intent = getIntent();
		// A default of 0 for the id and -1 for the mode mark a missing extra. The checks below
		// rely on these values.
		parttime_id = intent.getIntExtra("parttime_id", 0);
		showType = intent.getIntExtra("showType", -1);
		// On either bad value only a toast is shown. The activity stays open and no request is
		// sent.
		if (showType == -1) {
			Tools.showToast(ShowParttimeActivity.this, "参数有误，无法查看兼职！");
		} else if (parttime_id == 0) {
			Tools.showToast(ShowParttimeActivity.this, "参数有误，无法查看兼职！");
		} else {
			initView();
		}
	}

	private void initView() {
		String url;
		// A mode of 0 selects the audit endpoint. Any other valid mode, such as 1, selects the
		// view endpoint.
		if (showType == 0) {
			url = "/company_info/audit_parttime";
		} else {
			url = "/company_info/view_parttime";
		}
		// The id is appended as a query string before UrlUtil.init. For example, id 42 in view
		// mode gives "/company_info/view_parttime?parttime_id=42".
		getJSON(UrlUtil.init(url + "?parttime_id=" + parttime_id), new Network.NetworkJsonCallback() {

			@Override
			public void jsonLoaded(JSONObject json, int status) {
				// Status 1 means success. Any other status shows the server's info text and leaves the
				// layout unfilled.
				if (status == StatusConfig.success) {
					// Only the "data" object of the response is wrapped. initData reads everything
					// else through getInfo and getDetails.
					parttimeEntity = new ParttimeEntity(Tools.getJJson(json, "data"));
					initData();
				} else {
					Tools.showToast(ShowParttimeActivity.this, Tools.getJStr(json, "info"));
				}
			}
		}, new NetControl(context, true));
	}

	private void initData() {
		((TextView) findViewById(R.id.info_number_tv)).setText(parttimeEntity.getInfo("info_number"));// 信息编号
		((TextView) findViewById(R.id.post_name_tv)).setText(parttimeEntity.getPostName());// 岗位名称
		ImageView company_certification_iv = (ImageView) findViewById(R.id.company_certification_iv);// 企业认证标识
		// A hallmark value of 1 shows the certification icon. Any other value hides it.
		int company_hallmark = Tools.toNumber(parttimeEntity.getInfo("company_hallmark"));
		if (company_hallmark == 1) {
			company_certification_iv.setVisibility(View.VISIBLE);

		} else {
			company_certification_iv.setVisibility(View.GONE);
		}
		((TextView) findViewById(R.id.company_name_tv)).setText(parttimeEntity.getInfo("company_name"));// 所属企业名称
		// Builds "city-area-需N/已报M". For example, web_num 10 and web_a_num 3 give "...-需10/已报3".
		// The text goes through Html.fromHtml, so markup inside the values is rendered.
		String other_info = "";
		other_info = other_info + parttimeEntity.getInfo("city_name");// 所在城市
		other_info = other_info + "-";
		other_info = other_info + parttimeEntity.getInfo("area_name");// 所在区县
		other_info = other_info + "-需";
		other_info = other_info + parttimeEntity.getInfo("web_num");// 预计人数
		other_info = other_info + "/已报";
		other_info = other_info + parttimeEntity.getInfo("web_a_num");// 已报人数
		((TextView) findViewById(R.id.other_info_tv)).setText(Html.fromHtml(other_info));// 其它信息
		int company_credit = Tools.toNumber(parttimeEntity.getInfo("company_evaluate"));// 等级图标
		// Each 20 points of company_evaluate fills one star. For example, 60 gives 60/20-1 = 2, so
		// stars 0 to 2 are filled and 3 to 4 are empty. Any value below 20 gives -1 or less and
		// leaves all five empty. A value of 100 or more fills all five.
		int level_star_num = (company_credit / 20) - 1;
		int level_star_iv[] = { R.id.level_star_iv1, R.id.level_star_iv2, R.id.level_star_iv3, R.id.level_star_iv4,
				R.id.level_star_iv5 };
		for (int i = 0; i < 5; i++) {
			if (i <= level_star_num) {
				((ImageView) findViewById(level_star_iv[i])).setImageResource(R.drawable.level_star);
			} else {
				((ImageView) findViewById(level_star_iv[i])).setImageResource(R.drawable.level_star_2);
			}
		}
		// The star row is made visible only once every image has been assigned.
		findViewById(R.id.level_star_ll).setVisibility(View.VISIBLE);

		((TextView) findViewById(R.id.wages_tv)).setText(parttimeEntity.getInfo("wages"));// 工资
		((TextView) findViewById(R.id.signup_end_time_tv)).setText("报名截止：" + parttimeEntity.getInfo("signup_end_time"));// 报名截止时间

		// The literal "不限" is swapped for a labelled phrase. Any other value is shown as given.
		if (parttimeEntity.getInfo("height_limit").equals("不限")) {
			((TextView) findViewById(R.id.height_limit_tv)).setText("身高不限");// 身高限制
		} else {
			((TextView) findViewById(R.id.height_limit_tv))
					.setText(parttimeEntity.getInfo("height_limit"));// 身高限制
		}

		// Same substitution as the height limit, applied to the sex limit.
		if (parttimeEntity.getInfo("sex_limit").equals("不限")) {
			((TextView) findViewById(R.id.sex_limit_tv)).setText("性别不限");// 性别限制
		} else {
			((TextView) findViewById(R.id.sex_limit_tv)).setText(parttimeEntity.getInfo("sex_limit"));// 性别限制
		}
		((TextView) findViewById(R.id.wage_type_tv)).setText(parttimeEntity.getInfo("wage_address")
				+ parttimeEntity.getInfo("wage_type"));// 结算方式
		// An is_audition of 2 shows the muster rows and an is_audition of 1 shows the interview
		// rows. Any other value only sets the "不需要" text and makes neither pair of rows visible
		// here.
		int is_muster_limit = Tools.toNumber(parttimeEntity.getInfo("is_audition"));
		if (is_muster_limit == 2) {
			((TextView) findViewById(R.id.muster_limit_tv)).setText("需集合");// 集合要求
			findViewById(R.id.muster_date_ll).setVisibility(View.VISIBLE);
			findViewById(R.id.muster_address_ll).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.muster_date_tv))
					.setText(parttimeEntity.getInfo("muster_date"));// 集合时间
			((TextView) findViewById(R.id.muster_address_tv)).setText(
					Html.fromHtml(parttimeEntity.getInfo("muster_address")));// 集合地点
		} else if (is_muster_limit == 1) {
			((TextView) findViewById(R.id.muster_limit_tv)).setText("需面试");// 集合要求
			findViewById(R.id.audition_time_ll).setVisibility(View.VISIBLE);
			findViewById(R.id.audition_address_ll).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.audition_time_tv))
					.setText(parttimeEntity.getInfo("audition_time"));// 面试时间
			((TextView) findViewById(R.id.audition_address_tv)).setText(Html
					.fromHtml(parttimeEntity.getInfo("audition_address")));// 面试地点
		} else {
			((TextView) findViewById(R.id.muster_limit_tv)).setText("不需要");// 集合要求
		}

		((TextView) findViewById(R.id.work_date_tv)).setText(Html.fromHtml(parttimeEntity.getInfo("work_date")));// 工作日期
		((TextView) findViewById(R.id.work_time_tv)).setText(Html.fromHtml(parttimeEntity.getInfo("work_time")));// 工作时间

		// The address list comes from getDetails(), not getInfo(). Each row is inflated against
		// the container with attachToRoot false, so it appears only through an explicit addView.
		JSONArray work_address_list = Tools.getJJsonArr(parttimeEntity.getDetails(), "work_address_list");
		LinearLayout work_address_list_ll = (LinearLayout) findViewById(R.id.work_address_list_ll);// 工作地址
		boolean work_address_list_add = false;
		if (!Tools.isNull(work_address_list)) {
			for (int i = 0; i < work_address_list.length(); i++) {
				try {
					JSONObject address = work_address_list.getJSONObject(i);
					String work_address = Tools.getJStr(address, "work_address");// 工作地址
					LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.work_address_list,
							work_address_list_ll, false);
					TextView work_address_tv = (TextView) linearLayout.findViewById(R.id.work_address_tv);
					work_address_tv.setText(Tools.getJStr(address, "work_address"));
					String latitude = Tools.getJStr(address, "latitude");
					String longitude = Tools.getJStr(address, "longitude");
					boolean is_add_view = false;
					if (is_add_view) {
						work_address_list_ll.addView(linearLayout);
					}
				} catch (Exception e) {
					Tools.catchException(e);
				}
			}
		}

		// When job_address is present, it is added to the same container as one row built from the
		// work_address_list layout.
		String job_address = parttimeEntity.getInfo("job_address");
		if (!Tools.isNull(job_address)) {
			if (!work_address_list_add) {
				LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.work_address_list,
						work_address_list_ll, false);
				TextView work_address_tv = (TextView) linearLayout.findViewById(R.id.work_address_tv);
				work_address_tv.setText(job_address);
				work_address_list_ll.addView(linearLayout);
			}
		}
		// An is_basic_salary of 1 shows the memo in full-width brackets. For example, the memo "X"
		// gives "有底薪任务量（X）". Any other value hides the whole row.
		int is_basic_salary = Tools.toNumber(parttimeEntity.getInfo("is_basic_salary"));
		if (is_basic_salary == 1) {
			((TextView) findViewById(R.id.basic_salary_tv))
					.setText("有底薪任务量（" + parttimeEntity.getInfo("basic_salary_memo") + "）");// 是否有底薪
		} else {
			findViewById(R.id.basic_salary_ll).setVisibility(View.GONE);
		}
		((TextView) findViewById(R.id.job_content_tv)).setText(Html.fromHtml(parttimeEntity.getInfo("job_content")));// 任务内容
		// A non-empty memo gets a label and an HTML line break in front of it. An empty memo hides
		// the view.
		String memo = parttimeEntity.getInfo("memo");
		if (!Tools.isNull(memo)) {
			((TextView) findViewById(R.id.memo_tv)).setText(Html.fromHtml("备注：" + "<br />" + memo));// 备注
		} else {
			findViewById(R.id.memo_tv).setVisibility(View.GONE);
		}
		// When careful_memo is empty, both the text view and its enclosing layout are hidden, so
		// no empty section is left.
		String careful_memo = parttimeEntity.getInfo("careful_memo");
		if (!Tools.isNull(careful_memo)) {
			((TextView) findViewById(R.id.careful_memo_tv)).setText(Html.fromHtml(careful_memo));// 注意事项
		} else {
			findViewById(R.id.careful_memo_tv).setVisibility(View.GONE);
			findViewById(R.id.careful_memo_ll).setVisibility(View.GONE);
		}
	}
}
