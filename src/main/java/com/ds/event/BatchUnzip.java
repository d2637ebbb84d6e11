/*
 * Event pairing a batch number with a path string, abPath. The constructor sets both, and the
 * setters can replace either one.
 */
package com.ds.event;

public class BatchUnzip {
    private String batchNo;
    private String abPath;

    public BatchUnzip(String batchNo, String abPath) {
        this.batchNo = batchNo;
        this.abPath = abPath;
    }

    public String getAbPath() {
        return abPath;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public void setAbPath(String abPath) {
        this.abPath = abPath;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }
}
