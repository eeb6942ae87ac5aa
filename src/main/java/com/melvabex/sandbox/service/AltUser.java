package com.melvabex.sandbox.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A sandbox user as the engine hands it to a guest process (in AltClientConfig).
 */
public class AltUser implements Parcelable {
    public int id;

    public AltUser(int id) {
        this.id = id;
    }

    protected AltUser(Parcel in) {
        id = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AltUser> CREATOR = new Creator<AltUser>() {
        @Override
        public AltUser createFromParcel(Parcel in) {
            return new AltUser(in);
        }

        @Override
        public AltUser[] newArray(int size) {
            return new AltUser[size];
        }
    };
}
