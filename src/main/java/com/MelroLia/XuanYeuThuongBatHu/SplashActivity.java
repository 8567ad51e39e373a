/*
 * Runs the splash screen: once storage permission is granted, it loads an ad list and makes sure
 * the music database is present before opening MainActivityMain. The ad list comes from two loads
 * that run side by side, a downloaded JSON file and a Retrofit call, and both write the static
 * adItems and dataLoaded. If the downloaded database file is missing, the database download starts
 * at once. Otherwise a delayed check waits for the ad list, then compares the server's data code
 * with the one kept in prefs under codedatanew. It either deletes and downloads the database
 * again, or goes straight to the main screen. The database path ends with LoadDataTask, which
 * prepares the database off the main thread and then launches the main screen.
 */
package com.MelroLia.XuanYeuThuongBatHu;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.MelroLia.XuanYeuThuongBatHu.MyModuleData.AdItem;
import com.MelroLia.XuanYeuThuongBatHu.MyModuleData.InterstitialAdManager;
import com.MelroLia.XuanYeuThuongBatHu.MyModuleData.MusicDatabaseHelper;
import com.MelroLia.XuanYeuThuongBatHu.MyModuleData.SongApiFactory;
import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.downloader.Status;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends AppCompatActivity {


  /**
   * Flag for the ad list: 1 after a load succeeded, 0 after one failed. Each load's callback
   * overwrites it, so the later of the two to finish decides its value. Being static, it is shared
   * by every instance in the process.
   */
  public static int dataLoaded = 0;



/**
 * Replaced as a whole by whichever load finishes last, never edited in place; serverDataCode reads
 * entry 4 of it.
 */
public static ArrayList<AdItem> adItems = new ArrayList<>();
// The ad-list loads of a later run still under way; its check waits for them before it gives up.
final AtomicInteger loadsPending = new AtomicInteger();
/**
 * PRDownloader id of the database download; downloadDatabase uses it to pause or resume a download
 * already under way.
 */
int downloadId;
    ImageView bgImageView;
    TextView titleText,updateText;
    Button getButton;
    Animation topAnim,bottomAnim;






    /**
     * Joined with databaseFileName to form the download address; the same name is used for the
     * file saved locally.
     */
    final String databaseUrl = "http://appdata.example/A_Data/MyDatabase/";
    final String databaseFileName =  "SH_NhacXuanGiaiDieuBatHu_XuanYeuThuongDaDen.jpg";
    /**
     * Set in onCreate to the package folder on external storage, where the database download is
     * saved.
     */
    private static String storageDir;
    /**
     * The existence of databaseFile picks the start-up path: first download, or check for a newer
     * data code.
     */
    File dataDir,databaseFile;
    /**
     * Holds codedatanew, the data code of the database now on the device.
     */
    SharedPreferences prefs;

    /**
     * Toggles or starts the database download. A call while it runs pauses it, a call while paused
     * resumes it, and only otherwise is a new download started.
     */
    private void downloadDatabase() {
        if (Status.RUNNING == PRDownloader.getStatus(downloadId)) {
            PRDownloader.pause(downloadId);
            return;
        }

        if (Status.PAUSED == PRDownloader.getStatus(downloadId)) {
            PRDownloader.resume(downloadId);
            return;
        }

        // Saves into storageDir under databaseFileName, the same file databaseFile points to, so
        // on the next launch the update path is taken.
        downloadId = PRDownloader.download(databaseUrl+databaseFileName, storageDir,databaseFileName).build().setOnStartOrResumeListener(new OnStartOrResumeListener() {
            @Override
            public void onStartOrResume() {



            }
        }).setOnPauseListener(new OnPauseListener() {
            @Override
            public void onPause() {
            }
        }).setOnCancelListener(new OnCancelListener() {
        }).setOnProgressListener(new OnProgressListener() {
            @Override
            public void onProgress(Progress progress) {

            }
        }).start(new OnDownloadListener() {

            @Override
            public void onDownloadComplete() {
                SharedPreferences.Editor editor = prefs.edit();

                // Reads the ad list as it stands right now. On the first-run path nothing waits
                // for that list, so 0 is stored if entry 4 is not there yet.
                editor.putInt("codedatanew",serverDataCode());


                editor.apply();
                Handler handler = new Handler();
                // LoadDataTask starts half a second after the stored code is applied, and it leads
                // on to the main screen.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {


                        new LoadDataTask(getApplicationContext()).execute();


                    }
                }, 500);





            }

            @Override
            public void onError(Error error) {
                // Only a toast; nothing retries here, and the splash stays until downloadDatabase
                // is called again.
                Toast.makeText(getApplicationContext(), "Vui lòng kiểm tra kết nối mạng !", Toast.LENGTH_SHORT).show();

                downloadId = 0;

            }
        });

    }






/**
 * Fetches the ad list through Retrofit. The request runs asynchronously and its callbacks replace
 * adItems and set dataLoaded, as the file load does.
 */
private void loadAds() {

    Call<List<AdItem>> call  = SongApiFactory.createAdApi().fetchAdList();

    call.enqueue(new Callback<List<AdItem>>() {
        @Override
        public void onResponse(Call<List<AdItem>> call, Response<List<AdItem>> response)  {




                // Retrofit gives a null body for an unsuccessful HTTP response, so that case
                // counts as a failed load.
                if(response.body()!=null) {

                 dataLoaded = 1;

                    adItems = (ArrayList<AdItem>) response.body();



                } else {



                  dataLoaded = 0;


                }
                // Counted down on success and on failure alike, so the waiting check stops polling
                // once both loads have reported.
                loadsPending.decrementAndGet();



        }







        @Override
        public void onFailure(Call<List<AdItem>> call, Throwable t) {

            dataLoaded = 0;
            loadsPending.decrementAndGet();





        }
    });


}



    /**
     * Address of the JSON ad list, which is downloaded as phpFileName into the package folder and
     * then read back with readFile.
     */
    final String serverUrl = "http://appdata.example/A_Data/ServerQuangCao/TK_Account/";
    final String phpFileName = "SH_NhacXuanGiaiDieuBatHu_XuanYeuThuongDaDen.php";

    /**
     * Returns the whole text of a file in the package folder on external storage, or null if it
     * cannot be read.
     */
    public String readFile(String name) {

        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +"/"+ getPackageName()+"/" + name);
        try {
            InputStream in = new FileInputStream(file.getPath());
            // The buffer is sized by available() and filled with one read; the bytes are decoded
            // as UTF-8.
            byte[] bytes = new byte[in.available()];
            in.read(bytes);
            in.close();
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The server's data code, entry 4 of the ad list; 0 while the list holds none, or no number. */
    private static int serverDataCode() {
        try {
            // Worked case: if entry 4's getAdId() is "12" the result is 12; "v2" or a list of four
            // entries gives 0.
            return Integer.parseInt(adItems.get(4).getAdId());
        } catch (IndexOutOfBoundsException | NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Starts the loads if write permission is already held; otherwise asks for it, and
     * onRequestPermissionsResult carries on with the same steps.
     */
    public void checkPermissionAndStart() {
        boolean hasPermission = (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
        if (hasPermission) {

            // Views are looked up only once permission is held; the button is made visible and
            // both it and the title slide in with topAnim.
            bgImageView = findViewById(R.id.bgone);

            getButton = findViewById(R.id.btnget);
            titleText = findViewById(R.id.textView2);
            updateText = findViewById(R.id.tvcapnhat);
            getButton.setVisibility(View.VISIBLE);
            bottomAnim = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.frombottom);
            topAnim = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.fromtop);
            getButton.startAnimation(topAnim);
            titleText.startAnimation(topAnim);



            // No database file means first run: there is no data code to compare, so the database
            // is fetched without waiting for the ad list.
            if(!databaseFile.exists()) {

                PRDownloader.download(serverUrl + phpFileName, new File(Environment.getExternalStorageDirectory() + "/" + getPackageName()).getPath(), phpFileName).build().start(new OnDownloadListener() {

                    @Override
                    @SuppressLint("SetTextI18n")
                    public void onDownloadComplete() {


                        // Each JSON object must have tenquangcao and idquangcao; its position in
                        // the array becomes the first AdItem argument.
                        String json = readFile(phpFileName);
                        try {
                            JSONArray jsonArray = new JSONArray(json);
                            ArrayList<AdItem> items = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String tenquangcao = jsonObject.getString("tenquangcao");
                                String idquangcao = jsonObject.getString("idquangcao");
                                items.add(new AdItem("" + i, tenquangcao, idquangcao));
                            }
                            // The list and the flag change only once the whole list has been read.
                            adItems = items;
                            dataLoaded = 1;
                        } catch (JSONException e) {
                            // On a parse error adItems and dataLoaded keep whatever the other load
                            // left there.
                            e.printStackTrace();
                        }




                    }

                    @Override
                    public void onError(Error error) {


                        dataLoaded = 0;




                    }
                });

                // The Retrofit load runs alongside the file download; both write the same static
                // fields.
                loadAds();




           // The interstitial manager is set up right away here, while the update path only does
           // so just before opening the main screen.
           InterstitialAdManager.getInstance().init(getApplicationContext());


                // A first call finds no running or paused download, so a new one starts.
                downloadDatabase();

            } else {



                // Set before either load starts so the delayed check knows both are outstanding.
                // Each of the two callbacks below counts it down once.
                loadsPending.set(2);
                PRDownloader.download(serverUrl + phpFileName, new File(Environment.getExternalStorageDirectory() + "/" + getPackageName()).getPath(), phpFileName).build().start(new OnDownloadListener() {

                    @Override
                    @SuppressLint("SetTextI18n")
                    public void onDownloadComplete() {


                        String json = readFile(phpFileName);
                        try {
                            JSONArray jsonArray = new JSONArray(json);
                            ArrayList<AdItem> items = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String tenquangcao = jsonObject.getString("tenquangcao");
                                String idquangcao = jsonObject.getString("idquangcao");
                                items.add(new AdItem("" + i, tenquangcao, idquangcao));
                            }
                            // The list and the flag change only once the whole list has been read.
                            adItems = items;
                            dataLoaded = 1;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Outside the try, so a parse failure still counts as a finished load.
                        loadsPending.decrementAndGet();




                    }

                    @Override
                    public void onError(Error error) {


                        dataLoaded = 0;
                        loadsPending.decrementAndGet();




                    }
                });
                loadAds();







                Handler handler = new Handler();


                // First check 3 seconds after the loads start.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {



                        // Worked case: if at 3 s dataLoaded is 0 and one load is still pending,
                        // the check runs again every second. If both have reported and the flag is
                        // still 0, it gives up with a toast.
                        if(dataLoaded!=0) {


                        // A newer data code on the server means the local database is rebuilt
                        if(serverDataCode()>prefs.getInt("codedatanew",1)) {








                            // With a stored code of 5 and a server code of 7, 7 is stored, the
                            // database is deleted, and a new download starts a second later. With
                            // no stored code, the default of 1 is compared instead.
                            SharedPreferences.Editor editor = prefs.edit();

                            editor.putInt("codedatanew",serverDataCode());


                            editor.apply();

                            //deletedatabase
                            MusicDatabaseHelper mDb = MusicDatabaseHelper.getInstance(getApplicationContext());
                            // Deleted before the new download starts; its completion stores the
                            // code again and runs LoadDataTask.
                            mDb.deleteDatabase();







                            Handler handler = new Handler();


                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {



                                    downloadDatabase();



                                }
                            }, 1000);



                        } else {



                            // Same code as stored, or lower: the database is kept and the main
                            // screen opens after half a second.
                            InterstitialAdManager.getInstance().init(getApplicationContext());

                            Handler handler = new Handler();


                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {


                                    Intent mainIntent = new Intent(getApplicationContext(),
                                            MainActivityMain.class);
                                    startActivity(mainIntent);
                                    // The splash is finished so that Back from the main screen
                                    // does not return to it.
                                    finish();


                                }
                            }, 500);



                        }



                        } else if (loadsPending.get() > 0) {
                            // Reposts this same runnable through the handler it was first posted
                            // on.
                            handler.postDelayed(this, 1000);
                        } else {

                            // Nothing further is scheduled after this toast, so the splash stays
                            // on screen.
                            Toast.makeText(getApplicationContext(), "Vui lòng kiểm tra kết nối mạng !", Toast.LENGTH_SHORT).show();


                        }






                    }
                }, 3000);



            }

        } else {
            // Request code 222 is the one onRequestPermissionsResult checks for.
            ActivityCompat.requestPermissions(SplashActivity.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                    222);
        }
    }





    AVLoadingIndicatorView loadingIndicator;
    /**
     * Names of the loading animations; one is picked at random on each launch.
     */
    ArrayList<String> indicatorNames = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);



        // TimeShowFullBN is reset to 0 every time this activity is created; codedatanew is left
        // untouched.
        prefs = getSharedPreferences("DataSaveTimeQC", MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("TimeShowFullBN", 0);
        editor.apply();



        loadingIndicator = findViewById(R.id.avi);
        indicatorNames.add("BallPulseIndicator");
        indicatorNames.add("BallGridPulseIndicator");
        indicatorNames.add("BallClipRotateIndicator");
        indicatorNames.add("BallClipRotatePulseIndicator");
        indicatorNames.add("SquareSpinIndicator");
        indicatorNames.add("BallClipRotateMultipleIndicator");
        indicatorNames.add("BallPulseRiseIndicator");
        indicatorNames.add("BallRotateIndicator");
        indicatorNames.add("CubeTransitionIndicator");
        indicatorNames.add("BallZigZagIndicator");
        indicatorNames.add("BallZigZagDeflectIndicator");
        indicatorNames.add("BallTrianglePathIndicator");
        indicatorNames.add("BallScaleIndicator");
        indicatorNames.add("LineScaleIndicator");
        indicatorNames.add("LineScalePartyIndicator");
        indicatorNames.add("BallScaleMultipleIndicator");
        indicatorNames.add("BallPulseSyncIndicator");
        indicatorNames.add("BallBeatIndicator");
        indicatorNames.add("LineScalePulseOutIndicator");
        indicatorNames.add("LineScalePulseOutRapidIndicator");
        indicatorNames.add("BallScaleRippleIndicator");
        indicatorNames.add("BallScaleRippleMultipleIndicator");
        indicatorNames.add("BallSpinFadeLoaderIndicator");
        indicatorNames.add("LineSpinFadeLoaderIndicator");
        indicatorNames.add("TriangleSkewSpinIndicator");
        indicatorNames.add("PacmanIndicator");
        indicatorNames.add("BallGridBeatIndicator");
        indicatorNames.add("SemiCircleSpinIndicator");

        // Shuffling the 28 names and then taking entry 1 gives a random one of them on each
        // launch.
        Collections.shuffle(indicatorNames);

        loadingIndicator.setIndicator(indicatorNames.get(1));

        dataDir = new File(Environment.getExternalStorageDirectory() + "/" + getPackageName());
        // Stored in the static storageDir so downloadDatabase can use it as the download folder.
        storageDir = dataDir.getPath();

        databaseFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +"/"+ getPackageName() + "/" + databaseFileName);

        // Must come after the file fields above are set, since both start-up paths read
        // databaseFile.
        checkPermissionAndStart();



    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {

        // Registered with ActivityCompat#requestPermissions
        // requestCode : defined as a constant (value > 0).

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first result is examined, since only one permission is requested.
        if (requestCode == 222 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            onResume();






            // Repeats the granted branch of checkPermissionAndStart step for step, so a change to
            // one has to be made in the other too.
            bgImageView = findViewById(R.id.bgone);

            getButton = findViewById(R.id.btnget);
            titleText = findViewById(R.id.textView2);
            updateText = findViewById(R.id.tvcapnhat);
            getButton.setVisibility(View.VISIBLE);
            bottomAnim = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.frombottom);
            topAnim = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.fromtop);
            getButton.startAnimation(topAnim);
            titleText.startAnimation(topAnim);



            // First run, as in checkPermissionAndStart: no data code check, and the database
            // download starts at once.
            if(!databaseFile.exists()) {

                PRDownloader.download(serverUrl + phpFileName, new File(Environment.getExternalStorageDirectory() + "/" + getPackageName()).getPath(), phpFileName).build().start(new OnDownloadListener() {


                    @Override
                    @SuppressLint("SetTextI18n")
                    public void onDownloadComplete() {
                        // Parsed the same way as in checkPermissionAndStart; a parse error leaves
                        // the shared list and flag unchanged.
                        String json = readFile(phpFileName);
                        try {
                            JSONArray jsonArray = new JSONArray(json);
                            ArrayList<AdItem> items = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String tenquangcao = jsonObject.getString("tenquangcao");
                                String idquangcao = jsonObject.getString("idquangcao");
                                items.add(new AdItem("" + i, tenquangcao, idquangcao));
                            }
                            // The list and the flag change only once the whole list has been read.
                            adItems = items;
                            dataLoaded = 1;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }




                    }

                    @Override
                    public void onError(Error error) {


                        dataLoaded = 0;




                    }
                });


               // Runs alongside the file download above; both write the shared list and flag.
               loadAds();
              InterstitialAdManager.getInstance().init(getApplicationContext());


                downloadDatabase();

            } else {



                // Both loads are counted before they start, as in checkPermissionAndStart.
                loadsPending.set(2);
                PRDownloader.download(serverUrl + phpFileName, new File(Environment.getExternalStorageDirectory() + "/" + getPackageName()).getPath(), phpFileName).build().start(new OnDownloadListener() {


                    @Override
                    @SuppressLint("SetTextI18n")
                    public void onDownloadComplete() {
                        String json = readFile(phpFileName);
                        try {
                            JSONArray jsonArray = new JSONArray(json);
                            ArrayList<AdItem> items = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String tenquangcao = jsonObject.getString("tenquangcao");
                                String idquangcao = jsonObject.getString("idquangcao");
                                items.add(new AdItem("" + i, tenquangcao, idquangcao));
                            }
                            // The list and the flag change only once the whole list has been read.
                            adItems = items;
                            dataLoaded = 1;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Counted down after a parse error as well, since it sits outside the try.
                        loadsPending.decrementAndGet();




                    }

                    @Override
                    public void onError(Error error) {


                        dataLoaded = 0;
                        loadsPending.decrementAndGet();




                    }
                });


                // The second of the two loads counted above.
                loadAds();



                Handler handler = new Handler();


                // First check after 3 seconds; while loads are pending and no load has succeeded,
                // it repeats every second.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {




                        // Same decision as in checkPermissionAndStart: a newer server code
                        // rebuilds the database, otherwise the main screen opens.
                        if(dataLoaded!=0) {



                        // A newer data code on the server means the local database is rebuilt
                        if(serverDataCode()>prefs.getInt("codedatanew",1)) {





                            // The new code is stored before the database is deleted and downloaded
                            // again.
                            SharedPreferences.Editor editor = prefs.edit();

                            editor.putInt("codedatanew",serverDataCode());


                            editor.apply();

                            //deletedatabase
                            MusicDatabaseHelper mDb = MusicDatabaseHelper.getInstance(getApplicationContext());
                            mDb.deleteDatabase();



                            // The new download starts one second after the delete.
                            Handler handler = new Handler();


                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {



                                    downloadDatabase();



                                }
                            }, 1000);

                        } else {



                        // Set up only on this path, just before the main screen opens.
                        InterstitialAdManager.getInstance().init(getApplicationContext());

                            Handler handler = new Handler();


                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {


                                    Intent mainIntent = new Intent(getApplicationContext(),
                                            MainActivityMain.class);
                                    startActivity(mainIntent);
                                    finish();


                                }
                            }, 500);
                        }



                    } else if (loadsPending.get() > 0) {
                        // Repost of this runnable while a load has not yet reported.
                        handler.postDelayed(this, 1000);
                    } else {

                        // Both loads failed or left dataLoaded at 0; no further check follows.
                        Toast.makeText(getApplicationContext(), "Vui lòng kiểm tra kết nối mạng !", Toast.LENGTH_SHORT).show();


                    }




                    }
                    }, 3000);



            }











        }


        // Runs whether or not the grant above succeeded. It asks again only while the permission
        // is denied and the system says a rationale should be shown, which stops after the user
        // picks "don't ask again".
        if (ContextCompat.checkSelfPermission(SplashActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED
                && shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(SplashActivity.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                    222);
        }

    }






    /**
     * Being an inner class, the task holds the activity and calls its getApplicationContext,
     * startActivity and finish; the annotation silences the lint warning about that.
     */
    @SuppressLint("StaticFieldLeak")
    class LoadDataTask extends AsyncTask<Void, Void, Void> {
        Context context;

        LoadDataTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
        }
        /**
         * Runs on the background thread through doInBackground; an IOException from
         * prepareDatabase is only printed, and the main screen is still launched.
         */
        protected Void prefetchData(Void... unused) {
            try {

                MusicDatabaseHelper mDb = MusicDatabaseHelper.getInstance(getApplicationContext());
                mDb.prepareDatabase();

            } catch (IOException ex) {
                ex.printStackTrace();
            }
            return null;
        }
        /**
         * Runs on the main thread once the background work ends; FLAG_ACTIVITY_NEW_TASK is set on
         * the intent, and the splash is finished afterwards.
         */
        protected void launchMain(Void result) {
            Intent i = new Intent(getApplicationContext(), MainActivityMain.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            finish();


        }
        @Override
        protected Void doInBackground(Void... unused) {
            // Passes no arguments on; prefetchData does all the background work.
            return prefetchData();
        }
        @Override
        protected void onPostExecute(Void result) {
            // The result is always null and is not used.
            launchMain(result);
        }
    }






}
