/*
 * Decodes a ModuleInstallStatusUpdate from a safe-parcel Parcel with five known fields: session
 * id, install state, two byte counts and an error code. Each header's id picks the reader, unknown
 * ids are skipped, and reading stops at the object's end offset before the constructor is called.
 */
package app.moduleinstall;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.moduleinstall.ModuleInstallStatusUpdate;

public final class ModuleInstallStatusUpdateCreator implements Parcelable.Creator<ModuleInstallStatusUpdate> {
    @Override // android.os.Parcelable.Creator
    public final ModuleInstallStatusUpdate createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Byte counts are boxed Long from readLongObject, so a missing field 3 or 4 reaches the
        // constructor as null rather than 0, unlike the three int fields, which default to 0.
        Long bytesDownloaded = null;
        Long totalBytes = null;
        int sessionId = 0;
        int installState = 0;
        int errorCode = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 1) {
                sessionId = SafeParcelReader.readInt(parcel, header);
            } else if (fieldId == 2) {
                installState = SafeParcelReader.readInt(parcel, header);
            } else if (fieldId == 3) {
                bytesDownloaded = SafeParcelReader.readLongObject(parcel, header);
            } else if (fieldId == 4) {
                totalBytes = SafeParcelReader.readLongObject(parcel, header);
            } else if (fieldId != 5) {
                // Any id outside 1 to 5 goes to skipUnknownField.
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                errorCode = SafeParcelReader.readInt(parcel, header);
            }
        }
        // Fails unless the last field ended exactly at end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Arguments follow field id order 1 through 5.
        return new ModuleInstallStatusUpdate(sessionId, installState, bytesDownloaded, totalBytes, errorCode);
    }

    @Override // android.os.Parcelable.Creator
    public final ModuleInstallStatusUpdate[] newArray(int size) {
        return new ModuleInstallStatusUpdate[size];
    }
}
