/*
 * Text-only radio option with a label and a check mark, taking its text from the RegisterMenu text
 * attribute. Any icon attribute is ignored. Focus drives the activated state and a click flips the
 * selected state, and both states are passed on to the inner layout. The label color changes only
 * with the activated state, and the check mark shows only while the radio is selected.
 */
package com.ds.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ds.launcher.R;

public class SettingsRadioNoIcon extends FrameLayout {

    private ConstraintLayout layout;
    private ImageView checkIcon;
    private TextView label;

    /**
     * -1 means no text attribute was given, and the label then keeps the text from its inflated
     * layout.
     */
    private int textResId = -1;

    public SettingsRadioNoIcon(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RegisterMenu);
        int count = typedArray.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = typedArray.getIndex(i);
            switch (attr) {
                // Only the text attribute is read, and register_menu_icon falls to the default
                // branch.
                case R.styleable.RegisterMenu_register_menu_text:
                    textResId = typedArray.getResourceId(attr, -1);
                    break;
                default:
                    break;
            }
        }

        initView(context);
    }


    private void initView(Context context) {
        View.inflate(context, R.layout.layout_settings_radio_no_icon, this);
        layout = findViewById(R.id.register_menu_layout);
        label = findViewById(R.id.register_menu_label);
        checkIcon = findViewById(R.id.register_menu_check);
        if (textResId != -1) {
            label.setText(textResId);
        }
        setOnFocusChangeListener(this::onFocusChanged);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Activated takes the selection state from before the toggle, so an unselected
                // radio clicked ends selected but not activated.
                setActivated(isSelected());
                setSelected(!isSelected());
            }
        });
    }

    private void onFocusChanged(View v, boolean hasFocus) {
        setActivated(hasFocus);
    }

    @Override
    public void setActivated(boolean activated) {
        super.setActivated(activated);
        layout.setActivated(activated);
        // The label is black_20 while activated and black_50 otherwise.
        label.setTextColor(getResources().getColor(activated ? R.color.black_20 : R.color.black_50));
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        layout.setSelected(selected);
        // The check mark is visible only while the radio is selected.
        checkIcon.setVisibility(selected ? View.VISIBLE : View.GONE);
    }
}
