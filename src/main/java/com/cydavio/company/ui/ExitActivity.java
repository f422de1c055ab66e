/*
 * Shows the "me" page for a user who is not signed in, offering register, login, help and
 * suggestion entries. initView finds each entry view and points its click listener at this
 * activity. onClick then routes by view id to the register, login or suggestion screen.
 */
package com.cydavio.company.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydavio.company.R;
import com.cydavio.company.ui.base.TwoBaseActivity;

public class ExitActivity extends TwoBaseActivity implements View.OnClickListener {
    private TextView tv_exit_login;
    private TextView tv_exit_register;
    private RelativeLayout rl_exit_help;
    private RelativeLayout rl_exit_suggestion;

    /**
     * Opens the screen with a plain intent and no extras, since the page needs no input data.
     */
    public static void actionStart(Context context){
        Intent i =new Intent(context,ExitActivity.class);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_exit);
        titleManager.setTitleText("我");
        // setContent must come before initView so that findViewById can find the entry views.
        initView();
    }

    private void initView() {
        tv_exit_login= (TextView) findViewById(R.id.tv_exit_login);
        tv_exit_login.setOnClickListener(this);
        tv_exit_register= (TextView) findViewById(R.id.tv_exit_register);
        tv_exit_register.setOnClickListener(this);
        rl_exit_help= (RelativeLayout) findViewById(R.id.rl_exit_help);
        rl_exit_help.setOnClickListener(this);
        rl_exit_suggestion= (RelativeLayout) findViewById(R.id.rl_exit_suggestion);
        rl_exit_suggestion.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_exit_register:
                // Each target is started on top of this screen, which stays in the back stack.
                RegisterActivity.actionStart(this);
                break;
            case R.id.tv_exit_login:
                LoginActivity.actionStart(this);
                break;
            case R.id.rl_exit_suggestion:
                SuggestActivity.actionStart(this);
                break;
            default:
                break;
        }
    }
}
