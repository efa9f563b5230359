/*
 * Robolectric tests that start SoundBlaster from its launcher intent and check page switching,
 * sound playback on taps, saving a sound as one of four media kinds by long press, the help and
 * exit dialogs, Promote's game choice and the life of the ad refresh thread. The helpers read
 * SoundBlaster's private fields "mp", "isPlaying" and "promote" by reflection, and they build
 * resource names such as "btn1a" and "snd1a" from strings. Renaming any of these breaks the tests.
 * MediaProvider collects the rows that a save inserts. Every file a test writes under /sdcard is
 * listed in written and deleted after the test.
 */
package ring.soundblaster.supermario;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class SoundBlasterTest {
	/**
	 * The eight sound buttons in order. Index i maps to the letter 'a' + i in resource names, so
	 * btnA on page 1 uses "1a".
	 */
	private static final int[] BUTTONS = { R.id.btnA, R.id.btnB, R.id.btnC, R.id.btnD, R.id.btnE,
			R.id.btnF, R.id.btnG, R.id.btnH };
	private static final String PUBLISHER_SEARCH = "market://search?q=pub:\"Sample Studio\"";
	private final Application context = RuntimeEnvironment.getApplication();
	/**
	 * Files a test creates. deleteWritten removes them after each test.
	 */
	private final List<File> written = new ArrayList<File>();

	/** Stands in for a device's legacy media store: keeps the inserted rows and answers their type. */
	public static class MediaProvider extends ContentProvider {
		/**
		 * Rows in insertion order. Row i has the id i + 1 that insert returned for it.
		 */
		final List<ContentValues> rows = new ArrayList<ContentValues>();

		public boolean onCreate() {
			return true;
		}

		public Uri insert(Uri uri, ContentValues values) {
			rows.add(values);
			// The id is the row count after adding, so the first insert gives 1 and the second
			// gives 2. getType subtracts 1 to index back into rows.
			return ContentUris.withAppendedId(uri, rows.size());
		}

		public String getType(Uri uri) {
			// An id that insert never returned throws here. For example, id 0 becomes index -1.
			return rows.get((int) ContentUris.parseId(uri) - 1).getAsString(MediaStore.MediaColumns.MIME_TYPE);
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Checks that the manifest's launcher entry is SoundBlaster before building it. setup runs
	 * create, start and resume, so the activity is resumed when this returns.
	 */
	private ActivityController<SoundBlaster> launch() {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(SoundBlaster.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(SoundBlaster.class, intent).setup();
	}

	/**
	 * getDeclaredField looks only at the runtime class, so the field must be declared on
	 * SoundBlaster itself and not on a superclass. Otherwise it throws NoSuchFieldException.
	 */
	private static Object field(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	/**
	 * Reads a static int field by name, for example id(R.string.class, "btn1a").
	 */
	private static int id(Class<?> type, String name) throws Exception {
		return type.getField(name).getInt(null);
	}

	private void assertPage(SoundBlaster activity, int page, int background) throws Exception {
		View layout = activity.findViewById(R.id.main_layout);
		assertEquals(background, shadowOf(layout.getBackground()).getCreatedFromResId());
		for (int i = 0; i < BUTTONS.length; i++) {
			Button button = activity.findViewById(BUTTONS[i]);
			// Page 2 with i = 3 gives "2d", so the button must show string btn2d and carry
			// R.raw.snd2d as its tag.
			String key = "" + page + (char) ('a' + i);
			assertEquals(context.getString(id(R.string.class, "btn" + key)), button.getText().toString());
			// The tag is compared as a boxed Integer, so it must be the raw id itself.
			assertEquals(id(R.raw.class, "snd" + key), button.getTag());
		}
	}

	/**
	 * Diffs the live threads against a snapshot. It keeps only threads whose class name starts
	 * with SoundBlaster's, such as its inner or anonymous Thread subclasses. A plain Thread
	 * running a Runnable is not found.
	 */
	private static List<Thread> threadsStartedSince(Set<Thread> before) {
		List<Thread> started = new ArrayList<Thread>();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (!before.contains(thread) && thread.getClass().getName().startsWith(SoundBlaster.class.getName())) {
				started.add(thread);
			}
		}
		return started;
	}

	private static AlertDialog latestDialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/**
	 * Idling the main looper runs the handlers the click posted. Each call then takes one started
	 * intent off the queue and returns null when nothing was started.
	 */
	private static Uri click(SoundBlaster activity, AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(activity).getNextStartedActivity();
		return started == null ? null : started.getData();
	}

	/**
	 * The menu has four items, and the item index selects the kind in the order ringtone,
	 * notification, alarm, music. The returned text is the message of the dialog shown after the
	 * choice.
	 */
	private String save(SoundBlaster activity, int button, int item) {
		activity.findViewById(button).performLongClick();
		AlertDialog menu = latestDialog();
		assertEquals(context.getString(R.string.menu_title), shadowOf(menu).getTitle().toString());
		assertEquals(4, menu.getListView().getAdapter().getCount());
		shadowOf(menu).clickOnItem(item);
		return shadowOf(latestDialog()).getMessage().toString();
	}

	@After
	public void deleteWritten() {
		// Each file goes, then each folder above it that the save left empty.
		for (File file : written) {
			// The loop body is empty. delete returns false on a directory that still holds
			// anything, and that stops the climb.
			for (File f = file; f != null && f.delete(); f = f.getParentFile()) {
			}
		}
	}

	@Test
	public void launcherOpensPageOne() throws Exception {
		SoundBlaster activity = launch().get();
		assertPage(activity, 1, R.drawable.bg1);
		assertNotNull(activity.findViewById(R.id.ad));
		System.out.println("Started " + activity.getLocalClassName() + " on page 1");
	}

	@Test
	public void pageButtonsSwitchPages() throws Exception {
		SoundBlaster activity = launch().get();
		activity.findViewById(R.id.btn2).performClick();
		assertPage(activity, 2, R.drawable.bg2);
		activity.findViewById(R.id.btn1).performClick();
		assertPage(activity, 1, R.drawable.bg1);
	}

	/**
	 * Playback starts off the main thread, so this polls up to 500 times at 10 ms, about 5 s. It
	 * waits for a player other than previous while isPlaying is true.
	 */
	private static MediaPlayer awaitPlayer(SoundBlaster activity, MediaPlayer previous) throws Exception {
		for (int i = 0; i < 500; i++) {
			MediaPlayer mp = (MediaPlayer) field(activity, "mp");
			if (mp != null && mp != previous && (Boolean) field(activity, "isPlaying")) {
				return mp;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("no sound started");
	}

	@Test
	public void tapPlaysItsSoundAndStopsThePreviousOne() throws Exception {
		// Every source reports a 10000 ms duration with no preparation delay, so a started player
		// stays STARTED instead of completing during the test.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
		SoundBlaster activity = launch().get();
		activity.findViewById(R.id.btnA).performClick();
		MediaPlayer first = awaitPlayer(activity, null);
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(first).getState());
		activity.findViewById(R.id.btnB).performClick();
		MediaPlayer second = awaitPlayer(activity, first);
		// END means the first player was released once the second tap took over.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(second).getState());
		assertEquals(DataSource.toDataSource("android.resource://ring.soundblaster.supermario/" + R.raw.snd1b),
				shadowOf(second).getDataSource());
	}

	@Test
	public void rapidTapsReleaseEveryPlayerButTheLast() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
		// Synchronized because players may be created on worker threads.
		List<MediaPlayer> created = Collections.synchronizedList(new ArrayList<MediaPlayer>());
		ShadowMediaPlayer.setCreateListener((player, shadow) -> created.add(player));
		SoundBlaster activity = launch().get();
		// The snapshot comes before the taps, so only threads the taps start are joined.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		// 40 taps cycle through the eight buttons five times.
		for (int i = 0; i < 40; i++) {
			activity.findViewById(BUTTONS[i % BUTTONS.length]).performClick();
		}
		for (Thread thread : threadsStartedSince(before)) {
			thread.join(5000);
		}
		MediaPlayer last = (MediaPlayer) field(activity, "mp");
		for (MediaPlayer player : created) {
			// Only the player still held in mp may be STARTED. Every other player must have
			// reached END.
			assertEquals(player == last ? ShadowMediaPlayer.State.STARTED : ShadowMediaPlayer.State.END,
					shadowOf(player).getState());
		}
	}

	@Test
	public void longPressSavesEachKindWithItsOwnMessage() throws Exception {
		// Registers the fake under the "media" authority, so the save's inserts land in
		// media.rows.
		MediaProvider media = Robolectric.setupContentProvider(MediaProvider.class, "media");
		SoundBlaster activity = launch().get();
		String[] folders = { "ringtones", "notifications", "alarms", "music" };
		String[] flags = { MediaStore.Audio.Media.IS_RINGTONE, MediaStore.Audio.Media.IS_NOTIFICATION,
				MediaStore.Audio.Media.IS_ALARM, MediaStore.Audio.Media.IS_MUSIC };
		String[] defaults = { Settings.System.RINGTONE, Settings.System.NOTIFICATION_SOUND,
				Settings.System.ALARM_ALERT };
		int[] kinds = { R.string.default_ringtone, R.string.default_notification, R.string.alarm, R.string.music };
		int[] sounds = { R.raw.snd1a, R.raw.snd1b, R.raw.snd1c, R.raw.snd1d };
		for (int i = 0; i < 4; i++) {
			// The title is the app name, then "-", then the button label. The file goes to
			// /sdcard/media/audio/<folder>/<title>.ogg.
			String title = context.getString(R.string.app_name) + "-"
					+ ((Button) activity.findViewById(BUTTONS[i])).getText();
			File file = new File("/sdcard/media/audio/" + folders[i] + "/" + title + ".ogg");
			written.add(file);
			String message = save(activity, BUTTONS[i], i);
			assertEquals("<" + title + "> " + context.getString(R.string.save_file_succ) + " "
					+ context.getString(kinds[i]), message);
			assertArrayEquals(context.getResources().openRawResource(sounds[i]).readAllBytes(),
					Files.readAllBytes(file.toPath()));
			// Assumes exactly one broadcast per save, in the same order as the saves.
			assertEquals(Uri.parse("file://" + file), shadowOf(context).getBroadcastIntents().get(i).getData());
			ContentValues row = media.rows.get(i);
			assertEquals(file.getAbsolutePath(), row.getAsString(MediaStore.MediaColumns.DATA));
			assertTrue(row.getAsBoolean(flags[i]));
		}
		// Only the first three kinds set a system default, and music sets none. Row ids 1 to 3
		// follow insert order, so the ringtone default must point at id 1.
		for (int i = 0; i < 3; i++) {
			Uri row = ContentUris.withAppendedId(MediaStore.Audio.Media.getContentUriForPath("/sdcard"), i + 1);
			assertEquals(row.toString(), Settings.System.getString(context.getContentResolver(), defaults[i]));
		}
	}

	@Test
	public void saveThatCannotWriteShowsFailure() throws Exception {
		SoundBlaster activity = launch().get();
		// A directory at the exact path of the ringtone file makes writing that file fail.
		File blocker = new File("/sdcard/media/audio/ringtones/" + context.getString(R.string.app_name) + "-"
				+ context.getString(R.string.btn1a) + ".ogg");
		written.add(blocker);
		assertTrue(blocker.mkdirs());
		// On failure the message is the failure string alone, without the title.
		assertEquals(context.getString(R.string.save_file_fail), save(activity, R.id.btnA, 0));
	}

	@Test
	public void menuKeyOpensHelp() {
		SoundBlaster activity = launch().get();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		AlertDialog help = latestDialog();
		assertEquals(context.getString(R.string.help_title), shadowOf(help).getTitle().toString());
		assertEquals(context.getString(R.string.help), shadowOf(help).getMessage().toString());
		assertEquals(Uri.parse(PUBLISHER_SEARCH), click(activity, help, Dialog.BUTTON_NEGATIVE));
	}

	@Test
	public void backOpensPromotionWhoseButtonsWork() throws Exception {
		SoundBlaster activity = launch().get();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = latestDialog();
		// Read after the dialog is shown, so this is the game the dialog displays.
		Promote.Game game = ((Promote) field(activity, "promote")).currentGame;
		assertEquals(game.gameTitle, ((TextView) exit.findViewById(R.id.promo_title)).getText());
		assertEquals(game.gameContent, ((TextView) exit.findViewById(R.id.promo_content)).getText());
		int[] images = { R.id.promo_icon, R.id.promo_image1, R.id.promo_image2 };
		int[] art = { game.gameIcon, game.gamePreview1, game.gamePreview2 };
		for (int i = 0; i < 3; i++) {
			ImageView image = exit.findViewById(images[i]);
			assertEquals(art[i], shadowOf(image.getDrawable()).getCreatedFromResId());
		}
		// Neutral opens the game's URI and negative opens the publisher search. Neither finishes
		// the activity, and only positive does.
		assertEquals(Uri.parse(game.gameUri), click(activity, exit, Dialog.BUTTON_NEUTRAL));
		assertEquals(Uri.parse(PUBLISHER_SEARCH), click(activity, exit, Dialog.BUTTON_NEGATIVE));
		assertFalse(activity.isFinishing());
		click(activity, exit, Dialog.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void promotePicksOnlyItsEightGames() {
		Promote promote = new Promote(context);
		Set<String> picked = new HashSet<String>();
		// 400 draws must produce exactly eight distinct URIs, so both a game never picked and a
		// ninth one fail the test.
		for (int i = 0; i < 400; i++) {
			promote.getRandomGame();
			picked.add(promote.currentGame.gameUri);
		}
		assertEquals(8, picked.size());
	}

	@Test
	public void adRefreshThreadRunsOnlyWhileResumed() throws Exception {
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		ActivityController<SoundBlaster> controller = launch();
		List<Thread> started = threadsStartedSince(before);
		// Launching must start exactly one SoundBlaster thread.
		assertEquals(1, started.size());
		Thread refresh = started.get(0);
		assertTrue(refresh.isAlive());
		controller.pause();
		// After pause the thread must end within the 6 s join.
		refresh.join(6000);
		assertFalse(refresh.isAlive());
	}

	@Test
	public void everyRFieldNamesItsPackagedResource() throws Exception {
		// Every public field of these R classes must name a packaged resource whose entry name
		// equals the field name and whose type equals the class name, for example R.raw.snd1a and
		// raw/snd1a.
		for (Class<?> type : new Class<?>[] { R.attr.class, R.drawable.class, R.id.class, R.layout.class,
				R.raw.class, R.string.class }) {
			for (Field f : type.getFields()) {
				int resId = f.getInt(null);
				assertEquals(f.getName(), context.getResources().getResourceEntryName(resId));
				assertEquals(type.getSimpleName(), context.getResources().getResourceTypeName(resId));
			}
		}
	}
}
