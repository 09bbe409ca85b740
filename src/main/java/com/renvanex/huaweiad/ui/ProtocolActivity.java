/*
 * Launch gate that decides, from stored preferences, whether to show a permission dialog before
 * moving on. When SharedInfoService says not to prompt, it goes to HWSplashAdActivity if the user
 * agreed and a splash slot id is set in meta-data, and otherwise to the main activity. Otherwise
 * it shows ShowPermissionDialog with itself as the callback. OK requests any missing runtime
 * permissions before moving on, and Cancel goes straight to the main activity. The main activity
 * name comes from meta-data with a fixed fallback, and the launch data URI is forwarded.
 */
package com.renvanex.huaweiad.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.renvanex.huaweiad.common.ShowDialogCallback;
import com.renvanex.huaweiad.utils.HWAdToolUtils;
import com.renvanex.huaweiad.utils.PermissionUtil;
import com.renvanex.huaweiad.utils.SharedInfoService;

/**
 * SDK 用户隐私协议界面
 */
public class ProtocolActivity extends Activity implements ShowDialogCallback {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initProtocol();
    }

    private void initProtocol() {
        SharedInfoService shared = SharedInfoService.getInstance(this);
        // The stored no-prompt choice skips the dialog; the agreement flag then picks between the
        // splash screen and the main activity.
        if (shared.getNotprompt()) {
            if (shared.getIsAgreeProtocol()) {
                //如果splashid存在则跳转到开屏
                if (TextUtils.isEmpty(getMetaData("HUAWEI_AD_SPLASH_ID"))) {
                    toNextActivity();
                } else {
                    startActivity(new Intent(this, HWSplashAdActivity.class));
                    finish();
                }
            } else {
                toNextActivity();
            }
        } else {
            showProtocol();
        }
    }

    private void showProtocol() {
        ShowPermissionDialog dialog = new ShowPermissionDialog(ProtocolActivity.this);
        dialog.setCallback(this);
        dialog.show();
    }

    @Override
    public void okCallback(boolean isGoProtocol) {
        hanldeRuntimePermission();
    }

    @Override
    public void cancelCallback() {
        toNextActivity();
    }

    private void hanldeRuntimePermission() {
        // When every permission is already granted, no request is made and the flow goes on at
        // once.
        if (!PermissionUtil.verifyPermissions(this, PermissionUtil.PERMISSIONS)) {
            //检查出没有权限，则获取没有的权限
            String[] denyPermissionArray =
                    PermissionUtil.getDenyPermissions(this, PermissionUtil.PERMISSIONS);
            // With nothing reported as denied, the activity just closes without starting another
            // screen.
            if (denyPermissionArray == null || denyPermissionArray.length == 0) {
                //没有被拒绝的权限，则关闭页面
                finish();
                return;
            }
            //请求权限
            PermissionUtil.requestPermissions(this, denyPermissionArray, 0);
        } else {
            //如果splashid存在则跳转到开屏
            if (TextUtils.isEmpty(getMetaData("HUAWEI_AD_SPLASH_ID"))) {
                toNextActivity();
            } else {
                startActivity(new Intent(this, HWSplashAdActivity.class));
                finish();
            }
        }
    }

    //权限请求回调方法，权限请求结果在这里获取
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        //如果splashid存在则跳转到开屏
        if (TextUtils.isEmpty(getMetaData("HUAWEI_AD_SPLASH_ID"))) {
            // The flow goes on whatever grantResults holds, so denying a permission still leads to
            // the next screen.
            toNextActivity();
        } else {
            startActivity(new Intent(this, HWSplashAdActivity.class));
        }
        // Runs on both branches; on the main-activity branch toNextActivity has already called
        // finish.
        finish();
    }

    private void toNextActivity() {
        String newActivityName = getGameActivityName();

        Intent intent = new Intent();
        // Forwarding the launch data URI keeps a link that opened the app available to the main
        // activity.
        if (getIntent().getData() != null) {
            intent.setData(getIntent().getData());
        }
        intent.setClassName(this, newActivityName);
        startActivity(intent);
        finish();
    }


    private String getGameActivityName() {
        String metaData = HWAdToolUtils.getMetaData(this, "HUAWEIAD_MAIN_ACTIVITY");
        if (TextUtils.isEmpty(metaData)) {
            metaData = "org.cocos2dx.cpp.AppActivity";
        }
        return metaData;
    }

    /**
     * Bundle.getString returns null when the key is missing or its value is not a String, and a
     * failed package lookup is printed before null is returned.
     */
    private String getMetaData(String key) {

        String value = null;
        try {
            ApplicationInfo appInfo = getPackageManager()
                    .getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA);
            value = appInfo.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }


}
