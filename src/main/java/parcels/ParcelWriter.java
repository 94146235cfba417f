/*
 * Wraps a Parcel so writeTo implementations receive it through getParcel; ApiParcelable creates
 * one for each write.
 */
package parcels;

import android.os.Parcel;

/**
 * The parcel a ParcelWritable writes into.
 */
public class ParcelWriter {

    private final Parcel parcel;

    public ParcelWriter(Parcel parcel) {
        this.parcel = parcel;
    }

    public Parcel getParcel() {
        return parcel;
    }
}
