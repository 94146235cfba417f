package app.moduleinstall;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.moduleinstall.ModuleInstallIntentResponse;

public final class ModuleInstallIntentResponseCreator implements Parcelable.Creator<ModuleInstallIntentResponse> {
    @Override // android.os.Parcelable.Creator
    public final ModuleInstallIntentResponse createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.N(parcel);
        // This stays null if field 1 never appears, so the response may carry a null
        // PendingIntent.
        PendingIntent pendingIntent = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.D(parcel);
            // Only field 1 is read. Every other id goes to M, and the loop runs until end.
            if (SafeParcelReader.v(header) != 1) {
                SafeParcelReader.M(parcel, header);
            } else {
                pendingIntent = (PendingIntent) SafeParcelReader.o(parcel, header, PendingIntent.CREATOR);
            }
        }
        SafeParcelReader.u(parcel, end);
        return new ModuleInstallIntentResponse(pendingIntent);
    }

    @Override // android.os.Parcelable.Creator
    public final ModuleInstallIntentResponse[] newArray(int size) {
        return new ModuleInstallIntentResponse[size];
    }
}
