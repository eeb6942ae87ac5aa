/*
 * Class-level annotation kept at runtime, so BaseActivity can read the page name by reflection in
 * onCreate.
 */
package com.melvabex.common.base;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface PageName {
    // An empty value leaves BaseActivity's pageName unset.
    public String pageName();
}
