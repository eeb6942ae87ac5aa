package com.ixtatec.assistant;

import io.reactivex.functions.Predicate;

/**
 * The app's name for an RxJava {@link Predicate}: implementations write {@link #check}.
 */
public interface Checker<T> extends Predicate<T> {

    boolean check(T t) throws Exception;

    @Override
    default boolean test(T t) throws Exception {
        return check(t);
    }
}
