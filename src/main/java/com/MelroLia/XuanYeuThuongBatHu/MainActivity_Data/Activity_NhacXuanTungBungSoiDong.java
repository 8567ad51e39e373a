/*
 * Shows one song list in a scrolling column and drives playback through a bound PlayService
 * reached over the IPlayController binder interface. Songs come from a SongLoader reading the
 * "NhacXuanTungBungSoiDong" table. A broadcast receiver keeps the play button icon and the
 * highlighted row in step with the service. Tapping a row starts the service with the same table
 * name, then 500 ms later a background task seeks to that row and opens Activity_PlayerMain. The
 * transport buttons each run a small AsyncTask that makes one service call behind a progress bar,
 * and a banner ad is added when SplashActivity holds ad entries.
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

public class Activity_NhacXuanTungBungSoiDong extends AppCompatActivity {
    RecyclerView songList;
    TextView titleText,artistText,updateText;
    SongListAdapter songAdapter;
    ImageView btnPlay, btnNext, btnPrevious;
    /**
     * Null until onServiceConnected runs and again after a disconnect. The button handlers check
     * it before starting a task, but the tasks read it later on a worker thread.
     */
    IPlayController playService;
    BroadcastReceiver receiver;
    LinearLayout layoutController,layoutBackground;
    ProgressBar progressBar;
    /**
     * Set to null in onDestroy after unbinding, so the null check there stops a second unbind.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // asInterface turns the raw binder into a typed IPlayController, so later calls are
            // remote calls that can throw RemoteException.
            playService = IPlayController.Stub.asInterface(iBinder);
            try {
                // Syncs the icon as soon as the binding arrives, since a song may already be
                // playing from an earlier visit.
                updatePlayState(playService.isPlaying());
                if (playService.isPlaying()) {
                    // The service's position indexes this list only when its current source is
                    // this activity. A song started from another list gets -1, which clears the
                    // highlight instead of marking an unrelated row.
                    if (playService.getState().getSource().equals("Activity_NhacXuanTungBungSoiDong")) {
                        songAdapter.setSelectedPosition(playService.getPosition());
                    } else {
                        songAdapter.setSelectedPosition(-1);
                    }
                } else {
                    songAdapter.setSelectedPosition(-1);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            playService = null;
        }
    };

    /**
     * Runs on PlaySongTask's worker thread. It does nothing when unbound and passes the row index
     * to the service's seekTo.
     */
    private void playAt(int position) {
        if (playService != null) {
            try {
                playService.seekTo(position);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The receiver is kept in a field so onDestroy can unregister the same instance.
     */
    private void registerPlaybackReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("action_pause".equals(action)) {
                    updatePlayState(false);
                } else if ("action_resume".equals(action)) {
                    updatePlayState(true);
                } else if ("action_play".equals(action)) {
                    updatePlayState(true);
                    // A missing "song_pos" extra yields -1, which clears the highlight. For
                    // example, song_pos 3 highlights row 3.
                    int position = intent.getIntExtra("song_pos", -1);
                    songAdapter.setSelectedPosition(position);
                } else if ("action_stop".equals(action)) {
                    songAdapter.setSelectedPosition(-1);
                    updatePlayState(false);
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("action_pause");
        filter.addAction("action_play");
        filter.addAction("action_resume");
        filter.addAction("action_stop");
        // A receiver registered on the context runs onReceive on the main thread, so the UI
        // updates inside it need no thread hop.
        registerReceiver(receiver, filter);
    }

    /**
     * The icon follows the argument, but the title is refreshed only when the service is bound and
     * reports playing. That takes two remote calls, each with its own catch. The artist text is
     * not touched here.
     */
    public void updatePlayState(boolean isPlaying) {
        // Update the UI based on the play state

        btnPlay.setImageResource(isPlaying ? R.drawable.img_btn_pause : R.drawable.img_btn_play);
        try {
            if (playService != null && playService.isPlaying()) {
                try {
                    titleText.setText(playService.getState().getTitle());
                } catch (RemoteException remoteException) {
                    remoteException.printStackTrace();
                }
            }
        } catch (RemoteException remoteException) {
            remoteException.printStackTrace();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nhac_cach_mang_tru_tinh);

        songList = findViewById(R.id.recycler_view);
        layoutBackground = findViewById(R.id.layoutnen);
        btnNext = findViewById(R.id.btn_next);
        btnPlay = findViewById(R.id.btn_play);
        btnPrevious = findViewById(R.id.btn_pre);
        titleText = findViewById(R.id.tv_title_main);
        artistText = findViewById(R.id.tv_tacgia_main);
        layoutController = findViewById(R.id.layout_controller);
        updateText = findViewById(R.id.tvcapnhat);
        progressBar = findViewById(R.id.progressloadbai);
        CircleImageView imghinhanhcasi = findViewById(R.id.imghinhanhcasi);
        // The singer image spins with the loaded rotate animation. clearAnimation drops any
        // earlier animation before the new one starts.
        Animation animationRotate = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.rorate);
        imghinhanhcasi.clearAnimation();
        imghinhanhcasi.startAnimation(animationRotate);
        // Reads entries 0 and 1 of SplashActivity.adItems: entry 0 is passed to
        // MobileAds.initialize and entry 1 becomes the banner's ad unit id.
        if (SplashActivity.adItems.size() != 0) {
            final LinearLayout adContainer = findViewById(R.id.quangcaobn);
            MobileAds.initialize(this.getApplicationContext(), SplashActivity.adItems.get(0).getAdId());
            final AdView adView = new AdView(this);
            adView.setAdUnitId(SplashActivity.adItems.get(1).getAdId());
            adView.setAdSize(AdSize.BANNER);
            adContainer.addView(adView);
            final AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            // The container is shown only from onAdLoaded, so a failed load leaves it as the
            // layout defines it.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adContainer.setVisibility(View.VISIBLE);
                }
            });
        }

        songList.addItemDecoration(new DividerDecoration(this.getApplicationContext()));
        // A span count of 1 lays the rows out as a single column.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 1);
        songAdapter = new SongListAdapter(getApplicationContext());
        songList.setHasFixedSize(true);
        songList.setLayoutManager(layoutManager);
        songList.setAdapter(songAdapter);

        // The callback is wrapped in runOnUiThread before it touches the adapter, so it is safe
        // even if the loader calls back off the main thread. The table name must match the
        // "myTable" extra sent to the service on row clicks, so both sides index the same list.
        SongLoader songLoader = new SongLoader(getApplicationContext(), new SongLoader.EmptyLoadCallback() {
            @Override
            public void onLoaded(final List<Song> list) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        songAdapter.setSongs(list);
                        songAdapter.notifyDataSetChanged();
                    }
                });
            }
        }, "NhacXuanTungBungSoiDong");
        songLoader.load();


        // Handle item click event
        songAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The service is started with the table name first, and the seek is posted 500 ms
                // later, after the start intent has been sent.
                Intent intent = new Intent(getApplicationContext(), PlayService.class);
                intent.putExtra("myTable", "NhacXuanTungBungSoiDong");
                startService(intent);

                final int position = i;
                // The click arrives on the main thread, so this Handler posts back to it. That
                // matters because AsyncTask.execute must be called from the main thread.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new PlaySongTask(getApplicationContext()).execute(position);
                    }
                }, 500);

            }
        });

        Intent play = new Intent(getApplicationContext(), PlayService.class);
        // BIND_AUTO_CREATE creates the service if needed. The connection callback arrives later,
        // so playService is still null for the rest of onCreate.
        bindService(play, serviceConnection, Context.BIND_AUTO_CREATE);
        registerPlaybackReceiver();
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (playService != null) {
                    new NextTask(getApplicationContext()).execute();
                }
            }
        });

        // The null check runs inside the delayed runnable, 500 ms after the tap, so a binding that
        // arrives during the delay is still used.
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (playService != null) {
                            new PlayPauseTask(getApplicationContext()).execute();
                        }
                    }
                }, 500);

            }
        });

        btnPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (playService != null) {
                    new PreviousTask(getApplicationContext()).execute();
                }
            }
        });
        // The controller bar opens the full player only while the service reports playing.
        // Otherwise the tap does nothing.
        layoutController.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (playService != null && playService.isPlaying()) {
                        Intent i = new Intent(getApplicationContext(), Activity_PlayerMain.class);
                        startActivity(i);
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

        // Unbinding happens once. The receiver registered in onCreate is unregistered afterwards
        // on every destroy.
        if (serviceConnection != null) {
            unbindService(serviceConnection);
            serviceConnection = null;
        }
        unregisterReceiver(receiver);
    }

    /**
     * Shows the progress bar on the main thread, makes a single setRepeat(false) call on the
     * service in the background, then hides the bar. The playService null check was done when the
     * button was clicked.
     */
    @SuppressLint("StaticFieldLeak")
    public class NextTask extends AsyncTask<Void, Void, Void> {
        Context context;

        NextTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                playService.setRepeat(false);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            progressBar.setVisibility(View.INVISIBLE);
            super.onPostExecute(unused);
        }
    }

    /**
     * Wraps a single call to the service's next() between showing and hiding the progress bar.
     */
    @SuppressLint("StaticFieldLeak")
    public class PreviousTask extends AsyncTask<Void, Void, Void> {
        Context context;

        PreviousTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                playService.next();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            progressBar.setVisibility(View.INVISIBLE);
            super.onPostExecute(unused);
        }
    }

    /**
     * Calls stop() on the service in the background. The play icon and highlight are not changed
     * here; they follow the receiver's broadcasts.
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
            try {
                playService.stop();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            progressBar.setVisibility(View.INVISIBLE);

            super.onPostExecute(unused);
        }
    }

    /**
     * The single Integer parameter is the clicked row index. onPostExecute opens
     * Activity_PlayerMain after playAt returns, including when playAt did nothing because the
     * service was unbound.
     */
    @SuppressLint("StaticFieldLeak")
    public class PlaySongTask extends AsyncTask<Integer, Void, Void> {
        Context context;

        PlaySongTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Integer... params) {
            playAt(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            progressBar.setVisibility(View.INVISIBLE);
            Intent i = new Intent(getApplicationContext(), Activity_PlayerMain.class);
            startActivity(i);
        }
    }
}
