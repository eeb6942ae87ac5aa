/*
 * Envelope for a server response: a result code rc, a message, and data and page payloads of a
 * Data subtype. fromJson builds the type BaseResult<dataClass> by hand, so Gson can fill the
 * generic fields with the right class. rc 0 means success.
 */
package com.melvabex.common.base;

import com.google.gson.Gson;
import com.melvabex.common.base.bean.Data;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class BaseResult<T extends Data> implements Serializable {
    private T data;
    private String msg;
    private T page;
    /**
     * Gson runs this initializer through the no-arg constructor, so JSON without rc leaves -100
     * and isSuccessful false.
     */
    private int rc = -100;


    public static <T extends Data> BaseResult<T> fromJson(String json, Class<T> dataClass) {
        BaseResult<T> result = null;
        try {
            ParameterizedType type = type(BaseResult.class, dataClass);
            result = new Gson().fromJson(json, type);
        } catch (Exception e) {
        }
        return result;
    }

    public static String toJson(BaseResult<? extends Object> baseResult) {
        return new Gson().toJson(baseResult);
    }

    static ParameterizedType type(final Class raw, final Type... args) {
        return new ParameterizedType() {
            @Override
            public Type getRawType() {
                return raw;
            }

            @Override
            public Type[] getActualTypeArguments() {
                return args;
            }

            @Override
            public Type getOwnerType() {
                // The owner type is null because BaseResult is a top-level class.
                return null;
            }
        };
    }

    public boolean NoNull() {
        // Needs both the success code and a non-null data payload.
        return rc == 0 && data != null;
    }

    public T getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public T getPage() {
        return page;
    }

    public int getRc() {
        return rc;
    }

    public boolean isSuccessful() {
        return rc == 0;
    }

    public void setData(T t) {
        data = t;
    }

    public void setMsg(String str) {
        msg = str;
    }

    public void setPage(T t) {
        page = t;
    }

    public void setRc(int i) {
        rc = i;
    }

    public void showMsg() {
        if (data != null) {
            Data.ShowMsg showMsg = data.getShowMsg();
            // A toast appears only when data carries a ShowMsg flagged to be shown; showText posts
            // it to the main thread.
            if (showMsg != null && showMsg.isShow()) {
                CustomToast.showText(showMsg.getMsg());
            }
        }
    }
}
