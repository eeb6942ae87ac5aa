package com.melvabex.service.feed;

public interface DynamicBtnClickLIstener {

    void onBtnClick();
}
