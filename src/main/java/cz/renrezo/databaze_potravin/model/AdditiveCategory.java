/*
 * Models a named additive category that owns a list of Additive objects, with conversions to a
 * Gson JsonObject and to an Android Parcel and back. Equality and hashing go by id alone, while
 * sorting goes by name ignoring case. Serializing a category serializes each of its additives,
 * which in turn serialize their own categories, so both JSON and Parcel output follow the whole
 * nested graph.
 */
package cz.renrezo.databaze_potravin.model;

import app.util.JsonFieldReader;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import org.json.JSONException;

@Keep
public class AdditiveCategory extends ListItem implements Parcelable, Comparable<AdditiveCategory> {
    public static final Parcelable.Creator<AdditiveCategory> CREATOR = new Parcelable.Creator<AdditiveCategory>() {
        @Override
        public AdditiveCategory createFromParcel(Parcel source) {
            return new AdditiveCategory(source);
        }

        @Override
        public AdditiveCategory[] newArray(int size) {
            return new AdditiveCategory[size];
        }
    };
    private long id;
    private String name;
    private ArrayList<Additive> additives;

    public AdditiveCategory(long id, String name, ArrayList<Additive> additives) {
        this.id = id;
        this.name = name;
        this.additives = additives;
    }

    /**
     * Requires a non-null additives list, since the loop iterates it directly; an empty list
     * yields an empty additives array.
     */
    public JsonObject createJSON() throws JSONException {
        JsonObject object = new JsonObject();
        object.addProperty("id", id);
        object.addProperty("name", name);

        JsonArray additivesJSON = new JsonArray();
        for (Additive a : additives) {
            additivesJSON.add(a.createJSON());
        }
        object.add("additives", additivesJSON);
        return object;
    }

    /**
     * Two categories are equal when their ids match, even if their names or additive lists differ;
     * hashCode uses the same id so hash-based collections agree with this.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AdditiveCategory category = (AdditiveCategory) o;

        return id == category.id;
    }

    public ArrayList<Additive> getAdditives() {
        return additives;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by XORing its high half into its low half: for id
        // 4294967298 (2^32 + 2), id >>> 32 is 1, the XOR gives 4294967299, and the int cast keeps
        // the low 32 bits, so the result is 3.
        return (int) (id ^ (id >>> 32));
    }

    public void setAdditives(ArrayList<Additive> additives) {
        this.additives = additives;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        // writeTypedList writes the list length and then each additive's writeToParcel output; a
        // null list is written as length -1, which createTypedArrayList reads back as null.
        dest.writeTypedList(additives);
    }

    @Override
    public int compareTo(AdditiveCategory o) {
        // Orders by name ignoring case, and name must be non-null on both sides. Because equals
        // uses id, categories named "A" and "a" compare as 0 yet stay unequal unless their ids
        // match.
        return this.name.compareToIgnoreCase(o.name);
    }

    /**
     * Reads id, name and the additives array; each element must be a JSON object, since Gson's
     * getAsJsonObject throws IllegalStateException otherwise.
     */
    public AdditiveCategory(JsonObject object) throws JSONException {
        id = JsonFieldReader.readLong(object, "id");
        name = JsonFieldReader.readString(object, "name");
        ArrayList<Additive> additiveList = new ArrayList<>();
        JsonArray additives = JsonFieldReader.readArray(object, "additives");
        for (int i = 0; i < additives.size(); i++) {
            JsonObject additive = additives.get(i).getAsJsonObject();
            additiveList.add(new Additive(additive));
        }
        this.additives = additiveList;
    }

    /**
     * Reads id, name and the typed list in the same order writeToParcel writes them.
     */
    protected AdditiveCategory(Parcel in) {
        id = in.readLong();
        name = in.readString();
        additives = in.createTypedArrayList(Additive.CREATOR);
    }
}
