/*
 * Robolectric tests of MainActivity's screen switching. The activity starts on the shows list, the
 * settings button opens and closes settings, and back from settings returns to the shows, with
 * isOpen matching the screen each time.
 */
package biz.pelnoria.pub;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;

import biz.pelnoria.pub.fragment.SettingFragment;
import biz.pelnoria.pub.fragment.ShowsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void offline() {
		// The shows then start no load that could outlive the test.
		ShowsFragmentTest.setConnected(false);
	}

	static Fragment shown(MainActivity activity) {
		// Idling the main looper runs the transactions that commit and popBackStack only schedule,
		// so the fragment read here is the one now showing. The other test classes use this helper
		// too.
		shadowOf(Looper.getMainLooper()).idle();
		return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
	}

	@Test
	public void startsOnShowsAndSettingsButtonOpensAndClosesSettings() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		assertTrue(shown(activity) instanceof ShowsFragment);

		activity.findViewById(R.id.settingBtn).performClick();
		assertTrue(shown(activity) instanceof SettingFragment);
		assertTrue(MainActivity.isOpen);

		// The second click pops the back stack instead of adding a fragment, so the shows list
		// returns and isOpen flips back.
		activity.findViewById(R.id.settingBtn).performClick();
		assertTrue(shown(activity) instanceof ShowsFragment);
		assertFalse(MainActivity.isOpen);
	}

	@Test
	public void backFromSettingsReturnsToShows() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		activity.findViewById(R.id.settingBtn).performClick();
		assertTrue(shown(activity) instanceof SettingFragment);

		activity.onBackPressed();
		assertTrue(shown(activity) instanceof ShowsFragment);
		assertFalse(MainActivity.isOpen);
	}
}
