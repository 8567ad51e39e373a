/*
 * Shows the songs of the "NhacXuanChucTetMoiNha" table in a list and drives playback in
 * PlayService through the IPlayController binder interface, with a small controller showing the
 * play icon, title and highlighted row. The field playerService is shared by every handler and
 * task; it is set only when the bind made in onCreate connects and is cleared on disconnect.
 * Playback broadcasts keep the icon and highlighted row in step with the service. A row tap starts
 * the service with the table name, then half a second later seeks to that position on a worker
 * thread and opens Activity_PlayerMain. onDestroy undoes the bind and the receiver registration
 * made in onCreate.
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
import com.MelroLia.XuanYeuThuongBatHu.MyModuleData.DividerDecoration;
import com.MelroLia.XuanYeuThuongBatHu.MyModuleData.PlayService;
import com.MelroLia.XuanYeuThuongBatHu.MyModuleData.SongListAdapter;
import com.MelroLia.XuanYeuThuongBatHu.MyModuleData.SongLoader;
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

public class Activity_NhacXuanChucTetMoiNha extends AppCompatActivity {
    RecyclerView recyclerView;
    SongListAdapter songAdapter;
    /**
     * Passed to bindService in onCreate and unbindService in onDestroy. It is set to null there so
     * the null check skips a second unbind.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName cn, IBinder b) {
            // Wraps the binder in the interface proxy; every later remote call in this class goes
            // through this field.
            playerService = IPlayController.Stub.asInterface(b);
            try {
                // Runs after playerService is assigned, so the null check inside updatePlayback
                // passes and the title can be read from the service.
                updatePlayback(playerService.isPlaying());
                // highlight the current song only when it was started from this list
                if (playerService.isPlaying()
                        && playerService.getState().getSource().equals("Activity_NhacXuanChucTetMoiNha")) {
                    songAdapter.setSelectedPosition(playerService.getPosition());
                } else {
                    // -1 is the value this class uses for no highlighted row, as in the stop
                    // broadcast and the missing song_pos default.
                    songAdapter.setSelectedPosition(-1);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName cn) {
            // After this, the buttons and the controller tap skip their work, because each checks
            // playerService for null first.
            playerService = null;
        }
    };

    /**
     * Called from PlaySongTask.doInBackground, so the remote seekTo runs off the main thread. If
     * the service is not bound yet, nothing is sent, but PlaySongTask still opens the player
     * screen.
     */
    private void playSongAt(int i) {
        if (playerService != null) {
            try {
                playerService.seekTo(i);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called once from onCreate; the receiver is kept in playbackReceiver so onDestroy can
     * unregister the same instance.
     */
    private void registerPlaybackReceiver() {
        BroadcastReceiver br = new BroadcastReceiver() {

            @Override
            public void onReceive(Context c, Intent i) {
                String action = i.getAction();
                if ("action_pause".equals(action)) {
                    updatePlayback(false);
                } else if ("action_resume".equals(action)) {
                    updatePlayback(true);
                } else if ("action_play".equals(action)) {
                    updatePlayback(true);
                    // A play broadcast without song_pos falls back to -1, which clears the
                    // highlight instead of marking a row.
                    int selectedPosition = i.getIntExtra("song_pos", -1);
                    songAdapter.setSelectedPosition(selectedPosition);
                } else if ("action_stop".equals(action)) {
                    // Stop clears the highlight as well as the icon; pause only swaps the icon and
                    // keeps the row marked.
                    songAdapter.setSelectedPosition(-1);
                    updatePlayback(false);
                }
            }

        };

        IntentFilter iF = new IntentFilter();
        iF.addAction("action_pause");
        iF.addAction("action_play");
        iF.addAction("action_resume");
        iF.addAction("action_stop");
        registerReceiver(br, iF);
        playbackReceiver = br;
    }

    /**
     * chk picks the icon at once, e.g. updatePlayback(true) from action_resume shows
     * img_btn_pause. The title comes from the service's own isPlaying, not from chk, so the two
     * can differ.
     */
    public void updatePlayback(boolean chk) {
        playButton.setImageResource(chk ? R.drawable.img_btn_pause : R.drawable.img_btn_play);
        try {
            // A broadcast that arrives while no service is bound changes only the icon.
            if (playerService != null && playerService.isPlaying()) {
                try {
                    titleView.setText(playerService.getState().getTitle());
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    IPlayController playerService;
    ProgressBar progressBar;
    LinearLayout controllerLayout, backgroundLayout;
    ImageView playButton, nextButton, previousButton;
    TextView titleView, authorView, updateView;
    private BroadcastReceiver playbackReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nhac_cach_mang_tru_tinh);
        recyclerView = findViewById(R.id.recycler_view);
        backgroundLayout = findViewById(R.id.layoutnen);
        nextButton = findViewById(R.id.btn_next);
        playButton = findViewById(R.id.btn_play);
        previousButton = findViewById(R.id.btn_pre);
        titleView = findViewById(R.id.tv_title_main);
        authorView = findViewById(R.id.tv_tacgia_main);
        controllerLayout = findViewById(R.id.layout_controller);
        updateView = findViewById(R.id.tvcapnhat);
        progressBar = findViewById(R.id.progressloadbai);
        final CircleImageView imageCaSi = findViewById(R.id.imghinhanhcasi);
        // Starts the R.anim.rorate animation on the singer image; clearAnimation first drops any
        // animation already attached to the view.
        Animation rampAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rorate);
        imageCaSi.clearAnimation();
        imageCaSi.startAnimation(rampAnimation);
        // The banner is built only when SplashActivity.adItems is non-empty. Entry 0 gives the id
        // passed to MobileAds.initialize and entry 1 the banner's ad unit id.
        if (SplashActivity.adItems.size() != 0) {
            final LinearLayout adContainer = findViewById(R.id.quangcaobn);
            MobileAds.initialize(getApplicationContext(), SplashActivity.adItems.get(0).getAdId());
            AdView mAdView = new AdView(this);
            mAdView.setAdUnitId(SplashActivity.adItems.get(1).getAdId());
            mAdView.setAdSize(AdSize.BANNER);
            adContainer.addView(mAdView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            // The container is made visible only from onAdLoaded; if no ad loads, it is never
            // shown by this code.
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adContainer.setVisibility(View.VISIBLE);
                }
            });
        }
        // A GridLayoutManager with a span count of 1 lays the rows out as a single vertical
        // column.
        recyclerView.addItemDecoration(new DividerDecoration(getApplicationContext()));
        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(),
                1);
        songAdapter = new SongListAdapter(getApplicationContext());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(songAdapter);
        SongLoader songLoader = new SongLoader(getApplicationContext(), new SongLoader.EmptyLoadCallback() {

            @Override
            public void onLoaded(final List<Song> songs) {
                // The adapter update is posted with runOnUiThread, so it runs on the main thread
                // whichever thread calls onLoaded.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        songAdapter.setSongs(songs);
                        songAdapter.notifyDataSetChanged();
                    }
                });
            }
        }, "NhacXuanChucTetMoiNha");
        songLoader.load();
        songAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                Intent i = new Intent(getApplicationContext(), PlayService.class);
                // Uses the same table name the list was loaded from, so the tapped position refers
                // to the same song list.
                i.putExtra("myTable", "NhacXuanChucTetMoiNha");
                startService(i);
                // This Handler is created on the main thread, so the task starts there 500 ms
                // after startService, and AsyncTask then runs the seek on its worker thread.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        new PlaySongTask(getApplicationContext()).execute(position);
                    }
                }, 500);
            }
        });
        // BIND_AUTO_CREATE creates the service if it is not running. The connection callback comes
        // later, so playerService stays null until onServiceConnected.
        Intent i = new Intent(getApplicationContext(), PlayService.class);
        bindService(i, serviceConnection, Context.BIND_AUTO_CREATE);
        registerPlaybackReceiver();
        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (playerService != null) {
                    new NextSongTask(getApplicationContext()).execute();
                }
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The null check runs when the delayed runnable fires, 500 ms after the tap, not
                // at tap time.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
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
            public void onClick(View v) {
                if (playerService != null) {
                    new PreviousSongTask(getApplicationContext()).execute();
                }
            }
        });
        controllerLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Opens the full player only while something is playing; a tap on an idle or
                    // unbound controller does nothing.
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

    /**
     * Each of the four task classes follows one pattern. onPreExecute shows progressBar on the
     * main thread, doInBackground makes one remote call on a worker thread, and onPostExecute
     * hides it again. As inner classes they hold a reference to the activity, which is why the
     * lint warning is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    public class PlayPauseTask extends AsyncTask<Void, Void, Void> {
        Context context;

        PlayPauseTask(Context c) {
            this.context = c;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Reads playerService when the worker runs; the caller checked it for null only on
                // the main thread before execute.
                playerService.stop();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            progressBar.setVisibility(View.INVISIBLE);
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class NextSongTask extends AsyncTask<Void, Void, Void> {
        Context context;

        NextSongTask(Context c) {
            this.context = c;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Runs on the worker thread; a RemoteException is only printed, and onPostExecute
                // still hides the progress bar.
                playerService.setRepeat(false);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            progressBar.setVisibility(View.INVISIBLE);
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class PreviousSongTask extends AsyncTask<Void, Void, Void> {
        Context context;

        PreviousSongTask(Context c) {
            this.context = c;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Runs on the worker thread after the caller's null check; failures are printed,
                // not reported to the user.
                playerService.next();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            progressBar.setVisibility(View.INVISIBLE);
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class PlaySongTask extends AsyncTask<Integer, Void, Void> {
        Context context;

        PlaySongTask(Context c) {
            this.context = c;
        }

        @Override
        protected Void doInBackground(Integer... params) {
            // params[0] is the adapter position passed to execute by the row click, e.g. a tap on
            // the third row seeks to 2.
            playSongAt(params[0]);
            return null;
        }

        /**
         * Runs after playSongAt returns, so the player screen opens only once the seek call has
         * finished or been skipped.
         */
        @Override
        protected void onPostExecute(Void result) {
            progressBar.setVisibility(View.INVISIBLE);
            Intent intent = new Intent(getApplicationContext(), Activity_PlayerMain.class);
            startActivity(intent);
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }
    }

    /**
     * Each guard plus the null reset stops a second unbind or unregister, which Android rejects
     * with an IllegalArgumentException for a connection or receiver that is not registered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (serviceConnection != null) {
            unbindService(serviceConnection);
            serviceConnection = null;
        }
        if (playbackReceiver != null) {
            unregisterReceiver(playbackReceiver);
            playbackReceiver = null;
        }
    }
}
