/*
 * Draws a row of indicator dots, tinting the dot at selectedPosition with the accent color and
 * every other dot with a muted color; the tint depends only on each row's layout position.
 */
package com.ds.ui.adapter;

import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ds.launcher.R;

public class IndicatorAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
    private int selectedPosition = 0;
    public IndicatorAdapter() {
        super(R.layout.item_indicator);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Integer item) {
        ImageView img=helper.getView(R.id.img);
        if (selectedPosition==helper.getLayoutPosition()){
            img.setColorFilter(img.getResources().getColor(R.color.colorAccent));
        }else {
            img.setColorFilter(img.getResources().getColor(R.color.text_accent_small));
        }
    }

    /**
     * Does not notify the adapter, so callers must refresh the rows before the new tint shows.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
