/*
 * Displays a single message in a themed, centered dialog. The message may be set before or after
 * the dialog is created, and the menu key opens settings through MyApplication.helper.
 */
package com.ds.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import com.ds.launcher.R;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ds.launcher.MyApplication;

public class MessageDialog extends Dialog {
    private TextView titleView;
    String message;

    public MessageDialog(@NonNull Context context) {
        super(context, 2131558407);
    }

    /**
     * The message is stored so onCreate can apply it if the view does not exist yet. Once the
     * dialog is created, the view is updated immediately.
     */
    public void setMessage(String message) {
        this.message = message;
        if (titleView != null) {
            titleView.setText(message);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requesting the feature must come before setContentView, or the window rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(2131296295);
        setCancelable(true);
        // Back can close the dialog, but a touch outside it cannot.
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        window.setAttributes(wl);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(message);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The settings call does not consume the key, so default key-up handling still runs
        // afterward.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            MyApplication.helper.openSettings(getContext());
        }
        return super.onKeyUp(keyCode, event);
    }
}
