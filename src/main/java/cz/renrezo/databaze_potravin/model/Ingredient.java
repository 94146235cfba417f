/*
 * Models one product ingredient, read from a Gson JsonObject through JsonFieldReader, written back
 * by toJson under the same six keys, and carried between components as a Parcelable. The parcel
 * form uses a different field order from the JSON form, so writeToParcel and the parcel
 * constructor must be changed together.
 */
package cz.renrezo.databaze_potravin.model;

import app.util.JsonFieldReader;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;

/**
 * Entity for ingredient of a product.
 */
public class Ingredient implements Parcelable {

	private long id;
	private String name;
	private String percentage;
	private long parentSort;
	private String description;
	/**
	 * Starts false; the JSON constructor overwrites it with the value read for the "sub" key, and
	 * isSub reports it.
	 */
	private boolean sub = false;

	public Ingredient(JsonObject jsonObject) {
		this.id = JsonFieldReader.readLong(jsonObject,"id");
		this.name = JsonFieldReader.readString(jsonObject,"name");
		this.percentage = JsonFieldReader.readString(jsonObject,"percentage");
		this.parentSort = JsonFieldReader.readLong(jsonObject,"parentSort");
		this.description = JsonFieldReader.readString(jsonObject,"description");
		this.sub = JsonFieldReader.readBoolean(jsonObject,"sub");
	}

	/**
	 * Convert entity to JSON object.
	 * @return JsonObject
	 */
	public JsonObject toJson() {
		JsonObject o = new JsonObject();
		o.addProperty("id",this.id);
		o.addProperty("name",this.name);
		o.addProperty("percentage",this.percentage);
		o.addProperty("parentSort",this.parentSort);
		o.addProperty("description",this.description);
		o.addProperty("sub",this.sub);
		return o;
	}

	public String getDescription() {
		return description;
	}

	public String getName() {
		return name;
	}

	public boolean isSub() {
		return this.sub;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.id);
		dest.writeString(this.name);
		dest.writeString(this.description);
		dest.writeString(this.percentage);
		dest.writeLong(this.parentSort);
		// The flag is stored as one byte, true as 1 and false as 0; the reader treats any non-zero
		// byte as true.
		dest.writeByte(this.sub ? (byte) 1 : (byte) 0);
	}

	protected Ingredient(Parcel in) {
		this.id = in.readLong();
		this.name = in.readString();
		// Description is read before percentage to mirror writeToParcel; swapping the two would
		// silently exchange the strings.
		this.description = in.readString();
		this.percentage = in.readString();
		this.parentSort = in.readLong();
		this.sub = in.readByte() != 0;
	}

	public static final Parcelable.Creator<Ingredient> CREATOR = new Parcelable.Creator<Ingredient>() {
		@Override
		public Ingredient createFromParcel(Parcel source) {
			return new Ingredient(source);
		}

		@Override
		public Ingredient[] newArray(int size) {
			return new Ingredient[size];
		}
	};
}
