/*
 * Checks that a native tombstone left under the app's files directory is posted to the crash
 * endpoint at start-up, and what happens when the upload fails or data is missing. Each test first
 * writes HEAD, and usually BACKTRACE, into the tombstone file. Most tests then call ZDCrash's
 * private saveCrashMsg through reflection, which stands in for the native crash callback. The test
 * then starts the app and inspects the requests the test server recorded, or whether the file
 * still exists. The @Before step resets XCrash's initialized flag, so that each test's start runs
 * the crash setup again.
 */
package com.fendatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.fendatro.sdk.utils.crash.CrashUtil;
import com.renreria.crash.ZDCrash;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Method;
import java.net.URLDecoder;

import xcrash.XCrash;

/**
 * Native tombstones reported at the start of the app.
 */
public class CrashTest extends AppTest {
    /**
     * The abort message 'boom' in this header is the value the first test expects back as
     * exceptionname.
     */
    private static final String HEAD = "*** *** *** *** *** *** *** *** *** *** *** *** *** *** *** ***\n"
            + "Tombstone maker: 'xCrash 3.1.0'\nCrash type: 'native'\n"
            + "pid: 4321, tid: 4321, name: main  >>> com.fendatro.wanzih5 <<<\n"
            + "signal 11 (SIGSEGV), code 1 (SEGV_MAPERR), fault addr 0x0\nAbort message: 'boom'\n\n";
    /**
     * The first test searches the decoded content for this frame text, and
     * emptyBacktraceIsNotPosted leaves this section out.
     */
    private static final String BACKTRACE = "backtrace:\n    #00 pc 0000000000012345  /data/app/lib/libgame.so (crash+16)\n\n";
    private Application app;
    private File tombstone;

    @Before
    public void tombstone() throws Exception {
        set(XCrash.class, "initialized", false);
        app = RuntimeEnvironment.getApplication();
        // The file sits in a tombstones folder under filesDir, and its name ends with the same
        // package name as the pid line in HEAD.
        tombstone = new File(app.getFilesDir(), "tombstones/tombstone_00001700000000000000_1.0.1__com.fendatro.wanzih5.native.xcrash");
        // FileWriter does not create missing folders, so without this mkdirs the write helper
        // would throw FileNotFoundException.
        tombstone.getParentFile().mkdirs();
    }

    /**
     * Replaces the file's whole content, and try-with-resources closes the writer so the text is
     * on disk before start() reads it.
     */
    private void write(String text) throws Exception {
        try (FileWriter out = new FileWriter(tombstone)) {
            out.write(text);
        }
    }

    /** What xCrash's native callback does at the crash: the hardware message is saved. */
    private void saveHardwareMessage() throws Exception {
        CrashUtil.getInstance().init(app);
        // getDeclaredMethod plus setAccessible are needed because saveCrashMsg is not public; its
        // second argument is passed as null.
        Method save = ZDCrash.class.getDeclaredMethod("saveCrashMsg", String.class, String.class);
        save.setAccessible(true);
        save.invoke(ZDCrash.getInstance(), tombstone.getPath(), null);
    }

    /**
     * Used where the test expects nothing to happen, so there is no condition to wait for; the
     * fixed 1500 ms sleep gives the start-up report time to run before the test checks that
     * nothing was sent.
     */
    private void startAndLetTheReportRun() throws Exception {
        start();
        Thread.sleep(1500);
    }

    @Test
    public void tombstoneIsPostedWithItsHardwareMessageThenDeleted() throws Exception {
        write(HEAD + BACKTRACE);
        saveHardwareMessage();
        CrashUtil.getInstance().setOaid("oaid-7");
        start();
        // The report's last visible effect is deleting the tombstone, so the file's absence is the
        // signal that the upload finished.
        waitFor("crash report", () -> !tombstone.exists());
        assertEquals(1, server.requests("/crash").size());
        java.util.Map<String, String> post = server.requests("/crash").get(0);
        assertEquals("2", post.get("exceptiontype"));
        assertEquals("oaid-7", post.get("oaid"));
        // Only the length of the signature is checked, not its value.
        assertEquals(32, post.get("sign").length());
        // The content field arrives URL-encoded, so it is decoded as UTF-8 before the backtrace
        // frame is looked for.
        assertTrue(URLDecoder.decode(post.get("content"), "utf-8").contains("libgame.so (crash+16)"));
        assertEquals("boom", post.get("exceptionname"));
    }

    @Test
    public void failedUploadIsSentAgain() throws Exception {
        write(HEAD + BACKTRACE);
        saveHardwareMessage();
        // Only the first /crash call gets a 500, so exactly two requests are expected: the failed
        // one and the retry that succeeds and deletes the file.
        server.failNext("/crash", 500);
        start();
        waitFor("crash report sent again", () -> !tombstone.exists());
        assertEquals(2, server.requests("/crash").size());
    }

    @Test
    public void withoutHardwareMessageNothingIsPosted() throws Exception {
        write(HEAD + BACKTRACE);
        startAndLetTheReportRun();
        assertTrue(server.requests("/crash").isEmpty());
        // Without a saved hardware message the tombstone is also left in place, not only left
        // unsent.
        assertTrue(tombstone.exists());
    }

    @Test
    public void emptyBacktraceIsNotPosted() throws Exception {
        // HEAD alone has no backtrace section, so the report is dropped.
        write(HEAD);
        saveHardwareMessage();
        startAndLetTheReportRun();
        assertTrue(server.requests("/crash").isEmpty());
    }
}
