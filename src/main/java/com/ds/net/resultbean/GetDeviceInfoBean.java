/*
 * Holds a device info response: a result status, the device info record, and two sets of volume
 * and time-off entries, all read and written through plain accessors. Because the entries are kept
 * in sets, entries that compare equal are stored only once.
 */
package com.ds.net.resultbean;

import com.ds.net.bean.DeviceInfoBean;
import com.ds.net.bean.DeviceTimeOffBean;
import com.ds.net.bean.DeviceVolumeBean;

import java.util.Set;

public class GetDeviceInfoBean {
    private ResultBean resultBean;
    private DeviceInfoBean deviceInfo;
    private Set<DeviceVolumeBean> deviceVolumeList;
    private Set<DeviceTimeOffBean> deviceTimeOffList;

    /**
     * The accessor names differ from the field names: getDeviceInfoBean reads deviceInfo, and
     * getDeviceVolumeBeen reads deviceVolumeList.
     */
    public DeviceInfoBean getDeviceInfoBean() {
        return deviceInfo;
    }

    public Set<DeviceTimeOffBean> getDeviceTimeOffList() {
        return deviceTimeOffList;
    }

    public Set<DeviceVolumeBean> getDeviceVolumeBeen() {
        return deviceVolumeList;
    }

    public ResultBean getResultBean() {
        return resultBean;
    }

    public void setDeviceInfoBean(DeviceInfoBean deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setDeviceTimeOffList(Set<DeviceTimeOffBean> deviceTimeOffList) {
        this.deviceTimeOffList = deviceTimeOffList;
    }

    public void setDeviceVolumeBeen(Set<DeviceVolumeBean> deviceVolumeList) {
        this.deviceVolumeList = deviceVolumeList;
    }

    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
    }
}
