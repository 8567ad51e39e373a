/*
 * Shows a single-column list of songs loaded under the "NhacXuanKhongLoi" key and drives playback
 * through the IPlayController remote interface of PlayService. onCreate binds to the service, and
 * playerService stays null until onServiceConnected runs, so every control checks it first.
 * Tapping a row starts the service with that key, then seeks to the row after half a second on a
 * background task and opens Activity_PlayerMain. Broadcasts from the service keep the play icon,
 * the title and the highlighted row in step. The receiver and the binding made in onCreate are
 * released in onDestroy.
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

public class Activity_NhacXuanKhongLoi extends AppCompatActivity {
    RecyclerView recyclerView;
    SongListAdapter adapter;
    /**
     * Remote handle to the bound PlayService. It is null before onServiceConnected and again after
     * onServiceDisconnected, which is why each button handler and playTrack test it before use.
     */
    IPlayController playerService;
    /**
     * Built and registered by registerPlaybackReceiver and unregistered in onDestroy, so it lives
     * exactly as long as the activity.
     */
    BroadcastReceiver receiver;
    TextView updateText;
    /**
     * Shown by each AsyncTask in onPreExecute and hidden in onPostExecute, so it marks that a
     * remote call is in flight.
     */
    ProgressBar progressBar;

    LinearLayout backgroundLayout;
    LinearLayout controllerLayout;
    ImageView nextButton;
    ImageView playButton;
    ImageView previousButton;
    TextView titleText;
    TextView authorText;



    /**
     * Runs on the PlaySongTask worker thread. It passes the list row index straight to seekTo, so
     * row N of the adapter is asked to play as track N in the service. A RemoteException is only
     * printed, and the player screen still opens afterwards.
     */
    private void playTrack(int trackIndex) {
        if (playerService == null) return;
        try {
            playerService.seekTo(trackIndex);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Listens for the four actions the service broadcasts and maps each one to an icon state and a
     * highlighted row.
     */
    private void registerPlaybackReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                // Pause and resume change only the play icon. The highlighted row stays on the
                // song that was last started.
                if ("action_pause".equals(action)) {
                    updatePlayState(false);
                } else if ("action_resume".equals(action)) {
                    updatePlayState(true);
                } else if ("action_play".equals(action)) {
                    updatePlayState(true);
                    // A play broadcast without a "song_pos" extra yields -1, the same value the
                    // stop branch and onServiceConnected use to clear the highlight.
                    int position = intent.getIntExtra("song_pos", -1);
                    adapter.setSelectedPosition(position);
                } else if ("action_stop".equals(action)) {
                    adapter.setSelectedPosition(-1);
                    updatePlayState(false);
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("action_pause");
        filter.addAction("action_play");
        filter.addAction("action_resume");
        filter.addAction("action_stop");

        // Registered without a matching call in onStop, so the list keeps updating while the
        // activity is in the background until onDestroy.
        registerReceiver(receiver, filter);
    }

    /**
     * The button icon follows the isPlaying argument, but the title is refreshed only when the
     * service itself reports that it is playing. So a pause keeps the last title on screen. With no
     * bound playerService only the icon changes.
     */
    public void updatePlayState(boolean isPlaying) {
        int resId = isPlaying ? R.drawable.img_btn_pause : R.drawable.img_btn_play;
        playButton.setImageResource(resId);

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

    /**
     * Callback for the bindService call in onCreate. Binding is asynchronous, so the controls can
     * be tapped before this runs, and they return early while playerService is still null.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            playerService = IPlayController.Stub.asInterface(service);

            try {
                updatePlayState(playerService.isPlaying());
                // A row is highlighted only when the service is playing and its state names this
                // activity as the source. If another screen started playback, the list shows no
                // selection even though music is playing.
                if (playerService.isPlaying() && playerService.getState().getSource().equals("Activity_NhacXuanKhongLoi"))
                    adapter.setSelectedPosition(playerService.getPosition());
                else adapter.setSelectedPosition(-1);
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
     * Runs after a row tap. It shows the spinner, calls seekTo off the UI thread, and then opens
     * the player screen once the call has returned. The screen opens even when the service was
     * unbound and nothing was sent.
     */
    @SuppressLint("StaticFieldLeak")
    public class PlaySongTask extends AsyncTask<Integer, Void, Void> {
        Context context;

        PlaySongTask(Context context) {
            this.context = context;
        }
        @Override
        protected Void doInBackground(Integer... params) {
            playTrack(params[0]);
            return null;
        }
        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            progressBar.setVisibility(View.INVISIBLE);
            Intent i = new Intent(getApplicationContext(), Activity_PlayerMain.class);
            startActivity(i);
        }
    }

    /**
     * Bound to the play button. Its only remote call is stop(), made off the UI thread with the
     * spinner showing.
     */
    @SuppressLint("StaticFieldLeak")
    public class PlayPauseTask extends AsyncTask<Void, Void, Void> {
        Context context;

        PlayPauseTask(Context context) {
            this.context = context;
        }
        @Override
        protected Void doInBackground(Void... params) {
            try {
                playerService.stop();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            progressBar.setVisibility(View.INVISIBLE);
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Bound to the next button. Its only remote call is setRepeat(false), and it has no null check
     * of its own because the click handler checks the service first.
     */
    @SuppressLint("StaticFieldLeak")
    public class NextSongTask extends AsyncTask<Void, Void, Void> {
        Context context;

        NextSongTask(Context context) {
            this.context = context;
        }
        @Override
        protected Void doInBackground(Void... params) {
            try {
                playerService.setRepeat(false);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            progressBar.setVisibility(View.INVISIBLE);
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Bound to the previous button. Its only remote call is next(), made on a worker thread.
     */
    @SuppressLint("StaticFieldLeak")
    public class PreviousSongTask extends AsyncTask<Void, Void, Void> {
        Context context;

        PreviousSongTask(Context context) {
            this.context = context;
        }
        @Override
        protected Void doInBackground(Void... params) {
            try {
                playerService.next();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            progressBar.setVisibility(View.INVISIBLE);
            super.onPostExecute(aVoid);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout ids found below must all exist in this layout, or findViewById returns null
        // and the listener setup further down fails.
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
        progressBar=findViewById(R.id.progressloadbai);

        /////anh hinh quay trong
        final CircleImageView imageView = findViewById(R.id.imghinhanhcasi);
        // Starts the rotating singer picture as soon as the screen is created, whether or not
        // anything is playing.
        final Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rorate);
        imageView.clearAnimation();
        imageView.startAnimation(animation);

        // The banner is set up only when the splash screen left ad entries. Entry 0 supplies the
        // id for MobileAds.initialize and entry 1 the banner unit id, so both must be present.
        if(SplashActivity.adItems.size() != 0){

            final LinearLayout adContainer = findViewById(R.id.quangcaobn);
            MobileAds.initialize(getApplicationContext(),SplashActivity.adItems.get(0).getAdId());

            AdView adView = new AdView(this);
            adView.setAdUnitId(SplashActivity.adItems.get(1).getAdId());
            adView.setAdSize(AdSize.BANNER);
            adContainer.addView(adView);

            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            // The container becomes visible only after a successful load, so a failed request
            // leaves it in whatever state the layout gives it.
            adView.setAdListener(new AdListener(){
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adContainer.setVisibility(View.VISIBLE);
                }
            });
        }

        recyclerView.addItemDecoration(new DividerDecoration(getApplicationContext()));
        // A span count of 1 makes the grid a plain vertical list.
        RecyclerView.LayoutManager manager = new GridLayoutManager(getApplicationContext(), 1);

        adapter = new SongListAdapter(getApplicationContext());

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);

        // The string key picks which song set the loader fetches. The same key is sent to
        // PlayService as "myTable" when a row is tapped, so the list and the service work from the
        // same set.
        SongLoader loader = new SongLoader(
                getApplicationContext(), new SongLoader.EmptyLoadCallback() {
            @Override
            public void onLoaded(final List<Song> songList) {
                // run in UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setSongs(songList);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }, "NhacXuanKhongLoi");
        loader.load();

        //xu ly su kien click item
        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Each tap calls startService again with the table key before any seek, so the
                // service knows which set the row index refers to.
                final Intent intent = new Intent(getApplicationContext(), PlayService.class);
                intent.putExtra("myTable", "NhacXuanKhongLoi");
                startService(intent);
                //doi 0.5s
                Handler handler = new Handler();
                Runnable runnableCode = new Runnable() {
                    @Override
                    public void run() {
                        new PlaySongTask(getApplicationContext()).execute(position);
                    }
                };
                // The seek is sent 500 ms after startService. The row position is captured as
                // final, so the delayed task uses the row that was tapped even if the list changes
                // in the meantime.
                handler.postDelayed(runnableCode, 500);
            }
        });

        // BIND_AUTO_CREATE creates the service if it is not running, so the screen can read
        // playback state before any row has been tapped.
        Intent service = new Intent(getApplicationContext(), PlayService.class);
        bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);

        registerPlaybackReceiver();

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks made before the binding completes, or after it drops, are ignored rather
                // than queued.
                if (playerService==null ) return;
                new NextSongTask(getApplicationContext()).execute();
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Handler handler = new Handler();
                Runnable runnableCode = new Runnable() {
                    @Override
                    public void run() {
                        if (playerService==null ) return;
                        new PlayPauseTask(getApplicationContext()).execute();
                    }
                };
                // The tap is handled half a second later, and playerService is read only inside
                // the runnable. A disconnect during the delay therefore ends in an early return
                // instead of a call on null.
                handler.postDelayed(runnableCode, 500);
            }
        });

        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playerService==null ) return;
                // The null check happens on the UI thread at click time. The task itself calls
                // playerService without checking it again.
                new PreviousSongTask(getApplicationContext()).execute();
            }
        });

        controllerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the controller bar opens the player screen only while something is
                // playing. With no service bound a tap does nothing.
                try {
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

        // serviceConnection is set to null after unbinding, so this block runs only once and
        // unbindService is never called twice with the same connection.
        if (serviceConnection != null) {
            unbindService(serviceConnection);
            serviceConnection = null;
        }
        // Pairs with registerReceiver in onCreate. Removing it would leave a leaked receiver that
        // could touch this activity's views after it is destroyed.
        unregisterReceiver(receiver);
    }

}
