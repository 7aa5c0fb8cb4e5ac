package selrira;

import java.awt.Desktop;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

/**
 * This thread executes the downloading of the prepared application update from
 * the RapidCam servers. The archive location is then passed to the Extractor
 * thread.
 */
public class Downloader extends Thread
{
    /** Reference to the view. Used to maintain UI integrity. */
    private SelriRaView view ;

    /**
     * Initialize the thread.
     * @param v Reference to the view.
     */
    public Downloader(SelriRaView v)
    {
        super("Downloader") ;
        view = v ;
    }

    /**
     * Downloads the selected build update.
     */
    @Override
    public void run()
    {
        view.statusLabel.setText(Common.Message.DownloadingUpdate) ;
        int build ;
        if(view.internalBuild)
        {
            /* If the internal build is available and it is requested, the
             * latest build is pulled straight from the server. */
            build = Common.VersionFiles.getBuildNumber(Common.URLs.InternalBuild) ;
        } else
        {
            /* If an internal build is not requested, then the latest official
             * build number is pulled. */
            build = Common.VersionFiles.getBuildNumber(Common.URLs.CurrentBuild) ;
        }
        URL buildURL = null ;
        try
        {
            /* Combine build number with URL to file location. */
            buildURL = new URL(Common.URLs.RapidCamDirectory + build + "." +
                    Common.Path.ZipFileExt) ;
        } catch(MalformedURLException e)
        {
            Logger.getLogger(Downloader.class.getName()).log(Level.SEVERE,null,e) ;
        }
        String buildArchivePath = view.programDirectory +
            Common.Path.BinaryDirectory + File.separator +
            Common.Path.UpdaterDirectory + File.separator +
            Common.Path.ArchiveDirectory + File.separator +
            build + "." + Common.Path.ZipFileExt ;
        try
        {
            /* Open connection to server to determine file size. */
            HttpURLConnection httpConnection =
                    (HttpURLConnection) buildURL.openConnection() ;
            // The content length sets the progress range; getContentLength gives -1 when the
            // server omits it.
            view.statusProgressBar.setMaximum(httpConnection.getContentLength()) ;
            BufferedInputStream in = new BufferedInputStream(buildURL.openStream()) ;
            FileOutputStream fout = new FileOutputStream(buildArchivePath) ;
            final byte[] data = new byte[Common.VersionFiles.BufferSize] ;
            int count ;
            // A read may return fewer bytes than the buffer holds, so only count bytes are
            // written.
            while((count = in.read(data, 0, Common.VersionFiles.BufferSize)) != -1)
            {
                fout.write(data, 0, count) ;
                view.statusProgressBar.setValue(view.statusProgressBar.getValue() + count) ;
            }
            in.close() ;
            fout.close() ;
        } catch(IOException e)
        {
            // The dialog blocks until dismissed, then exit() relaunches RapidCam and ends the JVM,
            // so nothing below runs after a failure.
            JOptionPane.showMessageDialog(view.getComponent(),
                Common.Message.DownloaderError,
                Common.Message.Title, 
                JOptionPane.ERROR_MESSAGE) ;
            view.exit() ;
        }
        try
        {
            // Hands the path to the Extractor, which blocks in take() until this put. The queue
            // holds one path.
            view.archiveQueue.put(buildArchivePath) ;
        } catch(InterruptedException e)
        {
            Logger.getLogger(Downloader.class.getName()).log(Level.SEVERE,null,e) ;
        }
        // Release notes open only for official builds.
        if(!view.internalBuild)
        {
            if(Desktop.isDesktopSupported())
            {
                try
                {
                    Desktop.getDesktop().browse(new URI(Common.URLs.WhatsNew)) ;
                } catch(URISyntaxException e)
                {
                    Logger.getLogger(Downloader.class.getName()).log(Level.SEVERE,null,e) ;
                } catch(IOException e)
                {
                    Logger.getLogger(Downloader.class.getName()).log(Level.SEVERE,null,e) ;
                }
            }
        }
    }
}
