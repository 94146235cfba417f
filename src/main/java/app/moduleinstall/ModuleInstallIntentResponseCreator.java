/*
 * Decodes a ModuleInstallIntentResponse from a safe-parcel Parcel whose one known field, id 1,
 * holds a nested PendingIntent. Headers are read until the object's end offset, and the result
 * goes to the response constructor.
 */
package app.moduleinstall;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.moduleinstall.ModuleInstallIntentResponse;

public final class ModuleInstallIntentResponseCreator implements Parcelable.Creator<ModuleInstallIntentResponse> {
    @Override // android.os.Parcelable.Creator
    public final ModuleInstallIntentResponse createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Stays null when the parcel carries no field 1, and the response is then built with null.
        PendingIntent pendingIntent = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            // Only field 1 is read. Every other id goes to skipUnknownField, and the loop runs until end.
            if (SafeParcelReader.getFieldId(header) != 1) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                // PendingIntent.CREATOR unpacks the nested object; a repeated field 1 overwrites
                // the earlier value because the loop keeps going.
                pendingIntent = SafeParcelReader.createParcelable(parcel, header, PendingIntent.CREATOR);
            }
        }
        // Fails unless the position ends exactly at end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ModuleInstallIntentResponse(pendingIntent);
    }

    @Override // android.os.Parcelable.Creator
    public final ModuleInstallIntentResponse[] newArray(int size) {
        return new ModuleInstallIntentResponse[size];
    }
}
