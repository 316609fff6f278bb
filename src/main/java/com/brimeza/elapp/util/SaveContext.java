/*
 * Holds one process-wide Context; getContext returns null until setContext is called, and each
 * call replaces it.
 */
package com.brimeza.elapp.util;

import android.content.Context;

public class SaveContext {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        SaveContext.context = context;
    }
}
