/*
 * Two-option radio group choosing hardware or software decoding. In the constructor it reads the
 * saved choice from HardwareDecodeConfig and selects the matching radio with initial set, so no
 * callback fires. Later clicks pass initial as false and report true for hardware and false for
 * software to the listener. Each option clears the other before it activates, selects and focuses
 * itself.
 */
package com.ds.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ds.launcher.R;
import com.ds.media.ijk.HardwareDecodeConfig;

public class SettingsDecodingGroup extends FrameLayout {

    private OnDecodingChangeListener listener;
    /**
     * firstRadio is the hardware option and secondRadio is the software option, matching the ids
     * they are looked up by.
     */
    private SettingsRadioNoIcon firstRadio;
    private SettingsRadioNoIcon secondRadio;


    public SettingsDecodingGroup(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public interface OnDecodingChangeListener {
        void onDecodingChanged(boolean isHardwareDecode);
    }

    public void setListener(OnDecodingChangeListener listener) {
        this.listener = listener;
    }

    private void selectDefault() {
        HardwareDecodeConfig dc = new HardwareDecodeConfig(getContext());
        // For example, a config that reports hardware decoding selects radio_decode_hardware, and
        // otherwise radio_decode_software is selected.
        selectOption(dc.isHardwareDecoding() ? R.id.radio_decode_hardware : R.id.radio_decode_software, true);
    }

    private void selectOption(int selectedId, boolean initial) {
        boolean selectedDecode = true;
        switch (selectedId) {
            case R.id.radio_decode_hardware:
                selectedDecode = true;
                secondRadio.setActivated(false);
                secondRadio.setSelected(false);
                firstRadio.setActivated(true);
                firstRadio.setSelected(true);
                firstRadio.requestFocus();
                break;
            case R.id.radio_decode_software:
                selectedDecode = false;
                firstRadio.setActivated(false);
                firstRadio.setSelected(false);
                secondRadio.setActivated(true);
                secondRadio.setSelected(true);
                secondRadio.requestFocus();
                break;
            default:
                // An unknown id changes no radio and would report software decoding.
                selectedDecode = false;
                break;
        }
        // The initial selection runs inside the constructor, before any listener could be set, and
        // the flag also keeps it from counting as a user change.
        if (listener != null && !initial) {
            listener.onDecodingChanged(selectedDecode);
        }
    }

    private void initViews(Context context) {
        View.inflate(context, R.layout.layout_settings_decoding, this);
        firstRadio = findViewById(R.id.radio_decode_hardware);
        secondRadio = findViewById(R.id.radio_decode_software);

        // These replace the toggle click listener SettingsRadioNoIcon installs on itself, so only
        // selectOption decides selection.
        firstRadio.setOnClickListener(this::onFirstRadioClick);
        secondRadio.setOnClickListener(this::onSecondRadioClick);
        // Runs only after both radios are found, because selectOption changes their states.
        selectDefault();
    }

    private void onFirstRadioClick(View v) {
        selectOption(R.id.radio_decode_hardware, false);
    }

    private void onSecondRadioClick(View v) {
        selectOption(R.id.radio_decode_software, false);
    }

}
