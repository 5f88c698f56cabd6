package com.box.boxandroidlibv2.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.box.a.b.m;
import com.box.client.dao.BoxObject;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the Box Android library v2 OAuth data: the OAuth token, carried in a Parcel. */
public class BoxAndroidOAuthData extends m implements Parcelable {

	public BoxAndroidOAuthData(BoxObject data) {
		super(data.getValues());
	}

	private BoxAndroidOAuthData(Map<String, ?> values) {
		super(values);
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeMap(getValues());
	}

	public static final Creator<BoxAndroidOAuthData> CREATOR = new Creator<BoxAndroidOAuthData>() {
		@SuppressWarnings({"unchecked", "deprecation"})
		public BoxAndroidOAuthData createFromParcel(Parcel in) {
			Map<String, Object> values = new HashMap<String, Object>();
			in.readMap(values, BoxAndroidOAuthData.class.getClassLoader());
			return new BoxAndroidOAuthData(values);
		}

		public BoxAndroidOAuthData[] newArray(int size) {
			return new BoxAndroidOAuthData[size];
		}
	};
}
