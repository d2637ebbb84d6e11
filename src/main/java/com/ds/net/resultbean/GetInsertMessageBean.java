/*
 * Holds a response that pairs a result status with an ordered list of insert-message entries,
 * exposed through plain getters and setters.
 */
package com.ds.net.resultbean;

import com.ds.net.bean.InsertMessageBean;

import java.util.List;

public class GetInsertMessageBean {
    private ResultBean resultBean;
    private List<InsertMessageBean> insertMessage;

    public List<InsertMessageBean> getInsertMessage() {
        return insertMessage;
    }

    public ResultBean getResultBean() {
        return resultBean;
    }

    public void setInsertMessage(List<InsertMessageBean> insertMessage) {
        this.insertMessage = insertMessage;
    }

    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
    }
}
