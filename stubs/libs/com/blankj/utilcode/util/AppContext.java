package com.blankj.utilcode.util;

import android.app.Application;

/**
 * Part of the utilcode stand-in (utilcode is not served here): the running Application, read from
 * the framework, since the app never initialises utilcode.
 */
final class AppContext {

    private AppContext() {
    }

    static Application get() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("no application", e);
        }
    }
}
