// Stand-in for the giraffeplayer (v1, forked) library, which no registry serves: told when the
// player enters (true) or leaves (false) full screen.
package tcking.github.com.giraffeplayer;

public interface FullScreenListener {
    void isFullScreen(boolean isFullScreen);
}
