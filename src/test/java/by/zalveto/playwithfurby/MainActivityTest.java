/*
 * Robolectric tests check the launcher entry, the button pictures and sizing, one-at-a-time sound
 * playback, and music-volume handling across resume and pause. Before each test, fake media is
 * registered for all six sounds. Each test then drives MainActivity and inspects its mediaPlayer
 * field through Robolectric shadows. The three arrays are parallel: index i pairs a button with
 * its picture and its sound.
 */
package by.zalveto.playwithfurby;

import static android.media.AudioManager.STREAM_MUSIC;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.widget.ImageButton;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private static final int[] BUTTONS = {R.id.laughButton, R.id.singButton, R.id.burpButton,
			R.id.sneezeButton, R.id.fartButton, R.id.purrButton};
	private static final int[] PICTURES = {R.drawable.laugh, R.drawable.sing, R.drawable.burp,
			R.drawable.sneeze, R.drawable.fart, R.drawable.purr};
	private static final int[] SOUNDS = {R.raw.laugh, R.raw.sing, R.raw.burp,
			R.raw.sneeze, R.raw.fart, R.raw.purr};

	@Before
	public void registerSounds() {
		for (int rawId : SOUNDS) {
			// ShadowMediaPlayer can only prepare a source that has media info. MediaInfo(1000, 0)
			// gives each sound a 1000 ms duration and no preparation delay.
			ShadowMediaPlayer.addMediaInfo(source(rawId), new ShadowMediaPlayer.MediaInfo(1000, 0));
		}
	}

	@Test
	public void launcherStartsMainActivityWithSixPictureButtons() {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		for (int i = 0; i < BUTTONS.length; i++) {
			ImageButton button = activity.findViewById(BUTTONS[i]);
			// getCurrent() yields the drawable actually shown, and its shadow records the resource
			// id it was created from.
			assertEquals(PICTURES[i], shadowOf(button.getDrawable().getCurrent()).getCreatedFromResId());
			// The laid-out button must be taller than the picture's intrinsic height.
			assertTrue(button.getHeight() > button.getDrawable().getIntrinsicHeight());
		}
	}

	@Test
	public void aTapPlaysItsSoundAndIsIgnoredWhileOneIsPlaying() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		MediaPlayer before = null;
		for (int i = 0; i < BUTTONS.length; i++) {
			activity.findViewById(BUTTONS[i]).performClick();
			assertPlaying(activity.mediaPlayer, SOUNDS[i]);
			if (before != null) {
				// Starting a new sound must have released the previous player.
				assertEquals(ShadowMediaPlayer.State.END, shadowOf(before).getState());
			}
			before = activity.mediaPlayer;
			// Tapping the next button, which wraps from the last index to 0, while a sound plays
			// must keep the same player and sound.
			activity.findViewById(BUTTONS[(i + 1) % BUTTONS.length]).performClick();
			assertSame(before, activity.mediaPlayer);
			assertPlaying(before, SOUNDS[i]);
			// Advancing two seconds lets the one-second sound finish, so the next tap is accepted.
			shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
		}
		// Tapping purr again after it has finished replays it on the same player object.
		activity.findViewById(R.id.purrButton).performClick();
		assertSame(before, activity.mediaPlayer);
		assertPlaying(before, R.raw.purr);
	}

	@Test
	public void musicIsAtFullWhileVisibleAndGivenBackOnPause() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start();
		MainActivity activity = controller.get();
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		// A known level of 3 is set first, so the saved and restored value can be checked.
		audio.setStreamVolume(STREAM_MUSIC, 3, 0);

		controller.resume();
		assertEquals(audio.getStreamMaxVolume(STREAM_MUSIC), audio.getStreamVolume(STREAM_MUSIC));
		// The -1 default makes the test fail if no level was stored.
		assertEquals(3, activity.getSharedPreferences("PrefFile", Context.MODE_PRIVATE).getInt("Volume", -1));

		activity.findViewById(R.id.laughButton).performClick();
		MediaPlayer player = activity.mediaPlayer;
		controller.pause();
		assertNull(activity.mediaPlayer);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		assertEquals(3, audio.getStreamVolume(STREAM_MUSIC));
	}

	private static DataSource source(int rawId) {
		// This URI must equal the data source the activity sets, because assertPlaying compares
		// the two.
		return DataSource.toDataSource("android.resource://by.zalveto.playwithfurby/" + rawId);
	}

	private static void assertPlaying(MediaPlayer player, int rawId) {
		assertTrue(player.isPlaying());
		assertEquals(source(rawId), shadowOf(player).getDataSource());
	}
}
