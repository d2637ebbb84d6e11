/*
 * Lists the media player choices, each with a display name and a numeric code.
 */
package com.ds.launcher;

public enum PlayerType {
    /**
     * 播放器类型
     */
    IJK("云帆播放器", 0),
    SYSTEM("系统播放器", 1),
    EXO("Exo播放器", 2);

    /**
     * Fills names in declaration order, so index i in the result matches PlayerType.values()[i]
     * and a list selection maps straight back to its constant.
     */
    public static String[] getDisplayNames() {
        PlayerType[] entries = PlayerType.values();
        String[] names = new String[entries.length];

        for (int i = 0; i < entries.length; i++)
            names[i] = entries[i].displayName;
        return names;
    }

    public String displayName;

    public int code;

    PlayerType(String displayName, int code) {
        this.displayName = displayName;
        this.code = code;
    }
}
