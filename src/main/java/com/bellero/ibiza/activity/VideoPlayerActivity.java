/*
 * Plays either a live stream or an on-demand video full screen, with D-pad keys for pause and
 * seek. Launch extras pick the mode: live mode fetches a play-check XML reply through
 * ConnectionService, and on-demand mode tries a list of links in order. MediaPlayer info, error
 * and prepared callbacks drive the loading spinner, the fallback to the next link and the progress
 * readout. Background threads poll mVideoView until it is nulled in onDestroy, then stop. Time
 * watched is reported back through log events when the activity pauses. Subtitles can be
 * downloaded, parsed and shown.
 */
package com.bellero.ibiza.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.session.MediaSession;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.bellero.ibiza.R;
import com.bellero.ibiza.connection.ConnectionService;
import com.bellero.ibiza.connection.event.EventHandler;
import com.bellero.ibiza.connection.event.MovieLogEvent;
import com.bellero.ibiza.connection.event.PlayCheckEvent;
import com.bellero.ibiza.connection.event.PlayLogEvent;
import com.bellero.ibiza.model.LinkObject;
import com.bellero.ibiza.model.PlayCheckObject;
import com.bellero.ibiza.srt.SRT;
import com.bellero.ibiza.srt.SubtitleTool;
import com.bellero.ibiza.tool.Utility;
import com.bellero.ibiza.tool.BelleRoLog;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Extends BaseActivity, so everything here runs on top of that base activity's lifecycle.
 */
public class VideoPlayerActivity extends BaseActivity {
    private static final String TAG = "VideoPlayerActivity";
    /**
     * Milliseconds a link in mVideoUrlList may take to start rendering before the timeout runnable
     * moves on to the next link.
     */
    private final int TIME_OUT = 10_000;
    private String mVideoURL;
    private boolean isLive;
    private String mVideoTitle;
    private String mAdult_ID;
    private String mMovie_ID;
    private String mSrtUrl;
    /**
     * Wall-clock milliseconds when on-demand rendering started and when the user paused; 0 means
     * unset for both, and updateTimerToServer resets them to 0 after each report.
     */
    private Long startTime = new Long(0);
    private Long pauseTime = new Long(0);
    private PlayCheckObject mCheckObject;
    private Timer mLimitTimer;
    private TextView mTitleView;
    private ProgressBar mLoadingProgress;
    private RelativeLayout mBottomBar;
    private VideoView mVideoView;
    //playerStatusImageView
    private ImageView mStatusIamgeView;
    private ProgressBar mProgressBar;
    private TextView mTimeTextView;
    /**
     * Candidate sources for on-demand playback, tried in order through playIndex; used only when
     * no single "url" extra was given.
     */
    private List<LinkObject> mVideoUrlList;
    private final Handler mHandler = new Handler();

    /**
     * Receives replies from ConnectionService events; only PlayCheckEvent messages whose what is
     * 10001 are parsed, and their obj is taken to be the XML reply text.
     */
    EventHandler mEventHandler = new EventHandler() {
        @Override
        public void dispatchMessage(Message msg) {
            String clsName = getClassName(msg);

            if (clsName.equals(PlayCheckEvent.class.getName())) {
                if (msg.what == 10001) {
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    try {
                        DocumentBuilder builder = factory.newDocumentBuilder();
                        Document document = null;
                        // The reply string is encoded as UTF-8 bytes so the DOM parser reads it
                        // through an InputSource; a parse failure is caught below and only
                        // printed.
                        document = builder.parse(new InputSource(new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8"))));
                        Element xmlRoot = document.getDocumentElement();
                        Element statusElement = (Element) xmlRoot.getElementsByTagName("status").item(0);
                        String status = statusElement.getFirstChild().getNodeValue();
                        NodeList listNode = xmlRoot.getElementsByTagName("list");
                        mCheckObject = new PlayCheckObject();
                        // A "list" element means playback is allowed; its first entry fills
                        // mCheckObject with the remaining allowance and the stream URL.
                        if (listNode.getLength() > 0) {
                            mCheckObject = new PlayCheckObject();
                            mCheckObject.setDatas(listNode.item(0).getChildNodes());
                            // The stream is loaded only when the remaining value is above zero;
                            // getRemain must hold an integer string, or Integer.valueOf throws
                            // NumberFormatException, which no catch here handles.
                            if (Integer.valueOf(mCheckObject.getRemain()) > 0) {
                                mVideoView.setVideoPath(mCheckObject.getUrl());
                            }
                        } else if (status.compareTo("L007") == 0) {
                            Element messageElement = (Element) xmlRoot.getElementsByTagName("message").item(0);
                            String message = messageElement.getFirstChild().getNodeValue();
                            View viewliewliew = LayoutInflater.from(VideoPlayerActivity.this).inflate(R.layout.dialog_msg, null);
                            TextView alertMsgTxt = (TextView) viewliewliew.findViewById(R.id.alert_msg);
                            alertMsgTxt.setText(message);
                            final AlertDialog alertDialog = new AlertDialog.Builder(VideoPlayerActivity.this)
                                    .setView(viewliewliew)
                                    .show();
                            Window window = alertDialog.getWindow();
                            // setLayout is applied after show(), when the dialog window exists,
                            // fixing it at 600 by 330 pixels.
                            window.setLayout(600, 330);

                            Button button = (Button) viewliewliew.findViewById(R.id.alert_cancel);
                            button.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    alertDialog.dismiss();
                                    VideoPlayerActivity.this.finish();
                                }

                            });
                        }
                    } catch (SAXException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (ParserConfigurationException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    };

    /**
     * Reads the launch extras before loadViews, because loadViews hides the time text and progress
     * bar when isLive is set; the source itself is loaded later, in onResume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.playback_controls);
        isLive = getIntent().getBooleanExtra("live", false);
        mVideoURL = getIntent().getStringExtra("url");
        mVideoTitle = getIntent().getStringExtra("title");
        mAdult_ID = getIntent().getStringExtra("adult_id");
        mMovie_ID = getIntent().getStringExtra("movie_id");
        mSrtUrl = getIntent().getStringExtra("srtUrl");
        mVideoUrlList = (List<LinkObject>) getIntent().getSerializableExtra("urlArray");
        loadViews();
        setupCallbacks();
        mTitleView.setText(mVideoTitle);
        mVideoView.setOnInfoListener(onInfoToPlayStateListener);
        Log.d("@@@", "mSrtUrl " + mSrtUrl);
        // The subtitle download starts only when a subtitle URL was passed and the subtitle
        // setting in Utility is on.
        if(mSrtUrl!=null && Utility.getSubTitleIsOn(getApplicationContext())) {
            new DownloadSrtFileFromURL().execute(mSrtUrl);
        }
    }

    /**
     * Starts on-demand playback of a list of links; the list is cast to Serializable, so the List
     * implementation passed in must actually be serializable or putExtra throws
     * ClassCastException.
     */
    static public void play(Activity activity, String title, List<LinkObject> urlArray, String movie_id, String srtUrl) {
        Intent intent = new Intent(activity, VideoPlayerActivity.class);
        intent.putExtra("urlArray", (Serializable) urlArray);
        intent.putExtra("movie_id", movie_id);
        intent.putExtra("title", title);
        intent.putExtra("srtUrl", srtUrl);
        activity.startActivity(intent);
    }

    /**
     * Starts live playback; vals[0] is the stream URL and is required, vals[1] is an optional
     * title and vals[2] an optional id for the play check and play log.
     */
    static public void live(Activity activity, String... vals) {
        Intent intent = new Intent(activity, VideoPlayerActivity.class);
        intent.putExtra("live", true);
        intent.putExtra("url", vals[0]);

        if (vals.length > 1)
            intent.putExtra("title", vals[1]);

        if (vals.length > 2)
            intent.putExtra("adult_id", vals[2]);

        activity.startActivity(intent);
    }

    /**
     * Formats a count of seconds as mm:ss, or h:mm:ss once an hour is reached.
     */
    String intToTime(int time) {

        int second = time;
        int hours;
        int minutes;
        String hms;
        // Worked example: 3725 gives hours 1, minutes (3725 - 3600) / 60 = 2 and seconds 5, so
        // "1:02:05"; 125 gives "02:05".
        hours = second / 3600;
        minutes = (second - hours * 3600) / 60;
        second = second % 60;
        if (hours == 0) {
            hms = String.format("%02d:%02d", minutes, second);
        } else {
            hms = String.format("%d:%02d:%02d", hours, minutes, second);
        }
        return hms;
    }

    /**
     * Any timer already running is cancelled first, so only one limit dialog can be pending.
     */
    private void startLimitTimer(Integer limit) {
        if (mLimitTimer != null)
            mLimitTimer.cancel();

        mLimitTimer = new Timer();
        // The limit is in minutes: a limit of 3 schedules UpdateLimitTask after 60 * 3 * 1000 =
        // 180000 ms.
        mLimitTimer.schedule(new UpdateLimitTask(), 60 * limit * 1000);
    }

    /**
     * Sends the on-demand watch time in whole seconds as a MovieLogEvent, leaving out time spent
     * paused.
     */
    private void updateTimerToServer() {
        // When paused, startTime is moved forward by the length of the pause so that the pause
        // does not count. Example: start 1,000,000, pause 1,060,000, now 1,090,000 gives start
        // 1,030,000 and 60 s spent.
        if (pauseTime != null && pauseTime != 0) {
            startTime += (System.currentTimeMillis() - pauseTime);
        }

        // Zero means rendering never started, so there is nothing to report.
        if (startTime == 0) {
            return;
        }

        Long spentTime = (System.currentTimeMillis() - startTime) / 1000;
        BelleRoLog.d("spentTime:" + spentTime);

        MovieLogEvent movieLogEvent = new MovieLogEvent(this, mMovie_ID, spentTime.toString());
        movieLogEvent.setHandler(mEventHandler);
        ConnectionService.getInstance().addAction(movieLogEvent, this);
        // Both marks are cleared so that a later call does not count the same time twice.
        startTime = new Long(0);
        pauseTime = new Long(0);
    }

    /**
     * Passes seek requests straight to the default MediaSession behaviour.
     */
    private class MediaSessionCallback extends MediaSession.Callback {
        @Override
        public void onSeekTo(long position) {
            super.onSeekTo(position);
        }
    }

    /**
     * Nulling mVideoView is what ends the progress and subtitle polling threads, since both loop
     * until they see it null.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        BelleRoLog.d("onDestory");
        // A pending link-timeout runnable is removed first so it cannot fire on a suspended view.
        timeoutHandler.removeCallbacks(runnable);
        timeoutHandler = null;
        mVideoView.suspend();
        mVideoView.setOnPreparedListener(null);
        mVideoView = null;
    }

    /**
     * Time after which hideInfoBar may hide the title and bottom bar; each key press or playback
     * event pushes it 5 s into the future.
     */
    long infoHideTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Center toggles pause for on-demand video only; live streams ignore all three keys
            // here.
            case KeyEvent.KEYCODE_DPAD_CENTER:
                if (!isLive) {
                    infoHideTime = System.currentTimeMillis() + 5000;
                    mTitleView.setVisibility(View.VISIBLE);
                    mBottomBar.setVisibility(View.VISIBLE);
                    // Pausing records pauseTime so updateTimerToServer and the resume branch below
                    // can subtract the paused time.
                    if (mVideoView.isPlaying()) {
                        mVideoView.pause();
                        mDuration = mVideoView.getDuration();
                        pauseTime = System.currentTimeMillis();
                        mStatusIamgeView.setImageDrawable(getResources().getDrawable(R.mipmap.pause));
                    } else {
                        // Resuming shifts startTime by the length of the pause, then clears
                        // pauseTime.
                        startTime = startTime + (System.currentTimeMillis() - pauseTime);
                        pauseTime = 0l;
                        mStatusIamgeView.setImageDrawable(getResources().getDrawable(R.mipmap.play));
                        mVideoView.start();
                        hideInfoBar();
                    }
                }
                break;
            // Each right press adds 20 s to a pending target and only updates the readout; the
            // real seek happens in onKeyUp.
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (!isLive) {
                    infoHideTime = System.currentTimeMillis() + 5000;
                    mTitleView.setVisibility(View.VISIBLE);
                    mBottomBar.setVisibility(View.VISIBLE);
                    // -1 means no seek is pending, so the first press starts from the current
                    // position. Example: position 50000 and duration 60000 gives 70000, clamped to
                    // 60000, which shows 100% progress.
                    if (seekNextTo == -1) {
                        seekNextTo = mVideoView.getCurrentPosition();
                    }
                    seekNextTo += 20000;
                    if (seekNextTo > duration) {
                        seekNextTo = duration;
                    }
                    String htmlString = "<big><font color=#d10f73>" + intToTime(seekNextTo / 1000) + "</font></big> <font color=#ffffff>" + "/" + intToTime(duration / 1000) + "</font>";
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        mTimeTextView.setText(Html.fromHtml(htmlString, Html.FROM_HTML_MODE_LEGACY)); // for 24 api and more
                    } else {
                        mTimeTextView.setText(Html.fromHtml(htmlString)); // or for older api
                    }
                    // The guard avoids dividing by zero before onPrepared has set duration.
                    if (duration != 0)
                        mProgressBar.setProgress(100 * (seekNextTo) / duration);

                    hideInfoBar();
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (!isLive) {
                    infoHideTime = System.currentTimeMillis() + 5000;
                    mTitleView.setVisibility(View.VISIBLE);
                    mBottomBar.setVisibility(View.VISIBLE);
                    // Left works like right, stepping back 20 s from the pending target and
                    // clamping at 0.
                    if (seekBackTo == -1) {
                        seekBackTo = mVideoView.getCurrentPosition();
                    }
                    seekBackTo -= 20000;
                    if (seekBackTo < 0) {
                        seekBackTo = 0;
                    }
                    mTimeTextView.setText(Html.fromHtml("<big><font color=#d10f73>" + intToTime(seekBackTo / 1000) + "</font></big> <font color=#ffffff>" + "/" + intToTime(duration / 1000) + "</font>"));
                    if (duration != 0)
                        mProgressBar.setProgress(100 * (seekBackTo) / duration);
                    hideInfoBar();
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    int mDuration;

    /**
     * On release the accumulated target is applied once and reset to -1, which lets the progress
     * thread update the display again.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        if (!isLive) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    mVideoView.seekTo(seekBackTo);
                    seekBackTo = -1;
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    mVideoView.seekTo(seekNextTo);
                    seekNextTo = -1;
                    break;
            }
        }

        return super.onKeyUp(keyCode, event);
    }

    private void loadViews() {
        mTitleView = (TextView) findViewById(R.id.titleTextView);
        mLoadingProgress = (ProgressBar) findViewById(R.id.loadingProgress);
        mVideoView = (VideoView) findViewById(R.id.videoView);
        // The video view takes no focus, so D-pad events reach onKeyDown and onKeyUp of the
        // activity.
        mVideoView.setFocusable(false);
        mVideoView.setFocusableInTouchMode(false);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mProgressBar.setProgress(0);
        mProgressBar.setMax(100);
        mProgressBar.setScaleY(3f);
        mTimeTextView = (TextView) findViewById(R.id.timeTextView);
        mStatusIamgeView = (ImageView) findViewById(R.id.playerStatusImageView);
        mBottomBar = (RelativeLayout) findViewById(R.id.bottomBar);
        // Live streams have no seekable timeline, so the time text and progress bar are hidden.
        if (isLive) {
            mTimeTextView.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.GONE);
        }
    }

    private void setupCallbacks() {

        // Handles playback errors by reloading the same source, moving to the next link, or
        // stopping.
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.d("@@@","what:"+what);
                String msg = "";
                // The message chosen here is not passed to any view in the code shown.
                if (extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
                    msg = getString(R.string.video_error_media_load_timeout);
                } else if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
                    msg = getString(R.string.video_error_server_inaccessible);
                } else {
                    msg = getString(R.string.video_error_unknown_error);
                }

                // When the server died, the same source is loaded again rather than moving to the
                // next link, and for list playback the timeout is armed again.
                if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
                    if (mVideoURL != null) {
                        mVideoView.setVideoPath(mVideoURL);
                    } else {
                        mVideoView.setVideoPath(mVideoUrlList.get(playIndex).getLink());
                        timeoutHandler.postDelayed(runnable, TIME_OUT);
                    }
                    return true;
                }
                // Any other error in list mode moves to the next link with a new timeout; after
                // the last link playback stops and the timeout is removed.
                if (mVideoUrlList != null) {
                    playIndex++;
                    if (playIndex < mVideoUrlList.size()) {
                        mVideoView.setVideoPath(mVideoUrlList.get(playIndex).getLink());
                        timeoutHandler.postDelayed(runnable, TIME_OUT);
                        return true;
                    } else {
                        mVideoView.stopPlayback();
                        timeoutHandler.removeCallbacks(runnable);
                    }
                }
                // Returning false leaves the error to VideoView's own default handling.
                mVideoView.stopPlayback();
                return false;
            }
        });
        // Starts playback once the source is ready; duration in milliseconds is kept for the seek
        // clamps and progress percentages.
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                BelleRoLog.d("MediaPlayer onPrepared:");
                mVideoView.start();
                duration = mVideoView.getDuration();

                // On-demand only: a background thread refreshes the time text and progress bar
                // about once a second through mProgressBar.post, so the views change only on the
                // UI thread.
                if (!isLive) {
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            VideoView view;
                            try {
                                // The loop runs until mVideoView is nulled or playback reaches
                                // duration; an IllegalStateException from the player ends the
                                // thread.
                                do {
                                    // progress is only refreshed while no seek is pending
                                    if (seekBackTo == -1 && seekNextTo == -1) {
                                        mProgressBar.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The posted update may run after onDestroy has
                                                // nulled the view, so it checks again.
                                                if (mVideoView == null)
                                                    return;
                                                current = mVideoView.getCurrentPosition();
                                                int c = (current / 1000);
                                                String htmlString;
                                                htmlString = "<big><font color=#d10f73>" + intToTime(c) + "</font></big> <font color=#ffffff>" + "/" + intToTime(duration / 1000) + "</font>";
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                    mTimeTextView.setText(Html.fromHtml(htmlString, Html.FROM_HTML_MODE_LEGACY)); // for 24 api and more
                                                } else {
                                                    mTimeTextView.setText(Html.fromHtml(htmlString)); // or for older api
                                                }
                                                if (duration != 0)
                                                    mProgressBar.setProgress(100 * (current) / duration);
                                            }
                                        });
                                        try {
                                            Thread.sleep(1000);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } while ((view = mVideoView) != null && view.getCurrentPosition() < duration);
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                    thread.start();
                }
            }


        });

        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                VideoPlayerActivity.this.finish();
            }
        });
    }

    /**
     * current and duration are in milliseconds; playIndex selects the link in mVideoUrlList now
     * being tried.
     */
    private int current;
    private int duration;
    private int playIndex;

    @Override
    public void onResume() {
        super.onResume();
        // Live mode loads nothing here; the PlayCheckEvent reply handled in mEventHandler sets the
        // stream path.
        if (isLive) {
            PlayCheckEvent playCheckEvent = new PlayCheckEvent(this, mAdult_ID);
            playCheckEvent.setHandler(mEventHandler);
            ConnectionService.getInstance().addAction(playCheckEvent, this);
        } else {
            // Each resume loads the source again; a single URL gets no link timeout, while list
            // links arm the 10 s timeout.
            if (mVideoURL != null) {
                mVideoView.setVideoPath(mVideoURL);
            } else if (playIndex < mVideoUrlList.size()) {
                mVideoView.setVideoPath(mVideoUrlList.get(playIndex).getLink());
                timeoutHandler.postDelayed(runnable, TIME_OUT);
            } else {
                mVideoView.stopPlayback();
                timeoutHandler.removeCallbacks(runnable);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Live mode reports minutes watched rounded up by one: a position of 150000 ms gives 2
        // whole minutes, so 3 is sent.
        if (isLive) {
            int millis = mVideoView.getCurrentPosition();
            int seconds = millis / 1000;
            int minutes = seconds / 60;
            BelleRoLog.d("mVideoView.getCurrentPosition():" + mVideoView.getCurrentPosition());
            PlayLogEvent playLogEvent = new PlayLogEvent(this, mAdult_ID, minutes + 1);
            playLogEvent.setHandler(mEventHandler);
            ConnectionService.getInstance().addAction(playLogEvent, this);
        } else {
            updateTimerToServer();
        }
        // Playback is stopped on every pause, which is why onResume sets the source again.
        stopPlayback();

        // Cancelling the limit timer stops the time-up dialog from appearing while the activity is
        // in the background.
        if (mLimitTimer != null) {
            Log.d(TAG, "onPause: " + mLimitTimer.toString());
            mLimitTimer.cancel();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onVisibleBehindCanceled() {
        super.onVisibleBehindCanceled();
    }

    /**
     * The null check covers calls after onDestroy has cleared the view.
     */
    private void stopPlayback() {
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
    }

    public enum LeanbackPlaybackState {
        PLAYING, PAUSED, BUFFBUFFERING, IDLE
    }

    /**
     * Runs on the Timer thread and posts to mHandler, so pausing the player and showing the dialog
     * happen on the UI thread.
     */
    private class UpdateLimitTask extends TimerTask {
        @Override
        public void run() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    BelleRoLog.d("time over limit");
                    mVideoView.pause();
                    // Both the confirm button and any dismissal of the dialog finish the activity.
                    new AlertDialog.Builder(VideoPlayerActivity.this)
                            .setTitle("時間到了")
                            .setMessage("請明天再來")
                            .setPositiveButton(android.R.string.yes,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            VideoPlayerActivity.this.finish();
                                        }
                                    })
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    VideoPlayerActivity.this.finish();
                                }
                            })
                            .show();
                }
            });
        }
    }

    /**
     * Runs when a link fails to start rendering within TIME_OUT; rendering start or buffering
     * start removes it.
     */
    private Handler timeoutHandler = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {

            // Moves to the next link and arms itself again; after the last link it stops playback
            // and stops rescheduling.
            playIndex++;
            if (playIndex < mVideoUrlList.size()) {
                mVideoView.setVideoPath(mVideoUrlList.get(playIndex).getLink());
                timeoutHandler.postDelayed(runnable, TIME_OUT);
            } else {
                mVideoView.stopPlayback();
                timeoutHandler.removeCallbacks(runnable);
            }

        }
    };

    /**
     * Set between buffering start and end; read by the delayed spinner check.
     */
    Boolean isBuffering = false;
    final MediaPlayer.OnInfoListener onInfoToPlayStateListener = new MediaPlayer.OnInfoListener() {

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            switch (what) {
                // First frame shown: the link timeout is cancelled, the watch clock or the live
                // limit timer starts, and the info bar is set to hide.
                case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START: {
                    timeoutHandler.removeCallbacks(runnable);
                    if (isLive) {
                        try {
                            // The limit comes from the play-check reply in minutes; a missing
                            // check object or a remain value that is not a number throws and stops
                            // playback.
                            startLimitTimer(Integer.valueOf(mCheckObject.getRemain()));
                        } catch (Exception e) {
                            stopPlayback();
                        }
                    } else {
                        startTime = System.currentTimeMillis();
                    }
                    infoHideTime = System.currentTimeMillis() + 5000;
                    mLoadingProgress.setVisibility(View.GONE);
                    hideInfoBar();
                    return true;
                }
                // Buffering cancels the link timeout as well, so a slow but working source is not
                // skipped.
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    timeoutHandler.removeCallbacks(runnable);
                    isBuffering = true;
                    mTitleView.setVisibility(View.VISIBLE);
                    mBottomBar.setVisibility(View.VISIBLE);
                    // The spinner appears only if buffering is still going on 1 s later, so short
                    // stalls do not flash it.
                    new Thread(new Runnable() {
                        @Override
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
                // Clearing isBuffering here also keeps any spinner check still pending from
                // showing the spinner.
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    isBuffering = false;
                    mLoadingProgress.setVisibility(View.GONE);
                    infoHideTime = System.currentTimeMillis() + 5000;
                    hideInfoBar();
                    return true;
            }

            return false;
        }

    };

    /**
     * Each call waits 6 s and hides the bars only if infoHideTime has passed. Example: presses at
     * t=0 and t=3 s set deadlines of 5 s and 8 s; the first check at 6 s does nothing, and the
     * second at 9 s hides them.
     */
    public void hideInfoBar() {

        Thread thread = new Thread(new Runnable() {
            @Override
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
        });
        thread.start();
    }

    /**
     * Pending seek targets in milliseconds; -1 means no seek is in progress.
     */
    int seekNextTo = -1;
    int seekBackTo = -1;

    /**
     * Returns an open stream for a subtitle file, or null when the file does not exist or cannot
     * be opened.
     */
    private InputStream getSubtitleSource(String path) {
        InputStream source = null;
        File file = new File(path);
        if (!file.exists()) {
            Log.e(TAG, "no close caption file " + path);
        } else {
            try {
                source = new FileInputStream(file);
            } catch (Exception e) {
                Log.e(TAG, "exception " + e);
            }
        }
        return source;
    }
    /**
     * Downloads the subtitle file into the cache directory, named after mMovie_ID, then parses it
     * and starts showing it.
     */
    class DownloadSrtFileFromURL extends AsyncTask<String, String, String> {

        /**
         * Downloading file in background thread
         */
        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                URL url = new URL(f_url[0]);
                URLConnection conection = url.openConnection();
                conection.connect();
                // getting file length
                int lenghtOfFile = conection.getContentLength();

                // input stream to read file - with 8k buffer
                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                // Output stream to write file
                Log.d("@@@", "srt file:" + getCacheDir().toString() + "/" + mMovie_ID.toString());
                // The file name depends on mMovie_ID, so list playback started through play() is
                // needed here; any exception is only logged.
                OutputStream output = new FileOutputStream(getCacheDir().toString() + "/" + mMovie_ID.toString());

                byte data[] = new byte[1024];

                long total = 0;

                // Copies in 1 KB chunks; the percentage is computed as total * 100 / content
                // length, and onProgressUpdate does nothing with it.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();

            } catch (Exception e) {
                Log.e("Error: ", e.getMessage());
            }

            return null;
        }

        protected void onProgressUpdate(String... progress) {
        }

        /**
         * Parsing runs on a new thread; a null result from SubtitleTool means no subtitles are
         * shown.
         */
        @Override
        protected void onPostExecute(String file_url) {
            Log.e(TAG, "addsub");
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    final String filePath = getCacheDir().toString() + "/" + mMovie_ID.toString();
                    srts = SubtitleTool.parseSrt(filePath);
                    Log.d("@@@", "srts " + srts);
                    Log.d("@@@", "filePath " + filePath);

                    if (srts == null)
                        return;

                    // Refreshes the subtitle on the UI thread every 500 ms until onDestroy nulls
                    // mVideoView.
                    while (mVideoView != null) {
                        runOnUiThread(new Runnable() {
                            @Override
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
            });
            thread.start();
        }

    }

    /**
     * srts holds all parsed cues; tempSrt caches the last matched cue so that the usual case skips
     * the full scan.
     */
    ArrayList<SRT> srts;
    SRT tempSrt;

    /**
     * Shows the subtitle cue that contains the current position on a black background, or clears
     * the text when none does.
     */
    private void showSRT() {
        try {
            TextView textView = (TextView) findViewById(R.id.srtTextView);

            int currentPos = mVideoView.getCurrentPosition();
            // Bounds are exclusive: for a cue from 1000 to 3000 ms, positions 1000 and 3000 show
            // nothing.
            if (tempSrt != null)
                if (currentPos > tempSrt.getBeginTime() && currentPos < tempSrt.getEndTime()) {
                    Spannable spannable = new SpannableString(Html.fromHtml(tempSrt.getSrt1()));
                    spannable.setSpan(new BackgroundColorSpan(Color.BLACK), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannable.setSpan(new RelativeSizeSpan(1f), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    textView.setText(spannable);
                    return;
                }
            // The text is cleared before the scan, so a gap between cues leaves the subtitle
            // empty.
            textView.setText("");
            // A linear scan takes the first cue that contains the position and caches it; any
            // exception, such as srts being null, is only logged.
            for (SRT srt : srts) {
                if (currentPos > srt.getBeginTime() && currentPos < srt.getEndTime()) {
                    Spannable spannable = new SpannableString(Html.fromHtml(srt.getSrt1()));
                    spannable.setSpan(new BackgroundColorSpan(Color.BLACK), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannable.setSpan(new RelativeSizeSpan(1f), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    textView.setText(spannable);
                    tempSrt = srt;
                    return;
                }
            }
        }catch (Exception e) {
            Log.e(TAG, "showSRT", e);
        }
    }
}
