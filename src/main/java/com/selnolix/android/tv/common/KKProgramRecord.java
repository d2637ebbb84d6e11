/*
 * Pairs a KKProgramInfo with a Bitmap and a creation time; its constructor throws a
 * RuntimeException.
 */
package com.selnolix.android.tv.common;

import android.graphics.Bitmap;

public class KKProgramRecord
{
    public KKProgramRecord(){throw new RuntimeException("stub");}
    public KKProgramInfo programInfo;
    public Bitmap image;
    public long createTime;
}
