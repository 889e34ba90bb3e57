/*
 * Stand-in of xUtils' @OnClick annotation (com.lidroid.xutils), written from this app's callers.
 * ViewUtils.inject(Activity) makes the annotated method, void m(View), the click listener of each
 * view whose id is named here.
 */
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnClick {
    /** The view ids. */
    int[] value();
}
