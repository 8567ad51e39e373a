/*
 * Shows the song list for the "GiaiDieuBatHuVeMuaXuan" table and controls a bound music service
 * from it. onCreate finds the views, may add a banner ad, starts an asynchronous song load that
 * fills the adapter, binds to PlayService and registers a broadcast receiver. Remote calls go
 * through the IPlayController proxy in musicService. That field is null until onServiceConnected
 * and again after a disconnect. Each button runs an AsyncTask that shows the progress bar, makes
 * one remote call off the UI thread and then hides the bar. Broadcasts from the service update the
 * play icon, the title and the highlighted row, and onDestroy unbinds and unregisters.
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

public class Activity_GiaiDieuBatHuVeMuaXuan extends AppCompatActivity {

	LinearLayout controllerLayout;
	LinearLayout backgroundLayout;
	RecyclerView recyclerView;
	SongListAdapter adapter;

	ImageView nextButton;
	ImageView previousButton;
	ImageView playButton;

	TextView titleView;
	TextView authorView;
	TextView updateView;
	ProgressBar progressBar;
	/**
	 * Binder proxy for the play service. It is set in onServiceConnected and cleared in
	 * onServiceDisconnected, so the click handlers test it before starting a task.
	 */
	IPlayController musicService;
	BroadcastReceiver receiver;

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
		CircleImageView img = findViewById(R.id.imghinhanhcasi);
		Animation mAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rorate);
		img.clearAnimation();
		img.startAnimation(mAnimation);
		// The ad is set up only when the splash screen supplied ad entries. Entry 0 gives the id
		// passed to MobileAds.initialize and entry 1 gives the banner unit id. The container is
		// made visible only when onAdLoaded fires.
		if (SplashActivity.adItems.size() != 0) {
			final LinearLayout linearLayout = findViewById(R.id.quangcaobn);
			MobileAds.initialize(getApplicationContext(), SplashActivity.adItems.get(0).getAdId());

			AdView mAdView = new AdView(this);
			mAdView.setAdUnitId(SplashActivity.adItems.get(1).getAdId());
			mAdView.setAdSize(AdSize.BANNER);
			linearLayout.addView(mAdView);

			AdRequest mAdRequest = new AdRequest.Builder().build();
			mAdView.loadAd(mAdRequest);
			mAdView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					linearLayout.setVisibility(LinearLayout.VISIBLE);
				}
			});
		}

		recyclerView.addItemDecoration(new DividerDecoration(getApplicationContext()));
		// A grid with a span count of 1 lays the rows out as a single-column list.
		GridLayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
		adapter = new SongListAdapter(getApplicationContext());

		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(mLayoutManager);
		recyclerView.setAdapter(adapter);

		// SongLoader is given the table name. Its callback updates the adapter inside
		// runOnUiThread, so the new list and notifyDataSetChanged run on the UI thread whichever
		// thread delivers the songs.
		SongLoader songLoader = new SongLoader(getApplicationContext(), new SongLoader.EmptyLoadCallback() {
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
		}, "GiaiDieuBatHuVeMuaXuan");
		songLoader.load();

		adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
				// A row tap starts PlayService with the "myTable" extra naming the same table.
				// Then, 500 ms later, PlaySongTask seeks to row i, which is final so the delayed
				// runnable can capture it.
				Intent intent = new Intent(getApplicationContext(), PlayService.class);
				intent.putExtra("myTable", "GiaiDieuBatHuVeMuaXuan");
				startService(intent);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						new PlaySongTask(getApplicationContext()).execute(i);
					}
				}, 500);
			}
		});

		// BIND_AUTO_CREATE creates the service if it is not already running. Until
		// serviceConnection receives the binder, musicService stays null and the next, play and
		// previous buttons do nothing.
		Intent intent = new Intent(getApplicationContext(), PlayService.class);
		bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

		registerActionReceiver();

		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (musicService != null) {
					new NextSongTask(getApplicationContext()).execute();
				}
			}
		});

		playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The null test happens inside the delayed runnable, so it reflects the connection
				// state 500 ms after the tap, not at the moment of the tap.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (musicService != null) {

							new PlayPauseTask(getApplicationContext()).execute();

						}
					}
				}, 500);
			}
		});

		previousButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (musicService != null) {
					new PreviousSongTask(getApplicationContext()).execute();
				}
			}
		});

		controllerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					// A tap before the service connects, or after it disconnects, does nothing.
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

	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
			// asInterface wraps the raw binder as the IPlayController proxy that every later call
			// uses.
			musicService = IPlayController.Stub.asInterface(iBinder);
			try {
				updatePlayState(musicService.isPlaying());

				// The row is highlighted only when something is playing and the service reports
				// this activity's name as its source. Otherwise -1 clears the selection, for
				// example when a song from another list is playing.
				if (musicService.isPlaying()
						&& musicService.getState().getSource().equals("Activity_GiaiDieuBatHuVeMuaXuan")) {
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
			musicService = null;
		}
	};

	/**
	 * The icon follows the argument: true shows pause and false shows play. The title is then read
	 * from the service, and only while the service says it is playing.
	 */
	public void updatePlayState(boolean isPlaying) {
		playButton.setImageResource(isPlaying ? R.drawable.img_btn_pause : R.drawable.img_btn_play);

		try {
			// Before the service connects, or after it disconnects, only the icon changes.
			if (musicService != null && musicService.isPlaying()) {
				try {
					titleView.setText(musicService.getState().getTitle());
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * This is called from PlaySongTask's background thread, so the remote seek does not block the
	 * UI. It checks musicService again because the service may have disconnected since the tap.
	 */
	private void selectSong(int position) {
		if (musicService != null) {
			try {
				musicService.seekTo(position);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	private void registerActionReceiver() {
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Pause and resume only switch the icon. Stop also clears the highlight. Play
				// switches the icon and highlights the "song_pos" extra, which falls back to -1
				// (no row) when the extra is absent.
				String action = intent.getAction();

				if ("action_pause".equals(action)) {
					updatePlayState(false);
				} else if ("action_stop".equals(action)) {
					adapter.setSelectedPosition(-1);
					updatePlayState(false);
				} else if ("action_resume".equals(action)) {
					updatePlayState(true);
				} else if ("action_play".equals(action)) {
					updatePlayState(true);

					int songPos = intent.getIntExtra("song_pos", -1);
					adapter.setSelectedPosition(songPos);
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_pause");
		filter.addAction("action_play");
		filter.addAction("action_resume");
		filter.addAction("action_stop");
		// The receiver is kept in a field so that onDestroy unregisters it.
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// serviceConnection is nulled after unbinding, so this guard skips unbindService if the
		// block is reached again.
		if (serviceConnection != null) {
			unbindService(serviceConnection);
			serviceConnection = null;
		}
		unregisterReceiver(receiver);
	}

	/**
	 * Each task class here follows one pattern. onPreExecute shows progressBar on the UI thread,
	 * doInBackground makes one blocking call on musicService, and onPostExecute hides the bar
	 * again. doInBackground does not test musicService itself and relies on the click handler
	 * having seen it non-null.
	 */
	@SuppressLint("StaticFieldLeak") public class NextSongTask extends AsyncTask<Void, Void, Void> {
		Context context;
		NextSongTask(Context context) {
			this.context = context;
		}

		@Override
		protected Void doInBackground(Void... voids) {
			// A RemoteException is only logged, so onPostExecute still runs and hides the progress
			// bar.
			try {
				musicService.setRepeat(false);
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
	 * Built like NextSongTask: the progress bar is shown around a single background call on the
	 * service.
	 */
	@SuppressLint("StaticFieldLeak") public class PreviousSongTask extends AsyncTask<Void, Void, Void> {

		Context context;
		PreviousSongTask(Context context) {
			this.context = context;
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
	 * Started by the play button after its 500 ms delay. Its one background call on the service
	 * follows the same show-bar, call, hide-bar pattern.
	 */
	@SuppressLint("StaticFieldLeak") public class PlayPauseTask extends AsyncTask<Void, Void, Void> {
		Context context;
		PlayPauseTask(Context context) {
			this.context = context;
		}

		@Override
		protected Void doInBackground(Void... aVoid) {
			try {
				musicService.stop();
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
	 * Takes the tapped row index as its single Integer parameter. It seeks on the background
	 * thread through selectSong, then opens Activity_PlayerMain from onPostExecute once the seek
	 * call has returned.
	 */
	@SuppressLint("StaticFieldLeak") public class PlaySongTask extends AsyncTask<Integer, Void, Void> {
		Context context;
		PlaySongTask(Context context) {
			this.context = context;
		}

		@Override
		protected Void doInBackground(Integer... integers) {
			// integers[0] is the index passed by execute(i). selectSong catches RemoteException
			// itself, so the player screen still opens if the seek fails.
			selectSong(integers[0]);
			return null;
		}

		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			progressBar.setVisibility(View.INVISIBLE);
			// startActivity runs here in onPostExecute on the UI thread, after the background seek
			// has finished.
			Intent i = new Intent(getApplicationContext(), Activity_PlayerMain.class);
			startActivity(i);
		}
	}
}
