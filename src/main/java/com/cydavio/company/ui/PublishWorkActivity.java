/*
 * Builds the screen that creates, edits or republishes a part-time or internship job posting. The
 * caller passes a mode (showType 1 to 4) and a job kind as intent extras, and onCreate reads
 * defaults from the "empcogfig" preferences. For a new post it first asks the server whether the
 * company has passed review, and redirects and finishes if not. initview binds the widgets and
 * setListener wires them to onClick and onCheckedChanged, so both must run before the UI is used;
 * for modes 2 to 4, showEditView then fetches the existing job and fills the widgets. Pickers
 * write back into text views or into cityCode, areaCode and typeCode, and publishWork reads
 * everything back, validates it in order, and passes the request parameters to postNet, which
 * picks the endpoint from the mode.
 */
package com.cydavio.company.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.cydavio.company.R;
import com.cydavio.company.config.StatusConfig;
import com.cydavio.company.https.Network;
import com.cydavio.company.interfaces.ShowViewInterface;
import com.cydavio.company.ui.base.TwoBaseActivity;
import com.cydavio.company.utils.SelectDialog;
import com.cydavio.company.utils.SelectTimeDialog;
import com.cydavio.company.utils.Tools;
import com.cydavio.company.utils.UrlUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该activity用来实现兼职发布，实习发布； showType 1为发布，2为修改，3为再次发布，4为修改
 */
public class PublishWorkActivity extends TwoBaseActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	/**
	 * Shows the chosen city name; initview fills it from the preferences, and setCity and
	 * showEditView overwrite it.
	 */
	private TextView tv_publish_work_city;
	private RelativeLayout ll_publish_work_city;
	private CheckBox cb_publish_work_admit_rule;
	private RadioButton rb_publish_work_parttime_sex_nolimit;
	private RadioButton rb_publish_work_parttime_sex_limit;
	private EditText et_publish_work_sex_notlimit_num;
	/**
	 * Sex-limit radio group; onCheckedChanged routes its changes to changShowSexNum, which toggles
	 * the layout that publishWork later tests with isShown().
	 */
	private RadioGroup rg_publish_work_parttime_sex;

	/**
	 * Besides 1 and 2, mode 3 republishes an existing job and mode 4 edits it through the plain
	 * edit endpoint; the value also picks the title, the fetch path, the submit endpoint and
	 * whether the agreement checkbox is shown.
	 */
	private int showType;// 当前页面是修改（showType=2）还是发布（showType=1）
	/**
	 * Id of the existing job, taken from the intent; showEditView puts it in the fetch URL, and
	 * publishWork sends it back for modes 2, 3 and 4.
	 */
	private String parttime_id;

	private RelativeLayout ll_publish_work_parttime_type;
	private TextView tv_publish_work_parttime_type;
	private RadioButton rb_publish_work_parttime_interview_nolimit;
	private RadioButton rb_publish_work_parttime_interview_limit;
	private RadioButton rb_publish_work_parttime_height_nolimit;
	private RadioButton rb_publish_work_parttime_height_limit;
	private RadioButton rb_publish_work_parttime_wage_settlement_place_wuyou;
	private RadioButton rb_publish_work_parttime_wage_settlement_place_myself;
	private RadioButton rb_publish_work_is_basic_salary_limit;
	private RadioButton rb_publish_work_is_basic_salary_notlimit;

	private RadioGroup rg_publish_work_parttime_interview;
	private RadioGroup rg_publish_work_parttime_height;
	private RadioGroup rg_publish_work_is_basic_salary;

	private EditText et_publish_work_parttime_name;
	/**
	 * Code of the chosen job category, set by setWorkType or showEditView; publishWork refuses to
	 * submit while it is empty, and selectWorkType passes it to the picker as the current choice.
	 */
	private String typeCode;
	private String typeName;

	/**
	 * Holds the separate male and female headcount inputs; its visibility is the only signal
	 * publishWork uses to decide whether the sex limit is on.
	 */
	private LinearLayout ll_publish_work_sex_limit_num;
	private EditText et_publishwork_man_num;
	private EditText et_publishwork_woman_num;

	private EditText et_publishwork_girl_max_height;
	private EditText et_publishwork_girl_min_height;
	private EditText et_publishwork_man_max_height;
	private EditText et_publishwork_man_min_height;

	/**
	 * These ids serve as case labels in changShowSexNum, changShowHeight and selectInterView,
	 * matched against the group's checked button id.
	 */
	private final int SEX_NO_LIMIT_ID = R.id.rb_publish_work_parttime_sex_nolimit;
	private final int SEX_LIMIT_ID = R.id.rb_publish_work_parttime_sex_limit;

	private final int HEIGHT_NO_LIMIT_ID = R.id.rb_publish_work_parttime_height_nolimit;
	private final int HEIGHT_LIMIT_ID = R.id.rb_publish_work_parttime_height_limit;

	private final int INTERVIEW_NO_LIMIT_ID = R.id.rb_publish_work_parttime_interview_nolimit;
	private final int INTERVIEW_LIMIT_ID = R.id.rb_publish_work_parttime_interview_limit;

	/**
	 * The two label texts also carry state: publishWork sets is_audition to 2 whenever the time
	 * label contains "集合", so selectInterView and showEditView must keep them in step with the
	 * radio buttons.
	 */
	private TextView tv_publish_work_interviewplace_label;
	private TextView tv_publish_work_interviewtime_label;
	private RelativeLayout rl_publish_work_interviewtime;

	private TextView tv_publish_work_interviewtime;
	/**
	 * 面试地点
	 */
	private EditText et_publish_work_interviewplace;
	private RelativeLayout rl_location_publish_work_interviewplace;

	/**
	 * Address read from the preferences in onCreate; tapping the location row copies it into the
	 * interview/muster place field.
	 */
	private String location;

	/**
	 * 单日还是多日
	 */
	private LinearLayout ll_publish_work_work_time_select;
	private TextView tv_publish_work_work_time_oneday;
	private TextView tv_publish_work_work_time_days;
	private LinearLayout ll_publish_work_work_time_days;
	private TextView tv_publish_work_work_time_start;
	private TextView tv_publish_work_work_time_end;

	private TextView tv_publish_work_work_time_quantum1_start;
	private TextView tv_publish_work_work_time_quantum1_end;

	private TextView tv_publish_work_work_time_quantum2_start;
	private TextView tv_publish_work_work_time_quantum2_end;

	/**
	 * The separator between the start and end dates; it is hidden together with the end date in
	 * single-day mode.
	 */
	private TextView tv_publish_work_work_time_zhi;

	/**
	 * Amount field for the per-day, per-hour and per-month pay types; et_publish_work_wage_other
	 * replaces it when the pay type is "其它", and the two are shown one at a time.
	 */
	private EditText et_publish_work_wage;
	private EditText et_publish_work_wage_other;
	private TextView tv_publish_work_wage_type;

	private LinearLayout ll_publish_work_salary_limit;
	/**
	 * 底薪限制详细
	 */
	private EditText et_publish_work_salary_limit;

	/**
	 * Its text, not a stored code, decides wage_type in publishWork, so the strings set by
	 * selectSettlementType and showEditView must match the ones tested there.
	 */
	private TextView tv_publish_work_wage_settlement;
	private EditText et_publish_work_wage_settlement_other;

	private TextView tv_publish_work_parttime_join_time_end;
	private RelativeLayout rl_tv_publish_work_parttime_join_time_end;

	/**
	 * 兼职描述
	 */
	private EditText et_publish_work_describe;

	/***
	 * 联系地址
	 */
	private EditText et_publish_work_contact_address;

	/**
	 * 需带的材料（身份证，健康证等）
	 */
	private TextView tv_publish_work_material_require;
	private TextView tv_sure_public_work;

	private ImageView iv_publish_work_material_require_down_arrow;

	/**
	 * 银行卡
	 */
	private LinearLayout ll_select_bank;
	private TextView tv_publish_work_select_bank;

	private TextView tv_publish_work_contact_area;
	/**
	 * Area code and name from AreaActivity or the fetched job; they are reset to null whenever the
	 * city row is tapped.
	 */
	private String areaCode;
	private String areaName;

	private EditText et_publish_work_contact;
	private EditText et_publish_work_contact_phone;
	private EditText et_publish_work_memo;

	/**
	 * Request codes that onActivityResult uses to tell which picker activity returned.
	 */
	private static final int PUBLIC_WORK_SELECT_CITY_BACK = 13;
	private static final int PUBLIC_WORK_SELECT_TYPE_BACK = 14;
	private static final int PUBLIC_WORK_AREA_BACK = 15;

	/**
	 * Code and name start from the preferences and change through setCity or showEditView;
	 * publishWork requires the code, and selectArea requires the name.
	 */
	private String cityCode;
	private String cityName;

	/**
	 * Defaults from the preferences that initview writes into the contact and phone fields before
	 * any fetched job data replaces them.
	 */
	private String contact;
	private String mobile;
	/**
	 * The last non-empty material selection; it is handed back to the material dialog so it opens
	 * with those items selected.
	 */
	public ArrayList<Object> selected;
	private TextView tv_publish_work_admit_rule;

	/**
	 * Starts this screen. showtype picks the mode (1 to 4), parttime_id names the job for modes 2
	 * to 4 and may be null for a new post, and the last argument chooses part-time or internship.
	 */
	public static void actionStart(Context context, int showtype,
			String parttime_id, int isParttimeOrPractice) {
		Intent i = new Intent(context, PublishWorkActivity.class);
		i.putExtra("showtype", showtype);
		i.putExtra("parttime_id", parttime_id);
		// 兼职还是实习 1代表兼职 2代表实习
		i.putExtra("parttime_practice", isParttimeOrPractice);
		context.startActivity(i);
	}

	/**
	 * 1 for a part-time job and 2 for an internship, read from the intent with 1 as the default;
	 * only mode 1 uses it for the title, and publishWork adds job_group 12 when it is 2.
	 */
	private int isParttimeOrPractice;

	/**
	 * Reads the extras and preferences, then sets up the form. For mode 1 this waits for the
	 * verification reply; for other modes it happens at once, followed by the fetch of the
	 * existing job.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.activity_publishwork);
		Intent i = getIntent();
		// A missing extra counts as 1, a new post, which also makes postNet use the add endpoint.
		showType = i.getIntExtra("showtype", 1);
		isParttimeOrPractice = i.getIntExtra("parttime_practice", 1);
		// Only the title depends on the job kind, and only in mode 1; modes 2 to 4 show the same
		// title for both kinds, and unknown modes leave the title unchanged.
		switch (showType) {
		case 1:
			if (isParttimeOrPractice == 1) {
				titleManager.setTitleText("发布兼职");
			} else {
				titleManager.setTitleText("发布实习");
			}
			break;
		case 2:
			titleManager.setTitleText("修改工作");
			break;
		case 3:
			titleManager.setTitleText("再次发布");
			break;
		case 4:
			titleManager.setTitleText("修改工作");
			break;

		default:
			break;
		}
		parttime_id = i.getStringExtra("parttime_id");
		// All defaults for this screen come from the private "empcogfig" preferences file; missing
		// keys yield null, and setText(null) shows an empty view.
		SharedPreferences sp = getSharedPreferences("empcogfig", Context.MODE_PRIVATE);
		sp.getString("sid", null);
		cityName = sp.getString("city_name", null);
		cityCode = sp.getString("city_code", null);
		contact = sp.getString("contact", null);
		mobile = sp.getString("mobile", null);
		location = sp.getString("location", null);
		// Marks the publishing tip as read by storing "read" under "is_read_publich_tip"; commit()
		// writes synchronously before the check below starts.
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("is_read_publich_tip", "read");
		editor.commit();

		// For a new post the widgets are bound only after the verification reply arrives, so
		// nothing that touches the widgets may run before that callback in this mode.
		if (showType == 1) {
			String url = UrlUtil.init("/company_parttime/check_verify");
			getJSON(url, new Network.NetworkJsonCallback() {

				@Override
				public void jsonLoaded(JSONObject jsonObject, int status) {
					// When the request fails, the audit check is skipped and the form is still set
					// up.
					if (status == StatusConfig.success) {
						JSONObject result = (JSONObject) Tools.getJObj(jsonObject, "data");
						int is_audit = Tools.toNumber(Tools.getJStr(result,
								"is_audit"));
						// Values 2 to 5 each show a toast and finish the screen without binding
						// any widget; 3, 4 and 5 also open a screen to complete the profile or
						// upload documents. Any other value falls through to set up the form.
						if (is_audit == 5) {
							Tools.showToast(context, "请继续完善一下您的企业资料吧！");
							EditCompanyActivity.actionStart(context, true);
							PublishWorkActivity.this.finish();
							return;
						} else if (is_audit == 2) {
							Tools.showToast(context, "您的资料正在审核中！");
							PublishWorkActivity.this.finish();
							return;
						} else if (is_audit == 3) {
							IdentifyActivity.actionStart(context);
							Tools.showToast(context, "您的营业执照未通过审核,\n请重新上传！");
							PublishWorkActivity.this.finish();
							return;
						} else if (is_audit == 4) {
							IdentifyActivity.actionStart(context);
							Tools.showToast(context,
									"发布工作需要先认证营业执照，\n请先上传营业执照！");
							PublishWorkActivity.this.finish();
							return;
						}
					}
					// Reached on any non-blocking reply, including a failed one; initview must
					// come before setListener because setListener uses the views that initview
					// binds.
					initview();
					setListener();
				}
			}, null);
		} else {
			initview();
			setListener();
		}

		// For these modes initview has already run in the else branch above, so the fetch callback
		// finds the widgets bound.
		if (showType == 2 || showType == 3 || showType == 4) {
			showEditView();
		}
	}

	/**
	 * 显示已有的兼职数据 对应到相应的控件上
	 */
	private void showEditView() {
		// Loads the existing job and maps each JSON field onto its widget. Coded values
		// (sex/height limit, audition, wage class, settlement type) are converted to the same
		// radio states and label strings that publishWork later reads back, so the two methods
		// must agree on every code.
		String path;
		// Mode 2 reads from audit_edit; modes 3 and 4, and any other value, read from edit.
		if (showType == 4) {
			path = "/company_parttime/edit";
		} else if (showType == 2) {
			path = "/company_parttime/audit_edit";
		} else {
			path = "/company_parttime/edit";
		}
		// The job id is appended as a query parameter; no encoding is applied to it.
		String url = UrlUtil.init(path + "?parttime_id=" + parttime_id, null);
		getJSON(url, new Network.NetworkJsonCallback() {

			@Override
			public void jsonLoaded(JSONObject jsonObject, int status) {
				// On failure only the server's "info" text is shown and the form keeps its
				// defaults.
				if (status == StatusConfig.success) {
					JSONObject result = Tools.getJJson(jsonObject, "data");

					// 城市代码
					cityCode = Tools.getJStr(result, "city_code");
					// The city name is read twice: this first result is discarded and the line
					// below reads it again for the text view.
					Tools.getJStr(result, "city_name");
					tv_publish_work_city
							.setText(Tools.getJStr(result, "city_name"));

					// 区域代码
					areaCode = Tools.getJStr(result, "area_code");
					// Only the area name goes to the view here; areaName stays unset, so a later
					// area picker receives null as the current name.
					tv_publish_work_contact_area.setText(Tools.getJStr(result,
							"area_name"));

					// 兼职名字
					et_publish_work_parttime_name.setText(Tools.getJStr(result,
							"post_name"));
					// 兼职类别
					typeCode = Tools.getJStr(result, "parttime_type");
					tv_publish_work_parttime_type.setText(Tools.getJStr(result,
							"parttime_type_name"));

					// 性别是否限制
					if (Tools.getJStr(result, "is_sex_limit").equals("2")) {
						// "2" means no sex limit: the split headcount row becomes INVISIBLE, which
						// makes publishWork's isShown() test report no limit, and the total goes
						// to the single field. Values other than "1" and "2" leave the radios
						// unchanged.
						ll_publish_work_sex_limit_num.setVisibility(View.INVISIBLE);
						et_publish_work_sex_notlimit_num.setText(Tools
								.getJStr(result, "num"));
						rb_publish_work_parttime_sex_nolimit.setChecked(true);
						rb_publish_work_parttime_sex_limit.setChecked(false);
					} else if (Tools.getJStr(result, "is_sex_limit").equals("1")) {
						ll_publish_work_sex_limit_num
								.setVisibility(View.VISIBLE);
						rb_publish_work_parttime_sex_nolimit.setChecked(false);
						rb_publish_work_parttime_sex_limit.setChecked(true);
						et_publishwork_man_num.setText(Tools.getJStr(result,
								"boy_num"));
						et_publishwork_woman_num.setText(Tools.getJStr(result,
								"girl_num"));
					}

					// 身高是否限制
					if (Tools.getJStr(result, "is_height_limit").equals("2")) {
						// "2" means no height limit; "1" fills all four bounds and shows them,
						// which again drives publishWork through isShown().
						ll_publish_work_height_limit_num.setVisibility(View.GONE);
						rb_publish_work_parttime_height_nolimit.setChecked(true);
						rb_publish_work_parttime_height_limit.setChecked(false);
					} else if (Tools.getJStr(result, "is_height_limit").equals(
							"1")) {
						ll_publish_work_height_limit_num.setVisibility(View.VISIBLE);
						rb_publish_work_parttime_height_nolimit
								.setChecked(false);
						rb_publish_work_parttime_height_limit.setChecked(true);
						et_publishwork_man_min_height.setText(Tools.getJStr(
								result, "boy_low_height"));
						et_publishwork_man_max_height.setText(Tools.getJStr(
								result, "boy_max_height"));
						et_publishwork_girl_min_height.setText(Tools.getJStr(
								result, "girl_low_height"));
						et_publishwork_girl_max_height.setText(Tools.getJStr(
								result, "girl_max_height"));
					}
					// 面试还是集合
					if (Tools.getJStr(result, "is_audition").equals("1")) {
						// "1" selects interview mode and fills the shared time and place widgets
						// from the audition fields; "2" relabels them for muster and fills them
						// from the muster fields.
						rb_publish_work_parttime_interview_nolimit
								.setChecked(true);
						rb_publish_work_parttime_interview_limit
								.setChecked(false);
						tv_publish_work_interviewtime_label.setText("面试时间");
						tv_publish_work_interviewplace_label.setText("面试地点");
						tv_publish_work_interviewtime.setText(Tools.getJStr(
								result, "audition_time"));
						et_publish_work_interviewplace.setText(Tools.getJStr(
								result, "audition_address"));
					} else if (Tools.getJStr(result, "is_audition").equals("2")) {
						rb_publish_work_parttime_interview_nolimit
								.setChecked(false);
						rb_publish_work_parttime_interview_limit
								.setChecked(true);
						tv_publish_work_interviewtime_label.setText("集合时间");
						tv_publish_work_interviewplace_label.setText("集合地点");
						tv_publish_work_interviewtime.setText(Tools.getJStr(
								result, "muster_date"));
						et_publish_work_interviewplace.setText(Tools.getJStr(
								result, "muster_address"));

					}

					// Work dates are restored only when editing (modes 2 and 4); a republish (mode
					// 3) keeps whatever initview left, so new dates must be picked.
					if (showType == 2 || showType == 4) {
						// 单日还是多日
						String[] workDate = Tools.getJStr(result,
								"work_date_arr").split(",");
						// Parsing failures here are handed to Tools.catchException and do not stop
						// the rest of the form from being filled.
						try {
							tv_publish_work_work_time_start
									.setText(workDate[0]);
							// "a" alone restores single-day mode with start a; "a,b" restores
							// multi-day mode with start a and end b, and any further entries are
							// ignored.
							if (workDate.length == 1) {
								tv_publish_work_work_time_end
										.setText(workDate[0]);
								// 选择了单日: publishWork copies the start date into the
								// cleared end date
								workDayType = 1;
								tv_publish_work_work_time_oneday
										.setHintTextColor(Color.WHITE);
								tv_publish_work_work_time_oneday
										.setBackgroundResource(R.drawable.blue_button_bg);
								tv_publish_work_work_time_days
										.setHintTextColor(Color
												.parseColor("#c0c0c0"));
								tv_publish_work_work_time_days
										.setBackgroundResource(R.drawable.border);

								// 隐藏结束日期和至
								tv_publish_work_work_time_end
										.setVisibility(View.INVISIBLE);
								// The end date set above is cleared again, so in single-day mode
								// only the start date stays in the form.
								tv_publish_work_work_time_end.setText("");
								tv_publish_work_work_time_zhi
										.setVisibility(View.INVISIBLE);
							} else {
								tv_publish_work_work_time_end
										.setText(workDate[1]);
								// 单日 多日 选择了多日
								tv_publish_work_work_time_oneday
										.setHintTextColor(Color
												.parseColor("#c0c0c0"));
								tv_publish_work_work_time_oneday
										.setBackgroundResource(R.drawable.border);
								tv_publish_work_work_time_days
										.setHintTextColor(Color.WHITE);
								tv_publish_work_work_time_days
										.setBackgroundResource(R.drawable.blue_button_bg);

								tv_publish_work_work_time_start
										.setVisibility(View.VISIBLE);
								tv_publish_work_work_time_end
										.setVisibility(View.VISIBLE);
								tv_publish_work_work_time_zhi
										.setVisibility(View.VISIBLE);
							}
						} catch (Exception e) {
							Tools.catchException(e);
						}

					}

					// work_time_list
					String quantum = Tools.getJStr(result, "work_time_list");
					// Fills at most two shifts in order: "09:00,12:00,14:00,18:00" sets the first
					// shift to 09:00 to 12:00 and the second to 14:00 to 18:00; a list with two
					// entries fills only the first shift, and entries beyond four are ignored.
					String[] workTimes = quantum.split(",");
					for (int i = 0; i < workTimes.length; i++) {
						if (i == 0) {
							tv_publish_work_work_time_quantum1_start
									.setText(workTimes[i]);
						} else if (i == 1) {
							tv_publish_work_work_time_quantum1_end
									.setText(workTimes[i]);
						} else if (i == 2) {
							tv_publish_work_work_time_quantum2_start
									.setText(workTimes[i]);
						} else if (i == 3) {
							tv_publish_work_work_time_quantum2_end
									.setText(workTimes[i]);
						}
					}

					// 需要带的材料
					tv_publish_work_material_require.setText(Tools.getJStr(
							result, "material_require_limit"));

					// 银行卡
					// bank_type
					if (TextUtils.isEmpty(Tools.getJStr(result, "bank_type"))) {
						// An empty bank_type hides the bank row; otherwise the row is shown with
						// the stored bank.
						ll_select_bank.setVisibility(View.GONE);
					} else {
						ll_select_bank.setVisibility(View.VISIBLE);
						tv_publish_work_select_bank.setText(Tools.getJStr(
								result, "bank_type"));
					}

					// wage_class
					String pay_type = Tools.getJStr(result, "wage_class");
					// Mirrors publishWork's wage-class mapping: 40 uses the free-text field, while
					// 20, 10 and 30 (per day, per hour, per month) use the numeric field. The
					// hidden field of the pair is cleared so it does not carry a stale value.
					if (pay_type.equals("40")) {
						tv_publish_work_wage_type.setText("其它");
						et_publish_work_wage_other.setVisibility(View.VISIBLE);
						et_publish_work_wage.setVisibility(View.INVISIBLE);
						et_publish_work_wage_other.setText(Tools.getJStr(
								result, "wages"));
						et_publish_work_wage.setText("");
					} else {
						if (pay_type.equals("20")) {
							tv_publish_work_wage_type.setText("元/天");
							et_publish_work_wage_other
									.setVisibility(View.INVISIBLE);
							et_publish_work_wage.setVisibility(View.VISIBLE);
							et_publish_work_wage.setText(Tools.getJStr(result,
									"wages"));
							et_publish_work_wage_other.setText("");
						}

						else if (pay_type.equals("10")) {
							tv_publish_work_wage_type.setText("元/小时");
							et_publish_work_wage_other
									.setVisibility(View.INVISIBLE);
							et_publish_work_wage.setVisibility(View.VISIBLE);
							et_publish_work_wage.setText(Tools.getJStr(result,
									"wages"));
							et_publish_work_wage_other.setText("");
						}

						else if (pay_type.equals("30")) {
							tv_publish_work_wage_type.setText("元/月");
							et_publish_work_wage_other
									.setVisibility(View.INVISIBLE);
							et_publish_work_wage.setVisibility(View.VISIBLE);
							et_publish_work_wage.setText(Tools.getJStr(result,
									"wages"));
							et_publish_work_wage_other.setText("");
						}
					}

					// 是否是底薪限制任务量
					String is_basic_salary = Tools.getJStr(result,
							"is_basic_salary");
					// "1" checks the limited option and shows its detail text; "2" checks the
					// other option and hides the detail; other values leave both radios as they
					// were.
					if (is_basic_salary.equals("1")) {
						rb_publish_work_is_basic_salary_limit.setChecked(true);
						rb_publish_work_is_basic_salary_notlimit
								.setChecked(false);
						ll_publish_work_salary_limit
								.setVisibility(View.VISIBLE);
						et_publish_work_salary_limit.setText(Tools.getJStr(
								result, "basic_salary_memo"));

					} else if (is_basic_salary.equals("2")) {
						rb_publish_work_is_basic_salary_limit.setChecked(false);
						rb_publish_work_is_basic_salary_notlimit
								.setChecked(true);
						ll_publish_work_salary_limit.setVisibility(View.GONE);
					}

					// 结算方式

					String wage_type = Tools.getJStr(result, "wage_type");
					// Settlement codes 10, 20, 30 and 60 map to the labels publishWork tests; only
					// 60 shows and fills the extra text field, and an unknown code leaves the
					// label untouched.
					if (wage_type.equals("10")) {
						tv_publish_work_wage_settlement.setText("日结");
					} else if (wage_type.equals("20")) {
						tv_publish_work_wage_settlement.setText("月结");
					} else if (wage_type.equals("30")) {
						tv_publish_work_wage_settlement.setText("周结");
					} else if (wage_type.equals("60")) {
						tv_publish_work_wage_settlement.setText("其它");
						et_publish_work_wage_settlement_other
								.setVisibility(View.VISIBLE);
						// wage_type_other
						et_publish_work_wage_settlement_other.setText(Tools
								.getJStr(result, "wage_type_other"));
					}

					// wage_address
					String wage_address = Tools.getJStr(result, "wage_address");

					// The settlement place is stored as label text, and the two exact strings here
					// must match the ones publishWork sends.
					if (wage_address.equals("无忧网")) {
						rb_publish_work_parttime_wage_settlement_place_wuyou
								.setChecked(true);
						rb_publish_work_parttime_wage_settlement_place_myself
								.setChecked(false);
					} else if (wage_address.equals("厂家")) {
						rb_publish_work_parttime_wage_settlement_place_wuyou
								.setChecked(false);
						rb_publish_work_parttime_wage_settlement_place_myself
								.setChecked(true);
					}
					// A republish leaves the sign-up deadline empty, so publishWork asks for a new
					// one.
					if (showType != 3) {
						// signup_end_time
						tv_publish_work_parttime_join_time_end.setText(Tools
								.getJStr(result, "signup_end_time"));
					}
					// 工作内容
					String job_content = Tools.getJStr(result, "job_content");
					// Free-text fields are copied straight from the fetched job, overwriting the
					// contact and phone defaults that initview set.
					et_publish_work_describe.setText(job_content);
					// 详细地址
					String job_address = Tools.getJStr(result, "job_address");
					et_publish_work_contact_address.setText(job_address);
					// 联系人
					String company_info_contact = Tools.getJStr(result,
							"company_info_contact");
					et_publish_work_contact.setText(company_info_contact);
					// 联系电话
					String company_info_tel = Tools.getJStr(result,
							"company_info_tel");
					et_publish_work_contact_phone.setText(company_info_tel);
					// 备注
					String memo = Tools.getJStr(result, "memo");
					et_publish_work_memo.setText(memo);
				} else {
					// On a failed fetch the server's "info" message is the only feedback.
					Tools.showToast(PublishWorkActivity.this,
							Tools.getJStr(jsonObject, "info"));
				}
			}

		}, null);
	}

	/**
	 * 发布工作 或提交修改
	 * 
	 * @param type
	 *            即showType，决定postNet中使用的接口
	 */
	private void publishWork(int type) {
		/* 城市 */
		String city_code = cityCode;
		// Checks run in form order and stop at the first missing or invalid field with a toast, so
		// nothing is sent until all of them pass.
		if (Tools.isNull(city_code)) {
			Tools.showToast(context, "请选择工作城市！");
			return;
		}
		/* 兼职名称 */
		String post_name = getEContant(et_publish_work_parttime_name);
		// The name comes from the field text as typed; the value is sent without trimming.
		if (Tools.isNull(post_name)) {
			Tools.showToast(context, "请输入兼职名称！");
			return;
		}

		/* 兼职类别 */
		String parttime_type = typeCode;
		// Category is taken from the stored code, not from the visible label.
		if (Tools.isNull(parttime_type)) {
			Tools.showToast(context, "请选择兼职类别！");
			return;
		}
		/* 性别是否限制 */
		int is_sex_limit = 2;
		// isShown() also needs every ancestor to be visible, so the flag is 1 only while the split
		// headcount row is actually on screen.
		if (ll_publish_work_sex_limit_num.isShown()) {
			is_sex_limit = 1;
		}
		/* 招聘人数 不限制 */
		int num = Tools.toNumber(getEContant(et_publish_work_sex_notlimit_num));
		/* 招聘人数 限制 */
		int boy_num = 0;
		// Without a sex limit, boy_num and girl_num are sent as 0 and num comes from the single
		// total field.
		int girl_num = 0;
		// With a limit, the total is the sum of the two fields, e.g. 3 women and 2 men send num 5;
		// a sum of 0 blocks the submit.
		if (is_sex_limit == 1) {
			girl_num = Tools.toNumber(getEContant(et_publishwork_woman_num));
			boy_num = Tools.toNumber(getEContant(et_publishwork_man_num));
			num = girl_num + boy_num;
			if (num == 0) {
				Tools.showToast(this, "请填写招聘男女人数!");
				return;
			}
		}

		// Height values are sent as the raw field text when limited, or as "0" each when not.
		String is_height_limit;// 身高是否限制
		String boy_low_height;
		String boy_max_height;
		String girl_low_height;
		String girl_max_height;
		// 1 限制 2 不限制
		is_height_limit = "2";
		// Like the sex limit, the flag follows the visibility of the bounds layout, which
		// changShowHeight switches between GONE and VISIBLE.
		if (ll_publish_work_height_limit_num.isShown()) {
			is_height_limit = "1";
		}
		{
			// The four texts are read up front so the limited case can send them as typed.
			boy_low_height = getEContant(et_publishwork_man_min_height);
			boy_max_height = getEContant(et_publishwork_man_max_height);
			girl_low_height = getEContant(et_publishwork_girl_min_height);
			girl_max_height = getEContant(et_publishwork_girl_max_height);
			// No limit overrides whatever the fields contain with "0".
			if (is_height_limit.equals("2")) {
				boy_low_height = "0";
				boy_max_height = "0";
				girl_low_height = "0";
				girl_max_height = "0";
			} else if (is_height_limit.equals("1")) {
				// Blocks only when all four bounds are empty or not positive: entering just a male
				// minimum of 160 passes, and the other three are sent as typed, possibly empty.
				if ((TextUtils.isEmpty(boy_low_height) || Tools
						.toNumber(getEContant(et_publishwork_man_min_height)) <= 0)
						&& (TextUtils.isEmpty(boy_max_height) || Tools
								.toNumber(getEContant(et_publishwork_man_max_height)) <= 0)
						&& (TextUtils.isEmpty(girl_low_height) || Tools
								.toNumber(getEContant(et_publishwork_girl_min_height)) <= 0)
						&& (TextUtils.isEmpty(girl_max_height) || Tools
								.toNumber(getEContant(et_publishwork_girl_max_height)) <= 0)) {
					// Returns before any request is built.
					Tools.showToast(this, "请填写招聘男女身高!");
					return;
				}
			}
		}
		// 是否面试
		String is_audition = "1";

		// Audition versus muster is inferred from the label text that selectInterView or
		// showEditView set, not from the radio buttons.
		if (tv_publish_work_interviewtime_label.getText().toString()
				.contains("集合")) {
			is_audition = "2";
		}
		/* 面试时间 */
		String audition_time = getTContant(tv_publish_work_interviewtime);
		/* 面试地点 */
		String audition_address = getEContant(et_publish_work_interviewplace);
		/** 集合时间 */
		String muster_date = getTContant(tv_publish_work_interviewtime);
		/** 集合地点 */
		String muster_address = getEContant(et_publish_work_interviewplace);

		// The time and place widgets are shared by both modes; the pair for the unused mode is
		// blanked so only one pair reaches the server.
		if (is_audition.equals("1")) {
			muster_date = "";
			muster_address = "";
			if (Tools.isNull(audition_time)) {
				Tools.showToast(context, "请选择面试时间！");
				return;
			}
			/* 面试地点 */
			if (Tools.isNull(audition_address)) {
				Tools.showToast(context, "请输入面试地点！");
				return;
			}
		} else if (is_audition.equals("2")) {
			// Muster mode sends empty audition fields and requires its own time and place.
			audition_time = "";
			audition_address = "";
			if (Tools.isNull(muster_date)) {
				Tools.showToast(context, "请选择集合时间！");
				return;
			}
			if (Tools.isNull(muster_address)) {
				Tools.showToast(context, "请输入集合地点！");
				return;
			}
		}

		/** 出勤时间第一个 */
		String workdate_one = getTContant(tv_publish_work_work_time_start);
		/** 出勤时间第二个 */
		String workdate_two = getTContant(tv_publish_work_work_time_end);

		// A start date is always required, whatever the day type.
		if (Tools.isNull(workdate_one)) {
			Tools.showToast(context, "请选择工作开始日期！");
			return;
		}
		// Only multi-day mode (2) requires an end date.
		if (workDayType == 2) {
			if (Tools.isNull(workdate_two)) {
				Tools.showToast(context, "请选择工作结束日期！");
				return;
			}
		}
		// Single-day mode sends the start date twice when the end is empty, e.g. start d with
		// empty end sends workdate_one and workdate_two both as d. When workDayType is still 0,
		// the end is sent as shown, possibly empty.
		if (workDayType == 1) {
			if (Tools.isNull(workdate_two))
				workdate_two = workdate_one;
		}

		/** 是否限定班次 */
		String is_worktime_isset = String.valueOf(1);// 选择了限定班次

		/** 出勤时间 */
		ArrayList<String> listWorkDateGroup = new ArrayList<String>();
		// At least one shift needs both a start and an end, but all four texts are then sent in
		// order, including empty ones.
		if ((!TextUtils
				.isEmpty(getTContant(tv_publish_work_work_time_quantum1_start)) && !TextUtils
				.isEmpty(getTContant(tv_publish_work_work_time_quantum1_end)))
				|| (!TextUtils
						.isEmpty(getTContant(tv_publish_work_work_time_quantum2_start)) && !TextUtils
						.isEmpty(getTContant(tv_publish_work_work_time_quantum2_end)))) {
			// The order start1, end1, start2, end2 matches the order showEditView expects in
			// work_time_list.
			listWorkDateGroup
					.add(getTContant(tv_publish_work_work_time_quantum1_start));
			listWorkDateGroup
					.add(getTContant(tv_publish_work_work_time_quantum1_end));

			listWorkDateGroup
					.add(getTContant(tv_publish_work_work_time_quantum2_start));
			listWorkDateGroup
					.add(getTContant(tv_publish_work_work_time_quantum2_end));

		} else {
			Tools.showToast(this, "至少填写一个时间段!");
			return;
		}
		// ArrayList.toString() produces the wire format: a single filled shift gives "[09:00,
		// 12:00, , ]", with brackets and ", " separators.
		String work_time_arr = listWorkDateGroup.toString().trim();

		/** 工资 */
		String wages = getEContant(et_publish_work_wage);
		/** 工资其它 */
		String wages_other = getEContant(et_publish_work_wage_other);
		/** 工资类型 */
		String wage_class = "20";
		// The pay type is read from the label text; a label that matches none of the four options
		// leaves wage_class at "20" and wages_other as typed.
		String pay_type = getTContant(tv_publish_work_wage_type);

		// Free-text pay sends class 40 and requires the free-text field.
		if (pay_type.equals("其它")) {
			wage_class = "40";
			// The numeric amount is replaced with a single space in this case.
			wages = " ";
			if (Tools.isNull(wages_other)) {
				Tools.showToast(context, "请输入工资金额！");
				return;
			}
		} else {
			// Numeric pay types require the amount field and clear the free-text value.
			if (Tools.isNull(wages)) {
				Tools.showToast(context, "请输入工资金额！");
				return;
			}
			// Label to code: per day gives 20, per hour gives 10, per month gives 30, the reverse
			// of showEditView's mapping.
			if (pay_type.equals("元/天")) {
				wage_class = "20";
				wages_other = "";
			} else if (pay_type.equals("元/小时")) {
				wage_class = "10";
				wages_other = "";
			} else if (pay_type.equals("元/月")) {
				wage_class = "30";
				wages_other = "";
			}
		}

		/** 底薪是否限制任务量 */
		String is_basic_salary;
		/**底薪限制工作量详情*/
		String basic_salary_memo = null;
		// One of the two radio buttons must be checked; the limited option also requires its
		// detail text.
		if (rb_publish_work_is_basic_salary_limit.isChecked()) {
			is_basic_salary = "1";
			basic_salary_memo = et_publish_work_salary_limit.getText()
					.toString();
			// The detail text is read directly from the field and checked before anything is sent.
			if (Tools.isNull(basic_salary_memo)) {
				Tools.showToast(context, "请填写底薪限制任务量详细信息！");
				return;
			}
		} else if (rb_publish_work_is_basic_salary_notlimit.isChecked()) {
			// Without the limit, basic_salary_memo stays null and is left out of the request
			// below.
			is_basic_salary = "2";
		} else {
			// Reached when neither option is checked, as on a new post before the user chooses.
			Tools.showToast(context, "请选择底薪限制任务量！");
			return;
		}

		/** 工资结算方式 */
		String wage_type = "10";
		/** 其它结算方式 */
		String wage_type_other = "";

		// Label to code: the four settlement labels give 10, 20, 30 and 60; any other text, such
		// as an unset label, sends the default 10 with an empty wage_type_other.
		String strSettle = getTContant(tv_publish_work_wage_settlement);
		if (strSettle.equals("日结")) {
			wage_type = "10";
		} else if (strSettle.equals("月结")) {
			wage_type = "20";
		} else if (strSettle.equals("周结")) {
			wage_type = "30";
		} else if (strSettle.equals("其它")) {
			wage_type = "60";
			wage_type_other = getEContant(et_publish_work_wage_settlement_other);
		}
		/** 工资结算地点 */
		String wage_address;
		// The checked radio is sent as its label string; a post with neither button checked is
		// rejected.
		if (rb_publish_work_parttime_wage_settlement_place_wuyou.isChecked()) {
			wage_address = "无忧网";
		} else if (rb_publish_work_parttime_wage_settlement_place_myself
				.isChecked()) {
			wage_address = "厂家";
		} else {
			Tools.showToast(context, "请选择工资结算地点！");
			return;
		}

		/** 报名截止时间 */
		String signup_end_time = getTContant(tv_publish_work_parttime_join_time_end);
		// The deadline is required; in republish mode showEditView leaves it empty so a new one
		// must be chosen.
		if (Tools.isNull(signup_end_time)) {
			Tools.showToast(context, "请选择截止时间！");
			return;
		}

		/** 工作内容 */
		String job_content = getEContant(et_publish_work_describe);
		if (Tools.isNull(job_content)) {
			Tools.showToast(context, "请选择工作内容！");
			return;
		}
		/** 需要带的材料 */
		String material_require = getTContant(tv_publish_work_material_require);
		/** 银行卡 **/
		String select_bank = "";
		// A bank is required only when the material text contains "银行", which the material dialog
		// writes when the bank-card item is chosen.
		if (material_require.contains("银行")) {
			select_bank = getTContant(tv_publish_work_select_bank);
			// "请选择" is the placeholder text and is treated the same as no choice.
			if (Tools.isNull(select_bank) || select_bank.equals("请选择")) {
				Tools.showToast(context, "请选择银行！");
				return;
			}
		}

		/** 区域地址 */
		String job_address = getEContant(et_publish_work_contact_address);
		// TextUtils.isEmpty treats null and zero length as missing; whitespace alone passes.
		if (TextUtils.isEmpty(job_address)) {
			Tools.showToast(context, "请输入工作地址！");
			return;
		}

		/** 区域 */
		String area_code = areaCode;
		// areaCode is reset when the city changes, so changing the city forces a new area choice.
		if (Tools.isNull(area_code)) {
			Tools.showToast(context, "请选择区域！");
			return;
		}
		/** 联系人 */
		String company_info_contact = getEContant(et_publish_work_contact);
		/** 联系电话 */
		String company_info_tel = getEContant(et_publish_work_contact_phone);
		/** 备注 */
		String memo = getEContant(et_publish_work_memo);
		// Only the contact name is required; phone and memo may be empty.
		if (TextUtils.isEmpty(company_info_contact)) {
			Tools.showToast(context, "请输入联系人姓名！");
			return;
		}

		// 第一次发布需要同意协议才能发布
		if (showType == 1 && !cb_publish_work_admit_rule.isChecked()) {
			// The agreement checkbox is required only in mode 1; initview hides it for modes 2 to
			// 4.
			Tools.showToast(context, "同意协议才能发布！");
			return;
		}

		/** parttime_id showtype=2,3,4 时上传 */
		AjaxParams params = new AjaxParams();
		// Every mode except a new post identifies the job being edited or copied.
		if (showType == 2 || showType == 3 || showType == 4) {
			params.put("parttime_id", parttime_id);
		}
		// Internships are marked by job_group 12; part-time posts send no job_group.
		if (isParttimeOrPractice == 2) {
			// 在发布页面 job_group=12表示为实习
			params.put("job_group", String.valueOf(12));
		}
		// 城市代码
		params.put("city_code", city_code);
		// 兼职名称
		params.put("post_name", post_name);
		// 兼职类别
		params.put("parttime_type", parttime_type);
		// 性别是否限制
		params.put("is_sex_limit", String.valueOf(is_sex_limit));
		// 不限制性别的时候 招聘人数
		params.put("num", String.valueOf(num));
		// 限制性别的时候 男招聘人数
		params.put("boy_num", String.valueOf(boy_num));
		// 女招聘人数
		params.put("girl_num", String.valueOf(girl_num));
		// 身高是否限制
		params.put("is_height_limit", is_height_limit);
		// 是男孩 界定最低身高
		params.put("boy_low_height", boy_low_height);
		// 是男孩 界定最高身高
		params.put("boy_max_height", boy_max_height);
		// 是女孩 界定最低身高
		params.put("girl_low_height", girl_low_height);
		// 是女孩 界定最高身高
		params.put("girl_max_height", girl_max_height);
		// 是否面试
		params.put("is_audition", is_audition);
		// 面试时间
		params.put("audition_time", audition_time);
		// 面试地址
		params.put("audition_address", audition_address);
		// 集合时间
		params.put("muster_date", muster_date);
		// 集合地点
		params.put("muster_address", muster_address);
		// 从（日历第一个）
		params.put("workdate_one", workdate_one);
		// 至 （日历第二个）
		params.put("workdate_two", workdate_two);
		// 是否限定班次
		params.put("is_worktime_isset", is_worktime_isset);
		// 时间段
		params.put("work_time_arr", work_time_arr);
		// 工资额度
		params.put("wages", wages);
		// 工资其它
		params.put("wages_other", wages_other);
		// 工资类型
		params.put("wage_class", wage_class);
		// 是否限制任务量是 1 否 2
		params.put("is_basic_salary", is_basic_salary);
		// 底薪限制任务量详细信息
		if (is_basic_salary.equals("1")) {
			// The detail is sent only with the limited option, so the null memo never reaches the
			// request.
			params.put("basic_salary_memo", basic_salary_memo);
		}

		// 工资结算方式
		params.put("wage_type", wage_type);
		// 其它结算方式
		params.put("wage_type_other", wage_type_other);
		// 工资结算地点，公司，无忧等
		params.put("wage_address", wage_address);
		// 报名时间
		params.put("signup_end_time", signup_end_time);
		// 工作内容
		params.put("job_content", job_content);
		// 银行卡
		params.put("select_bank", select_bank);
		// 区域代码
		params.put("area_code", area_code);
		// 工作地点
		params.put("job_address", job_address);
		// 联系人
		params.put("company_info_contact", company_info_contact);
		// 联系电话
		params.put("company_info_tel", company_info_tel);
		// 需要带的材料
		params.put("material_require", material_require);
		// 备注
		params.put("memo", memo);

		// The mode chooses the endpoint in postNet.
		postNet(params, type);
	}

	/**
	 * @param params
	 * @param type
	 *            1.add 2.audit_edit 3.copy 4.edit
	 */
	private void postNet(AjaxParams params, int type) {
		// The list index is type minus 1, so type must be 1 to 4: 1 add, 2 audit_edit, 3 copy, 4
		// edit. Any other value makes get() throw IndexOutOfBoundsException.
		ArrayList<String> urlArray = new ArrayList<String>();
		// 发布 修改 再次发布 修改
		urlArray.add("/company_parttime/add");
		urlArray.add("/company_parttime/audit_edit");
		urlArray.add("/company_parttime/copy");
		urlArray.add("/company_parttime/edit");
		String url = UrlUtil.init(urlArray.get(type - 1));
		// Sends the parameters as a POST and handles the reply on the callback.
		postJSON(url, new Network.NetworkJsonCallback() {

			@Override
			public void jsonLoaded(JSONObject jsonObject, int status) {
				// On success the screen always finishes; on failure it stays open with the
				// server's message so the user can correct the form.
				if (status == StatusConfig.success) {
					String info;
					try {
						// A missing "info" key throws JSONException, which is caught; the screen
						// still finishes afterwards.
						info = jsonObject.getString("info");
						if (!TextUtils.isEmpty(info))
							Tools.showToast(PublishWorkActivity.this, info);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					PublishWorkActivity.this.finish();
					// Except after a plain edit (mode 4), switches the main screen's fragment to
					// index 1 and broadcasts the refresh action so that list reloads.
					if (showType != 4) {
						ShowViewInterface fragmentEmp = MainActivity
								.getFragmentEmp();
						fragmentEmp.showCurrentFragment(1);
						Intent intent = new Intent();
						intent.setAction("com.cydavio.company.refresh.fragmentevluateIng");
						sendBroadcast(intent);
					}

				} else {
					Tools.showToast(PublishWorkActivity.this,
							Tools.getJStr(jsonObject, "info"));
				}
			}

		}, null, params);
	}

	/**
	 * Returns the view's current text as a String; all later checks compare this text, so hint
	 * text is not included.
	 */
	public String getTContant(TextView v) {
		return v.getText().toString();
	}

	/**
	 * Same as getTContant for edit fields.
	 */
	public String getEContant(EditText v) {
		return v.getText().toString();
	}

	/**
	 * 控件初始化
	 */
	private void initview() {
		// Binds every widget from activity_publishwork and applies the defaults; it must run
		// before setListener, showEditView's callback and any picker result that touches these
		// views.
		ll_publish_work_city = (RelativeLayout) findViewById(R.id.ll_publish_work_city);
		tv_publish_work_city = (TextView) findViewById(R.id.tv_publish_work_city);
		// Starts with the city saved in the preferences; cityCode was loaded alongside it, so
		// publishWork can submit without a new pick.
		tv_publish_work_city.setText(cityName);

		ll_publish_work_parttime_type = (RelativeLayout) findViewById(R.id.ll_publish_work_parttime_type);
		tv_publish_work_parttime_type = (TextView) findViewById(R.id.tv_publish_work_parttime_type);

		et_publish_work_parttime_name = (EditText) findViewById(R.id.et_publish_work_parttime_name);
		// Many edit fields share the Tools focus listener, which handles their hint on focus
		// changes.
		et_publish_work_parttime_name
				.setOnFocusChangeListener(Tools.onFocusAutoClearHintListener);

		rg_publish_work_parttime_sex = (RadioGroup) findViewById(R.id.rg_publish_work_parttime_sex);
		rb_publish_work_parttime_sex_nolimit = (RadioButton) findViewById(R.id.rb_publish_work_parttime_sex_nolimit);
		rb_publish_work_parttime_sex_limit = (RadioButton) findViewById(R.id.rb_publish_work_parttime_sex_limit);
		et_publish_work_sex_notlimit_num = (EditText) findViewById(R.id.et_publish_work_sex_notlimit_num);
		et_publish_work_sex_notlimit_num
				.setOnFocusChangeListener(Tools.onFocusAutoClearHintListener);
		// The split headcount row and the single total field are switched by changShowSexNum;
		// their visibility is what publishWork reads.
		ll_publish_work_sex_limit_num = (LinearLayout) findViewById(R.id.ll_publish_work_sex_limit_num);
		et_publishwork_man_num = (EditText) findViewById(R.id.et_publishwork_man_num);
		et_publishwork_woman_num = (EditText) findViewById(R.id.et_publishwork_woman_num);

		rg_publish_work_parttime_height = (RadioGroup) findViewById(R.id.rg_publish_work_parttime_height);

		// Bound here, though the field is declared lower in the class; changShowHeight and
		// publishWork depend on it.
		ll_publish_work_height_limit_num = (LinearLayout) findViewById(R.id.ll_publish_work_height_limit_num);
		rb_publish_work_parttime_height_nolimit = (RadioButton) findViewById(R.id.rb_publish_work_parttime_height_nolimit);
		rb_publish_work_parttime_height_limit = (RadioButton) findViewById(R.id.rb_publish_work_parttime_height_limit);
		et_publishwork_man_min_height = (EditText) findViewById(R.id.et_publishwork_man_min_height);
		et_publishwork_man_max_height = (EditText) findViewById(R.id.et_publishwork_man_max_height);
		et_publishwork_girl_min_height = (EditText) findViewById(R.id.et_publishwork_girl_min_height);
		et_publishwork_girl_max_height = (EditText) findViewById(R.id.et_publishwork_girl_max_height);

		rg_publish_work_parttime_interview = (RadioGroup) findViewById(R.id.rg_publish_work_parttime_interview);
		rb_publish_work_parttime_interview_nolimit = (RadioButton) findViewById(R.id.rb_publish_work_parttime_interview_nolimit);
		rb_publish_work_parttime_interview_limit = (RadioButton) findViewById(R.id.rb_publish_work_parttime_interview_limit);
		tv_publish_work_interviewplace_label = (TextView) findViewById(R.id.tv_publish_work_interviewplace_label);
		rl_publish_work_interviewtime = (RelativeLayout) findViewById(R.id.rl_publish_work_interviewtime);
		tv_publish_work_interviewtime_label = (TextView) findViewById(R.id.tv_publish_work_interviewtime_label);

		tv_publish_work_interviewtime = (TextView) findViewById(R.id.tv_publish_work_interviewtime);
		et_publish_work_interviewplace = (EditText) findViewById(R.id.et_publish_work_interviewplace);
		et_publish_work_interviewplace
				.setOnFocusChangeListener(Tools.onFocusAutoClearHintListener);
		rl_location_publish_work_interviewplace = (RelativeLayout) findViewById(R.id.rl_location_publish_work_interviewplace);
		// Only this row gets its click listener here; the rest are wired in setListener.
		rl_location_publish_work_interviewplace.setOnClickListener(this);

		ll_publish_work_work_time_select = (LinearLayout) findViewById(R.id.ll_publish_work_work_time_select);
		tv_publish_work_work_time_oneday = (TextView) findViewById(R.id.tv_publish_work_work_time_oneday);
		tv_publish_work_work_time_days = (TextView) findViewById(R.id.tv_publish_work_work_time_days);

		ll_publish_work_work_time_days = (LinearLayout) findViewById(R.id.ll_publish_work_work_time_days);
		tv_publish_work_work_time_start = (TextView) findViewById(R.id.tv_publish_work_work_time_start);
		tv_publish_work_work_time_zhi = (TextView) findViewById(R.id.tv_publish_work_work_time_zhi);
		tv_publish_work_work_time_end = (TextView) findViewById(R.id.tv_publish_work_work_time_end);

		tv_publish_work_work_time_quantum1_start = (TextView) findViewById(R.id.tv_publish_work_work_time_quantum1_start);
		tv_publish_work_work_time_quantum1_end = (TextView) findViewById(R.id.tv_publish_work_work_time_quantum1_end);

		tv_publish_work_work_time_quantum2_start = (TextView) findViewById(R.id.tv_publish_work_work_time_quantum2_start);
		tv_publish_work_work_time_quantum2_end = (TextView) findViewById(R.id.tv_publish_work_work_time_quantum2_end);

		et_publish_work_wage = (EditText) findViewById(R.id.et_publish_work_wage);
		et_publish_work_wage
				.setOnFocusChangeListener(Tools.onFocusAutoClearHintListener);
		et_publish_work_wage_other = (EditText) findViewById(R.id.et_publish_work_wage_other);
		et_publish_work_wage_other
				.setOnFocusChangeListener(Tools.onFocusAutoClearHintListener);
		tv_publish_work_wage_type = (TextView) findViewById(R.id.tv_publish_work_wage_type);

		rg_publish_work_is_basic_salary = (RadioGroup) findViewById(R.id.rg_publish_work_is_basic_salary);
		rb_publish_work_is_basic_salary_limit = (RadioButton) findViewById(R.id.rb_publish_work_is_basic_salary_limit);
		rb_publish_work_is_basic_salary_notlimit = (RadioButton) findViewById(R.id.rb_publish_work_is_basic_salary_notlimit);
		ll_publish_work_salary_limit = (LinearLayout) findViewById(R.id.ll_publish_work_salary_limit);
		et_publish_work_salary_limit = (EditText) findViewById(R.id.et_publish_work_salary_limit);

		tv_publish_work_wage_settlement = (TextView) findViewById(R.id.tv_publish_work_wage_settlement);
		et_publish_work_wage_settlement_other = (EditText) findViewById(R.id.et_publish_work_wage_settlement_other);
		et_publish_work_wage_settlement_other
				.setOnFocusChangeListener(Tools.onFocusAutoClearHintListener);

		rb_publish_work_parttime_wage_settlement_place_wuyou = (RadioButton) findViewById(R.id.rb_publish_work_parttime_wage_settlement_place_wuyou);
		rb_publish_work_parttime_wage_settlement_place_myself = (RadioButton) findViewById(R.id.rb_publish_work_parttime_wage_settlement_place_myself);

		tv_publish_work_parttime_join_time_end = (TextView) findViewById(R.id.tv_publish_work_parttime_join_time_end);
		rl_tv_publish_work_parttime_join_time_end = (RelativeLayout) findViewById(R.id.rl_tv_publish_work_parttime_join_time_end);
		et_publish_work_describe = (EditText) findViewById(R.id.et_publish_work_describe);
		et_publish_work_describe
				.setOnFocusChangeListener(Tools.onFocusAutoClearHintListener);

		tv_publish_work_material_require = (TextView) findViewById(R.id.tv_publish_work_material_require);
		iv_publish_work_material_require_down_arrow = (ImageView) findViewById(R.id.iv_publish_work_material_require_down_arrow);

		ll_select_bank = (LinearLayout) findViewById(R.id.ll_select_bank);
		tv_publish_work_select_bank = (TextView) findViewById(R.id.tv_publish_work_select_bank);

		et_publish_work_contact_address = (EditText) findViewById(R.id.et_publish_work_contact_address);
		et_publish_work_contact_address
				.setOnFocusChangeListener(Tools.onFocusAutoClearHintListener);

		tv_publish_work_contact_area = (TextView) findViewById(R.id.tv_publish_work_contact_area);
		et_publish_work_contact = (EditText) findViewById(R.id.et_publish_work_contact);
		et_publish_work_contact
				.setOnFocusChangeListener(Tools.onFocusAutoClearHintListener);
		// Contact and phone default to the saved values until showEditView replaces them with the
		// job's own.
		et_publish_work_contact.setText(contact);
		et_publish_work_contact_phone = (EditText) findViewById(R.id.et_publish_work_contact_phone);
		et_publish_work_contact_phone.setText(mobile);
		et_publish_work_contact_phone
				.setOnFocusChangeListener(Tools.onFocusAutoClearHintListener);
		et_publish_work_memo = (EditText) findViewById(R.id.et_publish_work_memo);
		et_publish_work_memo
				.setOnFocusChangeListener(Tools.onFocusAutoClearHintListener);

		cb_publish_work_admit_rule = (CheckBox) findViewById(R.id.cb_publish_work_admit_rule);
		tv_publish_work_admit_rule = (TextView) findViewById(R.id.tv_publish_work_admit_rule);
		// The agreement is hidden outside mode 1, which matches publishWork checking it only in
		// mode 1.
		if (showType == 2 || showType == 3 || showType == 4) {
			cb_publish_work_admit_rule.setVisibility(View.INVISIBLE);
			tv_publish_work_admit_rule.setVisibility(View.INVISIBLE);
		}

		tv_sure_public_work = (TextView) findViewById(R.id.tv_sure_public_work);
		// Edit modes relabel the submit button; republish keeps the default label.
		if (showType == 2 || showType == 4)
			tv_sure_public_work.setText("修改");
	}

	/**
	 * 绑定控件监听器
	 */
	private void setListener() {
		// Every listener is this activity, so onClick and onCheckedChanged dispatch on view and
		// group ids.
		ll_publish_work_city.setOnClickListener(this);
		ll_publish_work_parttime_type.setOnClickListener(this);

		rg_publish_work_parttime_sex.setOnCheckedChangeListener(this);
		rg_publish_work_parttime_height.setOnCheckedChangeListener(this);
		rg_publish_work_parttime_interview.setOnCheckedChangeListener(this);

		rl_publish_work_interviewtime.setOnClickListener(this);

		rg_publish_work_is_basic_salary.setOnCheckedChangeListener(this);

		tv_publish_work_work_time_oneday.setOnClickListener(this);
		tv_publish_work_work_time_days.setOnClickListener(this);
		tv_publish_work_work_time_start.setOnClickListener(this);
		tv_publish_work_work_time_end.setOnClickListener(this);

		tv_publish_work_work_time_quantum1_start.setOnClickListener(this);
		tv_publish_work_work_time_quantum1_end.setOnClickListener(this);

		tv_publish_work_work_time_quantum2_start.setOnClickListener(this);
		tv_publish_work_work_time_quantum2_end.setOnClickListener(this);

		tv_publish_work_wage_type.setOnClickListener(this);
		tv_publish_work_wage_settlement.setOnClickListener(this);
		rl_tv_publish_work_parttime_join_time_end.setOnClickListener(this);
		tv_publish_work_material_require.setOnClickListener(this);
		iv_publish_work_material_require_down_arrow.setOnClickListener(this);

		tv_sure_public_work.setOnClickListener(this);

		tv_publish_work_select_bank.setOnClickListener(this);

		tv_publish_work_contact_area.setOnClickListener(this);
		tv_publish_work_admit_rule.setOnClickListener(this);
	}

	/**
	 * Routes taps by view id to the matching picker; the submit button runs publishWork with the
	 * current mode.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_publish_work_city:
			// The area is cleared because areas are chosen per city (selectArea passes
			// cityCode).
			setArea(null, null);
			selectCity();
			break;
		case R.id.ll_publish_work_parttime_type:
			selectWorkType();
			break;
		// Interview or muster time and the sign-up deadline use time dialog type 1, work dates use
		// type 2, and shift times use type 3.
		case R.id.rl_publish_work_interviewtime:
			selectTime(tv_publish_work_interviewtime, 1);
			break;
		// Fills the place field with the saved location, or with empty text when none was saved.
		case R.id.rl_location_publish_work_interviewplace:
			et_publish_work_interviewplace.setText(location);
			break;
		// workDayType is 0 until one of these two buttons is tapped, or showEditView restores a
		// single-day job.
		case R.id.tv_publish_work_work_time_oneday:
			workDayType = 1;
			selectTimeType(1);
			break;
		case R.id.tv_publish_work_work_time_days:
			workDayType = 2;
			selectTimeType(2);
			break;

		// Start and end dates use the same dialog type; no order between them is enforced here.
		case R.id.tv_publish_work_work_time_start:
			selectTime(tv_publish_work_work_time_start, 2);
			break;

		case R.id.tv_publish_work_work_time_end:
			selectTime(tv_publish_work_work_time_end, 2);
			break;

		// Each of the four shift cells opens its own type-3 dialog, and publishWork later reads
		// them in order start1, end1, start2, end2.
		case R.id.tv_publish_work_work_time_quantum1_start:
			selectTime(tv_publish_work_work_time_quantum1_start, 3);
			break;

		case R.id.tv_publish_work_work_time_quantum1_end:
			selectTime(tv_publish_work_work_time_quantum1_end, 3);
			break;

		case R.id.tv_publish_work_work_time_quantum2_start:
			selectTime(tv_publish_work_work_time_quantum2_start, 3);
			break;

		case R.id.tv_publish_work_work_time_quantum2_end:
			selectTime(tv_publish_work_work_time_quantum2_end, 3);
			break;

		case R.id.tv_publish_work_wage_type:
			selectWageType(tv_publish_work_wage_type);
			break;

		case R.id.tv_publish_work_wage_settlement:
			selectSettlementType(tv_publish_work_wage_settlement);
			break;

		// The sign-up deadline uses the same dialog type as the interview time.
		case R.id.rl_tv_publish_work_parttime_join_time_end:
			selectTime(tv_publish_work_parttime_join_time_end, 1);
			break;

		case R.id.tv_publish_work_material_require:
			selectMeterial(tv_publish_work_material_require);
			break;

		case R.id.iv_publish_work_material_require_down_arrow:
			selectMeterial(tv_publish_work_material_require);
			break;

		// The bank row is shown only after a bank-card material is picked or a stored bank is
		// loaded.
		case R.id.tv_publish_work_select_bank:
			selectBank(tv_publish_work_select_bank);
			break;

		case R.id.tv_publish_work_contact_area:
			selectArea();
			break;

		case R.id.tv_publish_work_admit_rule:
			showRule();
			break;

		// All validation happens inside publishWork; nothing is checked while the user fills in
		// the form.
		case R.id.tv_sure_public_work:
			publishWork(showType);
			break;

		default:
			break;
		}

	}

	/**
	 * 单日 多日
	 * 
	 * @param type
	 */
	private void selectTimeType(int type) {
		// Restyles the two day-type buttons and shows or hides the end-date widgets; the caller
		// sets workDayType, which is what publishWork checks.
		switch (type) {
		case 1:
			tv_publish_work_work_time_oneday.setHintTextColor(Color.WHITE);
			tv_publish_work_work_time_oneday
					.setBackgroundResource(R.drawable.blue_button_bg);
			tv_publish_work_work_time_days.setHintTextColor(Color
					.parseColor("#c0c0c0"));
			tv_publish_work_work_time_days
					.setBackgroundResource(R.drawable.border);

			tv_publish_work_work_time_start.setVisibility(View.VISIBLE);
			// Single-day mode hides the end date with GONE and clears it, so publishWork later
			// copies the start date into it.
			tv_publish_work_work_time_end.setVisibility(View.GONE);
			tv_publish_work_work_time_end.setText("");
			tv_publish_work_work_time_zhi.setVisibility(View.GONE);
			break;
		case 2:
			tv_publish_work_work_time_oneday.setHintTextColor(Color
					.parseColor("#c0c0c0"));
			tv_publish_work_work_time_oneday
					.setBackgroundResource(R.drawable.border);
			tv_publish_work_work_time_days.setHintTextColor(Color.WHITE);
			tv_publish_work_work_time_days
					.setBackgroundResource(R.drawable.blue_button_bg);

			// Multi-day mode shows the end date again but does not restore any earlier value.
			tv_publish_work_work_time_start.setVisibility(View.VISIBLE);
			tv_publish_work_work_time_end.setVisibility(View.VISIBLE);
			tv_publish_work_work_time_zhi.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

	}

	/**
	 * 显示发布协议
	 */
	private void showRule() {
		// Opens RuleActivity with the publishing agreement.
		RuleActivity.actionStart(this);
	}

	/**
	 * Offers the items a worker must bring and writes the chosen names, space-separated, into the
	 * text view.
	 */
	private void selectMeterial(final TextView tv) {
		ArrayList<Object> options = new ArrayList<Object>();
		options.add("身份证");
		options.add("学生证");
		options.add("身份证复印件");
		options.add("健康证");
		options.add("银行卡号");
		// The dialog is created with 1 where the bank, settlement and wage dialogs pass 0, and its
		// callback handles a list of any length instead of reading only index 0.
		SelectDialog dialog = new SelectDialog(this, options, 1,
				new SelectDialog.SelectData() {

					@Override
					public void getSelectData(ArrayList<Object> select) {
						// An empty selection keeps the previous list in selected, so the next
						// dialog still opens with those items, while the label below becomes
						// blank.
						if (select.size() > 0)
							selected = select;
						StringBuffer sb = new StringBuffer();
						for (Object object : select) {
							sb.append((String) object + " ");
						}
						// Choosing ID card and health certificate gives "身份证 健康证 " followed by two
						// more spaces; publishWork sends this text untrimmed as material_require.
						tv.setText(sb + "  ");
						// Showing the bank row only when the bank-card item is chosen keeps it in
						// step with publishWork's bank requirement.
						if (sb.toString().contains("银行卡号"))
							ll_select_bank.setVisibility(View.VISIBLE);
						else
							ll_select_bank.setVisibility(View.GONE);
					}
				});
		// Restores the previous choice before the dialog is shown.
		dialog.setSelectData(selected);
		dialog.setTitle("选取需带物品");
		dialog.show();
	}

	/**
	 * Lets the user choose one bank from a fixed list and writes its name into the bank text view.
	 */
	private void selectBank(final TextView tv) {
		ArrayList<Object> options = new ArrayList<Object>();
		options.add("中国工商银行");
		options.add("中国农业银行");
		options.add("中国建设银行");
		options.add("中国交通银行");
		options.add("中国招商银行");
		options.add("中国银行");
		options.add("中国邮政");
		options.add("徽商银行");
		SelectDialog dialog = new SelectDialog(this, options, 0,
				new SelectDialog.SelectData() {

					@Override
					public void getSelectData(ArrayList<Object> select) {
						// Assumes the dialog returns at least one item; an empty list would make
						// get(0) throw.
						tv.setText((String) select.get(0));
					}
				});
		dialog.setTitle("选择银行");
		dialog.show();
	}

	/**
	 * Lets the user choose one settlement method; the chosen label later decides wage_type in
	 * publishWork.
	 */
	private void selectSettlementType(final TextView tv) {
		ArrayList<Object> options = new ArrayList<Object>();
		options.add("日结");
		options.add("月结");
		options.add("周结");
		options.add("其它");
		SelectDialog dialog = new SelectDialog(this, options, 0,
				new SelectDialog.SelectData() {

					@Override
					public void getSelectData(ArrayList<Object> select) {
						// The "其它" choice shows the extra text field; other choices hide it but
						// keep its text.
						if (((String) select.get(0)).equals("其它")) {
							et_publish_work_wage_settlement_other
									.setVisibility(View.VISIBLE);
						} else {
							et_publish_work_wage_settlement_other
									.setVisibility(View.INVISIBLE);
						}
						tv.setText((String) select.get(0));
					}
				});
		dialog.setTitle("选择结算方式");
		dialog.show();
	}

	/**
	 * Lets the user choose one pay unit and switches which of the two amount fields is visible.
	 */
	private void selectWageType(final TextView tv) {
		ArrayList<Object> options = new ArrayList<Object>();
		options.add("元/天");
		options.add("元/小时");
		options.add("元/月");
		options.add("其它");
		SelectDialog dialog = new SelectDialog(this, options, 0,
				new SelectDialog.SelectData() {

					@Override
					public void getSelectData(ArrayList<Object> select) {
						// Only one amount field is visible at a time, matching the field
						// publishWork reads for the chosen unit.
						if (((String) select.get(0)).equals("其它")) {
							et_publish_work_wage_other
									.setVisibility(View.VISIBLE);
							et_publish_work_wage.setVisibility(View.INVISIBLE);
						} else {

							et_publish_work_wage_other
									.setVisibility(View.INVISIBLE);
							et_publish_work_wage.setVisibility(View.VISIBLE);
						}
						tv.setText((String) select.get(0));
					}
				});
		dialog.setTitle("选择支付类型");
		dialog.show();
	}

	/**
	 * These picker fields and TIME_PICKER_INTERVAL belong to setTimePickerInterval.
	 */
	TimePicker timePicker;

	NumberPicker minutePicker;

	// 时间间隔
	private int TIME_PICKER_INTERVAL = 15;

	/**
	 * Limits a TimePicker's minute wheel to steps of TIME_PICKER_INTERVAL by finding the internal
	 * "minute" NumberPicker through reflection and replacing its labels.
	 */
	@SuppressLint("NewApi")
	private void setTimePickerInterval(TimePicker timePicker) {
		try {
			// The internal resource id is read with reflection; if the lookup fails, the exception
			// is printed and the picker is left unchanged.
			minutePicker = (NumberPicker) timePicker.findViewById(Class
					.forName("com.android.internal.R$id").getField("minute")
					.getInt(null));
			minutePicker.setMinValue(0);
			// A range of 0 to 7 needs eight labels: with an interval of 15 each loop adds "00",
			// "15", "30" and "45", and the two loops together give exactly eight.
			minutePicker.setMaxValue(7);
			displayedValues = new ArrayList<String>();
			// %02d pads single digits, so 0 is shown as "00".
			for (int i = 0; i < 60; i += TIME_PICKER_INTERVAL) {
				displayedValues.add(String.format("%02d", i));
			}
			// The second pass repeats the same four labels to fill the upper half of the range.
			for (int i = 0; i < 60; i += TIME_PICKER_INTERVAL) {
				displayedValues.add(String.format("%02d", i));
			}
			minutePicker
					.setDisplayedValues(displayedValues.toArray(new String[0]));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the time dialog of the given type, preset from the view's current text, and writes the
	 * picked value back into that same view.
	 */
	private void selectTime(final TextView tv, int type) {
		String time = tv.getText().toString();
		// The picked string is stored as text only; publishWork later reads it back from the view
		// unchanged.
		SelectTimeDialog dialog = new SelectTimeDialog(this, type,
				new SelectTimeDialog.GetTimeLister() {
					@Override
					public void getTime(String time) {
						tv.setText(time);
					}
				});
		dialog.setTitle("选取时间");
		// Passing the current text lets the dialog open on the previous choice.
		dialog.setTime(time);
		dialog.show();
	}

	/**
	 * Labels built by setTimePickerInterval for the minute wheel.
	 */
	List<String> displayedValues;

	/**
	 * Switches the shared time and place widgets between interview and muster wording; publishWork
	 * relies on this label text to pick is_audition. The entered values are kept when switching.
	 */
	private void selectInterView(int radioButtonIdInterview) {
		switch (radioButtonIdInterview) {

		case INTERVIEW_NO_LIMIT_ID:
			tv_publish_work_interviewtime_label.setText("面试时间");
			tv_publish_work_interviewplace_label.setText("面试地点");
			tv_publish_work_interviewtime.setHint("请选择面试时间");
			et_publish_work_interviewplace.setHint("请选择面试地点");
			break;

		case INTERVIEW_LIMIT_ID:
			tv_publish_work_interviewtime_label.setText("集合时间");
			tv_publish_work_interviewplace_label.setText("集合地点");
			tv_publish_work_interviewtime.setHint("请选择集合时间");
			et_publish_work_interviewplace.setHint("请选择集合地点");
			break;

		default:
			break;
		}
	}

	/**
	 * Opens the area picker for the current city, passing the current area so it can be
	 * preselected.
	 */
	private void selectArea() {
		if (TextUtils.isEmpty(cityName)) {
			Tools.showToast(PublishWorkActivity.this, "先选择城市,在选择区域!");
			return;
		}
		// The result comes back to onActivityResult under PUBLIC_WORK_AREA_BACK.
		AreaActivity.startActivityForResult(this, PUBLIC_WORK_AREA_BACK,
				areaCode, areaName, cityCode);
	}

	/**
	 * Opens the category picker with the current code and name; the reply arrives under
	 * PUBLIC_WORK_SELECT_TYPE_BACK.
	 */
	private void selectWorkType() {
		WorkTypeActivity.startActivityForResult(this,
				PUBLIC_WORK_SELECT_TYPE_BACK, typeCode, typeName);

	}

	/**
	 * Opens the city picker with the current choice; the onClick handler has already cleared the
	 * area.
	 */
	private void selectCity() {
		SelectCityActivity.startActivityForResult(this,
				PUBLIC_WORK_SELECT_CITY_BACK, cityCode, cityName);

	}

	/**
	 * Dispatches on the group id and passes the newly checked button id to the matching visibility
	 * helper.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		switch (group.getId()) {
		case R.id.rg_publish_work_parttime_sex:
			// The checked id is read back from the group, so it always reflects the group's
			// current state.
			int radioButtonId = group.getCheckedRadioButtonId();
			changShowSexNum(radioButtonId);
			break;

		case R.id.rg_publish_work_parttime_height:
			int radioButtonIdHeight = group.getCheckedRadioButtonId();
			changShowHeight(radioButtonIdHeight);
			break;

		case R.id.rg_publish_work_parttime_interview:
			int radioButtonIdInterview = group.getCheckedRadioButtonId();
			selectInterView(radioButtonIdInterview);
			break;
		case R.id.rg_publish_work_is_basic_salary:
			int radioButtonIdLimit = group.getCheckedRadioButtonId();
			changShowLimit(radioButtonIdLimit);
			break;
		default:
			break;
		}

	}

	/**
	 * 显示底薪限制任务量
	 * @param radioButtonIdLimit
	 */
	private void changShowLimit(int radioButtonIdLimit) {
		// Shows the salary-limit detail only for the limited option; publishWork decides from the
		// radio state, not from this visibility.
		switch (radioButtonIdLimit) {
		case R.id.rb_publish_work_is_basic_salary_limit:
			ll_publish_work_salary_limit.setVisibility(View.VISIBLE);
			break;
		case R.id.rb_publish_work_is_basic_salary_notlimit:
			ll_publish_work_salary_limit.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * Container of the four height bounds; its visibility is the height-limit flag read by
	 * publishWork.
	 */
	private LinearLayout ll_publish_work_height_limit_num;

	/**
	 * Shows the bounds only for the limited option, using GONE for the other so the layout
	 * collapses.
	 */
	private void changShowHeight(int radioButtonIdHeight) {
		switch (radioButtonIdHeight) {
		case HEIGHT_NO_LIMIT_ID:
			ll_publish_work_height_limit_num.setVisibility(View.GONE);
			break;

		case HEIGHT_LIMIT_ID:
			ll_publish_work_height_limit_num.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}

	}

	/**
	 * Shows either the single total field or the split male/female fields; the split row uses
	 * INVISIBLE, so it keeps its space on screen while hidden.
	 */
	private void changShowSexNum(int radioButtonId) {
		switch (radioButtonId) {

		case SEX_NO_LIMIT_ID:
			ll_publish_work_sex_limit_num.setVisibility(View.INVISIBLE);
			et_publish_work_sex_notlimit_num.setVisibility(View.VISIBLE);
			break;
		case SEX_LIMIT_ID:
			ll_publish_work_sex_limit_num.setVisibility(View.VISIBLE);
			et_publish_work_sex_notlimit_num.setVisibility(View.INVISIBLE);
			break;

		default:
			break;
		}
	}

	/**
	 * 回调事件处理，从 SelectCityActivity、WorkTypeActivity、AreaActivity 中返回数据。
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param intent
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Results other than RESULT_OK, such as a cancelled picker, leave every current choice as
		// it was.
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PUBLIC_WORK_SELECT_CITY_BACK:
				// The local names shadow the fields, so each setter receives the returned values
				// and stores them in the fields itself.
				String cityCode = intent.getExtras().getString(
						SelectCityActivity.CITY_CODE_KEY);
				String cityName = intent.getExtras().getString(
						SelectCityActivity.CITY_NAME_KEY);
				setCity(cityCode, cityName);
				break;
			case PUBLIC_WORK_SELECT_TYPE_BACK:
				String typeCode = intent.getExtras().getString(
						WorkTypeActivity.TYPE_CODE_KEY);
				String typeName = intent.getExtras().getString(
						WorkTypeActivity.TYPE_NAME_KEY);
				setWorkType(typeCode, typeName);
				break;
			case PUBLIC_WORK_AREA_BACK:
				String areaCode = intent.getExtras().getString(
						AreaActivity.AREA_CODE_KEY);
				String areaName = intent.getExtras().getString(
						AreaActivity.AREA_NAME_KEY);
				setArea(areaCode, areaName);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Stores the category picked in WorkTypeActivity and shows its name; publishWork submits the
	 * code.
	 */
	private void setWorkType(String typeCode, String typeName) {
		this.typeCode = typeCode;
		this.typeName = typeName;
		if (tv_publish_work_city != null) {
			tv_publish_work_parttime_type.setText(typeName);
		}
	}

	/**
	 * Stores the new city; publishWork sends the code, and selectArea needs a non-empty name.
	 */
	public void setCity(String cityCode, String cityName) {
		this.cityCode = cityCode;
		this.cityName = cityName;
		if (tv_publish_work_city != null) {
			tv_publish_work_city.setText(cityName);
		}
	}

	/**
	 * Also called with nulls when the city row is tapped, which both clears the code publishWork
	 * requires and blanks the label.
	 */
	public void setArea(String areaCode, String areaName) {
		this.areaCode = areaCode;
		this.areaName = areaName;
		if (tv_publish_work_contact_area != null) {
			tv_publish_work_contact_area.setText(areaName);
		}
	}

	/**
	 * 单日还是多日 1单日 2多日
	 */
	private int workDayType = 0;
}
