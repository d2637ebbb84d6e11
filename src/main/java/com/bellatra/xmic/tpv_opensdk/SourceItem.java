/*
 * Carries an index, an enabled flag and a label across processes as a Parcelable; CREATOR rebuilds
 * each instance through the Parcel constructor.
 */
package com.bellatra.xmic.tpv_opensdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 底层数据实体类
 */
 public class SourceItem implements Parcelable {

    private int index;
    private boolean enabled;
    private String label;

	public SourceItem() {
		
	}

    public static final Creator<SourceItem> CREATOR = new Creator<SourceItem>() {
        @Override
        public SourceItem createFromParcel(Parcel in) {
            return new SourceItem(in);
        }

        @Override
        public SourceItem[] newArray(int size) {
            return new SourceItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(index);
        // Stored as one byte, 1 or 0; reading maps any nonzero byte to true.
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeString(label);
    }

    protected SourceItem(Parcel in) {
        // Reads must follow the write order in writeToParcel (int, byte, string), or each field
        // gets another's value.
        index = in.readInt();
        enabled = in.readByte() != 0;
        label = in.readString();

    }
}
