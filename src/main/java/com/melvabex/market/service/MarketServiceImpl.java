package com.melvabex.market.service;

import android.content.Context;
import android.os.Bundle;

import com.melvabex.ggpay.domesticpay.PayObserveManager;
import com.melvabex.service.market.IMarketService;
import com.melvabex.service.market.IPayListener;

import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The store's provider at /market/service: passes each pay result PayObserveManager posts to the
 * registered listeners (result code 0 to onSuccess, any other to onFail).
 */
public class MarketServiceImpl implements IMarketService, Observer {

    private final CopyOnWriteArrayList<IPayListener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void init(Context context) {
        PayObserveManager.getInstance().addObserver(this);
    }

    @Override
    public void registerPayListener(IPayListener payListener) {
        if (payListener != null) {
            listeners.addIfAbsent(payListener);
        }
    }

    @Override
    public void unregisterPayListener(IPayListener payListener) {
        listeners.remove(payListener);
    }

    @Override
    public void update(Observable o, Object arg) {
        int code = arg instanceof Bundle ? ((Bundle) arg).getInt("payPayResultCode", -1) : -1;
        for (IPayListener listener : listeners) {
            if (code == 0) {
                listener.onSuccess();
            } else {
                listener.onFail();
            }
        }
    }
}
