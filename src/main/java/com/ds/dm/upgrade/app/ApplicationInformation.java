/*
 * Carries an app's package name, action code, current version, URL and type between components,
 * either in an Android Parcel or through Java serialization. The Parcel is read by position, so
 * writeToParcel and the Parcel constructor must keep the same field order. CREATOR rebuilds each
 * instance through that constructor.
 */
package com.ds.dm.upgrade.app;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ApplicationInformation implements Parcelable, Serializable {
    private String packageName = "";
    private int action;
    private int currentVersion;
    private String url = "";
    /**
     * These defaults apply only to the no-arg constructor; the Parcel constructor overwrites every
     * field.
     */
    private int type = -1;

    public ApplicationInformation() {

    }

    @Override
    public String toString() {
        return "action=" + action + ",packagename=" + packageName + ",currentVersion=" + currentVersion + ",url=" + url
                + ",type=" + type;
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

        @Override
        public ApplicationInformation createFromParcel(Parcel in) {
            return new ApplicationInformation(in);
        }

        @Override
        public ApplicationInformation[] newArray(int size) {
            return new ApplicationInformation[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The order here (action, packageName, currentVersion, url, type) is the read order below,
        // so a new field must be written and read at the same position.
        out.writeInt(action);
        out.writeString(packageName);
        out.writeInt(currentVersion);
        out.writeString(url);
        out.writeInt(type);
    }

    public ApplicationInformation(Parcel in) {
        this.action = in.readInt();
        this.packageName = in.readString();
        this.currentVersion = in.readInt();
        this.url = in.readString();
        this.type = in.readInt();
    }
}
