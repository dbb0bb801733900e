// Stand-in for giraffeplayer2, which no registry serves: the player behind a stand-in VideoView.
// It hands every call on to the android.widget.VideoView inside that view (so to
// android.media.MediaPlayer) and reports events to the view's PlayerListener.
package tcking.github.com.giraffeplayer2;

public class GiraffePlayer {
    private final VideoView mVideoView;

    GiraffePlayer(VideoView videoView) {
        mVideoView = videoView;
    }

    private android.widget.VideoView target() {
        return mVideoView.getPlatformView();
    }

    public void start() {
        target().start();
        PlayerListener l = mVideoView.getPlayerListener();
        if (l != null) {
            l.onStart(this);
        }
    }

    public void pause() {
        target().pause();
        PlayerListener l = mVideoView.getPlayerListener();
        if (l != null) {
            l.onPause(this);
        }
    }

    /** Stops playback and releases the media player. */
    public void stop() {
        target().stopPlayback();
        PlayerListener l = mVideoView.getPlayerListener();
        if (l != null) {
            l.onRelease(this);
        }
    }

    public boolean isPlaying() {
        return target().isPlaying();
    }

    public int getDuration() {
        return target().getDuration();
    }

    public int getCurrentPosition() {
        return target().getCurrentPosition();
    }

    public void seekTo(int msec) {
        target().seekTo(msec);
    }
}
