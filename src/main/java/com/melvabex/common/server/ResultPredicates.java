/*
 * Holds shared, stateless RxJava predicates that filter BaseResult emissions by success and are
 * reused across streams. Two of them reject silently and are returned through getters. The public
 * variant, typed for Data results, shows feedback when it rejects.
 */
package com.melvabex.common.server;

import io.reactivex.functions.Predicate;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.bean.Data;
import com.melvabex.common.base.CustomToast;

public class ResultPredicates {

    private static Predicate<BaseResult<?>> successPredicate = new Predicate<BaseResult<?>>() {
        @Override
        public boolean test(BaseResult<?> result) {
            return result != null && result.isSuccessful();
        }
    };

    private static Predicate<BaseResult<?>> nonNullSuccessPredicate = new Predicate<BaseResult<?>>() {
        @Override
        public boolean test(BaseResult<?> result) {
            // NoNull is called only on a non-null successful result, because && short-circuits.
            return result != null && result.isSuccessful() && result.NoNull();
        }
    };

    /**
     * Unlike the others, this check shows feedback: the server's message on failure, a network
     * toast on null. Each call to test can therefore show a toast.
     */
    public static Predicate<BaseResult<? extends Data>> checkedPredicate= new Predicate<BaseResult<? extends Data>>() {
        @Override
        public boolean test(BaseResult<? extends Data> result) {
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

    /**
     * Returns the same shared instance on every call.
     */
    public static Predicate<BaseResult<?>> getSuccessPredicate() {
        return successPredicate;
    }

    public static Predicate<BaseResult<?>> getNonNullSuccessPredicate() {
        return nonNullSuccessPredicate;
    }
}
