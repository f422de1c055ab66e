/*
 * Shows the signed-in company's profile and links to its settings pages. On every onStart it looks
 * up the views through the host activity, attaches click listeners and requests
 * /company_parttime/company_intro; the response callback fills in the views. One onClick switch
 * routes the logo tap and the menu rows. The logout row goes through a confirmation dialog to
 * exit(), which calls the logout endpoint, clears the stored sid and hands over to ExitActivity.
 */
package com.cydavio.company.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydavio.company.R;
import com.cydavio.company.config.StatusConfig;
import com.cydavio.company.fragment.base.BaseFragment;
import com.cydavio.company.https.Network;
import com.cydavio.company.ui.EditCompanyActivity;
import com.cydavio.company.ui.ExitActivity;
import com.cydavio.company.ui.IdentifyActivity;
import com.cydavio.company.ui.ShareDownActivity;
import com.cydavio.company.ui.SuggestActivity;
import com.cydavio.company.ui.WebViewActivity;
import com.cydavio.company.ui.base.BaseActivity;
import com.cydavio.company.utils.SAlertDialog;
import com.cydavio.company.utils.Tools;
import com.cydavio.company.utils.UrlUtil;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONObject;

/**
 * 我的fragment
 */
public class FragmentMyself extends BaseFragment implements View.OnClickListener {
  private BaseActivity parentActivity;
  private FinalBitmap fb;
  private ImageView iv_myself_logo, iv_myself_v_certification;
  private TextView tv_myself_company_name, tv_myself_contact,
      tv_myself_mobile, tv_myself_add_time, tv_myself_admit_num,
      tv_myself_credit, tv_myself_company_about;
  private RatingBar myRatingBar_evaluate_num;
  private RelativeLayout rl_myself_company_identify, rl_myself_suggestion, rl_myself_sharedown, rl_myself_exit;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The fragment object is kept across configuration changes, but onCreateView still runs again
    // on recreation.
    setRetainInstance(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // Read here, not in onCreate: a retained instance skips onCreate on recreation but gets
    // onCreateView, so this field follows the new activity.
    parentActivity = (BaseActivity) getActivity();
    return inflater.inflate(R.layout.fragmentmyself, container, false);
  }

  @Override
  public void onStart() {
    // All of this repeats on each start: a new FinalBitmap, fresh view lookups and listeners, and
    // a new profile request. The profile is fetched anew each time the fragment starts again.
    fb = FinalBitmap.create(parentActivity);
    // initView must come before setListener, which uses the fields that initView fills.
    initView();
    setListener();
    getNetdata();
    super.onStart();
  }

  /**
   * 加载数据
   */
  private void getNetdata() {
    // No PageUtil is passed, since the response is one object under data; a null NetControl leaves
    // it ungated.
    parentActivity.getJSON(UrlUtil.init("/company_parttime/company_intro", null), new Network.NetworkJsonCallback() {

      @Override
      public void jsonLoaded(JSONObject jsonObject, int status) {
        if (status == StatusConfig.success) {
          JSONObject json = Tools.getJJson(jsonObject, "data");
          // A logo path goes to FinalBitmap.display; when Tools.isNull reports the path empty, the
          // bundled no_logo image is shown instead.
          if(!Tools.isNull(Tools.getJStr(json, "logo_path")))
              fb.display(iv_myself_logo, Tools.getJStr(json, "logo_path"));
          else iv_myself_logo.setImageResource(R.drawable.no_logo);

          // hallmark "1" shows the certified icon; any other value shows the uncertified one.
          if (Tools.getJStr(json, "hallmark").equals("1")) {
            iv_myself_v_certification.setImageResource(R.drawable.me_certification);
          } else {
            iv_myself_v_certification.setImageResource(R.drawable.me_certification_not);
          }
            if(Tools.isNull(Tools.getJStr(json, "company_name")))
                tv_myself_company_name.setText("企业名称未设置");
            else
                tv_myself_company_name.setText(Tools.getJStr(json, "company_name"));
          tv_myself_contact.setText(Tools.getJStr(json, "contact"));
          tv_myself_mobile.setText(Tools.getJStr(json, "mobile"));
          tv_myself_add_time.setText(Tools.getJStr(json, "add_time"));
          tv_myself_admit_num.setText(Tools.getJStr(json, "company_admit"));
          tv_myself_credit.setText(Tools.getJStr(json, "credit"));
          // evaluate_num is read through Tools.toNumber, so "4" becomes setRating(4).
          myRatingBar_evaluate_num.setRating(Tools.toNumber(Tools.getJStr(json, "evaluate_num")));
            if(Tools.isNull(Tools.getJStr(json, "company_about"))){
                tv_myself_company_about.setText("还没有介绍，快点击右上角【编辑资料】编辑一下吧！");
                tv_myself_company_about.setTextColor(0xff797979);
            }else {
                tv_myself_company_about.setText(Tools.getJStr(json, "company_about"));
                // A reload after the intro was written: the grey of the placeholder goes.
                tv_myself_company_about.setTextColor(Color.BLACK);
            }

            // These three rows get their listeners only after a successful load. Each opens a
            // bundled HTML page from assets in WebViewActivity, under its own title.
            parentActivity.findViewById(R.id.rl_myself_adimt_num).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebViewActivity.startActivity(parentActivity, "招聘累计", "file:///android_asset/html/vacancies.html");
                }
            });
            parentActivity.findViewById(R.id.rl_myself_credit_num).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebViewActivity.startActivity(parentActivity, "信用度", "file:///android_asset/html/credit.html");
                }
            });
            parentActivity.findViewById(R.id.rl_myself_evaluate_num).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebViewActivity.startActivity(parentActivity, "综合星级", "file:///android_asset/html/stars.html");
                }
            });
        }else {
          // On any other status the server's info text is toasted, and the views keep what they
          // showed before.
          Tools.showToast(parentActivity, Tools.getJStr(jsonObject, "info"));
        }
      }
    }, null);
    }

    /**
     * Every click here routes to this fragment's onClick. rl_myself_integral is looked up
     * directly, because initView keeps no field for it.
     */
    private void setListener() {
    iv_myself_logo.setOnClickListener(this);
    rl_myself_company_identify.setOnClickListener(this);
    rl_myself_suggestion.setOnClickListener(this);
    rl_myself_sharedown.setOnClickListener(this);
        rl_myself_exit.setOnClickListener(this);
        parentActivity.findViewById(R.id.rl_myself_integral).setOnClickListener(this);
    }

  /**
   * Views are found through the activity, not the fragment's own root, so this relies on the
   * fragment layout already being in the activity's view tree.
   */
  private void initView() {
    iv_myself_logo = (ImageView) parentActivity.findViewById(R.id.iv_myself_logo);
    iv_myself_v_certification = (ImageView) parentActivity.findViewById(R.id.iv_myself_v_certification);

    tv_myself_company_name = (TextView) parentActivity.findViewById(R.id.tv_myself_company_name);
    tv_myself_contact = (TextView) parentActivity.findViewById(R.id.tv_myself_contact);
    tv_myself_mobile = (TextView) parentActivity.findViewById(R.id.tv_myself_mobile);
    tv_myself_add_time = (TextView) parentActivity.findViewById(R.id.tv_myself_add_time);
    tv_myself_admit_num = (TextView) parentActivity.findViewById(R.id.tv_myself_admit_num);
    tv_myself_credit = (TextView) parentActivity.findViewById(R.id.tv_myself_credit);
    myRatingBar_evaluate_num = (RatingBar) parentActivity.findViewById(R.id.myRatingBar_evaluate_num);
    tv_myself_company_about = (TextView) parentActivity.findViewById(R.id.tv_myself_company_about);
    rl_myself_company_identify = (RelativeLayout) parentActivity.findViewById(R.id.rl_myself_company_identify);
    rl_myself_suggestion = (RelativeLayout) parentActivity.findViewById(R.id.rl_myself_suggestion);
    rl_myself_sharedown = (RelativeLayout) parentActivity.findViewById(R.id.rl_myself_sharedown);
    rl_myself_exit = (RelativeLayout) parentActivity.findViewById(R.id.rl_myself_exit);
  }

  /**
   * Left empty: this fragment loads its data in onStart instead.
   */
  @Override
  protected void loadingData() {

  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.iv_myself_logo:
        // Tapping the logo opens the same edit page as rightClick.
        rightClick();
        break;
      case R.id.rl_myself_company_identify:
          IdentifyActivity.actionStart(parentActivity);
          break;
      case R.id.rl_myself_sharedown:
          ShareDownActivity.actionStart(parentActivity);
          break;
      case R.id.rl_myself_suggestion:
            SuggestActivity.actionStart(parentActivity);
            break;
      case R.id.rl_myself_integral:
          Tools.showToast(parentActivity, "积分兑换即将上线！敬请期待！");
          break;
      case R.id.rl_myself_exit:
            showExit();
            break;
      default:
        break;
    }
  }

  public void showExit() {
      // The positive button is the only path from this dialog to exit(); the cancel button gets a
      // null listener.
      SAlertDialog di = new SAlertDialog(parentActivity,"退出账户");
      di.setMessage("是否退出账户!");
      di.setPositive("确定", new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              exit();
          }
      });
      di.setCancel("取消", null);
      di.setCancelable(false);
      di.show();
  }

    /**
     * 退出登录
     */
    private void exit() {
        // If no sid is stored, it is added to the query as the text "null".
        final SharedPreferences sp = parentActivity.getSharedPreferences("empcogfig", Context.MODE_PRIVATE);
        String sid = sp.getString("sid", null);
        parentActivity.getJSON(UrlUtil.init("/company_parttime/logout?sid="+sid,null), new Network.NetworkJsonCallback() {
            @Override
            public void jsonLoaded(JSONObject jsonObject, int status) {
                // The sid is cleared, the toast shown and the activity finished whatever status
                // the server returns, so a failed logout request still logs out locally.
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("sid", "");
                // commit() writes synchronously, so the sid is already empty when the logged-out
                // page starts.
                editor.commit();
                Tools.showToast(parentActivity, Tools.getJStr(jsonObject, "info"));
                // The logged-out page is started first, then the host activity is finished, so
                // going back does not return to this profile.
                ExitActivity.actionStart(parentActivity);
                parentActivity.finish();
            }
        },null);
    }

  /**
   * Also reached from the logo tap; opens the company edit screen.
   */
  @Override
  public void rightClick() {
      EditCompanyActivity.actionStart(parentActivity);
  }

}
