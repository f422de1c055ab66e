/*
 * Base screen with a shared layout that holds a title bar and a content area. Subclasses call
 * setContent after super.onCreate to put their own layout below the title. The title starts in
 * style one with a back button and is changed through titleManager.
 */
package com.cydavio.company.ui.base;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.cydavio.company.R;
import com.cydavio.company.ui.manager.TitleManager;

public class TwoBaseActivity extends BaseActivity {
    private RelativeLayout il_titile;//初始化title
    private RelativeLayout content;//初始化内容
    protected TitleManager titleManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_two);
        // init must follow setContentView, because TitleManager looks up the title views in the
        // activity's content.
        init();
    }

    private void init() {

        titleManager = new TitleManager(this);
        titleManager.showOneTitle().showOneBack(true);

        il_titile = (RelativeLayout) findViewById(R.id.il_titile);
        content = (RelativeLayout) findViewById(R.id.content);
    }

    protected void setContent(int resource) {
        // The layout is inflated with the content area as parent but not attached. Its
        // RelativeLayout params are kept, and setContent(View) then adds it once.
        View v = getLayoutInflater().inflate(resource, content, false);
        setContent(v);

    }

    protected void setContent(View v) {
        content.addView(v);
    }

}
