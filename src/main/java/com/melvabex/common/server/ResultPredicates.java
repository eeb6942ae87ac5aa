package com.melvabex.common.server;

import com.ixtatec.assistant.Checker;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.bean.Data;
import com.melvabex.common.base.CustomToast;

public class ResultPredicates {

    private static Checker<BaseResult<?>> successPredicate = new Checker<BaseResult<?>>() {
        @Override
        public boolean check(BaseResult<?> result) {
            // False for null as well as for unsuccessful results, with no feedback to the user.
            return result != null && result.isSuccessful();
        }
    };

    private static Checker<BaseResult<?>> nonNullSuccessPredicate = new Checker<BaseResult<?>>() {
        @Override
        public boolean check(BaseResult<?> result) {
            // Also requires NoNull to hold.
            return result != null && result.isSuccessful() && result.NoNull();
        }
    };

    /**
     * Unlike the others, this check shows feedback: the server's message on failure, a network
     * toast on null. Each call to check can therefore show a toast.
     */
    public static Checker<BaseResult<? extends Data>> checkedPredicate= new Checker<BaseResult<? extends Data>>() {
        @Override
        public boolean check(BaseResult<? extends Data> result) {
            if(result!=null) {
                if(result.isSuccessful()){
                    return true;
                }
                else{
                    result.showMsg();
                    return false;
                }
            }
            CustomToast.showText("网络异常");
            return false;
        }
    };

    public static Checker<BaseResult<?>> getSuccessPredicate() {
        return successPredicate;
    }

    public static Checker<BaseResult<?>> getNonNullSuccessPredicate() {
        return nonNullSuccessPredicate;
    }
}
