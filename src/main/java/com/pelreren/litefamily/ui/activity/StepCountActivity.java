/*
 * Shows today's step count as a ring, distance, calories and target, then loads recent daily step
 * counts and draws them as a trend chart. initView must run before initData, because initData
 * writes into the text views that initView binds. A progress dialog opens during layout setup and
 * closes when the step query (request flag 9) answers. The callback fills lastSteps, takes the
 * highest daily count plus 20 as the chart's upper value, and hands both to StepTrend. onDestroy
 * sets lastSteps to null, and the callback checks for that so it does no work once the screen is
 * gone.
 */
package com.pelreren.litefamily.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.castel.cnfamily.R;
import com.pelreren.litefamily.bean.LastStepBean;
import com.pelreren.litefamily.http.HttpResponseResult;
import com.pelreren.litefamily.ui.base.BaseActivity;
import com.pelreren.litefamily.ui.interfaces.IRequestResponse;
import com.pelreren.litefamily.utils.AppConstantUtil;
import com.pelreren.litefamily.utils.DateUtils;
import com.pelreren.litefamily.utils.LogUtil;
import com.pelreren.litefamily.utils.SharedPreferencesUtils;
import com.pelreren.litefamily.utils.ToastUtil;
import com.pelreren.litefamily.utils.ViewIdUtil;
import com.pelreren.litefamily.view.CircleProgressStep;
import com.pelreren.litefamily.view.ShowDialogProgress;
import com.pelreren.litefamily.view.StepTrend;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 计算的界面
 */
public class StepCountActivity extends BaseActivity implements View.OnClickListener {
    private StepTrend stepTrend;
    private CircleProgressStep mCircleProgress;
    private ViewIdUtil viewUtil;
    private TextView step_text_carl;
    private TextView step_text_km;
    private TextView step_text_target;
    private TextView step_text_curry;
    private Context mContext;
    /**
     * Created empty in initData and filled only by the flag-9 response. It is set to null in
     * onDestroy, which tells a late response that the screen has closed.
     */
    private List<LastStepBean> lastSteps;

    @Override//设置布局文件
    public void initLayoutView(ViewIdUtil viewUtil, Activity activity) {
        super.initLayoutView(viewUtil, activity);
        this.viewUtil = viewUtil;
        this.mContext = activity;
        super.setContentView(R.layout.activity_stepcount);
        // Stays visible until the flag-9 callback dismisses it, so the dialog covers the whole
        // week query.
        ShowDialogProgress.show(mContext);
    }

    @Override
    public void initView() {
        TextView base_tv_title = viewUtil.getView(R.id.base_tv_title);
        stepTrend = viewUtil.getView(R.id.scoreTrend);
        mCircleProgress = viewUtil.getView(R.id.circle_progress_bar);
        step_text_carl = viewUtil.getView(R.id.step_text_carl);
        step_text_km = viewUtil.getView(R.id.step_text_km);
        step_text_target = viewUtil.getView(R.id.step_text_target);
        step_text_curry = viewUtil.getView(R.id.step_text_curry);

        base_tv_title.setText(getString(R.string.count_step));
    }

    @Override
    public void initData() {

        SharedPreferencesUtils sp = SharedPreferencesUtils.getSharedPreference(mContext);
        lastSteps = new ArrayList<>();
        //最小单位，1步=1厘米

        float km = (float) AppConstantUtil.CURRENT_STEP *
                (AppConstantUtil.M_STRIDE > 0 ? AppConstantUtil.M_STRIDE : sp.getStep()) / 100f;
        NumberFormat number = NumberFormat.getNumberInstance();
        // Caps the shown distance and calories at two fraction digits, so 3.456 is shown as 3.46.
        number.setMaximumFractionDigits(2);
        // Before this line km holds metres: steps times stride (M_STRIDE if positive, else the
        // stored step length), divided by 100. For example, 5000 steps at stride 70 give 3500, and
        // dividing by 1000 gives 3.5 km.
        km = km / 1000;
        String formatKM = number.format(km);
        step_text_km.setText(formatKM + "km");
        // Calories are km times weight times 1.036. Weight is M_WEIGHT if positive, else the
        // stored weight, so 3.5 km at 60 gives 217.56 kcal.
        step_text_carl.setText(number.format
                (km * (AppConstantUtil.M_WEIGHT > 0 ? AppConstantUtil.M_WEIGHT : sp.getWeight()) * 1.036) + "kcal");
        step_text_target.setText(getString(R.string.target) + AppConstantUtil.TARGET_STEP);
        step_text_curry.setText(String.valueOf(AppConstantUtil.CURRENT_STEP));
        requestQueryStep();
        viewUtil.getView(R.id.base_image_back).setOnClickListener(this);
    }

    /**
     * 查询最近一周的步数
     */
    private void requestQueryStep() {
        // Offsets -7 and -1 give the query range. The same two strings are reused in the callback
        // to build the day labels, so the chart's labels and its data cover the same span.
        final String startDate = DateUtils.getSingleDate(mContext).getOldDate(-7);
        final String endDate = DateUtils.getSingleDate(mContext).getOldDate(-1);
        LogUtil.e("startDate=" + startDate + "  endDate=" + endDate);
        initCircleProgress();
        HttpResponseResult.requestResult(9, startDate, endDate, null, new IRequestResponse() {
            @Override
            public void onResponse(String result, int flag, boolean success) {

                // Responses arrive through a shared callback interface. Any flag other than 9 is
                // ignored and leaves the progress dialog open.
                if (flag != 9) return;
                ShowDialogProgress.dismiss();
                // Checked after the dialog is dismissed but before any view is touched, so a
                // response that arrives after onDestroy stops here.
                if (lastSteps == null) return; // 界面已关闭
                if (!success) {
                    ToastUtil.show(mContext, result);
                    return;
                }
                // If fastjson returns null, for example for an empty body, lastSteps stays empty
                // and the chart gets an upper value of 20.
                List<LastStepBean> last_step = JSON.parseArray(result, LastStepBean.class);
                if (last_step != null) {
                    lastSteps.addAll(last_step);
                }
                List<String> dayLabels = DateUtils.getSingleDate(mContext).queryData(startDate, endDate, true);

                if (dayLabels == null || lastSteps == null) return;

                int max = 0;
                StepComparator comparator = new StepComparator();

                // lastSteps starts empty and is filled only from last_step, so with one query per
                // screen a non-empty lastSteps means last_step has elements for Collections.max.
                if (lastSteps.size() > 0) {//得到最高分数
                    LastStepBean lastStepBean = Collections.max(last_step, comparator);
                    max = lastStepBean.step;
                }
                // Adds 20 to the highest daily count before it becomes the chart's upper value. A
                // best day of 8000 gives 8020.
                max = max + 20;
                stepTrend.setScore(lastSteps, dayLabels, max, 0, 7, -1);
            }
        });
    }

    /**
     * 初始化步进器
     */
    private void initCircleProgress() {
        LogUtil.e("CURRENT_STEP=" + AppConstantUtil.CURRENT_STEP);
        // The ring shows the same CURRENT_STEP value that initData writes into step_text_curry.
        mCircleProgress.setValue(AppConstantUtil.CURRENT_STEP);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.base_image_back) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        stepTrend = null;
        mCircleProgress = null;
        stepTrend = null;
        viewUtil = null;
        step_text_carl = null;
        step_text_km = null;
        step_text_target = null;
        step_text_curry = null;

        // Clearing and then nulling the list makes the response guard see null and skip chart
        // drawing.
        if (lastSteps != null)
            lastSteps.clear();
        lastSteps = null;
        mContext = null;
    }

    /**
     * Compares step counts in ascending order, so Collections.max returns the day with the most
     * steps.
     */
    class StepComparator implements Comparator<LastStepBean> {
        /**
         * Compares with explicit checks rather than subtraction, so very large or negative step
         * values cannot overflow the result.
         */
        @Override
        public int compare(LastStepBean lhs, LastStepBean rhs) {
            return lhs.step < rhs.step ? -1 : (lhs.step == rhs.step ? 0 : 1);
        }
    }
}
