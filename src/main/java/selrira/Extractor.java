package selrira;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JOptionPane;

/**
 * The Extractor thread unpacks the update archive whose location is received
 * through the view's archive queue into the program directory, then exits the
 * updater.
 */
public class Extractor extends Thread
{
    /** Updater's View resources. This reference is used to manage the UI. */
    private SelriRaView view ;

    /**
     * Initialize the thread.
     * @param v Reference to the view.
     */
    public Extractor(SelriRaView v)
    {
        super("Extractor") ;
        view = v ;
    }
    
    /**
     * Extracts update archive.
     */
    @Override
    public void run()
    {
        try
        {
            /* Do not immediate attempt extraction. Sleep until RapidCam has
             * been given a chance to safely exit. */
            Thread.sleep(Common.Extractor.SleepBeforeExtract);
        } catch(InterruptedException e)
        {
            Logger.getLogger(Extractor.class.getName()).log(Level.SEVERE,null,e) ;
        }
        ZipFile updateArchive = null ;
        try
        {
            /* Retrieve the location of the archive and open it. */
            updateArchive = new ZipFile(view.archiveQueue.take()) ;
        } catch(InterruptedException e)
        {
            Logger.getLogger(Extractor.class.getName()).log(Level.SEVERE,null,e) ;
        } catch(IOException e)
        {
            Logger.getLogger(Extractor.class.getName()).log(Level.SEVERE,null,e) ;
            // An archive that is missing or can't be opened fails like one that can't be unpacked.
            JOptionPane.showMessageDialog(view.getComponent(),
                Common.Message.ExtractorError,
                Common.Message.Title,
                JOptionPane.ERROR_MESSAGE) ;
            view.exit() ;
        }
        view.statusLabel.setText(Common.Message.ApplyUpdate) ;
        /* Seeing as we can't determine the individual unpacking progress,
         * set to indeterminate. */
        view.statusProgressBar.setIndeterminate(true) ;
        try
        {
            /* Iterate through and unpack archive. */
            ZipEntry currentEntry ;
            for(Enumeration<? extends ZipEntry> zipEntries = updateArchive.entries() ;
                zipEntries.hasMoreElements() ;)
            {
                currentEntry = zipEntries.nextElement() ;
                BufferedInputStream currentInputStream = null ;
                FileOutputStream currentFileOutputStream = null ;
                BufferedOutputStream currentOutputStream = null ;
                byte data[] = new byte[2048] ;
                int count ;
                // Directory entries are only created. mkdir makes just the last level, so parents
                // must come earlier in the archive or already exist. A file whose parent is
                // missing fails and ends extraction.
                if(currentEntry.isDirectory())
                {
                    // entryFile throws for a path outside the program directory; that is caught
                    // below like any other IOException.
                    entryFile(currentEntry.getName()).mkdir() ;
                    continue ;
                }
                currentInputStream =
                        new BufferedInputStream(updateArchive.getInputStream(currentEntry)) ;
                currentFileOutputStream =
                        new FileOutputStream(entryFile(currentEntry.getName())) ;
                currentOutputStream = new BufferedOutputStream(currentFileOutputStream, 2048) ;
                while ((count = currentInputStream.read(data, 0, 2048)) != -1)
                {
                    currentOutputStream.write(data, 0, count) ;
                }
                currentOutputStream.flush();
                currentOutputStream.close() ;
                currentInputStream.close() ;
            }
        } catch(IOException e)
        {
            // Any failure stops extraction part way. Files already written stay in place.
            JOptionPane.showMessageDialog(view.getComponent(),
                Common.Message.ExtractorError,
                Common.Message.Title,
                JOptionPane.ERROR_MESSAGE) ;
            view.exit() ;
        }
        // Reached after a complete unpack; exit() relaunches RapidCam and does not return.
        view.exit() ;
    }

    /**
     * Resolves an archive entry name against the program directory.
     * @param name Name of the archive entry.
     * @return File the entry is unpacked to, inside the program directory.
     * @throws IOException If the entry resolves outside the program directory.
     */
    private File entryFile(String name) throws IOException
    {
        // Both paths are canonical, so ".." segments are resolved before comparing. Example:
        // programDirectory C:\RapidCam\ and name ../x.txt give C:\x.txt, which fails the prefix
        // test.
        File base = new File(view.programDirectory).getCanonicalFile() ;
        File target = new File(view.programDirectory + name).getCanonicalFile() ;
        String basePath = base.getPath() ;
        // The trailing separator keeps a sibling such as C:\RapidCamOld from passing as inside
        // C:\RapidCam.
        if(!basePath.endsWith(File.separator))
        {
            basePath += File.separator ;
        }
        // The base itself is accepted, so an entry naming the root directory does not throw.
        if(!target.equals(base) && !target.getPath().startsWith(basePath))
        {
            throw new IOException("Archive entry outside program directory: " + name) ;
        }
        return target ;
    }
}
