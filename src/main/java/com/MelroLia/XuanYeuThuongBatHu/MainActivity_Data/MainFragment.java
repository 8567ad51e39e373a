/*
 * Builds the home screen: an optional banner ad, an auto-cycling image slider whose transition
 * effect is reshuffled by a repeating timer, thirteen circular buttons that each open an activity
 * after an interstitial is dismissed, and a mini player bar backed by a bound PlayService.
 * onCreateView wires all of this, binds the service and registers a broadcast receiver. The
 * connection callback stores the IPlayController in playerService, which the click handlers and
 * the three AsyncTasks then read. updatePlayState refreshes the bar from both the connection
 * callback and the playback broadcasts, and onDestroy releases the binding, the receiver and the
 * timer.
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
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MelroLia.XuanYeuThuongBatHu.IPlayController;
import com.MelroLia.XuanYeuThuongBatHu.MyModuleData.InterstitialAdManager;
import com.MelroLia.XuanYeuThuongBatHu.MyModuleData.PlayService;
import com.MelroLia.XuanYeuThuongBatHu.R;
import com.MelroLia.XuanYeuThuongBatHu.SplashActivity;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class MainFragment extends Fragment
{
    /**
     * Assigned in onCreateView and then used by onStop and by the transition timer, so both rely
     * on the view having been created first.
     */
    private SliderLayout slider;
    LinearLayout controllerLayout;
    ImageView nextButton;
    ImageView previousButton;
    ImageView playButton;
    TextView titleView;
    TextView artistView;
    /**
     * Null until onServiceConnected runs and again after onServiceDisconnected. Each click handler
     * checks it before launching a task, and the tasks use it without a further check.
     */
    IPlayController playerService;
    BroadcastReceiver playbackReceiver;
    /**
     * Held so that onDestroy can cancel it. Without that cancel, onFinish keeps restarting it
     * indefinitely.
     */
    CountDownTimer transitionTimer;
    /**
     * Filled once in onCreateView and then reordered in place by every timer tick, so its order at
     * any moment is random.
     */
    ArrayList<SliderLayout.Transformer> transitions = new ArrayList<>();
    /**
     * The slider's stopAutoCycle() runs before the superclass call, while the slider field is still set.
     */
    @Override
    public void onStop()
    {
        slider.stopAutoCycle();
        super.onStop();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_fragment_main, container, false);

        nextButton = rootView.findViewById(R.id.btn_next);
        playButton = rootView.findViewById(R.id.btn_play);
        previousButton = rootView.findViewById(R.id.btn_pre);
        titleView = rootView.findViewById(R.id.tv_title_main);
        artistView = rootView.findViewById(R.id.tv_tacgia_main);
        controllerLayout = rootView.findViewById(R.id.layout_controller);

        ImageView hinhanh = rootView.findViewById(R.id.imghinhanhcasi);
        Animation roto = AnimationUtils.loadAnimation(getActivity(), R.anim.rorate);
        // Clearing first makes the rotation start over from the beginning rather than stacking on
        // an earlier animation.
        hinhanh.clearAnimation();
        hinhanh.startAnimation(roto);

        // Entry 0 of adItems is passed to MobileAds.initialize, and entry 1 supplies the banner's
        // ad unit id. With an empty list no banner is created.
        if(SplashActivity.adItems.size()!=0) {
            final LinearLayout adLayout = rootView.findViewById(R.id.unitquangcao);

            MobileAds.initialize(getActivity(), SplashActivity.adItems.get(0).getAdId());
            AdView mAdView = new AdView(getActivity());
            mAdView.setAdUnitId(SplashActivity.adItems.get(1).getAdId());
            mAdView.setAdSize(AdSize.BANNER);
            adLayout.addView(mAdView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

            // The container is shown only once an ad actually loads. If loading fails, its
            // visibility stays as the layout defines it.
            mAdView.setAdListener(new AdListener()
            {
                @Override
                public void onAdLoaded()
                {
                    super.onAdLoaded();
                    adLayout.setVisibility(View.VISIBLE);
                }
            });
        }

        slider = rootView.findViewById(R.id.slider);

        // Fifteen effects are listed. Their order does not matter, because the timer shuffles the
        // list before every pick.
        transitions.add(SliderLayout.Transformer.Fade);
        transitions.add(SliderLayout.Transformer.DepthPage);
        transitions.add(SliderLayout.Transformer.FlipPage);
        transitions.add(SliderLayout.Transformer.ZoomOutSlide);
        transitions.add(SliderLayout.Transformer.ZoomOut);
        transitions.add(SliderLayout.Transformer.Accordion);
        transitions.add(SliderLayout.Transformer.Background2Foreground);
        transitions.add(SliderLayout.Transformer.CubeIn);
        transitions.add(SliderLayout.Transformer.Default);
        transitions.add(SliderLayout.Transformer.FlipHorizontal);
        transitions.add(SliderLayout.Transformer.RotateDown);
        transitions.add(SliderLayout.Transformer.RotateUp);
        transitions.add(SliderLayout.Transformer.Stack);
        transitions.add(SliderLayout.Transformer.Tablet);
        transitions.add(SliderLayout.Transformer.ZoomIn);

        // Keyed by title, so two resources with identical text collapse into a single slide.
        // HashMap iteration order is not insertion order, so the slides are not added h1 to h9 in
        // sequence.
        HashMap<String, Integer> slideImages = new HashMap<>();
        slideImages.put(getString(R.string.tieude1), R.drawable.h1);
        slideImages.put(getString(R.string.tieude2), R.drawable.h2);
        slideImages.put(getString(R.string.tieude3), R.drawable.h3);
        slideImages.put(getString(R.string.tieude4), R.drawable.h4);
        slideImages.put(getString(R.string.tieude5), R.drawable.h5);
        slideImages.put(getString(R.string.tieude6), R.drawable.h6);
        slideImages.put(getString(R.string.tieude7), R.drawable.h7);
        slideImages.put(getString(R.string.tieude8), R.drawable.h8);
        slideImages.put(getString(R.string.tieude9), R.drawable.h9);

        for (String slideTitle : slideImages.keySet())
        {
            TextSliderView slide = new TextSliderView(getContext());
            slide
                    .description(slideTitle)
                    .image(slideImages.get(slideTitle))
                    .setScaleType(BaseSliderView.ScaleType.CenterCrop)
            ;
            // Each slide carries its own title in a Bundle under the key "extra".
            slide.bundle(new Bundle());
            slide.getBundle().putString("extra", slideTitle);
            slider.addSlider(slide);
        }
        // ZoomOut is used only until the first timer tick replaces it with a random effect.
        slider.setPresetTransformer(SliderLayout.Transformer.ZoomOut);

        slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        slider.setCustomAnimation(new DescriptionAnimation());
        // Slides advance every 5000 ms, while the timer below changes the effect every 4000 ms.
        // Any 5 s stretch therefore contains one or two effect changes.
        slider.setDuration(5000);

        // Picks a random slide transition on every tick and restarts itself when done, until the
        // fragment is destroyed
        transitionTimer = new CountDownTimer(90000, 4000)
        {
            public void onTick(long millisUntilFinished)
            {
                // The shared list is shuffled in place, and element 1 is taken, so any of the
                // fifteen effects can come up. Each 90000 ms run ticks about every 4000 ms, giving
                // roughly 22 picks per run.
                Collections.shuffle(transitions);
                slider.setPresetTransformer(transitions.get(1));
            }
            public void onFinish()
            {
                // Restarting here turns the 90-second countdown into an endless loop, which only
                // cancel() in onDestroy stops.
                start();
            }
        }.start();

        //Khai báo các anh nút
        CircleImageView btnchoice1 = rootView.findViewById(R.id.btn_choice1);
        CircleImageView btnchoice2 = rootView.findViewById(R.id.btn_choice2);
        CircleImageView btnchoice3 = rootView.findViewById(R.id.btn_choice3);
        CircleImageView btnchoice4 = rootView.findViewById(R.id.btn_choice4);
        CircleImageView btnchoice5 = rootView.findViewById(R.id.btn_choice5);
        CircleImageView btnchoice6 = rootView.findViewById(R.id.btn_choice6);
        CircleImageView btnchoice7 = rootView.findViewById(R.id.btn_choice7);
        CircleImageView btnchoice8 = rootView.findViewById(R.id.btn_choice8);
        CircleImageView btnchoice9 = rootView.findViewById(R.id.btn_choice9);
        CircleImageView btnchoice10 = rootView.findViewById(R.id.btn_choice10);
        CircleImageView btnchoice11 = rootView.findViewById(R.id.btn_choice11);
        CircleImageView btnchoice12 = rootView.findViewById(R.id.btn_choice12);
        CircleImageView btnchoice13 = rootView.findViewById(R.id.btn_choice13);

        //Sự kiện khi người chơi chọn các thể loại nhạc
        btnchoice1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target activity starts only from onDismissed, so navigation depends on
                // InterstitialAdManager invoking that callback. The other twelve buttons follow
                // the same pattern and differ only in the activity class they open.
                InterstitialAdManager.getInstance().showAd(new InterstitialAdManager.AdCallback() {
                    @Override
                    public void onDismissed() {
                        Intent intent = new Intent(getActivity(), Activity_GiaiDieuBatHuVeMuaXuan.class);
                        startActivity(intent);
                    }
                });
            }});

        btnchoice2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                InterstitialAdManager.getInstance().showAd(new InterstitialAdManager.AdCallback() {
                    @Override
                    public void onDismissed()
                    {
                        Intent intent = new Intent(getActivity(), Activity_KhucGiaoMuaMuaXuan.class);
                        startActivity(intent);
                    }
                });

            }});

        btnchoice3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InterstitialAdManager.getInstance().showAd(new InterstitialAdManager.AdCallback() {
                    @Override
                    public void onDismissed() {
                        Intent intent = new Intent(getActivity(), Activity_LienKhucNhacXuan.class);
                        startActivity(intent);
                    }
                });
            }});

        btnchoice4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InterstitialAdManager.getInstance().showAd(new InterstitialAdManager.AdCallback() {
                    @Override
                    public void onDismissed() {
                        Intent intent = new Intent(getActivity(), Activity_NhacXuanChucTetMoiNha.class);
                        startActivity(intent);
                    }
                });
            }});

        btnchoice5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InterstitialAdManager.getInstance().showAd(new InterstitialAdManager.AdCallback() {
                    @Override
                    public void onDismissed() {
                        Intent intent = new Intent(getActivity(), Activity_NhacXuanHaiNgoai.class);
                        startActivity(intent);
                    }
                });
            }});

        btnchoice6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InterstitialAdManager.getInstance().showAd(new InterstitialAdManager.AdCallback() {
                    @Override
                    public void onDismissed() {
                        Intent intent = new Intent(getActivity(), Activity_NhacXuanHaiNgoai2.class);
                        startActivity(intent);
                    }
                });
            }});

        btnchoice7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InterstitialAdManager.getInstance().showAd(new InterstitialAdManager.AdCallback() {
                    @Override
                    public void onDismissed() {
                        Intent intent = new Intent(getActivity(), Activity_NhacXuanHoaTau.class);
                        startActivity(intent);
                    }
                });
            }});

        btnchoice8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InterstitialAdManager.getInstance().showAd(new InterstitialAdManager.AdCallback() {
                    @Override
                    public void onDismissed() {
                        Intent intent = new Intent(getActivity(), Activity_NhacXuanKhongLoi.class);
                        startActivity(intent);
                    }
                });
            }});

        btnchoice9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InterstitialAdManager.getInstance().showAd(new InterstitialAdManager.AdCallback() {
                    @Override
                    public void onDismissed() {
                        Intent intent = new Intent(getActivity(), Activity_NhacXuanKhucHatThanhXuan.class);
                        startActivity(intent);
                    }
                });
            }});

        btnchoice10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InterstitialAdManager.getInstance().showAd(new InterstitialAdManager.AdCallback() {
                    @Override
                    public void onDismissed() {
                        Intent intent = new Intent(getActivity(), Activity_NhacXuanTetDoanVien.class);
                        startActivity(intent);
                    }
                });
            }});

        btnchoice11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InterstitialAdManager.getInstance().showAd(new InterstitialAdManager.AdCallback() {
                    @Override
                    public void onDismissed() {
                        Intent intent = new Intent(getActivity(), Activity_NhacXuanThieuNhi.class);
                        startActivity(intent);
                    }
                });
            }});

        btnchoice12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InterstitialAdManager.getInstance().showAd(new InterstitialAdManager.AdCallback() {
                    @Override
                    public void onDismissed() {
                        Intent intent = new Intent(getActivity(), Activity_NhacXuanTungBungSoiDong.class);
                        startActivity(intent);
                    }
                });
            }});

        btnchoice13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InterstitialAdManager.getInstance().showAd(new InterstitialAdManager.AdCallback() {
                    @Override
                    public void onDismissed() {
                        Intent intent = new Intent(getActivity(), Activity_XuanVaTuoiTre.class);
                        startActivity(intent);
                    }
                });
            }});

        // BIND_AUTO_CREATE creates PlayService if it is not already running. The connection
        // arrives asynchronously, so until onServiceConnected runs, playerService is null and the
        // player buttons do nothing.
        getContext().bindService(new Intent(getActivity(), PlayService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        
        registerPlaybackReceiver();

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playerService != null) {
                    // SkipTask calls setRepeat(false) on the service off the main thread.
                    new SkipTask(getActivity()).execute(new Void[0]);
                }
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The 500 ms delay means playerService is checked when the Runnable runs, not at
                // click time. PlayPauseTask then calls stop() on the service.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (playerService != null) {
                            new PlayPauseTask(getActivity()).execute(new Void[0]);
                        }
                    }
                }, 500);
            }
        });

        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playerService != null) {
                    // PreviousTask calls next() on the service off the main thread.
                    new PreviousTask(getActivity()).execute(new Void[0]);
                }
            }
        });

        controllerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full player only while something is playing. With no service bound, or
                // on a RemoteException, which is logged, the click does nothing.
                try {
                    if (playerService != null && playerService.isPlaying()) {
                        Intent intent = new Intent(getActivity(), Activity_PlayerMain.class);
                        startActivity(intent);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

            }
        });

        return rootView;

    }

    /**
     * Inner and non-static, so it reads the enclosing fragment's playerService. It assumes that
     * field was non-null when the task was launched.
     */
    @SuppressLint("StaticFieldLeak")
    public class SkipTask extends AsyncTask
    {
        Context context;

        SkipTask(Context context) {
            this.context = context;
        }

        /**
         * A RemoteException is printed, and the task returns null either way, so a failed call
         * leaves no trace in the UI.
         */
        protected Void runSkip(Void... params) {
            try {
                playerService.setRepeat(false);
                return null;
            }
            catch (RemoteException e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * The default AsyncTask.onPostExecute does nothing, so this completes without any UI
         * update.
         */
        protected void postResult(Void result) {
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected Object doInBackground(Object[] args) {
            // execute receives new Void[0] as the varargs array itself, so args has runtime type
            // Void[] and the cast succeeds.
            return runSkip((Void[]) args);
        }
        @Override
        protected void onPostExecute(Object result) {
            postResult((Void) result);
        }
    }
    /**
     * Inner and non-static so it can call stop() on the fragment's playerService. It is launched
     * only from the delayed play-button Runnable.
     */
    @SuppressLint("StaticFieldLeak")
    public class PlayPauseTask extends AsyncTask
    {
        Context context;

        PlayPauseTask(Context context) {
            this.context = context;
        }

        /**
         * Like the other tasks, it prints a RemoteException and returns null.
         */
        protected Void runPlayPause(Void[] params) {
            try {
                playerService.stop();
                return null;
            }
            catch (RemoteException e) {
                e.printStackTrace();
                return null;
            }
        }

        protected void postResult(Void result) {
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected Object doInBackground(Object[] args) {
            return runPlayPause((Void[]) args);
        }
        @Override
        protected void onPostExecute(Object result) {
            postResult((Void) result);
        }
    }
    /**
     * Inner and non-static. It calls next() on the fragment's playerService for the previous
     * button.
     */
    @SuppressLint("StaticFieldLeak")
    public class PreviousTask extends AsyncTask
    {
        Context context;

        PreviousTask(Context context) {
            this.context = context;
        }

        /**
         * Returns null whether or not the remote call throws. A RemoteException is only printed.
         */
        protected Void runPrevious(Void[] params) {
            try {
                playerService.next();
                return null;
            } catch (RemoteException e) {
                e.printStackTrace();
                return null;
            }

        }

        protected void postResult(Void result) {
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] args) {
            // Same cast as in SkipTask: the array passed to execute arrives here as args.
            return runPrevious((Void[]) args);
        }

        @Override
        protected void onPostExecute(Object result) {
            postResult((Void) result);
        }
    }
    /**
     * Registered on getContext() and unregistered in onDestroy. Calling this twice would leave the
     * first receiver registered.
     */
    private void registerPlaybackReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_pause");
        filter.addAction("action_play");
        filter.addAction("action_resume");
        filter.addAction("action_stop");

        playbackReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                // "action_pause" and "action_stop" turn the button into the play icon, while
                // "action_play" and "action_resume" turn it into the pause icon. Any other action
                // that reaches the receiver is ignored.
                if ("action_pause".equals(action)) {
                    try {
                        updatePlayState(false);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                } else if ("action_resume".equals(action)) {
                    try {
                        updatePlayState(true);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                } else if ("action_play".equals(action)) {
                    try {
                        updatePlayState(true);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                } else if ("action_stop".equals(action)) {
                    try {
                        updatePlayState(false);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        getContext().registerReceiver(playbackReceiver, filter);
    }

    /**
     * The button icon follows the argument, not a fresh isPlaying query. The controller is only
     * ever made visible here, never hidden, and the title updates only while playing. With no
     * playerService bound only the icon changes.
     */
    public void updatePlayState(boolean playing) throws RemoteException {

        // This isPlaying call is outside any try, so a RemoteException here escapes to the caller,
        // which prints it and skips the icon update. The later calls catch their own exceptions
        // instead.
        if(playerService != null && playerService.isPlaying())
        {
            controllerLayout.setVisibility(View.VISIBLE);
        }
        // For example, updatePlayState(true) shows img_btn_pause, and false shows img_btn_play.
        playButton.setImageResource(playing ? R.drawable.img_btn_pause : R.drawable.img_btn_play);

        try {
            if (this.playerService != null && this.playerService.isPlaying()) {
                try {

                    // A second remote call that reads the title from the service's current state
                    // object.
                    String title = this.playerService.getState().getTitle();
                    titleView.setText(title);

                } catch (RemoteException e) {
                    e.printStackTrace();
                }

            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }


    }
    /**
     * Kept as a field so that onDestroy can pass the same instance to unbindService and then null
     * it to mark the fragment as unbound.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Converts the raw binder into the AIDL interface, so later calls go through IPC and
            // can throw RemoteException.
            playerService = IPlayController.Stub.asInterface(service);
            try {
                // Seeds the bar with the service's current state, so a track already playing when
                // the fragment opens is shown right away.
                updatePlayState(playerService.isPlaying());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Only the reference is cleared. The bar keeps its last title and icon until a
            // broadcast or a new connection updates it.
            playerService = null;
        }
    };

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // serviceConnection is nulled after unbinding, so a second pass skips unbindService.
        if (serviceConnection != null) {
            getContext().unbindService(serviceConnection);
            serviceConnection = null;
        }
        getContext().unregisterReceiver(playbackReceiver);
        // Cancelling also prevents onFinish from running, which ends the timer's restart loop.
        transitionTimer.cancel();
    }

}
