/*
 * Lets the user manage ad batches from the play plan, shown as a grouped thumbnail grid with a
 * play-all entry in front. Clicking a focused cell opens a popup menu. Its confirm button sets or
 * clears the batch as the loop batch (type 1) or the background-music batch (type 2). Its second
 * button adds the batch to, or removes it from, PlayPlanManager's un-play list. Item status drives
 * both the badge and the menu labels: 5 marks the active batch, 4 an un-play batch, and 1 or 3 a
 * ready or an unusable one. The progress view stays visible while a popup is open.
 */
package com.ds.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.PaintDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ds.batch.AdBatch;
import com.ds.batch.PlayPlanManager;
import com.ds.event.OnKeyEvent;
import com.ds.event.StopLoopEvent;
import com.ds.launcher.LauncherManager;
import com.ds.launcher.R;
import com.ds.ui.adapter.ImageListAdapter;
import com.ds.util.AppConfig;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ImageSelectDialog extends Dialog {

    RecyclerView recyclerView;
    private TextView titleView;
    private ImageListAdapter adapter;
    private List<ImageListAdapter.ImageItem> items = new ArrayList<>();
    /**
     * Always empty, so onCreate keeps the layout's own title text.
     */
    private final String title = "";
    private final Activity activity;
    private View progressView;

    public ImageSelectDialog(@NonNull Activity activity) {
        super(activity);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Reads the shared static batch map and leaves out batches whose thumbnail is null.
        for(Map.Entry<String, AdBatch> entry: PlayPlanManager.batches.entrySet()) {
                ImageListAdapter.ImageItem batch = entry.getValue().getAdThumbnail(LauncherManager.from(activity).getPlayPlanManager());
                if(batch!=null)
                    this.items.add(batch);
        }
        ImageListAdapter.ImageItem batchAll = new ImageListAdapter.ImageItem("loop_play_all", null);
        // The play-all entry goes first. Its type stays 0, so setGroupedItems places it at the
        // head of the normal section.
        this.items.add(0, batchAll);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // magic for setting immersive mode
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
                    ImageSelectDialog.this.activity.getWindow().getDecorView().setSystemUiVisibility(View.GONE);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    ImageSelectDialog.this.activity.getWindow().getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                }
            }
        });
    }

    /**
     * Handles the confirm button. An active item (status 5) is cleared: its loop or background
     * batch is set to empty, and its status falls back to 1 if the batch is ready, else 3.
     * Otherwise, for an item with an id, the method refuses unusable items and any case where
     * another unavailable item of the same type exists. It then demotes the current active item of
     * that type and makes this one active. Each refusal returns early with a toast and leaves the
     * popup open.
     */
    private void handleMenuAction(ImageListAdapter.ImageItem item, int position, PopupWindow popup, View view) {
        if(item.status == 5) {
            if(item.type == 1) {
                LauncherManager.from(activity).getPlayPlanManager().setLoopBatch("");
            } else if(item.type == 2) {
                LauncherManager.from(activity).getPlayPlanManager().setBgmBatch("");
            }
            item.status = (LauncherManager.from(activity).getPlayPlanManager().isBatchReady(item.id)
                    ? 1 : 3);
        } else if(!TextUtils.isEmpty(item.id)) {
            if(item.status == 3) {
                Toast.makeText(getContext(), R.string.unusable_ad, Toast.LENGTH_SHORT).show();
                return;
            }
            // Any other unavailable item of the same type blocks the change.
            for(int i=0; i<this.adapter.getItemCount(); i++) {
                if(adapter.getItem(i).isHeader)
                    continue;
                ImageListAdapter.ImageItem it = adapter.getItem(i).t;
                if((it.type == item.type) && !it.available && !TextUtils.equals(item.id, it.id)) {
                    Toast.makeText(getContext(), R.string.other_adbatch_setting, Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            // Demotes the first item of the same type that has status 5, if there is one,
            // recomputes its status from readiness and redraws its cell; the loop stops there.
            for(int i=0; i<this.adapter.getItemCount(); i++) {
                if(adapter.getItem(i).isHeader)
                    continue;
                ImageListAdapter.ImageItem it = adapter.getItem(i).t;
                if((it.type == item.type) && (it.status==5)) {
                    it.status = (LauncherManager.from(activity).getPlayPlanManager().isBatchReady(it.id)
                            ? 1 : 3);
                    adapter.notifyItemChanged(i);
                    break;
                }
            }
            // Status 5 is set for every type, but only types 1 and 2 also reach the manager.
            item.status = 5;
            if(item.type == 1) {
                LauncherManager.from(activity).getPlayPlanManager().setLoopBatch(item.id);
            } else if(item.type == 2) {
                LauncherManager.from(activity).getPlayPlanManager().setBgmBatch(item.id);
            }
        }
        // Also reached when an item without an id is not active; that case only redraws the cell
        // and closes the popup.
        adapter.notifyItemChanged(position);
        popup.dismiss();
    }

    /**
     * Handles the second button, which toggles membership in the manager's un-play list. Status 4
     * reverts to 1 or 3 by readiness and the batch is removed from the list. Otherwise an
     * available item is added, and it shows status 4 only if addUnPlayBatch returns true. Items
     * without an id, and unavailable items (with a toast), return before the popup is closed.
     */
    private void handleOptionAction(ImageListAdapter.ImageItem item, PopupWindow popup, int position, View view) {
        if(TextUtils.isEmpty(item.id))
            return;
        if(item.status == 4) {
            item.status = (LauncherManager.from(activity).getPlayPlanManager().isBatchReady(item.id)
                    ? 1 : 3);
            LauncherManager.from(activity).getPlayPlanManager().removeUnPlayBatch(item.id);
        } else {
            if(!item.available) {
                Toast.makeText(getContext(), R.string.under_setting_ad, Toast.LENGTH_SHORT).show();
                return;
            }
            if(LauncherManager.from(activity).getPlayPlanManager().addUnPlayBatch(item.id)) {
                item.status = 4;
            }
        }
        popup.dismiss();
        adapter.notifyItemChanged(position);
    }

    private void hideProgress() {
        this.progressView.setVisibility(View.GONE);
    }

    /**
     * Global focus listener for the popup. The row losing focus gets the title color back, and the
     * row gaining focus gets white (-1 is 0xFFFFFFFF). Only LinearLayout rows are recoloured and
     * animated, and their text changes only when the first child is a TextView. The last argument
     * tells animateFocus whether focus came from another view.
     */
    private void updateFocusColors(View oldFocus, View newFocus) {
        View hv = null;
        if(oldFocus instanceof LinearLayout) {
            hv = ((LinearLayout)oldFocus).getChildAt(0);
            if(hv instanceof TextView)
                ((TextView)hv).setTextColor(getContext().getResources().getColor(R.color.colorTitle));
            FocusDialog.animateFocus(oldFocus, false, true);
        }
        if(newFocus instanceof LinearLayout) {
            hv = ((LinearLayout)newFocus).getChildAt(0);
            if(hv instanceof TextView)
                ((TextView)hv).setTextColor(-1);
            FocusDialog.animateFocus(newFocus, true, (oldFocus != null));
        }
    }

    /**
     * position indexes the adapter's own list, headers included. Type 3 items get no menu. The
     * play-all entry resets the play config, posts StopLoopEvent and closes the whole dialog
     * instead of opening a menu.
     */
    private void showItemMenu(final View gView, final int position)
    {
        ImageListAdapter.ImageItem item = this.adapter.getItem(position).t;
        if(item.type == 3)
            return;
        if("loop_play_all".equals(item.imageUrl)) {
            // reset play config
            LauncherManager.from(activity).getPlayPlanManager().resetPlayConfig();
            // stop loop thread
            EventBus.getDefault().post(new StopLoopEvent());
            dismiss();
            return;
        }
        boolean isPortraitMode = false;
        // A screenOrientation of ±90 is treated as a rotated portrait screen; the menu is rotated,
        // scaled by height/width and centred instead of placed under the item.
        if (Math.abs(AppConfig.screenOrientation) == 90) {
            isPortraitMode = true;
        }
        View menuView = View.inflate(this.getContext(), R.layout.menu_ad, null);
        // The popup is 240 by 130 dp converted to pixels, so at density 2.0 it is 480 by 260 px;
        // the fixed height is used only in the rotated layout.
        int winWidth = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 240.0f, this.getContext().getResources().getDisplayMetrics());
        int winHeight = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 130.0f, this.getContext().getResources().getDisplayMetrics());
        final PopupWindow popup = new PopupWindow(menuView, winWidth, isPortraitMode ? winHeight : ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setFocusable(true);
        popup.setBackgroundDrawable(new PaintDrawable(0));
        int[] location = new int[2];
        gView.getLocationInWindow(location);
        int x = location[0];
        // In the unrotated layout the menu opens just below the clicked cell, at the cell's window
        // coordinates.
        int y = location[1] + gView.getHeight();
        if (isPortraitMode) {
            menuView.setRotation(AppConfig.screenOrientation);
            menuView.setScaleX((float)AppConfig.screenHeight / AppConfig.screenWidth);
            menuView.setScaleY((float)AppConfig.screenHeight / AppConfig.screenWidth);
            popup.showAtLocation(gView, Gravity.CENTER, 0, 0);
        } else {
            popup.showAtLocation(gView, Gravity.LEFT | Gravity.TOP, x, y);
        }
        final View confirm = menuView.findViewById(R.id.confirm);
        // The lambdas capture item and position from this call, so each button acts on the cell
        // the popup was opened for.
        confirm.setOnClickListener(view -> handleMenuAction(item, position, popup, view));

        final View cancel = menuView.findViewById(R.id.cancel);
        cancel.setOnClickListener(view -> handleOptionAction(item, popup, position, view));
        TextView cancelText = ((TextView)menuView.findViewById(R.id.txt_cancel));
        // The second button is labelled menu_subscribe for status 4 and menu_unsubscribe
        // otherwise; confirm shows menu_cancel for the active item (5) and menu_set_ad otherwise.
        cancelText.setText(item.status == 4 ? R.string.menu_subscribe : R.string.menu_unsubscribe);
        TextView confirmText = ((TextView)menuView.findViewById(R.id.txt_confirm));
        confirmText.setText(item.status == 5 ? R.string.menu_cancel : R.string.menu_set_ad);

        // The dismiss listener hides the progress view again whichever way the popup closes.
        this.progressView.setVisibility(View.VISIBLE);
        popup.setOnDismissListener(this::hideProgress);
        menuView.getViewTreeObserver().addOnGlobalFocusChangeListener((oldFocus, newFocus) -> updateFocusColors(oldFocus, newFocus));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_image_select);
        titleView = (TextView) findViewById(R.id.title);
        this.progressView = findViewById(R.id.progress);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        recyclerView = (RecyclerView) findViewById(R.id.images);
        adapter = new ImageListAdapter(activity);
        // Items are grouped, so the positions passed to the click listener count header rows.
        adapter.setGroupedItems(items);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // Without an item animator, notifyItemChanged redraws a cell in place with no default
        // change animation.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The first click only moves focus; the menu opens on a click of a cell that
                // already has focus.
                if (!view.hasFocus()) {
                    view.requestFocus();
                    return;
                }
                showItemMenu(view, position);
            }
        });

        // A ±90 orientation rotates the whole window and scales it by height / width, e.g. 1080 /
        // 1920 = 0.5625; the float cast keeps the ratio from truncating to 0.
        View rootView = this.getWindow().getDecorView();
        boolean isPortraitMode = false;
        if (Math.abs(AppConfig.screenOrientation) == 90) {
            isPortraitMode = true;
        }
        if (isPortraitMode) {
            rootView.setRotation(AppConfig.screenOrientation);
            rootView.setScaleX((float)AppConfig.screenHeight / AppConfig.screenWidth);
            rootView.setScaleY((float)AppConfig.screenHeight / AppConfig.screenWidth);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, @NonNull KeyEvent event) {
        // Every key release is posted on the event bus before the default handling, whatever the
        // key.
        EventBus.getDefault().post(new OnKeyEvent());
        return super.onKeyUp(keyCode, event);
    }

}
