/*
 * Runs on the view's thread after a successful authority reply. It reapplies the layout config,
 * then either places the pending call or, when authority was refused, shows a long denial toast.
 */
package com.ds.ui;

import android.text.TextUtils;

import com.ds.launcher.R;
import com.ds.util.AppConfig;

import com.lljjcoder.citylist.Toast.ToastUtils;

class AuthorizedCallRunnable implements Runnable {

    final CallAuthorityCallback callback;

    AuthorizedCallRunnable(CallAuthorityCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.view.applyConfig();
        // A null or empty pending number, as from the startup request, skips both the call and the
        // toast.
        if(AppConfig.callAuthority) {
            if(!TextUtils.isEmpty(callback.callNumber)) {
                callback.view.callNumber(callback.callNumber);
            }
        } else {
            if(!TextUtils.isEmpty(callback.callNumber)) {
                ToastUtils.showLongToast(callback.view.getContext(),
                        callback.view.getContext().getString(R.string.call_authority_denied));
            }
        }
    }
}
