/*
 * Tests App end to end against a ContentServer started once on port 4444 for the whole class. The
 * cases are a CHECKIN run that checks in, searches and downloads; FR and WCC runs that watch
 * folders of a temporary workspace; and WCC calls that must fail. Each test builds its own
 * workspace with workspace(). Titles carry System.nanoTime() because the server keeps every
 * check-in while the JVM runs, so a search by title sees only that test's items. The watching
 * modes run on a thread from startApp and get their files moved in. waitForFiles then interrupts
 * them, once the done folder holds enough files or about 30 seconds have passed.
 */
package com.raltevik.sunarp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.raltevik.sunarp.model.Response;
import com.raltevik.sunarp.service.ImageConverter;
import com.raltevik.sunarp.service.WCC;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

import javax.imageio.ImageIO;

import oracle.stellent.ridc.IdcClient;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.ContentServer;

public class AppTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void startContentServer() throws Exception {
        // The thread is a daemon because serve never returns, so it must not keep the JVM alive
        // after the tests. If port 4444 is taken, the constructor throws and every test in the
        // class fails.
        Thread server = new Thread(new ContentServer(4444)::serve);
        server.setDaemon(true);
        server.start();
    }

    /**
     * The primaryFile line is written only when a file is given, with its absolute path, so the
     * file may live outside the workspace. The FR and WCC tests pass null because their files
     * arrive through the watched folder.
     */
    private File workspace(String title, File primaryFile, String... folders) throws Exception {
        File workspace = folder.newFolder();
        for (String name : folders) {
            new File(workspace, name).mkdir();
        }
        String properties = "dDocTitle=" + title + "\ndDocType=Document\ndSecurityGroup=Public\nxIdcProfile=SUNARP\n";
        if (primaryFile != null) {
            properties += "primaryFile=" + primaryFile.getAbsolutePath() + "\n";
        }
        Files.writeString(new File(workspace, "WCC_Input.properties").toPath(), properties);
        return workspace;
    }

    /** Runs App.main on its own thread, as FR and WCC watch until interrupted. */
    private static Thread startApp(String... args) throws InterruptedException {
        Thread app = new Thread(() -> {
            try {
                App.main(args);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        app.start();
        // The one-second pause gives App time to register its watch before files are moved in. The
        // watch reacts only to ENTRY_CREATE, so a file that arrived earlier would never be
        // processed.
        Thread.sleep(1000);
        return app;
    }

    private static void waitForFiles(File directory, int count, Thread app) throws InterruptedException {
        // This polls every 100 ms for at most 300 rounds, about 30 seconds, until the folder holds
        // count entries. The interrupt comes either way, so a slow run fails on the asserts that
        // follow instead of hanging.
        for (int i = 0; i < 300 && directory.list().length < count; i++) {
            Thread.sleep(100);
        }
        app.interrupt();
        // join waits up to 10 seconds; a thread still alive then means the watch loop did not end
        // on the interrupt.
        app.join(10000);
        assertFalse("the watch stops when interrupted", app.isAlive());
    }

    private static IdcClient client(WCC wcc) throws Exception {
        // Response keeps the client as Object, hence the cast.
        return (IdcClient) wcc.getRIDCClient(App.user, App.idcUrl).getIdcClient();
    }

    @Test
    public void checkInSearchesAndDownloads() throws Exception {
        File primaryFile = folder.newFile("oficio.txt");
        Files.writeString(primaryFile.toPath(), "Oficio de prueba");
        File workspace = workspace("Oficio " + System.nanoTime(), primaryFile);

        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Output is captured as UTF-8 and System.out is restored in finally, so a throwing main
        // still leaves the console as it was for later tests.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            App.main(new String[] {"CHECKIN", workspace.getPath()});
        } finally {
            System.setOut(console);
        }

        assertTrue(printed.toString(StandardCharsets.UTF_8).contains("Se encontraron los siguientes elementos de contenido"));
        File download = new File(workspace, "download" + File.separator + "oficio.txt");
        // The downloaded copy must equal the uploaded bytes exactly, and it keeps the original
        // name oficio.txt.
        assertArrayEquals(Files.readAllBytes(primaryFile.toPath()), Files.readAllBytes(download.toPath()));
    }

    @Test
    public void frConvertsEachPdfOfTempAndLeavesOtherFiles() throws Exception {
        File workspace = workspace("FR", null, "Temp", "Import", "Done");
        File source = folder.newFolder();
        // One lowercase and one uppercase extension check that PDFs are recognised regardless of
        // case. Two pages each check that every page is converted, and nota.txt must stay
        // untouched in Temp.
        for (String name : new String[] {"a.pdf", "B.PDF"}) {
            try (PDDocument document = new PDDocument()) {
                document.addPage(new PDPage());
                document.addPage(new PDPage());
                document.save(new File(source, name));
            }
        }
        Files.writeString(new File(source, "nota.txt").toPath(), "no es PDF");

        Thread app = startApp("FR", workspace.getPath());
        // Moving finished files in, instead of writing them in place, lets each appear complete
        // when its creation event is handled.
        for (File file : source.listFiles()) {
            Files.move(file.toPath(), new File(workspace, "Temp" + File.separator + file.getName()).toPath());
        }
        waitForFiles(new File(workspace, "Done"), 2, app);

        for (String name : new String[] {"a.pdf", "B.PDF"}) {
            assertTrue(new File(workspace, "Done" + File.separator + name).exists());
            BufferedImage tiff = ImageIO.read(new File(workspace, "Import" + File.separator + name.substring(0, 1) + ".tiff"));
            // PDPage defaults to US letter, 8.5 inches wide, so rendering at 300 DPI gives 8.5 ×
            // 300 = 2550 pixels. For these one-letter names, page 1 becomes a.tiff and page 2
            // a_2.tiff.
            assertEquals("a letter page at 300 DPI", 2550, tiff.getWidth());
            assertTrue("page 2 has its own TIFF", new File(workspace, "Import" + File.separator + name.substring(0, 1) + "_2.tiff").exists());
        }
        assertArrayEquals(new String[] {"nota.txt"}, new File(workspace, "Temp").list());

        // PDFs already in the done folder stay there
        File done = new File(workspace, "Done");
        new ImageConverter().convertFromDirectory(done.getPath(), new File(workspace, "Import").getPath(), done.getPath());
        assertEquals(2, done.list().length);
    }

    @Test
    public void wccChecksInEachNewFileOfExport() throws Exception {
        String title = "Export " + System.nanoTime();
        File workspace = workspace(title, null, "Export", "DoneWCC");
        File source = folder.newFolder();

        Thread app = startApp("WCC", workspace.getPath());
        for (String name : new String[] {"uno.txt", "dos.txt"}) {
            File file = new File(source, name);
            Files.writeString(file.toPath(), name);
            Files.move(file.toPath(), new File(workspace, "Export" + File.separator + name).toPath());
        }
        waitForFiles(new File(workspace, "DoneWCC"), 2, app);

        // Export must end empty because each new file is moved to DoneWCC after its check-in. The
        // search by this test's unique title must then find exactly the two items.
        assertEquals(0, new File(workspace, "Export").list().length);
        WCC wcc = new WCC();
        Response found = wcc.searchContent(client(wcc), Map.of("dDocTitle", title), 0, 0);
        assertEquals(2, found.getContent().size());
    }

    @Test
    public void requestsWithoutTheirDataAreNotSent() throws Exception {
        WCC wcc = new WCC();
        // A URL with a scheme other than the expected one must give an unsuccessful Response
        // carrying this message, not an exception.
        Response badUrl = wcc.getRIDCClient(App.user, "ftp://wcc-server.example:4444");
        assertFalse(badUrl.isSuccessful());
        assertEquals("La URL enviada es incorrecta", badUrl.getMessage());

        IdcClient client = client(wcc);
        assertFalse(wcc.searchContent(client, Collections.emptyMap(), 0, 0).isSuccessful());
        assertFalse(wcc.getFile(client, null, null).isSuccessful());
    }

    @Test
    public void docInfoOfAnUnknownNameFails() throws Exception {
        WCC wcc = new WCC();
        // ContentServer answers an unknown name with StatusCode -1 and a message naming it. WCC
        // must turn that into an unsuccessful Response whose message still contains the name.
        Response info = wcc.docInfoByName(client(wcc), "NO_EXISTE");
        assertFalse(info.isSuccessful());
        assertTrue(info.getMessage().contains("NO_EXISTE"));
    }
}
