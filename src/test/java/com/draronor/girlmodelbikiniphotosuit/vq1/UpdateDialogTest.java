/*
 * Checks that when the version endpoint reports a newer version code, the start screen shows one
 * update dialog whose positive button opens the app's store page. The server starts before the app
 * and its URL reaches the app through a system property. The latch holds every version answer
 * until the test releases it.
 */
package com.draronor.girlmodelbikiniphotosuit.vq1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.draronor.girlmodelbikiniphotosuit.vq1.Ads.adsconfig.AdsConfig;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The Application asks for the version as it starts, so the server is up before. */
public class UpdateDialogTest extends AppTestBase {

    static final MockWebServer server = new MockWebServer();
    /** Holds the answer until after the base class's reset. */
    static final CountDownLatch testRuns = new CountDownLatch(1);

    @BeforeClass
    public static void serveVersion2() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                boolean version = request.getPath().startsWith("/ads/version");
                // Only a path starting with /ads/version, answered once the latch opens within 10
                // seconds, gets versionCode 2. Any other path, or a wait that times out, gets a
                // 404.
                return version && testRuns.await(10, TimeUnit.SECONDS)
                        ? new MockResponse().setBody("{\"versionCode\":2}") : new MockResponse().setResponseCode(404);
            }
        });
        // Port 0 lets the system choose a free loopback port, which server.url then reports.
        server.start(InetAddress.getLoopbackAddress(), 0);
        System.setProperty("ads.server.url", server.url("/").toString());
    }

    @AfterClass
    public static void stopServer() throws Exception {
        System.setProperty("ads.server.url", "http://localhost:1/");
        server.shutdown();
    }

    @Test
    public void newerVersionAsksOnceAndUpdateOpensTheStorePage() throws Exception {
        testRuns.countDown();
        // Blocks until the app's version check has set the update flag, so the dialog exists
        // before the activity is built.
        HouseAdsTest.await(() -> AdsConfig.isUpdateAvailable);
        ActivityController<StartScreen> home = Robolectric.buildActivity(StartScreen.class).setup();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("New Version 2 Available", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());

        home.pause().resume();
        // A pause and resume must not show a second dialog: the count stays at 1.
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Gives the click's follow-up work time to run before the dialog and the started intent
        // are checked.
        idle(100);
        assertFalse(dialog.isShowing());
        assertEquals("market://details?id=" + home.get().getPackageName(), shadowOf(home.get()).getNextStartedActivity().getDataString());
    }
}
