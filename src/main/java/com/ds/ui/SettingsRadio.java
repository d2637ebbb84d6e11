/*
 * Radio-style option with an optional icon, a label and a check mark, reading the same icon and
 * text attributes as RegisterMenu. Focus drives the activated state, and a click flips the
 * selected state. Both states are passed on to the inner layout and icon. Unlike RegisterMenu,
 * selection leaves the label color alone, so the label's color follows focus only. The icon is set
 * as an image, and it is hidden when no icon attribute is given.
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

public class SettingsRadio extends FrameLayout {

    private ConstraintLayout layout;
    private ImageView icon;
    private ImageView checkIcon;
    private TextView label;

    /**
     * -1 marks an attribute that was not given, and it matches the default passed to
     * getResourceId.
     */
    private int iconResId = -1;
    private int textResId = -1;

    public SettingsRadio(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Reuses the RegisterMenu attribute set, so XML uses register_menu_icon and
        // register_menu_text for this view as well.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RegisterMenu);
        int count = typedArray.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = typedArray.getIndex(i);
            switch (attr) {
                case R.styleable.RegisterMenu_register_menu_icon:
                    iconResId = typedArray.getResourceId(attr, -1);
                    break;
                case R.styleable.RegisterMenu_register_menu_text:
                    textResId = typedArray.getResourceId(attr, -1);
                    break;
                default:
                    break;
            }
        }

        // Views are inflated only after the attributes are read, because initView applies the
        // resource ids found above.
        initView(context);
    }


    private void initView(Context context) {
        View.inflate(context, R.layout.layout_settings_radio, this);
        layout = findViewById(R.id.register_menu_layout);
        icon = findViewById(R.id.register_menu_icon);
        label = findViewById(R.id.register_menu_label);
        checkIcon = findViewById(R.id.register_menu_check);
        if (iconResId != -1) {
            icon.setImageResource(iconResId);
        }else { //如果没有给Icon属性就不显示。
            icon.setVisibility(GONE);
        }
        if (textResId != -1) {
            label.setText(textResId);
        }
        setOnFocusChangeListener(this::onFocusChanged);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Activated takes the selection state from before the toggle. For example,
                // clicking a selected radio calls setActivated(true) and then setSelected(false),
                // which hides the check mark.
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
        icon.setActivated(activated);
        // This is the only place the label color changes here: black_20 while activated, black_50
        // otherwise.
        label.setTextColor(getResources().getColor(activated ? R.color.black_20 : R.color.black_50));
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        layout.setSelected(selected);
        icon.setSelected(selected);
        // The check mark is visible only while the radio is selected.
        checkIcon.setVisibility(selected ? View.VISIBLE : View.GONE);
    }
}
