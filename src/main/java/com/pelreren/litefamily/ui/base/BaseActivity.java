/*
 * Base for screens: onCreate registers the activity with ActivityFinishManager, then calls the
 * IBase hooks in a fixed order, from initLayoutView through initLogics, all of them empty here for
 * subclasses to override.
 */
package com.pelreren.litefamily.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.pelreren.litefamily.ui.interfaces.IBase;
import com.pelreren.litefamily.utils.ActivityFinishManager;
import com.pelreren.litefamily.utils.ViewIdUtil;

public class BaseActivity extends FragmentActivity implements IBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityFinishManager.getAppManager().addActivity(this);
        // The hooks run inside this onCreate, so a subclass that calls setContentView after
        // super.onCreate, as the web screens do, has no layout yet when they run.
        initLayoutView(new ViewIdUtil(this), this);
        initView();
        initData();
        initEvent();
        initLogics();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {

    }

    @Override
    public void initLogics() {

    }

    @Override
    public void initLayoutView(ViewIdUtil viewIdUtil, Activity activity) {

    }
}
