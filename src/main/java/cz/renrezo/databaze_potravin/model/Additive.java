/*
 * Models one food additive and converts it to and from two forms: a Gson JsonObject (createJSON
 * and the JsonObject constructor) and an Android Parcel (writeToParcel and the Parcel constructor,
 * reached through CREATOR). Each additive holds one AdditiveCategory, and each category holds a
 * list of additives, so both conversions walk that nested graph: serializing an additive
 * serializes its category and every additive in it. The JSON key names and the parcel field order
 * appear in both the writer and the reader, so a field added on one side must be added at the same
 * key or position on the other.
 */
package cz.renrezo.databaze_potravin.model;

import app.util.JsonFieldReader;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.JsonObject;

import org.json.JSONException;

@Keep
public class Additive extends ListItem implements Parcelable {
    /**
     * Named int values for the safe field; safe is stored and serialized as a plain int, and
     * nothing in this class restricts it to these three values.
     */
    public static final int SAFE_UNSAFE = 0;
    public static final int SAFE_SAFE = 1;
    public static final int SAFE_NONE = 2;
    /**
     * Android calls createFromParcel when unparceling, which delegates to the protected Parcel
     * constructor; newArray only allocates an empty typed array.
     */
    public static final Parcelable.Creator<Additive> CREATOR = new Parcelable.Creator<Additive>() {
        @Override
        public Additive createFromParcel(Parcel source) {
            return new Additive(source);
        }

        @Override
        public Additive[] newArray(int size) {
            return new Additive[size];
        }
    };
    private long id;
    private String code;
    private String name;
    private int score;
    private String additionalInfo;
    private long parentSort;
    private int safe;
    private boolean animalOrigin;
    private boolean inappropriateKids;
    private boolean allergicReaction;
    private boolean disallowed;
    private boolean celiacs;
    private AdditiveCategory additiveCategory;
    private String characteristic;
    private String usage;
    private String production;
    private String sideEffects;
    private String additiveOnWebUrl;

    /**
     * Stores every argument as given, without checks; createJSON later calls createJSON on
     * additiveCategory, so an additive built here with a null category throws NullPointerException
     * when converted to JSON.
     */
    public Additive(long id,
                    String code,
                    String name,
                    int score,
                    String additionalInfo,
                    long parentSort,
                    int safe,
                    boolean animalOrigin,
                    boolean inappropriateKids,
                    boolean allergicReaction,
                    boolean disallowed,
                    boolean celiacs,
                    AdditiveCategory additiveCategory,
                    String characteristic,
                    String usage,
                    String production,
                    String sideEffects,
                    String additiveOnWebUrl) {
        this.id = id;
        this.code = code;
        this.name = name;
        this.score = score;
        this.additionalInfo = additionalInfo;
        this.parentSort = parentSort;
        this.safe = safe;
        this.animalOrigin = animalOrigin;
        this.inappropriateKids = inappropriateKids;
        this.allergicReaction = allergicReaction;
        this.disallowed = disallowed;
        this.celiacs = celiacs;
        this.additiveCategory = additiveCategory;
        this.characteristic = characteristic;
        this.usage = usage;
        this.production = production;
        this.sideEffects = sideEffects;
        this.additiveOnWebUrl = additiveOnWebUrl;
    }

    /**
     * Builds a flat JsonObject of the scalar fields plus one nested category object; the keys
     * written here are the same keys the JsonObject constructor reads back.
     */
    public JsonObject createJSON() throws JSONException {
        JsonObject object = new JsonObject();
        object.addProperty("id", id);
        object.addProperty("code", code);
        object.addProperty("name", name);
        object.addProperty("score", score);
        object.addProperty("additionalInfo", additionalInfo);
        object.addProperty("parentSort", parentSort);
        object.addProperty("safe", safe);
        object.addProperty("animalOrigin", animalOrigin);
        object.addProperty("inappropriateKids", inappropriateKids);
        // The JSON key is spelled alergicReaction, unlike the field; the JsonObject constructor
        // reads the same spelling, so both must change together.
        object.addProperty("alergicReaction", allergicReaction);
        object.addProperty("disallowed", disallowed);
        object.addProperty("celiacs", celiacs);
        // Embeds the category's full JSON, and AdditiveCategory.createJSON in turn calls
        // createJSON on each of its additives, so the output nests as deep as the
        // category-to-additive links go; the links must end, for example in a category whose
        // additives list is empty.
        object.add("additiveCategory", additiveCategory.createJSON());
        object.addProperty("characteristic", characteristic);
        object.addProperty("usage", usage);
        object.addProperty("production", production);
        object.addProperty("sideEffects", sideEffects);
        object.addProperty("additiveOnWebUrl", additiveOnWebUrl);

        return object;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; Parcel values carry no names,
     * so a swapped or missing read shifts every later field. Each boolean comes back from a single
     * byte, where any nonzero value means true.
     */
    protected Additive(Parcel in) {
        id = in.readLong();
        code = in.readString();
        name = in.readString();
        score = in.readInt();
        additionalInfo = in.readString();
        parentSort = in.readLong();
        safe = in.readInt();
        animalOrigin = in.readByte() != 0;
        inappropriateKids = in.readByte() != 0;
        allergicReaction = in.readByte() != 0;
        disallowed = in.readByte() != 0;
        celiacs = in.readByte() != 0;
        // Reads the category written by writeParcelable, resolving its class through
        // AdditiveCategory's class loader; that category's constructor then reads its own additive
        // list, so unparceling recurses through the same graph as parceling.
        additiveCategory = in.readParcelable(AdditiveCategory.class.getClassLoader());
        characteristic = in.readString();
        usage = in.readString();
        production = in.readString();
        sideEffects = in.readString();
        additiveOnWebUrl = in.readString();
    }

    public String getAdditionalInfo() {
        return additionalInfo;
    }

    public AdditiveCategory getAdditiveCategory() {
        return additiveCategory;
    }

    public String getAdditiveOnWebUrl() {
        return additiveOnWebUrl;
    }

    public String getCharacteristic() {
        return characteristic;
    }

    public String getCode() {
        return code;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getParentSort() {
        return parentSort;
    }

    public String getProduction() {
        return production;
    }

    public int getSafe() {
        return safe;
    }

    public int getScore() {
        return score;
    }

    public String getSideEffects() {
        return sideEffects;
    }

    public String getUsage() {
        return usage;
    }

    public boolean isAllergicReaction() {
        return allergicReaction;
    }

    public boolean isAnimalOrigin() {
        return animalOrigin;
    }

    public boolean isCeliacs() {
        return celiacs;
    }

    public boolean isDisallowed() {
        return disallowed;
    }

    public boolean isInappropriateKids() {
        return inappropriateKids;
    }

    public void setAdditionalInfo(String additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    public void setAdditiveCategory(AdditiveCategory additiveCategory) {
        this.additiveCategory = additiveCategory;
    }

    public void setAdditiveOnWebUrl(String additiveOnWebUrl) {
        this.additiveOnWebUrl = additiveOnWebUrl;
    }

    public void setAllergicReaction(boolean allergicReaction) {
        this.allergicReaction = allergicReaction;
    }

    public void setAnimalOrigin(boolean animalOrigin) {
        this.animalOrigin = animalOrigin;
    }

    public void setCeliacs(boolean celiacs) {
        this.celiacs = celiacs;
    }

    public void setCharacteristic(String characteristic) {
        this.characteristic = characteristic;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDisallowed(boolean disallowed) {
        this.disallowed = disallowed;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setInappropriateKids(boolean inappropriateKids) {
        this.inappropriateKids = inappropriateKids;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentSort(long parentSort) {
        this.parentSort = parentSort;
    }

    public void setProduction(String production) {
        this.production = production;
    }

    public void setSafe(int safe) {
        this.safe = safe;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setSideEffects(String sideEffects) {
        this.sideEffects = sideEffects;
    }

    public void setUsage(String usage) {
        this.usage = usage;
    }

    /**
     * Returns 0 because no special objects such as file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes each field in the fixed order the Parcel constructor reads; flags is passed on to the
     * nested category.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(code);
        dest.writeString(name);
        dest.writeInt(score);
        dest.writeString(additionalInfo);
        dest.writeLong(parentSort);
        dest.writeInt(safe);
        // Each boolean is packed as one byte, 1 for true and 0 for false, because the constructor
        // reads them back with readByte.
        dest.writeByte((byte) (animalOrigin ? 1 : 0));
        dest.writeByte((byte) (inappropriateKids ? 1 : 0));
        dest.writeByte((byte) (allergicReaction ? 1 : 0));
        dest.writeByte((byte) (disallowed ? 1 : 0));
        dest.writeByte((byte) (celiacs ? 1 : 0));
        // writeParcelable records the category's class name before its contents, which is what
        // lets the reader rebuild it with a class loader; the category then writes its additives,
        // which write their categories in turn.
        dest.writeParcelable(additiveCategory, flags);
        dest.writeString(characteristic);
        dest.writeString(usage);
        dest.writeString(production);
        dest.writeString(sideEffects);
        dest.writeString(additiveOnWebUrl);
    }

    /**
     * Fills every field from a JsonObject through JsonFieldReader, using the same keys that
     * createJSON writes.
     */
    public Additive(JsonObject object) throws JSONException {
        id = JsonFieldReader.readLong(object, "id");
        code = JsonFieldReader.readString(object, "code");
        name = JsonFieldReader.readString(object, "name");
        score = JsonFieldReader.readInt(object, "score");
        additionalInfo = JsonFieldReader.readString(object, "additionalInfo");
        parentSort = JsonFieldReader.readLong(object, "parentSort");
        safe = JsonFieldReader.readInt(object, "safe");
        animalOrigin = JsonFieldReader.readBoolean(object, "animalOrigin");
        inappropriateKids = JsonFieldReader.readBoolean(object, "inappropriateKids");
        // Reads the alergicReaction spelling that createJSON writes.
        allergicReaction = JsonFieldReader.readBoolean(object, "alergicReaction");
        disallowed = JsonFieldReader.readBoolean(object, "disallowed");
        celiacs = JsonFieldReader.readBoolean(object, "celiacs");
        // Builds a new AdditiveCategory from the nested object, whose constructor creates a new
        // Additive for each array element; the resulting category's additives list therefore holds
        // fresh objects and not this instance.
        additiveCategory = new AdditiveCategory(JsonFieldReader.readObject(object, "additiveCategory"));
        characteristic = JsonFieldReader.readString(object, "characteristic");
        usage = JsonFieldReader.readString(object, "usage");
        production = JsonFieldReader.readString(object, "production");
        sideEffects = JsonFieldReader.readString(object, "sideEffects");
        additiveOnWebUrl = JsonFieldReader.readString(object, "additiveOnWebUrl");
    }
}
