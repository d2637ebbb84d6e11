package com.selnolix.android.server.stb;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * STB执行及STB状态获取接口 
 */
public interface ISTBManager extends IInterface {    
    /**
     * Every Stub member throws RuntimeException("stub"), so a real Binder link cannot be built
     * from this class here.
     */
    public abstract class Stub extends Binder implements ISTBManager {    
        public Stub()
        { throw new RuntimeException("stub"); }
        
        /**
         * By the usual Binder convention asInterface turns a remote IBinder into an ISTBManager
         * proxy; this body throws instead.
         */
        public static ISTBManager asInterface(IBinder binder)
        {
            throw new RuntimeException("stub");
        }
        
        @Override 
        public IBinder asBinder()
        {
            throw new RuntimeException("stub");
        }
        
        /**
         * Every remote method of ISTBManager would be dispatched through onTransact by code; this
         * body throws, so no call reaches an implementation.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)throws RemoteException 
        {
            throw new RuntimeException("stub");
        }

	} 
	/**
	 * 执行STB上下台命令
	 */
    public abstract void channelDown() throws RemoteException ;
    /**
	 * 执行STB上上台命令
	 */
    public abstract void channelUp() throws RemoteException ;
    /**
	 * 执行STB跳转至某个指定频道
	 * @param channelNumber 频道号
	 */
    public abstract void channelTo(int channelNumber) throws RemoteException ;
    /**
     * STB遥控器键值
     *@param keyCode KK键值
     * @return boolean
     */
    public abstract boolean sendKeyToSTB(int keyCode) throws RemoteException;
    /**
     * 判断机顶盒是否已设置
     * @return
     * @throws RemoteException
     */
    public abstract boolean isSTBSet() throws RemoteException ;	
    /**
     * 判断输入源是否为机顶盒。
     *@return
     * @throws RemoteException
     */
    public abstract boolean isUnderSTBSource() throws RemoteException ;
    
    /**
     * 获取当前频道信息
     * @return ChannelItem
     * @throws RemoteException
     */
    public abstract ChannelItem getCurrentChannel() throws RemoteException ;
    /**
     * 获取频道个数
     * @return channel count
     * @throws RemoteException
     */
    public abstract int getChannelCount() throws RemoteException ;
    /**
     * 获取全部频道信息
     * @return all channel info list
     * @throws RemoteException
     */
    public abstract List<ChannelItem> getAllChannels() throws RemoteException ;
    /**
     * 获取机顶盒设置信息
     * @return STBSettingInfo
     * @throws RemoteException
     */
    public abstract STBSettingInfo getSTBSettingInfo() throws RemoteException ;
}
