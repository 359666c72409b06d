/*
 * Robolectric tests of the house ads, which the app fetches from a local MockWebServer and caches
 * in a file. Before each test, serveAds starts the server on a free loopback port and points the
 * ads.server.url system property at it; each answer comes back with the volatile served body,
 * which tests change mid-run to simulate a refresh. homeWithAds waits until UpdateUtils holds the
 * fetched data and then pauses and resumes the home screen, after which tests drive the promo
 * rotation, the blinking ad, the full-screen ads and the exit dialog. Store links are checked as
 * the data strings of the intents each screen starts. stopServer clears the proxy settings and
 * points the URL at a closed port so that later requests fail instead of reaching a stopped
 * server.
 */
package com.draronor.girlmodelbikiniphotosuit.vq1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.draronor.girlmodelbikiniphotosuit.vq1.Ads.activity.FullScreenAdBasic;
import com.draronor.girlmodelbikiniphotosuit.vq1.Ads.activity.FullScreenAdGradient;
import com.draronor.girlmodelbikiniphotosuit.vq1.Ads.activity.FullScreenAdRoundRect;
import com.draronor.girlmodelbikiniphotosuit.vq1.Ads.adsconfig.AdsConfig;
import com.draronor.girlmodelbikiniphotosuit.vq1.Ads.utils.FileUtil;
import com.draronor.girlmodelbikiniphotosuit.vq1.Ads.utils.UpdateUtils;
import com.draronor.girlmodelbikiniphotosuit.vq1.exitdailog.ExitAppDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The house ads, from a loopback server whose ads/home has three circle ads and one full-screen ad. */
public class HouseAdsTest extends AppTestBase {

    /**
     * Three circle ads a, b and c and one full-screen ad named full; the tests rely on this order
     * and on these names.
     */
    static final String HOME = "{\"advDetailCircleAds\":[" + ad("a") + "," + ad("b") + "," + ad("c")
            + "],\"fullAdsSubList\":[" + ad("full") + "]}";

    final MockWebServer server = new MockWebServer();
    /**
     * Volatile because the server's dispatcher thread reads it while the test thread replaces it.
     */
    volatile String served = HOME;

    static String ad(String name) {
        // Every ad's link is com.ad. followed by its name, which is what the tests expect to find
        // in the opened store links.
        return "{\"appName\":\"" + name + "\",\"appIcon\":\"" + name + ".png\",\"appLink\":\"com.ad." + name + "\"}";
    }

    @Before
    public void serveAds() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // answers come a little later, as over a network: after the screen has resumed
                return new MockResponse().setBody(served).setHeadersDelay(200, TimeUnit.MILLISECONDS);
            }
        });
        // Port 0 lets the system pick a free port, and the URL is read back from the server
        // afterwards.
        server.start(InetAddress.getLoopbackAddress(), 0);
        System.setProperty("ads.server.url", server.url("/").toString());
        // Icons the given screens load from fixed hosts go to a closed loopback port instead.
        System.setProperty("http.proxyHost", "127.0.0.1");
        // Port 1 on loopback is expected to be closed, so those icon requests fail at once.
        System.setProperty("http.proxyPort", "1");
    }

    @After
    public void stopServer() throws Exception {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.setProperty("ads.server.url", "http://localhost:1/");
        server.shutdown();
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms, letting the main looper run between checks, and fails with "timed
        // out" after 10 s.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); idle(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** The home screen once the ads have come, paused and resumed to show them. */
    static ActivityController<StartScreen> homeWithAds() throws InterruptedException {
        ActivityController<StartScreen> home = Robolectric.buildActivity(StartScreen.class).setup();
        // Waits for the full-screen data because it arrives on the server's 200 ms delay, after
        // setup has already resumed the screen.
        await(() -> UpdateUtils.fullAdData != null);
        home.pause().resume();
        idle(100);
        return home;
    }

    static File cache() {
        return FileUtil.getHomeAdFile(RuntimeEnvironment.getApplication());
    }

    static void offline() {
        // A null active network makes the app see itself as offline.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    static String opened(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    @Test
    public void adDataIsFetchedCachedAndReadBackOffline() throws Exception {
        startApp();
        // Comparing lengths lets the wait end only once the whole body has been written to the
        // cache.
        await(() -> cache().length() == HOME.length());
        assertEquals(HOME, new String(Files.readAllBytes(cache().toPath())));
        assertEquals("com.ad.full", UpdateUtils.fullAdData.get(0).getAppLink());

        // Clearing the in-memory data forces the second start to fill it from the cache file while
        // offline.
        UpdateUtils.homeAdsData = null;
        UpdateUtils.fullAdData = null;
        offline();
        startApp();
        assertEquals("com.ad.full", UpdateUtils.fullAdData.get(0).getAppLink());
    }

    @Test
    public void aFailedRequestFallsBackToTheCache() throws Exception {
        FileUtil.saveFileToSdCard(cache(), HOME);
        // Port 1 refuses the connection, so the data can only come from the cache written just
        // above.
        System.setProperty("ads.server.url", "http://localhost:1/");
        startApp();
        await(() -> UpdateUtils.fullAdData != null);
    }

    @Test
    public void promoRotatesEveryFourSecondsAndOpensTheShownApp() throws Exception {
        ActivityController<StartScreen> controller = homeWithAds();
        StartScreen home = controller.get();
        View promo = home.findViewById(R.id.llPromo);
        // Starting from a, each 4 s step moves the promo to b, then to c, and then wraps back to
        // a.
        for (String pkg : new String[]{"b", "c", "a"}) {
            idle(4000);
            assertTrue(promo.isShown());
            promo.performClick();
            assertEquals("market://details?id=com.ad." + pkg, opened(home));
        }
        // After the 2 s wait plus 3 s after the resume, only 3 s have passed since the resume, so
        // the promo still shows a.
        idle(2000);
        controller.pause().resume(); // the next step comes 4 s after the resume, not sooner
        idle(3000);
        promo.performClick();
        assertEquals("market://details?id=com.ad.a", opened(home));
    }

    @Test
    public void promoKeepsRotatingWhenARefreshShortensOrClearsTheAds() throws Exception {
        ActivityController<StartScreen> controller = homeWithAds();
        StartScreen home = controller.get();
        // Two 4 s steps from a leave the promo at c, index 2 of the three ads.
        idle(8000); // the promo shows c, the last of three
        served = "{\"advDetailCircleAds\":[" + ad("d") + "]}";
        controller.pause().stop().restart().resume(); // restart() also starts it
        // The refresh has only d, so the next step must wrap the index from 2 back into the
        // one-entry list and show d.
        await(() -> UpdateUtils.homeAdsData.getAdvDetailCircleAds().size() == 1);
        idle(4000);
        home.findViewById(R.id.llPromo).performClick();
        assertEquals("market://details?id=com.ad.d", opened(home));

        // Waits until the one-ad response is cached so that the delete below cannot be overwritten
        // by a late write.
        await(() -> cache().length() == served.length());
        served = "";
        cache().delete();
        controller.pause().stop().restart().resume(); // restart() also starts it
        // An empty answer with no cache to fall back on leaves homeAdsData null, and the ads area
        // then hides.
        await(() -> UpdateUtils.homeAdsData == null);
        idle(4000);
        assertFalse(home.findViewById(R.id.rl_ads).isShown());
    }

    @Test
    public void promoWithoutAdsOpensThePublisherListAndOfflineSaysNoInternet() {
        System.setProperty("ads.server.url", "http://localhost:1/");
        StartScreen home = startApp();
        View promo = home.findViewById(R.id.llPromo);
        // Without ad data, the promo opens the publisher's store search.
        promo.performClick();
        assertEquals("market://search?q=pub:Draronor", opened(home));

        // Where no store app answers, the store's web page opens.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Draronor"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "a.browser";
        browser.activityInfo.name = "a.browser.Browser";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(web, browser);
        promo.performClick();
        assertEquals(web.getDataString(), opened(home));

        offline();
        // Clearing the earlier intents lets the null check below prove that nothing new was
        // started.
        shadowOf(home).clearNextStartedActivities();
        promo.performClick();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void blinkingAdShowsOnHomeEditorAndMyImagesAndOpensItsApp() throws Exception {
        StartScreen home = homeWithAds().get();
        // Each screen shows a different circle ad, b, then a, then c, in the order they are shown
        // here.
        assertBlinkingAdOpens(home, "b");

        pick(home, picture(400, 300, Color.BLUE));
        home.findViewById(R.id.done).performClick();
        assertBlinkingAdOpens(next(home, BaseActivity.class), "a");

        home.findViewById(R.id.myfile).performClick();
        assertBlinkingAdOpens(next(home, MyImagesActivity.class), "c");
    }

    static void assertBlinkingAdOpens(Activity activity, String pkg) {
        assertTrue(activity.findViewById(R.id.llAdView).isShown());
        activity.findViewById(R.id.imgAd).performClick();
        assertEquals("market://details?id=com.ad." + pkg, opened(activity));
    }

    @Test
    public void fullScreenAdsOnDoneAndFiltersGoOnWhenClosed() throws Exception {
        StartScreen home = homeWithAds().get();
        pick(home, picture(400, 300, Color.BLUE));
        // Setting AdsConfig.amqctst to 1 before the click is expected to make done show the basic
        // full-screen ad before the editor.
        AdsConfig.amqctst = 1;
        home.findViewById(R.id.done).performClick();
        closeAd(home, FullScreenAdBasic.class);
        BaseActivity editor = next(home, BaseActivity.class);

        AdsConfig.fbqctst = 1;
        editor.findViewById(R.id.filters).performClick();
        closeAd(editor, FullScreenAdGradient.class);
        // The filter screen may start only after the ad result is returned, so the test waits for
        // it.
        await(() -> FilterActivity.class.getName().equals(shadowOf(editor).peekNextStartedActivity().getComponent().getClassName()));
    }

    /** Shows the ad {@code caller} started, closes it and hands its result back. */
    static void closeAd(Activity caller, Class<? extends Activity> type) {
        // Takes the intent the caller started for a result, builds the ad from that intent, and
        // later feeds the ad's result code back.
        IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        Activity ad = Robolectric.buildActivity(type, started.intent).setup().get();
        assertEquals("full", ((TextView) ad.findViewById(R.id.adAppName)).getText().toString());
        ad.findViewById(R.id.btnInstall).performClick();
        assertEquals("market://details?id=com.ad.full", opened(ad));
        ad.findViewById(R.id.btnClose).performClick();
        assertTrue(ad.isFinishing());
        // Without this result the caller would stay waiting and never go on to its next screen.
        shadowOf(caller).receiveResult(started.intent, shadowOf(ad).getResultCode(), null);
        idle(100);
    }

    @Test
    public void fullScreenAdStylesCycleBasicGradientRoundRect() throws Exception {
        StartScreen home = homeWithAds().get();
        // Four clicks show the three styles in turn and then wrap back to the basic one.
        for (Class<?> type : new Class<?>[]{FullScreenAdBasic.class, FullScreenAdGradient.class,
                FullScreenAdRoundRect.class, FullScreenAdBasic.class}) {
            // Reset before every click so that each click goes down the same ad branch.
            AdsConfig.amqctst = 1;
            home.findViewById(R.id.done).performClick();
            assertEquals(type.getName(), shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());
        }
    }

    @Test
    public void backShowsTheExitDialogWhereCancelStaysAndExitLeaves() throws Exception {
        StartScreen home = homeWithAds().get();
        home.onBackPressed();
        ExitAppDialog dialog = (ExitAppDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The exit dialog shows the full-screen ad, and tapping it opens that ad's store link
        // without closing the dialog.
        assertEquals("full", ((TextView) dialog.findViewById(R.id.exitAdName)).getText().toString());
        dialog.findViewById(R.id.exitAd).performClick();
        assertEquals("market://details?id=com.ad.full", opened(home));
        dialog.findViewById(R.id.btnCancel).performClick();
        assertFalse(dialog.isShowing() || home.isFinishing());

        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnExit).performClick();
        assertTrue(home.isFinishing());
    }
}
