/*
 * Hosts the four bottom tabs of the main screen, swapping their fragments into the content area
 * and switching the top title bar to match. selectMenu hides every fragment already created and
 * creates the chosen one on first use, keeping it in menuFragments, so each tab's fragment is
 * built once and afterwards only shown or hidden. It then highlights the chosen tab, sets up the
 * title and asks the fragment to load data. onCreate also starts a location lookup and an update
 * check, and prepares a pop-up tip for the publish button that appears on window focus until the
 * user dismisses it. Back presses go through a two-press exit.
 */
package com.cydavio.company.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydavio.company.R;
import com.cydavio.company.fragment.FragmentEmp;
import com.cydavio.company.fragment.FragmentMyself;
import com.cydavio.company.fragment.FragmentNews;
import com.cydavio.company.fragment.FragmentTalent;
import com.cydavio.company.fragment.base.BaseFragment;
import com.cydavio.company.https.UpdateManager;
import com.cydavio.company.ui.base.BaseActivity;
import com.cydavio.company.ui.manager.TitleManager;
import com.cydavio.company.utils.AnimatorUtil;
import com.cydavio.company.utils.LocationUtil;
import com.cydavio.company.view.myview.ActionSheetDialog;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout bottomEmp, bottomNews, bottomTalent, bottomMyself;

    /**
     * Indexed by tab number 0 to 3, matching the cases in selectMenu; a null slot means that tab's
     * fragment has not been created yet.
     */
    private BaseFragment[] menuFragments = new BaseFragment[4];
    private FragmentManager fragmentManager;
    private RelativeLayout content;

    /**
     * Static so other classes can reach the home-tab fragment through getFragmentEmp; it stays
     * null until tab 0 is first selected, which selectMenu(0) in onCreate does.
     */
    private static FragmentEmp fragmentEmp;
    private ImageView iv_emp, iv_news, iv_talent, iv_myself;
    private TextView tv_emp, tv_news, tv_talent, tv_myself;
    private BaseFragment thisFragment;

    private Button btn_publish_working;//发布兼职(快捷方式)
    private String login_num;//用户登录数目
    private SharedPreferences sp;//配置文件对象
    private PopupWindow pop;//提示Window
    private View tipView;//发布兼职提示

    public static FragmentEmp getFragmentEmp() {
        return fragmentEmp;
    }

    public static void actionStart(Context context) {
        Intent i = new Intent(context, MainActivity.class);
        context.startActivity(i);
    }

    private TitleManager titleManager;//上部主导航

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        sp = getSharedPreferences("empcogfig", Context.MODE_PRIVATE);
        LocationUtil locationUtil = new LocationUtil(this);
        locationUtil.getCurLocatioinInfo();
        //抽取出来的中间信息展示区域
        content = (RelativeLayout) findViewById(R.id.content);
        fragmentManager = getSupportFragmentManager();
        //初始化底部
        initViewInBottom();
        titleManager = new TitleManager(this);
        // selectMenu needs the bottom views and titleManager, so it must run after both are set
        // up. It runs before rightClick is assigned, which works only because tab 0 uses the
        // two-part title and never reads rightClick.
        selectMenu(0);
        // Forwards the title bar's right button to whichever fragment is current, so one listener
        // serves tabs 1 to 3.
        rightClick = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (thisFragment != null) {
                    thisFragment.rightClick();
                }
            }
        };
        //检查版本更新
        UpdateManager updateManager = new UpdateManager(context);
        updateManager.checkUpdate();
        //初始化兼职弹出框框
        initPublicTip();
    }

    private View.OnClickListener rightClick;

    //初始化发布兼职提示
    private void initPublicTip() {
        tipView = this.getLayoutInflater().inflate(R.layout.tip_public_work, null);
        // 实例化PopupWindow类
        pop = new PopupWindow(tipView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //点击外面PopupWindow消失
        pop.setOutsideTouchable(true);
        // Tapping the tip writes read to the same preferences key that LoginActivity sets, so
        // onWindowFocusChanged stops showing it.
        tipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor ed = sp.edit();
                ed.putString("is_read_publich_tip", "read");
                ed.commit();
                pop.dismiss();
            }
        });
    }

    /**
     * 窗口获得焦点时，若发布提示未读且当前为首页，则显示发布提示
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        //判断用户是不是第一次登陆
        String isReadTip = sp.getString("is_read_publich_tip", "not_read");
        // thisFragment is set here because onCreate already selected tab 0; comparing class names
        // limits the tip to the moments when the home tab is current.
        Boolean isEmpTab = thisFragment.getClass().getName().equals(FragmentEmp.class.getName());
        if (isReadTip.equals("not_read") && isEmpTab) {
            // This runs on each focus change, so the tip appears again each time until its key
            // holds read.
            pop.showAsDropDown(btn_publish_working, 0, 0);
        }
        super.onWindowFocusChanged(hasFocus);
    }

    private void selectMenu(int menu_num) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        resetBottom();
        // Hiding every existing fragment first leaves only the chosen one visible after the
        // commit.
        for (int i = 0, len = menuFragments.length; i < len; i++) {
            if (menuFragments[i] != null) ft.hide(menuFragments[i]);
        }
        // menu_num must be 0 to 3; it indexes the array directly and drives both switches below.
        thisFragment = menuFragments[menu_num];
        // On the first visit to a tab, its fragment is created and added; later visits only show
        // the stored instance.
        if (thisFragment == null) {
            switch (menu_num) {
                case 0:
                    thisFragment = new FragmentEmp();
                    fragmentEmp = (FragmentEmp) thisFragment;
                    break;
                case 1:
                    thisFragment = new FragmentNews();
                    break;
                case 2:
                    thisFragment = new FragmentTalent();
                    break;
                case 3:
                    thisFragment = new FragmentMyself();
                    break;
                default:
                    break;
            }
            menuFragments[menu_num] = thisFragment;
            ft.add(R.id.content, thisFragment);
        } else {
            ft.show(thisFragment);
        }
        ft.commit();

        switch (menu_num) {
            case 0:
                iv_emp.setBackgroundResource(R.drawable.ic_menu_home_current);
                tv_emp.setTextColor(Color.parseColor("#1284F7"));
                titleManager.showTwoTitle();
                AnimatorUtil.getInstance(this);
                // The title view is looked up only after showTwoTitle and only for tab 0; its
                // clicks open a web page from onClick.
                rl_title_change = (RelativeLayout) findViewById(R.id.rl_title_change);
                rl_title_change.setOnClickListener(this);
                break;
            case 1:
                iv_news.setBackgroundResource(R.drawable.ic_menu_message_current);
                tv_news.setTextColor(Color.parseColor("#1284F7"));
                titleManager.showOneTitle().setTitleText("消息").setOneRight("忽略消息").setOneRightListener(rightClick);
                break;
            case 2:
                resetBottom();
                iv_talent.setBackgroundResource(R.drawable.ic_menu_talent_current);
                tv_talent.setTextColor(Color.parseColor("#1284F7"));
                titleManager.showOneTitle().setTitleText("人才").setOneRight("搜索人才", R.drawable.ic_search).setOneRightListener(rightClick);
                break;
            case 3:
                resetBottom();
                iv_myself.setBackgroundResource(R.drawable.ic_menu_me_current);
                tv_myself.setTextColor(Color.parseColor("#1284F7"));
                titleManager.showOneTitle().setTitleText("我").setOneRight("编辑资料")
                        .setOneRightListener(rightClick);
                break;
            default:
                break;
        }
        // This is called on every selection, not only on creation, so a fragment is asked to load
        // again each time its tab is reopened.
        thisFragment.startLoadingData();
    }

    private RelativeLayout rl_title_change;

    private void initViewInBottom() {
        bottomEmp = (RelativeLayout) findViewById(R.id.id_rl_bottom_one_emp);
        bottomNews = (RelativeLayout) findViewById(R.id.id_rl_bottom_one_news);
        bottomTalent = (RelativeLayout) findViewById(R.id.id_rl_bottom_one_talent);
        bottomMyself = (RelativeLayout) findViewById(R.id.id_rl_bottom_one_myself);

        iv_emp = (ImageView) findViewById(R.id.id_iv_bottom_one_emp);

        iv_news = (ImageView) findViewById(R.id.id_iv_bottom_one_news);
        iv_talent = (ImageView) findViewById(R.id.id_iv_bottom_one_talent);
        iv_myself = (ImageView) findViewById(R.id.id_iv_bottom_one_myself);

        tv_emp = (TextView) findViewById(R.id.tv_bottom_one_emp);
        tv_news = (TextView) findViewById(R.id.tv_bottom_one_news);
        tv_talent = (TextView) findViewById(R.id.tv_bottom_one_talent);
        tv_myself = (TextView) findViewById(R.id.tv_bottom_one_myself);
        btn_publish_working = (Button) findViewById(R.id.id_btn_phone_register_sure);//快捷发布
        bottomEmp.setOnClickListener(this);
        bottomNews.setOnClickListener(this);
        bottomTalent.setOnClickListener(this);
        bottomMyself.setOnClickListener(this);
        btn_publish_working.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.id_rl_bottom_one_emp:
                content.setVisibility(View.VISIBLE);
                selectMenu(0);
                break;

            case R.id.id_rl_bottom_one_news:
                content.setVisibility(View.VISIBLE);
                selectMenu(1);
                break;

            case R.id.id_rl_bottom_one_talent:
                content.setVisibility(View.VISIBLE);
                selectMenu(2);
                break;
            case R.id.id_rl_bottom_one_myself:
                content.setVisibility(View.VISIBLE);
                selectMenu(3);
                break;
            case R.id.rl_title_change:
                WebViewActivity.startActivity(this, "蚂蚁招聘", "http://wap.company.example/public/zt/com_rename/");
                break;
            default:
                break;
        }
        // The publish button has no case in the switch and is handled here; isShown requires the
        // button and all its ancestors to be visible. Marking the tip read and dismissing it
        // before opening the sheet keeps the tip from returning once the button has been used.
        if (v == btn_publish_working && btn_publish_working.isShown()) {
            SharedPreferences.Editor ed = sp.edit();
            ed.putString("is_read_publich_tip", "read");
            ed.commit();
            pop.dismiss();
            enterPublish();
        }
    }

    private void enterPublish() {
        // The two sheet items call PublishWorkActivity with the same arguments except the last,
        // which is 1 for the first item and 2 for the second.
        new ActionSheetDialog(this).builder().setCancelable(false).setCanceledOnTouchOutside(true)
                .addSheetItem("发布兼职", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {//兼职
                        PublishWorkActivity.actionStart(MainActivity.this, 1, null, 1);
                    }
                }).addSheetItem("发布实习", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {

                    @Override
                    public void onClick(int which) {//实习
                        PublishWorkActivity.actionStart(MainActivity.this, 1, null, 2);
                    }
                }).show();
    }

    public void resetBottom() {
        // Each null check makes that group of updates a no-op while its views are still unbound.
        if (iv_emp != null && iv_news != null && iv_talent != null && iv_myself != null) {
            iv_emp.setBackgroundResource(R.drawable.ic_menu_home);
            iv_news.setBackgroundResource(R.drawable.ic_menu_message);
            iv_talent.setBackgroundResource(R.drawable.ic_menu_talent);
            iv_myself.setBackgroundResource(R.drawable.ic_menu_me);
        }

        if (tv_emp != null && tv_news != null && tv_talent != null && tv_myself != null) {
            tv_emp.setTextColor(Color.parseColor("#8E8E8E"));
            tv_news.setTextColor(Color.parseColor("#8E8E8E"));
            tv_talent.setTextColor(Color.parseColor("#8E8E8E"));
            tv_myself.setTextColor(Color.parseColor("#8E8E8E"));
        }
    }

    /** 返回键触发退出处理 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back never reaches super.onKeyDown, so a single press only runs exit() and does not
            // close the activity.
            exit();
            flag = false;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    private boolean isExit;
    /**
     * Clears isExit when the delayed message queued by exit arrives.
     */
    private Handler exitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 超时后重置退出标记
            isExit = false;
        }
    };

    /** 退出处理 */
    public void exit() {
        // Two back presses within 2000 ms exit. The first sets isExit and schedules its reset;
        // e.g. a second press at 1500 ms finds isExit true and calls exitSystem, while one at 2500
        // ms finds it cleared and starts the cycle over.
        if (!isExit) {
            isExit = true;
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            exitHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            exitSystem();
        }
    }

    /** 系统退出 */
    protected void exitSystem() {
        myApplication.exit();
    }

    @Override
    protected void onDestroy() {
        // The title animation runs on this screen's views; it stops with them.
        AnimatorUtil.release(this);
        super.onDestroy();
    }

}
