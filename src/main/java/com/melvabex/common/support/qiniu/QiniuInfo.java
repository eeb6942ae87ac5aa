package com.melvabex.common.support.qiniu;

import com.melvabex.common.base.bean.Data;

/**
 * Reply of qiniuToken: the upload token and the domain the uploaded files are served from.
 */
public class QiniuInfo extends Data {
    private String token;
    private String domain;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }
}
