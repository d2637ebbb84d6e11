/*
 * Event carrying a remote command string. Receivers compare it against the constants below, which
 * cover playback control, dialog and info display, and price updates.
 */
package com.ds.event;

public class RemoteCommand {
    public RemoteCommand(String command) {
        this.command = command;
    }

    private String command;

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    //远程播放命令 播放
    public static final String COMMAND_PLAY = "play";
    //远程播放命令 暂停
    public static final String COMMAND_PAUSE = "pause";
    //远程播放命令 清空
    public static final String COMMAND_CLEAR = "clear";

    /**
     * Commands are matched by string equality, so each value must stay distinct from every other
     * one.
     */
    public static final String COMMAND_SHOW_SET_TIME_DIALOG = "show_set_time_dialog";
    public static final String COMMAND_SHOW_LICENCE = "show_licence";
    public static final String COMMAND_SHOW_DEVICE_INFO = "show_device_info";

    public static final String COMMAND_UPDATE_PRICE = "command_update_price";

}
