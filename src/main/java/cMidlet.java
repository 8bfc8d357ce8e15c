/*
 * MIDlet entry point that creates the GameCanvas as a field, passing itself in, and starts a
 * thread running that canvas from its constructor. Its lifecycle callbacks are empty.
 */
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class cMidlet extends MIDlet {

    public GameCanvas game = new GameCanvas(this);

    public cMidlet() {
        // The thread is created only after GameCanvas exists, because GameCanvas receives this MIDlet.
        game.thread = new Thread(game);
        game.thread.start();
    }

    public void startApp() throws MIDletStateChangeException {
    }
    public void pauseApp() {
    }
    public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
    }
    /**
     * Calls destroyApp before notifyDestroyed, and swallows any exception either call throws.
     */
    public final void exitApp() {
        try {
            destroyApp(false);
            notifyDestroyed();
        } catch (Exception e) {
        }
    }
}
