/*
 * Shows the song list for the "KhucGiaoMuaMuaXuan" collection with a small controller bar that
 * drives a bound PlayService through the IPlayController binder. onCreate sets up the views, an
 * optional banner ad and the list, then binds to the service and registers a playback receiver;
 * onDestroy undoes both. Tapping a song starts the service, seeks to that position on a background
 * task, then opens the player screen. The connection callback and the service broadcasts keep the
 * play icon, title and highlighted row in step. The musicService field is shared by every task and
 * click handler and stays null until the binding connects.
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

public class Activity_KhucGiaoMuaMuaXuan extends AppCompatActivity {
    RecyclerView recyclerView;
    SongListAdapter adapter;
    /**
     * Binder proxy to the playback service. It is null before onServiceConnected and after
     * onServiceDisconnected, so each caller on the main thread checks it first.
     */
    IPlayController musicService;
    /**
     * Created and registered in registerPlaybackReceiver during onCreate, and unregistered in
     * onDestroy.
     */
    BroadcastReceiver receiver;
    LinearLayout controllerLayout;
    ImageView nextButton,playButton,previousButton;
    TextView titleText,artistText,updateText;
    LinearLayout backgroundLayout;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nhac_cach_mang_tru_tinh);
        // Ánh xạ Views
        recyclerView = findViewById(R.id.recycler_view);
        backgroundLayout = findViewById(R.id.layoutnen);
        // Controller Views
        nextButton = findViewById(R.id.btn_next);
        playButton = findViewById(R.id.btn_play);
        previousButton = findViewById(R.id.btn_pre);
        titleText = findViewById(R.id.tv_title_main);
        artistText = findViewById(R.id.tv_tacgia_main);
        controllerLayout = findViewById(R.id.layout_controller);
        updateText = findViewById(R.id.tvcapnhat);
        progressBar = findViewById(R.id.progressloadbai);
        // Animation View
        final CircleImageView imageView = findViewById(R.id.imghinhanhcasi);
        // The rotation animation starts right away and does not depend on playback state.
        final Animation myRotate = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rorate);
        imageView.clearAnimation();
        imageView.startAnimation(myRotate);
        // Khởi tạo quảng cáo admob
        if (SplashActivity.adItems.size() != 0) {
            final LinearLayout quangcao = findViewById(R.id.quangcaobn);
            MobileAds.initialize(getApplicationContext(), SplashActivity.adItems.get(0).getAdId());
            final AdView mAdView = new AdView(this);
            mAdView.setAdUnitId(SplashActivity.adItems.get(1).getAdId());
            mAdView.setAdSize(AdSize.BANNER);
            quangcao.addView(mAdView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    quangcao.setVisibility(View.VISIBLE);
                }
            });
        }
        // Hiển thị danh sách nhạc
        recyclerView.addItemDecoration(new DividerDecoration(getApplicationContext()));
        // A grid with a span count of 1 lays the songs out as a single vertical column.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
        // Tạo Adapter
        adapter = new SongListAdapter(getApplicationContext());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);

        // The adapter starts empty and is filled when the loader calls back. The update goes
        // through runOnUiThread so the adapter changes on the main thread, whatever thread
        // onLoaded arrives on.
        SongLoader songLoader = new SongLoader(getApplicationContext(), new SongLoader.EmptyLoadCallback() {
            @Override
            public void onLoaded(final List<Song> list) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setSongs(list);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }, "KhucGiaoMuaMuaXuan");
        songLoader.load();

        // startService keeps the service running beyond this binding. The seek task is posted 500
        // ms later on the main looper. If musicService is still null by then, playSong does
        // nothing, but the player screen still opens.
        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position , long l) {
                Intent startPlay = new Intent(getApplicationContext(), PlayService.class);
                // The "myTable" extra names the same collection that the SongLoader above reads.
                startPlay.putExtra("myTable","KhucGiaoMuaMuaXuan");
                startService(startPlay);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new PlaySongTask(getApplicationContext()).execute(position);
                    }
                },500);

            }
        });
        Intent intent = new Intent(getApplicationContext(), PlayService.class);
        // BIND_AUTO_CREATE creates the service if it is not running. musicService is filled in
        // asynchronously by serviceConnection, not by this call.
        bindService(intent, serviceConnection, BIND_AUTO_CREATE);
        registerPlaybackReceiver();
        // Next and previous check for a bound service at click time. The play button checks only
        // after its 500 ms delay, so it sees the binding as it is when the task runs.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (musicService != null) {
                    new NextTask(getApplicationContext()).execute();
                }
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (musicService != null) {
                            new PlayPauseTask(getApplicationContext()).execute();
                        }
                    }
                },500);

            }
        });
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (musicService != null) {
                    new PreviousTask(getApplicationContext()).execute();
                }
            }
        });
        controllerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The player screen opens only while the service is bound and something is
                    // playing.
                    if (musicService != null && musicService.isPlaying()) {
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
        // serviceConnection is nulled after unbinding, so this guard stops a second unbindService
        // on the same connection.
        if (serviceConnection != null) {
            unbindService(serviceConnection);
            serviceConnection=null;
        }
        // This pairs with the registerReceiver call in registerPlaybackReceiver, which onCreate
        // always runs.
        unregisterReceiver(receiver);
    }
    /**
     * Service connection
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // Wraps the raw binder in the AIDL interface. Every later call on it can throw
            // RemoteException.
            musicService = IPlayController.Stub.asInterface(iBinder);
            try {
                updatePlayState(musicService.isPlaying());
                // A row is highlighted only if playback is active and the service reports this
                // activity's name as its source. Otherwise -1 clears the selection, for example
                // when another screen's list is playing.
                if (musicService.isPlaying()
                        && musicService.getState().getSource().equals("Activity_KhucGiaoMuaMuaXuan")) {
                    adapter.setSelectedPosition(musicService.getPosition());
                } else {
                    adapter.setSelectedPosition(-1);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Nulling the proxy makes the click handlers skip their tasks until the service
            // reconnects.
            musicService = null;
        }
    };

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
        protected Void doInBackground(Integer... integers) {

            // Only the first integer is used: the adapter position passed from the click listener.
            playSong(integers[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            progressBar.setVisibility(View.INVISIBLE);
            Intent intent = new Intent(getApplicationContext(), Activity_PlayerMain.class);
            // The player screen opens whether or not the seek reached the service.
            startActivity(intent);
        }
    }

    /**
     * Gets no result. It forwards the list position to the service's seekTo. A RemoteException is
     * printed and swallowed, so the caller cannot tell that the call failed.
     */
    private void playSong(int position) {
        if (musicService != null) {
            try {
                musicService.seekTo(position);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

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
                // The null check is done once on the main thread before execute, so this
                // worker-thread call relies on musicService staying set until then.
                musicService.setRepeat(false);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            progressBar.setVisibility(View.INVISIBLE);
            super.onPostExecute(aVoid);
        }
    }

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
                musicService.next();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            progressBar.setVisibility(View.INVISIBLE);
            super.onPostExecute(aVoid);
        }
    }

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
                musicService.stop();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return null;

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            progressBar.setVisibility(View.INVISIBLE);
            super.onPostExecute(aVoid);
        }
    }


    /**
     * Maps the service's four broadcast actions to UI updates. Pause and resume change only the
     * play icon. A play broadcast also moves the highlight to its "song_pos" extra, and a missing
     * extra gives -1, which clears the highlight. A stop broadcast clears the highlight and shows
     * the play icon.
     */
    private void registerPlaybackReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                if ("action_resume".equals(action)) {
                    updatePlayState(true);
                } else if ("action_pause".equals(action)) {
                    updatePlayState(false);
                } else if ("action_play".equals(action)) {
                    updatePlayState(true);
                    int pos = intent.getIntExtra("song_pos", -1);
                    adapter.setSelectedPosition(pos);
                } else if("action_stop".equals(action)) {
                    adapter.setSelectedPosition(-1);
                    updatePlayState(false);
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_pause");
        intentFilter.addAction("action_play");
        intentFilter.addAction("action_resume");
        intentFilter.addAction("action_stop");
        // This uses context registration with no permission or export flag, so the receiver gets
        // these actions only while the activity is between onCreate and onDestroy.
        registerReceiver(receiver,intentFilter);
    }

    /**
     * The icon follows the argument, while the title is re-read from the service only when it
     * reports that it is playing. On pause or stop the last title stays on screen, and artistText
     * is never set here.
     */
    public void updatePlayState(boolean isPlaying) {
        playButton.setImageResource(isPlaying?R.drawable.img_btn_pause:R.drawable.img_btn_play);
        // Set current playing song title
        try {
            // The outer try covers the isPlaying call and the inner try covers getState. A failure
            // in either leaves the title unchanged but keeps the icon update already made.
            if(musicService != null && musicService.isPlaying()) {
                try {
                    titleText.setText(musicService.getState().getTitle());
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
