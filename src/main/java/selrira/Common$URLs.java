package selrira;

/**
 * Locations of web accessible files that the Updater commonly requires.
 */
public class Common$URLs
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
