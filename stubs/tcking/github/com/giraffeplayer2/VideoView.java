// Stand-in for giraffeplayer2, which no registry serves: a FrameLayout (usable from XML) holding an
// android.widget.VideoView that does the playing. getPlayer() controls it; a PlayerListener set
// here hears the MediaPlayer's events.
package tcking.github.com.giraffeplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.TimedText;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import tv.danmaku.ijk.media.player.IjkTimedText;

public class VideoView extends FrameLayout {
    private final android.widget.VideoView mPlatformView;
    private final GiraffePlayer mPlayer;
    private PlayerListener mListener;
    private View mControllerView;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPlatformView = new android.widget.VideoView(context);
        addView(mPlatformView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mPlayer = new GiraffePlayer(this);

        mPlatformView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                    @Override
                    public void onBufferingUpdate(MediaPlayer mp, int percent) {
                        if (mListener != null) {
                            mListener.onBufferingUpdate(mPlayer, percent);
                        }
                    }
                });
                mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(MediaPlayer mp) {
                        if (mListener != null) {
                            mListener.onSeekComplete(mPlayer);
                        }
                    }
                });
                mp.setOnTimedTextListener(new MediaPlayer.OnTimedTextListener() {
                    @Override
                    public void onTimedText(MediaPlayer mp, TimedText text) {
                        if (mListener != null) {
                            mListener.onTimedText(mPlayer, new IjkTimedText(text == null ? null : text.getText()));
                        }
                    }
                });
                if (mListener != null) {
                    mListener.onPrepared(mPlayer);
                }
            }
        });
        mPlatformView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return mListener != null && mListener.onInfo(mPlayer, what, extra);
            }
        });
        mPlatformView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mListener != null) {
                    mListener.onError(mPlayer, what, extra);
                }
                return true; // handled here: no platform "can't play" dialog
            }
        });
        mPlatformView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mListener != null) {
                    mListener.onCompletion(mPlayer);
                }
            }
        });
    }

    public VideoView setVideoPath(String path) {
        Uri uri = Uri.parse(path);
        if (mControllerView == null) {
            PlayerManager.MediaControllerGenerator generator =
                    PlayerManager.getInstance().getMediaControllerGenerator();
            MediaController controller = generator == null ? null
                    : generator.create(getContext(), new VideoInfo(uri));
            if (controller instanceof View) {
                mControllerView = (View) controller;
                addView(mControllerView);
            }
        }
        if (mListener != null) {
            mListener.onPreparing(mPlayer);
        }
        mPlatformView.setVideoURI(uri);
        return this;
    }

    public GiraffePlayer getPlayer() {
        return mPlayer;
    }

    public VideoView setPlayerListener(PlayerListener listener) {
        mListener = listener;
        return this;
    }

    PlayerListener getPlayerListener() {
        return mListener;
    }

    android.widget.VideoView getPlatformView() {
        return mPlatformView;
    }
}
