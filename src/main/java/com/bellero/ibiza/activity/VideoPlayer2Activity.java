/*
 * Plays a video on a D-pad driven screen, trying a list of candidate links one after another.
 * onCreate reads the intent extras and loadViews starts the first link. onResume restarts playback
 * and arms a 10-second timer that moves to the next link unless buffering or rendering cancels it
 * first, and onError also steps through the list. onPrepared starts a background loop that
 * refreshes the time label and progress bar every second, while left and right key presses build
 * up a 20-second seek target that onKeyUp applies. Watch time is kept in startTime and pauseTime
 * and reported on pause, and an optional subtitle file is downloaded to the cache and shown by a
 * 500 ms polling loop.
 */
package com.bellero.ibiza.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellero.ibiza.R;
import com.bellero.ibiza.connection.ConnectionService;
import com.bellero.ibiza.connection.event.MovieLogEvent;
import com.bellero.ibiza.model.LinkObject;
import com.bellero.ibiza.model.PlayCheckObject;
import com.bellero.ibiza.srt.SRT;
import com.bellero.ibiza.srt.SubtitleTool;
import com.bellero.ibiza.tool.Utility;
import com.bellero.ibiza.tool.BelleRoLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

import tcking.github.com.giraffeplayer2.GiraffePlayer;
import tcking.github.com.giraffeplayer2.PlayerListener;
import tcking.github.com.giraffeplayer2.VideoView;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.IjkTimedText;

/**
 * Registered as its own player listener in onCreate, so the player's prepare, info, error and
 * completion callbacks below drive link fallback, the watch clock and the overlay bars.
 */
public class VideoPlayer2Activity extends BaseActivity implements PlayerListener {

    private static final String TAG = "VideoPlayer2Activity";

    // constants
    private final int TIME_OUT = 10 * 1000;

    // UI items
    private VideoView mVideoView;
    private TextView mTitleView;
    private RelativeLayout mBottomBar;
    /**
     * Shows the play or pause icon, swapped when Enter or D-pad center toggles playback.
     */
    private ImageView mStatusIamgeView;
    /**
     * Holds playback progress as a percentage, because loadViews sets its max to 100 and every
     * update divides by duration.
     */
    private ProgressBar mProgressBar;
    /**
     * Spinner shown only when buffering lasts longer than about one second; see onInfo.
     */
    private ProgressBar mLoadingProgress;
    private TextView mTimeTextView;


    // variables
    private boolean isLive;
    /**
     * Comes from the "url" extra, which play() does not set, so that path leaves it null and uses
     * the link list. When it is set, onResume and server-died errors replay this URL instead of
     * the list.
     */
    private String mVideoURL;
    private String mVideoTitle;
    private String mSrtUrl;
    private String mAdult_ID;
    /**
     * Used both as the id in the watch-time log event and as the file name of the cached subtitle
     * file.
     */
    private String mMovie_ID;

    private PlayCheckObject mCheckObject;

    /**
     * Candidate links tried in order, indexed by playIndex; loadViews reads entry 0 at once, so
     * the "urlArray" extra must hold at least one link.
     */
    private List<LinkObject> mVideoUrlList;

    /**
     * Cancelled in onPause when it is non-null.
     */
    private Timer mLimitTimer;
    /**
     * Millisecond timestamp set when video rendering starts and pushed forward by each paused
     * span, so now minus startTime is time actually watched; 0 means there is nothing to report.
     */
    private Long startTime = new Long(0L);
    /**
     * Time of the last key-driven pause, or 0 while playing.
     */
    private Long pauseTime = new Long(0L);

    private final Handler mHandler = new Handler();

    /**
     * Deadline in milliseconds after which a pending hideInfoBar check may hide the bars; each key
     * press or buffering end moves it 5 s ahead.
     */
    long infoHideTime;
    int mDuration;
    /**
     * Index into mVideoUrlList of the link in use; only ever increases, through the timeout
     * runnable and onError.
     */
    private int playIndex = 0;

    /////////////// subtitle
    ArrayList<SRT> srts;
    /**
     * Last cue shown, tested first so the full list scan is skipped while that cue is still on
     * screen.
     */
    SRT tempSrt;

    /**
     * Pending forward seek target in ms, or -1 when none; the progress loop stops refreshing while
     * it is set.
     */
    int seekNextTo = -1;
    /**
     * Pending backward seek target in ms, or -1 when none.
     */
    int seekBackTo = -1;
    /**
     * Media length in ms read in onPrepared; it stays 0 until then, and the progress updates skip
     * the division in that case.
     */
    private int duration;
    private int current;

    /**
     * Posts the fallback runnable on the main thread; onResume, onError and the runnable itself
     * arm it, and onInfo and onDestroy cancel it.
     */
    private Handler timeoutHandler = new Handler();
    /**
     * Fires when a link has not started rendering or buffering within TIME_OUT. It moves to the
     * next link and re-arms itself, or stops the player once the list is used up. With three links
     * and playIndex 0, two timeouts move to index 2 and a third stops playback.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            playIndex++;
            if (playIndex < mVideoUrlList.size()) {
                mVideoView.setVideoPath(mVideoUrlList.get(playIndex).getLink());
                timeoutHandler.postDelayed(runnable, TIME_OUT);
            } else {
                mVideoView.getPlayer().stop();
                timeoutHandler.removeCallbacks(runnable);
            }
        }
    };

    /**
     * Read by the delayed spinner task, so the spinner appears only if buffering is still going on
     * after one second.
     */
    Boolean isBuffering = false;

    /**
     * Extras must be read before loadViews, which starts the link at playIndex straight away.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.playback_controls2);

        isLive = getIntent().getBooleanExtra("live", false);
        mVideoURL = getIntent().getStringExtra("url");
        mVideoTitle = getIntent().getStringExtra("title");
        mAdult_ID = getIntent().getStringExtra("adult_id");
        mMovie_ID = getIntent().getStringExtra("movie_id");

        mSrtUrl = getIntent().getStringExtra("srtUrl");

        mVideoUrlList = (List<LinkObject>) getIntent().getSerializableExtra("urlArray");

        loadViews();

        mTitleView.setText(mVideoTitle);

        mVideoView.setPlayerListener(this);

        // The subtitle download runs only when a subtitle URL was given and the user's subtitle
        // setting is on.
        if (mSrtUrl != null && Utility.getSubTitleIsOn(getApplicationContext())) {
            new DownloadSrtFileFromURL().execute(mSrtUrl);
        }

    }

    /**
     * Starts the player with a link list, movie id, title and subtitle URL. It sets neither "live"
     * nor "url", so isLive is false and the list path is taken.
     */
    public static void play(Activity context, String title, List<LinkObject> videoURL, String movie_id, String srttUrl) {
        Intent intent = new Intent(context, VideoPlayer2Activity.class);
        intent.putExtra("urlArray", (Serializable) videoURL);
        intent.putExtra("movie_id", movie_id);
        intent.putExtra("title", title);
        intent.putExtra("srtUrl", srttUrl);

        context.startActivity(intent);
    }

    /**
     * Splits seconds into hours, minutes and seconds and drops the hour field when it is zero. For
     * 3725, hour is 1, min is (3725-3600)/60 = 2 and sec is 5, giving "1:02:05"; 125 gives
     * "02:05".
     */
    String intToTime(int sec) {
        String ret;
        int hour = sec / (60 * 60);
        int min = (sec - hour * 3600) / 60;
        sec = sec % 60;
        if (hour == 0)
            ret = String.format("%02d:%02d", min, sec);
        else
            ret = String.format("%d:%02d:%02d", hour, min, sec);
        return ret;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stop the thread in VideoView
        BelleRoLog.d("onDestory");
        timeoutHandler.removeCallbacks(runnable);
        // Setting this to null is the exit signal for the progress and subtitle loops, since both
        // check mVideoView on each pass.
        mVideoView = null;
    }

    // for key
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Enter and D-pad center both toggle pause for recorded content; live streams ignore
            // the key.
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                // if RECORDED movie case ,  show ui to pause
                if (!isLive) {
                    infoHideTime = System.currentTimeMillis() + 5000;
                    mTitleView.setVisibility(View.VISIBLE);
                    mBottomBar.setVisibility(View.VISIBLE);
                    if (mVideoView.getPlayer().isPlaying()) {
                        mVideoView.getPlayer().pause();
                        mDuration = mVideoView.getPlayer().getDuration();
                        // The pause moment is kept so that resuming can shift startTime by the
                        // paused span.
                        pauseTime = System.currentTimeMillis();
                        mStatusIamgeView.setImageDrawable(getResources().getDrawable(R.mipmap.pause));

                    } else {
                        // For example, with startTime at 1000, a pause at 5000 and a resume at
                        // 8000, startTime becomes 4000, so the 3 s pause is not counted as
                        // watched.
                        startTime += System.currentTimeMillis() - pauseTime;
                        pauseTime = 0L;
                        mStatusIamgeView.setImageDrawable(getResources().getDrawable(R.mipmap.play));
                        mVideoView.getPlayer().start();
                        // Only the resume branch schedules hiding, so after a pause the bars stay
                        // visible until a later key press or event hides them.
                        hideInfoBar();
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (!isLive) {
                    infoHideTime = System.currentTimeMillis() + 5000;
                    mTitleView.setVisibility(View.VISIBLE);
                    mBottomBar.setVisibility(View.VISIBLE);
                    // The first press captures the current position, and repeated key-down events
                    // while the key is held keep moving the same pending target without seeking.
                    if (seekBackTo==-1) {
                        seekBackTo =  mVideoView.getPlayer().getCurrentPosition();
                    }

                    // seek 20 sec
                    seekBackTo-=(20*1000);
                    // Clamped at the start: from position 15000, one step gives -5000, which
                    // becomes 0.
                    if (seekBackTo<0) seekBackTo = 0;

                    String htmlString = "<big><font color=#d10f73>" + intToTime(seekBackTo/1000) + "" +
                            "</font></big> <font color=#ffffff>/" + intToTime(duration/1000) +
                            "</font>";
                    mTimeTextView.setText(Html.fromHtml(htmlString));
                    // Skipped while duration is still 0, before onPrepared has run.
                    if (duration != 0)
                        mProgressBar.setProgress(seekBackTo * 100 / duration);
                    hideInfoBar();
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (!isLive) {
                    infoHideTime = System.currentTimeMillis() + 5000;
                    mTitleView.setVisibility(View.VISIBLE);
                    mBottomBar.setVisibility(View.VISIBLE);
                    if (seekNextTo==-1) {
                        seekNextTo =  mVideoView.getPlayer().getCurrentPosition();
                    }
                    seekNextTo+=(20*1000);
                    // Clamped so the target never passes the media's end.
                    if (seekNextTo>duration) seekNextTo = duration;

                    String htmlString = "<big><font color=#d10f73>" + intToTime(seekNextTo/1000) + "" +
                            "</font></big> <font color=#ffffff>/" + intToTime(duration/1000) +
                            "</font>";
                    // Uses the flags overload of Html.fromHtml from Android N on, and the
                    // single-argument form on older versions.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        mTimeTextView.setText(Html.fromHtml(htmlString, Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        mTimeTextView.setText(Html.fromHtml(htmlString));
                    }
                    if (duration != 0)
                        mProgressBar.setProgress(seekNextTo * 100 / duration);
                    hideInfoBar();
                }
                break;
        }
        // Always passes the event on, so keys not handled here, such as back, keep their default
        // behaviour.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Releasing the key performs one seek to the accumulated target, then resets it to -1 so
        // the progress loop resumes its refresh.
        if (!isLive) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    mVideoView.getPlayer().seekTo(seekBackTo);
                    seekBackTo = -1;
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    mVideoView.getPlayer().seekTo(seekNextTo);
                    seekNextTo = -1;
                    break;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * load and initialize UI items in player
     */
    private void loadViews() {
        mTitleView = (TextView) findViewById(R.id.titleTextView);
        mLoadingProgress = (ProgressBar) findViewById(R.id.loadingProgress);
        mVideoView = (VideoView) findViewById(R.id.video_view);

        // Playback starts here, during onCreate, with playIndex still at 0.
        mVideoView.setVideoPath(mVideoUrlList.get(playIndex).getLink());
        mVideoView.getPlayer().start();

        // suppress focus
        mVideoView.setFocusable(false);
        mVideoView.setFocusableInTouchMode(false);

        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mProgressBar.setProgress(0);
        // A max of 100 makes the bar a percentage of duration.
        mProgressBar.setMax(100);
        mProgressBar.setScaleY(3f);

        mTimeTextView = (TextView) findViewById(R.id.timeTextView);
        mStatusIamgeView = (ImageView) findViewById(R.id.playerStatusImageView);
        mBottomBar = (RelativeLayout) findViewById(R.id.bottomBar);
    }

    /**
     * onPause stops the player, so each resume sets the path again and starts it. The list path
     * also re-arms the fallback timeout.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mVideoURL != null) {
            mVideoView.setVideoPath(mVideoURL).getPlayer().start();
        } else if (playIndex < mVideoUrlList.size()) {
            mVideoView.setVideoPath(mVideoUrlList.get(playIndex).getLink()).getPlayer().start();
            timeoutHandler.postDelayed(runnable, TIME_OUT);
        } else {
            mVideoView.getPlayer().stop();
            timeoutHandler.removeCallbacks(runnable);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback is stopped before the watch time is reported, and the limit timer is cancelled
        // last.
        stopPlayback();
        updateTimerToServer();
        if (mLimitTimer != null) {
            Log.d(TAG, "onPause: " + mLimitTimer.toString());
            mLimitTimer.cancel();
        }
    }

    /**
     * Closes any open pause, sends the watched seconds and resets both clocks, so a later pause
     * does not report the same span twice. For example, a start at 10000, a pause at 40000 and a
     * call at 50000 give startTime 20000 and (50000-20000)/1000 = 30 s.
     */
    private void updateTimerToServer() {
        if (pauseTime != null && pauseTime != 0L)
            startTime += (System.currentTimeMillis() - pauseTime);

        // A value of 0 means rendering never started or this span was already reported.
        if (startTime == 0L) {
            return;
        }
        Long spentTime = (System.currentTimeMillis() - startTime) / 1000;
        BelleRoLog.d("spentTime:" + spentTime.toString());
        MovieLogEvent evt = new MovieLogEvent(this, mMovie_ID, spentTime.toString());
        ConnectionService.getInstance().addAction(evt, this);
        startTime = new Long(0L);
        pauseTime = new Long(0L);
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onVisibleBehindCanceled() {
        super.onVisibleBehindCanceled();
    }

    private void stopPlayback() {
        // Guarded because onDestroy sets mVideoView to null.
        if (mVideoView != null) mVideoView.getPlayer().stop();
    }

    // giraffe player override
    @Override
    public void onPrepared(GiraffePlayer player) {
        mVideoView.getPlayer().start();
        // duration is read once here and used by every later percentage and clamp.
        duration = mVideoView.getPlayer().getDuration();
        // The loop runs until the view is released or the position reaches duration, and each UI
        // update is posted to the main thread.
        new Thread(new Runnable() {
            public void run() {
                VideoView view;
                try {
                    do {
                        // refresh the time and progress only while no seek is pending
                        if ((seekNextTo == -1) && (seekBackTo == -1)) {
                            mProgressBar.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The activity may be destroyed between posting this task and
                                    // running it.
                                    if (mVideoView == null) return;
                                    current = mVideoView.getPlayer().getCurrentPosition();
                                    int curSec = current/1000;
                                    String htmlString = "<big><font color=#d10f73>" + intToTime(curSec) + ""+
                                            "</font></big> <font color=#ffffff>/" + intToTime(duration/1000) +
                                            "</font>";
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        mTimeTextView.setText(Html.fromHtml(htmlString, Html.FROM_HTML_MODE_LEGACY));
                                    } else {
                                        mTimeTextView.setText(Html.fromHtml(htmlString));
                                    }
                                    if (duration != 0)
                                        mProgressBar.setProgress(current*100/duration);
                                }
                            });
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    } while ((view = mVideoView) != null && (view.getPlayer().getCurrentPosition() < duration));
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public boolean onInfo(GiraffePlayer player, int what, int extra) {
        // Returns true for the three codes handled here and false for all others.
        switch (what) {
            // BUFFER
            case IjkMediaPlayer.MEDIA_INFO_BUFFERING_START:
                // Once the link starts buffering, it has responded, so the fallback timeout is
                // cancelled.
                timeoutHandler.removeCallbacks(runnable);
                isBuffering = true;
                mTitleView.setVisibility(View.VISIBLE);
                mBottomBar.setVisibility(View.VISIBLE);

                // Delays the spinner by one second so short buffering stalls do not flash it.
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isBuffering) {
                                    mLoadingProgress.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                }).start();

                return true;
            case IjkMediaPlayer.MEDIA_INFO_BUFFERING_END:
                isBuffering = false;
                mLoadingProgress.setVisibility(View.GONE);
                // Gives the bars a fresh 5 s before the delayed hide check runs.
                infoHideTime = System.currentTimeMillis() + 5000;
                hideInfoBar();
                return true;
            case IjkMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                // Rendering has started, so the fallback is cancelled and the watch clock starts
                // from now.
                timeoutHandler.removeCallbacks(runnable);
                startTime = System.currentTimeMillis();
                infoHideTime = System.currentTimeMillis() + 5000;
                mLoadingProgress.setVisibility(View.GONE);
                hideInfoBar();
                return true;
            default:
                return false;
        }

    }

    @Override
    public void onCompletion(GiraffePlayer player) {
        // Finishing the activity leads to onPause, which sends the watch-time report.
        finish();
    }

    /**
     * A server-died error retries the same source; any other error moves to the next link, and the
     * player is stopped only when no link is left.
     */
    @Override
    public boolean onError(GiraffePlayer player, int what, int extra) {
        Log.d("@@@", "what:" + what);

        String msg = "";
        if (extra == IjkMediaPlayer.MEDIA_ERROR_TIMED_OUT) {
            msg = getString(R.string.video_error_media_load_timeout);
        } else if (what == IjkMediaPlayer.MEDIA_ERROR_SERVER_DIED) {
            msg = getString(R.string.video_error_server_inaccessible);
        } else {
            msg = getString(R.string.video_error_unknown_error);
        }

        // Retries the current link or the single URL instead of advancing; only the list path
        // re-arms the timeout.
        if (what == IjkMediaPlayer.MEDIA_ERROR_SERVER_DIED) {
            if (mVideoURL != null) {
                mVideoView.setVideoPath(mVideoURL);
            } else {
                mVideoView.setVideoPath(mVideoUrlList.get(playIndex).getLink());
                timeoutHandler.postDelayed(runnable, TIME_OUT);
            }
            return true;
        }
        // Returns true after switching to the next link, so the error counts as handled.
        if (mVideoUrlList != null) {
            playIndex++;
            if (playIndex < mVideoUrlList.size()) {
                mVideoView.setVideoPath(mVideoUrlList.get(playIndex).getLink()).getPlayer().start();
                timeoutHandler.postDelayed(runnable, TIME_OUT);
                return true;
            } else {
                mVideoView.getPlayer().stop();
                timeoutHandler.removeCallbacks(runnable);
            }
        }

        mVideoView.getPlayer().stop();
        return false;
    }

    /**
     * Each call starts a 6 s delayed check that hides the bars only if infoHideTime has passed, so
     * a later key press keeps them visible. For a press at t=0 the deadline is 5000 and the check
     * at 6000 hides them; another press at 3000 moves the deadline to 8000, so the 6000 check does
     * nothing and the one at 9000 hides them.
     */
    public void hideInfoBar() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(6000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (infoHideTime <= System.currentTimeMillis()) {
                            mBottomBar.setVisibility(View.GONE);
                            mTitleView.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }).start();
    }
    // unused
    @Override
    public void onTargetStateChange(int oldState, int newState) {
    }

    @Override
    public void onCurrentStateChange(int oldState, int newState) {
    }

    @Override
    public void onDisplayModelChange(int oldModel, int newModel) {

    }


    @Override
    public void onPause(GiraffePlayer player) {

    }

    @Override
    public void onBufferingUpdate(GiraffePlayer player, int percent) {

    }

    @Override
    public void onSeekComplete(GiraffePlayer player) {

    }

    @Override
    public void onStart(GiraffePlayer player) {

    }

    @Override
    public void onRelease(GiraffePlayer player) {

    }

    @Override
    public void onPreparing(GiraffePlayer player) {

    }

    @Override
    public void onTimedText(GiraffePlayer player, IjkTimedText text) {

    }

    @Override
    public void onLazyLoadProgress(GiraffePlayer player, int progress) {

    }

    @Override
    public void onLazyLoadError(GiraffePlayer player, String message) {

    }

    /**
     * Returns a stream over a local subtitle file, or null when the file does not exist or cannot
     * be opened.
     */
    private InputStream getSubtitleSource(String path) {
        File file = new File(path);
        if (!file.exists()) {
            Log.e(TAG, "no close caption file " + path);
            return null;
        }
        InputStream source = null;
        try {
            source = new FileInputStream(file);
        } catch (Exception e) {
            Log.e(TAG, "exception " + e);
        }
        return source;
    }

    /**
     * Downloads the subtitle URL into the cache directory under the movie id; once it finishes, a
     * polling thread starts to display the cues.
     */
    class DownloadSrtFileFromURL extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                URL url = new URL(f_url[0]);
                // This connection supplies only the content length; the bytes are read through a
                // separate url.openStream().
                URLConnection conection = url.openConnection();
                conection.connect();

                int lenghtOfFile = conection.getContentLength();

                InputStream input = new BufferedInputStream(url.openStream(), 8192);

                Log.d("@@@", "srt file:" + getCacheDir().toString() + "/" + mMovie_ID.toString());
                OutputStream output = new FileOutputStream(getCacheDir().toString() + "/" + mMovie_ID.toString());

                byte data[] = new byte[1024];
                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // Progress is published as a percentage of the reported length, but
                    // onProgressUpdate does nothing with it.
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                input.close();

            } catch (Exception e) {
                Log.e("Error: ", e.getMessage());
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
        }

        /**
         * Runs on the main thread, so parsing and polling are moved to a separate thread.
         */
        @Override
        protected void onPostExecute(String file_url) {
            Log.e(TAG, "addsub");
            new Thread(new Runnable() {
                public void run() {
                    String cc_subs = getCacheDir().toString() + "/" + mMovie_ID.toString();
                    srts = SubtitleTool.parseSrt(cc_subs);
                    // If the parser returns null, no cues are shown and no polling starts.
                    if (srts == null) return;

                    // Polls every 500 ms on the main thread until onDestroy sets mVideoView to
                    // null.
                    while (mVideoView != null) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                showSRT();
                            }
                        });
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * A cue shows only while the position is strictly between its begin and end times. The cached
     * cue is checked first, otherwise the label is cleared and the first matching cue in list
     * order wins, so a gap between cues leaves it blank.
     */
    private void showSRT() {
        try {
            TextView srtTextView = (TextView) findViewById(R.id.srtTextView);
            int currentTime = mVideoView.getPlayer().getCurrentPosition();
            if (tempSrt != null && currentTime > tempSrt.getBeginTime() && currentTime < tempSrt.getEndTime()) {
                Spannable spannableSrt = new SpannableString(Html.fromHtml(tempSrt.getSrt1()));
                spannableSrt.setSpan(new BackgroundColorSpan(Color.LTGRAY), 0, spannableSrt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                srtTextView.setText(spannableSrt);
                return;
            }

            srtTextView.setText("");
            for (SRT srt : srts) {
                if (currentTime > srt.getBeginTime() && currentTime < srt.getEndTime()) {
                    Spannable spannableSrt = new SpannableString(Html.fromHtml(srt.getSrt1()));
                    spannableSrt.setSpan(new BackgroundColorSpan(Color.LTGRAY), 0, spannableSrt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    srtTextView.setText(spannableSrt);
                    tempSrt = srt;
                    break;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "showSRT", e);
        }
    }


}
