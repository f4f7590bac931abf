package com.google.devtools.build.android.desugar.runtime;

/**
 * Stand-in for the desugaring runtime's ThrowableExtension, which no reachable registry serves.
 * It has the one member that the apps call.
 */
public final class ThrowableExtension {

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
