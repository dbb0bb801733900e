// Stand-in for giraffeplayer2, which no registry serves: callbacks from a GiraffePlayer.
// The stand-in calls onPreparing, onPrepared, onStart, onPause, onRelease, onInfo, onError,
// onCompletion, onBufferingUpdate, onSeekComplete and onTimedText; the state/display-mode/lazy-load
// callbacks are never called by it.
package tcking.github.com.giraffeplayer2;

import tv.danmaku.ijk.media.player.IjkTimedText;

public interface PlayerListener {
    void onPrepared(GiraffePlayer player);

    void onBufferingUpdate(GiraffePlayer player, int percent);

    boolean onInfo(GiraffePlayer player, int what, int extra);

    void onCompletion(GiraffePlayer player);

    void onSeekComplete(GiraffePlayer player);

    boolean onError(GiraffePlayer player, int what, int extra);

    void onPause(GiraffePlayer player);

    void onRelease(GiraffePlayer player);

    void onStart(GiraffePlayer player);

    void onTargetStateChange(int oldState, int newState);

    void onCurrentStateChange(int oldState, int newState);

    void onDisplayModelChange(int oldModel, int newModel);

    void onPreparing(GiraffePlayer player);

    void onTimedText(GiraffePlayer player, IjkTimedText text);

    void onLazyLoadProgress(GiraffePlayer player, int progress);

    void onLazyLoadError(GiraffePlayer player, String message);
}
