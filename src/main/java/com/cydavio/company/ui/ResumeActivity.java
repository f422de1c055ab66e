/*
 * Shows one student's resume, fetched by member id, and lets the company add them to or remove
 * them from its talent pool, invite them, message them, or open their head image full-screen.
 * onCreate reads the intent extras and starts the resume request. The layout is inflated and the
 * view fields bound only when that request succeeds, so every click handler depends on initView
 * having run first. On failure the screen shows a toast and closes. is_resumed is shared state:
 * the response sets it, the add and delete callbacks flip it, and onClick reads it to choose
 * between adding and deleting.
 */
package com.cydavio.company.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydavio.company.R;
import com.cydavio.company.config.StatusConfig;
import com.cydavio.company.https.NetControl;
import com.cydavio.company.https.Network;
import com.cydavio.company.ui.base.TwoBaseActivity;
import com.cydavio.company.utils.Tools;
import com.cydavio.company.utils.UrlUtil;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class ResumeActivity extends TwoBaseActivity implements View.OnClickListener {
    private TextView tv_janli_personname;
    private TextView tv_jianli_personsex;
    private TextView tv_jianli_personage;
    private TextView tv_jianli_number;
    private TextView tv_jianli_city;
    private ImageView iv_jianli_head;
    private TextView tv_jianli_height;
    private TextView tv_jianli_weight;
    private TextView tv_jianli_inschool_time;
    private TextView tv_jianli_school_name_time;
    private TextView tv_jianli_professional;
    private TextView tv_jianli_work_experience;
    private TextView tv_jianli_add_talent, tv_jianli_work_invitation;
    private TextView tv_send_message;
    private FinalBitmap fb;
    private String member_name;
    private String parttime_id;
    private String member_id;
    /**
     * 1 = in the talent pool, 2 = not in the talent pool
     */
    private int is_resumed;
    /**
     * Kept so a tap on the head view can pass the same address to the full-screen viewer; it stays
     * null until the resume loads.
     */
    private String imageUrl;

    /**
     * Both extras are read back in onCreate under these exact keys.
     */
    public static void actionStart(Context context,String member_id,String parttime_id) {
        Intent starter = new Intent(context, ResumeActivity.class);
        starter.putExtra("member_id",member_id);
        starter.putExtra("parttime_id",parttime_id);
        context.startActivity(starter);
    }

    /**
     * Use when no part-time job is known.
     */
    public static void actionStart(Context context,String member_id) {
        Intent starter = new Intent(context, ResumeActivity.class);
        starter.putExtra("member_id",member_id);
        // An empty string rather than a missing extra, so the parttime_id that onCreate reads back
        // is "" and not null.
        starter.putExtra("parttime_id","");
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleManager.setTitleText("简历查看");
        fb = FinalBitmap.create(this);
        Intent intent = getIntent();
        member_id = intent.getStringExtra("member_id");
        parttime_id = intent.getStringExtra("parttime_id");
        // The content view is not set here; the network callback sets it, so no view field may be
        // touched before the request succeeds.
        initData(member_id);
    }

    private void initData(String member_id) {
        String url = UrlUtil.init("/company_parttime/resume_info?member_id=" + member_id, null);
        getJSON(url, new Network.NetworkJsonCallback() {
            @Override
            public void jsonLoaded(JSONObject result, int statusCode) {
                if (statusCode == StatusConfig.success) {
                    // Inflating inside the callback means a failed request never builds the resume
                    // layout; initView must follow setContent because findViewById only finds
                    // views that exist.
                    setContent(R.layout.activity_resume);
                    initView();
                    JSONObject json = Tools.getJJson(result, "data");
                    // The value must be a numeric string, because parseInt throws on anything
                    // else. Only 1 and 2 are acted on later: 1 shows the remove label and 2 shows
                    // the add label.
                    is_resumed = Integer.parseInt(Tools.getJStr(json, "is_resumed"));
                    if (is_resumed==1){
                        tv_jianli_add_talent.setText("删除人才");
                    }
                    else {
                        tv_jianli_add_talent.setText("+人才库");
                    }
                    JSONObject memberInfo = Tools.getJJson(json, "member_info");
                    member_name=Tools.getJStr(memberInfo,"true_name");
                    tv_janli_personname.setText(Tools.getJStr(memberInfo, "true_name"));
                    String sex = Tools.getJStr(memberInfo, "sex");
                    // Only "1" and "2" are mapped to a label; any other value leaves the sex view
                    // with whatever the layout defines.
                    if (sex.equals("1")){
                        tv_jianli_personsex.setText("男");
                    }else if(sex.equals("2")){
                        tv_jianli_personsex.setText("女");
                    }
                    tv_jianli_personage.setText(Tools.getJStr(memberInfo, "birthday_year"));
                    tv_jianli_number.setText(Tools.getJStr(memberInfo, "mobile"));
                    tv_jianli_city.setText(Tools.getJStr(memberInfo, "city_code"));
                    fb.display(iv_jianli_head, Tools.getJStr(memberInfo, "head_img"));
                    imageUrl=Tools.getJStr(memberInfo, "head_img");
                    tv_jianli_height.setText(Tools.getJStr(memberInfo, "height"));
                    tv_jianli_weight.setText(Tools.getJStr(memberInfo, "weight"));
                    tv_jianli_inschool_time.setText(Tools.getJStr(memberInfo, "join_school_date"));
                    tv_jianli_school_name_time.setText(Tools.getJStr(memberInfo, "school_name"));
                    tv_jianli_professional.setText(Tools.getJStr(memberInfo, "professional"));
                    // The work experience may contain markup, which fromHtml turns into styled
                    // text instead of showing the raw tags.
                    tv_jianli_work_experience.setText(Html.fromHtml(Tools.getJStr(memberInfo, "work_experience")));
                } else {
                    Tools.showToast(ResumeActivity.this,"获取简历信息失败!");
                    finish();
                }
            }
        }, new NetControl(context, true));
    }

    private void initView() {
        tv_janli_personname = (TextView) findViewById(R.id.tv_janli_personname);
        tv_jianli_personsex = (TextView) findViewById(R.id.tv_jianli_personsex);
        tv_jianli_personage = (TextView) findViewById(R.id.tv_jianli_personage);
        tv_jianli_number = (TextView) findViewById(R.id.tv_jianli_number);
        tv_jianli_city = (TextView) findViewById(R.id.tv_jianli_city);
        iv_jianli_head = (ImageView) findViewById(R.id.iv_jianli_head);
        iv_jianli_head.setOnClickListener(this);
        tv_jianli_height = (TextView) findViewById(R.id.tv_jianli_height);
        tv_jianli_weight = (TextView) findViewById(R.id.tv_jianli_weight);
        tv_jianli_inschool_time = (TextView) findViewById(R.id.tv_jianli_inschool_time);
        tv_jianli_school_name_time = (TextView) findViewById(R.id.tv_jianli_school_name_time);
        tv_jianli_professional = (TextView) findViewById(R.id.tv_jianli_professional);
        tv_jianli_work_experience = (TextView) findViewById(R.id.tv_jianli_work_experience);
        tv_jianli_add_talent = (TextView) findViewById(R.id.tv_jianli_add_talent);
        tv_jianli_add_talent.setOnClickListener(this);
        tv_jianli_work_invitation = (TextView) findViewById(R.id.tv_jianli_work_invitation);
        tv_jianli_work_invitation.setOnClickListener(this);
        tv_send_message = (TextView) findViewById(R.id.tv_send_message);
        tv_send_message.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The same button is routed by is_resumed. With 2 it adds, with 1 it deletes, and with any
        // other value the tap does nothing.
        if (v.getId() == R.id.tv_jianli_add_talent&&is_resumed==2){
            addTalent();
        }else if (v.getId() == R.id.tv_jianli_add_talent&&is_resumed==1){
            deletTalent();
        }else if (v.getId() == R.id.tv_jianli_work_invitation) {
            invite();
        } else if (v.getId() == R.id.tv_send_message) {
            MessageDialogActivity.startActivityForResult(context, 0, 20, Tools.toNumber(member_id), member_name);
        }else if (v.getId()==R.id.iv_jianli_head){
            Intent intent=new Intent(this,SpaceImageDetailActivity.class);
            // With no image address the tap does nothing. Otherwise the thumbnail's on-screen
            // position and size go along with the address to the viewer.
            if (!TextUtils.isEmpty(imageUrl)) {
                intent.putExtra("url", imageUrl);
                int[] location = new int[2];
                iv_jianli_head.getLocationOnScreen(location);
                intent.putExtra("locationX", location[0]);
                intent.putExtra("locationY", location[1]);
                intent.putExtra("width", iv_jianli_head.getWidth());
                intent.putExtra("height", iv_jianli_head.getHeight());
                startActivity(intent);
                // Passing 0 for both animations suppresses the default activity transition.
                overridePendingTransition(0, 0);
            }
        }
    }

    private void addTalent() {
        ArrayList<String> memberIdArr = new ArrayList<>();
        memberIdArr.add(this.member_id);
        // ArrayList.toString wraps the id in brackets, so member "7" is posted as "[7]".
        String memberIds = memberIdArr.toString();
        if (memberIds!=null) {
            AjaxParams params = new AjaxParams();
            params.put("member_id", memberIds);
            String url = UrlUtil.init("/company_parttime/talent_add_resume");
            postJSON(url, new Network.NetworkJsonCallback() {
                @Override
                public void jsonLoaded(JSONObject result, int statusCode) {
                    if (statusCode == StatusConfig.success) {
                        String info = Tools.getJStr(result, "info");
                        Tools.showToast(ResumeActivity.this,info);
                        // The flag and the label change only after the server reports success, so
                        // the next tap on the button takes the delete path.
                        is_resumed=1;
                        tv_jianli_add_talent.setText("删除人才");
                    } else {
                        Tools.showToast(ResumeActivity.this,Tools.getJStr(result,"info"));
                    }
                }
            }, null, params);
        }else {
            Tools.showToast(this,"请选择人才!");
        }
    }

    private void deletTalent() {
        // The request is sent only after the user confirms in the dialog; dismissing it changes
        // nothing.
        showDialog("是否确定删除！", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike addTalent, the id goes as a plain query value without brackets.
                String url = UrlUtil.init("/company_parttime/talent_del_resume?member_id=" + member_id);
                getJSON(url, new Network.NetworkJsonCallback() {
                    @Override
                    public void jsonLoaded(JSONObject result, int statusCode) {
                        if (statusCode == StatusConfig.success) {
                            Tools.showToast(ResumeActivity.this,Tools.getJStr(result,"info"));
                            // Resetting to 2 sends the next tap back to addTalent.
                            is_resumed=2;
                            tv_jianli_add_talent.setText("+人才库");
                        } else {
                            Tools.showToast(ResumeActivity.this,Tools.getJStr(result,"info"));
                        }
                    }
                },null);
            }
        });
    }

    private void invite() {
        ArrayList<String> memberIdArr = new ArrayList<>();
        // The student's id is wrapped the same way as in addTalent: "7" becomes "[7]".
        memberIdArr.add(member_id);
        // InviteActivity receives the bracketed list string, not the bare id.
        InviteActivity.actionStart(this,memberIdArr.toString());
    }
}
