// Stand-in for giraffeplayer2, which no registry serves: holds the app-wide MediaControllerGenerator
// that the stand-in VideoView asks for a controller when it opens a video.
package tcking.github.com.giraffeplayer2;

import android.content.Context;

public class PlayerManager {

    public interface MediaControllerGenerator {
        MediaController create(Context context, VideoInfo videoInfo);
    }

    private static final PlayerManager INSTANCE = new PlayerManager();

    private volatile MediaControllerGenerator mGenerator;

    public static PlayerManager getInstance() {
        return INSTANCE;
    }

    public void setMediaControllerGenerator(MediaControllerGenerator generator) {
        mGenerator = generator;
    }

    MediaControllerGenerator getMediaControllerGenerator() {
        return mGenerator;
    }
}
