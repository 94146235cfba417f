/*
 * Holds one scoring criterion: a criterion text, a note and a point value. It is read from a JSON
 * object, written back under the same three keys, and passed through a Parcel with the same field
 * order on write and read.
 */
package cz.renrezo.databaze_potravin.model;

import app.util.JsonFieldReader;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;

public class ScoreCriteria implements Parcelable {

    private String criterion;
    private String note;
    private int points;

    /**
     * Reads the keys that toJson writes, so a criterion round-trips through JSON unchanged.
     */
    public ScoreCriteria(JsonObject mainObject){
        this.criterion = JsonFieldReader.readString(mainObject, "criterion");
        this.note = JsonFieldReader.readString(mainObject, "note");
        this.points = JsonFieldReader.readInt(mainObject, "points");
    }

    public JsonObject toJson(){
        JsonObject object = new JsonObject();
        object.addProperty("criterion", criterion);
        object.addProperty("note", note);
        object.addProperty("points", points);
        return object;
    }

    // GETTERS
    public String getCriterion() {
        return this.criterion;
    }

    public String getNote() {
        return this.note;
    }

    public int getPoints() {
        return this.points;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The read constructor must read criterion, note, then points, matching this order.
        dest.writeString(this.criterion);
        dest.writeString(this.note);
        dest.writeInt(this.points);
    }

    protected ScoreCriteria(Parcel in) {
        this.criterion = in.readString();
        this.note = in.readString();
        this.points = in.readInt();
    }

    public static final Parcelable.Creator<ScoreCriteria> CREATOR = new Parcelable.Creator<ScoreCriteria>() {
        @Override
        public ScoreCriteria createFromParcel(Parcel source) {
            return new ScoreCriteria(source);
        }

        @Override
        public ScoreCriteria[] newArray(int size) {
            return new ScoreCriteria[size];
        }
    };
}
