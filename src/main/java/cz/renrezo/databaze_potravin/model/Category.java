/*
 * Holds a category with its subcategories and products, built from a Gson JsonObject, turned back
 * into one by toJson, and passed between Android components as a Parcelable. The constructor reads
 * id and name, then builds one SubCategory per element of the "subcategories" array and one
 * Product per element of "products". toJson writes the same keys back, and the parcel constructor
 * reads fields in the order writeToParcel writes them.
 */
package cz.renrezo.databaze_potravin.model;

import app.util.JsonFieldReader;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;

/**
 * Entity for category with products.
 */
public class Category implements Parcelable {

	private Long id;
	private String name;
	/**
	 * Holds SubCategory elements: toJson casts each one, and the parcel constructor refills the
	 * list through SubCategory.CREATOR.
	 */
	private ArrayList subcategories;	// list subcategories of SubCategory objects
	private ArrayList products;	// list of products of Product objects

	public Category(JsonObject jsonObject) throws JSONException {
		this.id = JsonFieldReader.readLong(jsonObject,"id");
		this.name = JsonFieldReader.readString(jsonObject,"name");

		ArrayList sc = new ArrayList();
		JsonArray arr = JsonFieldReader.readArray(jsonObject,"subcategories");
		for (int i = 0; i < arr.size(); i++)
			sc.add(new SubCategory(arr.get(i).getAsJsonObject()));
		this.subcategories = sc;

		arr = JsonFieldReader.readArray(jsonObject,"products");
		ArrayList pl = new ArrayList();
		for (int i = 0; i < arr.size(); i++)
			pl.add(new Product(arr.get(i).getAsJsonObject()));
		this.products = pl;

	}

	/**
	 * Convert entity to JSON object.
	 * @return JsonObject
	 * @throws JSONException
	 */
	public JsonObject toJson() throws JSONException {
		JsonObject o = new JsonObject();
		o.addProperty("id",this.id);
		o.addProperty("name",this.name);
		JsonArray arr = new JsonArray();
		Iterator it = this.subcategories.iterator();
		while (it.hasNext())
			arr.add((((SubCategory)it.next()).toJson()));
		o.add("subcategories", arr);
		arr = new JsonArray();
		it = this.products.iterator();
		while (it.hasNext())
			arr.add((((Product)it.next()).createJSON()));
		o.add("products", arr);
		return o;
	}

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public ArrayList getProducts() {
		return products;
	}

	public ArrayList getSubcategories() {
		return subcategories;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeValue stores the boxed id with a type tag, so a null id survives the round trip;
		// the reading constructor must keep this order: id, name, subcategories, products.
		dest.writeValue(this.id);
		dest.writeString(this.name);
		dest.writeTypedList(this.subcategories);
		dest.writeTypedList(this.products);
	}

	protected Category(Parcel in) {
		this.id = (Long) in.readValue(Long.class.getClassLoader());
		this.name = in.readString();
		// createTypedArrayList builds a new list through the given CREATOR, so the element types
		// here must match those written by writeTypedList.
		this.subcategories = in.createTypedArrayList(SubCategory.CREATOR);
		this.products = in.createTypedArrayList(Product.CREATOR);
	}

	public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {
		@Override
		public Category createFromParcel(Parcel source) {
			return new Category(source);
		}

		@Override
		public Category[] newArray(int size) {
			return new Category[size];
		}
	};
}
