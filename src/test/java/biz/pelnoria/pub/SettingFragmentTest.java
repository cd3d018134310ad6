/*
 * Robolectric tests of the settings screen, reached through MainActivity. They cover the
 * notification checkbox and its label, the saved preference, the more-games entry that opens the
 * other-apps list, and the download chooser that list starts. openSettings is the start of every
 * test and returns a started activity with settings showing.
 */
package biz.pelnoria.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import biz.pelnoria.pub.fragment.OtherAppsFragment;
import biz.pelnoria.pub.fragment.SettingFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

	@Before
	public void offline() {
		// The shows then start no load that could outlive the test.
		ShowsFragmentTest.setConnected(false);
	}

	static MainActivity openSettings() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		activity.findViewById(R.id.settingBtn).performClick();
		assertTrue(MainActivityTest.shown(activity) instanceof SettingFragment);
		return activity;
	}

	@Test
	public void notificationSettingFlipsAndIsSaved() {
		MainActivity activity = openSettings();
		CheckBox box = activity.findViewById(R.id.notifyCB);
		TextView label = activity.findViewById(R.id.notificationTv);
		assertTrue(box.isChecked());
		assertEquals(activity.getString(R.string.notification_on), label.getText().toString());

		box.performClick();
		assertEquals(activity.getString(R.string.notification_off), label.getText().toString());
		// Reading with a default of true proves that false was actually written, not merely left
		// absent.
		assertFalse(activity.getSharedPreferences("myPref.txt", 0).getBoolean("notification setting", true));

		// Clicking the label flips the checkbox too.
		label.performClick();
		assertTrue(box.isChecked());
		box.performClick();
		// Closing and reopening settings builds a new fragment, so the unchecked box and the 'off'
		// label must come back from the saved preference.
		activity.findViewById(R.id.settingBtn).performClick();
		activity.findViewById(R.id.settingBtn).performClick();
		// Run only to commit the pending transactions before the new views are looked up.
		MainActivityTest.shown(activity);
		assertFalse(((CheckBox) activity.findViewById(R.id.notifyCB)).isChecked());
		assertEquals(activity.getString(R.string.notification_off),
				((TextView) activity.findViewById(R.id.notificationTv)).getText().toString());
	}

	@Test
	public void moreGamesOpensOtherAppsAndBackReturnsToSettings() {
		MainActivity activity = openSettings();
		activity.findViewById(R.id.moreGame).performClick();
		assertTrue(MainActivityTest.shown(activity) instanceof OtherAppsFragment);
		// Other apps replaces settings, so isOpen drops to false. Back then returns to settings,
		// and onBackPressed sets isOpen true again.
		assertFalse(MainActivity.isOpen);

		activity.onBackPressed();
		assertTrue(MainActivityTest.shown(activity) instanceof SettingFragment);
		assertTrue(MainActivity.isOpen);
	}

	@Test
	public void otherAppsListsEightAppsAndOffersADownloadChooser() {
		MainActivity activity = openSettings();
		activity.findViewById(R.id.moreGame).performClick();
		MainActivityTest.shown(activity);
		ListView list = activity.findViewById(R.id.otherAppList);
		String[] titles = { "Shapee", "Blow Mind", "Seven", "Joybook", "Angry Bird Cartoon", "Shinchan Cartoon",
				"Spongebob Cartoon", "Justin Bieber video collection" };
		int[] logos = { R.drawable.logo_shapee, R.drawable.logo_blowmind, R.drawable.logo_seven, R.drawable.logo_joybook,
				R.drawable.logo_angrybird, R.drawable.logo_shinchan, R.drawable.logo_spongebob, R.drawable.logo_jb };
		assertEquals(8, list.getAdapter().getCount());
		for (int i = 0; i < 8; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(titles[i], ((TextView) row.findViewById(R.id.title)).getText().toString());
			// Robolectric's drawable shadow records the resource a drawable was created from,
			// which is how each row's logo is checked against the expected id.
			assertEquals(logos[i], shadowOf(((ImageView) row.findViewById(R.id.logo)).getDrawable()).getCreatedFromResId());
		}

		// Position 4 is the Angry Bird Cartoon row. Tapping it must start a chooser titled
		// 'Download it with' that wraps a view intent for that app's page.
		list.performItemClick(list.getChildAt(4), 4, 4);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Download it with", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://apps.opera.com/en_kh/angry_birds_cartoon.html", view.getDataString());
	}
}
