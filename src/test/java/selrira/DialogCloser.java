package selrira;

import java.awt.Window;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.Timer;

/**
 * Test helper: starts the updater in this process and answers each error dialog with OK, first
 * printing its message, so a test can see which dialog was shown.
 */
public class DialogCloser
{
    /** Dialogs seen showing on an earlier tick. */
    private static final Set<Window> shown = new HashSet<>() ;

    public static void main(String[] args)
    {
        new Timer(100, event -> {
            for(Window window : Window.getWindows())
            {
                // Answered a tick after it is first seen, once the dialog waits for input, as a user
                // would.
                if(window instanceof JDialog && window.isShowing() && !shown.add(window))
                {
                    JOptionPane pane = (JOptionPane) ((JDialog) window).getContentPane().getComponent(0) ;
                    System.out.println(pane.getMessage()) ;
                    pane.setValue(JOptionPane.OK_OPTION) ;
                }
            }
        }).start() ;
        SelriRaApp.main(args) ;
    }
}
