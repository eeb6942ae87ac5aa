package com.melvabex.game.bean;

import com.melvabex.common.base.bean.Data;

/**
 * A gift code handed out by /gift_package/occupy or /gift_package/pan.
 */
public class GetCodeData extends Data {

    private String code;

    public String getCode() {
        return code;
    }
}
