/*
 * Serializable group of MediaItems inside a Template, with its key, order, count, id, play state
 * and bounds. MediaItem.setType turns on autoPlay through setPlayState. getImgList turns
 * image-like items into ImageItem rows, marks the one recorded in AppConfig.loopPlayFileConfig or
 * else the default item, and puts a loop-play-all row first. bounds is a transient Point written
 * and read by hand, and equality depends on it alone.
 */
package com.ds.ui;

import android.graphics.Point;
import android.text.TextUtils;

import com.ds.batch.ContentInfo;
import com.ds.ui.adapter.ImageListAdapter.ImageItem;
import com.ds.util.AppConfig;
import com.ds.util.Logger;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Section implements Serializable {
    private int playType;
    private boolean autoPlay;
    private int count;
    private String key;
    /**
     * Transient; writeObject and readObject carry it as a presence flag plus x and y.
     */
    private transient Point bounds = new Point();
    private List<MediaItem> items; /* items of section */
    private int order;
    private int id;

    public List<MediaItem> getItems() {
        return items;
    }

    public String getKey() {
        return key;
    }

    public int getPlayType() {
        return playType;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns an empty list when there are no items. Any exception is logged and whatever list was
     * built so far is returned, which may lack the leading loop-play-all row.
     */
    public ArrayList<ImageItem> getImgList(String uniqueKey) {
        ArrayList<ImageItem> itemList = new ArrayList<>();
        try {
            List<MediaItem> mediaItems = getItems();
            if (mediaItems == null) {
                return itemList;
            }

            String defaultPlayingLogo = null;
            // The config is looked up by the caller's key joined to this section's key with a
            // dash, e.g. "screen1" and "s2" give "screen1-s2".
            String defaultPlayKey = uniqueKey + "-" + getKey();
            if (AppConfig.loopPlayFileConfig.has(defaultPlayKey)) {
                defaultPlayingLogo = AppConfig.loopPlayFileConfig.getString(defaultPlayKey);
            }

            for (int i = 0; i < mediaItems.size(); i++) {
                MediaItem mediaItem = mediaItems.get(i);
                // Only types 1, 2 and 11 with a non-empty local photo path become rows.
                if (mediaItem.getType() == 1 || mediaItem.getType() == 2 || mediaItem.getType() == 11) {
                    String path = mediaItem.getLocalPhoto();
                    if (!TextUtils.isEmpty(path)) {
                        ImageItem imageItem = new ImageItem(path, mediaItem.getContentJson());
                        imageItem.id = mediaItem.getTitle();
                        imageItem.autoFocus = TextUtils.equals(defaultPlayingLogo, mediaItem.getTitle());
                        // Status 5 goes to the item whose title matches the configured name; only
                        // when no name is configured does an item flagged as default get it.
                        if (imageItem.autoFocus || (mediaItem.isDefault() && defaultPlayingLogo == null)) {
                            imageItem.status = 5;
                        }
                        itemList.add(imageItem);
                    }
                }
            }

            // Inserted at index 0 after the loop, so it always heads the list and shifts every
            // item row by one.
            ImageItem loopPlayAll = new ImageItem("loop_play_all", null);
            loopPlayAll.id = "loop_play_all";
            itemList.add(0, loopPlayAll);
        } catch (Exception ex) {
            Logger.log("getImgList error：" + ex);
        }
        return itemList;
    }

    /**
     * Two sections are equal exactly when their bounds points are equal; items, key and ids are
     * ignored.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Section)) {
            return false;
        }
        Section that = (Section) obj;

        return this.bounds.equals(that.bounds);
    }

    public int getOrder() {
        return order;
    }

    public Point getBounds() {
        return bounds;
    }

    /**
     * Taken from the first item's ContentInfo only; -1 when there are no items or that ContentInfo
     * is null.
     */
    public int getShowType() {
        if (items == null || items.isEmpty()) {
            return -1;
        }

        ContentInfo contentInfo = items.get(0).getContentInfo();
        if (contentInfo == null) {
            return -1;
        }

        return contentInfo.getShowType();
    }

    public int getCount() {
        return count;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void setItems(List<MediaItem> items) {
        this.items = items;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setPlayState(boolean autoPlay, int playType) {
        this.autoPlay = autoPlay;
        this.playType = playType;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Empty input keeps the current order; non-numeric text throws NumberFormatException.
     */
    public void setOrder(String order) {
        if (!TextUtils.isEmpty(order)) {
            this.order = Integer.valueOf(order);
        }
    }

    public void setBounds(Point bounds) {
        this.bounds = bounds;
    }

    public void setCount(int count) {
        this.count = count;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeBoolean(bounds != null);
        if (bounds != null) {
            out.writeInt(bounds.x);
            out.writeInt(bounds.y);
        }
    }

    /**
     * Mirrors writeObject: reads the flag, then x and y in that order, restoring null when the
     * flag is false.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        bounds = in.readBoolean() ? new Point(in.readInt(), in.readInt()) : null;
    }
}
