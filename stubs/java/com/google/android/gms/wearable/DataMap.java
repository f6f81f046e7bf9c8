// Stand-in for Google Play services' Wearable DataMap (play-services-wearable is not served): a map kept in a Bundle,
// serialized through a Parcel.
package com.google.android.gms.wearable;

import android.os.Bundle;
import android.os.Parcel;

/**
 * Keeps values in a Bundle and serializes them through a Parcel, so its bytes are not the real
 * DataMap's format; only fromByteArray here reads them back.
 */
public class DataMap {
    private final Bundle values;

    public DataMap() {
        this(new Bundle());
    }

    private DataMap(Bundle values) {
        this.values = values;
    }

    public void putString(String key, String value) {
        values.putString(key, value);
    }

    public void putInt(String key, int value) {
        values.putInt(key, value);
    }

    public void putBoolean(String key, boolean value) {
        values.putBoolean(key, value);
    }

    public String getString(String key) {
        return values.getString(key);
    }

    public int getInt(String key) {
        return values.getInt(key);
    }

    public byte[] toByteArray() {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeBundle(values);
            return parcel.marshall();
        } finally {
            parcel.recycle();
        }
    }

    public static DataMap fromByteArray(byte[] bytes) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            return new DataMap(parcel.readBundle(DataMap.class.getClassLoader()));
        } finally {
            parcel.recycle();
        }
    }
}
