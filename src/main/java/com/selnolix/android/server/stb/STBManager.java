package com.selnolix.android.server.stb;

import android.content.Context;

import com.selnolix.android.tv.common.KKProgramInfo;

import java.util.List;

/**
 * STB执行及STB状态获取类 
 */
public final class STBManager {

    /**
     * 获取STB实例
     *@param context
     * @return STBManager实例
     */
    public static STBManager getInstance(Context context) {
        // STBManager has no visible constructor, so this is the only way shown to obtain one;
        // every call throws RuntimeException("stub").
        throw new RuntimeException("stub");
    }
    /**
	 * 执行STB上下台命令
	 */
    public void channelDown(){
        throw new RuntimeException("stub");
    }
    /**
	 * 执行STB上上台命令
	 */
    public void channelUp() {
        throw new RuntimeException("stub");
    }
    /**
	 * 执行STB跳转至某个指定频道
	 * @param channelNumber 频道号
	 */
    public void channelTo(int channelNumber) {
        throw new RuntimeException("stub");
    }
    
    /**
     * STB遥控器键值
     *@param keyCode KK键值
     * @return boolean
     */
    public boolean sendKeyToSTB(int keyCode) 
    {
        // The key code is a KK key value per the Javadoc, not an Android KeyEvent code; the
        // boolean reports the result.
        throw new RuntimeException("stub");
    }
    /**
     * 判断机顶盒是否已设置
     * @return
     */
    public boolean isSTBSet()
    {
        throw new RuntimeException("stub");
    }
    
    /**
     * 判断输入源是否为机顶盒。
     *@return
     */
    public boolean isUnderSTBSource() 
    {
        throw new RuntimeException("stub");
    }
    /**
     * 获取当前频道信息
     * @return KKProgramInfo
     */
    public KKProgramInfo getCurrentChannel()
    {
        // This returns KKProgramInfo while ISTBManager.getCurrentChannel returns ChannelItem, so
        // the two types differ between the interface and this class.
        throw new RuntimeException("stub");
    }
    /**
     * 获取频道个数
     * @return channel count
     */
    public int getChannelCount()
    {
        throw new RuntimeException("stub");
    }
    /**
     * 获取全部频道信息
     * @return all channel info list
     */
    public List<KKProgramInfo> getAllChannels() 
    {
        // The element type KKProgramInfo differs from the ChannelItem list declared in
        // ISTBManager.getAllChannels.
        throw new RuntimeException("stub");
    }
    /**
     * 获取机顶盒设置信息
     * @return STBSettingInfo
     */
    public STBSettingInfo getSTBSettingInfo() 
    { 
        throw new RuntimeException("stub");
    }
}
