/*
 * Rebuilds a ModuleAvailabilityResponse from a safe-parcel encoded Parcel by reading tagged fields
 * until the object's end offset. The boolean and int it reads go to the response constructor, and
 * newArray fills the array half of the Parcelable.Creator contract.
 */
package app.moduleinstall;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.moduleinstall.ModuleAvailabilityResponse;

public final class ModuleAvailabilityResponseCreator implements Parcelable.Creator<ModuleAvailabilityResponse> {
    @Override // android.os.Parcelable.Creator
    public final ModuleAvailabilityResponse createFromParcel(Parcel parcel) {
        // validateObjectHeader returns the absolute end position of this object, so the loop stops
        // there even if the parcel holds more data after it.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        boolean available = false;
        int availabilityStatus = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 1) {
                available = SafeParcelReader.readBoolean(parcel, header);
            } else if (fieldId != 2) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                availabilityStatus = SafeParcelReader.readInt(parcel, header);
            }
        }
        // Fails if reading did not stop exactly at end, which catches a field whose size overran
        // the object.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ModuleAvailabilityResponse(available, availabilityStatus);
    }

    @Override // android.os.Parcelable.Creator
    public final ModuleAvailabilityResponse[] newArray(int size) {
        return new ModuleAvailabilityResponse[size];
    }
}
