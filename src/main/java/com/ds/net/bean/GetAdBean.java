/*
 * Holds a list of ad entries, each with a batch number, end and publish dates, a file size and a
 * uri, all kept as unparsed strings.
 */
package com.ds.net.bean;

import java.util.List;

public class GetAdBean {

    /**
     * Stays null until setAdList is called; callers must check it before iterating.
     */
    private List<AdsBean> adList;

    public List<AdsBean> getAdList() {
        return adList;
    }

    public void setAdList(List<AdsBean> adList) {
        this.adList = adList;
    }

    /**
     * One ad file entry; no field is parsed or checked.
     */
    public static class AdsBean {

        private String batchNo;
        /**
         * EndDate and PublicDate start with a capital letter, so a field-name-based mapper only
         * fills them from keys spelled exactly that way.
         */
        private String EndDate;
        private String fileSize;
        private String PublicDate;
        private String uri;

        public String getBatchNo() {
            return batchNo;
        }

        public void setBatchNo(String batchNo) {
            this.batchNo = batchNo;
        }

        public String getEndDate() {
            return EndDate;
        }

        public void setEndDate(String EndDate) {
            this.EndDate = EndDate;
        }

        public String getFileSize() {
            return fileSize;
        }

        public void setFileSize(String fileSize) {
            this.fileSize = fileSize;
        }

        public String getPublicDate() {
            return PublicDate;
        }

        public void setPublicDate(String PublicDate) {
            this.PublicDate = PublicDate;
        }

        public String getUri() {
            return uri;
        }

        public void setUri(String uri) {
            this.uri = uri;
        }
    }
}
