/*
 * Plain holder that carries a batch number, an ad thumbnail and an ad group id together, all set
 * through the constructor.
 */
package com.ds.net.bean;

public class AdSyncMessage {

    public String batchNo;
    public String adThumbnail;
    public String adGroupId;

    public AdSyncMessage(String batchNo, String adThumbnail, String adGroupId) {
        this.batchNo = batchNo;
        this.adThumbnail = adThumbnail;
        this.adGroupId = adGroupId;
    }
}
