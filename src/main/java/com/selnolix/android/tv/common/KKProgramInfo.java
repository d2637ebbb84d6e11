/*
 * Public-field record for one program entry, holding its tuning data, service type, input source
 * and the record, skip and favourite flags; the no-argument constructor throws a RuntimeException,
 * so creating one here fails.
 */
package com.selnolix.android.tv.common;

import com.selnolix.android.tv.KKChannelManager;
import com.selnolix.android.tv.KKCommonManager;

public class KKProgramInfo
{
    public KKProgramInfo(){throw new RuntimeException("stub");}
    public int frequency;
    public String name;
    public KKChannelManager.EN_KK_CHANNEL_SERVICE_TYPE type;
    public int number;
    public int programId;

    public boolean record;
    public boolean skip;
    public boolean favourite;
    public KKCommonManager.EN_KK_INPUT_SOURCE source;
}
