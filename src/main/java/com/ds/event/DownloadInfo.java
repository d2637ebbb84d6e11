/*
 * Progress report for a named item, made of a finish flag and a float percent.
 */
package com.ds.event;

public class DownloadInfo {
    public DownloadInfo(boolean finish, String name, float percent) {
        this.finish = finish;
        this.name = name;
        this.percent = percent;
    }

    public boolean finish;
    public String name;
    public float percent;
}
