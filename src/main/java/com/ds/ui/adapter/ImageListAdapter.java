/*
 * Shows ImageItem thumbnails in a grid of section entities, where header rows use song_item_header
 * and carry only a title. Callers add data either flat through setItems or grouped by type through
 * setGroupedItems; both wrap each ImageItem in an ImageListItem and append it with addData.
 * convert draws each item with a status badge, selection and unavailable overlays, an optional
 * label, and an image. The image is loaded through Glide, except for two reserved imageUrl values
 * that are supplied locally.
 */
package com.ds.ui.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.SectionEntity;
import com.ds.launcher.MyApplication;
import com.ds.launcher.R;

import java.util.ArrayList;
import java.util.List;

public class ImageListAdapter
        extends BaseSectionQuickAdapter<ImageListAdapter.ImageListItem, BaseViewHolder> {

    /**
     * Supplies the header strings and is the context passed to Glide.with for every image load.
     */
    private final Activity activity;

    public ImageListAdapter(Activity a) {
        // The adapter starts with no data; rows arrive later through addData.
        super(R.layout.image_exchange_item, R.layout.song_item_header, null);

        this.activity = a;
    }

    private void setStatusText(TextView text, final ImageItem item) {
        // A status of 0 or below hides the badge. The background drawable's level is set to the
        // status so its look can change per state, and statuses 5 down to 1 each pick their own
        // label.
        text.setVisibility(item.status > 0 ? View.VISIBLE : View.GONE);
        text.getBackground().setLevel(item.status);
        switch (item.status) {
            case 5:
                text.setText(R.string.set_ad);
                break;
            case 4:
                text.setText(R.string.show_buffer);
                break;
            case 3:
                text.setText(R.string.show_unusable);
                break;
            case 2:
                text.setText(R.string.show_using);
                break;
            case 1:
                text.setText(R.string.show_downloaded);
                break;
            default:
                break;
        }
    }


    /**
     * Appends the items and does not replace existing rows. There are three sections, in this
     * order: normal (any type other than 2 or 3), background (type 2), and common (type 3). Each
     * section gets a header only when it is non-empty. For input types [2, 0, 3, 0] the result is:
     * normal header, items 1 and 3, background header, item 0, common header, item 2. Within a
     * section, order follows the input.
     */
    public void setGroupedItems(List<ImageItem> items) {
        List<ImageListItem> data = new ArrayList<>();
        List<ImageListItem> bgList = new ArrayList<>();
        List<ImageListItem> normalList = new ArrayList<>();
        List<ImageListItem> commonList = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            final ImageItem item = items.get(i);
            final ImageListItem listItem = new ImageListItem(item);
            switch (item.type) {
                case 2:
                    bgList.add(listItem);
                    break;
                case 3:
                    commonList.add(listItem);
                    break;
                default:
                    normalList.add(listItem);
                    break;
            }
        }
        if (!normalList.isEmpty()) {
            data.add(new ImageListItem(true, activity.getString(R.string.ad_header_normal)));
            data.addAll(normalList);
        }
        if (!bgList.isEmpty()) {
            data.add(new ImageListItem(true, activity.getString(R.string.ad_header_bg)));
            data.addAll(bgList);
        }
        if (!commonList.isEmpty()) {
            data.add(new ImageListItem(true, activity.getString(R.string.ad_header_common)));
            data.addAll(commonList);
        }
        this.addData(data);
    }

    /**
     * Appends every item in input order with no headers, so on an adapter that started empty each
     * adapter position equals the list index.
     */
    public void setItems(List<ImageItem> items) {
        List<ImageListItem> imgItems = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            final ImageItem item = items.get(i);
            final ImageListItem listItem = new ImageListItem(item);
            imgItems.add(listItem);
        }
        this.addData(imgItems);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, ImageListItem data) {
        final ImageItem item = data.t;
        final ImageView img = helper.getView(R.id.image);
        // Clears the recycled view's previous picture before the new one is set.
        img.setImageDrawable(null);
        final TextView text = helper.getView(R.id.text);
        final TextView status = helper.getView(R.id.status);
        setStatusText(status, item);
        final TextView title = helper.getView(R.id.txt_title);
        final View selected = helper.getView(R.id.img_selected_frame);
        final View unavailable = helper.getView(R.id.img_unavailable);
        text.setVisibility(View.GONE);
        selected.setVisibility(item.highlighted ? View.VISIBLE : View.GONE);
        unavailable.setVisibility(item.available ? View.GONE : View.VISIBLE);
        // Row 0 and items flagged autoFocus request focus each time they are bound, so focus lands
        // on the grid when it appears.
        if (helper.getAdapterPosition() == 0 || item.autoFocus) {
            helper.itemView.requestFocus();
        }
        title.setText(item.label);
        title.setVisibility(TextUtils.isEmpty(item.label) ? View.GONE : View.VISIBLE);
        // Two reserved imageUrl values skip Glide: sold_out shows the application's background
        // bitmap and loop_play_all shows a bundled drawable. Any other value is passed to Glide
        // as-is.
        if ("sold_out".equals(item.imageUrl)) {
            img.setImageBitmap(MyApplication.getInstance().getBackgroundBitmap());
        } else if ("loop_play_all".equals(item.imageUrl)) {
            img.setImageResource(R.drawable.play_all);
        } else {
            Glide.with(activity)
                    .load(item.imageUrl)
                    .into(img);
        }
    }

    @Override
    protected void convertHead(BaseViewHolder helper, ImageListItem item) {
        final TextView text = helper.getView(R.id.title);
        text.setText(item.header);
    }

    public static class ImageListItem extends SectionEntity<ImageItem> {

        public ImageListItem(boolean isHeader, String header) {
            super(isHeader, header);
        }

        public ImageListItem(ImageItem ad) {
            super(ad);
        }
    }

    /**
     * A mutable holder whose status, id and type fields the dialogs read and change directly.
     * available starts true, and status 0 means no badge is shown.
     */
    public static class ImageItem {
        public int status;
        public int type;
        public boolean available = true;
        public boolean highlighted, autoFocus;
        public String imageUrl, label, id;

        public ImageItem(String u, String l) {
            this.imageUrl = u;
            this.label = l;
        }

        public ImageItem(String u, String l, String id, boolean h) {
            this.imageUrl = u;
            this.label = l;
            this.id = id;
            this.highlighted = h;

        }
    }
}
