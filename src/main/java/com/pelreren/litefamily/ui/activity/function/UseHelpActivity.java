/*
 * Lists seven help topics and opens HelpWebViewActivity for the one tapped, passing its number
 * from 1 to 7 and its localized title. The back view closes the screen instead.
 */
package com.pelreren.litefamily.ui.activity.function;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.castel.cnfamily.R;
import com.pelreren.litefamily.ui.activity.web.HelpWebViewActivity;
import com.pelreren.litefamily.ui.base.BaseActivity;
import com.pelreren.litefamily.utils.ViewIdUtil;
import com.pelreren.litefamily.view.MarqueeTextView;

/**
 * Function: 使用帮助
 */
public class UseHelpActivity extends BaseActivity implements View.OnClickListener {
    private ViewIdUtil viewUtil;
    /**
     * Keys under which the topic number and title are put into the intent.
     */
    private String INDEX = "index";
    private String TITLE = "title";

    @Override
    public void initLayoutView(ViewIdUtil viewUtil, Activity activity) {
        super.initLayoutView(viewUtil, activity);
        this.viewUtil = viewUtil;
        super.setContentView(R.layout.activity_usehelp);
    }

    @Override
    public void initView() {
        super.initView();
        viewUtil.getView(R.id.base_image_back).setOnClickListener(this);
        viewUtil.getView(R.id.text_help1).setOnClickListener(this);
        viewUtil.getView(R.id.text_help2).setOnClickListener(this);
        viewUtil.getView(R.id.text_help3).setOnClickListener(this);
        viewUtil.getView(R.id.text_help4).setOnClickListener(this);
        viewUtil.getView(R.id.text_help5).setOnClickListener(this);
        viewUtil.getView(R.id.text_help6).setOnClickListener(this);
        viewUtil.getView(R.id.text_help7).setOnClickListener(this);
        MarqueeTextView mMarqueeTextView = viewUtil.getView(R.id.base_tv_title);
        mMarqueeTextView.setText(getString(R.string.use_help));
    }

    @Override
    public void onClick(View v) {
        // Back is handled first and returns, so no help intent is built for it.
        if (v.getId() == R.id.base_image_back) {
            finish();
            return;
        }
        Intent intent = new Intent(this, HelpWebViewActivity.class);

        // Row text_helpN sends index N and string helpN. For example, text_help3 sends index 3
        // with the help3 title.
        switch (v.getId()) {
            case R.id.text_help1:
                intent.putExtra(INDEX, 1);
                intent.putExtra(TITLE, getString(R.string.help1));
                break;
            case R.id.text_help2:
                intent.putExtra(INDEX, 2);
                intent.putExtra(TITLE, getString(R.string.help2));
                break;
            case R.id.text_help3:
                intent.putExtra(INDEX, 3);
                intent.putExtra(TITLE, getString(R.string.help3));
                break;
            case R.id.text_help4:
                intent.putExtra(INDEX, 4);
                intent.putExtra(TITLE, getString(R.string.help4));
                break;
            case R.id.text_help5:
                intent.putExtra(INDEX, 5);
                intent.putExtra(TITLE, getString(R.string.help5));
                break;
            case R.id.text_help6:
                intent.putExtra(INDEX, 6);
                intent.putExtra(TITLE, getString(R.string.help6));
                break;
            case R.id.text_help7:
                intent.putExtra(INDEX, 7);
                intent.putExtra(TITLE, getString(R.string.help7));
                break;
        }
        // Only the seven help rows and back have this listener, so every intent that reaches this
        // line carries both extras.
        startActivity(intent);
    }
}
