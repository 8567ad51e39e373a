/*
 * Shows a list of songs loaded for the "NhacXuanThieuNhi" table and lets the user control playback
 * held by PlayService through the IPlayController binder interface. onCreate wires the views, an
 * optional banner ad, the song adapter and the button listeners, then binds the service and
 * registers a broadcast receiver; onDestroy releases both. The service field is the shared link:
 * onServiceConnected sets it, a disconnect clears it, and each button checks it before starting a
 * task. Binder calls run in AsyncTask subclasses that show progressBar while they work. Playback
 * broadcasts from the service update the play icon, the title and the highlighted row.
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

public class Activity_NhacXuanThieuNhi extends AppCompatActivity{
    ImageView nextButton,previousButton,playButton;
    LinearLayout backgroundLayout,controllerLayout;
    RecyclerView recyclerView;
    SongListAdapter adapter;
    TextView titleText,authorText,updateText;
    ProgressBar progressBar;
    /**
     * Binder proxy to PlayService. It is null until onServiceConnected runs and null again after
     * onServiceDisconnected, so every use checks it first or runs only after a check.
     */
    IPlayController service;
    BroadcastReceiver receiver;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nhac_cach_mang_tru_tinh);
        recyclerView=findViewById(R.id.recycler_view);
        backgroundLayout=findViewById(R.id.layoutnen);
        nextButton=findViewById(R.id.btn_next);
        playButton=findViewById(R.id.btn_play);
        previousButton=findViewById(R.id.btn_pre);
        titleText=findViewById(R.id.tv_title_main);
        authorText=findViewById(R.id.tv_tacgia_main);
        controllerLayout=findViewById(R.id.layout_controller);
        updateText=findViewById(R.id.tvcapnhat);
        progressBar=findViewById(R.id.progressloadbai);
        CircleImageView imghinhanhcasi=findViewById(R.id.imghinhanhcasi);
        Animation a= AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rorate);
        imghinhanhcasi.clearAnimation();
        imghinhanhcasi.startAnimation(a);
        // Ad setup runs only when SplashActivity holds ad items. Item 0 supplies the id passed to
        // MobileAds.initialize, and item 1 supplies the banner's ad unit id.
        if(SplashActivity.adItems.size()!=0){
            final LinearLayout ad_container=findViewById(R.id.quangcaobn);
            MobileAds.initialize(getApplicationContext(), SplashActivity.adItems.get(0).getAdId());
            final AdView mAdView = new AdView(this);
            mAdView.setAdUnitId(SplashActivity.adItems.get(1).getAdId());
            mAdView.setAdSize(AdSize.BANNER);
            ad_container.addView(mAdView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            // The container becomes visible only once an ad actually loads, so a failed request
            // leaves the area as it was.
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    ad_container.setVisibility(View.VISIBLE);
                }
            });

        }
        recyclerView.addItemDecoration(new DividerDecoration(getApplicationContext()));
        // A span count of 1 lays the rows out as a single column.
        GridLayoutManager manager = new GridLayoutManager(getApplicationContext(), 1);
        adapter = new SongListAdapter(getApplicationContext());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        // The last argument names the table the loader reads. The same name goes to PlayService as
        // the myTable extra when a row is tapped.
        SongLoader songLoader=new SongLoader(getApplicationContext(), new SongLoader.EmptyLoadCallback() {
            @Override
            public void onLoaded(final List<Song> list) {
                // Adapter changes must happen on the main thread, so the loaded list is posted
                // there whatever thread the loader calls back on. notifyDataSetChanged then
                // redraws every row.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setSongs(list);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        },"NhacXuanThieuNhi");
        songLoader.load();
        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Tapping a row starts PlayService with the table name. 500 ms later it runs
                // PlaySongTask with the tapped position; that task seeks the bound service there
                // and opens Activity_PlayerMain.
                Intent intentService=new Intent(getApplicationContext(),PlayService.class);
                intentService.putExtra("myTable","NhacXuanThieuNhi");
                startService(intentService);
                Handler handler=new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new PlaySongTask(getApplicationContext()).execute(position);
                    }
                },500);

            }
        });
        Intent intent=new Intent(getApplicationContext(), PlayService.class);
        // BIND_AUTO_CREATE creates the service if it is not running. The binding is what fills the
        // service field that the buttons below depend on.
        bindService(intent,serviceConnection, Context.BIND_AUTO_CREATE);
        registerPlaybackReceiver();
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(service!=null){
                    // The next button runs StopTask, whose background call turns repeat off on the
                    // service.
                    new StopTask(getApplicationContext()).execute();
                }
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The play button waits 500 ms and checks service only then, so a binding that
                // connects within that delay still takes the tap. TogglePlayTask calls stop on the
                // service.
                Handler handler=new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(service!=null){
                            new TogglePlayTask(getApplicationContext()).execute();
                        }
                    }
                },500);
            }
        });
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(service!=null){
                    // The previous button runs PreviousSongTask, which calls next on the service.
                    new PreviousSongTask(getApplicationContext()).execute();
                }
            }
        });
        // A tap before the binding connects, or after it drops, does nothing.
        controllerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The player screen opens only while the service reports that it is playing. A
                    // RemoteException from the query is logged, and nothing opens.
                    if(service!=null && service.isPlaying()){
                        Intent openplayer = new Intent(getApplicationContext(), Activity_PlayerMain.class);
                        startActivity(openplayer);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder s) {
            service = IPlayController.Stub.asInterface(s);
            try {
                // On connect, the play icon and the title are synced to the service. A row is
                // highlighted only when the service is playing a song whose state source is this
                // activity's class name. Otherwise -1 clears the highlight, so a song started from
                // another screen is not marked here.
                updatePlayState(service.isPlaying());
                if (service.isPlaying() && service.getState().getSource().equals("Activity_NhacXuanThieuNhi")) {
                    adapter.setSelectedPosition(service.getPosition());
                } else {
                    adapter.setSelectedPosition(-1);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };
    /**
     * Passes the list position to the service's seekTo and is called on PlaySongTask's worker
     * thread. It does nothing when the binding is not connected, so a tap made before connection
     * plays nothing here.
     */
    private void playSongAt(int position) {
        if (service != null) {
            try {
                service.seekTo(position);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    private void registerPlaybackReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Pause and stop both switch the icon to play, but only stop clears the
                // highlighted row, so a paused song stays marked.
                if ("action_pause".equals(action) || "action_stop".equals(action)) {
                    if ("action_stop".equals(action)) {
                        adapter.setSelectedPosition(-1);
                    }
                    updatePlayState(false);
                } else if ("action_resume".equals(action)) {
                    updatePlayState(true);
                } else if ("action_play".equals(action)) {
                    updatePlayState(true);
                    // A play broadcast without song_pos yields -1, which clears the highlight
                    // instead of marking a row.
                    int position = intent.getIntExtra("song_pos", -1);
                    adapter.setSelectedPosition(position);
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_pause");
        intentFilter.addAction("action_play");
        intentFilter.addAction("action_resume");
        intentFilter.addAction("action_stop");
        // The receiver is kept in a field so that onDestroy unregisters it.
        registerReceiver(receiver, intentFilter);

    }
    /**
     * Sets the icon from the flag alone, then asks the service for its own playing state before
     * copying the current title. The title therefore follows the service even when the flag
     * differs.
     */
    public void updatePlayState(boolean isplay){
        playButton.setImageResource(isplay ? R.drawable.img_btn_pause : R.drawable.img_btn_play);
        try {
            // Called from onServiceConnected and broadcasts; a broadcast arriving with service
            // null changes only the icon.
            if (service != null && service.isPlaying()) {
                try {
                    titleText.setText(service.getState().getTitle());
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    /**
     * Runs the service's stop call on a worker thread, with progressBar shown from onPreExecute to
     * onPostExecute on the main thread. doInBackground reads service without a check; the null
     * check happens in the click handler before execute.
     */
    @SuppressLint("StaticFieldLeak")
    public class TogglePlayTask extends AsyncTask<Void, Void, Void> {
        Context context;
        TogglePlayTask(Context context){
            this.context=context;
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                service.stop();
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
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // serviceConnection is set to null after unbinding, so this check lets the unbind run at
        // most once.
        if (serviceConnection != null) {
            unbindService(serviceConnection);
            serviceConnection = null;
        }
        // onCreate registers the receiver on every path, so it is in place to unregister here.
        unregisterReceiver(receiver);
    }
    /**
     * Follows the same progress-bar pattern as TogglePlayTask; its background call sets repeat to
     * false on the service.
     */
    @SuppressLint("StaticFieldLeak")
    public class StopTask extends AsyncTask<Void, Void, Void> {
        Context context;
        StopTask(Context context){
            this.context=context;
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                service.setRepeat(false);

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
     * Follows the same progress-bar pattern; its background call is next on the service.
     */
    @SuppressLint("StaticFieldLeak")
    public class PreviousSongTask extends AsyncTask<Void, Void, Void> {
        Context context;
        PreviousSongTask(Context context){
            this.context=context;
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                service.next();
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
     * Takes the tapped list position as its single parameter. After the seek returns,
     * onPostExecute hides progressBar and opens Activity_PlayerMain, whether or not the seek
     * reached the service.
     */
    @SuppressLint("StaticFieldLeak")
    public class PlaySongTask extends AsyncTask<Integer, Void, Void> {
        Context context;
        PlaySongTask(Context context){
            this.context=context;
        }
        @Override
        protected void onPreExecute() {
           progressBar.setVisibility(View.VISIBLE);
           super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Integer... integers) {
            playSongAt(integers[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            progressBar.setVisibility(View.INVISIBLE);
            Intent openplayer = new Intent(getApplicationContext(), Activity_PlayerMain.class);
            startActivity(openplayer);
        }
    }
}
