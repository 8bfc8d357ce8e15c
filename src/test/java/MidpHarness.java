import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.MicroEmulator;
import org.microemu.RecordStoreManager;
import org.microemu.app.launcher.Launcher;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceDisplayImpl;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.impl.Rectangle;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.util.MemoryRecordStoreManager;

/**
 * Minimal in-process MicroEmulator 2.0.4 set-up for JUnit (java.awt.headless=true, no display):
 * a headless J2SE device of the given screen size, in-memory RMS, app properties from a map,
 * resources from the test classpath. Call {@link #setUp} before constructing a MIDlet (or any
 * lcdui object), then {@link #createMidlet}. Call {@link #setUp} again per test for a fresh state.
 */
public final class MidpHarness {

    /** The app properties MIDlet.getAppProperty sees (JAD/manifest attributes). */
    public static final Map<String, String> props = new HashMap<String, String>();
    /** Every URL given to MIDlet.platformRequest, last one wins. */
    public static volatile String lastPlatformRequest;
    public static volatile boolean destroyed;
    /** When set, MIDlet.platformRequest throws ConnectionNotFoundException (no browser on the device). */
    public static volatile boolean platformRequestFails;
    /** Every resource name the MIDlet's class loader was asked for (class files left out), in order. */
    public static final List<String> resources = Collections.synchronizedList(new ArrayList<String>());

    private static RecordStoreManager rms;

    private MidpHarness() {
    }

    public static void setUp(int width, int height, Map<String, String> appProps) throws Exception {
        // This is set before any AWT class loads, since AWT reads the headless flag only once.
        System.setProperty("java.awt.headless", "true");
        // Drops the MIDlet contexts and the emulator left by the previous test.
        MIDletBridge.clear();
        props.clear();
        if (appProps != null) {
            props.putAll(appProps);
        }
        lastPlatformRequest = null;
        destroyed = false;
        platformRequestFails = false;
        resources.clear();

        EmulatorContext context = new EmulatorContext() {
            private final DisplayComponent displayComponent = new NoUiDisplayComponent();
            private final InputMethod inputMethod = new J2SEInputMethod();
            private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
            private final FontManager fontManager = new J2SEFontManager();

            public DisplayComponent getDisplayComponent() { return displayComponent; }
            public InputMethod getDeviceInputMethod() { return inputMethod; }
            public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }
            public FontManager getDeviceFontManager() { return fontManager; }
            public InputStream getResourceAsStream(String name) {
                // A leading slash makes the name absolute for Class.getResourceAsStream, so names
                // come in both with and without one.
                return MidpHarness.class.getResourceAsStream(name.startsWith("/") ? name : "/" + name);
            }
            public boolean platformRequest(String url) { return request(url); }
        };

        // Same steps as org.microemu.app.Common.initParams for "--resizableDevice W H".
        DeviceImpl device = DeviceImpl.create(context, MidpHarness.class.getClassLoader(),
                DeviceImpl.RESIZABLE_LOCATION, J2SEDevice.class);
        DeviceFactory.setDevice(device);
        ((DeviceDisplayImpl) device.getDeviceDisplay()).setDisplayRectangle(new Rectangle(0, 0, width, height));

        // A new in-memory store manager is made on each setUp, so record stores never carry over
        // between tests, and writeStore must come after setUp.
        rms = new MemoryRecordStoreManager();
        MicroEmulator emulator = new MicroEmulator() {
            public RecordStoreManager getRecordStoreManager() { return rms; }
            // No launcher is needed: MIDlets are started directly through createMidlet and
            // startApp.
            public Launcher getLauncher() { return null; }
            public String getAppProperty(String key) { return props.get(key); }
            public InputStream getResourceAsStream(String name) {
                return MidpHarness.class.getResourceAsStream(name.startsWith("/") ? name : "/" + name);
            }
            // The exit is only noted, and the game loop keeps running, so tests still call stop().
            public void notifyDestroyed(MIDletContext ctx) { destroyed = true; }
            public void destroyMIDletContext(MIDletContext ctx) { }
            public int checkPermission(String permission) { return 1; }
            public boolean platformRequest(String url) { return request(url); }
        };
        rms.init(emulator);
        MIDletBridge.setMicroEmulator(emulator);
    }

    private static boolean request(String url) {
        lastPlatformRequest = url;
        if (platformRequestFails) {
            MidpHarness.<RuntimeException>sneakyThrow(new ConnectionNotFoundException("no browser"));
        }
        // In MIDP, false tells the MIDlet it need not exit for the request to be served.
        return false;
    }

    /** The emulator's platformRequest declares no checked exception, but MIDP's does. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void sneakyThrow(Throwable t) throws T {
        // The cast is erased, so the checked exception leaves a method that declares none.
        throw (T) t;
    }

    /** Constructs the MIDlet on this thread (its constructor may already use Display), makes it current. */
    public static <T extends MIDlet> T createMidlet(Class<T> cls) throws Exception {
        // Without clearing it, the new MIDlet would take over the previous test's context on this
        // thread.
        MIDletBridge.setThreadMIDletContext(null);
        T midlet = cls.newInstance();              // MIDlet() registers a new MIDletContext for this thread
        MIDletBridge.setCurrentMIDlet(midlet);
        return midlet;
    }

    public static void startApp(MIDlet midlet) throws Exception {
        MIDletAccess access = MIDletBridge.getMIDletAccess(midlet);
        access.startApp();
    }
}
