/*
 * Static error hook that tests whether a throwable is an I/O exception or anything other than
 * Retrofit's HttpException.
 */
package com.ixtatec.assistant;

import java.io.IOException;

import retrofit2.HttpException;

public class ThrowableUtils {

    public static void handleError(Throwable error) {
        if (error instanceof IOException || !(error instanceof HttpException)) {
        }
    }

}
