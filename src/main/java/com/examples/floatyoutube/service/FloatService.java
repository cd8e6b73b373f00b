/*
 * Runs a floating video player as a service that inflates one view tree into a system overlay
 * window, turns each YouTube item into a direct stream URL through an extractor library, and plays
 * that URL in a VideoView. A start intent carrying a video and an optional playlist attaches the
 * window the first time and starts playback, and later intents can minimize or close it. The
 * window's LayoutParams, held in wlp, are swapped between a small draggable size and a full-screen
 * size, and most layout changes reach the WindowManager through updateUI. Completion, next,
 * previous, repeat and random all lead into playVideo, which also keeps the list adapter, the
 * favorite button and an in-memory URL cache in step.
 */
package com.examples.floatyoutube.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import at.huber.youtubeExtractor.YouTubeUriExtractor;
import at.huber.youtubeExtractor.YtFile;

import com.examples.floatyoutube.R;
import com.examples.floatyoutube.TActivity;
import com.examples.floatyoutube.adapter.BaseVideosAdapterService;
import com.examples.floatyoutube.adapter.VideosAdapterService;
import com.examples.floatyoutube.app.App;
import com.examples.floatyoutube.main.MainActivity;
import com.examples.floatyoutube.playlist.PlaylistManager;
import com.examples.floatyoutube.prefs.Prefs;
import com.examples.floatyoutube.search.data.ItemElement;
import com.examples.floatyoutube.utils.StringUtils;
import com.examples.floatyoutube.utils.Utils;
import com.examples.floatyoutube.youtube.YoutubeApi;
import com.yandex.metrica.YandexMetrica;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An unbound service: onBind returns null, so it is driven by start intents, a screen-state
 * receiver and the callbacks of its own views.
 */
public class FloatService extends Service {

    /**
     * Acquired in onCreate and released in onDestroy, so the Wi-Fi radio stays up for as long as
     * the service lives.
     */
    private WifiManager.WifiLock wifiLock;
    /**
     * True once rootView has been added to the WindowManager. onStartCommand reads it so the view
     * is added only once, and removeView clears it.
     */
    private boolean visible;
    private VideoView videoView;
    private View rootView;
    /**
     * Starts true to match the mini params built in onCreate. It decides what the back key does,
     * whether a tap maximizes, and whether controls may be shown. It becomes false only 400 ms
     * after maximizeWindow.
     */
    private boolean minimized = true;
    /**
     * The shorter display side, while screenHeight holds the longer one, so the full-screen params
     * are portrait-shaped in either orientation.
     */
    private int screenWidth;
    private int screenHeight;
    private ImageView playOrPause;
    private SeekBar seekBar;
    /**
     * The window's current params. minimizeWindow, maximizeWindow and removeView replace it, and
     * dragging changes its x and y in place. A change takes effect only on the next
     * updateViewLayout.
     */
    private WindowManager.LayoutParams wlp;
    /**
     * Repeat and random exclude each other, because each click handler clears the other flag
     * first. onCompletion checks repeat before random.
     */
    private boolean repeatEnabled;
    private boolean randomEnable;
    private View randomView;
    private View repeatView;
    private WindowManager wm;
    private View controls;
    private TextView currentTime;
    private TextView length;
    private TextView nameOfVideo;
    private View loading;
    /**
     * Sent when back is released while the window is minimized. The playlist-changed action below
     * is sent after each favorite add or remove.
     */
    public static final String BROADCAST_BACK_ACTION = "com.examples.floatyoutube.service.back";
    public static final String BROADCAST_PLAYLIST_CHANGED = "com.examples.floatyoutube.service.playlist_changed";
    private ImageView favorite;
    private TextView header;
    private VideosAdapterService adapter;
    private RecyclerView recyclerView;
    /**
     * Null when the start intent holds no readable playlist. Next, previous and random pass it to
     * PlaylistManager as it is. When the source title is "Playlist", favorite toggles also edit it
     * in place.
     */
    private List<ItemElement> currentPlaylist;
    private ItemElement currentVideo;
    /**
     * While true, onStartCommand ignores every intent.
     */
    private boolean screenOff = false;

    /**
     * Acts only while the stored run count is below 5. Screen off pauses the video. Screen on
     * resumes it, shows the terms toast if the window is attached, and pushes the layout again.
     * From a run count of 5 on, both events are ignored here and the video is not paused by this
     * receiver.
     */
    public BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A new Prefs is built on each broadcast, so the current run count is read each time.
            Prefs prefs = new Prefs(getApplicationContext());
            if (prefs.getRunCount() < 5) {
                if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                    videoView.pause();
                    screenOff = true;
                }
                if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                    screenOff = false;
                    videoView.resume();
                    if (visible) {
                        toast(getString(R.string.youtube_terms));
                    }
                    updateUI();
                }
            }
        }
    };
    /**
     * Comes from the start intent. Its title becomes the header text, and the title "Playlist"
     * marks currentPlaylist as a mirror of the stored playlist.
     */
    private OpenSource openSource;

    /**
     * Given to the list adapter, so tapping a row plays that item in this service and rows can be
     * compared with the video now playing.
     */
    private ServiceApiListener serviceApiListener = new ServiceApiListener() {
        @Override
        public void playVideoInService(ItemElement video) {
            playVideo(video);
        }

        @Override
        public ItemElement getCurrentVideo() {
            return currentVideo;
        }
    };


    /**
     * Shown right away. hideLoading hides it only after 300 ms, and while it is visible the
     * play/pause button is gone and showControls does nothing.
     */
    public void showLoading() {
        if (loading != null) {
            loading.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Takes the shared manager from the App instance. If the cast or the call throws, it logs and
     * falls back to a new manager built on the application context.
     */
    private PlaylistManager getPlaylistManager() {
        PlaylistManager playlistManager;
        try {
            App app = (App) getApplication();
            playlistManager = app.getPlaylistManager();
        } catch (Exception e) {
            e.printStackTrace();
            playlistManager = new PlaylistManager(getApplicationContext());
        }
        return playlistManager;
    }

    /**
     * Lets other components refresh their playlist views after a favorite change.
     */
    private void sendBroadcastPlaylistChanged() {
        Intent intent = new Intent(BROADCAST_PLAYLIST_CHANGED);
        sendBroadcast(intent);
    }

    /**
     * Saves through the manager first. When the source is "Playlist", it also appends to the
     * in-memory list unless the list already holds the video, so the visible list and
     * next/previous stay in line with what was saved.
     */
    public void addToPlaylist() {
        getPlaylistManager().addToPlaylist(currentVideo);
        if (openSource != null) {
            if (openSource.getTitle().equals("Playlist")) {
                if (currentPlaylist != null && !currentPlaylist.contains(currentVideo)) {
                    currentPlaylist.add(currentVideo);
                }
            }
        }
        sendBroadcastPlaylistChanged();
    }

    /**
     * Mirrors addToPlaylist: it removes the video from storage and, for a "Playlist" source, from
     * the in-memory list by equality, then notifies listeners.
     */
    public void removeFromPlaylist() {
        getPlaylistManager().remove(currentVideo);
        if (openSource != null) {
            if (openSource.getTitle().equals("Playlist")) {
                if (currentPlaylist != null) {
                    currentPlaylist.remove(currentVideo);
                }
            }
        }
        sendBroadcastPlaylistChanged();
    }

    public boolean inPlaylist() {
        return getPlaylistManager().inPlaylist(currentVideo);
    }

    /**
     * The 300 ms delay keeps the spinner up briefly after onPrepared. Because showControls checks
     * the spinner's visibility, controls cannot appear during that gap.
     */
    public void hideLoading() {
        if (loading != null) {
            loading.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loading.setVisibility(View.GONE);
                }
            }, 300);
        }
    }

    /**
     * Reads extras keys: "minimize" and "close" may come together, and "close" takes priority over
     * "currentVideo". If both are present, the window is removed and nothing new plays.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Intents that arrive while the screen is off, a null intent, and intents without extras
        // are all skipped, but they are still passed to super.
        if (!screenOff && intent != null && intent.getExtras() != null) {
            if (intent.getExtras().containsKey("minimize")) {
                minimizeWindow();
            }
            if (intent.getExtras().containsKey("close")) {
                removeView();
            } else if (intent.getExtras().containsKey("currentVideo")) {
                try {
                    // Unchecked casts of serializable extras. Any failure in this block, including
                    // a wrong type, is caught below, so a malformed intent only logs a stack
                    // trace.
                    openSource = (OpenSource) intent.getSerializableExtra("openSource");
                    currentVideo = (ItemElement) intent.getSerializableExtra("currentVideo");
                    currentPlaylist = extractPlaylist(intent);
                    videoView.requestFocus();
                    updateVideoName();

                    // addView must come before playVideo and the other steps below, because they
                    // update the layout of an attached view. A window already shown keeps its
                    // place and size and plays the new video.
                    if (!visible) {
                        wm.addView(rootView, wlp);
                        minimized = true;
                    }
                    // Set after the add so that a repeated start intent skips addView and keeps
                    // the current window.
                    visible = true;
                    playVideo(currentVideo);
                    // Hides the overlay controls about four seconds after playback is requested,
                    // unless the user touches the window in the meantime.
                    hideControlsLater();
                    updateHeader();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The return value from super sets the platform's default restart behaviour.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Returns null when the extra is missing, because calling getCurrentPlaylist on null throws
     * and is swallowed, or when the extra has another type. Callers must accept a null list.
     */
    private List<ItemElement> extractPlaylist(Intent intent) {
        List<ItemElement> list = null;
        try {
            list = ((CurrentPlaylist) intent.getSerializableExtra("currentPlaylist")).getCurrentPlaylist();
        } catch (Exception e) {
        }
        return list;
    }

    private void playVideoView() {
        videoView.start();
    }

    /**
     * Pushes the layout at once, then after the delay shows the controls only if the window is
     * still maximized and not loading. The controls are sized to the screen width by the video's
     * current height, so they cover just the video area.
     */
    private void showControls(long delay) {
        updateUI();

        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!minimized && loading.getVisibility() != View.VISIBLE && rootView != null) {
                    controls.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, videoView.getHeight()));

                    updatePlayOrPauseState();

                    controls.setVisibility(View.VISIBLE);

                    if (seekBar != null && videoView.isPlaying()) {
                        try {
                            // Posts four clock refreshes at 0, 1000, 2000 and 3000 ms. After that
                            // the time label stays fixed until showControls runs again.
                            for (int i = 0; i < 4; i++) {
                                currentTime.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        updateCurrentTime();
                                    }
                                }, i * 1000);
                            }
                            // Progress is a percentage: at 45,000 ms of 180,000 ms it is 45,000 ×
                            // 100 / 180,000 = 25. A zero duration throws, which is caught, and the
                            // bar is left as it was.
                            int progress = videoView.getCurrentPosition() * 100 / videoView.getDuration();
                            seekBar.setProgress(progress);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Runs whether or not the controls were shown, so the window layout is pushed
                // again after any change of visibility.
                updateUI();
            }
        }, delay);

    }

    private void updateCurrentTime() {
        currentTime.setText(formatTime(videoView.getCurrentPosition()));

    }

    /**
     * While loading, the button is hidden entirely. Otherwise its icon shows the action a tap
     * would take: pause while playing, play while paused.
     */
    private void updatePlayOrPauseState() {
        if (loading.getVisibility() == View.VISIBLE) {
            playOrPause.setVisibility(View.GONE);
        } else {
            playOrPause.setVisibility(View.VISIBLE);
            if (videoView.isPlaying()) {
                playOrPause.setImageResource(R.drawable.pause);
            } else {
                playOrPause.setImageResource(R.drawable.play);
            }
        }
    }

    /**
     * INVISIBLE, not GONE, so the controls keep their space in the layout.
     */
    private void hideControls() {
        if (rootView != null) {
            controls.setVisibility(View.INVISIBLE);
            updateUI();
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * wm must be set before createRootView, which hands it to the drag listener. The screen size
     * is measured afterwards, which is enough because the full-screen params are built only when
     * the window is maximized.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        wm = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);

        wlp = createLayoutParamsMini();

        //noinspection ResourceType
        wifiLock = ((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE)).createWifiLock(WifiManager.WIFI_MODE_FULL, "mylockw");
        // Held for the whole life of the service and released in onDestroy.
        wifiLock.acquire();
        createRootView();
        IntentFilter screenStateFilter = new IntentFilter();
        screenStateFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenStateFilter.addAction(Intent.ACTION_SCREEN_ON);
        // Unregistered in onDestroy.
        registerReceiver(screenOffReceiver, screenStateFilter);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        screenWidth = Math.min(metrics.widthPixels, metrics.heightPixels);
        screenHeight = Math.max(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * Inflating with a parent returns that parent, so rootView is the custom FrameLayout wrapper
     * and the layout sits inside it. Every control's listener is wired here, once per service
     * instance.
     */
    private void createRootView() {
        LayoutInflater li = LayoutInflater.from(getApplicationContext());
        FrameLayout wrapper = new FrameLayout(this) {
            @Override
            protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
                super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
            }

            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
            }

            @Override
            public boolean dispatchTouchEvent(MotionEvent ev) {
                return super.dispatchTouchEvent(ev);
            }

            // A released back key broadcasts BROADCAST_BACK_ACTION when the window is minimized
            // and minimizes it when it is maximized. In both cases the method returns false, so
            // the key is reported as unhandled. All other keys get normal dispatch.
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                boolean handled = false;
                if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    if (minimized) {
                        Intent intent = new Intent(BROADCAST_BACK_ACTION);
                        sendBroadcast(intent);
                        handled = false;
                    } else {
                        minimizeWindow();
                        handled = false;
                    }
                } else {
                    handled = super.dispatchKeyEvent(event);
                }
                return handled;
            }
        };
        wrapper.setBackgroundColor(0xff00);
        wrapper.invalidate();
        rootView = li.inflate(R.layout.root_video_view, wrapper);
        favorite = (ImageView) rootView.findViewById(R.id.favorite);

        currentTime = (TextView) rootView.findViewById(R.id.current_time);

        length = (TextView) rootView.findViewById(R.id.length);

        header = (TextView) rootView.findViewById(R.id.header);

        nameOfVideo = (TextView) rootView.findViewById(R.id.name_of_video);

        controls = rootView.findViewById(R.id.controls);

        View openMain = rootView.findViewById(R.id.open_main);
        // Minimizes before opening the activity so the full-screen overlay does not cover it.
        openMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                YandexMetrica.reportEvent("button_open_main_pressed");
                minimizeWindow();
                startMainActivity();
            }
        });

        // Drag-to-move and tap-to-maximize both live in this one listener on the root view.
        rootView.setOnTouchListener(moveTouchListener(wm));

        playOrPause = (ImageView) rootView.findViewById(R.id.play_or_stop);
        // Toggles playback from the VideoView's own playing state, then updates the icon to match.
        playOrPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                YandexMetrica.reportEvent("button_play_or_pause_pressed");
                if (videoView.isPlaying()) {
                    videoView.pause();
                } else {
                    playVideoView();
                }
                updatePlayOrPauseState();
            }
        });

        loading = rootView.findViewById(R.id.loading);

        seekBar = (SeekBar) rootView.findViewById(R.id.seekBar);
        // Treats progress as a percentage of the duration. With a duration of 200,000 ms, progress
        // 30 seeks to 60,000 ms. Only changes made by the user seek, so the setProgress calls
        // elsewhere do not move the video.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    int duration = videoView.getDuration();
                    int seekTo = duration * progress / 100;
                    videoView.seekTo(seekTo);
                    updateCurrentTime();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        repeatView = rootView.findViewById(R.id.repeat);
        // Turning repeat on or off always clears random first. The background drawable reflects
        // the new state.
        repeatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                YandexMetrica.reportEvent("button_repeat_pressed");
                disableRandom();
                repeatEnabled = !repeatEnabled;
                if (repeatEnabled) {
                    repeatView.setBackgroundResource(R.drawable.repeat_enabled);
                } else {
                    repeatView.setBackgroundResource(R.drawable.repeat);
                }
                repeatView.refreshDrawableState();
            }
        });

        randomView = rootView.findViewById(R.id.random);
        // Same as repeat, the other way round: random clears repeat before it toggles.
        randomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                YandexMetrica.reportEvent("button_random_pressed");
                disableRepeat();
                randomEnable = !randomEnable;
                if (randomEnable) {
                    randomView.setBackgroundResource(R.drawable.random_enabled);
                } else {
                    randomView.setBackgroundResource(R.drawable.random);
                }
                randomView.refreshDrawableState();
            }
        });


        videoView = (VideoView) rootView.findViewById(R.id.video_view);

        // Playback has already been started by playVideoFromMp4. This callback only hides the
        // spinner, resets the bar and shows the total length.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {

                hideLoading();
                if (seekBar != null) {
                    seekBar.setProgress(0);
                }
                length.setText(formatTime(videoView.getDuration()));


            }
        });
        // Returning false leaves every info event to VideoView's default handling.
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                return false;
            }
        });
        // Reports the error codes and, if known, the video id. It then closes the window and
        // returns to the main activity. Returning true marks the error as handled, so VideoView
        // takes no default action.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                YandexMetrica.reportEvent("videoView.onError ");
                YandexMetrica.reportEvent("videoView.onError " + what + " " + extra);
                if (currentVideo != null && currentVideo.getSnippet() != null
                        && currentVideo.getSnippet().getResourceId() != null) {
                    YandexMetrica.reportEvent("videoView.onError " + currentVideo.getSnippet().getResourceId().getVideoId());
                }
                toast("Playing error. Check internet!");
                removeView();
                startMainActivity();
                return true;
            }
        });
        // When a video ends, repeat replays the current video, random picks another, and otherwise
        // the next item in the list plays.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if (repeatEnabled) {
                    playCurrent();
                } else if (randomEnable) {
                    playRandom();
                } else {
                    playNext();
                }
            }
        });

        // Previous and next do nothing when PlaylistManager finds no neighbour.
        View prev = rootView.findViewById(R.id.prev);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                YandexMetrica.reportEvent("button_prev_pressed");
                playPrev();
            }
        });
        View next = rootView.findViewById(R.id.next);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                YandexMetrica.reportEvent("button_next_pressed");
                playNext();
            }
        });

        // Closing removes the overlay and reopens the main activity with the current source and
        // video. Any exception is only logged.
        View close = rootView.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    YandexMetrica.reportEvent("button_close_pressed");
                    removeView();
                    startMainActivity();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // After toggling, it refreshes the header count, the list, the scroll position, the star
        // icon and the window layout, because a "Playlist" source may have gained or lost a row.
        favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                YandexMetrica.reportEvent("button_favorite_pressed");
                if (inPlaylist()) {
                    removeFromPlaylist();
                } else {
                    addToPlaylist();
                }
                updateHeader();
                adapter.notifyDataSetChanged();
                scrollToCurrent();
                updateFavoriteState();
                updateUI();
            }
        });

        final View settings = rootView.findViewById(R.id.settings);
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                YandexMetrica.reportEvent("button_settings_pressed");
                showVideoMenu(settings);
            }
        });

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);

        // The adapter shares this service's PlaylistManager and gets playback callbacks through
        // serviceApiListener.
        adapter = new VideosAdapterService(getApplicationContext(), getPlaylistManager(), serviceApiListener);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
    }


    /**
     * Resets both the flag and its drawable, so the icon matches the state.
     */
    private void disableRandom() {
        randomEnable = false;
        randomView.setBackgroundResource(R.drawable.random);
        randomView.refreshDrawableState();
    }

    private void disableRepeat() {
        repeatEnabled = false;
        repeatView.setBackgroundResource(R.drawable.repeat);
        repeatView.refreshDrawableState();
    }


    public String getCountryCode() {
        return Utils.getCountryCode(getApplicationContext());
    }


    /**
     * findPos returns null when the video is not in the adapter's list, and then the list does not
     * scroll.
     */
    public void scrollToCurrentVideo(BaseVideosAdapterService adapter, RecyclerView recyclerView) {
        Integer currentPos = adapter.findPos(currentVideo);
        if (currentPos != null) {
            recyclerView.scrollToPosition(currentPos);
        }
    }

    /**
     * Both menu actions minimize the window first, so the chooser or the browser is not hidden
     * behind the overlay. Exceptions, such as a null current video when sharing, are logged, and
     * the menu still reports the item as handled.
     */
    private void showVideoMenu(View v) {
        PopupMenu popupMenu = new PopupMenu(this, v);
        popupMenu.inflate(R.menu.video_menu);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                boolean handled = true;
                switch (item.getItemId()) {
                    case R.id.share:
                        minimizeWindow();
                        try {
                            YandexMetrica.reportEvent("button_share");
                            String shareBody = "http://floatshare.example?watch=" + currentVideo.getId().getVideoId();
                            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                            sharingIntent.setType("text/plain");
                            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Watch " + currentVideoName());
                            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                            startActivity(Intent.createChooser(sharingIntent, "Share"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case R.id.watch_on_youtube:
                        minimizeWindow();
                        try {
                            YandexMetrica.reportEvent("button_watch_on_youtube");
                            // Pauses before leaving so the floating player and the external app do
                            // not play at once.
                            videoView.pause();
                            updatePlayOrPauseState();
                            if (currentVideo != null) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + currentVideo.getId().getVideoId())));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        handled = false;
                        break;
                }
                return handled;
            }
        });
        popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {
            }
        });
        popupMenu.show();
    }

    /**
     * Returns "" on any failure, including a null video or snippet, so the share subject reads
     * "Watch " with nothing after it.
     */
    private String currentVideoName() {
        String s = "";
        try {
            s = currentVideo.getSnippet().getTitle();
        } catch (Exception e) {
        }
        return s;
    }

    /**
     * Resets wlp to the mini params so the next attach in onStartCommand starts small.
     * stopPlayback releases the player, and removeViewImmediate detaches the view at once. An
     * exception, for instance when the view is not attached, is logged. The service itself is not
     * stopped here.
     */
    private void removeView() {
        try {
            visible = false;
            wlp = createLayoutParamsMini();
            if (videoView != null) {
                videoView.stopPlayback();
            }
            if (rootView != null) {
                wm.removeViewImmediate(rootView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Multiplies by the display density and truncates: at density 2.0, 170 dp gives 340 px, and at
     * 1.5, 120 dp gives 180 px.
     */
    public static int pxFromDp(final Context context, final int dp) {
        return (int) (context.getResources().getDisplayMetrics().density * dp);
    }

    /**
     * A 170 × 120 dp overlay that never takes focus. Touches outside it reach the windows behind,
     * and the window is told about them. A new object also resets any dragged x and y to 0.
     */
    @NonNull
    private WindowManager.LayoutParams createLayoutParamsMini() {
        WindowManager.LayoutParams layoutParamsMini = new WindowManager.LayoutParams(
                pxFromDp(getApplicationContext(), 170),
                pxFromDp(getApplicationContext(), 120),
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSLUCENT);
        disableAnim(layoutParamsMini);

        return layoutParamsMini;
    }

    /**
     * Uses the same flags as the mini window, sized to the shorter side by the longer side
     * measured in onCreate.
     */
    @NonNull
    private WindowManager.LayoutParams createLayoutParamsFullscreen() {
        WindowManager.LayoutParams layoutParamsFull = new WindowManager.LayoutParams(
                screenWidth,
                screenHeight,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSLUCENT);
        disableAnim(layoutParamsFull);
        return layoutParamsFull;
    }

    // Sets the hidden no-move-animation private flag through reflection.
    private void disableAnim(WindowManager.LayoutParams wlp) {
        String className = "android.view.WindowManager$LayoutParams";
        try {
            Class<?> layoutParamsClass = Class.forName(className);
            Field privateFlags = layoutParamsClass.getField("privateFlags");
            Field noAnim = layoutParamsClass.getField("PRIVATE_FLAG_NO_MOVE_ANIMATION");
            // ORs the flag into the existing private flags so the other bits are kept. If any
            // reflective lookup fails, the params are left unchanged and the window may animate
            // its moves.
            int privateFlagsValue = privateFlags.getInt(wlp);
            int noAnimFlag = noAnim.getInt(wlp);
            privateFlagsValue |= noAnimFlag;

            privateFlags.setInt(wlp, privateFlagsValue);
        } catch (Exception e) {
        }
    }

    /**
     * Only swaps in the mini params and hides the controls. The new size reaches the window
     * through the updateUI call inside hideControls.
     */
    public void minimizeWindow() {
        try {
            minimized = true;
            wlp = createLayoutParamsMini();
            hideControls();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * setSizeFromLayout lets the video surface follow the view's new size. When the view is not
     * attached, updateViewLayout throws, the exception is swallowed, and nothing changes.
     */
    public void updateUI() {
        try {
            videoView.getHolder().setSizeFromLayout();
            wm.updateViewLayout(rootView, wlp);
        } catch (Exception e) {
        }
    }

    private void scrollToCurrent() {
        scrollToCurrentVideo(adapter, recyclerView);
    }

    /**
     * The order matters. The full-screen params are applied by the immediate updateUI in
     * showControls. minimized turns false at 400 ms, so the delayed part of showControls, at 600
     * ms, sees a maximized window and shows the controls.
     */
    public void maximizeWindow() {
        wlp = createLayoutParamsFullscreen();
        scrollToCurrent();
        startTransparent();

        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                minimized = false;
            }
        }, 400);
        showControls(600);
    }

    /**
     * NEW_TASK is needed because the activity is started from a service context and not from an
     * activity.
     */
    private void startTransparent() {
        Intent intent = new Intent(getApplicationContext(), TActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


    private void playPrev() {
        YandexMetrica.reportEvent("view_play_prev");
        ItemElement prevVideo = PlaylistManager.findPrev(currentVideo, currentPlaylist);
        if (prevVideo != null) {
            playVideo(prevVideo);
        }
    }

    private void playNext() {
        YandexMetrica.reportEvent("view_play_next");
        ItemElement nextVideo = PlaylistManager.findNext(currentVideo, currentPlaylist);
        if (nextVideo != null) {
            playVideo(nextVideo);
        }
    }

    private void playCurrent() {
        YandexMetrica.reportEvent("view_play_current");
        playVideo(currentVideo);
    }

    /**
     * findRandom may return null, and playVideo ignores a null video.
     */
    private void playRandom() {
        YandexMetrica.reportEvent("view_play_random");
        ItemElement randomVideo = PlaylistManager.findRandom(currentVideo, currentPlaylist);
        playVideo(randomVideo);
    }

    /**
     * The order matters here: pause, hide the controls and show the spinner; switch currentVideo;
     * refresh the list, its scroll position and the star icon; then start resolving the stream.
     * Cache hits skip the extractor and play the stored URL.
     */
    private void playVideo(ItemElement video) {
        if (video != null) {
            videoView.pause();
            hideControls();
            showLoading();

            currentVideo = video;

            // Resets the adapter's list on every play, so the rows always reflect currentPlaylist,
            // which may be null.
            adapter.setList(currentPlaylist);
            adapter.notifyDataSetChanged();

            scrollToCurrentVideo(adapter, recyclerView);

            updateFavoriteState();
            updateUI();

            // The toast appears for every video played, the first one included, whenever a title
            // is known.
            if (!StringUtils.isEmpty(getVideoTitle())) {
                toast("Next: " + getVideoTitle());
            }
            // The link serves as the cache key. The cache is a plain field, so it is empty again
            // for each new service instance.
            final String youtubeLink = YoutubeApi.createYoutubeLink(video);
            if (cache.containsKey(youtubeLink)) {
                playVideoFromMp4(cache.get(youtubeLink));
            } else {
                YouTubeUriExtractor ytEx = new YouTubeUriExtractor(getApplicationContext()) {
                    @Override
                    public void onUrisAvailable(String videoId, String videoTitle, SparseArray<YtFile> ytFiles) {
                        // findLink may return null. A null result is not cached, so the next
                        // attempt runs the extractor again, and playVideoFromMp4 closes the
                        // window.
                        String mp4Url = YoutubeApi.findLink(ytFiles);

                        if (mp4Url != null) {
                            cache.put(youtubeLink, mp4Url);
                        }

                        playVideoFromMp4(mp4Url);
                    }
                };
                ytEx.execute(YoutubeApi.createYoutubeLink(video));
            }
        }
    }

    /**
     * Posts to the VideoView so the view calls run on its UI thread, whichever thread delivers the
     * URL.
     */
    private void playVideoFromMp4(final String videoUrl) {
        if (videoUrl != null) {
            videoView.post(new Runnable() {
                @Override
                public void run() {

                    videoView.setVideoURI(Uri.parse(videoUrl));
                    videoView.requestFocus();
                    playVideoView();
                    // Shown again after start so the spinner stays up until onPrepared hides it.
                    showLoading();

                    hideControlsLater();

                    updateVideoName();


                }
            });
        } else {
            // A missing URL closes the overlay and returns to the main activity.
            toast("Can't load video. Try again");
            removeView();
            startMainActivity();
        }
    }

    /**
     * Maps a YouTube link to its resolved stream URL so replays and revisits skip extraction.
     */
    private Map<String, String> cache = new HashMap<String, String>();

    /**
     * Hides the star when the video has no snippet, then picks filled or empty from the stored
     * playlist.
     */
    void updateFavoriteState() {
        if (currentVideo != null && currentVideo.getSnippet() != null) {
            favorite.setVisibility(View.VISIBLE);
        } else {
            favorite.setVisibility(View.GONE);
        }
        if (inPlaylist()) {
            favorite.setImageResource(R.drawable.favorite);
        } else {
            favorite.setImageResource(R.drawable.favorite_no);
        }
    }

    public void updateVideoName() {
        if (rootView != null) {
            nameOfVideo.setText(getVideoTitle());
        }
    }

    /**
     * With a source titled "Playlist" and 12 items, the header reads "Playlist (12)". Without a
     * source it falls back to the video URL, and if there is none the old text stays.
     */
    public void updateHeader() {
        if (openSource != null) {
            StringBuilder t = new StringBuilder(openSource.getTitle());
            if (currentPlaylist != null) {
                t.append(" ("); t.append(currentPlaylist.size()); t.append(")");
            }
            header.setText(t.toString());
        } else if (currentVideo != null && currentVideo.getYoutubeUrl() != null) {
            header.setText(currentVideo.getYoutubeUrl());
        }
    }

    /**
     * Falls back in order from the snippet title to the YouTube URL to "", and never returns null.
     */
    public String getVideoTitle() {
        return currentVideo == null ? "" : (currentVideo.getSnippet() != null && currentVideo.getSnippet().getTitle() != null ? currentVideo.getSnippet().getTitle() : (currentVideo.getYoutubeUrl() != null ? currentVideo.getYoutubeUrl() : ""));
    }

    public void toast(String t) {
        Toast.makeText(getApplicationContext(), t, Toast.LENGTH_LONG).show();
    }

    public void toastShort(String t) {
        Toast.makeText(getApplicationContext(), t, Toast.LENGTH_SHORT).show();
    }

    /**
     * The fallback intent carries the same "openSource" and "currentVideo" extras keys that
     * onStartCommand reads.
     */
    public void startMainActivity() {
        try {
            ((App) getApplication())
                    .startMainActivity(openSource, currentVideo);
        } catch (Exception e) {
            e.printStackTrace();
            Intent i = new Intent(this, MainActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            bundle.putSerializable("openSource", openSource);
            bundle.putSerializable("currentVideo", currentVideo);
            i.putExtras(bundle);
            startActivity(i);
        }
    }

    /**
     * Checks four seconds later and hides the controls only if the last press was over three
     * seconds earlier. For example, a press 2.5 s after scheduling leaves 1.5 s at the check, so
     * the controls stay, and that press's release schedules its own check.
     */
    private void hideControlsLater() {
        if (rootView != null) {
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (System.currentTimeMillis() - lastTouchTime > 3000) {
                        hideControls();
                    }
                }
            }, 4000);
        }
    }

    /**
     * Set on each ACTION_DOWN and read by hideControlsLater.
     */
    private long lastTouchTime = 0;

    public void setCurrentPlaylist(List<ItemElement> currentPlaylist) {
        this.currentPlaylist = currentPlaylist;
    }

    public void setCurrentVideo(ItemElement currentVideo) {
        this.currentVideo = currentVideo;
    }


    /**
     * Dragging moves the window in both sizes. A release that moved the window less than 10 px on
     * each axis while minimized is treated as a tap.
     */
    @NonNull
    private View.OnTouchListener moveTouchListener(final WindowManager windowManager) {
        return new View.OnTouchListener() {
            private int initialX;
            private int initialY;
            private float initialTouchX;
            private float initialTouchY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        lastTouchTime = System.currentTimeMillis();
                        //remember the initial position.
                        initialX = wlp.x;
                        initialY = wlp.y;

                        //get the touch location
                        initialTouchX = event.getRawX();
                        initialTouchY = event.getRawY();
                        // While maximized and not loading, a press shows the controls at once.
                        if (!minimized && loading.getVisibility() != View.VISIBLE) {
                            showControls(0);
                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                        hideControlsLater();

                        // A release within 10 px of the press, both ways, counts as a tap and
                        // maximizes.
                        if (minimized && Math.abs(wlp.x - initialX) < 10 && Math.abs(wlp.y - initialY) < 10) {
                            maximizeWindow();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        //Calculate the X and Y coordinates of the view.
                        wlp.x = initialX + (int) (event.getRawX() - initialTouchX);
                        wlp.y = initialY + (int) (event.getRawY() - initialTouchY);

                        //Update the layout with new X & Y coordinates
                        windowManager.updateViewLayout(v, wlp);
                        break;
                }

                // Returns false, so the event is not consumed by this listener.
                return false;
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterReceiver(screenOffReceiver);
        if (wifiLock != null) {
            wifiLock.release();
        }
    }

    /**
     * Splits milliseconds into fields: 65,000 ms gives "01:05", and 3,725,000 ms gives 1 h 2 m 5
     * s, shown as "01:02:05". The hour field appears only when it is non-zero.
     */
    public String formatTime(long millis) {
        long second = (millis / 1000) % 60;
        long minute = (millis / (1000 * 60)) % 60;
        long hour = (millis / (1000 * 60 * 60)) % 24;

        if (hour == 0) {
            return String.format("%02d:%02d", minute, second);
        } else {
            return String.format("%02d:%02d:%02d", hour, minute, second);
        }
    }

}
