/*
 * Keeps the last server response for subclasses, which set it, and answers whether it succeeded
 * and whether it lists a given API method.
 */
package com.ixtatec.assistant;

import com.melvabex.common.base.BaseResult;
import com.melvabex.common.server.ApiResult;

public class ApiResultHolder {
    private BaseResult<ApiResult> apiResult;

    protected void setApiResult(BaseResult<ApiResult> apiResult) {
        this.apiResult = apiResult;
    }

    public BaseResult<ApiResult> getApiResult() {
        return apiResult;
    }

    protected boolean hasSuccessfulResult() {
        return apiResult != null && apiResult.isSuccessful();
    }

    /**
     * True only for a successful result whose APIs map has this method as a key.
     */
    protected boolean hasApi(String method) {
        return hasSuccessfulResult()
                && apiResult.getData().getApis().containsKey(method);
    }

}
