package selrira;

/**
 * Various paths utilized by the updater.
 */
public class Common$Path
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
