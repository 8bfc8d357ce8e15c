import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runners.BlockJUnit4ClassRunner;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.junit.runners.model.TestClass;
import org.microemu.app.classloader.MIDletClassLoader;
import org.microemu.app.util.MIDletResourceLoader;

/**
 * Runs a test class the way MicroEmulator runs the game: the game's classes and the test's are
 * loaded by the emulator's instrumenting MIDletClassLoader, so resource reads, threads and
 * System.out go through the MIDP host as they do when the MIDlet is started. The emulator's
 * instrumentation drops annotations, so the @Test methods are read off the plain class.
 */
public class MidpRunner extends BlockJUnit4ClassRunner {

    /**
     * Maps each instrumented test class to the plain class whose annotations survive.
     */
    private static final Map<Class<?>, Class<?>> plain = new HashMap<Class<?>, Class<?>>();

    public MidpRunner(Class<?> testClass) throws InitializationError {
        super(load(testClass));
    }

    /**
     * Synchronized, since MIDletResourceLoader.classLoader is one static field shared by all test
     * classes.
     */
    private static synchronized Class<?> load(Class<?> testClass) throws InitializationError {
        try {
            // A new loader for each test class, so each starts with the game's static state fresh.
            MIDletClassLoader loader = new MIDletClassLoader(MidpRunner.class.getClassLoader()) {
                // Only the default package (the game and its tests) is the MIDlet's; the harness
                // sets up the emulator, so it stays with the emulator's classes and JUnit.
                public boolean classLoadByParent(String name) {
                    // Names with a dot are packaged classes such as JUnit and the emulator. The
                    // prefix also catches MidpHarness's anonymous classes, so there is one copy of
                    // its static fields, shared by the game's loader and the runner.
                    return name.indexOf('.') >= 0 || name.startsWith("MidpHarness");
                }

                // Every resource read of the game (Class.getResourceAsStream is redirected here by the
                // instrumentation) is noted, so tests can see which sounds were asked for.
                public InputStream getResourceAsStream(String name) {
                    if (!name.endsWith(".class")) {
                        MidpHarness.resources.add(name);
                    }
                    return super.getResourceAsStream(name);
                }
            };
            // These paths are relative to the working directory, the project root when run by
            // Maven.
            loader.addURL(new File("target/classes").toURI().toURL());
            loader.addURL(new File("target/test-classes").toURI().toURL());
            MIDletResourceLoader.classLoader = loader;
            Class<?> loaded = Class.forName(testClass.getName(), true, loader);
            plain.put(loaded, testClass);
            return loaded;
        } catch (Exception e) {
            throw new InitializationError(e);
        }
    }

    @Override
    protected List<FrameworkMethod> computeTestMethods() {
        List<FrameworkMethod> methods = new ArrayList<FrameworkMethod>();
        Class<?> loaded = getTestClass().getJavaClass();
        for (FrameworkMethod m : new TestClass(plain.get(loaded)).getAnnotatedMethods(Test.class)) {
            try {
                // getMethod finds only public methods without parameters. Any other @Test method
                // fails the whole class here.
                methods.add(new FrameworkMethod(loaded.getMethod(m.getName())));
            } catch (NoSuchMethodException e) {
                throw new IllegalStateException(e);
            }
        }
        return methods;
    }
}
