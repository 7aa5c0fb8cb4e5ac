package selrira;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Common$VersionFiles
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
