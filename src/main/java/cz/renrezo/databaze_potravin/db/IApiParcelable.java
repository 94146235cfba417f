/*
 * Marker interface joining ParcelWritable and Android's Parcelable, adding no members.
 */
package cz.renrezo.databaze_potravin.db;

import parcels.ParcelWritable;

import android.os.Parcelable;

public interface IApiParcelable extends ParcelWritable, Parcelable {
}
