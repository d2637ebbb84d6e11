/*
 * Records a download's url, file name and local path; equality compares path only, using
 * TextUtils.equals, which treats two nulls as equal.
 */
package com.ds.batch;

import android.text.TextUtils;

public class BatchItem {
    public String fileName;
    public String path;
    public String tag;
    public String url;

    public BatchItem(String url, String fileName, String path) {
        this.url = url;
        this.fileName = fileName;
        this.path = path;
    }

    @Override
    public boolean equals(Object otherItem) {
        return (otherItem instanceof BatchItem) && TextUtils.equals(this.path, ((BatchItem) otherItem).path);
    }
}
