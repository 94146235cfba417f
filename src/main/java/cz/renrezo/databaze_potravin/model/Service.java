/*
 * Carries a branch service's id and name across Android parcels. The Parcel constructor and
 * writeToParcel must keep the same order: id as a long, then name as a string.
 */
package cz.renrezo.databaze_potravin.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A service a branch offers.
 */
public class Service implements Parcelable {
    /**
     * Parcelable requires this static CREATOR so the platform can rebuild instances.
     */
    public static final Parcelable.Creator<Service> CREATOR = new Parcelable.Creator<Service>() {
        @Override
        public Service createFromParcel(Parcel source) {
            return new Service(source);
        }

        @Override
        public Service[] newArray(int size) {
            return new Service[size];
        }
    };

    private long id;
    private String name;

    protected Service(Parcel in) {
        id = in.readLong();
        name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
    }
}
