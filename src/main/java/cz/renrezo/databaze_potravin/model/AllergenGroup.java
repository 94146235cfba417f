/*
 * Collects the names of allergens that share a group into one comma-separated string, tracks
 * whether any of them included a trace amount, and can travel in an Android Parcel.
 */
package cz.renrezo.databaze_potravin.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class AllergenGroup implements Parcelable {
    public static final Parcelable.Creator<AllergenGroup> CREATOR = new Parcelable.Creator<AllergenGroup>() {
        @Override
        public AllergenGroup createFromParcel(Parcel source) {
            return new AllergenGroup(source);
        }

        @Override
        public AllergenGroup[] newArray(int size) {
            return new AllergenGroup[size];
        }
    };
    private String names;
    private boolean traceIncluded;

    public AllergenGroup(String name, boolean traceIncluded) {
        this.names = name;
        this.traceIncluded = traceIncluded;
    }

    /**
     * Appends with a ", " separator unless names is null or empty: starting from "" and adding "A"
     * then "B" gives "A, B".
     */
    public void addName(String name) {
        if (TextUtils.isEmpty(names)) {
            names = name;
        } else {
            names += ", " + name;
        }
    }

    public String getNames() {
        return names;
    }

    public boolean isTraceIncluded() {
        return traceIncluded;
    }

    /**
     * ORs the flag in, so once any call passes true the group stays trace-included; passing false
     * never clears it.
     */
    public void includeTrace(boolean trace) {
        traceIncluded = traceIncluded || trace;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads names and then the flag byte in this order.
        dest.writeString(this.names);
        dest.writeByte((byte) (this.traceIncluded ? 1 : 0));
    }

    protected AllergenGroup(Parcel in) {
        this.names = in.readString();
        this.traceIncluded = in.readByte() != 0;
    }
}
