/*
 * Shows the song list for the "NhacXuanHaiNgoai2" table and drives playback through a bound
 * PlayService over the IPlayController binder interface. onCreate wires the views, an optional
 * banner ad, the list and the button listeners, then binds the service and registers a broadcast
 * receiver; onDestroy undoes both. The service proxy in playbackService is the shared state: it is
 * set when the connection arrives, and the button handlers skip their work while it is null. Each
 * remote command runs in a small AsyncTask that shows the progress bar before the call and hides
 * it afterwards. The receiver and updatePlayState keep the play icon, title and highlighted row in
 * step with the service's broadcasts.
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

public class Activity_NhacXuanHaiNgoai2 extends AppCompatActivity {
    SongListAdapter adapter;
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
 * Bound in onCreate and unbound in onDestroy; its callbacks arrive on the main thread, so they may
 * touch the adapter and views directly.
 */
private ServiceConnection serviceConnection = new ServiceConnection() {
    // Here we instantiate the remote service whenever it got connected.
    public void onServiceConnected(ComponentName name, IBinder service) {

        // playbackService stays null until this callback runs, and is set back to null on
        // disconnect, so every user of it checks for null.
        playbackService = IPlayController.Stub.asInterface(service);
        try {
// set play button
            updatePlayState(playbackService.isPlaying());//Kiểm tra có đang chạy bài hát xong ko
            // A row is highlighted only when the service is playing a list whose source tag equals
            // this activity's name; otherwise -1 is passed, the same value the stop broadcast
            // uses, so a song started from another screen leaves no row marked here.
            if (playbackService.isPlaying() && playbackService.getState().getSource().equals("Activity_NhacXuanHaiNgoai2")) {
                adapter.setSelectedPosition(playbackService.getPosition());
            } else {
                adapter.setSelectedPosition(-1);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void onServiceDisconnected(ComponentName name) {
        playbackService = null;
    }
};


/**
 * The annotation silences the lint check on AsyncTask subclasses that keep a reference to the
 * activity; these inner classes read playbackService and progressBar from it.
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
            // Started by the play button once its 500 ms delay has passed; the blocking binder
            // call runs here, off the main thread.
            playbackService.stop();

        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // Runs on the main thread after doInBackground returns, including when the remote call
        // threw, because that exception is caught above.
        progressBar.setVisibility(View.INVISIBLE);
        super.onPostExecute(aVoid);
    }

    @Override
    protected void onPreExecute() {
        progressBar.setVisibility(View.VISIBLE);
        super.onPreExecute();
    }
}
@SuppressLint("StaticFieldLeak")
public class Task_Playmain extends AsyncTask<Void, Void, Void> {

    Context context;

    Task_Playmain(Context context) {
        this.context = context;
    }
    @Override
    protected Void doInBackground(Void... params) {
// call repeat method as false
        try {
            // Started by the next button; setRepeat(false) is the only remote call this task
            // makes.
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
    @SuppressLint("StaticFieldLeak")
    public class Task_PlaySong extends AsyncTask<Integer, Void, Void> {

        Context context;

        Task_PlaySong(Context context) {
            this.context = context;
        }
        /**
         * params[0] is the list position from the item click; playSong hands it to the service's
         * seekTo and does nothing if the service is not bound.
         */
        @Override
        protected Void doInBackground(Integer... params) {
// Phát bài hát khi click vào
            playSong(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            progressBar.setVisibility(View.INVISIBLE);
            // The player screen opens once the call returns, whether or not the service was bound
            // or the seek succeeded.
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
 * Called on the AsyncTask worker thread; the null check covers a click that lands before
 * onServiceConnected or after a disconnect.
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
//đăng ký nhận thông tin
private void registerPlaybackReceiver() {
    // Every action also changes the play button, so a stop both clears the selected row and shows
    // the play icon. The receiver is kept in a field so that onDestroy unregisters it.
    broadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("action_pause".equals(action)) {
                updatePlayState(false);
            } else if ("action_resume".equals(action)) {
                updatePlayState(true);
            } else if ("action_play".equals(action)) {
                updatePlayState(true);
                // A missing song_pos extra yields -1, which clears the highlight just as the stop
                // action does.
                int newPos = intent.getIntExtra("song_pos", -1);
                adapter.setSelectedPosition(newPos);
            } else if ("action_stop".equals(action)) {
                adapter.setSelectedPosition(-1);
                updatePlayState(false);
            }
        }
    };
    //add hành động
    IntentFilter filter = new IntentFilter();
    // Only these four actions reach onReceive, so the filter and the if-chain above must be
    // changed together when an action is added.
    filter.addAction("action_pause");
    filter.addAction("action_play");
    filter.addAction("action_resume");
    filter.addAction("action_stop");
    // Registered on the activity context, so onDestroy must unregister it or the receiver leaks.
    registerReceiver(broadcastReceiver, filter);
}


/**
 * The icon follows the isPlaying argument, but the title is refreshed from the service's own state
 * and only while it reports playing. Before the service connects only the icon changes.
 */
public void updatePlayState(final boolean isPlaying) {
    btnPlay.setImageResource(isPlaying ? R.drawable.img_btn_pause : R.drawable.img_btn_play);
    try {
        // isPlaying and getState are two separate binder calls; the outer catch covers the first
        // and the inner catch the second.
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

// get references of layout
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
//image view
        CircleImageView circleImageView=findViewById(R.id.imghinhanhcasi);

        Animation animation1 = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.rorate);
        // Any earlier animation on the singer image is cleared before the rotation from
        // R.anim.rorate starts.
        circleImageView.clearAnimation();
        circleImageView.startAnimation(animation1);
        // Ads appear only when SplashActivity.adItems is non-empty; entry 0 supplies the id passed
        // to MobileAds.initialize and entry 1 the banner's ad unit id.
        if(SplashActivity.adItems.size()!=0)
        {
            final LinearLayout linearLayoutAd = findViewById(R.id.quangcaobn);

            // Load a Banner ad
            MobileAds.initialize(getApplicationContext(), SplashActivity.adItems.get(0).getAdId());
            final AdView adView = new AdView(Activity_NhacXuanHaiNgoai2.this);
            adView.setAdUnitId(SplashActivity.adItems.get(1).getAdId());
            adView.setAdSize(AdSize.BANNER);
           linearLayoutAd.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            // The container is made visible only when onAdLoaded fires, so a failed load changes
            // nothing here.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    linearLayoutAd.setVisibility(View.VISIBLE);
                }
            });

        }
        recyclerView.addItemDecoration(new DividerDecoration(getApplicationContext()));
        // A span count of 1 lays the songs out as a single column.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
        adapter = new SongListAdapter(getApplicationContext());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);


// setup list
  new SongLoader(getApplicationContext(), new SongLoader.EmptyLoadCallback() {
            @Override
            public void onLoaded(final List<Song> songs) {
                // onLoaded may be called off the main thread, so the adapter update is posted with
                // runOnUiThread, since a RecyclerView adapter must only change on the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setSongs(songs);

                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }, "NhacXuanHaiNgoai2").load();

        // Each click starts PlayService with myTable set to the same table name the list was
        // loaded from, then 500 ms later runs Task_PlaySong with the clicked position, which seeks
        // there and opens the player.
        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,final int pos, final long id) {
// click to play songs
//bắt đầu dịch vụ

                Intent intent=new Intent(getApplicationContext(), PlayService.class);
                intent.putExtra("myTable","NhacXuanHaiNgoai2");
                startService(intent);
                // The Handler is created on the main thread, so the delayed Runnable, and with it
                // AsyncTask.execute, runs there as AsyncTask requires.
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

        // BIND_AUTO_CREATE creates the service if it is not running; until onServiceConnected
        // fires, playbackService stays null and the button handlers below skip their tasks.
        bindService(new Intent(getApplicationContext(), PlayService.class),
                serviceConnection, Context.BIND_AUTO_CREATE);
// register receiver to obtain GUI Update instruction
        registerPlaybackReceiver();
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
//click vào thì chạy bài kế tiếp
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
//thực hiện play pause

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
                    // Task_Playmain2 is the task whose remote call is next().
                    Task_Playmain2 task_playmain2=new Task_Playmain2(getApplicationContext());
                    task_playmain2.execute();
                }
            }
        });

        controllerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
//click vào sẻ gọi activity
                try {
                    // Without a bound service a tap does nothing.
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
     * Like the other tasks, it shows the progress bar in onPreExecute and hides it in
     * onPostExecute, both on the main thread, around the binder call in doInBackground.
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
        // serviceConnection is nulled after unbinding so a repeated call skips unbindService,
        // which throws for a connection that is no longer bound.
        super.onDestroy();
        if (serviceConnection != null) {
            unbindService(serviceConnection);
            serviceConnection = null;
        }
        // Pairs with registerPlaybackReceiver in onCreate; unregisterReceiver throws if the
        // receiver was never registered.
        unregisterReceiver(broadcastReceiver);
    }

}
