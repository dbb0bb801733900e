/*
 * Robolectric tests of the two video players, VideoPlayerActivity and VideoPlayer2Activity, for
 * on-demand and live playback against TestServer. Each test calls a static play or live method on
 * the host activity, which records the started intent, and started() then builds the player from
 * that intent. Robolectric's VideoView never plays, so the tests drive the players by calling the
 * shadow's error, prepared and info listeners and by setting the duration themselves.
 * StoppingVideoView is registered for the whole class through @Config, and member() stores the
 * demo member's card number so that the players' posts are recorded against that member.
 */
package com.bellero.ibiza.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.bellero.ibiza.R;
import com.bellero.ibiza.TestServer;
import com.bellero.ibiza.model.LinkObject;
import com.bellero.ibiza.tool.SharedPreference;
import com.bellero.ibiza.tool.Utility;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;
import java.util.Arrays;

import server.Store;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = VideoPlayerActivityTest.StoppingVideoView.class)
public class VideoPlayerActivityTest {

	/** As on a device: a stopped VideoView has released its player, and its position reads 0. */
	@Implements(VideoView.class)
	public static class StoppingVideoView extends ShadowVideoView {
		/**
		 * super keeps the shadow's own stop bookkeeping; the seekTo(0) after it makes
		 * getCurrentPosition read 0 for any code that reads the position after stopping.
		 */
		@Implementation
		@Override
		protected void stopPlayback() {
			super.stopPlayback();
			seekTo(0);
		}
	}

	@Rule
	public TestServer server = new TestServer();

	/**
	 * Built from Utility.getServer(), the same host the app uses, so names like sample.mp4 resolve
	 * on the test server.
	 */
	private final String files = "http://" + Utility.getServer() + "/files/";
	/**
	 * The host's shadow captures every intent started by the static play and live helpers, and the
	 * players are built from those intents.
	 */
	private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

	private ActivityController<VideoPlayerActivity> started() {
		return started(VideoPlayerActivity.class);
	}

	private <T extends Activity> ActivityController<T> started(Class<T> player) {
		// getNextStartedActivity consumes the intent, so successive started() calls build players
		// in the order they were started; the live-channel test relies on this to tell its two
		// players apart.
		return Robolectric.buildActivity(player, shadowOf(host).getNextStartedActivity()).setup();
	}

	private static LinkObject link(String url) {
		LinkObject link = new LinkObject();
		link.setLink(url);
		return link;
	}

	private static void press(Activity activity, int keyCode) {
		// Sends a full press, down then up, straight to the activity's key handlers without going
		// through a window.
		activity.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		activity.onKeyUp(keyCode, new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	/** Waits until the text is set and laid out by the screen's frames (as on a device, only from the UI thread). */
	private static void waitForShown(TextView view, String text) throws Exception {
		// Each poll advances the main looper by 50 ms, so posted subtitle updates and layout
		// passes get to run; the view counts as shown only with the text set, no pending layout
		// and a nonzero width.
		TestServer.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			return view.getText().toString().equals(text) && !view.isLayoutRequested() && view.getWidth() > 0;
		});
	}

	private Store.Member member() {
		Store.Member m = server.api.store.byEmail("demo@example.com");
		new SharedPreference(host).setString("card_num", m.card_num);
		return m;
	}

	private ActivityController<VideoPlayerActivity> vod() {
		// The first link names a file the server lacks and the second one it serves; "101" is the
		// movie id and the last argument is the subtitle file.
		VideoPlayerActivity.play(host, "Sea", Arrays.asList(link(files + "missing.mp4"), link(files + "sample.mp4")),
				"101", files + "sample.srt");
		return started();
	}

	@Test
	public void vodFallsBackSeeksPausesAndShowsTheSubtitleOfTheCurrentTime() throws Exception {
		ActivityController<VideoPlayerActivity> controller = vod();
		VideoPlayerActivity player = controller.get();
		VideoView video = player.findViewById(R.id.videoView);
		ShadowVideoView shadow = shadowOf(video);
		assertEquals(files + "missing.mp4", shadow.getVideoPath());
		// Firing the error listener for the first source must move the player on to the next link
		// in the list.
		shadow.getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		assertEquals(files + "sample.mp4", shadow.getVideoPath());

		// The duration is set before onPrepared is called, so the player sees a 60-second video
		// when it prepares.
		shadow.setDuration(60000);
		shadow.getOnPreparedListener().onPrepared(null);
		// Rendering start arrives through the player's own info listener field, and it is what
		// moves the player to playing.
		player.onInfoToPlayStateListener.onInfo(null, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
		assertTrue(video.isPlaying());
		// The two right presses and one left press together land at 20000 ms within the 60000 ms
		// duration set above.
		press(player, KeyEvent.KEYCODE_DPAD_RIGHT);
		press(player, KeyEvent.KEYCODE_DPAD_RIGHT);
		press(player, KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(20000, video.getCurrentPosition());

		// Centre toggles pause: the first press pauses and shows the pause image, and the second
		// resumes.
		press(player, KeyEvent.KEYCODE_DPAD_CENTER);
		assertFalse(video.isPlaying());
		ImageView status = player.findViewById(R.id.playerStatusImageView);
		assertEquals(R.mipmap.pause, shadowOf(status.getDrawable()).getCreatedFromResId());
		press(player, KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(video.isPlaying());

		TextView subtitle = player.findViewById(R.id.srtTextView);
		// The two seeks land inside different cues of sample.srt, and each must be the text shown
		// after the player's next update.
		video.seekTo(1500);
		waitForShown(subtitle, "這是第二句字幕。");
		video.seekTo(3000);
		waitForShown(subtitle, "The end & goodbye.");
		// Runs the player through its full teardown in lifecycle order.
		controller.pause().stop().destroy();
	}

	@Test
	public void player2PausesAndShowsTheSubtitleOfTheCurrentTime() throws Exception {
		VideoPlayer2Activity.play(host, "Sea", Arrays.asList(link(files + "sample.mp4")), "101", files + "sample.srt");
		ActivityController<VideoPlayer2Activity> controller = started(VideoPlayer2Activity.class);
		VideoPlayer2Activity player = controller.get();
		// In this player, video_view is a container whose first child is the VideoView.
		VideoView video = (VideoView) ((ViewGroup) player.findViewById(R.id.video_view)).getChildAt(0);
		assertEquals(files + "sample.mp4", shadowOf(video).getVideoURIString());
		shadowOf(video).setDuration(60000);
		shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
		// This player's info callback is its own onInfo method, fed IjkMediaPlayer's
		// rendering-start constant.
		player.onInfo(null, IjkMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
		press(player, KeyEvent.KEYCODE_DPAD_CENTER);
		assertFalse(video.isPlaying());

		video.seekTo(1500);
		waitForShown((TextView) player.findViewById(R.id.srtTextView), "這是第二句字幕。");
		controller.pause().stop().destroy();
	}

	@Test
	public void leavingRightAfterTheStartRunsNoPendingUpdateOrTimeoutOnTheGoneView() throws Exception {
		ActivityController<VideoPlayerActivity> controller = vod();
		VideoView video = controller.get().findViewById(R.id.videoView);
		VideoPlayer2Activity.play(host, "Sea", Arrays.asList(link(files + "sample.mp4")), "101", null);
		ActivityController<VideoPlayer2Activity> controller2 = started(VideoPlayer2Activity.class);
		VideoView video2 = (VideoView) ((ViewGroup) controller2.get().findViewById(R.id.video_view)).getChildAt(0);
		shadowOf(video).setDuration(60000);
		shadowOf(video).getOnPreparedListener().onPrepared(null);
		shadowOf(video2).setDuration(60000);
		shadowOf(video2).getOnPreparedListener().onPrepared(new MediaPlayer());
		Thread.sleep(200); // each progress thread has posted its first update
		controller.pause().stop().destroy();
		controller2.pause().stop().destroy();
		// Advancing 11 seconds of main-looper time runs every delayed callback the two players
		// left queued.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
	}

	@Test
	public void pausingPostsThePlayedTime() throws Exception {
		// The member's card is stored first so that the played-time posts are recorded under this
		// member's watched and liveMinutes maps.
		Store.Member m = member();
		ActivityController<VideoPlayerActivity> controller = vod();
		controller.get().onInfoToPlayStateListener.onInfo(null, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
		// About 1.1 seconds of real playing time passes before the pause, so the watched time
		// posted for "101" is at least 1.
		Thread.sleep(1100);
		controller.pause();
		TestServer.waitFor(() -> m.watched.containsKey("101"));
		assertTrue(m.watched.get("101") >= 1);
		controller.destroy();

		VideoPlayerActivity.live(host, files + "live.m3u8", "Free channel", "1");
		controller = started();
		VideoView video = controller.get().findViewById(R.id.videoView);
		// The live player sets its path only after a server check, so the test waits for it.
		TestServer.waitFor(() -> shadowOf(video).getVideoPath() != null);
		assertEquals(files + "live.m3u8", shadowOf(video).getVideoPath());
		// 125000 ms is two minutes and five seconds, and pausing at that position must post 3 live
		// minutes for channel "1".
		video.seekTo(125000);
		controller.pause();
		TestServer.waitFor(() -> m.liveMinutes.containsKey("1"));
		assertEquals(3L, (long) m.liveMinutes.get("1"));
		controller.destroy();
	}

	@Test
	public void liveChannelPlaysOnlyWithMinutesLeft() throws Exception {
		member();
		// Setting remain to "0" leaves channel "1" with no minutes, so its player must not start.
		server.api.catalogue.channel("1").a.put("remain", "0");
		VideoPlayerActivity.live(host, files + "live.m3u8", "Free channel", "1");
		VideoPlayerActivity spent = started().get();
		VideoPlayerActivity.live(host, files + "live.m3u8", "VIP channel", "2");
		VideoPlayerActivity player = started().get();
		TestServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// Neither player may be given a video path: channel "1" has no minutes left and channel
		// "2" is refused with the VIP message.
		assertEquals(null, shadowOf((VideoView) spent.findViewById(R.id.videoView)).getVideoPath());
		assertEquals(null, shadowOf((VideoView) player.findViewById(R.id.videoView)).getVideoPath());
		TextView message = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.alert_msg);
		assertEquals("This channel is for VIP members. Please subscribe first.", message.getText().toString());
		// Dismissing the refusal dialog with alert_cancel finishes the VIP channel's player.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.alert_cancel).performClick();
		assertTrue(player.isFinishing());
	}
}
