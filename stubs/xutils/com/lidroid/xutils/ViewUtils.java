/*
 * Stand-in of xUtils' ViewUtils (com.lidroid.xutils), written from this app's callers: a working
 * replacement by reflection of inject(Activity) and its three annotations.
 *
 * inject(activity):
 *  - content view: the @ContentView nearest to the activity's own class is set through
 *    activity.setContentView(int), so that an overriding setContentView runs;
 *  - fields: every @ViewInject field gets activity.findViewById(id);
 *  - clicks: every @OnClick method void m(View) becomes the click listener of its views.
 * The class chain is walked from the activity's class up to the first framework class (android.*,
 * androidx.*, java.*); superclasses are handled first, so a subclass's binding of an id wins.
 */
package com.lidroid.xutils;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ViewUtils {

    private static final String TAG = "ViewUtils";

    private ViewUtils() {
    }

    /**
     * Only this overload exists here. xUtils also offers inject(View), inject(Object, View) and
     * others.
     */
    public static void inject(Activity activity) {
        List<Class<?>> chain = classChain(activity.getClass());

        // chain runs from the activity's class upward: the first @ContentView found is the nearest
        for (Class<?> c : chain) {
            ContentView contentView = c.getAnnotation(ContentView.class);
            if (contentView != null) {
                activity.setContentView(contentView.value());
                break;
            }
        }

        for (int i = chain.size() - 1; i >= 0; i--) {
            Class<?> c = chain.get(i);
            injectFields(activity, c);
            injectClicks(activity, c);
        }
    }

    private static List<Class<?>> classChain(Class<?> c) {
        List<Class<?>> chain = new ArrayList<>();
        while (c != null && !isFramework(c)) {
            chain.add(c);
            c = c.getSuperclass();
        }
        return chain;
    }

    private static boolean isFramework(Class<?> c) {
        String name = c.getName();
        return name.startsWith("android.") || name.startsWith("androidx.")
                || name.startsWith("java.") || name.startsWith("javax.");
    }

    private static void injectFields(Activity activity, Class<?> c) {
        for (Field field : c.getDeclaredFields()) {
            ViewInject viewInject = field.getAnnotation(ViewInject.class);
            if (viewInject == null) {
                continue;
            }
            View view = activity.findViewById(viewInject.value());
            if (view == null) {
                Log.w(TAG, "no view 0x" + Integer.toHexString(viewInject.value()) + " for "
                        + c.getName() + "." + field.getName());
            }
            try {
                field.setAccessible(true);
                field.set(activity, view);
            } catch (IllegalAccessException | IllegalArgumentException e) {
                throw new RuntimeException("cannot inject " + c.getName() + "." + field.getName(), e);
            }
        }
    }

    private static void injectClicks(final Activity activity, Class<?> c) {
        for (final Method method : c.getDeclaredMethods()) {
            OnClick onClick = method.getAnnotation(OnClick.class);
            if (onClick == null) {
                continue;
            }
            Class<?>[] params = method.getParameterTypes();
            if (params.length != 1 || !params[0].isAssignableFrom(View.class)) {
                throw new RuntimeException("@OnClick method must be void m(View): "
                        + c.getName() + "." + method.getName());
            }
            method.setAccessible(true);
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        method.invoke(activity, v);
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    } catch (InvocationTargetException e) {
                        Throwable cause = e.getCause();
                        if (cause instanceof RuntimeException) {
                            throw (RuntimeException) cause;
                        }
                        if (cause instanceof Error) {
                            throw (Error) cause;
                        }
                        throw new RuntimeException(cause);
                    }
                }
            };
            for (int id : onClick.value()) {
                View view = activity.findViewById(id);
                if (view == null) {
                    Log.w(TAG, "no view 0x" + Integer.toHexString(id) + " for "
                            + c.getName() + "." + method.getName());
                    continue;
                }
                view.setOnClickListener(listener);
            }
        }
    }
}
