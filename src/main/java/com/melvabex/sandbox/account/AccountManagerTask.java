package com.melvabex.sandbox.account;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.IAccountManagerResponse;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;

import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * An account request run for a sandbox user, seen by the caller as an AccountManagerFuture:
 * doWork hands response to the account service; an "intent" result is started from activity
 * when there is one, and callback runs on handler when the request ends.
 */
public abstract class AccountManagerTask extends FutureTask<Bundle> implements AccountManagerFuture<Bundle> {
    protected final int userId;
    protected final Activity activity;
    protected final IAccountManagerResponse response;
    private final Handler handler;
    private final AccountManagerCallback<Bundle> callback;

    public AccountManagerTask(int userId, Activity activity, Handler handler, AccountManagerCallback<Bundle> callback) {
        super(() -> {
            throw new IllegalStateException("this should never be called");
        });
        this.userId = userId;
        this.activity = activity;
        this.handler = handler;
        this.callback = callback;
        this.response = new IAccountManagerResponse.Stub() {
            @Override
            public void onResult(Bundle bundle) {
                Intent intent = bundle.getParcelable("intent");
                if (intent != null && AccountManagerTask.this.activity != null) {
                    AccountManagerTask.this.activity.startActivity(intent);
                } else {
                    set(bundle);
                }
            }

            @Override
            public void onError(int code, String message) {
                if (code == 4) {
                    cancel(true);
                } else {
                    setException(code == 3 ? new IOException(message) : code == 6 ? new UnsupportedOperationException(message)
                            : code == 7 ? new IllegalArgumentException(message) : new AuthenticatorException(message));
                }
            }
        };
    }

    public abstract void doWork() throws RemoteException;

    public final AccountManagerFuture<Bundle> start() {
        try {
            doWork();
        } catch (RemoteException e) {
            setException(e);
        }
        return this;
    }

    @Override
    protected void done() {
        if (callback != null) {
            handler.post(() -> callback.run(AccountManagerTask.this));
        }
    }

    @Override
    public Bundle getResult() throws OperationCanceledException, IOException, AuthenticatorException {
        return internalGetResult(null, null);
    }

    @Override
    public Bundle getResult(long timeout, TimeUnit unit) throws OperationCanceledException, IOException, AuthenticatorException {
        return internalGetResult(timeout, unit);
    }

    private Bundle internalGetResult(Long timeout, TimeUnit unit) throws OperationCanceledException, IOException, AuthenticatorException {
        try {
            return timeout == null ? get() : get(timeout, unit);
        } catch (InterruptedException | TimeoutException | java.util.concurrent.CancellationException e) {
            throw new OperationCanceledException();
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            if (cause instanceof IOException) {
                throw (IOException) cause;
            } else if (cause instanceof AuthenticatorException) {
                throw (AuthenticatorException) cause;
            } else if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new IllegalStateException(cause);
        } finally {
            cancel(true);
        }
    }
}
