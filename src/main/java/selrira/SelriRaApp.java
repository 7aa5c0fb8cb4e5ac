package selrira;

import java.awt.Window;

import org.jdesktop.application.Application;
import org.jdesktop.application.SingleFrameApplication;

/**
 * The main class of the application.
 */
public class SelriRaApp extends SingleFrameApplication {

    /** Main view window. */
    private static SelriRaView view ;

    /**
     * At startup create and show the main frame of the application.
     */
    @Override protected void startup() {
        // The view is built, shown, then started. start() launches the worker threads, which
        // update the view's label and progress bar.
        view = new SelriRaView(this) ;
        view.getFrame().setIconImage(Common.Resource.Map.getImageIcon("SelriRaView.imageIcon").getImage());
        show(view) ;
        // args is the static copy stored by main; start() uses it to choose between a download and
        // a local archive.
        view.start(args);
    }

    /**
     * This method is to initialize the specified window by injecting resources.
     * Windows shown in our application come fully initialized from the GUI
     * builder, so this additional configuration is not needed.
     */
    @Override protected void configureWindow(Window root) {
    }

    /**
     * A convenient static getter for the application instance.
     *
     * @return the instance of SelriRaApp
     */
    public static SelriRaApp getApplication() {
        return Application.getInstance(SelriRaApp.class) ;
    }

    /** List of the command line arguments. */
    private static String[] args ;

    /**
     * Main method launching the application.
     * @param args Command line arguments.
     */
    public static void main(String[] args) {
        // Stored before launch() because startup() runs later and reads it from this static field.
        SelriRaApp.args = args ;
        launch(SelriRaApp.class, args) ;
    }
}
