package selrira;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the updater as its own process, the way a user starts it, in a demo installation laid out
 * by stubs/install.sh.
 */
public class SelriRaAppTest
{
    @Rule
    public TemporaryFolder temp = new TemporaryFolder() ;

    @Test
    public void localArchiveIsUnpackedAndExecutableRelaunched() throws Exception
    {
        File root = install() ;
        write(new File(root, "bin/updater/archive/7.zip"),
            zip("docs/", "", "docs/notes.txt", "notes", "top.txt", "top")) ;
        run(root, "selrira.SelriRaApp", "7") ;
        assertEquals("notes", read(new File(root, "docs/notes.txt"))) ;
        assertEquals("top", read(new File(root, "top.txt"))) ;
        assertEquals("main-program.sh\n", relaunched(root)) ;
    }

    @Test
    public void entryOutsideProgramDirectoryIsRefusedAndJarRelaunched() throws Exception
    {
        File root = install() ;
        write(new File(root, "bin/updater/archive/8.zip"), zip("../x", "outside")) ;
        String output = run(new File(root, "bin"), "selrira.DialogCloser", "8") ;
        assertTrue(output, output.contains(Common$Message.ExtractorError)) ;
        assertFalse(new File(temp.getRoot(), "x").exists()) ;
        assertEquals("MainProgram\n", relaunched(new File(root, "bin"))) ;
    }

    /** Lays out a demo installation under the temporary folder and returns its root. */
    private File install() throws Exception
    {
        File root = new File(temp.getRoot(), "install") ;
        assertEquals(0, new ProcessBuilder("sh", "stubs/install.sh", root.getPath())
            .inheritIO().start().waitFor()) ;
        return root ;
    }

    /**
     * Runs java with the test's classpath and the given arguments in directory, expects exit
     * status 0 and returns what it printed.
     */
    static String run(File directory, String... arguments) throws Exception
    {
        List<String> command = new ArrayList<>(List.of(
            System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"))) ;
        command.addAll(List.of(arguments)) ;
        File output = File.createTempFile("updater", ".log") ;
        Process process = new ProcessBuilder(command).directory(directory)
            .redirectErrorStream(true).redirectOutput(output).start() ;
        try
        {
            if(!process.waitFor(60, TimeUnit.SECONDS))
            {
                process.destroyForcibly().waitFor() ;
                fail("updater still running: " + read(output)) ;
            }
            assertEquals(read(output), 0, process.exitValue()) ;
            return read(output) ;
        } finally
        {
            output.delete() ;
        }
    }

    /** Waits for the main program's stand-in to record its launch in directory; returns the record. */
    static String relaunched(File directory) throws Exception
    {
        File record = new File(directory, "relaunched.txt") ;
        for(int i = 0 ; i < 100 && record.length() == 0 ; i++)
        {
            Thread.sleep(100) ;
        }
        return read(record) ;
    }

    /** Archive of name and content pairs; a name ending in / is a folder entry. */
    static byte[] zip(String... entries) throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream() ;
        try(ZipOutputStream out = new ZipOutputStream(bytes))
        {
            for(int i = 0 ; i < entries.length ; i += 2)
            {
                out.putNextEntry(new ZipEntry(entries[i])) ;
                out.write(entries[i + 1].getBytes(UTF_8)) ;
            }
        }
        return bytes.toByteArray() ;
    }

    static void write(File file, byte[] data) throws IOException
    {
        Files.write(file.toPath(), data) ;
    }

    static String read(File file) throws IOException
    {
        return new String(Files.readAllBytes(file.toPath()), UTF_8) ;
    }
}
