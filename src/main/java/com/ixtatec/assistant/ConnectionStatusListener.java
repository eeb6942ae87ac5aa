/*
 * Maps Smack connection callbacks onto a single ConnectionStatus stream held in statusSubject.
 * Because it is a BehaviorSubject, a new subscriber first gets the latest status and then each
 * later change. Closing normally, closing on error and a failed reconnect all map to Error. A
 * successful reconnect maps back to Connected, as the first connect does.
 */
package com.ixtatec.assistant;

import android.util.Log;

import com.belradex.im.ConnectionStatus;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.schedulers.Schedulers;
public class ConnectionStatusListener implements ConnectionListener {
    public final String logTag = "<XMPP_XMPPManager>";
    /**
     * Holds no value until the first callback, so a subscriber that arrives before then receives
     * nothing at first.
     */
    public BehaviorSubject<ConnectionStatus> statusSubject = BehaviorSubject.create();

    public ConnectionStatusListener() {
        Log.e(logTag, "XMPPConnectionListener...");
        statusSubject.subscribeOn(Schedulers.single()).observeOn(AndroidSchedulers.mainThread());

    }

    @Override
    public void connected(XMPPConnection connection) {
        Log.e(logTag, "connected...");
        statusSubject.onNext(ConnectionStatus.Connected);
    }

    @Override
    public void authenticated(XMPPConnection connection, boolean resumed) {
        Log.e(logTag, "authenticated...");
        statusSubject.onNext(ConnectionStatus.Authenticated);
    }

    @Override
    public void connectionClosed() {
        Log.e(logTag, "connectionClosed...");
        statusSubject.onNext(ConnectionStatus.Error);
    }

    @Override
    public void connectionClosedOnError(Exception e) {
        Log.e(logTag, "connectionClosedOnError "+e.getMessage());
        statusSubject.onNext(ConnectionStatus.Error);
    }

    /**
     * The seconds value is not used, and each call emits Reconnecting, so a countdown sends the
     * same status repeatedly.
     */
    public void reconnectingIn(int seconds) {
        Log.e(logTag, "reconnectingIn... ");
        statusSubject.onNext(ConnectionStatus.Reconnecting);
    }

    public void reconnectionSuccessful() {
        Log.e(logTag, "reconnectionSuccessful...");
        statusSubject.onNext(ConnectionStatus.Connected);
    }

    public void reconnectionFailed(Exception e) {
        Log.e(logTag, "reconnectionFailed "+e.getMessage());
        statusSubject.onNext(ConnectionStatus.Error);
    }

}
