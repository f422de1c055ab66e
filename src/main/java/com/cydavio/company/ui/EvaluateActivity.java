/*
 * Lets a company rate a student for a part-time job and submit a written evaluation. actionStart
 * passes the member and job ids as intent extras, and onCreate reads them before anything else.
 * initdata then asks the add_evaluate path for the student's true name to show at the top. The
 * submit button collects five star ratings and the comment, posts them to the same path and closes
 * the screen.
 */
package com.cydavio.company.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cydavio.company.R;
import com.cydavio.company.config.StatusConfig;
import com.cydavio.company.https.Network;
import com.cydavio.company.ui.base.TwoBaseActivity;
import com.cydavio.company.utils.Tools;
import com.cydavio.company.utils.UrlUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class EvaluateActivity extends TwoBaseActivity implements View.OnClickListener {
    private TextView tv_evaluate_activity_name;
    private RatingBar myRatingBar_evaluate_activity_communicate;
    private RatingBar myRatingBar_evaluate_activity_working_attitude;
    private RatingBar myRatingBar_evaluate_activity_study_ability;
    private RatingBar myRatingBar_evaluate_activity_responsibility;
    private RatingBar myRatingBar_evaluate_activity_synthesize;
    private EditText et_evaluate_activity_evaluate_content;
    private Button btn_evaluate_activity_submit;
    private String member_id ;
    private String parttime_id;


    /**
     * The extra keys must match the ones onCreate reads back, or both ids arrive as null.
     */
    public static   void actionStart(Context context,String member_id,String jobId){
        Intent  i =new Intent(context, EvaluateActivity.class);
        i.putExtra("member_id",member_id);
        i.putExtra("parttime_id",jobId);
        context.startActivity(i);

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_evaluate);
        titleManager.setTitleText("评价学生");
        Intent i =getIntent();
        member_id =i.getStringExtra("member_id");
        parttime_id =i.getStringExtra("parttime_id");
        // initView runs before initdata because the initdata callback writes into
        // tv_evaluate_activity_name.
        initView();
        initdata();
    }

    private void initdata() {
        // The GET to add_evaluate only fetches the student's name for display. Status 1 means the
        // data object is present; anything else shows a toast.
        getJSON(UrlUtil.init("/company_parttime/add_evaluate?member_id=" + member_id + "&parttime_id=" + parttime_id, null), new Network.NetworkJsonCallback() {
            @Override
            public void jsonLoaded(JSONObject json, int status) {
                //获取data对象
                if (StatusConfig.success == status) {
                    JSONObject dataObj = Tools.getJJson(json, "data");
                    //获取member_info对象
                    JSONObject  memberObj =Tools.getJJson(dataObj, "member_info");

                    // If the data or member_info object is missing, what is shown depends on how
                    // Tools.getJStr handles a null object.
                    tv_evaluate_activity_name.setText(Tools.getJStr(memberObj,"true_name"));
                } else {
                    Tools.showToast(EvaluateActivity.this,"获取会员信息失败");
                }
            }
        }, null);
    }

    private void initView() {
        tv_evaluate_activity_name = (TextView) findViewById(R.id.tv_evaluate_activity_name);
        myRatingBar_evaluate_activity_communicate = (RatingBar) findViewById(R.id.myRatingBar_evaluate_activity_communicate);
        myRatingBar_evaluate_activity_working_attitude = (RatingBar) findViewById(R.id.myRatingBar_evaluate_activity_working_attitude);
        myRatingBar_evaluate_activity_study_ability = (RatingBar) findViewById(R.id.myRatingBar_evaluate_activity_study_ability);
        myRatingBar_evaluate_activity_responsibility = (RatingBar) findViewById(R.id.myRatingBar_evaluate_activity_responsibility);
        myRatingBar_evaluate_activity_synthesize = (RatingBar) findViewById(R.id.myRatingBar_evaluate_activity_synthesize);
        et_evaluate_activity_evaluate_content = (EditText) findViewById(R.id.et_evaluate_activity_evaluate_content);
        btn_evaluate_activity_submit= (Button) findViewById(R.id.btn_evaluate_activity_submit);
        btn_evaluate_activity_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.btn_evaluate_activity_submit) {
            String member_id =this.member_id;
            // The type codes go in a fixed order, and ArrayList.toString turns them into the text
            // "[1, 2, 3, 4, 5]".
            List<String> typeList =new ArrayList<String>();
            typeList.add("1");
            typeList.add("2");
            typeList.add("3");
            typeList.add("4");
            typeList.add("5");
            String evaluate_type=typeList.toString();
            List<String> scoreList =new ArrayList<String>();
            // getRating returns a float, so each score becomes text such as "4.0" or "3.5".
            String synthesize =String.valueOf(myRatingBar_evaluate_activity_synthesize.getRating());
            String responsibility =String.valueOf(myRatingBar_evaluate_activity_responsibility.getRating());
            String working_attitude =String.valueOf(myRatingBar_evaluate_activity_working_attitude.getRating());
            String communicate =String.valueOf(myRatingBar_evaluate_activity_communicate.getRating());
            String study_ability =String.valueOf(myRatingBar_evaluate_activity_study_ability.getRating());
            // The order here fixes the pairing: the nth score belongs to the nth code in
            // evaluate_type, so reordering either list changes which rating is sent under which
            // code. For example, ratings of 5, 4, 3, 2 and 1 stars in this order are sent as
            // "[5.0, 4.0, 3.0, 2.0, 1.0]".
            scoreList.add(synthesize);
            scoreList.add(responsibility);
            scoreList.add(working_attitude);
            scoreList.add(communicate);
            scoreList.add(study_ability);
            String scores =scoreList.toString();
            String content =et_evaluate_activity_evaluate_content.getText().toString();
            AjaxParams params =new AjaxParams();
            params.put("member_id", member_id);
            params.put("evaluate_type", evaluate_type);
            params.put("content", content);
            params.put("scores", scores);
            params.put("parttime_id", parttime_id);
            // Only the content check can fail here, because toString never returns null for these
            // lists; an empty comment therefore blocks the post.
            if (evaluate_type!=null&&!TextUtils.isEmpty(content)&&scores!=null) {
                postJSON(UrlUtil.init("/company_parttime/add_evaluate"), new Network.NetworkJsonCallback() {
                    @Override
                    public void jsonLoaded(JSONObject json, int status) {
                        // Both outcomes show the server's info text; only the status decides
                        // nothing else here.
                        if (StatusConfig.success==status) {
                            String info =Tools.getJStr(json,"info");
                            Tools.showToast(EvaluateActivity.this,info);
                        } else {
                            Tools.showToast(EvaluateActivity.this,Tools.getJStr(json,"info"));

                        }
                    }
                }, null,params);
            } else {
                Tools.showToast(this,"评价不能为空!");
                // The screen stays open, with its ratings, for the comment.
                return;
            }
            // Runs right after the post is queued, without waiting for the reply, so the result
            // toast appears after this screen has closed.
            finish();
        }
    }
}
