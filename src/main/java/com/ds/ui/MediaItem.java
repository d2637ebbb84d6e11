/*
 * Serializable record of one media entry in a Section, with titles, flags, and paths for a normal
 * and a large photo. Setting contentJson parses it with Gson into a ContentInfo and passes its
 * photo URLs to setPhotoUrl and setBigPhotoUrl, which derive a file name and a local path under
 * AppPaths.advertisementsPath from each URL. setType also writes play state back into the owning
 * Section for certain types.
 */
package com.ds.ui;

import android.text.TextUtils;

import com.ds.batch.ContentInfo;
import com.ds.util.AppPaths;

import com.google.gson.Gson;

import java.io.Serializable;

public class MediaItem implements Serializable {
    private int type;
    /**
     * Never below 1: setRepeatCount clamps smaller parsed values up to 1.
     */
    private int repeatCount = 1;

    private ContentInfo contentInfo = new ContentInfo();

    private String localPhoto;
    private String fileName; /* file name */
    private String photoUrl; /* file http url */
    private String localBigPhoto;
    private String bigFileName; /* file name */
    private String bigPhotoUrl; /* file http url */

    private String thumbName;
    private String thumbUrl;
    private String title;
    private String remark;
    private String subtitle;
    private String description;
    private boolean isDefault;
    /**
     * -1 stays until setIndex receives a non-empty numeric string.
     */
    private int index = -1;
    private String tag;
    private String label;

    /**
     * @see com.ds.batch.ContentInfo
     */
    private String contentJson;

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    /**
     * Empty input keeps the current index; non-numeric text throws NumberFormatException.
     */
    public void setIndex(String idx) {
        if (!TextUtils.isEmpty(idx)) {
            this.index = Integer.valueOf(idx);
        }
    }

    public String getLabel() {
        return label;
    }

    public String getContentJson() {
        return contentJson;
    }

    public ContentInfo getContentInfo() {
        return contentInfo;
    }

    public int getType() {
        return type;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public String getLocalPhoto() {
        return localPhoto;
    }

    public String getLocalBigPhoto() {
        return localBigPhoto;
    }

    public String getFileName() {
        return fileName;
    }

    public String getBigFileName() {
        return bigFileName;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getBigPhotoUrl() {
        return bigPhotoUrl;
    }

    public String getThumbName() {
        return thumbName;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getRemark() {
        return remark;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDescription() {
        return description;
    }

    public String getTag() {
        return tag;
    }

    public int getIndex() {
        return index;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * The raw JSON is stored before parsing, so it is kept even when parsing fails. Gson returns
     * null for null input, which sets contentInfo to null and skips the URL setters. A parse
     * exception is swallowed before the assignment, so contentInfo keeps its previous value.
     */
    public void setContentJson(String contentJson) {
        this.contentJson = contentJson;
        try {
            ContentInfo contentInfo = new Gson().fromJson(contentJson, ContentInfo.class);
            this.contentInfo = contentInfo;
            if (contentInfo != null) {
                setPhotoUrl(contentInfo.getPhoto());
                setBigPhotoUrl(contentInfo.getBigPhoto());
            }
        } catch (Exception e) {

        }
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setBigFileName(String bigFileName) {
        this.bigFileName = bigFileName;
    }

    /**
     * For types 13, 14, 1, 2, 15 and 11 the section's play state is set to autoPlay with this
     * type; other types leave the section untouched and never dereference it.
     */
    public void setType(int type, Section section) {
        this.type = type;
        if (type == 13 || type == 14 || type == 1 || type == 2 || type == 15 || type == 11) {
            section.setPlayState(true, type);
        }
    }

    /**
     * Values of 1 or less become 1, so "0" or "-3" gives 1 and "5" gives 5; empty input keeps the
     * current count.
     */
    public void setRepeatCount(String repeatCount) {
        if (!TextUtils.isEmpty(repeatCount)) {
            Integer count = Integer.valueOf(repeatCount);
            this.repeatCount = count > 1 ? count : 1;
        }
    }

    public void setPhotoUrl(String photoUrl) {
        if (TextUtils.isEmpty(photoUrl)) {
            return;
        }
        this.photoUrl = photoUrl;
        String substring = photoUrl.substring(photoUrl.lastIndexOf("/") + 1);
        String imgName = AppPaths.advertisementsPath + substring;
        setFileName(substring);
        setLocalPhoto(imgName);
    }

    /**
     * Same derivation as setPhotoUrl, filling the big-photo name and local path.
     */
    public void setBigPhotoUrl(String bigPhotoUrl) {
        if (TextUtils.isEmpty(bigPhotoUrl)) {
            return;
        }
        this.bigPhotoUrl = bigPhotoUrl;
        String bigPhotoName = bigPhotoUrl.substring(bigPhotoUrl.lastIndexOf("/") + 1);
        String bigImgPath = AppPaths.advertisementsPath + bigPhotoName;
        setBigFileName(bigPhotoName);
        setLocalBigPhoto(bigImgPath);
    }

    public void setThumbName(String thumbName) {
        this.thumbName = thumbName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLocalPhoto(String localPhoto) {
        this.localPhoto = localPhoto;
    }

    public void setLocalBigPhoto(String localBigPhoto) {
        this.localBigPhoto = localBigPhoto;
    }

    /* Accepts a value that is not stored. */
    public void setExtra(String extra) {
    }
}
