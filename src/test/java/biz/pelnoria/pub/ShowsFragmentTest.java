/*
 * Robolectric tests of the shows list against a local FeedServer. They cover the first load with
 * thumbnails, paging as the list is scrolled to its end until the playlist runs out, the refresh
 * button when offline or when the feed is empty, and opening a video. One server serves
 * stubs/playlist.txt for the whole class, and the helpers here are shared with the other test
 * classes.
 */
package biz.pelnoria.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.FeedServer;

@RunWith(RobolectricTestRunner.class)
public class ShowsFragmentTest {

	static FeedServer feed;
	/**
	 * Lines of the playlist file, each an id, a tab and a title, from which the expected titles
	 * and ids are read.
	 */
	static List<String> playlist;

	/** Points the app at a stand-in feed. */
	static void pointAt(FeedServer server) {
		System.setProperty("feed.host", server.address());
		System.setProperty("thumbnail.host", server.address());
	}

	@BeforeClass
	public static void startFeed() throws Exception {
		playlist = Files.readAllLines(Path.of("stubs/playlist.txt"));
		// Port 0 lets the system pick a free port, which address() then reports.
		feed = new FeedServer(0, Path.of("stubs/playlist.txt"));
		pointAt(feed);
	}

	@AfterClass
	public static void stopFeed() {
		feed.stop();
	}

	/**
	 * Polls up to 300 times, 50 ms apart, for about 15 seconds in all. It idles the main looper
	 * between checks so that results posted from background work reach the views.
	 */
	static void waitUntil(BooleanSupplier condition) throws Exception {
		for (int i = 0; !condition.getAsBoolean(); i++) {
			assertTrue("timed out", i < 300);
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static void setConnected(boolean connected) {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Sets the status of Robolectric's default active network, which
		// Utils.isConnectedToInternet reads through isConnected.
		shadowOf(manager.getActiveNetworkInfo()).setConnectionStatus(
				connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
	}

	static int count(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	static void scrollToEnd(ListView list) {
		list.setSelection(count(list) - 1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Checks the list shows the playlist's first n videos in order, each once. */
	static void assertShowsFirst(int n, ListView list) {
		assertEquals(n, count(list));
		for (int i = 0; i < n; i++) {
			// Rows are built fresh from the adapter, so rows scrolled out of view are checked too.
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(playlist.get(i).split("\t")[1], ((TextView) row.findViewById(R.id.title)).getText().toString());
		}
	}

	@Test
	public void firstLoadShowsTwelveVideosWithThumbnails() throws Exception {
		// The server outlives each test, so its log is cleared to make this load's request the
		// first entry.
		feed.queries.clear();
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.loadingImage).getVisibility());
		ListView list = activity.findViewById(R.id.videoList);
		waitUntil(() -> count(list) > 0);

		assertEquals(View.GONE, activity.findViewById(R.id.loadingImage).getVisibility());
		// The first request asks for up to 50 entries starting at index 1, though the list starts
		// with only 12 rows.
		assertTrue(feed.queries.get(0).endsWith("max-results=50&start-index=1"));
		assertShowsFirst(12, list);
		ImageView thumbnail = list.getChildAt(0).findViewById(R.id.thumbnail);
		assertEquals(feed.address() + "/vi/" + playlist.get(0).split("\t")[0] + "/hqdefault.jpg", thumbnail.getTag());
		waitUntil(() -> thumbnail.getDrawable() instanceof BitmapDrawable);
		// 120 is the width of the image FeedServer draws, so this proves the downloaded bitmap,
		// and not some other drawable, reached the row.
		assertEquals(120, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void scrollingToTheEndAppendsPagesUntilThePlaylistEnds() throws Exception {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		ListView list = activity.findViewById(R.id.videoList);
		waitUntil(() -> count(list) == 12);
		feed.queries.clear();

		scrollToEnd(list);
		// Plain sleeps with no looper idle: wait for the page request to arrive, then give the
		// load time to finish. Any adapter change made off the main thread would then show in the
		// count below.
		for (int i = 0; feed.queries.isEmpty() && i < 300; i++)
			Thread.sleep(50);
		Thread.sleep(500);
		assertEquals("changed off the main thread", 12, list.getAdapter().getCount());
		waitUntil(() -> count(list) == 24);
		assertTrue(feed.queries.get(0).endsWith("start-index=12"));
		assertShowsFirst(24, list);

		scrollToEnd(list);
		waitUntil(() -> count(list) == 30);
		scrollToEnd(list);
		// Scrolling at 30 rows must start no request. The pause gives a stray request time to
		// reach the server before the count is checked.
		Thread.sleep(2500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, feed.queries.size());
		assertShowsFirst(30, list);
	}

	@Test
	public void withoutConnectionRefreshShowsAndLoadsOnceBack() throws Exception {
		setConnected(false);
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		ListView list = activity.findViewById(R.id.videoList);
		View refresh = activity.findViewById(R.id.refreshBtn);
		assertEquals(View.GONE, activity.findViewById(R.id.loadingImage).getVisibility());
		assertEquals(View.VISIBLE, refresh.getVisibility());

		// Once connected again, refresh hides at once and the first page loads.
		setConnected(true);
		refresh.performClick();
		assertEquals(View.GONE, refresh.getVisibility());
		waitUntil(() -> count(list) == 12);

		setConnected(false);
		// Offline, reaching the end of the list shows the connection-error toast.
		scrollToEnd(list);
		assertEquals("Error Internet Connection!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emptyAnswerShowsRefresh() throws Exception {
		// An empty playlist file makes a server that answers every page with no items.
		FeedServer server = new FeedServer(0, Files.createTempFile("playlist", ".txt"));
		pointAt(server);
		try {
			MainActivity activity = Robolectric.setupActivity(MainActivity.class);
			waitUntil(() -> server.queries.size() == 1);
			waitUntil(() -> activity.findViewById(R.id.refreshBtn).getVisibility() == View.VISIBLE);
			assertEquals(0, count(activity.findViewById(R.id.videoList)));
		} finally {
			server.stop();
			// The system properties are global, so the class server's address is restored for
			// later tests.
			pointAt(feed);
		}
	}

	@Test
	public void tappingAVideoOpensItsWatchPage() throws Exception {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		ListView list = activity.findViewById(R.id.videoList);
		waitUntil(() -> count(list) == 12);

		list.getChildAt(1).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertNotNull(intent);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://www.youtube.com/watch?v=" + playlist.get(1).split("\t")[0], intent.getDataString());
	}
}
