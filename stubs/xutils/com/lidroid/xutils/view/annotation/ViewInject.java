/*
 * Stand-in of xUtils' @ViewInject annotation (com.lidroid.xutils), written from this app's callers.
 * ViewUtils.inject(Activity) assigns the field the view found by this id.
 */
package com.lidroid.xutils.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
    /** The view id. */
    int value();
}
