package com.taldelix.five;

import android.os.Build;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * RxJava 1 asks the JVM's system class loader for android.os.Build$VERSION; under Robolectric that
 * is the plain android-all class, whose static init needs a native method and throws an Error that
 * RxJava does not catch. This answers with the SDK level of the Robolectric sandbox instead.
 */
@Implements(className = "rx.internal.util.PlatformDependent", isInAndroidSdk = false)
public class RxPlatformShadow {

    @Implementation
    protected static int resolveAndroidApiVersion() {
        return Build.VERSION.SDK_INT;
    }
}
