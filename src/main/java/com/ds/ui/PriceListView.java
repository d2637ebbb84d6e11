/*
 * Shows a vertical stack of price images inside one screen section and lets the user edit it. The
 * PriceItem list is read as JSON from preferences under storageKey, or built from the default
 * type-15 source media when nothing usable is stored, and each entry gets one child view whose tag
 * is that same object. Clicking a focused child opens a FocusDialog that is given this view, and
 * onClick handles the add, add-before, remove, sold-out and replace ids for whichever child holds
 * focus. Every edit changes items and the children at the same position and then writes the whole
 * list back to preferences.
 */
package com.ds.ui;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.ds.launcher.R;
import com.ds.launcher.HomeActivity;
import com.ds.launcher.MyApplication;
import com.ds.ui.adapter.ImageListAdapter;
import com.ds.ui.dialog.FocusDialog;
import com.ds.ui.dialog.ImageChooserDialog;
import com.ds.util.AppConfig;
import com.ds.util.FocusNavigator;
import com.ds.util.Logger;
import com.ds.util.PreferenceUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PriceListView extends LinearLayout implements View.OnClickListener {
    private final String storageKey;
    private Gson gson = new Gson();
    private final HomeActivity activity;
    /**
     * Kept index-aligned with the child views: entry i is the tag of child i, because every child
     * is added through addItemView and each insert or removal touches both at the same position.
     */
    List<PriceItem> items = new ArrayList<PriceItem>();
    private final FocusNavigator viewHelper;
    List<MediaItem> sourceItems;
    private FocusDialog dialog;
    private final Section screenInfo;

    public PriceListView(final HomeActivity activity, FocusNavigator viewHelper, List<MediaItem> sourceItems, String storageKey, Section screenInfo) {
        super(activity);
        this.viewHelper = viewHelper;
        this.activity = activity;
        this.sourceItems = sourceItems;
        this.storageKey = storageKey;
        this.screenInfo = screenInfo;
        setOrientation(VERTICAL);
        if (Math.abs(AppConfig.screenOrientation) == 90) {
            // Rotated screen: swap width and height and keep the centre in place
            int x = screenInfo.getBounds().x + screenInfo.getCount() / 2;
            int y = screenInfo.getBounds().y + screenInfo.getId() / 2;
            // Example: bounds at (0,0), getCount 400 and getId 100 give centre (200,50); the view
            // is placed at (150,-150) with size 100x400, and turning it 90 degrees about its
            // centre makes it cover 400x100 around (200,50).
            setX(x - screenInfo.getId() / 2);
            setY(y - screenInfo.getCount() / 2);
            setLayoutParams(new FrameLayout.LayoutParams(screenInfo.getId(),
                    screenInfo.getCount()));
            setRotation(AppConfig.screenOrientation);
        } else {
            setX(screenInfo.getBounds().x);
            setY(screenInfo.getBounds().y);
            setLayoutParams(new FrameLayout.LayoutParams(screenInfo.getCount(),
                    screenInfo.getId()));
        }
        // Stored under the preference group price_list and this view's key; if parsing throws, the
        // catch logs it and items stays the empty list created at declaration, and a null result
        // is handled just below.
        String price_list_json = (String) PreferenceUtils.getPreference("price_list", storageKey, "");
        if (!TextUtils.isEmpty(price_list_json)) {
            Logger.info(storageKey + "价目配置:\n" + price_list_json);
            try {
                items = gson.fromJson(price_list_json, new TypeToken<ArrayList<PriceItem>>() {
                }.getType());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Fallback entries come from source media of type 15 flagged as default, none sold out;
        // nothing is saved here, so preferences stay empty until the first edit.
        if (items == null || items.isEmpty()) {
            items = new ArrayList<PriceItem>();
            for (MediaItem mediaItem : sourceItems) {
                if (mediaItem.getType() == 15 && mediaItem.isDefault()) {
                    PriceItem item = new PriceItem(mediaItem.getTitle(), mediaItem.getLocalPhoto(), false);
                    addItemView(-1, item);
                    items.add(item);
                }
            }
        } else {
            for (int i = 0; i < items.size(); i++) {
                PriceItem item = items.get(i);
                addItemView(-1, item);
            }
        }
    }

    public static class PriceItem {
        public PriceItem(String code, String imageUrl, boolean soldOut) {
            this.code = code;
            this.imageUrl = imageUrl;
            this.soldOut = soldOut;
        }

        public PriceItem(String code, String imageUrl) {
            this.code = code;
            this.imageUrl = imageUrl;
        }

        /**
         * Equality ignores soldOut, so getImgList marks a source image as already used whether or
         * not its entry is sold out.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            PriceItem priceItem = (PriceItem) o;
            return TextUtils.equals(code, priceItem.code) && TextUtils.equals(imageUrl, priceItem.imageUrl);
        }

        public String code;
        public String imageUrl;
        public boolean soldOut;
    }

    private ArrayList<ImageListAdapter.ImageItem> getImgList() {
        ArrayList<ImageListAdapter.ImageItem> imageItemList = new ArrayList<>();
        for (int i = 0; i < sourceItems.size(); i++) {
            MediaItem mediaItem = sourceItems.get(i);
            ImageListAdapter.ImageItem item = new ImageListAdapter.ImageItem(mediaItem.getLocalPhoto(), mediaItem.getContentJson(), mediaItem.getTitle(), items.contains(new PriceItem(mediaItem.getTitle(), mediaItem.getLocalPhoto())));
            imageItemList.add(item);
        }
        // Boolean.compare puts unused images first and already-listed ones last; Collections.sort
        // is stable, so source order holds within each group, and below KitKat every pair compares
        // equal and the order is left as built.
        Collections.sort(imageItemList, new Comparator<ImageListAdapter.ImageItem>() {
            @Override
            public int compare(ImageListAdapter.ImageItem o1, ImageListAdapter.ImageItem o2) {
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? Boolean.compare(o1.highlighted, o2.highlighted) : 0;
            }
        });
        return imageItemList;
    }

    private void addItemView(int index, final PriceItem item) {
        final View view = inflate(getContext(), R.layout.price_item, null);
        // Height 0 with weight 1 gives every row an equal share of the list's height.
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        view.setTag(item);
        // Index -1 appends; callers pass the same index to items afterwards so both stay in step.
        addView(view, index);
        final ImageView image = (ImageView) view.findViewById(R.id.image);
        ImageView soldOut = (ImageView) view.findViewById(R.id.soldOut);
        soldOut.setVisibility(item.soldOut ? View.VISIBLE : View.GONE);
        soldOut.setImageBitmap(MyApplication.getInstance().getBackgroundBitmap());
        loadImage(item.imageUrl, image, false);
        viewHelper.register(view, screenInfo.getOrder());
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a focused row opens the dialog; it is kept in the field so later actions
                // can dismiss it, and is also handed to the activity as its current dialog.
                if (v.hasFocus()) {
                    dialog = new FocusDialog(activity, PriceListView.this, item.soldOut);
                    dialog.show();
                    activity.setCurrentDialog(dialog);
                }
            }
        });
    }

    private void insertAfter(View view, ImageListAdapter.ImageItem imageItem) {
        int index = indexOfChild(view);
        PriceItem item = new PriceItem(imageItem.id, imageItem.imageUrl, false);
        // indexOfChild gives -1 for a view not in this list, which puts the new row first;
        // otherwise it lands right after the focused row, and the clamp keeps it no later than the
        // end.
        index = Math.min(getChildCount(), index + 1);
        addItemView(index, item);
        items.add(index, item);
        saveItems();
    }

    private void insertBefore(View view, ImageListAdapter.ImageItem imageItem) {
        int index = indexOfChild(view);
        PriceItem item = new PriceItem(imageItem.id, imageItem.imageUrl, false);
        // Inserting at the focused row's own index pushes that row down by one; a -1 index becomes
        // 0.
        index = Math.max(0, index);
        addItemView(index, item);
        items.add(index, item);
        saveItems();
    }

    private void removeItem(View view) {
        Object tag = view.getTag();
        if (tag instanceof PriceItem) {
            // Removed by position, so of two equal items the view's own one goes.
            items.remove(indexOfChild(view));
        }
        // Focus is cleared before the view is unregistered and detached, and the shortened list is
        // saved at once.
        view.clearFocus();
        {
            viewHelper.unregister(view);
            removeView(view);
            saveItems();
        }
        // After 100 ms every remaining row reloads its image with the memory cache skipped.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshImages();
            }
        }, 100);
    }

    private void loadImage(String path, ImageView mImageView, boolean useFileCache) {
        // The boolean goes straight to skipMemoryCache, so true bypasses Glide's memory cache for
        // this load.
        final RequestOptions options = new RequestOptions().skipMemoryCache(useFileCache).placeholder(R.drawable.temp_bg_default)
                .centerCrop();
        RequestBuilder<Drawable> requestBuilder = Glide.with(getContext())
                .load(path);
        requestBuilder.apply(options);
        requestBuilder.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // A file that cannot be decoded is removed
                File file = new File(path);
                // The length is read before deleting so the log records the size of the file that
                // failed; returning false leaves Glide's own failure handling in place.
                long length = file.length();
                if (file.exists()) {
                    file.delete();
                }
                Logger.error(" Glide图片加载失败,文件大小：" + length + "=" + path);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        });
        requestBuilder.into(mImageView);
    }

    private void refreshImages() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            Object tag = child.getTag();
            if (tag instanceof PriceItem) {
                PriceItem priceItem = (PriceItem) tag;
                final ImageView image = (ImageView) child.findViewById(R.id.image);
                // The first tagged row without an image view ends the whole pass, so rows after it
                // are not reloaded.
                if (image == null) {
                    return;
                }
                loadImage(priceItem.imageUrl, image, true);
            }
        }
    }

    private void saveItems() {
        // Writes the whole list, soldOut flags included, under the same group and key the
        // constructor reads.
        PreferenceUtils.putPreference("price_list", storageKey, gson.toJson(items));
    }

    private void showImagePicker(View view, int type, String title) {
        // With no source media there is nothing to choose, so no chooser opens and the FocusDialog
        // stays up.
        if (sourceItems == null || sourceItems.isEmpty()) {
            return;
        }
        ArrayList<ImageListAdapter.ImageItem> imgList = getImgList();
        new ImageChooserDialog(activity, title, imgList,
                new ImageChooserDialog.OnImageChosenListener() {
                    @Override
                    public void onImageChosen(ImageListAdapter.ImageItem imageItem) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // Type codes come from onClick: 3 inserts after the focused row, 2 before
                        // it, 1 replaces it; the dialog is dismissed in every case.
                        switch (type) {
                            case 3:
                                insertAfter(view, imageItem);
                                break;
                            case 2:
                                insertBefore(view, imageItem);
                                break;
                            case 1:
                                replaceItem(view, imageItem);
                                break;
                        }
                    }
                }).show();
    }

    private void replaceItem(View view, ImageListAdapter.ImageItem imageItem) {
        Object tag = view.getTag();
        if (tag instanceof PriceItem) {
            PriceItem item = (PriceItem) tag;
            // The tag is the same object held in items, so changing it in place is what saveItems
            // writes; a replaced row always starts as not sold out.
            item.code = imageItem.id;
            item.imageUrl = imageItem.imageUrl;
            item.soldOut = false;
            ImageView image = (ImageView) view.findViewById(R.id.image);
            View soldOut = view.findViewById(R.id.soldOut);
            loadImage(item.imageUrl, image, false);
            soldOut.setVisibility(item.soldOut ? View.VISIBLE : View.GONE);
            saveItems();
        }
    }

    private void setSoldOut(View view) {
        Object tag = view.getTag();
        if (tag instanceof PriceItem) {
            PriceItem item = (PriceItem) tag;
            // Toggles the flag on the shared item object; saving happens only once the soldOut
            // view is found and its visibility updated.
            item.soldOut = !item.soldOut;
            View soldOut = view.findViewById(R.id.soldOut);
            if (soldOut == null) {
                return;
            }
            soldOut.setVisibility(item.soldOut ? View.VISIBLE : View.GONE);
            saveItems();
        }
    }

    @Override
    public void onClick(View v) {
        // Actions target the view holding focus inside this list, not the clicked button v; with
        // nothing focused, the click is ignored.
        View view = findFocus();
        if (view == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.add:
                showImagePicker(view, 3, getContext().getString(R.string.add_others_focus));
                break;
            case R.id.addBefore:
                showImagePicker(view, 2, getContext().getString(R.string.add_before_focus));
                break;
            case R.id.remove:
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Removal is refused with a toast when one row is left, so the last row always
                // stays.
                if (getChildCount() == 1) {
                    Toast.makeText(getContext(), R.string.can_not_remove_tip, Toast.LENGTH_SHORT).show();
                } else {
                    removeItem(view);
                }
                break;
            case R.id.setSoldOut:
                if (dialog != null) {
                    dialog.dismiss();
                }
                setSoldOut(view);
                break;
            case R.id.replace:
                showImagePicker(view, 1, getContext().getString(R.string.operation_replace));
                break;
        }
    }
}
