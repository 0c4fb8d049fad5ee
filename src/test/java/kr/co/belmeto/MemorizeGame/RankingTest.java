/*
 * Tests rank registration and the ranking screens against a local ranking server. Device starts a
 * fresh one for each test and sets it as the HTTP proxy, and the phone's country is set to "kr".
 * Records go in either through the app's own InputRank (stored: data file plus server) or straight
 * into the server (serverHas: server only), so the local and online lists can differ. The app does
 * its network work on other threads, so await keeps idling the main looper until the expected
 * state appears. Rank.mMode is static and outlives a test in the same JVM, so it is reset to 1.
 */
package kr.co.belmeto.MemorizeGame;

import static kr.co.belmeto.MemorizeGame.MenuTest.click;
import static kr.co.belmeto.MemorizeGame.MenuTest.menu;
import static kr.co.belmeto.MemorizeGame.MenuTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.function.BooleanSupplier;

import host.Device;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import rankserver.RankServer;

/** Rank registration, local, global and country ranking, MGranking and MGrankingview. */
@RunWith(RobolectricTestRunner.class)
public class RankingTest {

	/**
	 * Replaced before every test; Device.server stops the previous server first.
	 */
	RankServer server;

	@Before
	public void device() throws Exception {
		Device.sounds();
		Device.country("kr");
		server = Device.server();
		// a new process starts at mode 1
		Rank.mMode = 1;
	}

	/** Runs the main looper until the app's network threads have answered. */
	static void await(BooleanSupplier done) throws InterruptedException {
		// At most 1000 rounds of about 10 ms, roughly ten seconds, idling the looper so results
		// posted back to the UI thread get applied.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		// The final check turns a timeout into a test failure instead of letting the test go on.
		assertTrue(done.getAsBoolean());
	}

	static Map<String, String> form(String... pairs) {
		Map<String, String> form = new HashMap<String, String>();
		// Arguments are read as key, value pairs; an odd count throws on the last key.
		for (int i = 0; i < pairs.length; i += 2)
			form.put(pairs[i], pairs[i + 1]);
		return form;
	}

	String serverRows(String mode) {
		// Rows come back as tab-separated lines in ascending order, or "" when the mode has none.
		return server.select(form("app_name", "MemorizeGames", "app_mode", mode, "sort", "asc"));
	}

	void serverHas(String name, int mode, int seconds, int hearts, String country) {
		// Uses the same app_name spelling that InputRank posts, so these rows sit beside the app's
		// own records.
		server.insert(form("app_name", "Memorizegames", "app_mode", "" + mode, "user_name", name,
				"user_score", "" + seconds, "user_count", "" + hearts, "user_mcc", country));
	}

	/** A record kept through the app's own registration, once the stand-in holds it too. */
	void stored(String name, int mode, int seconds, int hearts) throws InterruptedException {
		InputRank input = new InputRank(RuntimeEnvironment.getApplication(), mode, seconds, hearts);
		input.setName(name);
		input.input();
		// Waits for the name followed by a tab in that mode's rows. The local line already exists,
		// because InputRank writes the file before it starts its thread.
		await(() -> serverRows("" + mode).contains(name + "\t"));
	}

	static String row(Rank rank, int i) {
		RankArray r = (RankArray) ((ListView) rank.findViewById(R.id.listView)).getAdapter().getItem(i);
		// Padding rows have no record, so their name, time and count print as "null".
		return r.getRankArray_Rank() + " " + r.getRankArray_Name() + " " + r.getRankArray_Time() + " " + r.getRankArray_Count();
	}

	static int rows(Rank rank) {
		return ((ListView) rank.findViewById(R.id.listView)).getAdapter().getCount();
	}

	static String text(Rank rank, int id) {
		return ((TextView) rank.findViewById(id)).getText().toString();
	}

	static int asked() {
		int n = 0;
		// ProgressDialog is a subclass of AlertDialog, so it is excluded to count only real
		// prompts, not loading dialogs.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof AlertDialog && !(d instanceof ProgressDialog))
				n++;
		return n;
	}

	static Rank ranking() {
		return open(Rank.class, click(menu(null), R.id.Ranking));
	}

	/** Global or country: the prompt, when there is one, answered with OK; then the my-rank row. */
	static void online(Rank rank, int button, boolean prompt) throws InterruptedException {
		int before = asked();
		click(rank, button);
		// With a prompt, exactly one new dialog must appear; without one, none may.
		assertEquals(prompt ? before + 1 : before, asked());
		if (prompt)
			press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		// The my-rank text is filled only when the online answer has been applied, so it serves as
		// the done signal.
		await(() -> !text(rank, R.id.my_rank).isEmpty());
	}

	static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Runs the work the button posts, so its effects can be asserted right away.
		ShadowLooper.idleMainLooper();
	}

	/** Level 1 cleared in 10 seconds with three hearts, and rank registration chosen in the success dialog. */
	static MGselect clearedLevelOneAskingForAName() {
		Intent intent = GameTest.tryAfter(1, 10);
		MGselect select = GameTest.recall(intent);
		for (int i = 0; i < 2; i++)
			GameTest.answer(select, intent.getIntArrayExtra("CardResult")[i]);
		// The neutral button of the success dialog is the choice to register a rank.
		press((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_NEUTRAL);
		return select;
	}

	@Test
	public void registrationAfterAClearedLevelIsKeptAndSent() throws Exception {
		MGselect select = clearedLevelOneAskingForAName();
		AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(name).getView()).setText("철수");
		press(name, AlertDialog.BUTTON_POSITIVE);

		Rank rank = open(Rank.class, shadowOf(select).getNextStartedActivity());
		assertEquals("1 철수 10 3", row(rank, 0));
		// Server row: rank 1, the typed name, 10 seconds, 3 hearts, country kr, mode 1.
		await(() -> serverRows("1").equals("1\t철수\t10\t3\tkr\t1\n"));
	}

	@Test
	public void cancelInTheNameDialogKeepsNothing() throws Exception {
		MGselect select = clearedLevelOneAskingForAName();
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
		assertTrue(select.isFinishing());
		assertNull(shadowOf(select).getNextStartedActivity());
		// With nothing stored, the local list has no rows at all, not even padding rows.
		assertEquals(0, rows(ranking()));
		assertEquals("", serverRows("1"));
	}

	@Test
	public void localRankingListsTheModeBestFirstWithSharedRanksAndSwitchesMode() throws Exception {
		stored("a", 1, 50, 3);
		stored("b", 1, 40, 1);
		stored("c", 1, 40, 3);
		stored("d", 1, 50, 3);
		stored("e", 2, 30, 2);
		Rank rank = ranking();
		assertEquals("Local (Level 1)", text(rank, R.id.ranking_title));
		// Sorted by time, then by more hearts. c (40 s, 3 hearts) comes before b (40 s, 1 heart).
		// a and d tie at 50 s with 3 hearts and share rank 3 in either order, so they are compared
		// as a set, and the next rank is 5.
		assertEquals("1 c 40 3", row(rank, 0));
		assertEquals("2 b 40 1", row(rank, 1));
		assertEquals(new HashSet<String>(Arrays.asList("3 a 50 3", "3 d 50 3")),
				new HashSet<String>(Arrays.asList(row(rank, 2), row(rank, 3))));
		assertEquals("5 null null null", row(rank, 4));
		assertEquals("60 null null null", row(rank, 59));
		// The list is padded to 60 rows whatever the number of records.
		assertEquals(60, rows(rank));

		click(rank, R.id.menu_mode_bt);
		// Item 1 of the mode dialog is level 2, which switches the list to mode 2's records only.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowLooper.idleMainLooper();
		assertEquals("Local (Level 2)", text(rank, R.id.ranking_title));
		assertEquals("1 e 30 2", row(rank, 0));
		assertEquals("2 null null null", row(rank, 1));
	}

	@Test
	public void globalAsksOnceThenListsTheServerAndTheMyRankRow() throws Exception {
		serverHas("x", 1, 20, 3, "kr");
		serverHas("y", 1, 30, 2, "us");
		serverHas("z", 1, 60, 1, "kr");
		serverHas("w", 2, 10, 3, "kr");
		stored("me", 1, 40, 3);
		Rank rank = ranking();
		online(rank, R.id.menu_global_bt, true);
		assertEquals("Global (Level 1)", text(rank, R.id.ranking_title));
		// w is in mode 2, so it is left out. The registered record ranks third between y (30 s)
		// and z (60 s).
		assertEquals("1 x 20 3", row(rank, 0));
		assertEquals("2 y 30 2", row(rank, 1));
		assertEquals("3 me 40 3", row(rank, 2));
		assertEquals("4 z 60 1", row(rank, 3));
		assertEquals("5 null null null", row(rank, 4));
		assertEquals("3", text(rank, R.id.my_rank));
		// 40 seconds are shown as "00 : 40".
		assertEquals("00 : 40", text(rank, R.id.my_time));

		// OK is remembered, also by the next ranking screen
		online(ranking(), R.id.menu_global_bt, false);
	}

	@Test
	public void countryListsOnlyThePhonesCountry() throws Exception {
		serverHas("x", 1, 20, 3, "kr");
		serverHas("y", 1, 30, 2, "us");
		stored("me", 1, 40, 3);
		Rank rank = ranking();
		online(rank, R.id.menu_country_bt, true);
		assertEquals("Country (Level 1)", text(rank, R.id.ranking_title));
		assertEquals("1 x 20 3", row(rank, 0));
		// The us record is left out, so the registered record moves up to rank 2.
		assertEquals("2 me 40 3", row(rank, 1));
		assertEquals("3 null null null", row(rank, 2));
		assertEquals("2", text(rank, R.id.my_rank));
	}

	/** Whether a thread of OutputRank's list or my-rank request still runs. */
	static boolean requestsRunning() {
		// Looks for frames of OutputRank's nested or anonymous classes, which run its requests.
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
			for (StackTraceElement frame : stack)
				if (frame.getClassName().startsWith(OutputRank.class.getName() + "$"))
					return true;
		return false;
	}

	@Test
	public void closingTheRankingBeforeItsListArrivesEndsItsRequests() throws Exception {
		click(ranking(), R.id.menu_global_bt);
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		// Waits for the first screen's requests to end, so the later check sees only threads of
		// the screen destroyed below.
		await(() -> !requestsRunning());
		ActivityController<Rank> screen = Robolectric.buildActivity(Rank.class, click(menu(null), R.id.Ranking)).setup();
		screen.get().findViewById(R.id.menu_global_bt).performClick();
		screen.pause().stop().destroy();
		await(() -> !requestsRunning());
	}

	@Test
	public void rankingBroughtBackWithoutTheMenuCanBeLeft() {
		// a process that Android started again at the ranking screen
		Memorizegame.wl = null;
		// Pausing must not throw even though the menu's static field is null.
		Robolectric.buildActivity(Rank.class).setup().pause();
	}

	@Test
	public void cancelOnThePromptFetchesNothingAndAsksAgain() throws Exception {
		serverHas("x", 1, 20, 3, "kr");
		Rank rank = ranking();
		int before = asked();
		click(rank, R.id.menu_global_bt);
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
		assertEquals("Local (Level 1)", text(rank, R.id.ranking_title));
		// Cancel leaves the local list in place. It is empty here because nothing was stored
		// locally.
		assertEquals(0, rows(rank));
		click(rank, R.id.menu_global_bt);
		// Two new prompts: a cancel is not remembered, unlike OK.
		assertEquals(before + 2, asked());
	}

	@Test
	public void noNetworkWarnsWithAToast() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both mobile and wifi are reported as disconnected.
		for (int type : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI })
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					type, 0, true, NetworkInfo.State.DISCONNECTED));
		stored("me", 1, 40, 3);
		Rank rank = ranking();
		online(rank, R.id.menu_global_bt, true);
		assertEquals(rank.getString(R.string.req_con), ShadowToast.getTextOfLatestToast());
	}

	static MGranking submission() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MGranking.class)
				.putExtra("ok_level", 3).putExtra("ok_time_counter", 95);
		MGranking screen = open(MGranking.class, intent);
		((EditText) screen.findViewById(R.id.editText_user_name)).setText("영희");
		return screen;
	}

	@Test
	public void scoreSubmissionSendsTheScore() throws Exception {
		MGranking screen = submission();
		screen.findViewById(R.id.button_input).performClick();
		// sent off the UI thread: the screen stays until the answer comes back
		assertFalse(screen.isFinishing());
		await(screen::isFinishing);
		assertEquals("input 성공", ShadowToast.getTextOfLatestToast());
		// The server holds exactly one row in mode 3: rank 1, the typed name, and 95 seconds.
		assertEquals("1\t영희\t95\t10\tkr\t3\n", serverRows("3"));
	}

	@Test
	public void scoreSubmissionWithoutServerShowsFailure() throws Exception {
		MGranking screen = submission();
		// Stopping the server before the click makes the connection fail.
		server.stop();
		screen.findViewById(R.id.button_input).performClick();
		await(() -> "input 실패".equals(ShadowToast.getTextOfLatestToast()));
		// On failure the screen stays open, so the entry can be sent again.
		assertFalse(screen.isFinishing());
	}

	@Test
	public void rankingViewShowsModeOneThenTheChosenModeOrNoData() throws Exception {
		serverHas("x", 1, 20, 3, "kr");
		serverHas("w", 2, 10, 3, "kr");
		MGrankingview view = open(MGrankingview.class, new Intent(RuntimeEnvironment.getApplication(), MGrankingview.class));
		EditText shown = (EditText) view.findViewById(R.id.editText_global);
		// The view opens on mode 1. button2 switches to mode 2, and button3 picks a mode with no
		// rows, which shows "no data!!".
		await(() -> shown.getText().toString().equals("1\tx\t20\t3\tkr\t1\n"));
		view.findViewById(R.id.button2).performClick();
		await(() -> shown.getText().toString().equals("1\tw\t10\t3\tkr\t2\n"));
		view.findViewById(R.id.button3).performClick();
		await(() -> shown.getText().toString().equals("no data!!\n"));
	}
}
