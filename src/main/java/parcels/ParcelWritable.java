/*
 * The writing half of the parcel contract that ApiParcelable's writeToParcel delegates to.
 */
package parcels;

/**
 * An object that writes itself through a ParcelWriter.
 */
public interface ParcelWritable {
    void writeTo(ParcelWriter writer, int flags);
}
