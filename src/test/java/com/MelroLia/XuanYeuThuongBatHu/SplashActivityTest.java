/*
 * Robolectric checks of the app's launch path through SplashActivity. Each test serves a fresh
 * copy of the server file tree through AppServer, launches the package's launcher intent and waits
 * for the next activity. A first run asks for storage access, downloads the database and saves the
 * data code read from the ad lists; a later run with the same code reuses the file, and a higher
 * code replaces it. Other tests cover an unreachable server, an ad list that is broken or has no
 * data code, a denied permission, a slow server and the bundled database.
 */
package com.MelroLia.XuanYeuThuongBatHu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;

import com.MelroLia.XuanYeuThuongBatHu.MyModuleData.MusicDatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.Executors;
import java.util.stream.Stream;

import apphost.Fresh;
import apphost.Host;
import standin.AppServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * The database's file name, used both on the server and on external storage.
     */
    private static final String DB = "SH_NhacXuanGiaiDieuBatHu_XuanYeuThuongDaDen.jpg";
    /**
     * The two ad-list paths the tests edit; tests that change the data code edit both so that
     * either list gives the same answer.
     */
    private static final String[] AD_LISTS = {
            "appdata.example/A_Data/ServerQuangCao/TK_Account/SH_NhacXuanGiaiDieuBatHu_XuanYeuThuongDaDen.php",
            "ads.example/A_Data/ServerQuangCao/TK_Sample/SH_NhacXuanGiaiDieuBatHu_XuanYeuThuongDaDen.php"};

    private Path served;
    private AppServer server;
    private Host host;
    private File database;

    @Before
    public void setUp() throws Exception {
        Fresh.process();
        served = Files.createTempDirectory("served");
        // Copies the server tree into a temporary directory, so each test can rewrite or delete
        // served files without changing the files it started from.
        try (Stream<Path> files = Files.walk(Paths.get("stubs/server"))) {
            for (Path from : (Iterable<Path>) files::iterator) {
                Path to = served.resolve(Paths.get("stubs/server").relativize(from).toString());
                if (Files.isDirectory(from)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(from, to);
                }
            }
        }
        server = new AppServer(served.toFile());
        server.start();
        host = new Host();
        // The downloaded database lives in a folder named after the package on external storage.
        database = new File(Environment.getExternalStorageDirectory(), host.app.getPackageName() + "/" + DB);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Activity launch() {
        return host.build(host.app.getPackageManager().getLaunchIntentForPackage(host.app.getPackageName()));
    }

    private int savedDataCode() {
        return host.app.getSharedPreferences("DataSaveTimeQC", Context.MODE_PRIVATE).getInt("codedatanew", -1);
    }

    /** A later run: the permission was granted, the database is on storage and code 2 was saved. */
    private void installedBefore() throws Exception {
        shadowOf(host.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        database.getParentFile().mkdirs();
        Files.copy(served.resolve("appdata.example/A_Data/MyDatabase/" + DB), database.toPath());
        // commit writes synchronously, so the code is stored before the launch reads it.
        host.app.getSharedPreferences("DataSaveTimeQC", Context.MODE_PRIVATE).edit().putInt("codedatanew", 2).commit();
    }

    @Test
    public void firstRunAsksForStorageThenDownloadsTheDatabaseAndOpensTheMainScreen() {
        Activity splash = launch();
        // Storage access is requested first, and nothing is downloaded before it is granted.
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(splash).getLastRequestedPermission().requestedPermissions);
        assertFalse(database.exists());

        host.grantRequestedPermissions(splash);
        Activity next = host.nextActivity(20000);

        assertTrue(next instanceof MainActivityMain);
        assertTrue(database.exists());
        assertEquals(2, savedDataCode());
        assertEquals(1, SplashActivity.dataLoaded);
        // Ad items keep the order of the list; the fourth item's id is "60000".
        assertEquals("60000", SplashActivity.adItems.get(3).getAdId());
        assertEquals(3, MusicDatabaseHelper.getInstance(host.app).getSongsFromTable("NhacXuanHoaTau").size());
    }

    @Test
    public void laterRunWithTheSameDataCodeOpensTheMainScreenAfterItsWaits() throws Exception {
        installedBefore();
        long modified = database.lastModified();

        // Uptime is read before the launch so that the whole wait can be measured.
        long started = SystemClock.uptimeMillis();
        launch();
        Activity next = host.nextActivity(8000);

        assertTrue(next instanceof MainActivityMain);
        // The later run must wait at least 3000 plus 500 ms before it moves on, and it must not
        // rewrite the database, whose modified time stays the same.
        assertTrue(SystemClock.uptimeMillis() - started >= 3000 + 500);
        assertEquals(modified, database.lastModified());
    }

    @Test
    public void aNewerDataCodeOnTheServerReplacesTheDatabase() throws Exception {
        installedBefore();
        for (String list : AD_LISTS) {
            Path ads = served.resolve(list);
            // Raises the data code from 2 to 3 by replacing the quoted "2" in each list.
            Files.write(ads, new String(Files.readAllBytes(ads), StandardCharsets.UTF_8)
                    .replace("\"2\"", "\"3\"").getBytes(StandardCharsets.UTF_8));
        }
        // Three stray bytes make the stored file differ, so the equality check below proves that
        // it was downloaded again.
        Files.write(database.toPath(), new byte[] {1, 2, 3});

        launch();
        Activity next = host.nextActivity(20000);

        assertTrue(next instanceof MainActivityMain);
        assertEquals(3, savedDataCode());
        assertArrayEquals(Files.readAllBytes(served.resolve("appdata.example/A_Data/MyDatabase/" + DB)),
                Files.readAllBytes(database.toPath()));
    }

    @Test
    public void anUnreachableServerShowsTheNetworkToastAndStays() throws Exception {
        installedBefore();
        server.stop();

        Activity splash = launch();
        Activity next = host.nextActivity(8000);

        assertNull(next);
        // Without an answer the splash screen stays open rather than finishing, and it shows the
        // network toast.
        assertFalse(splash.isFinishing());
        assertEquals("Vui lòng kiểm tra kết nối mạng !", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void prepareDatabaseCopiesTheBundledDatabaseWhenNoneWasDownloaded() throws Exception {
        MusicDatabaseHelper helper = MusicDatabaseHelper.getInstance(host.app);
        // Nothing has been downloaded in this test, so the database exists only after
        // prepareDatabase copies the bundled one.
        assertFalse(helper.databaseExists());

        helper.prepareDatabase();

        assertTrue(helper.databaseExists());
        assertEquals("Xuân Và Tuổi Trẻ", helper.getSongsFromTable("XuanVaTuoiTre").get(0).getTitle());
    }

    @Test
    public void aDenialThatIsNotToBeAskedAgainIsNotAskedAgain() {
        Activity splash = launch();
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();

        // The denial is reported straight to the activity; afterwards the last request must be the
        // same object, which shows that nothing more was asked.
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});

        assertSame(asked, shadowOf(splash).getLastRequestedPermission());
    }

    @Test
    public void anAdListWithoutADataCodeStopsNeitherTheFirstRunNorALaterOne() throws Exception {
        for (String list : AD_LISTS) {
            Path ads = served.resolve(list);
            // The pattern removes each object containing "codedata" that follows a comma, so every
            // other entry stays in the lists.
            Files.write(ads, new String(Files.readAllBytes(ads), StandardCharsets.UTF_8)
                    .replaceAll(",\\s*\\{[^{}]*\"codedata\"[^{}]*}", "").getBytes(StandardCharsets.UTF_8));
        }
        Activity splash = launch();
        host.grantRequestedPermissions(splash);

        assertTrue(host.nextActivity(20000) instanceof MainActivityMain);
        // Four items remain and no code is saved, so the stored value reads back as 0. The second
        // launch, with code 0 stored and still none on the server, must also get through.
        assertEquals(4, SplashActivity.adItems.size());
        assertEquals(0, savedDataCode());

        launch();
        assertTrue(host.nextActivity(8000) instanceof MainActivityMain);
    }

    @Test
    public void aBrokenAdListIsNotTakenForLoadedData() throws Exception {
        installedBefore();
        // The first list is cut off in the middle of the JSON and the second is deleted, so
        // neither list yields ad data.
        Files.write(served.resolve(AD_LISTS[0]), "[{\"tenquangcao\": ".getBytes(StandardCharsets.UTF_8));
        Files.delete(served.resolve(AD_LISTS[1]));

        launch();
        // A one-second wall-clock pause before waiting gives work off the main looper time to end.
        Thread.sleep(1000);
        Activity next = host.nextActivity(8000);

        assertNull(next);
        assertEquals("Vui lòng kiểm tra kết nối mạng !", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLaterRunWaitsForAnswersThatTakeLongerThanItsWait() throws Exception {
        installedBefore();
        // Reads the proxy port that the app's requests use now, before it is replaced below.
        int port = Integer.getInteger("http.proxyPort");
        HttpServer slow = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        slow.setExecutor(Executors.newCachedThreadPool());
        // Each request waits one second, is fetched again through the earlier proxy port, and has
        // its status and body passed back; its URI is absolute because it arrived as a proxy
        // request.
        slow.createContext("/", exchange -> {
            try {
                Thread.sleep(1000);
                HttpURLConnection answer = (HttpURLConnection) exchange.getRequestURI().toURL()
                        .openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", port)));
                byte[] body = answer.getInputStream().readAllBytes();
                exchange.sendResponseHeaders(answer.getResponseCode(), body.length);
                exchange.getResponseBody().write(body);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            exchange.close();
        });
        slow.start();
        // From here on, the app's requests go through the slow server.
        System.setProperty("http.proxyPort", String.valueOf(slow.getAddress().getPort()));

        launch();
        // The main looper is idled 3100 ms, past the 3000 ms wait, while answers are still
        // delayed; the run must still reach the main screen without the network toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        Activity next = host.nextActivity(8000);
        slow.stop(0);

        assertTrue(next instanceof MainActivityMain);
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
