package selrira;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.GroupLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRootPane;
import javax.swing.LayoutStyle;

import org.jdesktop.application.Application;
import org.jdesktop.application.FrameView;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.application.SingleFrameApplication;

/**
 * The application's main frame.
 */
public class SelriRaView extends FrameView
{

    /**
     * Instantiates the View resources and sets some Java GUI aspects.
     * @param application Reference to the mane application.
     */
    public SelriRaView(SingleFrameApplication application)
    {
        super(application) ;
        initComponents() ;
        JFrame frame = getFrame() ;
        // setUndecorated must run before the frame becomes displayable, so it stays here ahead of
        // show().
        frame.setUndecorated(true);
        frame.getRootPane().setWindowDecorationStyle(JRootPane.NONE);
        downloader = new Downloader(this) ;
        extractor = new Extractor(this) ;
        // Capacity one: a single archive path passes from the Downloader or start() to the
        // Extractor. A second put blocks until take().
        archiveQueue = new LinkedBlockingQueue<>(1) ;
    }

    /**
     * Starts the Extractor and Downloader threads.
     */
    public void start(String[] args)
    {
        // The updater may run from the install root or from its bin directory. Example:
        // C:\RapidCam\bin gives C:\RapidCam\ and the jar; C:\RapidCam gives C:\RapidCam\ and
        // RapidCam.exe. programDirectory always ends with a separator so names can be appended
        // directly.
        File currentDirectory = new File(System.getProperty("user.dir")) ;
        if(currentDirectory.getName().equals(Common.Path.BinaryDirectory))
        {
            programDirectory = currentDirectory.getParentFile().getPath() +
                    File.separator ;
            useExecutable = false ;
        } else
        {
            programDirectory = currentDirectory.getPath() + File.separator ;
            useExecutable = true ;
        }
        // No arguments: latest official build. One argument: the switch selects the internal
        // build, and anything else names a local archive to extract without downloading. More than
        // one argument is treated like none.
        if(args.length == 1)
        {
            /* We should assume the argument is a valid numeric representation
             * of a specific build. If the parameter is the internal build
             * switch, the internal build is downloaded instead. */
            if(args[0].equals(Common.CommandLine.InternalBuildSwitch))
            {
                // Must be set before downloader.start() because run() reads it to choose the build
                // file.
                internalBuild = true ;
                /* Handle the internal build operation. */
                downloader.start() ;
            } else
            {
                /* Emulates the Downloader operation outputting a file location
                 * for the Extractor. */
                String updateArchive = programDirectory +
                    Common.Path.BinaryDirectory + File.separator +
                    Common.Path.UpdaterDirectory + File.separator +
                    Common.Path.ArchiveDirectory + File.separator +
                    Integer.parseInt(args[0]) + "." + Common.Path.ZipFileExt ;
                // parseInt throws NumberFormatException for a non-numeric argument before anything
                // is queued, and the extractor is then never started.
                try
                {
                        archiveQueue.put(updateArchive) ;
                } catch(InterruptedException e)
                {
                    Logger.getLogger(SelriRaView.class.getName()).log(Level.SEVERE,null,e) ;
                }
            }
        } else
        {
            /* This should handle the basic downloading of the latest
             * official build. */
            downloader.start() ;
        }
        // Started on every path. It sleeps, then waits on the queue for the archive path.
        extractor.start() ;
    }
    
    /**
     * Exits the application resulting in the execution of RapidCam.
     */
    public void exit()
    {
        String[] executable ;
        if(useExecutable)
        {
            executable = new String[] {programDirectory + Common.Path.RapidCamExecutable} ;
        } else
        {
            executable = new String[] {"java", "-jar", programDirectory + Common.Path.BinaryDirectory +
                File.separator + Common.Path.RapidCamJar} ;
        }
        // exec does not wait for RapidCam. The updater then exits with status 0 even when the
        // launch failed.
        try
        {
            Runtime.getRuntime().exec(executable);
        } catch (IOException e)
        {
            Logger.getLogger(SelriRaView.class.getName()).log(Level.SEVERE,null,e) ;
        }
        System.exit(0) ;
    }
    
    /** Root directory of the RapidCam installation, ending in a separator. */
    public String programDirectory ;

    /** Tells exit() to launch RapidCam.exe rather than RapidCam.jar. */
    private boolean useExecutable ;

    /**
     * Enables the updater to download the available internal build instead
     * of the current official build. */
    public boolean internalBuild = false ;

    /** Host for the Downloader thread. */
    private Downloader downloader ;

    /** Host for the Extractor thread. */
    private Extractor extractor ;

    /**
     * Message pipe from the Downloader to the Extractor to tell the
     * Extractor where to locate the archive to unpack. */
    public LinkedBlockingQueue<String> archiveQueue ;

    /**
     * Components created by the GUI editor.
     */

    private JPanel mainPanel;
    /**
     * Public so Downloader and Extractor can set status text and progress from their own threads.
     */
    public JLabel statusLabel;
    public JProgressBar statusProgressBar;

    private void initComponents() {

        mainPanel = new JPanel();
        statusLabel = new JLabel();
        statusProgressBar = new JProgressBar();

        mainPanel.setName("mainPanel"); // NOI18N

        ResourceMap resourceMap = Application.getInstance(selrira.SelriRaApp.class).getContext().getResourceMap(SelriRaView.class);
        statusLabel.setText(resourceMap.getString("statusLabel.text")); // NOI18N
        statusLabel.setName("statusLabel"); // NOI18N

        statusProgressBar.setName("statusProgressBar"); // NOI18N

        GroupLayout mainPanelLayout = new GroupLayout(mainPanel);
        mainPanel.setLayout(mainPanelLayout);
        mainPanelLayout.setHorizontalGroup(
            mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, mainPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(statusProgressBar, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 429, Short.MAX_VALUE)
                    .addComponent(statusLabel, GroupLayout.Alignment.LEADING))
                .addContainerGap())
        );
        mainPanelLayout.setVerticalGroup(
            mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(mainPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(statusLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(statusProgressBar, GroupLayout.PREFERRED_SIZE, 36, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        setComponent(mainPanel);

    }
}
