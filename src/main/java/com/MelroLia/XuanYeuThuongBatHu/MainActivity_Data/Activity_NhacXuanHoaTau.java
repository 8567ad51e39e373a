/*
 * Shows a song list with a mini player bar that drives a separately running playback service.
 * Songs reach the list adapter through a loader. The activity binds to the service and keeps its
 * binder proxy in a field that every button handler and background task reads. A broadcast
 * receiver keeps the play icon and the highlighted row in step with the service. Tapping a row
 * starts the service with a table key, then after a delay a background task seeks to that row and
 * opens the player screen. Binding and receiver registration happen in onCreate and are undone in
 * onDestroy.
 */
package com.MelroLia.XuanYeuThuongBatHu.MainActivity_Data;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.MelroLia.XuanYeuThuongBatHu.IPlayController;
import com.MelroLia.XuanYeuThuongBatHu.MyModuleData.PlayService;
import com.MelroLia.XuanYeuThuongBatHu.MyModuleData.SongListAdapter;
import com.MelroLia.XuanYeuThuongBatHu.MyModuleData.SongLoader;
import com.MelroLia.XuanYeuThuongBatHu.MyModuleData.DividerDecoration;
import com.MelroLia.XuanYeuThuongBatHu.MyModuleData.Song;
import com.MelroLia.XuanYeuThuongBatHu.R;
import com.MelroLia.XuanYeuThuongBatHu.SplashActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class Activity_NhacXuanHoaTau extends AppCompatActivity {
    LinearLayout backgroundLayout, controllerLayout;
    ImageView previousButton, nextButton, playButton;
    RecyclerView recyclerView;
    TextView titleText, authorText, updateText;
    SongListAdapter songAdapter;
    /**
     * Binder proxy set in onServiceConnected and cleared in onServiceDisconnected. It is null
     * until binding completes, which is why click handlers check it before calling the service.
     */
    IPlayController playerService;
    /**
     * Kept in a field so onDestroy can unregister the same instance that registerActionReceiver
     * registered.
     */
    BroadcastReceiver broadcastReceiver;
    ProgressBar progressBar;

    /**
     * Receives the binder some time after bindService in onCreate. Until then playerService stays
     * null and the buttons do nothing.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            playerService = IPlayController.Stub.asInterface(binder);

            try {
                // Brings the play icon, and the title when playing, in line with the state the
                // service already had before this screen bound to it.
                updatePlayState(playerService.isPlaying());

                // Highlight the current song only when playback was started from this list
                if (playerService.isPlaying() && playerService.getState().getSource().equals("Activity_NhacXuanHoaTau")) {
                    songAdapter.setSelectedPosition(playerService.getPosition());
                } else {
                    // -1 clears the highlight. This covers an idle service and playback started
                    // from a different source string.
                    songAdapter.setSelectedPosition(-1);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            playerService = null;
        }
    };

    /**
     * Asks the service to jump to the song at index in its current list. Does nothing while
     * unbound. It is called from SongSelectTask's background thread, so the binder call stays off
     * the UI thread.
     */
    private void playAt(int index) {
        if (playerService != null) {
            try {
                playerService.seekTo(index);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void registerActionReceiver() {
        // Handles the four actions the service broadcasts. Each case changes the play icon, and
        // some also change the highlighted row.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Broadcasts without an action are dropped here, because a switch on a null String
                // would throw NullPointerException.
                if (action == null) {
                    return;
                }

                switch (action) {
                    case "action_pause":
                        // Pause keeps the highlighted row. Only stop below clears it.
                        updatePlayState(false);
                        break;
                    case "action_stop":
                        songAdapter.setSelectedPosition(-1);
                        updatePlayState(false);
                        break;
                    case "action_play":
                        updatePlayState(true);
                        // The row to highlight comes from the song_pos extra. When it is missing,
                        // -1 is used and the highlight is cleared.
                        int songIndex = intent.getIntExtra("song_pos", -1);
                        songAdapter.setSelectedPosition(songIndex);
                        break;
                    case "action_resume":
                        updatePlayState(true);
                        break;
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_pause");
        intentFilter.addAction("action_play");
        intentFilter.addAction("action_resume");
        intentFilter.addAction("action_stop");
        // The receiver is registered through the activity context, so it only hears broadcasts
        // while this activity is alive.
        registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * The icon follows the argument, but the title is read from the service and only changes while
     * the service reports playing. After a pause the last title stays on screen. Binder failures
     * are printed and otherwise ignored.
     */
    public void updatePlayState(boolean isPlaying) {
        playButton.setImageResource(isPlaying ? R.drawable.img_btn_pause : R.drawable.img_btn_play);
        try {
            if (playerService != null && playerService.isPlaying()) {
                try {
                    titleText.setText(playerService.getState().getTitle());
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nhac_cach_mang_tru_tinh);

        recyclerView = findViewById(R.id.recycler_view);
        backgroundLayout = findViewById(R.id.layoutnen);
        nextButton = findViewById(R.id.btn_next);
        playButton = findViewById(R.id.btn_play);
        previousButton = findViewById(R.id.btn_pre);
        titleText = findViewById(R.id.tv_title_main);
        authorText = findViewById(R.id.tv_tacgia_main);
        controllerLayout = findViewById(R.id.layout_controller);
        updateText = findViewById(R.id.tvcapnhat);
        progressBar = findViewById(R.id.progressloadbai);
        final CircleImageView CCimg = findViewById(R.id.imghinhanhcasi);
        final Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rorate);
        // Clears any running animation before the rotation starts on the round image view.
        CCimg.clearAnimation();
        CCimg.startAnimation(anim);

        // The banner is only set up when the splash screen left ad entries. Entry 0 supplies the
        // id passed to initialize and entry 1 the banner unit id.
        if( SplashActivity.adItems.size() != 0) {
            final LinearLayout adcontainer = findViewById(R.id.quangcaobn);
            MobileAds.initialize(getApplicationContext(), SplashActivity.adItems.get(0).getAdId());
            AdView adView = new AdView(this);
            adView.setAdUnitId(SplashActivity.adItems.get(1).getAdId());
            adView.setAdSize(AdSize.BANNER);
            adcontainer.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            // The container is made visible only in onAdLoaded, once a banner has actually loaded.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adcontainer.setVisibility(View.VISIBLE);
                }
            });
        }

        recyclerView.addItemDecoration(new DividerDecoration(getApplicationContext()));
        // A grid with one column lays the songs out as a single vertical list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
        songAdapter = new SongListAdapter(getApplicationContext());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(songAdapter);

        // The callback posts through runOnUiThread so the adapter is filled and refreshed on the
        // main thread, whatever thread the loader reports on.
        new SongLoader(getApplicationContext(), new SongLoader.EmptyLoadCallback() {
            @Override
            public void onLoaded(final List<Song> songs) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        songAdapter.setSongs(songs);
                        songAdapter.notifyDataSetChanged();
                    }
                });
            }
        },"NhacXuanHoaTau").load();
        songAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
                Intent playIntent = new Intent(getApplicationContext(), PlayService.class);
                // The same key given to the loader is passed to the service as the myTable extra.
                playIntent.putExtra("myTable", "NhacXuanHoaTau");
                startService(playIntent);
                Handler handler = new Handler();
                // Give the service time to start before selecting the song
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // The tapped position goes to SongSelectTask. It seeks in the background,
                        // then opens the player screen.
                        new SongSelectTask(getApplicationContext()).execute(position);
                    }

                }, 500);

            }
        });

        // BIND_AUTO_CREATE creates the service if it is not running. The binder arrives later
        // through serviceConnection.
        bindService(new Intent(getApplicationContext(), PlayService.class),
                serviceConnection,
                BIND_AUTO_CREATE);

        // Registered after the views and adapter exist, since onReceive touches songAdapter and
        // playButton.
        registerActionReceiver();
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (playerService != null) {
                    new NextSongTask(getApplicationContext()).execute();
                }
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Handler handler = new Handler();
                // The 500 ms delay runs first and the binding check comes after it, so a service
                // that connects during the wait is still used.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (playerService != null) {
                            new PlayPauseTask(getApplicationContext()).execute();
                        }
                    }
                }, 500);

            }
        });

        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (playerService != null) {
                    new PreviousSongTask(getApplicationContext()).execute();
                }
            }
        });
        controllerLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                try {
                    // The player screen opens only while something is playing. Taps while idle or
                    // unbound do nothing.
                    if (playerService != null && playerService.isPlaying()) {
                        Intent intent = new Intent(getApplicationContext(), Activity_PlayerMain.class);
                        startActivity(intent);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The field is nulled after unbinding so a repeated pass through here skips unbindService.
        if (serviceConnection != null) {
            unbindService(serviceConnection);
            serviceConnection = null;
        }
        // Pairs with registerReceiver in registerActionReceiver, which onCreate always calls.
        unregisterReceiver(broadcastReceiver);
    }

    /**
     * Being an inner class, each task reads the activity's progressBar and playerService directly.
     * The lint warning about holding the activity is suppressed. The context passed in is stored
     * but not read by this task.
     */
    @SuppressLint("StaticFieldLeak")
    public class SongSelectTask extends AsyncTask<Integer, Void, Void> {
        Context context;

        SongSelectTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the UI thread before the background step, so the spinner shows
            // for the whole seek.
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Integer... data) {
            // data[0] is the list position passed to execute by the row click handler.
            playAt(data[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread once playAt returns. It hides the spinner and opens the player
            // screen whether or not the binder call threw.
            progressBar.setVisibility(View.INVISIBLE);

            Intent intent = new Intent(getApplicationContext(), Activity_PlayerMain.class);
            startActivity(intent);
        }
    }

    /**
     * Shows the spinner, makes one binder call off the UI thread, then hides the spinner. The
     * click handler checked playerService before execute.
     */
    @SuppressLint("StaticFieldLeak")
    public class PlayPauseTask extends AsyncTask<Void, Void, Void> {
        Context context;

        PlayPauseTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            {
                try {
                    // A RemoteException is printed and the task still finishes, so onPostExecute
                    // always hides the spinner.
                    playerService.stop();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            progressBar.setVisibility(View.INVISIBLE);
            super.onPostExecute(result);
        }
    }

    /**
     * Same spinner-around-one-binder-call pattern as PlayPauseTask, started from the previous
     * button's handler.
     */
    @SuppressLint("StaticFieldLeak")
    public class PreviousSongTask extends AsyncTask<Void, Void, Void> {
        Context context;

        PreviousSongTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            {
                try {
                    playerService.next();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            progressBar.setVisibility(View.INVISIBLE);
            super.onPostExecute(result);
        }
    }

    /**
     * Same spinner-around-one-binder-call pattern, started from the next button's handler once
     * playerService is non-null.
     */
    @SuppressLint("StaticFieldLeak")
    public class NextSongTask extends AsyncTask<Void, Void, Void> {
        Context context;

        NextSongTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            {
                try {
                    playerService.setRepeat(false);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Hides the spinner on the UI thread after the background call returns or its
            // exception has been printed.
            progressBar.setVisibility(View.INVISIBLE);
            super.onPostExecute(result);
        }
    }
}
