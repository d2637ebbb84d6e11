package com.selnolix.android.system;

import android.content.Context;
import android.net.Uri;

/**
 * 系统设置相关接口
 */
public class KKSettingsManager {

    public KKSettingsManager() {
        throw new RuntimeException("stub");
    }

    /**
     * 取得KKSettingsManager的实例
     * 
     * @param context
     * @return
     */
    public static KKSettingsManager getInstance(Context context) {
        // Every method of this class, including this accessor, throws RuntimeException("stub").
        throw new RuntimeException("stub");
    }

    /**
     * 设置是否接收应用升级
     * 
     * @param enable true or false
     * @return true：设置成功<br>
     * false：设置失败<br>
     */
    public boolean setAcceptAppUpdateEnable(boolean enable) {
        throw new RuntimeException("stub");
    }

    /**
     * 获取是否接收应用升级
     * 
     * @return true:setted<br>
     *         false:unset
     */
    public boolean isAcceptAppUpdateEnable() {
        throw new RuntimeException("stub");
    }

    /**
     * 设置安装路径
     * 
     * @param path
     *            安装路径<br>
     * @return true:设置成功<br>
     *         false:设置失败
     */
    public boolean setInstallLocation(int path) {
        // The install location is a plain int, and the shown code defines no constants for its
        // valid values.
        throw new RuntimeException("stub");
    }

    /**
     * 获取安装路径
     * 
     * @return 安装路径<br>
     */
    public int getInstallLocation() {
        throw new RuntimeException("stub");
    }

    /**
     * 设置是否接收系统消息
     * 
     * @param enable true or false
     * @return true：设置成功<br>
     *         false：设置失败<br>
     */
    public boolean setAcceptSystemMessageEnable(boolean enable) {
        throw new RuntimeException("stub");
    }

    /**
     * 获取是否接收系统消息
     * @return true/false
     */
    public boolean isAcceptSystemMessageEnable() {
        throw new RuntimeException("stub");
    }

    /**
     * 设置是否允许系统自动升级
     * @param enable
     *            true/false<br>
     * @return true:设置成功<br>
     *         false:设置失败
     */
    public boolean setSystemAutoUpdateEnable(boolean enable) {
        throw new RuntimeException("stub");
    }

    /**
     * 获取是否允许系统自动升级
     * @return true/false
     */
    public boolean isSystemAutoUpdateEnable() {
        throw new RuntimeException("stub");
    }


    /**
     * TAG is a real compile-time constant, unlike the method bodies, so callers may inline it.
     */
    public static final String      TAG         = "KKSettingsManager";

    // platform setting database URI
    public static final Uri          CONTENT_URI = null;


}
