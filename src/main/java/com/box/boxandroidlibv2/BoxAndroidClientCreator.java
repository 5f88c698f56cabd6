/*
 * Rebuilds BoxAndroidClient objects and arrays from a Parcel. The untyped Parcelable.Creator
 * methods forward to typed helpers, and createClient hands the Parcel to the client's Parcel
 * constructor.
 */
package com.box.boxandroidlibv2;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creates BoxAndroidClient instances from a Parcel.
 */
class BoxAndroidClientCreator implements Parcelable.Creator {

	public Object createFromParcel(Parcel in) {
		return createClient(in);
	}

	public Object[] newArray(int size) {
		return createArray(size);
	}

	public BoxAndroidClient createClient(Parcel in) {
		return new BoxAndroidClient(in);
	}

	public BoxAndroidClient[] createArray(int size) {
		return new BoxAndroidClient[size];
	}

}
