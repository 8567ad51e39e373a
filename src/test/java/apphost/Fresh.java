package apphost;

import com.MelroLia.XuanYeuThuongBatHu.MyModuleData.InterstitialAdManager;
import com.MelroLia.XuanYeuThuongBatHu.MyModuleData.MusicDatabaseHelper;
import com.MelroLia.XuanYeuThuongBatHu.SplashActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;

/** Robolectric keeps the app's static state from test to test; a new process has none. */
public final class Fresh {

    public static void process() throws Exception {
        SplashActivity.adItems = new ArrayList<>();
        SplashActivity.dataLoaded = 0;
        // Reflection reaches each class's static field named instance. Renaming that field makes
        // getDeclaredField throw NoSuchFieldException.
        for (Class<?> singleton : new Class<?>[] {MusicDatabaseHelper.class, InterstitialAdManager.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            // The target is null because the field is static.
            instance.set(null, null);
        }
    }
}
