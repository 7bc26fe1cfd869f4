package com.brinelin.imageeditlibrary;

import android.app.Activity;

import core.common.app.dialog.LoadingDialog;

/**
 * Editor helpers shared by its screens.
 */
public class BaseActivity {

    public static LoadingDialog createLoadingDialog(Activity activity) {
        return new LoadingDialog(activity);
    }
}
