// Stand-in for ijkplayer, which no registry serves. Only its info/error codes are used by the app;
// the stand-in players hand playback to android.media.MediaPlayer, so the codes are MediaPlayer's.
package tv.danmaku.ijk.media.player;

import android.media.MediaPlayer;

public final class IjkMediaPlayer {
    public static final int MEDIA_INFO_VIDEO_RENDERING_START = MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START;
    public static final int MEDIA_INFO_BUFFERING_START = MediaPlayer.MEDIA_INFO_BUFFERING_START;
    public static final int MEDIA_INFO_BUFFERING_END = MediaPlayer.MEDIA_INFO_BUFFERING_END;
    public static final int MEDIA_ERROR_SERVER_DIED = MediaPlayer.MEDIA_ERROR_SERVER_DIED;
    public static final int MEDIA_ERROR_TIMED_OUT = MediaPlayer.MEDIA_ERROR_TIMED_OUT;

    private IjkMediaPlayer() {
    }
}
