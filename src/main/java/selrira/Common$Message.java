package selrira;

/**
 * Various strings used to populate message dialogs.
 */
public class Common$Message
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
