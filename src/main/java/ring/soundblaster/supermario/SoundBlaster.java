/*
 * Shows a two-page sound board: two page buttons swap the background and set eight sound buttons'
 * labels and tags, where each tag is a raw audio resource id. A tap plays the tagged sound on a
 * worker thread, and a new tap cuts off the sound before it. A long press opens a context menu. It
 * copies the same resource into a folder on external storage, adds it to MediaStore and, for
 * ringtone, notification or alarm, makes it the default. onCreateContextMenu must run before
 * saveAs, because it fills the ressound and namesound fields that saveAs reads. Back or Home opens
 * an exit dialog with a promotion, Menu opens help, and a polling thread requests ads while the
 * activity is in the foreground.
 */
package ring.soundblaster.supermario;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.admob.android.ads.AdView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SoundBlaster extends Activity {
	/**
	 * Absolute folder paths that end in a slash; saveAs joins one directly with the file name.
	 */
	private static final String RINGTONE_PATH = "/sdcard/media/audio/ringtones/";
	private static final String NOTIFICATION_PATH = "/sdcard/media/audio/notifications/";
	private static final String ALARM_PATH = "/sdcard/media/audio/alarms/";
	private static final String MUSIC_PATH = "/sdcard/media/audio/music/";
	/**
	 * Consecutive item ids starting at Menu.FIRST; saveAs uses them to pick folder, MediaStore
	 * flag and default type, and any id not matched there falls to the music branch.
	 */
	private static final int MENU_ITEM_RING = Menu.FIRST;
	private static final int MENU_ITEM_NOTIFICATION = Menu.FIRST + 1;
	private static final int MENU_ITEM_ALARM = Menu.FIRST + 2;
	private static final int MENU_ITEM_MUSIC = Menu.FIRST + 3;
	/**
	 * Ids handed to showDialog and removeDialog; onCreateDialog builds one dialog per id.
	 */
	private static final int DIALOG_EXIT = 1;
	private static final int DIALOG_INFO = 2;
	private static final int DIALOG_HELP = 3;
	private AdView adView;
	private LinearLayout mainLayout;
	/**
	 * btn1 and btn2 select the page; btnA to btnH are the sound buttons, and their tags hold the
	 * raw resource id of the sound for the current page.
	 */
	private Button btn1, btn2, btnA, btnB, btnC, btnD, btnE, btnF, btnG, btnH;
	private Promote promote;
	/**
	 * Set only to 1 or 2 by the page buttons; with any other value changeBackground and
	 * updateButton would change nothing.
	 */
	private int currentPage = 1;
	private MediaPlayer mp;
	/**
	 * Read and written only while holding the activity's lock, in playSound's thread and the
	 * completion listener.
	 */
	private boolean isPlaying = false;
	/**
	 * Cleared in onPause so the polling loop in startRefreshAd ends.
	 */
	private boolean refreshAd = true;
	private Thread refreshThread;
	/**
	 * ressound and namesound are filled from the long-pressed button in onCreateContextMenu and
	 * used by saveAs; resId carries playSound's argument into its worker thread.
	 */
	private int ressound, resId;
	/**
	 * Text for the DIALOG_INFO dialog, set by showMessage just before that dialog is built.
	 */
	private String namesound, dlgMessage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features have to be requested before setContentView below, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.main);
		adView = (AdView) findViewById(R.id.ad);
		mainLayout = (LinearLayout) findViewById(R.id.main_layout);
		promote = new Promote(this);
		btn1 = (Button) findViewById(R.id.btn1);
		btn2 = (Button) findViewById(R.id.btn2);
		btnA = (Button) findViewById(R.id.btnA);
		btnB = (Button) findViewById(R.id.btnB);
		btnC = (Button) findViewById(R.id.btnC);
		btnD = (Button) findViewById(R.id.btnD);
		btnE = (Button) findViewById(R.id.btnE);
		btnF = (Button) findViewById(R.id.btnF);
		btnG = (Button) findViewById(R.id.btnG);
		btnH = (Button) findViewById(R.id.btnH);
		// init runs after every button field is assigned, because it sets labels and tags on them
		// at once.
		init();
	}

	@Override
	protected void onResume() {
		// The flag is set again before a new polling thread starts; a thread from an earlier resume
		// stops when it wakes and finds that it is no longer the current one.
		refreshAd = true;
		startRefreshAd();
		super.onResume();
	}

	@Override
	protected void onPause() {
		refreshAd = false;
		super.onPause();
	}

	// Polls every 5 seconds while the activity is visible and requests an ad when none is shown
	private void startRefreshAd() {
		refreshThread = new Thread() {
			@Override
			public void run() {
				// Both sleep branches wait 5000 ms, so after onPause the thread can run for up to
				// about 5 seconds before it sees the cleared flag and ends.
				while (refreshAd && refreshThread == this) {
					// A request is made only when no ad is shown; otherwise the loop just waits.
					if (!adView.hasAd()) {
						adView.requestFreshAd();
						try {
							sleep(5000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} else {
						try {
							sleep(5000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		};
		refreshThread.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {
		// Home and Back both show the exit dialog instead of leaving at once; only its Quit button
		// calls finish.
		case KeyEvent.KEYCODE_HOME:
		case KeyEvent.KEYCODE_BACK:
			showDialog(DIALOG_EXIT);
			handled = true;
			break;
		case KeyEvent.KEYCODE_MENU:
			showDialog(DIALOG_HELP);
			handled = true;
			break;
		default:
			// Keys not handled here keep their default behaviour.
			handled = super.onKeyDown(keyCode, event);
			break;
		}
		return handled;
	}

	protected void onPrepareDialog(int id, final Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		switch (id) {
		case DIALOG_EXIT:
			// The exit dialog is rebuilt every time so it shows a new promotion
			removeDialog(DIALOG_EXIT);
			break;
		}
	}

	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		AlertDialog.Builder builder;
		LayoutInflater inflater = LayoutInflater.from(getBaseContext());
		switch (id) {
		case DIALOG_EXIT:
			// The promotion layout is filled by promoteView before it becomes the dialog's custom
			// view.
			View promoteView = inflater.inflate(R.layout.promotion, null);
			promoteView(promoteView);
			builder = new AlertDialog.Builder(this);
			dialog = builder
					.setView(promoteView)
					.setPositiveButton(getText(R.string.quit),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									finish();
								}
							})
					.setNeutralButton(getText(R.string.install),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Uses promote.currentGame, which promoteView set while
									// building this dialog, so the link matches the promotion on
									// screen.
									startInstall();
								}
							})
					.setNegativeButton(getText(R.string.more_app),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Opens a store search for the publisher's apps with
									// ACTION_VIEW; the help and info dialogs use the same action.
									Uri uri = Uri
											.parse("market://search?q=pub:\"Sample Studio\"");
									Intent intent = new Intent(
											Intent.ACTION_VIEW, uri);
									startActivity(intent);
								}
							}).create();
			break;
		case DIALOG_INFO:
			builder = new AlertDialog.Builder(this);
			// dlgMessage is read only here, when the dialog is built, which is why showMessage
			// removes the old dialog first.
			dialog = builder
					.setMessage(dlgMessage)
					.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								// Empty handler: the button only dismisses the dialog.
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							})
					.setNegativeButton(R.string.more_app,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									Uri uri = Uri
											.parse("market://search?q=pub:\"Sample Studio\"");
									Intent intent = new Intent(
											Intent.ACTION_VIEW, uri);
									startActivity(intent);
								}
							}).create();
			break;

		case DIALOG_HELP:
			dialog = new AlertDialog.Builder(this)
					.setIcon(R.drawable.icon)
					.setTitle(R.string.help_title)
					.setMessage(getText(R.string.help))
					.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

								}
							})
					.setNegativeButton(R.string.more_app,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									Uri uri = Uri
											.parse("market://search?q=pub:\"Sample Studio\"");
									Intent intent = new Intent(
											Intent.ACTION_VIEW, uri);
									startActivity(intent);
								}
							}).create();
			break;
		}
		// Stays null for an id not listed above.
		return dialog;
	}

	private void promoteView(View v) {
		ImageView icon = (ImageView) v.findViewById(R.id.promo_icon);
		ImageView preview1 = (ImageView) v.findViewById(R.id.promo_image1);
		ImageView preview2 = (ImageView) v.findViewById(R.id.promo_image2);
		TextView tvTitle = (TextView) v.findViewById(R.id.promo_title);
		TextView tvContent = (TextView) v.findViewById(R.id.promo_content);
		// getRandomGame is called before currentGame is read, so all five views and a later
		// startInstall use the same entry.
		promote.getRandomGame();
		icon.setImageResource(promote.currentGame.gameIcon);
		preview1.setImageResource(promote.currentGame.gamePreview1);
		preview2.setImageResource(promote.currentGame.gamePreview2);
		tvTitle.setText(promote.currentGame.gameTitle);
		tvContent.setText(promote.currentGame.gameContent);
	}

	private void startInstall() {
		Uri uri = Uri.parse(promote.currentGame.gameUri);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}

	private void init() {
		// Runs first so every sound button has a tag before a click or long press reads it.
		updateButton();
		btn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the page already shown just sets the same background and labels again.
				currentPage = 1;
				changeBackground();
				updateButton();
			}
		});
		btn2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				currentPage = 2;
				changeBackground();
				updateButton();
			}
		});
		setBtnOnClickListener();

	}

	private void playSound(int resid) {
		resId = resid;
		new Thread() {
			public void run() {
				// A player still marked as playing is stopped and released before a new one is
				// created, so a new tap cuts off the previous sound instead of overlapping it. The
				// threads of quick taps and the completion listener take turns on mp and isPlaying.
				synchronized (SoundBlaster.this) {
					if (isPlaying) {
						mp.stop();
						mp.release();
						mp = null;
					}
					// A new player is created for each tap; mp keeps only the latest one, which
					// the completion listener compares against.
					mp = MediaPlayer.create(SoundBlaster.this, resId);
					mp.start();
					isPlaying = true;
					// When playback ends, the player is released and isPlaying is cleared, so the next
					// playSound skips the stop/release step for that player. A player that a newer tap
					// has already released is left alone.
					mp.setOnCompletionListener(new OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							synchronized (SoundBlaster.this) {
								// Here mp is the player that finished, which hides the field;
								// SoundBlaster.this.mp is the newest player.
								if (mp == SoundBlaster.this.mp) {
									mp.stop();
									mp.release();
									isPlaying = false;
								}
							}
						}
					});
				}
			}
		}.start();
	}

	private void changeBackground() {
		// Page 1 uses bg1 and page 2 uses bg2.
		switch (currentPage) {
		case 1:
			mainLayout.setBackgroundResource(R.drawable.bg1);
			break;
		case 2:
			mainLayout.setBackgroundResource(R.drawable.bg2);
			break;
		}
	}

	private void updateButton() {
		// Each page sets a label and a tag for all eight buttons. For example, on page 2 btnC
		// shows btn2c and its tag is R.raw.snd2c, so a tap plays and a long press saves that
		// sound.
		switch (currentPage) {
		case 1:
			btnA.setText(R.string.btn1a);
			btnB.setText(R.string.btn1b);
			btnC.setText(R.string.btn1c);
			btnD.setText(R.string.btn1d);
			btnE.setText(R.string.btn1e);
			btnF.setText(R.string.btn1f);
			btnG.setText(R.string.btn1g);
			btnH.setText(R.string.btn1h);
			btnA.setTag(R.raw.snd1a);
			btnB.setTag(R.raw.snd1b);
			btnC.setTag(R.raw.snd1c);
			btnD.setTag(R.raw.snd1d);
			btnE.setTag(R.raw.snd1e);
			btnF.setTag(R.raw.snd1f);
			btnG.setTag(R.raw.snd1g);
			btnH.setTag(R.raw.snd1h);
			break;
		case 2:
			btnA.setText(R.string.btn2a);
			btnB.setText(R.string.btn2b);
			btnC.setText(R.string.btn2c);
			btnD.setText(R.string.btn2d);
			btnE.setText(R.string.btn2e);
			btnF.setText(R.string.btn2f);
			btnG.setText(R.string.btn2g);
			btnH.setText(R.string.btn2h);
			btnA.setTag(R.raw.snd2a);
			btnB.setTag(R.raw.snd2b);
			btnC.setTag(R.raw.snd2c);
			btnD.setTag(R.raw.snd2d);
			btnE.setTag(R.raw.snd2e);
			btnF.setTag(R.raw.snd2f);
			btnG.setTag(R.raw.snd2g);
			btnH.setTag(R.raw.snd2h);
			break;
		}
	}

	private void setBtnOnClickListener() {
		btnA.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tag holds a boxed resource id; it is turned into text and parsed back to an
				// int. onCreateContextMenu reads it the same way.
				playSound(Integer.valueOf(v.getTag().toString()));
			}
		});
		// Registering makes a long press call onCreateContextMenu with this button as the view.
		registerForContextMenu(btnA);
		btnB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				playSound(Integer.valueOf(v.getTag().toString()));
			}
		});
		registerForContextMenu(btnB);

		btnC.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				playSound(Integer.valueOf(v.getTag().toString()));
			}
		});
		registerForContextMenu(btnC);

		btnD.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				playSound(Integer.valueOf(v.getTag().toString()));
			}
		});
		registerForContextMenu(btnD);

		btnE.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				playSound(Integer.valueOf(v.getTag().toString()));
			}
		});
		registerForContextMenu(btnE);

		btnF.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				playSound(Integer.valueOf(v.getTag().toString()));
			}
		});
		registerForContextMenu(btnF);

		btnG.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				playSound(Integer.valueOf(v.getTag().toString()));
			}
		});
		registerForContextMenu(btnG);

		btnH.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				playSound(Integer.valueOf(v.getTag().toString()));
			}
		});
		registerForContextMenu(btnH);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Only the eight sound buttons are registered, so the view here is always a Button that
		// updateButton has tagged.
		Button btn = (Button) v;
		ressound = Integer.valueOf(btn.getTag().toString());
		// Used as both the file's base name and its MediaStore title. For example, app name "A"
		// and label "B" give "A-B", saved as "A-B.ogg".
		namesound = getText(R.string.app_name) + "-" + btn.getText().toString();
		menu.setHeaderIcon(R.drawable.icon);
		menu.setHeaderTitle(R.string.menu_title);
		// All items are in group 0 with order 0, so they are listed in the order they are added.
		menu.add(0, MENU_ITEM_RING, 0, getText(R.string.menu_ringtone));
		menu.add(0, MENU_ITEM_NOTIFICATION, 0,
				getText(R.string.menu_notification));
		menu.add(0, MENU_ITEM_ALARM, 0, getText(R.string.menu_alarm));
		menu.add(0, MENU_ITEM_MUSIC, 0, getText(R.string.menu_music));
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean handled = false;
		// All four items go to saveAs, which tells them apart by item id.
		switch (item.getItemId()) {
		case MENU_ITEM_RING:
		case MENU_ITEM_NOTIFICATION:
		case MENU_ITEM_ALARM:
		case MENU_ITEM_MUSIC:
			saveAs(item.getItemId());
			handled = true;
			break;
		default:
			handled = super.onContextItemSelected(item);
			break;
		}
		return handled;
	}

	/**
	 * Reads the whole raw sound into memory, writes it to the chosen folder, asks the media
	 * scanner to index it and adds a MediaStore row. For ringtone, notification and alarm it then
	 * sets that row as the system default. It returns false with an info dialog if reading or
	 * writing fails, and true otherwise.
	 */
	public boolean saveAs(int option) {
		InputStream is = getBaseContext().getResources().openRawResource(
				ressound);
		byte[] bytes = null;
		try {
			// The buffer is sized by is.available() and filled with a single read.
			bytes = new byte[is.available()];
			is.read(bytes);
			is.close();
		} catch (IOException e) {
			showMessage(getText(R.string.open_file_fail).toString());
			return false;
		}
		String path = "";
		String type = "";
		switch (option) {
		case MENU_ITEM_RING:
			path = RINGTONE_PATH;
			type = getText(R.string.default_ringtone).toString();
			break;
		case MENU_ITEM_NOTIFICATION:
			path = NOTIFICATION_PATH;
			type = getText(R.string.default_notification).toString();
			break;
		case MENU_ITEM_ALARM:
			path = ALARM_PATH;
			type = getText(R.string.alarm).toString();
			break;
		// Covers MENU_ITEM_MUSIC; this option gets no default set later.
		default:
			path = MUSIC_PATH;
			type = getText(R.string.music).toString();
			break;
		}
		String filename = namesound + ".ogg";
		// The result of mkdirs is not checked; if the folder can't be made, opening the stream
		// below throws FileNotFoundException and the save-failed message is shown.
		if (!(new File(path)).exists()) {
			new File(path).mkdirs();
		}
		try {
			// A file with the same name, saved earlier from the same button, is overwritten.
			FileOutputStream fos = new FileOutputStream(path + filename);
			try {
				fos.write(bytes);
				fos.flush();
			} finally {
				fos.close();
			}
		} catch (FileNotFoundException e) {
			showMessage(getText(R.string.save_file_fail).toString());
			return false;
		} catch (IOException e) {
			showMessage(getText(R.string.save_file_fail).toString());
			return false;
		}
		// Asks the media scanner to index the new file, in addition to the direct insert below.
		this.sendBroadcast(new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
				Uri.parse("file://" + path + filename)));
		File file = new File(path, filename);
		ContentValues values = new ContentValues();
		// DATA ties the row to the file just written; the flag set below decides which picker
		// lists it.
		values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
		values.put(MediaStore.MediaColumns.TITLE, namesound);
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/ogg");
		values.put(MediaStore.MediaColumns.ARTIST, namesound);
		switch (option) {
		case MENU_ITEM_RING:
			values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
			break;
		case MENU_ITEM_NOTIFICATION:
			values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
			break;
		case MENU_ITEM_ALARM:
			values.put(MediaStore.Audio.Media.IS_ALARM, true);
			break;
		default:
			values.put(MediaStore.Audio.Media.IS_MUSIC, true);
			break;
		}
		// Picks the MediaStore audio table for the storage volume that holds the path.
		Uri uri = MediaStore.Audio.Media.getContentUriForPath(file
				.getAbsolutePath());
		// The URI of the new row is what the default is set to below; the music option stops after
		// the insert.
		Uri newUri = this.getContentResolver().insert(uri, values);
		switch (option) {
		case MENU_ITEM_RING:
			RingtoneManager.setActualDefaultRingtoneUri(this,
					RingtoneManager.TYPE_RINGTONE, newUri);
			break;
		case MENU_ITEM_NOTIFICATION:
			RingtoneManager.setActualDefaultRingtoneUri(this,
					RingtoneManager.TYPE_NOTIFICATION, newUri);
			break;
		case MENU_ITEM_ALARM:
			RingtoneManager.setActualDefaultRingtoneUri(this,
					RingtoneManager.TYPE_ALARM, newUri);
			break;
		}
		// For example "<A-B> " plus the success text, a space and the chosen type's name.
		showMessage("<" + namesound + "> "
				+ getText(R.string.save_file_succ).toString() + " " + type);
		return true;
	}

	private View inflateView(int resource) {
		// Inflated with no parent view, so the layout's root is returned as is.
		LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return vi.inflate(resource, null);
	}

	private void showToast(String info) {
		// The toast uses the custom my_toast layout with the text in toast_info, shown for the
		// short duration.
		View view = inflateView(R.layout.my_toast);
		TextView tv = (TextView) view.findViewById(R.id.toast_info);
		tv.setText(info);
		Toast toast = new Toast(this);
		toast.setView(view);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}
	
	/**
	 * The text is passed through a field because onCreateDialog takes only the dialog id; the old
	 * dialog is dropped so that the new one is built with this text.
	 */
	private void showMessage(String message) {
		dlgMessage = message;
		removeDialog(DIALOG_INFO);
		showDialog(DIALOG_INFO);
	}

}
