package parcels;

import android.os.Parcelable;

/**
 * Base of the app's parcelables.
 */
public abstract class ParcelableBase implements Parcelable {
}
