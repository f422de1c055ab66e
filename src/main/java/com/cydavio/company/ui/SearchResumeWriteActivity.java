/*
 * Collects résumé search criteria and hands them to SearchResumeActivity as one Bundle. Sex, photo
 * and part-time count are chosen from SelectDialog option lists. Each dialog callback stores a
 * code in a field and echoes the label in a TextView. The job type comes back from
 * WorkTypeActivity through onActivityResult under request code 14. The free-text fields (school,
 * major, height and age ranges) are read only when the search button is pressed, so showResult
 * snapshots whatever the EditTexts hold at that moment.
 */
package com.cydavio.company.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydavio.company.R;
import com.cydavio.company.ui.base.TwoBaseActivity;
import com.cydavio.company.utils.SelectDialog;
import com.cydavio.company.utils.Tools;

import java.util.ArrayList;

/**
 * 简历搜索条件填写页面
 */
public class SearchResumeWriteActivity extends TwoBaseActivity implements View.OnClickListener {

    /**
     * Request code for the WorkTypeActivity round trip; onActivityResult acts only on a RESULT_OK
     * reply that carries this code.
     */
    private static final int PUBLIC_WORK_SELECT_TYPE_BACK = 14;
    private TextView tv_seach_jianli_sex;
    private RelativeLayout rl_seach_jianli_sex;
    private TextView tv_seach_jianli_headimg;
    private RelativeLayout rl_seach_jianli_headimg;
    private EditText et_search_jianli_write_school;
    private EditText et_seach_jianli_write_professional;
    private TextView tv_seach_jianli_write_work_type;
    private RelativeLayout rl_seach_jianli_write_work_type;
    private EditText et_seach_jianli_write_height_low;
    private EditText et_seach_jianli_write_height_height;
    private EditText et_seach_jianli_write_age_low;
    private EditText et_seach_jianli_write_age_height;
    private TextView tv_seach_jianli_write_work_number;//几次兼职资格的level
    private RelativeLayout rl_seach_jianli_write_work_number;
    private Button btn_search_jianli_write;
    /**
     * selectSex writes 1 for 男, 2 for 女 and 0 for 不限, so this default matches the 不限 code.
     */
    private String sex = "0"; //用户的性别  默认为不限
    /**
     * selectHead writes 1 for 有, 2 for 无 and 0 for 不限, so this default matches the 不限 code.
     */
    private String is_head = "0";//是否有头像    默认  不限
    private String school;
    private String professional;//学校与专业
    /**
     * Holds the type code returned by WorkTypeActivity; it stays null until a type is returned, so
     * showResult then puts null under work_type.
     */
    private String work_type;//期望的职位类别
    private String height_one;
    private String height_two;
    private String age_one;
    private String age_two;//身高与年龄
    /**
     * Empty until selectWorkNum runs; the dialog then stores 1 for 不限 and 2, 3, 4 for the three
     * count ranges in list order.
     */
    private String parttime_num = "";//几次兼职资格的num
    /**
     * Display name paired with work_type, kept so the next WorkTypeActivity launch receives both
     * the code and the name.
     */
    private String typeName;

    /**
     * Same as actionStart(context, false): launches this screen with the is_register extra set to
     * false.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, SearchResumeWriteActivity.class);
        intent.putExtra("is_register", false);
        context.startActivity(intent);
    }


    /**
     * Launches the screen with is_register carried as a boolean extra.
     */
    public static void actionStart(Context context, boolean isRegister) {
        Intent intent = new Intent(context, SearchResumeWriteActivity.class);
        intent.putExtra("is_register", isRegister);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before initView, since findViewById looks views up in it;
        // setListener comes after initView because it uses the fields initView fills.
        this.setContent(R.layout.activity_search_resume_write);
        this.titleManager.setTitleText("简历搜索");
        initView();
        setListener();
    }

    private void setListener() {
        // The option rows and the search button get this activity as click listener, and onClick
        // routes them by view id; the text fields only get the focus listener from Tools.
        rl_seach_jianli_sex.setOnClickListener(this);
        rl_seach_jianli_headimg.setOnClickListener(this);
        et_search_jianli_write_school.setOnFocusChangeListener(Tools.onFocusAutoClearHintListener);
        et_seach_jianli_write_professional.setOnFocusChangeListener(Tools.onFocusAutoClearHintListener);
        rl_seach_jianli_write_work_type.setOnClickListener(this);
        et_seach_jianli_write_height_low.setOnFocusChangeListener(Tools.onFocusAutoClearHintListener);
        et_seach_jianli_write_height_height.setOnFocusChangeListener(Tools.onFocusAutoClearHintListener);
        et_seach_jianli_write_age_low.setOnFocusChangeListener(Tools.onFocusAutoClearHintListener);
        et_seach_jianli_write_age_height.setOnFocusChangeListener(Tools.onFocusAutoClearHintListener);
        rl_seach_jianli_write_work_number.setOnClickListener(this);
        btn_search_jianli_write.setOnClickListener(this);
    }

    private void initView() {
        this.tv_seach_jianli_sex = (TextView) this.findViewById(R.id.tv_seach_jianli_sex);
        this.rl_seach_jianli_sex = (RelativeLayout) this.findViewById(R.id.rl_seach_jianli_sex);
        this.tv_seach_jianli_headimg = (TextView) this.findViewById(R.id.tv_seach_jianli_headimg);
        this.rl_seach_jianli_headimg = (RelativeLayout) this.findViewById(R.id.rl_seach_jianli_headimg);
        this.et_search_jianli_write_school = (EditText) this.findViewById(R.id.et_search_jianli_write_school);
        this.et_seach_jianli_write_professional = (EditText) this.findViewById(R.id.et_seach_jianli_write_professional);
        this.tv_seach_jianli_write_work_type = (TextView) this.findViewById(R.id.tv_seach_jianli_write_work_type);
        this.rl_seach_jianli_write_work_type = (RelativeLayout) this.findViewById(R.id.rl_seach_jianli_write_work_type);
        this.et_seach_jianli_write_height_low = (EditText) this.findViewById(R.id.et_seach_jianli_write_height_low);
        this.et_seach_jianli_write_height_height = (EditText) this.findViewById(R.id.et_seach_jianli_write_height_height);
        this.et_seach_jianli_write_age_low = (EditText) this.findViewById(R.id.et_seach_jianli_write_age_low);
        this.et_seach_jianli_write_age_height = (EditText) this.findViewById(R.id.et_seach_jianli_write_age_height);
        this.tv_seach_jianli_write_work_number = (TextView) this.findViewById(R.id.tv_seach_jianli_write_work_number);
        this.rl_seach_jianli_write_work_number = (RelativeLayout) this.findViewById(R.id.rl_seach_jianli_write_work_number);
        this.btn_search_jianli_write = (Button) this.findViewById(R.id.btn_search_jianli_write);
    }


    @Override
    public void onClick(View v) {
        // Only the four option rows and the search button are registered with this listener, and
        // each id maps to exactly one action.
        switch (v.getId()) {
            case R.id.rl_seach_jianli_sex: //选择搜索简历的性别
                selectSex();
                break;
            case R.id.rl_seach_jianli_headimg://选择搜索的简历是否含有头像
                selectHead();
                break;
            case R.id.rl_seach_jianli_write_work_type://搜索期望职位的类别
                selectWorkType();
                break;
            case R.id.rl_seach_jianli_write_work_number://搜索几次兼职
                selectWorkNum();
                break;
            case R.id.btn_search_jianli_write://点击查询按钮
                showResult();
                break;
        }
    }

    /**
     * Reads and trims the text fields at click time, so blank or space-only input is sent as an
     * empty string; the dialog-chosen codes and work_type go in as already stored, under keys
     * equal to the field names.
     */
    private void showResult() {
        school = et_search_jianli_write_school.getText().toString().trim();//学校的名称
        age_one = et_seach_jianli_write_age_low.getText().toString().trim();
        age_two = et_seach_jianli_write_age_height.getText().toString().trim();
        height_one = et_seach_jianli_write_height_low.getText().toString().trim();
        height_two = et_seach_jianli_write_height_height.getText().toString().trim();
        professional = et_seach_jianli_write_professional.getText().toString().trim();
        Bundle bundle = new Bundle();
        bundle.putString("sex", sex);
        bundle.putString("is_head", is_head);
        bundle.putString("school", school);
        bundle.putString("professional", professional);
        bundle.putString("work_type", work_type);
        bundle.putString("height_one", height_one);
        bundle.putString("height_two", height_two);
        bundle.putString("age_one", age_one);
        bundle.putString("age_two", age_two);
        bundle.putString("parttime_num", parttime_num);
        Log.i("bb", bundle.toString());
        SearchResumeActivity.actionStart(this, bundle);//搜索简历的内容的显示页面
    }

    /**
     * Maps the chosen label to parttime_num by string comparison, so the option texts and the if
     * chain must stay in step; a label that matches none leaves the code unchanged but is still
     * shown. Example: picking 6~10次 stores 3 and shows 6~10次.
     */
    private void selectWorkNum() {
        ArrayList<Object> options = new ArrayList<Object>();
        options.add("不限");
        options.add("1~5次");
        options.add("6~10次");
        options.add("10次以上");
        SelectDialog dialog = new SelectDialog(SearchResumeWriteActivity.this, options, 0,
                new SelectDialog.SelectData() {
                    @Override
                    public void getSelectData(ArrayList<Object> select) {
                        // The callback receives a list; each entry overwrites the code and the
                        // label, so with several entries the last one wins.
                        for (Object object:select){
                            if(((String)object).equals("不限")){
                                parttime_num = "1";
                            }else if(((String)object).equals("1~5次")){
                                parttime_num = "2";
                            }else if(((String)object).equals("6~10次")){
                                parttime_num = "3";
                            }else if(((String)object).equals("10次以上")){
                                parttime_num = "4";
                            }
                            tv_seach_jianli_write_work_number.setText((String)object);
                        }
                    }
                });
        dialog.setTitle("兼职次数");
        dialog.show();
    }

    /**
     * Each if is tested on its own for every selected entry; the three labels differ, so at most
     * one of them matches a given entry.
     */
    private void selectHead() {
        ArrayList<Object> options = new ArrayList<Object>();
        options.add("有");
        options.add("无");
        options.add("不限");
        SelectDialog dialog = new SelectDialog(SearchResumeWriteActivity.this, options, 0,
                new SelectDialog.SelectData() {
                    @Override
                    public void getSelectData(ArrayList<Object> select) {
                        for (Object object : select) {
                            if (((String) object).equals("有")) {
                                is_head = "1";
                                tv_seach_jianli_headimg.setText("有");
                            }
                            if (((String) object).equals("无")) {
                                is_head = "2";
                                tv_seach_jianli_headimg.setText("无");
                            }
                            if (((String) object).equals("不限")) {
                                is_head = "0";
                                tv_seach_jianli_headimg.setText("不限");
                            }
                        }
                    }
                });
        dialog.setTitle("是否有头像");
        dialog.show();
    }

    /**
     * The codes come from the label text, not from the position in the list, so reordering the
     * options does not change which code is sent.
     */
    private void selectSex() {
        ArrayList<Object> options = new ArrayList<Object>();
        options.add("男");
        options.add("女");
        options.add("不限");
        SelectDialog dialog = new SelectDialog(SearchResumeWriteActivity.this, options, 0,
                new SelectDialog.SelectData() {
                    @Override
                    public void getSelectData(ArrayList<Object> select) {
                        for (Object object : select) {
                            if (((String) object).equals("男")) {
                                sex = "1";
                                tv_seach_jianli_sex.setText("男");
                            }
                            if (((String) object).equals("女")) {
                                sex = "2";
                                tv_seach_jianli_sex.setText("女");
                            }
                            if (((String) object).equals("不限")) {
                                sex = "0";
                                tv_seach_jianli_sex.setText("不限");
                            }
                        }
                    }
                });
        dialog.setTitle("选择性别");
        dialog.show();
    }

    /**
     * Hands over the current code and name together with request code 14; the user's choice comes
     * back in onActivityResult.
     */
    private void selectWorkType() {
        WorkTypeActivity.startActivityForResult(SearchResumeWriteActivity.this,
                PUBLIC_WORK_SELECT_TYPE_BACK, work_type, typeName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed WorkTypeActivity result leaves work_type and typeName unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PUBLIC_WORK_SELECT_TYPE_BACK://兼职类型
                    // Reads the code and name under the keys WorkTypeActivity defines; this local
                    // typeName shadows the field until setWorkType stores it.
                    String typeCode = data.getExtras().getString(
                            WorkTypeActivity.TYPE_CODE_KEY);
                    String typeName = data.getExtras().getString(
                            WorkTypeActivity.TYPE_NAME_KEY);
                    setWorkType(typeCode, typeName);
                    break;
            }
        }
    }

    /**
     * Stores the code sent with the search and the name shown to the user, then updates the row
     * label if the view exists.
     */
    private void setWorkType(String typeCode, String typeName) {
        this.work_type = typeCode;
        this.typeName = typeName;
        if (tv_seach_jianli_write_work_type != null)
            tv_seach_jianli_write_work_type.setText(typeName);
    }
}
