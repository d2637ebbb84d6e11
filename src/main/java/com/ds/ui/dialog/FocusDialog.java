/*
 * Shows a title-less, full-width dialog whose five clickable views all report to one
 * caller-supplied click listener. A global focus listener restyles whichever LinearLayout row
 * gains or loses focus, recoloring its first TextView child and scaling the row through
 * animateFocus. The listener and click handlers are attached in onCreate, and the optional header
 * is filled there too. show() runs the base show first, then, when AppConfig.screenOrientation is
 * plus or minus 90, rotates the decor view and turns the window into a square sized to the larger
 * measured side.
 */
package com.ds.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ds.util.AppConfig;

public class FocusDialog extends Dialog {
    private final View.OnClickListener clickListener;
    private final boolean showHeader;
    /**
     * Runs on every focus change in the observed tree, but only LinearLayout views are restyled;
     * any other view passes through untouched.
     */
    private ViewTreeObserver.OnGlobalFocusChangeListener focusListener = new ViewTreeObserver
            .OnGlobalFocusChangeListener() {
        @Override
        public void onGlobalFocusChanged(View oldFocus, View newFocus) {
            if (oldFocus instanceof LinearLayout) {
                View childView = ((LinearLayout) oldFocus).getChildAt(0);
                if (childView != null && childView instanceof TextView) {
                    ((TextView) childView).setTextColor(getContext().getResources().getColor
                            (2130968635));
                }
                // The row losing focus always animates back to scale 1.
                animateFocus(oldFocus, false, true);
            }
            if (newFocus instanceof LinearLayout) {
                View childView = ((LinearLayout) newFocus).getChildAt(0);
                if (childView != null && childView instanceof TextView) {
                    ((TextView) childView).setTextColor(Color.WHITE);
                }
                // When oldFocus is null, as for the first focus in the window, the new row is
                // scaled at once with no animation.
                animateFocus(newFocus, true, oldFocus != null);
            }
        }
    };

    public FocusDialog(@NonNull Context context, View.OnClickListener clickListener, boolean
            showHeader) {
        super(context);
        this.clickListener = clickListener;
        this.showHeader = showHeader;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        WindowManager.LayoutParams param = window.getAttributes();
        param.width = WindowManager.LayoutParams.MATCH_PARENT;
        param.height = WindowManager.LayoutParams.WRAP_CONTENT;
        param.gravity = Gravity.CENTER;
        window.setAttributes(param);
        setCancelable(true);
    }

    /**
     * A focused view ends at 1.1 height and 1.02 width, and an unfocused one at 1. With animate
     * false the scale is set directly; otherwise it moves there over 100 ms with an accelerating
     * interpolator.
     */
    public static void animateFocus(View view, boolean isFocused, boolean animate) {
        if (!animate) {
            view.setScaleY(isFocused ? 1.1f : 1);
            view.setScaleX(isFocused ? 1.02f : 1);
            return;
        } else {
            view.animate().scaleY(isFocused ? 1.1f : 1).scaleX(isFocused ? 1.02f : 1)
                    .setInterpolator(new AccelerateInterpolator()).setDuration(100);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131296296);
        // The focus listener is attached only after setContentView, because the views it watches
        // do not exist before then.
        findViewById(2131165404).getViewTreeObserver().addOnGlobalFocusChangeListener
                (focusListener);
        // Every button shares the same listener, so that listener must tell the clicks apart
        // itself, for example by view id.
        findViewById(2131165424).setOnClickListener(clickListener);
        findViewById(2131165247).setOnClickListener(clickListener);
        findViewById(2131165212).setOnClickListener(clickListener);
        findViewById(2131165211).setOnClickListener(clickListener);
        findViewById(2131165271).setOnClickListener(clickListener);
        // Without showHeader, the title and icon keep whatever the layout gives them.
        if (showHeader) {
            TextView title = (TextView) findViewById(2131165426);
            ImageView icon = (ImageView) findViewById(2131165425);
            title.setText(2131493198);
            icon.setImageResource(2131099824);
        }
    }

    @Override
    public void show() {
        super.show();
        Window w = getWindow();
        final View view = w.getDecorView();
        if (view == null) return;
        // rotate the dialog when the screen is turned sideways
        boolean nine = Math.abs(AppConfig.screenOrientation) == 90;
        if (nine) {
            // UNSPECIFIED specs let the content report its natural size, unconstrained by the
            // current window.
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // The larger side becomes both width and height, so the rotated content still fits.
            // For example, content measured at 800x300 gets an 800x800 window, and after a 90
            // degree turn its 800 length runs vertically inside it.
            int dh = Math.max(view.getMeasuredHeight(), view.getMeasuredWidth());
            view.setRotation(AppConfig.screenOrientation);
            // A transparent background keeps the empty parts of the square from showing as a
            // dialog frame.
            w.setBackgroundDrawable(new ColorDrawable(0));
            // If measuring yields 0, the window layout is left as it was.
            if (dh != 0)
                w.setLayout(dh, dh);
        }
    }
}
