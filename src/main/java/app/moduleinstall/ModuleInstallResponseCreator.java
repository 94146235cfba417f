/*
 * Decodes a ModuleInstallResponse from a safe-parcel Parcel. Field 1 is an int session id and
 * field 2 a boolean, which is the reverse of the types in the availability creator; fields that
 * are not present keep 0 and false.
 */
package app.moduleinstall;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.moduleinstall.ModuleInstallResponse;

public final class ModuleInstallResponseCreator implements Parcelable.Creator<ModuleInstallResponse> {
    @Override // android.os.Parcelable.Creator
    public final ModuleInstallResponse createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        boolean installed = false;
        int sessionId = 0;
        // Each header encodes a field id and size, which lets skipUnknownField step past any id
        // other than 1 and 2 without knowing its type.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 1) {
                sessionId = SafeParcelReader.readInt(parcel, header);
            } else if (fieldId != 2) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                installed = SafeParcelReader.readBoolean(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Session id comes first, matching field id order rather than the declaration order of the
        // locals above.
        return new ModuleInstallResponse(sessionId, installed);
    }

    @Override // android.os.Parcelable.Creator
    public final ModuleInstallResponse[] newArray(int size) {
        return new ModuleInstallResponse[size];
    }
}
