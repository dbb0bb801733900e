// Stand-in for ijkplayer, which no registry serves: a timed text (subtitle) cue.
package tv.danmaku.ijk.media.player;

public final class IjkTimedText {
    private final String mText;

    public IjkTimedText(String text) {
        mText = text;
    }

    public String getText() {
        return mText;
    }
}
