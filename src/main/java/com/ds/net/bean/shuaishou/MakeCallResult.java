/*
 * One called order number, keyed by its source and sort number, with a status code in which 99
 * marks the entry for removal.
 */
package com.ds.net.bean.shuaishou;

import android.text.TextUtils;

public class MakeCallResult {


    /**
     * The only status value this class gives meaning to; every other code is stored and returned
     * unchanged.
     */
    private static final int STATUS_REMOVE = 99;

    private String acode;
    private String billno;
    private String ecode;
    private String sortnum;
    private String sources;
    private int status;

    public MakeCallResult() {
    }


    /**
     * Sets only the two fields that equals compares, so the result can be matched against full
     * entries; the other fields stay null and status stays 0.
     */
    public MakeCallResult(String sortnum, String sources) {
        this.sortnum = sortnum;
        this.sources = sources;
    }

    public MakeCallResult(String acode, String billno, String sortnum, String sources, int status) {
        this.acode = acode;
        this.billno = billno;
        this.sortnum = sortnum;
        this.sources = sources;
        this.status = status;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof MakeCallResult) {
            MakeCallResult bean = (MakeCallResult) obj;
            // Compares sources and sortnum joined into one string, so A with 12 gives A12; null
            // fields join as the text null, and acode, billno, ecode and status play no part.
            return TextUtils.equals(bean.sources + bean.sortnum, sources + sortnum);
        }
        return false;
    }

    public String getAcode() {
        return acode;
    }

    public String getBillno() {
        return billno;
    }

    public String getEcode() {
        return ecode;
    }

    public String getSortnum() {
        return sortnum;
    }

    public String getSources() {
        return sources;
    }

    public int getStatus() {
        return status;
    }

    /**
     * True only after setStatusRemove, or after setStatus(99).
     */
    public boolean isRemove() {
        return status == STATUS_REMOVE;
    }

    public void setAcode(String acode) {
        this.acode = acode;
    }

    public void setBillno(String billno) {
        this.billno = billno;
    }

    public void setEcode(String ecode) {
        this.ecode = ecode;
    }

    public void setSortnum(String sortnum) {
        this.sortnum = sortnum;
    }

    public void setSources(String sources) {
        this.sources = sources;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Marks the entry with code 99 so isRemove returns true; the previous status is overwritten.
     */
    public void setStatusRemove() {
        this.status = STATUS_REMOVE;
    }
}
