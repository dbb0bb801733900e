// Stand-in for giraffeplayer2, which no registry serves: what is being played (its Uri), handed to
// the MediaControllerGenerator.
package tcking.github.com.giraffeplayer2;

import android.net.Uri;

public class VideoInfo {
    private final Uri mUri;

    public VideoInfo(Uri uri) {
        mUri = uri;
    }

    public Uri getUri() {
        return mUri;
    }
}
