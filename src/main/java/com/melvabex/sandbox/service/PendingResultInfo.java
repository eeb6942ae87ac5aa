package com.melvabex.sandbox.service;

import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Field;

/**
 * A broadcast's pending result as it travels between the engine and a guest process: enough to
 * rebuild the receiver's PendingResult on the other side (toPendingResult) and to finish it.
 */
public class PendingResultInfo implements Parcelable {
    public int mResultCode;
    public String mResultData;
    public Bundle mResultExtras;
    public int mType;
    public boolean mOrderedHint;
    public boolean mInitialStickyHint;
    public IBinder mToken;
    public int mSendingUser;
    public int mFlags;
    public boolean mAbortBroadcast;

    public PendingResultInfo(BroadcastReceiver.PendingResult result) {
        mResultCode = result.getResultCode();
        mResultData = result.getResultData();
        mResultExtras = result.getResultExtras(false);
        mAbortBroadcast = result.getAbortBroadcast();
        mType = (Integer) read(result, "mType");
        mOrderedHint = (Boolean) read(result, "mOrderedHint");
        mInitialStickyHint = (Boolean) read(result, "mInitialStickyHint");
        mToken = (IBinder) read(result, "mToken");
        mSendingUser = (Integer) read(result, "mSendingUser");
        mFlags = (Integer) read(result, "mFlags");
    }

    protected PendingResultInfo(Parcel in) {
        mResultCode = in.readInt();
        mResultData = in.readString();
        mResultExtras = in.readBundle(getClass().getClassLoader());
        mType = in.readInt();
        mOrderedHint = in.readInt() != 0;
        mInitialStickyHint = in.readInt() != 0;
        mToken = in.readStrongBinder();
        mSendingUser = in.readInt();
        mFlags = in.readInt();
        mAbortBroadcast = in.readInt() != 0;
    }

    /**
     * The PendingResult a receiver of this broadcast gets (goAsync, setResult, finish).
     */
    public BroadcastReceiver.PendingResult toPendingResult() {
        BroadcastReceiver.PendingResult result = new BroadcastReceiver.PendingResult(mResultCode, mResultData, mResultExtras,
                mType, mOrderedHint, mInitialStickyHint, mToken, mSendingUser, mFlags);
        if (mAbortBroadcast) {
            result.abortBroadcast();
        }
        return result;
    }

    private static Object read(BroadcastReceiver.PendingResult result, String name) {
        try {
            Field field = BroadcastReceiver.PendingResult.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(result);
        } catch (Exception e) {
            throw new IllegalStateException(name, e);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mResultCode);
        dest.writeString(mResultData);
        dest.writeBundle(mResultExtras);
        dest.writeInt(mType);
        dest.writeInt(mOrderedHint ? 1 : 0);
        dest.writeInt(mInitialStickyHint ? 1 : 0);
        dest.writeStrongBinder(mToken);
        dest.writeInt(mSendingUser);
        dest.writeInt(mFlags);
        dest.writeInt(mAbortBroadcast ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PendingResultInfo> CREATOR = new Creator<PendingResultInfo>() {
        @Override
        public PendingResultInfo createFromParcel(Parcel in) {
            return new PendingResultInfo(in);
        }

        @Override
        public PendingResultInfo[] newArray(int size) {
            return new PendingResultInfo[size];
        }
    };
}
