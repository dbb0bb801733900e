// Stand-in for the giraffeplayer (v1, forked) library, which no registry serves: an inline video
// player for an Activity. Playback is handed to an android.widget.VideoView.
//
// The real library finds its views in the activity's layout by its own resource ids. The stand-in
// has no resources: on the first play() it builds its views (video, a top bar with an optional back
// button and the title, a bottom bar with play/pause and full-screen buttons) inside the activity's
// view whose id is named "app_video_box" (the app's layout declares it, e.g. a FrameLayout
// android:id="@+id/app_video_box"), found by name; without one it covers the activity's content.
// Full screen: the button flips the requested orientation (landscape = full screen), hides the
// status bar and tells the FullScreenListener; onConfigurationChanged keeps that in step.
package tcking.github.com.giraffeplayer;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

public class GiraffePlayer {
    private static final String TAG = "GiraffePlayer";

    public interface OnInfoListener {
        void onInfo(int what, int extra);
    }

    public interface OnErrorListener {
        void onError(int what, int extra);
    }

    private final Activity mActivity;
    private ViewGroup mContainer;
    private FrameLayout mBox;
    private VideoView mVideoView;
    private TextView mTitleView;
    private Button mBackButton;
    private Button mPlayButton;
    private CharSequence mTitle = "";
    private boolean mShowNavIcon = true;
    private boolean mFullScreen;
    private Runnable mOnComplete;
    private OnInfoListener mOnInfo;
    private OnErrorListener mOnError;
    private FullScreenListener mFullScreenListener;

    public GiraffePlayer(Activity activity) {
        this(activity, null);
    }

    /** Used by the stand-in GiraffePlayerActivity, which provides its own container. */
    GiraffePlayer(Activity activity, ViewGroup container) {
        mActivity = activity;
        mContainer = container;
    }

    public GiraffePlayer setTitle(CharSequence title) {
        mTitle = title == null ? "" : title;
        if (mTitleView != null) {
            mTitleView.setText(mTitle);
        }
        return this;
    }

    public GiraffePlayer setShowNavIcon(boolean show) {
        mShowNavIcon = show;
        if (mBackButton != null) {
            mBackButton.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public GiraffePlayer onComplete(Runnable callback) {
        mOnComplete = callback;
        return this;
    }

    public GiraffePlayer onInfo(OnInfoListener listener) {
        mOnInfo = listener;
        return this;
    }

    public GiraffePlayer onError(OnErrorListener listener) {
        mOnError = listener;
        return this;
    }

    public void setFullScreenListener(FullScreenListener listener) {
        mFullScreenListener = listener;
    }

    public void play(String url) {
        ensureViews();
        mVideoView.setVideoURI(Uri.parse(url));
        mVideoView.start();
        mPlayButton.setText("Pause");
    }

    /**
     * The showControlPanel argument is ignored in this stub, unlike giraffeplayer, which also
     * shows its control panel when it is true. Before the first play() the seek does nothing here,
     * because mVideoView is only built by ensureViews() on that first call.
     */
    public GiraffePlayer seekTo(int msec, boolean showControlPanel) {
        if (mVideoView != null) {
            mVideoView.seekTo(msec);
        }
        return this;
    }

    int getCurrentPosition() {
        return mVideoView == null ? 0 : mVideoView.getCurrentPosition();
    }

    public boolean isPlaying() {
        return mVideoView != null && mVideoView.isPlaying();
    }

    public void stop() {
        if (mVideoView != null) {
            mVideoView.stopPlayback();
            mPlayButton.setText("Play");
        }
    }

    public void onPause() {
        if (mVideoView != null && mVideoView.isPlaying()) {
            mVideoView.pause();
            mPlayButton.setText("Play");
        }
    }

    /** Releases the player and removes its views. */
    public void onDestroy() {
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
        if (mBox != null && mBox.getParent() instanceof ViewGroup) {
            ((ViewGroup) mBox.getParent()).removeView(mBox);
        }
        mBox = null;
        mVideoView = null;
        mTitleView = null;
        mBackButton = null;
        mPlayButton = null;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        boolean landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (landscape != mFullScreen) {
            setFullScreen(landscape);
        }
    }

    /** Marks the player as already full screen (GiraffePlayerActivity starts that way). */
    void setFullScreenState(boolean fullScreen) {
        mFullScreen = fullScreen;
    }

    private void toggleFullScreen() {
        boolean full = !mFullScreen;
        mActivity.setRequestedOrientation(full
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setFullScreen(full);
    }

    private void setFullScreen(boolean full) {
        mFullScreen = full;
        if (full) {
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (mFullScreenListener != null) {
            mFullScreenListener.isFullScreen(full);
        }
    }

    private void ensureViews() {
        if (mVideoView != null) {
            return;
        }
        if (mContainer == null) {
            int id = mActivity.getResources().getIdentifier("app_video_box", "id", mActivity.getPackageName());
            View found = id == 0 ? null : mActivity.findViewById(id);
            if (found instanceof ViewGroup) {
                mContainer = (ViewGroup) found;
            } else {
                Log.w(TAG, "no ViewGroup with id app_video_box in the activity; covering its content");
                mContainer = (ViewGroup) mActivity.findViewById(android.R.id.content);
            }
        }
        mBox = new FrameLayout(mActivity);
        mBox.setBackgroundColor(Color.BLACK);

        mVideoView = new VideoView(mActivity);
        mVideoView.setId(View.generateViewId());
        mBox.addView(mVideoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        LinearLayout topBar = new LinearLayout(mActivity);
        topBar.setOrientation(LinearLayout.HORIZONTAL);
        mBackButton = new Button(mActivity);
        mBackButton.setText("<");
        mBackButton.setVisibility(mShowNavIcon ? View.VISIBLE : View.GONE);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFullScreen) {
                    toggleFullScreen();
                } else {
                    mActivity.onBackPressed();
                }
            }
        });
        topBar.addView(mBackButton);
        mTitleView = new TextView(mActivity);
        mTitleView.setTextColor(Color.WHITE);
        mTitleView.setGravity(Gravity.CENTER_VERTICAL);
        mTitleView.setText(mTitle);
        topBar.addView(mTitleView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mBox.addView(topBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));

        LinearLayout bottomBar = new LinearLayout(mActivity);
        bottomBar.setOrientation(LinearLayout.HORIZONTAL);
        mPlayButton = new Button(mActivity);
        mPlayButton.setText("Play");
        mPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                    mPlayButton.setText("Play");
                } else {
                    mVideoView.start();
                    mPlayButton.setText("Pause");
                }
            }
        });
        bottomBar.addView(mPlayButton);
        Button fullScreenButton = new Button(mActivity);
        fullScreenButton.setText("Full screen");
        fullScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFullScreen();
            }
        });
        bottomBar.addView(fullScreenButton);
        mBox.addView(bottomBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (mOnInfo != null) {
                    mOnInfo.onInfo(what, extra);
                }
                return false;
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mPlayButton != null) {
                    mPlayButton.setText("Play");
                }
                if (mOnError != null) {
                    mOnError.onError(what, extra);
                }
                return true; // handled here: no platform "can't play" dialog
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mPlayButton != null) {
                    mPlayButton.setText("Play");
                }
                if (mOnComplete != null) {
                    mOnComplete.run();
                }
            }
        });

        mContainer.addView(mBox, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
