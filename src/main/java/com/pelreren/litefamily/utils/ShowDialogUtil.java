/*
 * Builds and shows one floating AlertDialog at a time: either a number entry form or a two-button
 * prompt. Each dialog is sized from the activity's display and given a window type chosen by
 * Android version. Each show method first dismisses whatever dialog the instance still holds in
 * mDialog, so one instance does not leave an earlier dialog open behind a new one. The entry
 * dialog hands its three field values to a callback when confirmed and then hides the soft
 * keyboard, while the prompt dialog wires caller-supplied click listeners. The context passed to
 * either show method must be an Activity, because both cast it to read the display size.
 */
package com.pelreren.litefamily.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.castel.cnfamily.R;
import com.pelreren.litefamily.ui.interfaces.MShowListenCallback;

public class ShowDialogUtil {

    /**
     * The dialog most recently created by either show method; dismiss() acts on it, and each show
     * call replaces it with a new dialog rather than reusing it.
     */
    private AlertDialog mDialog;

    /**
     * Returns the shown dialog, and the same dialog is passed to the callback on confirm. When
     * isSos is false only the first field stays visible, with the title as its label and a
     * step-target hint.
     */
    public AlertDialog showDialog(final Context context, String title,
                                  String number1, String number2, String number3, final boolean isSos,
                                  final MShowListenCallback showListener) {

        // Closes the previous dialog before mDialog is overwritten; otherwise it would stay on
        // screen with no reference left to dismiss it.
        dismiss();
        mDialog = new AlertDialog.Builder(context).create();
        mDialog.setCanceledOnTouchOutside(true);
        final Window window = mDialog.getWindow();

        // Window type depends on API level: application overlay from Android 8.0, system alert on
        // 7.1 only, toast type from 4.4 through 7.0, and system alert below 4.4.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.setType(WindowManager.LayoutParams.TYPE_TOAST);
        } else { //低于4.4的都归为一
            window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        // show() comes before setContentView because AlertDialog installs its own layout when
        // first shown, which would replace a layout set earlier.
        mDialog.show();

        //允许输入框弹出软键盘
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        // Throws ClassCastException when the context is not an Activity, for example an
        // application context.
        Activity activity = (Activity) context;
        int width = activity.getWindowManager().getDefaultDisplay()
                .getWidth();
        int height = activity.getWindowManager().getDefaultDisplay()
                .getHeight();

        // Portrait uses 80% of the width and landscape 60% of the height. For example, 1080x1920
        // gives 1080*8/10 = 864 px and 1920x1080 gives 1080*6/10 = 648 px, with integer division
        // truncating any fraction.
        int window_width = width < height ? width * 8 / 10 : height * 6 / 10;

        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.width = window_width;

        window.setAttributes(lp);// 设置尺寸
        // Replaces the dialog content with the entry layout; the findViewById calls below depend
        // on running after this line.
        window.setContentView(R.layout.showdialog);

        // The title id comes from com.permission.R rather than the app's R, so the layout must
        // contain a view with that id for this lookup to succeed.
        TextView dialog_title = window.findViewById(com.permission.R.id.tv_dialog_title);

        LinearLayout dialog_ll2 = window.findViewById(R.id.dialog_ll2);
        LinearLayout dialog_ll3 = window.findViewById(R.id.dialog_ll3);

        final EditText dialog_et_number1 = window
                .findViewById(R.id.dialog_et_number1);
        final EditText dialog_et_number2 = window
                .findViewById(R.id.dialog_et_number2);
        final EditText dialog_et_number3 = window
                .findViewById(R.id.dialog_et_number3);

        TextView dialog_text_name1 = window.findViewById(R.id.dialog_text_name1);

        Button btn_dialog_confire = window.findViewById(R.id.btn_dialog_confire);

        // All three fields are filled even when two are hidden later, so their values still reach
        // the callback.
        dialog_et_number1.setText(number1);
        dialog_et_number2.setText(number2);
        dialog_et_number3.setText(number3);

        dialog_title.setText(title);

        // Non-SOS mode hides the second and third rows and reuses the first field and its label
        // for a single value.
        if (!isSos) {

            dialog_ll2.setVisibility(View.GONE);
            dialog_ll3.setVisibility(View.GONE);

            dialog_et_number1.setHint(R.string.set_step_target_hint);
            dialog_text_name1.setText(title);
        }

        btn_dialog_confire.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The dialog is not dismissed here; closing it is left to the callback. mDialog is
                // read at click time, so it is whichever dialog this instance holds at that
                // moment.
                showListener.listenCallback(
                        dialog_et_number1.getText().toString(),
                        dialog_et_number2.getText().toString(),
                        dialog_et_number3.getText().toString(), isSos, mDialog);

                // Hides the keyboard through the button's window token after the callback has
                // returned.
                hiddenKeyboard(context, v);

            }
        });
        return mDialog;
    }

    /**
     * positiveButton and negativeButton are string resource ids used as button labels. The
     * listeners are attached as given and do not dismiss the dialog by themselves.
     */
    public void showDialogCheckApp(Context context, String title, String message, int positiveButton, View.OnClickListener listener,
                                   int negativeButton, View.OnClickListener negativeonclick, int isForceUpdate) {
        dismiss();
        mDialog = new AlertDialog.Builder(context).create();
        // When isForceUpdate is 0, the call order ends with setCancelable(false), so the back key
        // cannot cancel. Any other value keeps back-key cancel and turns off outside-touch cancel.
        if (isForceUpdate == 0) {
            mDialog.setCanceledOnTouchOutside(true);
            mDialog.setCancelable(false);
        } else {
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setCancelable(true);
        }

        final Window window = mDialog.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.setType(WindowManager.LayoutParams.TYPE_TOAST);
        } else { //低于4.4的都归为一
            window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        mDialog.show();

        Activity activity = (Activity) context;
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        int height = activity.getWindowManager().getDefaultDisplay().getHeight();

        // Same sizing rule as the entry dialog: 80% of the width in portrait, 60% of the height in
        // landscape.
        int window_width = 0;
        if (width < height) {//竖屏
            window_width = (width * 8) / 10;


        } else {//横屏
            window_width = (height * 6) / 10;
        }

        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.width = window_width;

        window.setAttributes(lp);// 设置尺寸
        window.setContentView(R.layout.layout_dialog);
        TextView dialog_title = window.findViewById(com.permission.R.id.tv_dialog_title);
        TextView dialog_content = window.findViewById(com.permission.R.id.tv_dialog_content);
        Button dialog_btn_ok = window.findViewById(com.permission.R.id.btn_dialog_ok);
        Button dialog_btn_cancel = window.findViewById(com.permission.R.id.btn_dialog_cancel);

        // setText with an int looks it up as a string resource, so an id that is not a valid
        // string resource throws.
        dialog_btn_cancel.setText(negativeButton);
        dialog_btn_cancel.setOnClickListener(negativeonclick);

        // Forces the title row visible whatever its visibility is in the layout.
        window.findViewById(R.id.ll_dialog_title).setVisibility(View.VISIBLE);

        dialog_title.setText(title);
        dialog_content.setText(message);

        dialog_btn_ok.setText(positiveButton);
        dialog_btn_ok.setOnClickListener(listener);
    }

    /**
     * Does nothing when no dialog has been created yet on this instance.
     */
    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * Hides the soft keyboard attached to v's window, but only when the input method manager
     * reports it is active.
     */
    public void hiddenKeyboard(Context context, View v) {
        // 隐藏手机键盘
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
}
