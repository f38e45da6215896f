/*
 * Robolectric tests of SearchActivity against the local Instagram API server that StandIn.start
 * sets up before each test. They cover hashtag and user searches started from the box or a query
 * extra, growing the grid from the scroll view and the pager, dropping the answers of a superseded
 * search, the pager's counts, links, likes, share and download, the profile dialog with its paging
 * and follow button, and the ad counters. Waits go through StandIn.waitFor, which idles the main
 * looper so background results land. Some tests swap AsyncTask's executor to hold tasks back or
 * give each its own thread, to control the order in which answers arrive.
 */
package com.pelvora.instamapia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.instagram.Instagram;
import com.app.view.app.EndlessListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvora.instamapia.pojo.InstaData;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	/**
	 * Set by open() and replaced on each call, so assertions after a second open() are about the
	 * newer activity.
	 */
	private SearchActivity activity;

	@Before
	public void setUp() throws Exception {
		StandIn.start();
	}

	private void open(String key, Object value) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
		// Only Boolean and String extras are handled; any other value fails the String cast.
		if (value instanceof Boolean) {
			intent.putExtra(key, (Boolean) value);
		} else {
			intent.putExtra(key, (String) value);
		}
		activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
	}

	/** Opens the search box, types the text and presses Enter. */
	private void search(String text) throws Exception {
		open("search", true);
		activity.edtSearch.setText(text);
		activity.edtSearch.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
	}

	/** Searches from the open screen as the soft keyboard's search action does. */
	private void searchAgain(String text) {
		activity.edtSearch.setText(text);
		activity.edtSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	private void waitForGrid(final int count) throws Exception {
		// Requiring isrefresh as well keeps a wait for a count the grid already has, such as 0
		// before the first answer, from ending before the load is done.
		StandIn.waitFor(() -> activity.gridView.getAdapter().getCount() == count && activity.isrefresh);
	}

	private InstaData cell(int i) {
		return (InstaData) activity.gridView.getAdapter().getItem(i);
	}

	/** Taps a grid cell and returns the page that the pager shows. */
	private View openPager(int position) throws Exception {
		// The click opens the pager in a new dialog, the latest one shown; its adapter and current
		// item are set through the main looper, hence the wait.
		activity.gridView.performItemClick(null, position, position);
		final ViewPager pager = (ViewPager) ShadowDialog.getLatestDialog().findViewById(R.id.view_pager);
		StandIn.waitFor(() -> pager.getAdapter() != null && pager.getCurrentItem() == position);
		return page(pager);
	}

	private static View page(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			// A ViewPager keeps neighbouring pages as children in no fixed order, so the shown
			// page is the one whose left edge equals the scroll offset: with 320-pixel pages and
			// item 2 current, both are 640.
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page shown");
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static int drawn(View root, int id) {
		// Gives the resource id the drawable was made from, so tests can tell the heart image from
		// red_heart.
		return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void hashtagSearchFillsTheGridFromTheApi() throws Exception {
		search("sunset");
		waitForGrid(3);
		assertEquals("#sunset", activity.txtLocationHeader.getText().toString());
		assertEquals("1001_11", cell(0).getId());
		assertTrue(cell(0).getImgThumnailUrl().startsWith("http://127.0.0.1:"));
		assertEquals(View.GONE, activity.txtNophoto.getVisibility());
		// the soft keyboard's search action comes without a key event
		searchAgain("windmill");
		waitForGrid(1);
		assertEquals("#windmill", activity.txtLocationHeader.getText().toString());
	}

	@Test
	public void emptyBoxAsksForAHashtagAndAnUnusedTagShowsNothingFound() throws Exception {
		search("");
		assertEquals(activity.getString(R.string.enter_hashtag), ShadowToast.getTextOfLatestToast());
		search("snowstorm");
		waitForGrid(0);
		assertEquals(View.VISIBLE, activity.txtNophoto.getVisibility());
	}

	@Test
	@Config(qualifiers = "w320dp-h250dp")
	public void scrollingTheGridToItsBottomAppendsTheNextPage() throws Exception {
		// The qualifiers give a screen 250dp high, small enough that the grid overflows the scroll
		// view and scrolling to its bottom is possible.
		open("query", "sunset");
		waitForGrid(3);
		MyCustomScroll scroll = (MyCustomScroll) activity.findViewById(R.id.scrollgridphoto);
		// Scrolling by the child's full height reaches the bottom, which asks for the next page:
		// the grid grows from 3 to 7.
		scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
		waitForGrid(7);
		assertEquals("1011_12", cell(6).getId());

		// a new search cancels the page that has yet to load
		PausedExecutorService tasks = new PausedExecutorService();
		// From here AsyncTasks wait in the paused executor until run: the scroll queues the
		// next-page task, the new search queues its own, and running the older one first shows its
		// result is dropped, leaving windmill's single photo.
		ShadowPausedAsyncTask.overrideExecutor(tasks);
		scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
		assertTrue(tasks.hasQueuedTasks());
		searchAgain("windmill");
		tasks.runNext();
		shadowOf(Looper.getMainLooper()).idle();
		tasks.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, activity.gridView.getAdapter().getCount());
	}

	/** Waits, without running the main looper, until done answers true; fails after ten seconds. */
	private static void waitOffLooper(Callable<Boolean> done) throws Exception {
		// Unlike StandIn.waitFor this never idles the main looper, so results posted by background
		// tasks stay queued until the test idles it.
		long end = System.currentTimeMillis() + 10000;
		while (!done.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	private static boolean waitsFor(Thread waiting, Thread holder) {
		// getThreadInfo gives null for a thread no longer alive; getLockOwnerId is the id of the
		// thread owning the monitor that waiting is blocked on, or -1 when it is not blocked.
		ThreadInfo info = ManagementFactory.getThreadMXBean().getThreadInfo(waiting.getId());
		return info != null && info.getLockOwnerId() == holder.getId();
	}

	@Test
	public void aNewSearchKeepsNothingOfTheSearchThatIsStillLoading() throws Exception {
		// each task gets its own thread, and the first search's answers wait at a gate
		final List<Thread> tasks = new ArrayList<>();
		// Tasks start in submission order and are recorded in it, so indexes 0 and 1 belong to the
		// first search and 2 and 3 to the second.
		ShadowPausedAsyncTask.overrideExecutor(r -> {
			Thread t = new Thread(r);
			tasks.add(t);
			t.start();
		});
		String api = System.getProperty(Instagram.API_URL_PROPERTY);
		// The server's base URL without /v1, to which the gate forwards each request with its path
		// and query.
		final String standIn = api.substring(0, api.lastIndexOf("/v1"));
		final AtomicInteger asked = new AtomicInteger();
		final CountDownLatch open = new CountDownLatch(1);
		HttpServer gate = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		ExecutorService answers = Executors.newCachedThreadPool();
		gate.setExecutor(answers);
		// Each request is counted, held until the latch opens, then answered with status 200 and
		// the body the local API server gives for the same path and query.
		gate.createContext("/", ex -> {
			asked.incrementAndGet();
			try {
				open.await();
			} catch (InterruptedException e) {
			}
			byte[] body = new URL(standIn + ex.getRequestURI()).openStream().readAllBytes();
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		gate.start();
		// Only the first search goes through the gate; the address is restored before the second,
		// so anna's requests reach the server directly.
		System.setProperty(Instagram.API_URL_PROPERTY,
				"http://127.0.0.1:" + gate.getAddress().getPort() + "/v1");
		try {
			open("query", "travel");
			waitOffLooper(() -> asked.get() == 2);
			System.setProperty(Instagram.API_URL_PROPERTY, api);
			searchAgain("anna");
			final Thread travelTags = tasks.get(0), annaTags = tasks.get(2), annaUsers = tasks.get(3);
			// anna's tasks must be done, or its tag task at least blocked on a lock held by
			// travel's held tag task, before travel's answers are let through, so travel's answers
			// arrive last.
			waitOffLooper(() -> annaUsers.getState() == Thread.State.TERMINATED
					&& (annaTags.getState() == Thread.State.TERMINATED || waitsFor(annaTags, travelTags)));
			open.countDown();
			waitOffLooper(() -> tasks.stream().allMatch(t -> t.getState() == Thread.State.TERMINATED));
			// Delivers every posted result; travel's photos and users must not replace anna's
			// empty grid and single user row.
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			open.countDown();
			gate.stop(0);
			answers.shutdown();
		}
		assertEquals(0, activity.gridView.getAdapter().getCount());
		assertEquals(1, activity.lvprofiles.getAdapter().getCount());
		assertEquals("anna_k", text(activity.lvprofiles.getAdapter().getView(0, null, activity.lvprofiles),
				R.id.txtshowusername));
	}

	@Test
	public void lastPagerPageAppendsPagesWhileTheAnswerHasANextMaxId() throws Exception {
		open("query", "sunset");
		waitForGrid(3);
		// Opening the last of the three photos in the pager loads the next page, 7 in all; moving
		// to item 6, the new last one, loads one more.
		openPager(2);
		waitForGrid(7);
		ViewPager pager = (ViewPager) ShadowDialog.getLatestDialog().findViewById(R.id.view_pager);
		pager.setCurrentItem(6, false);
		waitForGrid(8);
		// Item 7 is now last and its page's answer gave no next_max_id, so nothing more is asked
		// for and the grid stays at 8.
		pager.setCurrentItem(7, false);
		StandIn.waitFor(() -> activity.isrefresh);
		assertEquals(8, activity.gridView.getAdapter().getCount());
	}

	@Test
	public void userTabListsUsersAndTheTabsSwitchTheHeader() throws Exception {
		search("anna");
		final ListView users = activity.lvprofiles;
		StandIn.waitFor(() -> users.getAdapter().getCount() == 1);
		assertTrue(users.getAdapter() instanceof CustomAdapterSearchUser);
		activity.txtprofile.performClick();
		assertEquals(View.VISIBLE, activity.rlprofile.getVisibility());
		// "No photos found" is about the tags: the users tab lies over it as over the grid.
		StandIn.waitFor(() -> activity.txtNophoto.getVisibility() == View.VISIBLE);
		ViewGroup frame = (ViewGroup) activity.rlprofile.getParent();
		// txtNophoto precedes rlprofile in the same parent, so the users tab is drawn over it.
		assertTrue(frame.indexOfChild(activity.txtNophoto) >= 0
				&& frame.indexOfChild(activity.txtNophoto) < frame.indexOfChild(activity.rlprofile));
		assertEquals("@anna", activity.txtLocationHeader.getText().toString());
		View row = users.getAdapter().getView(0, null, users);
		assertEquals("anna_k", text(row, R.id.txtshowusername));
		activity.txtTag.performClick();
		assertEquals("#anna", activity.txtLocationHeader.getText().toString());
	}

	@Test
	public void aQueryExtraSearchesAtOnceAndTheSearchExtraOpensTheBox() throws Exception {
		open("query", "windmill");
		waitForGrid(1);
		assertEquals("1007_12", cell(0).getId());
		open("search", true);
		assertEquals(View.VISIBLE, activity.rlSearch.getVisibility());
		assertTrue(activity.edtSearch.hasFocus());
	}

	@Test
	public void pagerShowsThePhotoWithItsCountsAndCaptionLinks() throws Exception {
		open("query", "sunset");
		waitForGrid(3);
		View page = openPager(0);
		assertEquals("anna_k", text(page, R.id.txtFullName));
		assertEquals("Anna Kowalski", text(page, R.id.txtUname));
		// Large like counts are shortened with a k or m suffix.
		assertEquals("12k", text(page, R.id.txtLikeCount));
		assertTrue(text(page, R.id.txtTime).endsWith("ago"));
		Spanned caption = (Spanned) ((TextView) page.findViewById(R.id.txtCaption)).getText();
		ClickableSpan[] links = caption.getSpans(0, caption.length(), ClickableSpan.class);
		assertEquals(3, links.length);
		page = openPager(1);
		assertEquals("2m", text(page, R.id.txtLikeCount));
	}

	@Test
	public void captionLinksOpenTheSearchForTheirWord() throws Exception {
		open("query", "sunset");
		waitForGrid(3);
		TextView caption = (TextView) openPager(0).findViewById(R.id.txtCaption);
		Spanned text = (Spanned) caption.getText();
		for (ClickableSpan link : text.getSpans(0, text.length(), ClickableSpan.class)) {
			// Skips the span's first character, the sign before the word, since the started search
			// gets the bare word as its query extra.
			String word = text.subSequence(text.getSpanStart(link) + 1, text.getSpanEnd(link)).toString();
			link.onClick(caption);
			Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(SearchActivity.class.getName(), started.getComponent().getClassName());
			assertEquals(word, started.getStringExtra("query"));
		}
	}

	/**
	 * Asks the server directly with the current token for the tag's newest media and reads
	 * user_has_liked on the first; the server keeps likes per token and each test gets a fresh
	 * token, so only this test's likes show.
	 */
	private static boolean likedOnTheServer(String tag) throws Exception {
		String answer = new Instagram("", "", MainActivity1.maccessToken, "").getHashTagMediaRecent(tag, 0, null,
				null, null, null);
		return new JSONObject(answer).getJSONArray("data").getJSONObject(0).getBoolean("user_has_liked");
	}

	@Test
	public void likeInThePagerIsSentAndAFailedLikeIsRolledBack() throws Exception {
		open("query", "windmill");
		waitForGrid(1);
		View page = openPager(0);
		page.findViewById(R.id.imglike).performClick();
		// The heart turns red and the count rises before the server answers; the wait then
		// confirms the like was sent.
		assertEquals(R.drawable.red_heart, drawn(page, R.id.imglike));
		assertEquals("32", text(page, R.id.txtLikeCount));
		StandIn.waitFor(() -> likedOnTheServer("windmill"));
		page.findViewById(R.id.imglike).performClick();
		assertEquals(activity.getString(R.string.already_liked), ShadowToast.getTextOfLatestToast());

		open("query", "sunset");
		waitForGrid(3);
		// Without a token the server rejects every API request, so the next like fails.
		MainActivity1.maccessToken = null;
		final View failing = openPager(0);
		// Two taps on the photo itself like it, as the red heart right after shows.
		failing.findViewById(R.id.imgonmap).performClick();
		failing.findViewById(R.id.imgonmap).performClick();
		assertEquals(R.drawable.red_heart, drawn(failing, R.id.imglike));
		// Once the failed answer returns, the heart, the grid cell's like flag and its count 12345
		// are all put back.
		StandIn.waitFor(() -> drawn(failing, R.id.imglike) == R.drawable.heart);
		assertFalse(cell(0).getLike());
		assertEquals(12345, cell(0).getLikeCount());
	}

	/** Opens the windmill photo in the pager once the image loader has it in its disc cache. */
	private View openCachedPhoto() throws Exception {
		open("query", "windmill");
		waitForGrid(1);
		View page = openPager(0);
		// Share and download read the image from the loader's disc cache, so the page is only
		// returned once that file exists.
		StandIn.waitFor(() -> {
			File cached = ImageLoader.getInstance().getDiscCache().get(cell(0).getImagePath());
			return cached != null && cached.exists();
		});
		return page;
	}

	@Test
	public void shareCopiesTheCachedImageAndStartsTheChooser() throws Exception {
		View page = openCachedPhoto();
		page.findViewById(R.id.imgshare).performClick();
		File shared = new File(Environment.getExternalStorageDirectory(), "InstaMapia/shareImage.jpg");
		assertTrue(shared.length() > 0);
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
	}

	@Test
	public void downloadAsksOnceThenSavesFromTheDiscCache() throws Exception {
		View page = openCachedPhoto();
		page.findViewById(R.id.imgdownload).performClick();
		AlertDialog disclaimer = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotNull(disclaimer.getButton(DialogInterface.BUTTON_NEUTRAL));
		assertNotNull(disclaimer.getButton(DialogInterface.BUTTON_NEGATIVE));
		// Positive accepts the disclaimer; the saved name carries 1007, the part of the photo id
		// 1007_12 before the underscore.
		disclaimer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"InstaMapia/photo_1007.png");
		assertTrue(saved.length() > 0);
		assertEquals(activity.getString(R.string.downloaded), ShadowToast.getTextOfLatestToast());
		saved.delete();
		// After the first acceptance a download saves at once: the file comes back and no new
		// dialog is shown.
		int dialogs = ShadowDialog.getShownDialogs().size();
		page.findViewById(R.id.imgdownload).performClick();
		assertTrue(saved.exists());
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
	}

	/** Opens the profile dialog from the pager's view-more and waits for its first page. */
	private Dialog openProfile(String tag, int photos) throws Exception {
		open("query", tag);
		waitForGrid(photos);
		openPager(0).findViewById(R.id.btnViewMorePhoto).performClick();
		// The follower count leaving 0 and the follow button showing mean both the user's counts
		// and the follow state have arrived.
		StandIn.waitFor(() -> activity.dialogMedia.isShowing() && activity.btnfollow.getVisibility() == View.VISIBLE
				&& !activity.txtshowfollower.getText().toString().equals("0"));
		return activity.dialogMedia;
	}

	@Test
	public void profileShowsTheUsersMediaCountsAndMorePagesAtTheListsEnd() throws Exception {
		Dialog profile = openProfile("windmill", 1);
		assertEquals("Mark van den Berg", text(profile.getWindow().getDecorView(), R.id.txtUname));
		// Counts come from the server's user endpoint: the user's media, the users following them
		// and the users they follow.
		assertEquals("3", activity.txtshowphoto.getText().toString());
		assertEquals("2", activity.txtshowfollower.getText().toString());
		assertEquals("2", activity.txtshowfollws.getText().toString());
		assertEquals(R.drawable.follow_btn1, shadowOf(activity.btnfollow.getDrawable()).getCreatedFromResId());
		EndlessListView list = (EndlessListView) profile.findViewById(R.id.listView);
		assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount());

		profile.dismiss();
		// Cleared so the wait below sees the new profile dialog and not the dismissed one.
		activity.dialogMedia = null;
		open("query", "travel");
		waitForGrid(4);
		openPager(0).findViewById(R.id.btnViewMorePhoto).performClick();
		StandIn.waitFor(() -> activity.dialogMedia != null && activity.dialogMedia.isShowing());
		final EndlessListView more = (EndlessListView) activity.dialogMedia.findViewById(R.id.listView);
		assertEquals(4, more.getAdapter().getCount() - more.getHeaderViewsCount());
		// Selecting the last row reaches the list's end and loads the next page; the wait ends
		// once five media rows show and the loading footer is gone.
		more.setSelection(more.getAdapter().getCount() - 1);
		StandIn.waitFor(() -> more.getAdapter().getCount() - more.getHeaderViewsCount()
				- more.getFooterViewsCount() == 5 && more.getFooterViewsCount() == 0);
		more.setSelection(more.getAdapter().getCount() - 1);
		StandIn.waitFor(() -> activity.getString(R.string.nomoreimages).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aProfileClosedWhileItsNextPageLoadsLetsTheUserListOpenOneAgain() throws Exception {
		search("travel");
		final ListView users = activity.lvprofiles;
		StandIn.waitFor(() -> users.getAdapter().getCount() == 1);
		users.performItemClick(null, 0, 0);
		StandIn.waitFor(() -> activity.dialogMedia.isShowing());
		Dialog first = activity.dialogMedia;
		EndlessListView list = (EndlessListView) first.findViewById(R.id.listView);
		PausedExecutorService tasks = new PausedExecutorService();
		// Background tasks now wait in the paused executor, so the next page is still loading when
		// the profile is dismissed.
		ShadowPausedAsyncTask.overrideExecutor(tasks);
		list.setSelection(list.getAdapter().getCount() - 1);
		StandIn.waitFor(tasks::hasQueuedTasks);
		first.dismiss();
		// Finishing the orphaned page after the dismiss must not stop a second tap on the user
		// from opening a new dialog.
		tasks.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		users.performItemClick(null, 0, 0);
		tasks.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.dialogMedia != first && activity.dialogMedia.isShowing());
	}

	@Test
	public void likeInTheProfileListIsSent() throws Exception {
		Dialog profile = openProfile("windmill", 1);
		EndlessListView list = (EndlessListView) profile.findViewById(R.id.listView);
		final View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		row.findViewById(R.id.imglike).performClick();
		assertEquals(R.drawable.red_heart, drawn(row, R.id.imglike));
		StandIn.waitFor(() -> likedOnTheServer("windmill"));
		row.findViewById(R.id.imglike).performClick();
		assertEquals(activity.getString(R.string.already_liked), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void followButtonFollowsAndUnfollowsAndAPrivateUserIsToldApart() throws Exception {
		openProfile("windmill", 1);
		// Each tap's answer sets the follow flag and the matching image, and the wait requires the
		// button visible again once it has landed.
		activity.btnfollow.performClick();
		StandIn.waitFor(() -> activity.btnfollow.getVisibility() == View.VISIBLE && activity.follow);
		assertEquals(R.drawable.following_btn1, shadowOf(activity.btnfollow.getDrawable()).getCreatedFromResId());
		activity.btnfollow.performClick();
		StandIn.waitFor(() -> activity.btnfollow.getVisibility() == View.VISIBLE && !activity.follow);
		assertEquals(R.drawable.follow_btn1, shadowOf(activity.btnfollow.getDrawable()).getCreatedFromResId());

		// The first city photo's owner is private, which the profile reports with the private_user
		// toast.
		openProfile("city", 2);
		assertTrue(ShadowToast.showedToast(activity.getString(R.string.private_user)));
	}

	@Test
	public void downloadsAndSharesShowAnInterstitialPastTheirCountAndPremiumUsersNone() throws Exception {
		open("query", "windmill");
		waitForGrid(1);
		View page = openPager(0);
		View share = page.findViewById(R.id.imgshare);
		// opening the search screen counted once
		for (int i = 2; i <= 4; i++) {
			share.performClick();
			assertEquals(i, activity.getSharedPreferences("ADInstamapia", 0).getInt("adcountdownload", 0));
		}
		// Three shares raised the saved count to 4 without an interstitial; the next share makes
		// and loads one, and the share after that shows it and resets both counters to 0.
		assertEquals(null, MainActivity1.interstitial);
		share.performClick();
		assertTrue(MainActivity1.interstitial.isLoaded());
		share.performClick();
		assertFalse(MainActivity1.interstitial.isLoaded());
		assertEquals(0, MainActivity1.adDisplayDownloadCount);
		assertEquals(0, activity.getSharedPreferences("ADInstamapia", 0).getInt("adcountdownload", -1));

		MainActivity1.interstitial = null;
		open("query", "sunset");
		waitForGrid(3);
		ViewPager pager = (ViewPager) openPager(0).getParent();
		// Paging counts too: from 9 one page change gives 10, the next loads an interstitial, and
		// the one after that shows it and resets the count.
		MainActivity1.adDisplayCount = 9;
		pager.setCurrentItem(1, false);
		assertEquals(10, MainActivity1.adDisplayCount);
		pager.setCurrentItem(2, false);
		assertTrue(MainActivity1.interstitial.isLoaded());
		pager.setCurrentItem(1, false);
		assertEquals(0, MainActivity1.adDisplayCount);

		// For a premium user neither paging nor sharing changes either counter.
		activity.getSharedPreferences("Premium", 0).edit().putBoolean("isPremium", true).commit();
		int downloads = MainActivity1.adDisplayDownloadCount;
		pager.setCurrentItem(0, false);
		share.performClick();
		assertEquals(0, MainActivity1.adDisplayCount);
		assertEquals(downloads, MainActivity1.adDisplayDownloadCount);
	}
}
