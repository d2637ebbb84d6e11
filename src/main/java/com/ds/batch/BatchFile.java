package com.ds.batch;

import android.text.TextUtils;

/**
 * A file of a batch that is not part of a page (e.g. its background music): local path, file
 * name, storage key and download url. The same thing as BatchItem, under the field names the
 * downloader uses.
 */
public class BatchFile {
    /**
     * Only path is compared by equals, so list lookups such as contains or remove find a file by
     * its path alone.
     */
    public String path;
    public String name;
    public String key;
    public String url;

    public BatchFile(String path, String name, String key, String url) {
        this.path = path;
        this.name = name;
        this.key = key;
        this.url = url;
    }

    @Override
    public boolean equals(Object otherItem) {
        // Equality uses only path, so items that differ in url or name still match.
        return (otherItem instanceof BatchFile) && TextUtils.equals(this.path, ((BatchFile) otherItem).path);
    }
}
