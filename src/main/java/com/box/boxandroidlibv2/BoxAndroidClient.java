package com.box.boxandroidlibv2;

import android.os.Parcel;
import android.os.Parcelable;

import com.box.client.BoxClientBase;
import com.box.client.auth.BoxSessionData;
import com.box.client.dao.BoxObject;
import com.box.client.exceptions.BoxException;
import com.box.client.session.RequestContext;
import com.box.client.session.Session2;
import com.box.restclient.interfaces.LibraryInfo;
import com.box.boxandroidlibv2.session.DefaultSession;
import com.box.boxandroidlibv2.dao.BoxAndroidOAuthData;

public class BoxAndroidClient extends BoxClientBase implements Parcelable {

	public BoxAndroidClient(String key, String clientSecret) {
		super(key, clientSecret);
	}

	// Reads the fields in the order written by writeToParcel.
	BoxAndroidClient(Parcel in) {
		// Java evaluates arguments left to right, so the first string read is the client id and
		// the second the client secret, the same order writeToParcel writes them.
		this(in.readString(), in.readString());
		// The OAuth data is read right after the two strings, when the flag after them says it
		// was written. Reading it before them would shift every field.
		if (in.readInt() != 0) {
			BoxAndroidOAuthData parcel = BoxAndroidOAuthData.CREATOR.createFromParcel(in);
			getSessionData().setOAuthData(parcel);
		}
	}

	@Override
	protected Session2 createSession() {
		return new DefaultSession();
	}

	@Override
	public LibraryInfo getLibraryInfo() {
		return BoxAndroidLibraryInfo.getInstance();
	}

	@Override
	protected BoxObject createOAuthData(RequestContext ctx) {
		BoxObject obj = super.createOAuthData(ctx);
		return new BoxAndroidOAuthData(obj);
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		BoxSessionData session = getSessionData();
		// This write order has to match the Parcel constructor: client id, client secret, a flag,
		// then OAuth data.
		dest.writeString(session.getClientId());
		dest.writeString(session.getClientSecret());

		try {
			BoxAndroidOAuthData data = new BoxAndroidOAuthData(session.getOAuthData());
			dest.writeInt(1);
			data.writeToParcel(dest, flags);
		} catch (BoxException e) {
			// the OAuth data is left out of the parcel when it can't be read, and the flag says so
			dest.writeInt(0);
		}
	}

	public static final Creator<BoxAndroidClient> CREATOR = new BoxAndroidClientCreator();

}
