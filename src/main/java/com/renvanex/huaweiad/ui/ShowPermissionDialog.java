/*
 * Shows a privacy consent dialog that cannot be cancelled and is sized relative to the screen; its
 * title and body can be overridden by string meta-data in the app manifest. Pressing agree or
 * decline turns the ad SDK's user-info setting on or off. It then saves the "do not prompt again"
 * checkbox and the agreement flag through SharedInfoService, notifies the optional
 * ShowDialogCallback and dismisses. Views are looked up in onCreate, which runs when the dialog is
 * first shown, after the constructor has already set the content view.
 */
package com.renvanex.huaweiad.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.renvanex.huaweiad.common.ResourceManger;
import com.renvanex.huaweiad.common.ShowDialogCallback;
import com.renvanex.huaweiad.utils.SharedInfoService;
import com.renvanex.ymnsdk.util.Logger;
import com.huawei.openalliance.ad.inter.HiAd;

/**
 * 隐私声明弹窗
 */

public class ShowPermissionDialog extends Dialog implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{
    private Button ok_btn, cancel_btn;
    private TextView titleTv,contentTv;
    private CheckBox checkBox;

    /**
     * Keys into the application's manifest meta-data; a string stored under either key replaces
     * the layout's default title or body text.
     */
    private final String HUAWEIAD_PERMISSION_TITLE = "HUAWEIAD_PERMISSION_TITLE";
    private final String HUAWEIAD_PERMISSION_CONTENT = "HUAWEIAD_PERMISSION_CONTENT";

    /**
     * Optional; when null, button clicks still save state and dismiss but notify nobody. Dialogs
     * created through start() never have one, so they never report back.
     */
    private ShowDialogCallback mCallback;

    private Context context;

    public void setCallback(ShowDialogCallback callback) {
        this.mCallback = callback;
    }

    /**
     * Creates and shows a dialog with no callback attached.
     */
    public static void start( Context context) {
        new ShowPermissionDialog(context).show();
    }

    public ShowPermissionDialog(Context context) {
        // Theme and layout are resolved by resource name at runtime through ResourceManger rather
        // than through R constants.
        super(context, ResourceManger.getId(context, "R.style.DialogActivityTheme"));
        this.context = context;
        setContentView(ResourceManger.getId(context, "R.layout.hw_activity_show_permission"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Window dialogWindow = getWindow();
        WindowManager.LayoutParams dlg_params = dialogWindow.getAttributes();
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // With cancel disabled, neither the back key nor a touch outside closes the dialog, so it
        // only ends through one of the two buttons.
        setCancelable(false);
        // The window takes 63% of screen height and 55% of width, truncated to int; e.g. on a
        // 1920x1080 screen it is 1209 by 594 px.
        dlg_params.height = (int) (displayMetrics.heightPixels * 0.63);
        dlg_params.width = (int) (displayMetrics.widthPixels * 0.55);
        dialogWindow.setAttributes(dlg_params);

        ok_btn = findViewById(ResourceManger.getId(context, "R.id.hw_show_permission_ok"));
        cancel_btn = findViewById(ResourceManger.getId(context, "R.id.hw_show_permission_cancel"));
        titleTv = findViewById(ResourceManger.getId(context, "R.id.hw_show_permission_title"));
        ok_btn.setOnClickListener(this);
        cancel_btn.setOnClickListener(this);

        checkBox =  findViewById(ResourceManger.getId(context, "R.id.hw_show_permission_check_box"));
        checkBox.setOnCheckedChangeListener(this);

        contentTv = findViewById(ResourceManger.getId(context, "R.id.hw_center_content"));
        contentTv.setMovementMethod(ScrollingMovementMethod.getInstance());

        String title = getMetaData(HUAWEIAD_PERMISSION_TITLE);
        String content = getMetaData(HUAWEIAD_PERMISSION_CONTENT);
        // A missing or non-set key leaves the layout's own text in place.
        if(title != null){
            titleTv.setText(title);
        }
        if(content != null){
            contentTv.setText(content);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceManger.getId(context, "R.id.hw_show_permission_ok")) {
            HiAd.getInstance(context).enableUserInfo(true);
            //是否不在提示
            boolean notprompt = checkBox.isChecked();
            //下次不在提示
            SharedInfoService sharedInfoService = SharedInfoService.getInstance(context);
            // The checkbox is read only at click time, and its value is stored whichever button is
            // pressed.
            sharedInfoService.setNotprompt(notprompt);
            sharedInfoService.setIsAgreeProtocl(true);
            if(mCallback != null) {
                mCallback.okCallback(false);
            }
            dismiss();
        } else if (view.getId() == ResourceManger.getId(context, "R.id.hw_show_permission_cancel")) {
            // Declining disables user info in the SDK, records the protocol as not agreed and
            // calls cancelCallback instead of okCallback.
            HiAd.getInstance(context).enableUserInfo(false);
            //是否不在提示
            boolean notprompt = checkBox.isChecked();
            //下次不在提示
            SharedInfoService sharedInfoService = SharedInfoService.getInstance(context);
            sharedInfoService.setNotprompt(notprompt);
            sharedInfoService.setIsAgreeProtocl(false);
            if(mCallback != null) {
                mCallback.cancelCallback();
            }
            dismiss();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only logs; the checkbox value takes effect only when a button is clicked.
        if(buttonView.getId() == ResourceManger.getId(context, "R.id.hw_show_permission_check_box")){
            Logger.i("onCheckedChanged "+isChecked);
        }
    }

    /**
     * Reads a value from the app's own manifest meta-data. Returns null when there is no meta-data
     * bundle, when the key is absent, or when the package lookup fails.
     */
    private String getMetaData(String key){
        String result = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            if(appInfo.metaData == null || appInfo.metaData.get(key) ==null){
                return null;
            }
            result = (String) appInfo.metaData.get(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }
}
