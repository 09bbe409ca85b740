package com.renvanex.huaweiad.common;

/**
 * The two outcomes of ShowPermissionDialog.
 */
public interface ShowDialogCallback {
    void okCallback(boolean isAgree);

    void cancelCallback();
}
