/*
 * Two-item menu built from RegisterMenu views. The constructor inflates nothing, so initViews must
 * be called before either menu is used. initViews clicks the item at the given position on the
 * next pass of the view's message queue. A listener set right after initViews is therefore already
 * in place when that first selection is reported. Each click clears the other item, focuses and
 * selects the clicked one, then reports its layout id.
 */
package com.ds.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ds.launcher.R;

public class SettingsMenuGroup extends FrameLayout {

    private OnSettingsMenuSelectListener listener;
    private RegisterMenu firstMenu;
    private RegisterMenu secondMenu;

    public SettingsMenuGroup(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

    }

    public interface OnSettingsMenuSelectListener {
        void onSettingsMenuSelected(int id);
    }

    /**
     * Only positions 0 and 1 select an item, and any other value leaves both unselected with no
     * callback.
     */
    public void initViews(int position) {
        View.inflate(getContext(), R.layout.layout_settings_menus, this);
        firstMenu = findViewById(R.id.settings_menu_first);
        secondMenu = findViewById(R.id.settings_menu_second);

        // These replace the toggle listener RegisterMenu installs on itself, so selection here
        // comes only from selectItem.
        firstMenu.setOnClickListener(this::onFirstMenuClick);
        secondMenu.setOnClickListener(this::onSecondMenuClick);
        // post defers the click until after the current work, so a setListener call that follows
        // initViews still hears it.
        firstMenu.post(() -> performClickAt(position));

    }
    public void setListener(OnSettingsMenuSelectListener listener) {
        this.listener = listener;
    }

    private void onFirstMenuClick(View v) {
        selectItem(R.id.settings_menu_first);
    }

    private void onSecondMenuClick(View v) {
        selectItem(R.id.settings_menu_second);
    }

    private void selectItem(int id) {
        switch (id) {
            case R.id.settings_menu_first:
                secondMenu.setSelected(false);
                secondMenu.setActivated(false);
                firstMenu.requestFocus();
                firstMenu.setSelected(true);
                break;

            case R.id.settings_menu_second:
                firstMenu.setSelected(false);
                firstMenu.setActivated(false);
                secondMenu.requestFocus();
                secondMenu.setSelected(true);
                break;
            default:
                break;
        }

        // Reports the layout id on every click, including a repeat click on the item already
        // selected.
        if (listener != null) {
            listener.onSettingsMenuSelected(id);
        }
    }


    private void performClickAt(int position) {
        switch (position) {
            //0直接更新第一条。
            case 0:
                firstMenu.performClick();
                break;
            // Position 1 clicks the second item, and its click handler reports
            // settings_menu_second.
            case 1:
                secondMenu.performClick();
                break;
        }
    }
}
