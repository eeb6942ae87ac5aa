package com.ixtatec.assistant;

import io.reactivex.functions.Function;

/**
 * The app's name for an RxJava {@link Function}: implementations write {@link #map}.
 */
public interface Mapper<A, B> extends Function<A, B> {

    B map(A a) throws Exception;

    @Override
    default B apply(A a) throws Exception {
        return map(a);
    }
}
