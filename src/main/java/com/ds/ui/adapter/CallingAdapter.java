/*
 * Binds MakeCallResult entries into call_number_item rows: each row shows the sort number as a
 * title and, for recognised source codes, a smaller channel label in a bundled font. The
 * constructor picks the text color from mode. setTextSize and setTextColor override the size and
 * color for later binds. Inserting an item at position 0 sets a one-shot flag that makes convert
 * pulse the top row, but only when mode is "2".
 */
package com.ds.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ds.launcher.R;
import com.ds.net.bean.shuaishou.MakeCallResult;

public class CallingAdapter extends BaseQuickAdapter<MakeCallResult, BaseViewHolder> {
    private String mode;
    Typeface titleTypeface, sourceTypeface;
    int textSize = 0;
    int textColor = Color.BLACK;
    private boolean animateFirst;

    public CallingAdapter(Context c, String mode, Typeface titleTypeface) {
        super(R.layout.call_number_item);
        this.mode = mode;
        this.titleTypeface = titleTypeface;
        // The channel font is loaded from assets once here and reused by every bind.
        this.sourceTypeface = Typeface.createFromAsset(c.getAssets(), "fonts/call_channel.ttf");
        if (mode.equals("1")) {
            this.textColor = c.getResources().getColor(R.color.background_material_dark);
        } else {
            this.textColor = c.getResources().getColor(R.color.colorPrimaryDarkText);
        }
    }

    /**
     * Does not refresh rows, so the size only applies to rows bound afterwards; zero keeps the
     * size set by the layout.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setTextColor(int textColor) {
        // Rebinds every row so the new color shows at once.
        this.textColor = textColor;
        notifyDataSetChanged();
    }

    /**
     * Maps a source code to a label string resource; any other code, including null, yields 0,
     * which convert treats as no label and hides the channel view.
     */
    private int resolveSourceIcon(String sources) {
        if (TextUtils.equals("MT", sources)) {
            return R.string.call_source_mt;
        } else if (TextUtils.equals("ELM", sources) || TextUtils.equals("EL", sources)) {
            return R.string.call_source_yg;
        }
        return 0;
    }

    @Override
    public void addData(int position, @NonNull MakeCallResult data) {
        super.addData(position, data);
        // Only an insert at the top sets the pulse flag; convert clears it on the first matching
        // bind.
        if (position == 0) {
            this.animateFirst = true;
        }
    }

    @Override
    protected void convert(@NonNull final BaseViewHolder helper, final MakeCallResult item) {
        TextView tvTitle = helper.getView(R.id.tv_call_number);
        TextView tvChannel = helper.getView(R.id.tv_call_channel);
        tvTitle.setTypeface(this.titleTypeface);
        tvChannel.setTypeface(this.sourceTypeface);
        int sourceIconResId = resolveSourceIcon(item.getSources());
        if (sourceIconResId > 0) {
            tvChannel.setText(sourceIconResId);
            tvChannel.setVisibility(View.VISIBLE);
        } else {
            tvChannel.setVisibility(View.GONE);
        }
        if (this.textSize != 0) {
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
            // The channel label is kept at 60% of the title size, e.g. a 50px title gives a 30px
            // label.
            tvChannel.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize * 0.6f);
        }
        tvTitle.setTextColor(this.textColor);
        tvChannel.setTextColor(this.textColor);
        tvTitle.setText(item.getSortnum());

        // The flag is cleared before the animation starts so later rebinds of row 0 do not replay
        // it. Pivot type 1 with 0.5 keeps the scale centred on the row. CycleInterpolator(1) grows
        // the row to 1.1 and back within each 600 ms run, and 6 repeats give 7 runs, about 4.2 s
        // in total.
        if (this.animateFirst && helper.getLayoutPosition() == 0 && this.mode.equals("2")) {
            this.animateFirst = false;
            final ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, 1, 0.5f, 1, 0.5f);
            scaleAnimation.setInterpolator(new CycleInterpolator(1));
            scaleAnimation.setRepeatCount(6);
            scaleAnimation.setFillAfter(true);
            scaleAnimation.setDuration(600);
            helper.itemView.startAnimation(scaleAnimation);
        }
    }
}
