/*
 * Part of the device stand-in: the test JVM's system class loader. android-all sits on the test
 * class path (test classes name Android types), but its android.os.Build cannot initialize outside
 * Robolectric's sandbox (SystemProperties is native). RxJava's PlatformDependent probes for
 * Android with Class.forName("android.os.Build$VERSION", true, systemClassLoader), so the first
 * request failed with an Error instead of reading "not Android". This loader hides those classes
 * from the probe; the sandbox loads its own android.os.Build and is not affected. Named by
 * -Djava.system.class.loader in pom.xml.
 */
package stubs.host;

public class HostClassLoader extends ClassLoader {

    static {
        registerAsParallelCapable();
    }

    public HostClassLoader(ClassLoader parent) {
        super(parent);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (name.startsWith("android.os.Build")) {
            throw new ClassNotFoundException(name);
        }
        return super.loadClass(name, resolve);
    }
}
