package com.melvabex.sandbox.service;

import android.content.pm.Signature;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

import com.melvabex.sandbox.account.AccountService;
import com.melvabex.sandbox.account.ISyncService;

/**
 * What the engine tells a guest process about itself (InitializeProvider, "_sandbox_|_initprocess_"):
 * its user, guest process, game, the host's signature and the engine services it talks to.
 */
public class AltClientConfig implements Parcelable {
    public int vuid;
    public int vpid;
    public String processName;
    public String hostedPackage;
    public String corePackage;
    public String initPackage;
    public boolean isSupportGms;
    public int siGid;
    public Signature hostSignature;
    public Bundle capabilities;
    public AltUser altUser;
    public AltActivityManager altActivityManager;
    public SandboxService altServiceManager;
    public AltPackageManager altPackageManager;
    public AccountService altAccountManager;
    public ISyncService altContentService;

    public AltClientConfig() {
    }

    /**
     * The engine's services live in the host's process, with its guests: a service that is no
     * binder itself rides in the parcel in a process-local binder.
     */
    private static class Local extends Binder {
        final Object service;

        Local(Object service) {
            this.service = service;
        }
    }

    private static void writeService(Parcel dest, Object service) {
        dest.writeStrongBinder(service == null ? null : service instanceof IInterface ? ((IInterface) service).asBinder() : new Local(service));
    }

    private static Object readService(Parcel in) {
        IBinder binder = in.readStrongBinder();
        return binder instanceof Local ? ((Local) binder).service : binder;
    }

    protected AltClientConfig(Parcel in) {
        vuid = in.readInt();
        vpid = in.readInt();
        processName = in.readString();
        hostedPackage = in.readString();
        corePackage = in.readString();
        initPackage = in.readString();
        isSupportGms = in.readInt() != 0;
        siGid = in.readInt();
        hostSignature = in.readParcelable(Signature.class.getClassLoader());
        capabilities = in.readBundle(getClass().getClassLoader());
        altUser = in.readParcelable(AltUser.class.getClassLoader());
        altActivityManager = (AltActivityManager) readService(in);
        altServiceManager = (SandboxService) readService(in);
        altPackageManager = (AltPackageManager) readService(in);
        altAccountManager = (AccountService) readService(in);
        altContentService = (ISyncService) readService(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(vuid);
        dest.writeInt(vpid);
        dest.writeString(processName);
        dest.writeString(hostedPackage);
        dest.writeString(corePackage);
        dest.writeString(initPackage);
        dest.writeInt(isSupportGms ? 1 : 0);
        dest.writeInt(siGid);
        dest.writeParcelable(hostSignature, flags);
        dest.writeBundle(capabilities);
        dest.writeParcelable(altUser, flags);
        writeService(dest, altActivityManager);
        writeService(dest, altServiceManager);
        writeService(dest, altPackageManager);
        writeService(dest, altAccountManager);
        writeService(dest, altContentService);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AltClientConfig> CREATOR = new Creator<AltClientConfig>() {
        @Override
        public AltClientConfig createFromParcel(Parcel in) {
            return new AltClientConfig(in);
        }

        @Override
        public AltClientConfig[] newArray(int size) {
            return new AltClientConfig[size];
        }
    };
}
