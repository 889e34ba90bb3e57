/*
 * Stand-in of xUtils' @ContentView annotation (com.lidroid.xutils), written from this app's callers.
 * ViewUtils.inject(Activity) sets the activity's content view to the layout named here.
 */
package com.lidroid.xutils.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ContentView {
    /** The layout resource id. */
    int value();
}
