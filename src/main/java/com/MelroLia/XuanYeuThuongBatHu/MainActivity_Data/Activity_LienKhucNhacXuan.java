/*
 * Shows the song list stored under the key "LienKhucNhacXuan" and controls playback through a
 * bound PlayService reached over the IPlayController interface. onCreate wires the views, loads
 * the songs into a RecyclerView, binds the service and registers a broadcast receiver; onDestroy
 * undoes the binding and the registration. A tap on a row starts the service with the list key,
 * then seeks to that row in a background task and opens Activity_PlayerMain. Button taps run small
 * AsyncTasks that make the remote call off the main thread and show the progress bar meanwhile.
 * Broadcasts from the service keep the play icon and the highlighted row in step.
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

public class Activity_LienKhucNhacXuan extends AppCompatActivity {

    RecyclerView recyclerView;
    ImageView playButton;
    ImageView nextButton;
    ImageView previousButton;
    TextView titleText;
    TextView artistText;
    LinearLayout controllerLayout;
    ProgressBar progressBar;
    LinearLayout backgroundLayout;

    SongListAdapter adapter;
    TextView updatedText;
    /**
     * Stays null until onServiceConnected runs and goes back to null on disconnect; each click
     * handler, playAt and updatePlayButton check it first, and the AsyncTasks are only started
     * after such a check.
     */
    IPlayController playerService;
    /**
     * Created and registered in registerActionReceiver during onCreate; onDestroy unregisters it.
     */
    BroadcastReceiver receiver;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nhac_cach_mang_tru_tinh);
        recyclerView = findViewById(R.id.recycler_view);

        backgroundLayout  = findViewById(R.id.layoutnen);
        nextButton = findViewById(R.id.btn_next);
        playButton = findViewById(R.id.btn_play);
        previousButton = findViewById(R.id.btn_pre);
        titleText = findViewById(R.id.tv_title_main);
        artistText = findViewById(R.id.tv_tacgia_main);
        controllerLayout = findViewById(R.id.layout_controller);
        updatedText = findViewById(R.id.tvcapnhat);
        progressBar = findViewById(R.id.progressloadbai);
        CircleImageView imageView = findViewById(R.id.imghinhanhcasi);
        // Clearing before starting drops any running animation, so the rotation always starts
        // fresh on the singer image.
        Animation animin = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rorate);
        imageView.clearAnimation();
        imageView.startAnimation(animin);
        // Xử lý quảng cáo từ Admob
        if (SplashActivity.adItems.size()!=0){
            final LinearLayout adContainer = findViewById(R.id.quangcaobn);
            MobileAds.initialize(getApplicationContext(),
                    SplashActivity.adItems.get(0).getAdId());
            AdView adView = new AdView(this);
            adView.setAdUnitId(SplashActivity.adItems.get(1).getAdId());
            adView.setAdSize(AdSize.BANNER);
            adContainer.addView(adView);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adContainer.setVisibility(View.VISIBLE);
                }
            });
        }

        // Code lấy mảng DANH SÁCH BÀI HÁT​

        recyclerView.addItemDecoration(new DividerDecoration(getApplicationContext()));
        // A span count of 1 makes the grid a single vertical list.
        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 1);
        adapter = new SongListAdapter(getApplicationContext());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // The list key here matches the "myTable" extra sent to PlayService on a row tap, so the
        // rows and the service refer to the same songs. The adapter update is posted with
        // runOnUiThread, so it runs on the main thread whichever thread calls onLoaded.
        SongLoader songLoaderTask = new SongLoader(getApplicationContext(), new SongLoader.EmptyLoadCallback() {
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
        }, "LienKhucNhacXuan");
        // Until onLoaded fires, the adapter has no songs and the list shows empty.
        songLoaderTask.load();
        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // startService with the list key tells the service which table to play; the
                // position itself is sent separately by PlaySongTask through the binder.
                Intent intent = new Intent(getApplicationContext(), PlayService.class);
                intent.putExtra("myTable","LienKhucNhacXuan");
                startService(intent);

                // The seek runs 500 ms after the start request, on a Handler created on the main
                // thread; the tapped position is captured as a final value for the Runnable.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        new PlaySongTask(getApplicationContext()).execute(position);
                    }}, 500);
            }
        });
        // BIND_AUTO_CREATE creates the service if it is not running; the connection arrives later
        // through serviceConnection, and taps made before then do nothing.
        Intent intent = new Intent(getApplicationContext(), PlayService.class);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        registerActionReceiver();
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
                // The null check sits inside the delayed Runnable, so it tests the binding as it
                // is 500 ms after the tap, not at the tap.
                new Handler().postDelayed(new Runnable() {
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
                    // Opens the player screen only while something is playing; a tap with nothing
                    // playing, or with no service bound, does nothing.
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
     * On connect, wraps the binder and syncs the screen with the service. The row is highlighted
     * only if the service is playing and its state source is "Activity_LienKhucNhacXuan"; for
     * example, playing with that source at position 3 selects row 3, while a paused service gives
     * -1, which clears the selection.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder binder) {
            playerService = IPlayController.Stub.asInterface(binder);
            try {
                updatePlayButton(playerService.isPlaying());
                // Update selected pos if playing
                if (playerService.isPlaying() &&
                        playerService.getState().getSource().equals("Activity_LienKhucNhacXuan")) {
                    adapter.setSelectedPosition(playerService.getPosition());
                } else {
                    adapter.setSelectedPosition(-1);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        // Nulling the field makes every guarded call skip the service until it connects again.
        public void onServiceDisconnected(ComponentName className) {
            playerService = null;
        }
    };

    /**
     * Called from PlaySongTask on a background thread; if the service is not bound it does
     * nothing, and a RemoteException is only logged.
     */
    private void playAt(int pos) {
        if (playerService != null) {
            try {
                playerService.seekTo(pos);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Pause and stop both show the play icon, and only stop also clears the highlighted row.
     * Resume and play show the pause icon; play also selects the row from "song_pos", and the
     * default of -1 clears the highlight when the extra is missing.
     */
    private void registerActionReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("action_pause".equals(action) || "action_stop".equals(action)) {
                    if ("action_stop".equals(action)) {
                        adapter.setSelectedPosition(-1);
                    }
                    updatePlayButton(false);
                } else if ("action_resume".equals(action)) {
                    updatePlayButton(true);
                } else if ("action_play".equals(action)){
                    updatePlayButton(true);
                    int pos = intent.getIntExtra("song_pos", -1);
                    adapter.setSelectedPosition(pos);
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_pause");
        filter.addAction("action_play");
        filter.addAction("action_resume");
        filter.addAction("action_stop");
        registerReceiver(receiver, filter);
    }
    /**
     * The icon follows the argument, but the title is set only when the service itself reports
     * playing. For example, a pause broadcast shows the play icon and leaves the title as it was
     * if the service already reports stopped.
     */
    public void updatePlayButton(boolean isPlaying) {
        if (isPlaying) {
            playButton.setImageResource(R.drawable.img_btn_pause);
        } else {
            playButton.setImageResource(R.drawable.img_btn_play);
        }
        try {
            // Before the connection is set, or after it drops, only the icon changes.
            if (playerService != null && playerService.isPlaying()) {
                try{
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
     * Inner non-static class so it can reach playAt and the activity's views; the lint suppression
     * silences the leak warning this causes. Before the seek the progress bar is shown, and
     * afterwards it is hidden and the player screen opens, whether or not the seek succeeded.
     */
    @SuppressLint("StaticFieldLeak")
    public class PlaySongTask extends AsyncTask<Integer, Void, Void> {
        Context context;
        PlaySongTask(Context context) {
            this.context = context;
        }
        @Override
        protected Void doInBackground(Integer... params) {
            playAt(params[0]);
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {

            // ẩn progressBar đi sắp tới là hiển thị play song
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
     * Shows the progress bar for the duration of one remote call made off the main thread;
     * playerService is assumed non-null because the next button checks it before executing the
     * task.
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
    /**
     * Started only from the play button's delayed Runnable after its null check, so playerService
     * is non-null when the task begins; the progress bar covers the remote call.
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
    /**
     * Same progress-bar pattern as the other button tasks, started by the previous button only
     * after its null check.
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

    /**
     * The connection field is nulled after unbinding so the unbind cannot run twice; the receiver
     * registered in onCreate is removed here as well.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (serviceConnection != null) {
            unbindService(serviceConnection);
            serviceConnection = null;
        }
        unregisterReceiver(receiver);
    }
}
