// Stand-in for the giraffeplayer (v1, forked) library, which no registry serves: a full-screen,
// landscape player Activity. Started through configPlayer(activity).setTitle(..).play(url); leaving
// full screen (or back) finishes it with RESULT_OK and the extra "position" (ms played).
// Needs a manifest entry: <activity android:name="tcking.github.com.giraffeplayer.GiraffePlayerActivity"
// android:configChanges="orientation|screenSize|keyboardHidden" />.
package tcking.github.com.giraffeplayer;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class GiraffePlayerActivity extends Activity {
    static final String EXTRA_URL = "url";
    static final String EXTRA_TITLE = "title";

    /** Builds the intent that starts this activity. */
    public static class Config {
        private final Activity mActivity;
        private String mTitle;

        Config(Activity activity) {
            mActivity = activity;
        }

        public Config setTitle(String title) {
            mTitle = title;
            return this;
        }

        public void play(String url) {
            Intent intent = new Intent(mActivity, GiraffePlayerActivity.class);
            intent.putExtra(EXTRA_URL, url);
            intent.putExtra(EXTRA_TITLE, mTitle);
            mActivity.startActivity(intent);
        }
    }

    public static Config configPlayer(Activity activity) {
        return new Config(activity);
    }

    private GiraffePlayer mPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        FrameLayout box = new FrameLayout(this);
        setContentView(box);
        mPlayer = new GiraffePlayer(this, box);
        mPlayer.setFullScreenState(true);
        mPlayer.setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        mPlayer.setFullScreenListener(new FullScreenListener() {
            @Override
            public void isFullScreen(boolean isFullScreen) {
                if (!isFullScreen) {
                    finishWithPosition();
                }
            }
        });
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (url != null) {
            mPlayer.play(url);
        }
    }

    private void finishWithPosition() {
        Intent result = new Intent();
        result.putExtra("position", mPlayer.getCurrentPosition());
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void onBackPressed() {
        finishWithPosition();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mPlayer.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPlayer.onPause();
    }

    @Override
    protected void onDestroy() {
        mPlayer.onDestroy();
        super.onDestroy();
    }
}
