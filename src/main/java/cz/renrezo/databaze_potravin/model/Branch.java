/*
 * Holds a branch's id, text, activity flag, coordinates, status and three raw lists, and is built
 * only from an Android Parcel: the sole constructor reads a Parcel, and writeToParcel writes the
 * same fields in the same order. The id and the three lists may be null, so each is preceded by a
 * presence byte, and list elements are rebuilt with the class loaders of Photo, Service and
 * OpeningDayHours.
 */
package cz.renrezo.databaze_potravin.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Branch extends ListItem implements Parcelable {

    private Long branchId;
    private String name;
    private String description;
    private boolean active;
    private float latitude;
    private float longitude;
    private int status;
    /**
     * Raw ArrayLists; writeList and readList pass each element through Parcel's generic value
     * handling, so elements must be types a Parcel can write.
     */
    private ArrayList photos;
    private ArrayList services;
    private ArrayList openingDayHours;

    protected Branch(Parcel p) {
        // A 0 presence byte restores a null id; otherwise the long follows it.
        this.branchId = p.readByte() == 0 ? null : p.readLong();
        this.name = p.readString();
        this.description = p.readString();
        // active travels as the string "true" or "false"; any other string reads back as false.
        this.active = p.readString().equals("true") ? true : false;
        this.latitude = p.readFloat();
        this.longitude = p.readFloat();
        this.status = p.readInt();

        // A byte of 1 means a list follows; any other value leaves the list null, matching the 0
        // written for a null list.
        byte checkPhotos = p.readByte();
        if (checkPhotos == 1) {
            this.photos = new ArrayList();
            // The class loader lets readList resolve the element classes that writeList recorded.
            p.readList(this.photos, Photo.class.getClassLoader());
        } else {
            this.photos = null;
        }

        byte checkServices = p.readByte();
        if (checkServices == 1) {
            this.services = new ArrayList();
            p.readList(this.services, Service.class.getClassLoader());
        } else {
            this.services = null;
        }

        byte checkWorkingHours = p.readByte();
        if (checkWorkingHours == 1) {
            this.openingDayHours = new ArrayList();
            p.readList(this.openingDayHours, OpeningDayHours.class.getClassLoader());
        } else {
            this.openingDayHours = null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nullable values are preceded by a presence byte (0 = null, 1 = present).
        if (branchId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(branchId);
        }

        dest.writeString(name);
        dest.writeString(description);
        // Written as a string rather than a byte, so the reader compares the text with "true".
        dest.writeString(active ? "true" : "false");
        dest.writeFloat(latitude);
        dest.writeFloat(longitude);
        dest.writeInt(status);

        // The presence byte must come before each list because the reader decides from it whether
        // to call readList at all.
        if (photos == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(photos);
        }
        if (services == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(services);
        }
        if (openingDayHours == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(openingDayHours);
        }
    }

    /**
     * Android uses this to rebuild branches through the Parcel constructor; newArray only
     * allocates an empty typed array.
     */
    public static final Parcelable.Creator<Branch> CREATOR = new Parcelable.Creator<Branch>() {
        @Override
        public Branch createFromParcel(Parcel source) {
            return new Branch(source);
        }

        @Override
        public Branch[] newArray(int size) {
            return new Branch[size];
        }
    };
}
