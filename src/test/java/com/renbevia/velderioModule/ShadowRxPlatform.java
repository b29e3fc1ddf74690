package com.renbevia.velderioModule;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * RxJava 1.1 asks the system class loader for android.os.Build$VERSION; under Robolectric that is the
 * plain android-all jar, whose static init fails (no native SystemProperties) with an Error Rx does not
 * catch. Rx runs here as on a plain JVM.
 */
@Implements(className = "rx.internal.util.PlatformDependent", isInAndroidSdk = false)
public class ShadowRxPlatform {
    @Implementation
    protected static int resolveAndroidApiVersion() {
        // Stands in for the whole lookup, so android.os.Build$VERSION is never loaded.
        return 0;
    }
}
