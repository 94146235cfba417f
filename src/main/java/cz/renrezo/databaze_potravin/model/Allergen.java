/*
 * Models one allergen entry tied to a group code string and a trace-amount flag, converts it to
 * JSON and to an Android Parcel, and maps the group to drawable and string resource ids. Groups
 * "1" to "14" have their own icon, title and description ids; other codes fall back to an
 * unknown-group icon or to -1. The plain and trace preference keys are derived from the group on
 * first use and cached, and isInSet looks up whichever key matches the traceAmount flag.
 */
package cz.renrezo.databaze_potravin.model;

import app.util.JsonFieldReader;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;

import java.util.Set;

import res.Drawables;
import app.res.StringIds;

public class Allergen implements Parcelable {
    public static final Parcelable.Creator<Allergen> CREATOR = new Parcelable.Creator<Allergen>() {
        @Override
        public Allergen createFromParcel(Parcel source) {
            return new Allergen(source);
        }

        @Override
        public Allergen[] newArray(int size) {
            return new Allergen[size];
        }
    };
    private long allergenId;
    private String name;
    private String group;
    private boolean traceAmount;
    /**
     * Lazily built caches for getPlainKey and getTraceKey; null means not built yet, and both are
     * written to parcels with the other fields.
     */
    private String plainKey;
    private String traceKey;

    /**
     * Sets only group and traceAmount; allergenId stays 0 and name stays null.
     */
    public Allergen(String group, boolean traceAmount) {
        this.group = group;
        this.traceAmount = traceAmount;
    }

    /**
     * Maps a group code to a drawable id; null or any string other than "1" to "14", such as "15"
     * or " 3", yields the unknown-group icon. Being static, it can pick an icon from a bare key
     * without an Allergen.
     */
    public static int iconForGroup(String key) {
        int resId = Drawables.ic_allergens_group_unknown;

        if (key != null) {
            switch (key) {
                case "1":
                    resId = Drawables.ic_allergens_group_1;
                    break;

                case "2":
                    resId = Drawables.ic_allergens_group_2;
                    break;

                case "3":
                    resId = Drawables.ic_allergens_group_3;
                    break;

                case "4":
                    resId = Drawables.ic_allergens_group_4;
                    break;

                case "5":
                    resId = Drawables.ic_allergens_group_5;
                    break;

                case "6":
                    resId = Drawables.ic_allergens_group_6;
                    break;

                case "7":
                    resId = Drawables.ic_allergens_group_7;
                    break;

                case "8":
                    resId = Drawables.ic_allergens_group_8;
                    break;

                case "9":
                    resId = Drawables.ic_allergens_group_9;
                    break;

                case "10":
                    resId = Drawables.ic_allergens_group_10;
                    break;

                case "11":
                    resId = Drawables.ic_allergens_group_11;
                    break;

                case "12":
                    resId = Drawables.ic_allergens_group_12;
                    break;

                case "13":
                    resId = Drawables.ic_allergens_group_13;
                    break;

                case "14":
                    resId = Drawables.ic_allergens_group_14;
                    break;

                default:
                    break;
            }
        }

        return resId;
    }

    public JsonObject createJSON() {
        JsonObject object = new JsonObject();
        object.addProperty("id", allergenId);
        object.addProperty("name", name);
        // Writes group as a JSON number: Integer.valueOf turns "3" into 3 and throws
        // NumberFormatException for a non-numeric code, while a null group becomes JSON null.
        object.addProperty("group", group == null ? null : Integer.valueOf(group));
        object.addProperty("traceAmount", traceAmount);

        return object;
    }

    /**
     * Returns -1 for codes outside "1" to "14"; a null group throws NullPointerException, because
     * switching on a null String does, whereas iconForGroup checks for null first.
     */
    public int getDescriptionRes() {
        int resId = -1;
        switch (group) {
            case "1":
                resId = StringIds.allergens_group_1_description;
                break;

            case "2":
                resId = StringIds.allergens_group_2_description;
                break;

            case "3":
                resId = StringIds.allergens_group_3_description;
                break;

            case "4":
                resId = StringIds.allergens_group_4_description;
                break;

            case "5":
                resId = StringIds.allergens_group_5_description;
                break;

            case "6":
                resId = StringIds.allergens_group_6_description;
                break;

            case "7":
                resId = StringIds.allergens_group_7_description;
                break;

            case "8":
                resId = StringIds.allergens_group_8_description;
                break;

            case "9":
                resId = StringIds.allergens_group_9_description;
                break;

            case "10":
                resId = StringIds.allergens_group_10_description;
                break;

            case "11":
                resId = StringIds.allergens_group_11_description;
                break;

            case "12":
                resId = StringIds.allergens_group_12_description;
                break;

            case "13":
                resId = StringIds.allergens_group_13_description;
                break;

            case "14":
                resId = StringIds.allergens_group_14_description;
                break;

            default:
                break;
        }
        return resId;
    }

    public String getGroup() {
        return group;
    }

    public int getIconRes() {
        return Allergen.iconForGroup(group);
    }

    // Preference key for the allergen itself: "<group>_0".
    public String getPlainKey() {
        if (plainKey == null) {
            // A null group caches the empty string, so later calls keep returning "" without
            // recomputing.
            plainKey = group != null ? group + "_0" : "";
        }

        return plainKey;
    }

    // Preference key for trace amounts: "<group>_1", empty when not a trace amount.
    public String getTraceKey() {
        // Computed once: group "3" with traceAmount true gives "3_1"; a null group or a false flag
        // gives "" and that result is kept.
        if (traceKey == null) {
            traceKey = "";
            if (group != null && traceAmount) {
                traceKey = group + "_1";
            }
        }

        return traceKey;
    }

    public String getName() {
        return name;
    }

    /**
     * Same mapping and same null behavior as getDescriptionRes, returning title ids instead.
     */
    public int getTitleRes() {
        int resId = -1;
        switch (group) {
            case "1":
                resId = StringIds.allergens_group_1_title;
                break;

            case "2":
                resId = StringIds.allergens_group_2_title;
                break;

            case "3":
                resId = StringIds.allergens_group_3_title;
                break;

            case "4":
                resId = StringIds.allergens_group_4_title;
                break;

            case "5":
                resId = StringIds.allergens_group_5_title;
                break;

            case "6":
                resId = StringIds.allergens_group_6_title;
                break;

            case "7":
                resId = StringIds.allergens_group_7_title;
                break;

            case "8":
                resId = StringIds.allergens_group_8_title;
                break;

            case "9":
                resId = StringIds.allergens_group_9_title;
                break;

            case "10":
                resId = StringIds.allergens_group_10_title;
                break;

            case "11":
                resId = StringIds.allergens_group_11_title;
                break;

            case "12":
                resId = StringIds.allergens_group_12_title;
                break;

            case "13":
                resId = StringIds.allergens_group_13_title;
                break;

            case "14":
                resId = StringIds.allergens_group_14_title;
                break;

            default:
                break;
        }
        return resId;
    }

    /**
     * Returns one shared title id whatever the group is.
     */
    public int getTraceAmountTitleRes() {
        return StringIds.allergens_group_trace_amount_title;
    }

    public boolean isTraceAmount() {
        return traceAmount;
    }

    /**
     * Returns false for a null group, a null set or an empty set. Otherwise it checks just one key
     * chosen by traceAmount: with the set {"3_0"}, group "3" matches when traceAmount is false,
     * but when it is true the lookup is for "3_1" and fails.
     */
    public boolean isInSet(Set<String> sharedPreferenceSet) {

        if (group != null && sharedPreferenceSet != null && !sharedPreferenceSet.isEmpty()) {

            if (traceAmount) {
                return sharedPreferenceSet.contains(getTraceKey());
            } else {
                return sharedPreferenceSet.contains(getPlainKey());
            }
        }
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(allergenId);
        dest.writeString(name);
        dest.writeString(group);
        dest.writeByte((byte) (traceAmount ? 1 : 0));
        // Cached keys are written as they are, possibly null; a null cache read back is rebuilt on
        // the next getter call.
        dest.writeString(plainKey);
        dest.writeString(traceKey);
    }

    /**
     * Fills id, name, group and traceAmount only; the key caches start null and are built on first
     * use.
     */
    public Allergen(JsonObject object) {
        allergenId = JsonFieldReader.readLong(object, "id");
        name = JsonFieldReader.readString(object, "name");
        group = JsonFieldReader.readAsString(object, "group");
        traceAmount = JsonFieldReader.readBoolean(object, "traceAmount");
    }

    /**
     * Reads the six values in writeToParcel's order, including the two key caches.
     */
    protected Allergen(Parcel in) {
        allergenId = in.readLong();
        name = in.readString();
        group = in.readString();
        traceAmount = in.readByte() != 0;
        plainKey = in.readString();
        traceKey = in.readString();
    }
}
