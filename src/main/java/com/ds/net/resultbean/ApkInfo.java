package com.ds.net.resultbean;

/**
 * The newest app version the server holds and where to download it.
 */
public class ApkInfo {

    /**
     * 0 and null when the answer lacks the version or the url.
     */
    private int versionCode;
    private String url;

    public int getVersionCode() {
        return versionCode;
    }

    public String getUrl() {
        return url;
    }
}
