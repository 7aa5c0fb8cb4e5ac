package selrira;

/**
 * Milliseconds passed to Thread.sleep before the Extractor takes the archive path.
 */
public class Common$Extractor
{
    /**
     * Interval to wait for RapidCam to exit prior to attempting the
     * update extraction.
     */
    public static final int SleepBeforeExtract = 1000;
}
