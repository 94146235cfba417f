/*
 * Models a product label with id, name, url and description, filled from a Gson JsonObject through
 * JsonFieldReader and written back by toJson under the same keys. It also implements Parcelable so
 * it can be passed between Android components, with CREATOR rebuilding it from a parcel.
 */
package cz.renrezo.databaze_potravin.model;

import app.util.JsonFieldReader;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;

/**
 * Entity for label of a product.
 */
public class Label implements Parcelable {

	private long id;
	private String name;
	private String url;
	private String description;

	public Label(JsonObject jsonObject) {
		this.id = JsonFieldReader.readLong(jsonObject,"id");
		this.name = JsonFieldReader.readString(jsonObject,"name");
		this.url = JsonFieldReader.readString(jsonObject,"url");
		this.description = JsonFieldReader.readString(jsonObject,"description");
	}

	/**
	 * Convert entity to JSON object.
	 * @return JsonObject
	 */
	public JsonObject toJson() {
		JsonObject o = new JsonObject();
		o.addProperty("id",this.id);
		o.addProperty("name",this.name);
		o.addProperty("url",this.url);
		o.addProperty("description",this.description);
		return o;
	}

	public String getDescription() {
		return description;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Fields go into the parcel as id, name, url, description; the parcel constructor reads
		// them back in exactly this order, so any new field must be added at the same position in
		// both.
		dest.writeLong(this.id);
		dest.writeString(this.name);
		dest.writeString(this.url);
		dest.writeString(this.description);
	}

	protected Label(Parcel in) {
		this.id = in.readLong();
		this.name = in.readString();
		this.url = in.readString();
		this.description = in.readString();
	}

	public static final Creator<Label> CREATOR = new Creator<Label>() {
		@Override
		public Label createFromParcel(Parcel source) {
			return new Label(source);
		}

		@Override
		public Label[] newArray(int size) {
			return new Label[size];
		}
	};
}
