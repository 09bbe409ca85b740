// Stand-in for the Huawei ads SDK's download button of app-download ads; it downloads nothing.
package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class AppDownloadButton extends Button {
    public AppDownloadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFixedWidth(boolean fixedWidth) {
    }

    public void refreshStatus() {
    }
}
