/*
 * Runs a full-screen music player screen that controls PlayService through the IPlayController
 * binder interface. Binding in onCreate hands the interface to serviceConnection, which syncs the
 * play button and repeat icon. After that, broadcasts carrying play, resume, pause and stop
 * actions keep the button in step. While playing, a Handler reposts progressUpdater every second
 * to move the seek bar and position label, and LoadDurationTask supplies the track length that
 * both the poller and the seek math divide by. The transport buttons make their remote calls in
 * AsyncTasks, and onDestroy unbinds, unregisters the receiver and stops polling.
 */
package com.MelroLia.XuanYeuThuongBatHu.MainActivity_Data;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.MelroLia.XuanYeuThuongBatHu.IPlayController;
import com.MelroLia.XuanYeuThuongBatHu.MyModuleData.PlayMode;
import com.MelroLia.XuanYeuThuongBatHu.MyModuleData.PlayService;
import com.MelroLia.XuanYeuThuongBatHu.MyModuleData.Song;
import com.MelroLia.XuanYeuThuongBatHu.MyModuleData.TimeFormatter;
import com.MelroLia.XuanYeuThuongBatHu.R;
import com.MelroLia.XuanYeuThuongBatHu.SplashActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.MobileAds;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class Activity_PlayerMain extends AppCompatActivity {
    /**
     * Null until onServiceConnected runs and again after onServiceDisconnected, so the click
     * handlers and getSeekPosition check it before making calls.
     */
    private IPlayController playerService;
    ImageView prevButton, playButton, nextButton;
    LinearLayout controllerLayout;
    SeekBar seekBar;
    TextView musicNameView, positionView, lengthView;
    ImageView repeatButton, favoriteButton, backgroundImage;
    /**
     * True when the service mode is LOOP_SINGLE and false for LOOP; only applyRepeatIcon and the
     * repeat click handler set it.
     */
    boolean repeatSingle;
    /**
     * Track length in milliseconds from the latest LoadDurationTask, 0 until the first one
     * finishes; the 0..100 seek bar is scaled against it.
     */
    int durationMs;
    ProgressBar progressBar;

    /**
     * True while the user drags the seek bar; it stops the poller from reposting so the bar does
     * not jump under the finger, and lets onProgressChanged preview the time.
     */
    private boolean seeking = false;

    /**
     * Created while the activity is built on the main thread, so progressUpdater runs on the UI
     * thread and may touch views directly.
     */
    private Handler handler = new Handler();
    private BroadcastReceiver actionReceiver;
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName cn, IBinder service) {
            // Reads the current playing state and repeat mode once at connect time, since the
            // receiver only reports actions that arrive later.
            playerService = IPlayController.Stub.asInterface(service);
            try {
                updatePlayState(playerService.isPlaying());
                applyRepeatIcon(playerService.getParams());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName cn) {
            // Polling is stopped before the field is nulled because progressUpdater dereferences
            // playerService without a null check.
            stopProgressPolling();
            playerService = null;
        }
    };

    /**
     * Reads the current position through getDuration and turns it into a percentage of durationMs;
     * it reposts itself only while a song state exists and no drag is active, so in those cases
     * the chain ends on its own until updateProgressPolling restarts it.
     */
    private Runnable progressUpdater = new Runnable() {

        @Override
        public void run() {
            try {
                if (playerService.getState() != null) {
                    if (!seeking) {
                        int position = playerService.getDuration();
                        // Example: position 30000 and durationMs 120000 give 3000000 / 120000 =
                        // 25.
                        int progress = (int) ((float) (position * 100) / (float) durationMs);
                        // Equal values are set to 100 outright; this also covers both being 0,
                        // where 0/0f is NaN and the int cast would give 0.
                        progress = position == durationMs ? 100 : progress;
                        seekBar.setProgress(progress);
                        positionView.setText(TimeFormatter.formatDuration(position));
                        handler.postDelayed(this, 1000);
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Calls next() off the main thread; the spinner is shown in onPreExecute and hidden in
     * onPostExecute, which both run on the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    public class SkipTrackTask extends AsyncTask<Void, Void, Void>{
        Context context;
        SkipTrackTask(Context context){
            this.context = context;
        }
        @Override
        protected void onPreExecute(){
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }
        @Override
        protected Void doInBackground(Void... params){
            try {
                playerService.next();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void param){
            progressBar.setVisibility(View.INVISIBLE);
            super.onPostExecute(param);
        }
    }
    /**
     * Calls setRepeat(false) off the main thread, with the same spinner handling as SkipTrackTask.
     */
    @SuppressLint("StaticFieldLeak")
    public class PauseTrackTask extends AsyncTask<Void, Void, Void>{
        Context context;
        PauseTrackTask(Context context){
            this.context = context;
        }
        @Override
        protected void onPreExecute(){
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }
        @Override
        protected Void doInBackground(Void... params){
            try {
                playerService.setRepeat(false);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void param){
            progressBar.setVisibility(View.INVISIBLE);
            super.onPostExecute(param);
        }
    }

    /**
     * Maps the bar's 0..100 range to milliseconds, giving -1 when unbound or when there is no
     * current song, including after a RemoteException, which leaves curSong null. Example:
     * durationMs 200000 at progress 40 gives 80000.
     */
    private int getSeekPosition() {
        if (playerService == null) {
            return -1;
        }
        Song curSong = null;
        try {
            curSong = playerService.getState();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (curSong == null) {
            return -1;
        }
        return (int) ((float) (durationMs * seekBar.getProgress()) / 100f);
    }

    /**
     * Routes the four player actions to updatePlayState: play and resume show the pause icon and
     * start polling, while stop and pause show the play icon and stop polling.
     */
    private void registerActionReceiver() {
        actionReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                switch (action) {
                    case "action_play":
                    case "action_resume":
                        updatePlayState(true);
                        break;
                    case "action_stop":
                    case "action_pause":
                        updatePlayState(false);
                        break;
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        for (String action : new String[]{
                "action_pause",
                "action_play",
                "action_resume",
                "action_stop"
        }) {
            filter.addAction(action);
        }
        // onDestroy unregisters the receiver.
        registerReceiver(actionReceiver, filter);
    }

    private void stopProgressPolling() {
        handler.removeCallbacks(progressUpdater);
    }

    public void updatePlayState(boolean isPlaying) {
        playButton.setImageResource(isPlaying ? R.drawable.img_btn_pause : R.drawable.img_btn_play);

        // Only the playing state refreshes the title and reloads the length, and only with the
        // service bound. A paused or stopped event keeps the last shown song.
        if (isPlaying && playerService != null) {
            try {
                Song curSong = playerService.getState();
                musicNameView.setText(curSong.getTitle());
                new LoadDurationTask(getApplicationContext()).execute(curSong.getPath());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        updateProgressPolling(isPlaying && playerService != null);
    }

    /**
     * Pending callbacks are removed first so repeated calls never leave two chains each ticking
     * every second; true posts an immediate first tick.
     */
    public void updateProgressPolling(boolean isPlaying) {
        stopProgressPolling();
        if (isPlaying) {
            handler.postDelayed(progressUpdater, 0L);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        // The layout extends under the system bars, so the spacer below is shown when a navigation
        // bar is detected to keep the controls clear of it.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        LinearLayout spaceView = findViewById(R.id.spaceview);
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        assert windowManager != null;
        if (hasNavigationBar(windowManager)) {
            spaceView.setVisibility(View.VISIBLE);
        }
        nextButton = findViewById(R.id.btn_next);
        playButton = findViewById(R.id.btn_play);
        prevButton = findViewById(R.id.btn_pre);
        controllerLayout = findViewById(R.id.layout_controller);
        musicNameView = findViewById(R.id.tv_music_name);
        musicNameView.setSelected(true);
        lengthView = findViewById(R.id.tv_music_length);
        backgroundImage = findViewById(R.id.hinhnenbg);
        repeatButton = findViewById(R.id.btn_repeat);
        favoriteButton = findViewById(R.id.btn_yeuthich);
        positionView = findViewById(R.id.tv_play_position);
        seekBar = findViewById(R.id.seek_bar);
        progressBar = findViewById(R.id.progressloadbai2);
        // Shuffling and taking element 0 picks one of the seven backgrounds at random each time
        // the screen is created.
        ArrayList<Integer> arrayList = new ArrayList<>();
        arrayList.add(R.drawable.h1);
        arrayList.add(R.drawable.h2);
        arrayList.add(R.drawable.h3);
        arrayList.add(R.drawable.h4);
        arrayList.add(R.drawable.h5);
        arrayList.add(R.drawable.h6);
        arrayList.add(R.drawable.h7);
        Collections.shuffle(arrayList);
        backgroundImage.setImageResource(arrayList.get(0));
        // Entry 0 of SplashActivity.adItems goes to MobileAds.initialize and entry 1 becomes the
        // banner unit; the banner container becomes visible only once onAdLoaded fires.
        if (SplashActivity.adItems.size() != 0) {
            final LinearLayout linearLayout = findViewById(R.id.quangcaobn);
            MobileAds.initialize(getApplicationContext(), SplashActivity.adItems.get(0).getAdId());
            AdView adView = new AdView(this);
            adView.setAdUnitId(SplashActivity.adItems.get(1).getAdId());
            adView.setAdSize(AdSize.BANNER);
            linearLayout.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    linearLayout.setVisibility(View.VISIBLE);
                }
            });

        }
        // The bar works as a percentage; progressUpdater and getSeekPosition both assume a maximum
        // of 100.
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags refresh the label here; the poller's setProgress calls arrive with
                // seeking false and are ignored.
                if (seeking) {
                    // calculate position
                    int position = getSeekPosition();

                    if (position >= 0) {
                        positionView.setText(TimeFormatter.formatDuration(position));
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Polling stopped reposting while seeking was true, so after the position is sent
                // through setVolume it is restarted if the service still reports playing.
                seeking = false;

                int position = getSeekPosition();

                if (position >= 0) {
                    // send a position we want to resume to
                    try {
                        playerService.setVolume(position);
                        updateProgressPolling(playerService.isPlaying());
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // BIND_AUTO_CREATE creates the service if needed, but the connection callback arrives
        // later, so playerService is still null right after this line.
        bindService(new Intent(this, PlayService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        registerActionReceiver();
        // Each transport button starts its task only once the service is bound; taps before the
        // connection do nothing.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playerService != null) {
                    new PauseTrackTask(getApplicationContext()).execute();
                }
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playerService != null) {
                    new ResumeTrackTask(getApplicationContext()).execute();
                }
            }
        });
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playerService != null) {
                    new SkipTrackTask(getApplicationContext()).execute();
                }
            }
        });

        repeatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // repeatSingle mirrors the service mode, and it is flipped only after setParams
                // succeeds, so a failed call, or a tap with no service bound, leaves the icon and
                // flag unchanged.
                if (playerService == null) {
                    return;
                }
                if (repeatSingle) {
                    try {
                        playerService.setParams(PlayMode.LOOP);
                        repeatButton.setImageResource(R.drawable.urepeat);
                        repeatSingle = false;
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        playerService.setParams(PlayMode.LOOP_SINGLE);
                        repeatButton.setImageResource(R.drawable.repeat);
                        repeatSingle = true;
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }

            }
        });


        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(Activity_PlayerMain.this, "Chúc Mừng Năm Mới", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Modes other than LOOP_SINGLE and LOOP leave both the icon and repeatSingle as they were.
     */
    private void applyRepeatIcon(PlayMode mode) {
        switch (mode) {
            case LOOP_SINGLE:
                repeatButton.setImageResource(R.drawable.repeat);
                repeatSingle = true;
                break;
            case LOOP:
                repeatButton.setImageResource(R.drawable.urepeat);
                repeatSingle = false;
                break;
            default:
                break;
        }
    }

    /**
     * Calls stop() off the main thread; unlike the other tasks, it does not show the spinner.
     */
    @SuppressLint("StaticFieldLeak")
    public class ResumeTrackTask extends AsyncTask<Void, Void, Void>
    {
        Context context;
        ResumeTrackTask(Context context)
        {
            this.context = context;
        }
        @Override
        protected Void doInBackground(Void... params)
        {
            try {
                playerService.stop();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return null;
        }


    }
    /**
     * Reads the track length from file metadata in the background, then stores and shows it on the
     * main thread; until it finishes, the poller still divides by the previous song's length.
     */
    @SuppressLint("StaticFieldLeak")
    public class LoadDurationTask extends AsyncTask<String, Void, Integer> {
        Context context;

        LoadDurationTask(Context context){
            this.context = context;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... params) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            // Opens the song path with an empty header map.
            retriever.setDataSource(params[0], new HashMap<String, String>());
            // A file without duration metadata gives length 0.
            String durationText = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            int duration = durationText == null ? 0 : Integer.parseInt(durationText);
            try {
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return duration;
        }

        @Override
        protected void onPostExecute(Integer duration) {
            durationMs = duration;
            lengthView.setText(TimeFormatter.formatDuration(durationMs));
        }
    }

    /**
     * Compares the full physical display size with the size available to the app. Example: real
     * 1080x2340 against usable 1080x2214 leaves 126 pixels, so the result is true. Either axis
     * counts, so a side bar in landscape also returns true.
     */
    public static boolean hasNavigationBar(WindowManager windowManager) {
        Display display = windowManager.getDefaultDisplay();

        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        display.getRealMetrics(realDisplayMetrics);

        int realHeight = realDisplayMetrics.heightPixels;
        int realWidth = realDisplayMetrics.widthPixels;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);

        int displayHeight = displayMetrics.heightPixels;
        int displayWidth = displayMetrics.widthPixels;

        return (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is cleared after unbinding so the connection is never unbound twice.
        if (serviceConnection != null) {
            unbindService(serviceConnection);
            serviceConnection = null;
        }
        unregisterReceiver(actionReceiver);
        // Removes any queued progressUpdater so it does not run against the released service after
        // the screen is gone.
        stopProgressPolling();
    }
}
