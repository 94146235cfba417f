/*
 * Stores ten nutrient amounts as floats, taken from a Gson JsonObject through JsonFieldReader,
 * written back under identical keys by toJson, and carried as a Parcelable. The same ten fields
 * appear in four places: the JSON constructor, toJson, writeToParcel and the parcel constructor,
 * so a new nutrient has to be added in all four, with a getter if callers need it.
 */
package cz.renrezo.databaze_potravin.model;

import app.util.JsonFieldReader;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;

/**
 * Entity for portion of product values.
 */
public class Portion implements Parcelable {

	/**
	 * Values are kept as float, so numbers are held at single precision; for example 0.1 is stored
	 * as the nearest float, not exactly 0.1.
	 */
	private float energy;
	private float proteins;
	private float carbohydrates;
	private float carbohydrateSugars;
	private float fats;
	private float saturatedAcids;
	private float nonsaturatedAcids;
	private float fiber;
	private float sodium;
	private float salt;

	public Portion(JsonObject jsonObject) {
		this.energy = JsonFieldReader.readFloat(jsonObject,"energy");
		this.proteins = JsonFieldReader.readFloat(jsonObject,"proteins");
		this.carbohydrates = JsonFieldReader.readFloat(jsonObject,"carbohydrates");
		this.carbohydrateSugars = JsonFieldReader.readFloat(jsonObject,"carbohydrateSugars");
		this.fats = JsonFieldReader.readFloat(jsonObject,"fats");
		this.saturatedAcids = JsonFieldReader.readFloat(jsonObject,"saturatedAcids");
		this.nonsaturatedAcids = JsonFieldReader.readFloat(jsonObject,"nonsaturatedAcids");
		this.fiber = JsonFieldReader.readFloat(jsonObject,"fiber");
		this.sodium = JsonFieldReader.readFloat(jsonObject,"sodium");
		this.salt = JsonFieldReader.readFloat(jsonObject,"salt");
	}

	/**
	 * Convert entity to JSON object.
	 * @return JsonObject
	 */
	public JsonObject toJson() {
		JsonObject o = new JsonObject();
		// Each float is boxed to a Float and stored as a JSON number, so 12.5f becomes 12.5 in the
		// output.
		o.addProperty("energy",this.energy);
		o.addProperty("proteins",this.proteins);
		o.addProperty("carbohydrates",this.carbohydrates);
		o.addProperty("carbohydrateSugars",this.carbohydrateSugars);
		o.addProperty("fats",this.fats);
		o.addProperty("saturatedAcids",this.saturatedAcids);
		o.addProperty("nonsaturatedAcids",this.nonsaturatedAcids);
		o.addProperty("fiber",this.fiber);
		o.addProperty("sodium",this.sodium);
		o.addProperty("salt",this.salt);
		return o;
	}

	public float getCarbohydrateSugars() {
		return carbohydrateSugars;
	}

	public float getCarbohydrates() {
		return carbohydrates;
	}

	public float getEnergy() {
		return energy;
	}

	public float getFats() {
		return fats;
	}

	public float getFiber() {
		return fiber;
	}

	public float getNonsaturatedAcids() {
		return nonsaturatedAcids;
	}

	public float getProteins() {
		return proteins;
	}

	public float getSalt() {
		return salt;
	}

	public float getSaturatedAcids() {
		return saturatedAcids;
	}

	public float getSodium() {
		return sodium;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Parcel fields have no names, only positions: the reader assigns the first float to
		// energy, the second to proteins, and so on, so this sequence and the one in the parcel
		// constructor must stay identical in order and count.
		dest.writeFloat(this.energy);
		dest.writeFloat(this.proteins);
		dest.writeFloat(this.carbohydrates);
		dest.writeFloat(this.carbohydrateSugars);
		dest.writeFloat(this.fats);
		dest.writeFloat(this.saturatedAcids);
		dest.writeFloat(this.nonsaturatedAcids);
		dest.writeFloat(this.fiber);
		dest.writeFloat(this.sodium);
		dest.writeFloat(this.salt);
	}

	/**
	 * Reads the ten floats back in the order writeToParcel wrote them.
	 */
	protected Portion(Parcel in) {
		this.energy = in.readFloat();
		this.proteins = in.readFloat();
		this.carbohydrates = in.readFloat();
		this.carbohydrateSugars = in.readFloat();
		this.fats = in.readFloat();
		this.saturatedAcids = in.readFloat();
		this.nonsaturatedAcids = in.readFloat();
		this.fiber = in.readFloat();
		this.sodium = in.readFloat();
		this.salt = in.readFloat();
	}

	public static final Parcelable.Creator<Portion> CREATOR = new Parcelable.Creator<Portion>() {
		@Override
		public Portion createFromParcel(Parcel source) {
			return new Portion(source);
		}

		@Override
		public Portion[] newArray(int size) {
			return new Portion[size];
		}
	};
}
