/*
 * Groups two Portion objects, one per 100 g and one per portion, each read from a nested JSON
 * object and written back as a nested object by toJson. As a Parcelable it writes both portions
 * with writeValue and reads them back in the same order.
 */
package cz.renrezo.databaze_potravin.model;

import app.util.JsonFieldReader;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;

/**
 * Entity for values of nutrition facts of a product.
 */
public class NutritionValues implements Parcelable {

	private Portion per100g;
	private Portion perPortion;

	public NutritionValues(JsonObject jsonObject) {
		this.per100g = new Portion(JsonFieldReader.readObject(jsonObject,"per100g"));
		this.perPortion = new Portion(JsonFieldReader.readObject(jsonObject,"perPortion"));
	}

	/**
	 * Convert entity to JSON object.
	 * @return JsonObject
	 */
	public JsonObject toJson() {
		JsonObject o = new JsonObject();
		o.add("per100g",this.per100g.toJson());
		o.add("perPortion",this.perPortion.toJson());
		return o;
	}

	public Portion getPer100g() {
		return per100g;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeValue stores each Portion as a Parcelable with its class name, so readValue needs
		// Portion's class loader to rebuild it; the order per100g then perPortion must match the
		// reading constructor.
		dest.writeValue(this.per100g);
		dest.writeValue(this.perPortion);
	}

	protected NutritionValues(Parcel in) {
		this.per100g = (Portion) in.readValue(Portion.class.getClassLoader());
		this.perPortion = (Portion) in.readValue(Portion.class.getClassLoader());
	}

	public static final Parcelable.Creator<NutritionValues> CREATOR = new Parcelable.Creator<NutritionValues>() {
		@Override
		public NutritionValues createFromParcel(Parcel source) {
			return new NutritionValues(source);
		}

		@Override
		public NutritionValues[] newArray(int size) {
			return new NutritionValues[size];
		}
	};
}
