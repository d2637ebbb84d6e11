/*
 * Three-option radio group for screen direction: normal, right and left. The initial option comes
 * from AppConfig.screenOrientation in degrees, and it is applied with initial set so no callback
 * fires. Clicks go through selectOption, which clears the other two radios, focuses and selects
 * the chosen one, then reports the chosen layout id, not a degree value.
 */
package com.ds.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ds.util.AppConfig;
import com.ds.launcher.R;

public class SettingsDirectionGroup extends FrameLayout {

    private OnDirectionChangeListener listener;
    private SettingsRadio firstRadio;
    /**
     * secondRadio holds the right option and thirdRadio the left option, not the order of their
     * names.
     */
    private SettingsRadio secondRadio;
    private SettingsRadio thirdRadio;


    public SettingsDirectionGroup(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public interface OnDirectionChangeListener {
        /**
         * Receives a layout id, one of radio_direction_normal, radio_direction_right or
         * radio_direction_left.
         */
        void onDirectionChanged(int id);
    }

    public void setListener(OnDirectionChangeListener listener) {
        this.listener = listener;
    }

    private void selectDirection(int degree) {
        // Only -90 and 90 pick a side, so -90 selects left, 90 selects right, and any other value
        // such as 0 or 180 falls back to normal.
        switch (degree) {
            case -90:
                selectOption(R.id.radio_direction_left, true);
                break;
            case 90:
                selectOption(R.id.radio_direction_right, true);
                break;
            default:
                selectOption(R.id.radio_direction_normal, true);
                break;
        }
    }

    private void selectOption(int selectedId, boolean initial) {
        switch (selectedId) {
            case R.id.radio_direction_normal:
                // The chosen radio is deactivated but not deselected, since it is selected at the
                // end of the case.
                firstRadio.setActivated(false);
                secondRadio.setSelected(false);
                secondRadio.setActivated(false);
                thirdRadio.setSelected(false);
                thirdRadio.setActivated(false);
                firstRadio.requestFocus();
                firstRadio.setSelected(true);
                break;
            case R.id.radio_direction_left:
                firstRadio.setSelected(false);
                firstRadio.setActivated(false);
                secondRadio.setSelected(false);
                secondRadio.setActivated(false);
                thirdRadio.setActivated(false);
                // The left option lives in thirdRadio, so this case focuses and selects the third
                // radio.
                thirdRadio.requestFocus();
                thirdRadio.setSelected(true);
                break;
            case R.id.radio_direction_right:
                firstRadio.setSelected(false);
                firstRadio.setActivated(false);
                secondRadio.setActivated(false);
                thirdRadio.setSelected(false);
                thirdRadio.setActivated(false);
                // The right option lives in secondRadio.
                secondRadio.requestFocus();
                secondRadio.setSelected(true);
                break;
            default:
                break;
        }
        // Only user clicks reach the listener, because the selection made during construction
        // passes initial as true.
        if (listener != null && !initial) {
            listener.onDirectionChanged(selectedId);
        }
    }

    private void initViews(Context context) {
        View.inflate(context, R.layout.layout_settings_direction, this);
        firstRadio = findViewById(R.id.radio_direction_normal);
        secondRadio = findViewById(R.id.radio_direction_right);
        thirdRadio = findViewById(R.id.radio_direction_left);

        firstRadio.setOnClickListener(this::onFirstRadioClick);
        secondRadio.setOnClickListener(this::onSecondRadioClick);
        thirdRadio.setOnClickListener(this::onThirdRadioClick);
        // The orientation is read once here, so the group shows the value AppConfig holds when the
        // view is built.
        selectDirection(AppConfig.screenOrientation);
    }

    private void onFirstRadioClick(View v) {
        selectOption(R.id.radio_direction_normal, false);
    }

    private void onSecondRadioClick(View v) {
        selectOption(R.id.radio_direction_right, false);
    }

    private void onThirdRadioClick(View v) {
        selectOption(R.id.radio_direction_left, false);
    }
}
