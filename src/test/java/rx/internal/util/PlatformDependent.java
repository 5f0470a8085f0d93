package rx.internal.util;

/**
 * Test-scope replacement of RxJava 1.3.8's PlatformDependent. The original looks up
 * android.os.Build$VERSION through the system class loader, which Robolectric does not instrument,
 * so its static initialiser fails and every observeOn throws. This one resolves the class through
 * its own (Robolectric's) class loader and treats any failure as "not Android".
 */
public final class PlatformDependent {
    public static final int ANDROID_API_VERSION_IS_NOT_ANDROID = 0;
    private static final int ANDROID_API_VERSION = resolveAndroidApiVersion();
    private static final boolean IS_ANDROID = ANDROID_API_VERSION != ANDROID_API_VERSION_IS_NOT_ANDROID;

    private PlatformDependent() {
        throw new IllegalStateException("No instances!");
    }

    public static boolean isAndroid() {
        return IS_ANDROID;
    }

    public static int getAndroidApiVersion() {
        return ANDROID_API_VERSION;
    }

    private static int resolveAndroidApiVersion() {
        try {
            Class<?> version = Class.forName("android.os.Build$VERSION", true, PlatformDependent.class.getClassLoader());
            return (Integer) version.getField("SDK_INT").get(null);
        } catch (Throwable e) {
            return ANDROID_API_VERSION_IS_NOT_ANDROID;
        }
    }
}
