/*
 * Replaces the channel table of a TV guide content provider with a given channel list in one
 * batch: a delete of every row, then one insert per channel, then a change notification on the
 * channels URI. Channel fields are copied into provider columns, and a few of them are mapped to
 * 0/1 or 1/2 codes.
 */
package com.zalmevik.hotel.utils;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.zalmevik.hotel.data.ChannelData;
import com.zalmevik.hotel.data.EpgDataConstants;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TvDatabaseUtil {
    private static final String TAG = TvDatabaseUtil.class.getSimpleName();

    /**
     * clear and rewrite all channels
     *
     * @param context used to reach the channel provider
     * @param origin  channel data to write
     * @return true if the channels were written, false otherwise
     */
    public static boolean rewriteAllChannes(Context context, List<ChannelData> origin) {
        boolean isOk = true;
        // A null context, a null list or an empty list touches nothing and returns false, so an
        // empty list can never be used to wipe the table.
        if (context != null && origin != null && origin.size() > 0) {
            String info = "channel size is " + origin.size();
            ContentResolver contentResolver = context.getContentResolver();
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            //clear all data
            ContentProviderOperation deleteOperation = ContentProviderOperation
                    .newDelete(EpgDataConstants.Channels.CONTENT_URI)
                    .withSelection("1 = 1", null).build();
            // The delete is queued first, so the batch clears the old rows before any insert runs;
            // "1 = 1" matches every row.
            operations.add(deleteOperation);
            for (ChannelData channelData : origin) {
                ContentValues contentValues = new ContentValues();
                int chanId = channelData.getChannelId();
                // The row _id is taken from the channel id rather than left for the provider to
                // choose.
                contentValues.put("_id", chanId);
                contentValues.put("cloud_id", channelData.getCloudId());
                contentValues.put("name", channelData.getName());
                contentValues.put("local_name", channelData.getLocalName());
                contentValues.put("number", channelData.getNumber());
                contentValues.put("channel_index", channelData.getIndex());
                contentValues.put("logo_url", channelData.getLogoUrl());
                contentValues.put("is_favorite", channelData.isFavorite() ? 1 : 0);
                // Source 257 is stored as analog 1; any other source gives 0.
                contentValues.put("analog", channelData.getSource() == 257 ? 1 : 0);
                // Tuner mode 400 maps to 1 and every other value maps to 2; for example, 401 gives
                // 2.
                int tunerMode = channelData.getTunerMode() == 400 ? 1 : 2;
                contentValues.put("tuner_mode", tunerMode);
                contentValues.put("is_hidden", channelData.isHidden() ? 1 : 0);
                contentValues.put("lcn", channelData.getLcn());
                // insert
                ContentProviderOperation insertOperation = ContentProviderOperation
                        .newInsert(EpgDataConstants.Channels.CONTENT_URI)
                        .withValues(contentValues)
                        .build();
                operations.add(insertOperation);
            }
            try {
                // All operations go to the authority named here in a single applyBatch call;
                // notifyChange runs only if that call returns without throwing.
                contentResolver.applyBatch("com.jamdeo.data.epgdata", operations);
                contentResolver.notifyChange(EpgDataConstants.Channels.CONTENT_URI, null);
            } catch (RemoteException | OperationApplicationException e) {
                isOk = false;
                e.printStackTrace();
            }
        } else {
            isOk = false;
        }
        return isOk;
    }
}
