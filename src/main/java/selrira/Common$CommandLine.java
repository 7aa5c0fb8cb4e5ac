package selrira;

/**
 * Compared with the only argument; any other single argument is parsed as a build number.
 */
public class Common$CommandLine
{
    /**
     * Command line switch that causes the internal build to be downloaded.
     */
    public static final String InternalBuildSwitch = "i";
}
