/*
 * Makes three RegisterMenu items behave as a single-choice group. Each click goes to selectMenu
 * with that item's layout id. selectMenu clears the other two items, focuses and selects the
 * clicked one, then reports the id to the listener. The first item is clicked by code 100 ms after
 * construction, so a listener set within that delay also hears the initial choice.
 */
package com.ds.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ds.launcher.R;

public class RegisterMenuGroup extends FrameLayout {

    private OnRegisterMenuSelectListener listener;
    private RegisterMenu firstMenu;
    private RegisterMenu secondMenu;
    private RegisterMenu thirdMenu;

    public RegisterMenuGroup(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);

    }

    public interface OnRegisterMenuSelectListener {
        /**
         * Receives the layout id of the chosen item, one of register_menu_first,
         * register_menu_second or register_menu_third.
         */
        void onMenuSelected(int id);
    }

    public void setListener(OnRegisterMenuSelectListener listener) {
        this.listener = listener;
    }

    private void initViews(Context context) {
        View.inflate(context, R.layout.layout_register_menus, this);
        firstMenu = findViewById(R.id.register_menu_first);
        secondMenu = findViewById(R.id.register_menu_second);
        thirdMenu = findViewById(R.id.register_menu_third);

        // A view holds only one click listener, so these replace the toggle listener each
        // RegisterMenu installs on itself, and selection is driven only from here.
        firstMenu.setOnClickListener(this::onFirstMenuClick);
        secondMenu.setOnClickListener(this::onSecondMenuClick);
        thirdMenu.setOnClickListener(this::onThirdMenuClick);
        // select the first menu shortly after layout
        firstMenu.postDelayed(this::performFirstClick, 100);
    }

    private void onFirstMenuClick(View v) {
        selectMenu(R.id.register_menu_first);
    }

    private void onSecondMenuClick(View v) {
        selectMenu(R.id.register_menu_second);
    }

    private void onThirdMenuClick(View v) {
        selectMenu(R.id.register_menu_third);
    }

    private void selectMenu(int id) {
        switch (id) {
            case R.id.register_menu_third:
                firstMenu.setSelected(false);
                firstMenu.setActivated(false);
                secondMenu.setSelected(false);
                secondMenu.setActivated(false);
                // The target is deactivated but not deselected, since it is selected at the end of
                // this case.
                thirdMenu.setActivated(false);
                // Focus is requested before setSelected, so that if focus moves, the activated
                // color set by the focus listener is overwritten by setSelected's black_50 label.
                thirdMenu.requestFocus();
                thirdMenu.setSelected(true);
                break;
            case R.id.register_menu_second:
                firstMenu.setSelected(false);
                firstMenu.setActivated(false);
                secondMenu.setActivated(false);
                thirdMenu.setSelected(false);
                thirdMenu.setActivated(false);
                secondMenu.requestFocus();
                secondMenu.setSelected(true);
                break;
            case R.id.register_menu_first:
                firstMenu.setActivated(false);
                secondMenu.setSelected(false);
                secondMenu.setActivated(false);
                thirdMenu.setSelected(false);
                thirdMenu.setActivated(false);
                firstMenu.requestFocus();
                firstMenu.setSelected(true);
                break;
            default:
                break;
        }

        // The listener hears every click, including a repeat click on the item that is already
        // selected.
        if (listener != null) {
            listener.onMenuSelected(id);
        }
    }

    private void performFirstClick() {
        // performClick runs the click listener above, so this initial selection also reaches the
        // listener, if one is set by then.
        firstMenu.performClick();
    }
}
