/*
 * Declares a Handler subclass that adds no behaviour of its own.
 */
package com.brimeza.elapp.util;

import android.os.Handler;

public class MyHandler extends Handler {
}
