package selrira;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

/**
 * Constants and helpers shared by the updater, grouped in nested classes.
 */
public abstract class Common
{
    /**
     * Various paths utilized by the updater.
     */
    public static class Path
    {
        /**
         * When the working directory has this name, its parent is the program directory and the jar is
         * launched.
         */
        public static final String BinaryDirectory = "bin";
        public static final String UpdaterDirectory = "updater";
        public static final String ArchiveDirectory = "archive";
        public static final String ZipFileExt = "zip";
        public static final String RapidCamExecutable = "RapidCam.exe";
        public static final String RapidCamJar = "RapidCam.jar";
    }

    /**
     * Locations of web accessible files that the Updater commonly requires.
     */
    public static class URLs
    {
        /** Folder of the update server; the system property selrira.url replaces it when set. */
        public static final String RapidCamDirectory =
            System.getProperty("selrira.url", "https://downloads.example/download/rapidcam/") ;
        /**
         * CurrentBuild and InternalBuild each hold a bare build number; the archive sits beside them
         * as <build>.zip.
         */
        public static final String CurrentBuild = RapidCamDirectory + "currentBuild.txt" ;
        public static final String InternalBuild = RapidCamDirectory + "internalBuild.txt" ;
        public static final String WhatsNew = RapidCamDirectory + "whatsNew.htm" ;
    }

    public static class VersionFiles
    {
        /**
         * Chunk size in bytes for the Downloader's archive copy loop.
         */
        public static final int BufferSize = 8192;

        /**
         * Reads the text at location and parses it as an int build number. Returns -1 when the read
         * fails; non-numeric text throws NumberFormatException.
         */
        public static int getBuildNumber(String location)
        {
            URL build = null ;
            try
            {
                build = new URL(location) ;
            } catch(MalformedURLException e)
            {
                Logger.getLogger(Common.class.getName()).log(Level.SEVERE,null,e) ;
            }
            byte[] buildBytes = null ;
            try(InputStream bytesInputStream = build.openStream())
            {
                buildBytes = bytesInputStream.readAllBytes() ;
            } catch(IOException e)
            {
                /* Assume there is no internet connection and return
                 * invalid build number. */
                return -1 ;
            }
            return Integer.parseInt(new String(buildBytes)) ;
        }
    }

    /**
     * Various strings used to populate message dialogs.
     */
    public static class Message
    {
        /**
         * Used as the title of every error dialog.
         */
        public static final String Title = "RapidCam Updater";

        public static final String DownloadingUpdate = "Downloading update...";
        public static final String ApplyUpdate = "Applying update...";

        /**
         * Shown when the archive cannot be fetched or written; the updater then exits, which
         * relaunches RapidCam.
         */
        public static final String DownloaderError =
    	"There was an error updating the RapidCam software:\n" +
    	"The update couldn't be downloaded.\n\n" +
    	"Ensure there is an internet connection and try again.";
        public static final String ExtractorError =
    	"There was an error updating the RapidCam software:\n" +
    	"The update couldn't be extracted.\n\n" +
    	"Ensure the RapidCam application is closed and try again.";
    }

    /**
     * Compared with the only argument; any other single argument is parsed as a build number.
     */
    public static class CommandLine
    {
        /**
         * Command line switch that causes the internal build to be downloaded.
         */
        public static final String InternalBuildSwitch = "i";
    }

    /**
     * Milliseconds passed to Thread.sleep before the Extractor takes the archive path.
     */
    public static class Extractor
    {
        /**
         * Interval to wait for RapidCam to exit prior to attempting the
         * update extraction.
         */
        public static final int SleepBeforeExtract = 1000;
    }

    /**
     * The view's resource bundle; startup reads the frame icon from it.
     */
    public static class Resource
    {
        /**
         * Contains resource related parameters.
         */
        public static final ResourceMap Map = Application.getInstance(SelriRaApp.class).getContext().getResourceMap(SelriRaView.class);
    }
}
