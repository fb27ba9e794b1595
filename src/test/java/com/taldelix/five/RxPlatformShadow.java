package com.taldelix.five;

import android.os.Build;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * RxJava 1 reads Build.VERSION through the system class loader, which under Robolectric holds the
 * uninstrumented android-all: its Build fails with an Error that RxJava does not catch, so the
 * first scheduler (every RequestManager call) would throw. This answers with the sandbox's level.
 */
@Implements(className = "rx.internal.util.PlatformDependent", isInAndroidSdk = false)
public class RxPlatformShadow {

    @Implementation
    protected static int resolveAndroidApiVersion() {
        return Build.VERSION.SDK_INT;
    }
}
