/*
 * Full-screen, transparent agreement dialog that cannot be dismissed by back or an outside touch.
 * One button finishes the activity and exits the process. Two buttons open WebViewActivity with a
 * "url" extra pointing at a document page. The agree button stores privacy_agreement as true in
 * "file_user_config", notifies the callback, and dismisses the dialog.
 */
package com.ds.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;

import com.ds.launcher.WebViewActivity;
import com.ds.util.PreferenceUtils;

public class PrivacyDialog extends AlertDialog implements View.OnClickListener {
    AgreeCallback callback;

    public interface AgreeCallback {
        void onAgree();
    }

    Activity activity;

    public PrivacyDialog(@NonNull Activity activity, AgreeCallback callback) {
        super(activity);
        this.activity = activity;
        this.callback = callback;
        // With neither back nor an outside touch able to close it, the user must pick one of the
        // buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 2131165225: {
                activity.finish();
                // Declining finishes the activity and then ends the whole process.
                System.exit(0);
                break;
            }
            case 2131165501: {
                // The dialog stays open behind the page, so the user returns to it afterward.
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("url", "http://docs.example/app/agreement");
                getContext().startActivity(intent);
                break;
            }
            case 2131165388: {
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("url", "http://docs.example/app/policy");
                getContext().startActivity(intent);
                break;
            }
            case 2131165227: {
                // The agreement is saved before the callback runs, so code in onAgree already sees
                // it persisted.
                PreferenceUtils.putPreference("file_user_config",
                        "privacy_agreement", true);
                if (callback != null) {
                    callback.onAgree();
                }
                dismiss();
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131296325);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        // A transparent background lets only the layout's own content show across the MATCH_PARENT
        // window.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setAttributes(layoutParams);
        findViewById(2131165225).setOnClickListener(this);
        findViewById(2131165501).setOnClickListener(this);
        findViewById(2131165388).setOnClickListener(this);
        View sub = findViewById(2131165227);
        sub.setOnClickListener(this);
        // Agree takes initial focus, so a confirm key press selects it without any navigation.
        sub.requestFocus();
    }
}
