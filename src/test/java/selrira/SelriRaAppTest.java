package selrira;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

/**
 * Runs the updater as its own process, the way a user starts it, in a demo installation laid out
 * by stubs/install.sh.
 */
public class SelriRaAppTest
{
    @Rule
    public TemporaryFolder temp = new TemporaryFolder() ;

    /** Stand-in update server of the running test, if it has one. */
    private HttpServer server ;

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
    public void unpackableArchiveShowsExtractorErrorAndRelaunches() throws Exception
    {
        File root = install() ;
        write(new File(root, "bin/updater/archive/8.zip"), zip("../x", "outside")) ;
        String output = run(new File(root, "bin"), "selrira.DialogCloser", "8") ;
        assertTrue(output, output.contains(Common.Message.ExtractorError)) ;
        assertFalse(new File(temp.getRoot(), "x").exists()) ;
        assertEquals("MainProgram\n", relaunched(new File(root, "bin"))) ;
        // An archive that can't be opened at all.
        write(new File(root, "bin/updater/archive/9.zip"), "not a zip".getBytes(UTF_8)) ;
        output = run(root, "selrira.DialogCloser", "9") ;
        assertTrue(output, output.contains(Common.Message.ExtractorError)) ;
        assertEquals("main-program.sh\n", relaunched(root)) ;
    }

    @Test
    public void officialBuildIsDownloadedAndApplied() throws Exception
    {
        File root = install() ;
        run(root, serve(builds()), "selrira.SelriRaApp") ;
        assertTrue(new File(root, "bin/updater/archive/12.zip").isFile()) ;
        assertEquals("official", read(new File(root, "official.txt"))) ;
        assertFalse(new File(root, "internal.txt").exists()) ;
        assertEquals("main-program.sh\n", relaunched(root)) ;
    }

    @Test
    public void internalBuildIsDownloadedAndApplied() throws Exception
    {
        File root = install() ;
        run(new File(root, "bin"), serve(builds()), "selrira.SelriRaApp", "i") ;
        assertTrue(new File(root, "bin/updater/archive/13.zip").isFile()) ;
        assertEquals("internal", read(new File(root, "internal.txt"))) ;
        assertFalse(new File(root, "official.txt").exists()) ;
        assertEquals("MainProgram\n", relaunched(new File(root, "bin"))) ;
    }

    @Test
    public void missingArchiveShowsDownloaderErrorAndRelaunches() throws Exception
    {
        File root = install() ;
        String output = run(root, serve(Map.of("/currentBuild.txt", "12".getBytes(UTF_8))),
            "selrira.DialogCloser") ;
        assertTrue(output, output.contains(Common.Message.DownloaderError)) ;
        assertEquals("main-program.sh\n", relaunched(root)) ;
    }

    @After
    public void stopServer()
    {
        if(server != null)
        {
            server.stop(0) ;
        }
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
    private static String run(File directory, String... arguments) throws Exception
    {
        List<String> command = new ArrayList<>(List.of(
            System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"))) ;
        command.addAll(List.of(arguments)) ;
        File output = File.createTempFile("updater", ".log") ;
        Process process = new ProcessBuilder(command).directory(directory)
            .redirectErrorStream(true).redirectOutput(output).start() ;
        try
        {
            if(!process.waitFor(30, TimeUnit.SECONDS))
            {
                process.destroyForcibly().waitFor() ;
                fail("updater still running: " + read(output)) ;
            }
            String printed = read(output) ;
            assertEquals(printed, 0, process.exitValue()) ;
            return printed ;
        } finally
        {
            output.delete() ;
        }
    }

    /** Waits for the main program's stand-in to record its launch in directory; returns the record. */
    private static String relaunched(File directory) throws Exception
    {
        File record = new File(directory, "relaunched.txt") ;
        for(int i = 0 ; i < 100 && record.length() == 0 ; i++)
        {
            Thread.sleep(100) ;
        }
        return read(record) ;
    }

    /**
     * Starts the stand-in update server on 127.0.0.1, answering each path in files with its bytes,
     * else 404; returns the option that points the updater at it.
     */
    private String serve(Map<String, byte[]> files) throws IOException
    {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0) ;
        server.createContext("/", exchange -> {
            byte[] body = files.get(exchange.getRequestURI().getPath()) ;
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length) ;
            if(body != null)
            {
                // The body follows the headers a moment later, as it may from a real server.
                exchange.getResponseBody().flush() ;
                LockSupport.parkNanos(200_000_000) ;
                exchange.getResponseBody().write(body) ;
            }
            exchange.close() ;
        }) ;
        server.start() ;
        return "-Dselrira.url=http://127.0.0.1:" + server.getAddress().getPort() + "/" ;
    }

    /** Server files of an official build 12 and an internal build 13. */
    private static Map<String, byte[]> builds() throws IOException
    {
        return Map.of("/currentBuild.txt", "12".getBytes(UTF_8), "/internalBuild.txt", "13".getBytes(UTF_8),
            "/12.zip", zip("official.txt", "official"), "/13.zip", zip("internal.txt", "internal")) ;
    }

    /** Archive of name and content pairs; a name ending in / is a folder entry. */
    private static byte[] zip(String... entries) throws IOException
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

    private static void write(File file, byte[] data) throws IOException
    {
        Files.write(file.toPath(), data) ;
    }

    private static String read(File file) throws IOException
    {
        return new String(Files.readAllBytes(file.toPath()), UTF_8) ;
    }
}
