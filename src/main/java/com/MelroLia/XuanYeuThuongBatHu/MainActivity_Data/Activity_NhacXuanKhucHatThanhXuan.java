/*
 * Shows the songs of the NhacXuanKhucHatThanhXuan table as a list and controls a shared playback
 * service through the IPlayController binder interface. onCreate loads the list, binds the service
 * and registers a broadcast receiver. playbackService stays null until onServiceConnected, so the
 * click handlers test it before use. Button-triggered service calls run in small inner AsyncTasks
 * that show progressBar while they work. The connection callback and the playback broadcasts keep
 * the play icon, title and highlighted row in step with the service, and onDestroy undoes the bind
 * and the registration.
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

public class Activity_NhacXuanKhucHatThanhXuan extends AppCompatActivity {
    SongListAdapter adapter;
    /**
     * Binder proxy set in onServiceConnected and cleared in onServiceDisconnected. It is null
     * before the first connection.
     */
    IPlayController playbackService;
    BroadcastReceiver broadcastReceiver;
    LinearLayout backgroundLayout;
    ImageView btnNext,btnPlay,btnPrevious;
    TextView titleView,artistView;
    TextView updateView;
    LinearLayout controllerLayout;
    ProgressBar progressBar;
    RecyclerView recyclerView;

/**
 * Handles the bind made in onCreate. It is set to null in onDestroy once unbound.
 */
private ServiceConnection serviceConnection = new ServiceConnection() {
    public void onServiceConnected(ComponentName name, IBinder service) {

        playbackService = IPlayController.Stub.asInterface(service);
        try {
            updatePlayState(playbackService.isPlaying());
            // A row is highlighted only when the service is playing and its state names this
            // screen as the source. Songs started from another list leave no row selected (-1, the
            // same value the stop broadcast uses).
            if (playbackService.isPlaying() && playbackService.getState().getSource().equals("Activity_NhacXuanKhucHatThanhXuan")) {
                adapter.setSelectedPosition(playbackService.getPosition());
            } else {
                adapter.setSelectedPosition(-1);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void onServiceDisconnected(ComponentName name) {
        // After the connection is lost, the null field makes the button handlers skip their tasks
        // until a new connection arrives.
        playbackService = null;
    }
};


/**
 * Started by the play button 500 ms after the click, it calls stop() on the service off the main
 * thread. As an inner class it reads the activity's playbackService and progressBar directly.
 */
@SuppressLint("StaticFieldLeak")
public class Task_Playmain1 extends AsyncTask<Void,Void,Void>{
    Context context;

    Task_Playmain1(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            playbackService.stop();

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

    @Override
    protected void onPreExecute() {
        // onPreExecute and onPostExecute run on the main thread, which lets the progress bar be
        // shown here and hidden when the binder call returns.
        progressBar.setVisibility(View.VISIBLE);
        super.onPreExecute();
    }
}
/**
 * Started by the next button. Its only service call is setRepeat(false).
 */
@SuppressLint("StaticFieldLeak")
public class Task_Playmain extends AsyncTask<Void, Void, Void> {

    Context context;

    Task_Playmain(Context context) {
        this.context = context;
    }
    @Override
    protected Void doInBackground(Void... params) {
        try {
            playbackService.setRepeat(false);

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

    @Override
    protected void onPreExecute() {
        progressBar.setVisibility(View.VISIBLE);
        super.onPreExecute();
    }
}
    /**
     * Takes the tapped row index as its single parameter, passes it to seekTo on a worker thread,
     * then opens the player screen.
     */
    @SuppressLint("StaticFieldLeak")
    public class Task_PlaySong extends AsyncTask<Integer, Void, Void> {

        Context context;

        Task_PlaySong(Context context) {
            this.context = context;
        }
        @Override
        protected Void doInBackground(Integer... params) {
            playSong(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The player screen opens even when the seek failed, since playSong catches the
            // RemoteException itself.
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
 * Forwards a list position to the service's seekTo, and does nothing while unbound. It runs on
 * Task_PlaySong's worker thread.
 */
private void playSong(int position) {
    if (playbackService != null) {
        try {
            playbackService.seekTo(position);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
/**
 * Turns four playback broadcasts into UI changes. Pause and stop show the play icon, play and
 * resume the pause icon, play also moves the highlight, and stop clears it.
 */
private void registerPlaybackReceiver() {
    broadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("action_pause".equals(action)) {
                updatePlayState(false);
            } else if ("action_resume".equals(action)) {
                updatePlayState(true);
            } else if ("action_play".equals(action)) {
                updatePlayState(true);
                // If a play broadcast lacks song_pos, -1 is used and no row stays highlighted.
                int newPos = intent.getIntExtra("song_pos", -1);
                adapter.setSelectedPosition(newPos);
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
    // Registered once in onCreate and removed in onDestroy. Keep them paired, because
    // unregisterReceiver throws for a receiver that is not registered.
    registerReceiver(broadcastReceiver, filter);
}


/**
 * The icon follows the argument. The title comes from the service and is set only while it reports
 * playing, so a paused screen keeps the previous title.
 */
public void updatePlayState(final boolean isPlaying) {
    btnPlay.setImageResource(isPlaying ? R.drawable.img_btn_pause : R.drawable.img_btn_play);
    try {
        // The null test short-circuits, so no call reaches the proxy before the connection exists.
        if (playbackService != null && playbackService.isPlaying()) {
            try {
                titleView.setText(playbackService.getState().getTitle());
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
        btnNext = findViewById(R.id.btn_next);
        btnPlay = findViewById(R.id.btn_play);
        btnPrevious = findViewById(R.id.btn_pre);
        titleView = findViewById(R.id.tv_title_main);
        artistView = findViewById(R.id.tv_tacgia_main);
        controllerLayout = findViewById(R.id.layout_controller);
        updateView=findViewById(R.id.tvcapnhat);
        progressBar=findViewById(R.id.progressloadbai);
        CircleImageView circleImageView=findViewById(R.id.imghinhanhcasi);

        Animation animation1 = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.rorate);
        circleImageView.clearAnimation();
        circleImageView.startAnimation(animation1);
        // Ads are set up only when SplashActivity.adItems has entries. Element 0 supplies the id
        // for MobileAds.initialize, and element 1 supplies the banner unit id.
        if(SplashActivity.adItems.size()!=0)
        {
            final LinearLayout linearLayoutAd = findViewById(R.id.quangcaobn);

            MobileAds.initialize(getApplicationContext(), SplashActivity.adItems.get(0).getAdId());
            final AdView adView = new AdView(Activity_NhacXuanKhucHatThanhXuan.this);
            adView.setAdUnitId(SplashActivity.adItems.get(1).getAdId());
            adView.setAdSize(AdSize.BANNER);
           linearLayoutAd.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // The banner container is made visible only after an ad has loaded.
                    linearLayoutAd.setVisibility(View.VISIBLE);
                }
            });

        }
        recyclerView.addItemDecoration(new DividerDecoration(getApplicationContext()));
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
        adapter = new SongListAdapter(getApplicationContext());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);


  // The final argument names the table to load. runOnUiThread applies the result on the main
  // thread no matter which thread calls onLoaded.
  new SongLoader(getApplicationContext(), new SongLoader.EmptyLoadCallback() {
            @Override
            public void onLoaded(final List<Song> songs) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setSongs(songs);

                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }, "NhacXuanKhucHatThanhXuan").load();

        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,final int pos, final long id) {

                // The myTable extra tells the started service which table to play from. The seek
                // to the tapped position is posted 500 ms later through Task_PlaySong; for pos 2,
                // seekTo(2) runs about half a second after the start request.
                Intent intent=new Intent(getApplicationContext(), PlayService.class);
                intent.putExtra("myTable","NhacXuanKhucHatThanhXuan");
                startService(intent);
                Handler handler=new Handler();
                Runnable runnable=new Runnable() {
                    @Override
                    public void run() {
                      Task_PlaySong task_playSong=new Task_PlaySong(getApplicationContext());
                      task_playSong.execute(pos);
                    }
                };
                handler.postDelayed(runnable,500);

            }
        });

        // Bound only after the adapter exists, because onServiceConnected and the receiver both
        // call adapter.setSelectedPosition. BIND_AUTO_CREATE creates the service if it is not
        // already running.
        bindService(new Intent(getApplicationContext(), PlayService.class),
                serviceConnection, Context.BIND_AUTO_CREATE);
        registerPlaybackReceiver();
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(playbackService!=null)
                {
                    Task_Playmain task_playmain=new Task_Playmain(getApplicationContext());
                    task_playmain.execute();
                }

            }
        });
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The stop task waits 500 ms, and the null test is made when the delay ends rather
                // than at the click.
                Handler handler=new Handler();
                Runnable runnable=new Runnable() {
                    @Override
                    public void run() {
                        if(playbackService!=null)
                        {
                            Task_Playmain1 task_playmain=new Task_Playmain1(getApplicationContext());
                            task_playmain.execute();
                        }
                    }

                };
                handler.postDelayed(runnable,500);

            }
        });
        btnPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(playbackService!=null)
                {
                    // The previous button runs Task_Playmain2, whose service call is next().
                    Task_Playmain2 task_playmain2=new Task_Playmain2(getApplicationContext());
                    task_playmain2.execute();
                }
            }
        });

        // Opens the player screen only while the service is bound and reports playing. Otherwise a
        // tap does nothing.
        controllerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (playbackService != null && playbackService.isPlaying()) {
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
     * Calls next() on the service in the background, keeping the progress bar visible meanwhile.
     */
    @SuppressLint("StaticFieldLeak")
    public class Task_Playmain2 extends AsyncTask<Void,Void,Void>{
        Context context;

        Task_Playmain2(Context context) {
            this.context = context;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
            playbackService.next();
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

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is nulled after unbinding, so this test skips the unbind once it has already
        // happened.
        if (serviceConnection != null) {
            unbindService(serviceConnection);
            serviceConnection = null;
        }
        // Pairs with the registration done in registerPlaybackReceiver.
        unregisterReceiver(broadcastReceiver);
    }

}
