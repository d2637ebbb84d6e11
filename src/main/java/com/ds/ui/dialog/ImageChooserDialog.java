/*
 * Shows a three-column grid of caller-supplied image items and reports the one the user picks. The
 * items are copied into a private list when the dialog is constructed and passed flat to
 * ImageListAdapter in onCreate. A first click on an unfocused cell only focuses it; a click on the
 * focused cell reports the item to the listener and dismisses the dialog. On dismiss, the dialog
 * reapplies full-screen system UI flags on the host activity. On a ±90 orientation the whole
 * window is rotated and scaled.
 */
package com.ds.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ds.launcher.R;
import com.ds.ui.adapter.ImageListAdapter;
import com.ds.util.AppConfig;

import java.util.ArrayList;
import java.util.List;

public class ImageChooserDialog extends Dialog {
    RecyclerView gridView;
    private TextView titleView, subtitleView;
    private List<ImageListAdapter.ImageItem> items = new ArrayList<>();
    private final String title;
    private final Activity activity;
    private String subtitle;

    OnImageChosenListener listener;

    public ImageChooserDialog(Activity activity, String title, List<ImageListAdapter.ImageItem> items, OnImageChosenListener listener) {
        super(activity);
        this.title = title;
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Copies the entries so that later additions to or removals from the caller's list do not
        // change the grid.
        this.items.addAll(items);
        this.listener = listener;
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // magic for setting immersive mode
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
                    ImageChooserDialog.this.activity.getWindow().getDecorView().setSystemUiVisibility(View.GONE);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    ImageChooserDialog.this.activity.getWindow().getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                }
            }
        });
    }

    /**
     * Read only in onCreate, so it must be set before the dialog is first shown.
     */
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_image_chooser);
        titleView = (TextView) findViewById(R.id.title);
        subtitleView = (TextView) findViewById(R.id.subtitle);
        // An empty title leaves the layout's own text in place.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        subtitleView.setText(subtitle);
        // The subtitle is hidden when it is null or empty.
        subtitleView.setVisibility(TextUtils.isEmpty(subtitle) ? View.GONE : View.VISIBLE);
        gridView = (RecyclerView) findViewById(R.id.images);
        ImageListAdapter adapter = new ImageListAdapter(activity);
        adapter.setItems(items);
        gridView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        gridView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A cell needs focus before a click is reported. With no listener, a click on the
                // focused cell only requests focus again and nothing is reported.
                if (view.hasFocus() && listener != null) {
                    // setItems added no headers, so position is also the index into items.
                    listener.onImageChosen(items.get(position));
                    dismiss();
                } else {
                    view.requestFocus();
                }
            }
        });

        View rootView = this.getWindow().getDecorView();
        boolean isPortraitMode = false;
        if (Math.abs(AppConfig.screenOrientation) == 90) {
            isPortraitMode = true;
        }
        if (isPortraitMode) {
            rootView.setRotation(AppConfig.screenOrientation);
            // The float cast avoids integer division, e.g. 1080 / 1920 gives 0.5625 rather than 0,
            // and the rotated content is shrunk by that ratio.
            rootView.setScaleX((float)AppConfig.screenHeight / AppConfig.screenWidth);
            rootView.setScaleY((float)AppConfig.screenHeight / AppConfig.screenWidth);
        }
    }

    public interface OnImageChosenListener {
        void onImageChosen(ImageListAdapter.ImageItem item);
    }
}
