package com.melvabex.service.market;

public interface IPayListener {

    void onSuccess();

    void onFail();
}
