package com.melvabex.sandbox.client;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a guest process tells the engine about itself when it asks for its config: its real pid
 * and its AltClient, through which the engine calls back into it.
 */
public class AltClientInfo implements Parcelable {
    public int pid;
    public IBinder client;

    public AltClientInfo(int pid, IBinder client) {
        this.pid = pid;
        this.client = client;
    }

    protected AltClientInfo(Parcel in) {
        pid = in.readInt();
        client = in.readStrongBinder();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pid);
        dest.writeStrongBinder(client);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AltClientInfo> CREATOR = new Creator<AltClientInfo>() {
        @Override
        public AltClientInfo createFromParcel(Parcel in) {
            return new AltClientInfo(in);
        }

        @Override
        public AltClientInfo[] newArray(int size) {
            return new AltClientInfo[size];
        }
    };
}
