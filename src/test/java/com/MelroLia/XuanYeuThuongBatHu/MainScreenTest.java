/*
 * Robolectric checks of the main screen. setUp prepares the database and the ad manager, opens
 * MainActivityMain and lets it settle; each test then works the slider, the thirteen category
 * buttons, the mini controller bound to PlayService, or the policy tab. The mini-controller test
 * starts the service itself and follows its index and playing state after each click. The last
 * test cuts the service connection and then leaves the page, to check that the page's receiver and
 * timer are released.
 */
package com.MelroLia.XuanYeuThuongBatHu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.MelroLia.XuanYeuThuongBatHu.MainActivity_Data.Activity_GiaiDieuBatHuVeMuaXuan;
import com.MelroLia.XuanYeuThuongBatHu.MainActivity_Data.Activity_KhucGiaoMuaMuaXuan;
import com.MelroLia.XuanYeuThuongBatHu.MainActivity_Data.Activity_LienKhucNhacXuan;
import com.MelroLia.XuanYeuThuongBatHu.MainActivity_Data.Activity_NhacXuanChucTetMoiNha;
import com.MelroLia.XuanYeuThuongBatHu.MainActivity_Data.Activity_NhacXuanHaiNgoai;
import com.MelroLia.XuanYeuThuongBatHu.MainActivity_Data.Activity_NhacXuanHaiNgoai2;
import com.MelroLia.XuanYeuThuongBatHu.MainActivity_Data.Activity_NhacXuanHoaTau;
import com.MelroLia.XuanYeuThuongBatHu.MainActivity_Data.Activity_NhacXuanKhongLoi;
import com.MelroLia.XuanYeuThuongBatHu.MainActivity_Data.Activity_NhacXuanKhucHatThanhXuan;
import com.MelroLia.XuanYeuThuongBatHu.MainActivity_Data.Activity_NhacXuanTetDoanVien;
import com.MelroLia.XuanYeuThuongBatHu.MainActivity_Data.Activity_NhacXuanThieuNhi;
import com.MelroLia.XuanYeuThuongBatHu.MainActivity_Data.Activity_NhacXuanTungBungSoiDong;
import com.MelroLia.XuanYeuThuongBatHu.MainActivity_Data.Activity_PlayerMain;
import com.MelroLia.XuanYeuThuongBatHu.MainActivity_Data.Activity_XuanVaTuoiTre;
import com.MelroLia.XuanYeuThuongBatHu.MyModuleData.InterstitialAdManager;
import com.MelroLia.XuanYeuThuongBatHu.MyModuleData.MusicDatabaseHelper;
import com.MelroLia.XuanYeuThuongBatHu.MyModuleData.PlayService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import apphost.Fresh;
import apphost.Host;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * BUTTONS and SCREENS are parallel arrays: the button at each index must open the screen class
     * at the same index, so both arrays must keep the same length and order.
     */
    private static final int[] BUTTONS = {
            R.id.btn_choice1, R.id.btn_choice2, R.id.btn_choice3, R.id.btn_choice4, R.id.btn_choice5,
            R.id.btn_choice6, R.id.btn_choice7, R.id.btn_choice8, R.id.btn_choice9, R.id.btn_choice10,
            R.id.btn_choice11, R.id.btn_choice12, R.id.btn_choice13};
    private static final Class<?>[] SCREENS = {
            Activity_GiaiDieuBatHuVeMuaXuan.class, Activity_KhucGiaoMuaMuaXuan.class, Activity_LienKhucNhacXuan.class,
            Activity_NhacXuanChucTetMoiNha.class, Activity_NhacXuanHaiNgoai.class, Activity_NhacXuanHaiNgoai2.class,
            Activity_NhacXuanHoaTau.class, Activity_NhacXuanKhongLoi.class, Activity_NhacXuanKhucHatThanhXuan.class,
            Activity_NhacXuanTetDoanVien.class, Activity_NhacXuanThieuNhi.class, Activity_NhacXuanTungBungSoiDong.class,
            Activity_XuanVaTuoiTre.class};

    private Host host;
    private Activity main;

    @Before
    public void setUp() throws Exception {
        Fresh.process();
        host = new Host();
        MusicDatabaseHelper.getInstance(host.app).prepareDatabase();
        InterstitialAdManager.getInstance().init(host.app);
        main = host.build(new Intent(host.app, MainActivityMain.class));
        host.run(100);
    }

    /**
     * Returns the text of child 1 of the first visible slide, or null when no slide is visible.
     * Each slide is cast to a ViewGroup whose second child is a TextView.
     */
    private static String shownSlide(ViewGroup slider) {
        for (int i = 0; i < slider.getChildCount(); i++) {
            View slide = slider.getChildAt(i);
            if (slide.getVisibility() == View.VISIBLE) {
                return ((TextView) ((ViewGroup) slide).getChildAt(1)).getText().toString();
            }
        }
        return null;
    }

    @Test
    public void theSliderHoldsNineTitledSlidesAndMovesOnByItself() {
        ViewGroup slider = main.findViewById(R.id.slider);
        Set<String> titles = new HashSet<>();
        // Titles are looked up by resource name, tieude1 to tieude9, so a slide passes with any of
        // these strings whichever one is shown first.
        for (int i = 1; i <= 9; i++) {
            titles.add(main.getString(main.getResources().getIdentifier("tieude" + i, "string", main.getPackageName())));
        }
        assertEquals(9, slider.getChildCount());

        String first = shownSlide(slider);
        // After 5000 ms of run time a different slide must be visible, which proves the slider
        // advances without input.
        host.run(5000);
        String second = shownSlide(slider);

        assertTrue(titles.contains(first));
        assertTrue(titles.contains(second));
        assertNotEquals(first, second);
    }

    @Test
    public void eachCategoryButtonOpensItsOwnScreen() {
        for (int i = 0; i < BUTTONS.length; i++) {
            main.findViewById(BUTTONS[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass of the loop sees
            // only the activity its own click started.
            Intent opened = shadowOf(host.app).getNextStartedActivity();
            assertEquals(SCREENS[i].getName(), opened.getComponent().getClassName());
        }
    }

    @Test
    public void theMiniControllerActsOnTheServiceAndOpensThePlayerWhilePlaying() {
        // Starting the service on a table and playing its first song is what makes the controller
        // visible with that song's title.
        host.service.onStartCommand(new Intent(host.app, PlayService.class).putExtra("myTable", "NhacXuanHoaTau"), 0, 1);
        host.run(200);
        host.service.playSong(0);
        host.run(200);
        View controller = main.findViewById(R.id.layout_controller);
        assertEquals(View.VISIBLE, controller.getVisibility());
        assertEquals("Hòa Tấu Xuân Sang", ((TextView) main.findViewById(R.id.tv_title_main)).getText().toString());

        main.findViewById(R.id.btn_next).performClick();
        // Each button acts through the service asynchronously, so every step waits up to 3000 ms
        // for the index or playing state before asserting.
        host.runUntil(() -> host.service.getCurrentIndex() == 1, 3000);
        assertEquals(1, host.service.getCurrentIndex());
        main.findViewById(R.id.btn_pre).performClick();
        host.runUntil(() -> host.service.getCurrentIndex() == 0, 3000);
        assertEquals(0, host.service.getCurrentIndex());
        main.findViewById(R.id.btn_play).performClick();
        host.runUntil(() -> !host.service.isPlaying(), 3000);
        assertTrue(!host.service.isPlaying());
        // A second click on the same button resumes playback, so the button toggles with the
        // service's state.
        main.findViewById(R.id.btn_play).performClick();
        host.runUntil(() -> host.service.isPlaying(), 3000);
        assertTrue(host.service.isPlaying());

        // The player opens here while a song is playing again after the resume above.
        controller.performClick();
        assertEquals(Activity_PlayerMain.class.getName(),
                shadowOf(host.app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void thePolicyTabShowsTheBundledPolicyPage() throws Exception {
        main.findViewById(R.id.tab_policy).performClick();
        host.run(100);

        WebView page = main.findViewById(R.id.policy);
        // The page must come from the app's assets, and the asset is opened directly to show that
        // it exists and is not empty.
        assertEquals("file:///android_asset/privacy_policy/privacy_policy.html", shadowOf(page).getLastLoadedUrl());
        assertTrue(main.getAssets().open("privacy_policy/privacy_policy.html").available() > 0);
        // After the tab switch the slider is no longer in the view tree.
        assertTrue(main.findViewById(R.id.slider) == null);
    }

    @Test
    public void withTheServiceGoneTheMiniControllerDoesNothingAndLeavingThePageStopsItsReceiverAndTimer() {
        List<ServiceConnection> bound = shadowOf(host.app).getBoundServiceConnections();
        // Drops the main screen's service connection, the last one bound, as if the service had
        // gone away.
        bound.get(bound.size() - 1).onServiceDisconnected(new ComponentName(host.app, PlayService.class));

        host.app.sendBroadcast(new Intent("action_play"));
        main.findViewById(R.id.layout_controller).performClick();
        host.run(100);
        // With no service, the broadcast must not break the screen and the controller click must
        // start no activity.
        assertNull(shadowOf(host.app).getNextStartedActivity());

        main.findViewById(R.id.tab_policy).performClick();
        host.run(100);
        // Leaving the page must unregister the play receiver and leave nothing scheduled; ZERO
        // from getNextScheduledTaskTime means no task is pending on the main looper.
        assertTrue(shadowOf(host.app).getReceiversForIntent(new Intent("action_play")).isEmpty());
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }
}
