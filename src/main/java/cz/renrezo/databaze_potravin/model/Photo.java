/*
 * Models a photo with id, url and an integer type, read from a Gson JsonObject through
 * JsonFieldReader, written back by toJson under the same keys, and passed between Android
 * components as a Parcelable.
 */
package cz.renrezo.databaze_potravin.model;

import app.util.JsonFieldReader;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;

/**
 * Entity for photo.
 */
public class Photo implements Parcelable {

	private long id;
	private String url;
	/**
	 * Kept as a raw int from the "type" key; no meaning is attached to its values here.
	 */
	private int type;

	public Photo(JsonObject jsonObject) {
		this.id = JsonFieldReader.readLong(jsonObject,"id");
		this.url = JsonFieldReader.readString(jsonObject,"url");
		this.type = JsonFieldReader.readInt(jsonObject,"type");
	}

	/**
	 * Convert entity to JSON object.
	 * @return JsonObject
	 */
	public JsonObject toJson() {
		JsonObject o = new JsonObject();
		o.addProperty("id",this.id);
		o.addProperty("url",this.url);
		o.addProperty("type",this.type);
		return o;
	}

	public int getType() {
		return type;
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
		// The write order id, url, type matches the read order in the parcel constructor; changing
		// one without the other shifts every field.
		dest.writeLong(this.id);
		dest.writeString(this.url);
		dest.writeInt(this.type);
	}

	protected Photo(Parcel in) {
		this.id = in.readLong();
		this.url = in.readString();
		this.type = in.readInt();
	}

	public static final Creator<Photo> CREATOR = new Creator<Photo>() {
		@Override
		public Photo createFromParcel(Parcel source) {
			return new Photo(source);
		}

		@Override
		public Photo[] newArray(int size) {
			return new Photo[size];
		}
	};
}
