package com.zalmevik.hotel.data;

import android.net.Uri;

import com.jamdeo.data.EpgDataContract;

/**
 * Constants to be used with EpgData
 *
 */
public class EpgDataConstants {

    /**
     * The authority used to access epg data
     */
    public static final String AUTHORITY = "com.jamdeo.data.epgdata";

    /**
     * The URI to be used when accessing epg data
     */
    public static final Uri AUTHORITY_URI = EpgDataContract.AUTHORITY_URI;


    /**
     * Channel related constants
     */
    public static class Channels {
        /**
         * Constants to be used as values for TUNER MODE
         */
        public static final int TUNER_MODE_DVBC = 1;
        /**
         * Matches the DTMB tuner-mode value stored in the TUNER_MODE column. DVBC is 1.
         */
        public static final int TUNER_MODE_DTMB = 2;

        /**
         * The URI to be used when accessing channel data
         */
        public static final Uri CONTENT_URI = EpgDataContract.Channels.CONTENT_URI;


        /**
         * Constants to be used as projection columns
         */
        public static class Columns {
            /** The row ID of the channel */
            public static final String _ID = "_id";

            /** The cloud id of the channel */
            public static final String CLOUD_ID = "cloud_id";

            /** The name of the channel */
            public static final String NAME = "name";

            /** The local name of the channel */
            public static final String LOCAL_NAME = "local_name";

            /** The number of the channel */
            public static final String NUMBER = "number";

            /** The channel index within this tuner */
            public static final String CHANNEL_INDEX = "channel_index";

            /** The logo url of the channel */
            public static final String LOGO_URL = "logo_url";

            /** Is channel favorite */
            public static final String IS_FAVORITE = "is_favorite";

            /** Is channel analog */
            public static final String ANALOG = "analog";

            /** Is channel HD */
            public static final String HD = "hd";

            /** Is channel radio only */
            public static final String RADIO_ONLY = "radio_only";

            /** Is channel scrambled */
            public static final String IS_SCRAMBLED = "is_scrambled";

            /** Channel tuner mode, see EpgDataConstants.Channels.TUNER_MODE_* for definitions */
            public static final String TUNER_MODE = "tuner_mode";

            /** Is channel hidden */
            public static final String IS_HIDDEN = "is_hidden";

            /** Channel lcn number */
            public static final String LCN = "lcn";

            /** Channel needs thumbnail */
            public static final String NEEDS_THUMBNAIL = "needs_thumbnail";
        }
    }
}
