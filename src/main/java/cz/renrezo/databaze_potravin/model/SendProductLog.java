/*
 * Holds one log entry for a product submission: id, status, count, info, timestamp and reason. It
 * is set once in the constructor and only read afterwards. It implements Parcelable so entries can
 * be passed between Android components, writing and reading the fields in one fixed order.
 */
package cz.renrezo.databaze_potravin.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class SendProductLog implements Parcelable {

    private String id;
    private String status;
    private int count;
    private String info;
    /**
     * The timestamp is kept as a plain string; it is never parsed here.
     */
    private String timestamp;
    private String reason;

    public SendProductLog(String id, String status, int count, String info, String timestamp, String reason) {
        this.id = id;
        this.status = status;
        this.count = count;
        this.info = info;
        this.timestamp = timestamp;
        this.reason = reason;
    }

    // GETTERS
    public int getCount() {
        return this.count;
    }

    public String getId() {
        return this.id;
    }

    public String getInfo() {
        return this.info;
    }

    public String getReason() {
        return this.reason;
    }

    public String getStatus() {
        return this.status;
    }

    public String getTimestamp() {
        return this.timestamp;
    }


    // PARCELABLE IMPLEMENTATION
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these six values in this same order; the int count sits
        // between status and info, so reordering either side would misalign them.
        dest.writeString(this.id);
        dest.writeString(this.status);
        dest.writeInt(this.count);
        dest.writeString(this.info);
        dest.writeString(this.timestamp);
        dest.writeString(this.reason);
    }

    protected SendProductLog(Parcel in) {
        this.id = in.readString();
        this.status = in.readString();
        this.count = in.readInt();
        this.info = in.readString();
        this.timestamp = in.readString();
        this.reason = in.readString();
    }

    /**
     * Android uses CREATOR to rebuild entries, or arrays of them, from a Parcel.
     */
    public static final Creator<SendProductLog> CREATOR = new Creator<SendProductLog>() {
        @Override
        public SendProductLog createFromParcel(Parcel source) {
            return new SendProductLog(source);
        }

        @Override
        public SendProductLog[] newArray(int size) {
            return new SendProductLog[size];
        }
    };
}
