/*
 * Base RxJava observer that casts each emitted item to BaseResult and passes it to onResult only
 * if ResultFilters.passFilters accepts it. Errors go to ThrowableUtils.handleError. Subclasses
 * implement onResult and may override the other callbacks.
 */
package com.melvabex.common.server;

import android.support.annotation.NonNull;

import com.ixtatec.assistant.ResultFilters;
import com.ixtatec.assistant.ThrowableUtils;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.bean.Data;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 封装了 {@link BaseResult} 相关操作
 */

public abstract class BaseResultObserver<T extends Data> implements Observer<Object> {

    public abstract void onResult(BaseResult<T> result);

    public void dispatchResult(BaseResult<T> result) {
        // A null result becomes a bare Throwable passed to onError; a result rejected by the
        // filters is dropped with no callback.
        if (result == null) {
            onError(new Throwable());
        } else if (ResultFilters.passFilters(result)) {
            onResult(result);
        }
    }

    @Override public void onComplete() {

    }

    @Override public void onError(@NonNull Throwable e) {
        ThrowableUtils.handleError(e);
    }

    @Override public void onNext(Object o) {
        dispatchResult((BaseResult<T>)o);
    }

    @Override public void onSubscribe(@NonNull Disposable d) {

    }
}
