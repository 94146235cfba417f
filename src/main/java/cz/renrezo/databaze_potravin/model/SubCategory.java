/*
 * Holds a subcategory: its id, its name, an active flag and the products it contains. The JSON
 * constructor builds each product through Product's JSON constructor, and toJson writes each
 * product back with Product.createJSON under the same keys. So the nesting round-trips through
 * JSON. Parcel support writes products as a typed list and rebuilds them with Product.CREATOR, in
 * the same field order on both sides.
 */
package cz.renrezo.databaze_potravin.model;

import app.util.JsonFieldReader;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import org.json.JSONException;

public class SubCategory implements Parcelable {

    private Long categoryId;
    private String categoryName;
    /**
     * Declared as a raw ArrayList but filled only with Product instances; toJson and the Parcel
     * code depend on that when they treat it as a list of Product.
     */
    private ArrayList products;
    private boolean active;

    /**
     * The subcategory's id and name come from the JSON keys "id" and "name", matching what toJson
     * writes.
     */
    public SubCategory(JsonObject mainObject) throws JSONException {
        // READ category ID
        this.categoryId = JsonFieldReader.readLong(mainObject, "id");

        //READ category name
        this.categoryName = JsonFieldReader.readString(mainObject, "name");

        //READ category Products array
        ArrayList<Product> products = new ArrayList<>();
        // Each element must be a JSON object holding a complete product; a failure while reading
        // any product stops the whole subcategory from being built.
        JsonArray productsArray = JsonFieldReader.readArray(mainObject, "products");
        for (int i = 0; i < productsArray.size(); i++) {
            JsonObject syncObject = productsArray.get(i).getAsJsonObject();
            Product product = new Product(syncObject);
            products.add(product);
        }
        this.products = products;

        //READ active field
        this.active = JsonFieldReader.readBoolean(mainObject, "active");
    }

    public JsonObject toJson() throws JSONException {
        JsonObject object = new JsonObject();
        object.addProperty("id", categoryId);
        object.addProperty("name", categoryName);
        JsonArray array = new JsonArray();
        // The cast is unchecked; a non-Product element put into the raw list would fail here with
        // ClassCastException.
        for (Product item : (ArrayList<Product>) this.products) {
            JsonObject productObject = item.createJSON();
            array.add(productObject);
        }
        object.add("products", array);
        object.addProperty("active", active);
        return object;
    }

    // GETTERS
    public Long getCategoryId() {
        return this.categoryId;
    }

    public String getCategoryName() {
        return this.categoryName;
    }

    public ArrayList getProducts() {
        return this.products;
    }

    public boolean isActive() {
        return this.active;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.categoryId);
        dest.writeString(this.categoryName);
        // writeTypedList calls each product's writeToParcel, so the products' own field order is
        // embedded in this Parcel.
        dest.writeTypedList(this.products);
        // Parcel has no boolean write here, so the flag is stored as a byte: 1 for true, 0 for
        // false.
        dest.writeByte(this.active ? (byte) 1 : (byte) 0);
    }

    protected SubCategory(Parcel in) {
        this.categoryId = (Long) in.readValue(Long.class.getClassLoader());
        this.categoryName = in.readString();
        // Rebuilt with Product.CREATOR, which must match the typed list written above.
        this.products = in.createTypedArrayList(Product.CREATOR);
        // Any non-zero byte reads as true, matching the 1 written for an active subcategory.
        this.active = in.readByte() != 0;
    }

    public static final Parcelable.Creator<SubCategory> CREATOR = new Parcelable.Creator<SubCategory>() {
        @Override
        public SubCategory createFromParcel(Parcel source) {
            return new SubCategory(source);
        }

        @Override
        public SubCategory[] newArray(int size) {
            return new SubCategory[size];
        }
    };
}
