/*
 * Routes Android's parcel writing through the ParcelWriter contract. writeToParcel wraps the
 * Parcel in a new ParcelWriter and calls the object's writeTo, so each subclass implements writeTo
 * and its own reading side.
 */
package cz.renrezo.databaze_potravin.db;

import parcels.ParcelableBase;
import parcels.ParcelWriter;

import android.os.Parcel;

/**
 * Base for parcelables that write through ParcelWriter; Android's writeToParcel is sealed so every
 * subclass serializes only in writeTo.
 */
public abstract class ApiParcelable extends ParcelableBase implements IApiParcelable {
    // Hands the parcel to the object's own writer through a wrapper.
    public static void writeParcelableTo(IApiParcelable src, Parcel dst, int flags) {
        src.writeTo(new ParcelWriter(dst), flags);
    }

    @Override
    public int describeContents() {
        return defaultContentsFlags();
    }

    public static int defaultContentsFlags() {
        // Zero declares no special contents such as file descriptors.
        return 0;
    }

    /**
     * Final so that subclasses cannot bypass writeTo and write the parcel directly.
     */
    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        writeParcelableTo(this, parcel, i);
    }
}
