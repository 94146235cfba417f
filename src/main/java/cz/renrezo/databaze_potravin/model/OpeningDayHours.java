/*
 * Holds the open and close time strings of one day, built only through the parcel constructor and
 * CREATOR, with no JSON mapping.
 */
package cz.renrezo.databaze_potravin.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Entity for opening hours of a day.
 */
public class OpeningDayHours implements Parcelable {

	private String openTime;
	private String closeTime;

	protected OpeningDayHours(Parcel in) {
		this.openTime = in.readString();
		this. closeTime = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Open time is written before close time, the order the parcel constructor reads them.
		dest.writeString(this.openTime);
		dest.writeString(this.closeTime);
	}

	public static final Parcelable.Creator<OpeningDayHours> CREATOR = new Parcelable.Creator<OpeningDayHours>() {
		@Override
		public OpeningDayHours createFromParcel(Parcel source) {
			return new OpeningDayHours(source);
		}

		@Override
		public OpeningDayHours[] newArray(int size) {
			return new OpeningDayHours[size];
		}
	};

	/**
	 * Equality and hashCode both look at openTime alone, so they stay consistent; any field added
	 * to one must be added to the other.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		OpeningDayHours hours = (OpeningDayHours) o;

		return openTime != null ? openTime.equals(hours.openTime) : hours.openTime == null;
	}

	@Override
	public int hashCode() {
		return openTime != null ? openTime.hashCode() : 0;
	}
}
