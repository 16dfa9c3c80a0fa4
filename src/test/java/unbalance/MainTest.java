/*
 * Builds a fresh Main each test and reads back what reaches App's static fields and AndroidView's
 * wait view. Those statics outlive each test, so tests take a baseline or reset a field before
 * acting. Input goes on the GL thread and is awaited with drainGLThread. AndroidView calls are
 * checked only after idling the main looper.
 */
package unbalance;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.io.File;
import java.time.Duration;
import java.nio.file.Files;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

// Main as the launcher starts it, driven as a user and as the engine would.
@RunWith(RobolectricTestRunner.class)
public class MainTest {
  /**
   * The controller owns Main's lifecycle, and tearDown ends it so the next test starts from a new
   * create.
   */
  ActivityController<Main> controller;
  Main main;
  GLView glView;

  @Before
  public void setUp() {
    controller = Robolectric.buildActivity(Main.class).setup();
    main = controller.get();
    // GLView is the content's first child; the wait overlay is the second.
    glView = (GLView) content().getChildAt(0);
  }

  @After
  public void tearDown() {
    controller.pause().stop().destroy();
  }

  ViewGroup content() {
    return (ViewGroup) main.findViewById(android.R.id.content);
  }

  /**
   * idle runs only tasks already due, while idleFor moves the virtual clock and runs delayed posts
   * that fall due.
   */
  static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  static void idleFor(long ms) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
  }

  // Events queued before this marker have run on the GL thread once it runs.
  void drainGLThread() throws InterruptedException {
    CountDownLatch done = new CountDownLatch(1);
    glView.queueEvent(done::countDown);
    // The 5 s limit turns a stuck GL thread into a failure instead of a hang.
    assertTrue(done.await(5, TimeUnit.SECONDS));
  }

  @Test
  public void mainSetsUpFullScreenGameWithWaitOverlay() {
    int flags = main.getWindow().getAttributes().flags;
    assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    assertTrue(main.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
    assertEquals(AudioManager.STREAM_MUSIC, main.getVolumeControlStream());
    // m_running is set only by App.init, which shows that setup started the engine.
    assertTrue(App.m_running);
    assertEquals(2, content().getChildCount());
    assertEquals(AndroidView.m_waitView, ((ViewGroup) content().getChildAt(1)).getChildAt(0));
  }

  @Test
  public void pauseSuspendsResumeResumesLowMemoryCollects() {
    // m_gcCount carries over from earlier tests, so the expected counts are baseline + 1 after
    // pause and + 2 after onLowMemory.
    int gcs = App.m_gcCount;
    controller.pause();
    assertTrue(App.m_suspended);
    assertEquals(gcs + 1, App.m_gcCount);
    assertTrue(App.m_running);
    controller.resume();
    assertFalse(App.m_suspended);
    main.onLowMemory();
    assertEquals(gcs + 2, App.m_gcCount);
  }

  @Test
  public void touchesReachAppOnGLThreadWithTimeInSeconds() throws Exception {
    // The arrays pair by index: each Android action maps to the event code at the same position.
    int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL };
    int[] evts = { GLView.Input.EVT_PUSH, GLView.Input.EVT_MOVE, GLView.Input.EVT_PULL, GLView.Input.EVT_CNCL };
    for (int i = 0; i < actions.length; i++) {
      // The event time is 1500 + i ms, and the engine gets it in seconds: i = 3 gives 1503 ms,
      // which is 1.503.
      assertTrue(glView.dispatchTouchEvent(MotionEvent.obtain(0, 1500 + i, actions[i], 10 + i, 20, 0)));
      drainGLThread();
      assertEquals(evts[i], App.m_evt);
      assertEquals(GLView.Input.KEY_TOUCH, App.m_key);
      assertEquals(10 + i, App.m_x, 0);
      assertEquals(20, App.m_y, 0);
      assertEquals((1500 + i) / 1000.0, App.m_time, 1e-9);
    }
  }

  @Test
  public void backAndMenuArePushedAndPulledAndConsumed() throws Exception {
    // Each pair maps an Android key code to the engine's key code. Both the press and the release
    // must be consumed. Back's release also makes App call AndroidView.quit.
    int[][] keys = { { KeyEvent.KEYCODE_MENU, GLView.Input.KEY_MENU }, { KeyEvent.KEYCODE_BACK, GLView.Input.KEY_BACK } };
    for (int[] key : keys) {
      assertTrue(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key[0])));
      drainGLThread();
      assertEquals(GLView.Input.EVT_PUSH, App.m_evt);
      assertEquals(key[1], App.m_key);
      assertTrue(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key[0])));
      drainGLThread();
      assertEquals(GLView.Input.EVT_PULL, App.m_evt);
      assertEquals(key[1], App.m_key);
    }
  }

  @Test
  public void otherKeysTakeTheDefaultPath() throws Exception {
    // -1 is set first because m_evt may hold an earlier test's event, so a value still at -1 after
    // draining shows nothing was queued.
    App.m_evt = -1;
    assertFalse(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
    drainGLThread();
    assertEquals(-1, App.m_evt);
  }

  @Test
  public void rendererHandsSurfaceAndFramesToApp() {
    // The renderer is called directly with null GL and config, since it hands neither of them to
    // App.
    GLRenderer renderer = new GLRenderer();
    int frames = App.m_frameCount;
    renderer.onSurfaceCreated(null, null);
    renderer.onSurfaceChanged(null, 320, 480);
    renderer.onDrawFrame(null);
    assertTrue(App.m_surfaceCreated);
    assertEquals(320, App.m_width);
    assertEquals(480, App.m_height);
    assertEquals(frames + 1, App.m_frameCount);
  }

  @Test
  public void waitSpinnerFollowsCallsFromAnyThread() throws Exception {
    // The join makes sure showWait has returned on the other thread before idle runs what it
    // posted.
    Thread engine = new Thread(() -> AndroidView.showWait(true));
    engine.start();
    engine.join();
    idle();
    assertEquals(View.VISIBLE, AndroidView.m_waitView.getVisibility());
    AndroidView.showWait(false);
    idle();
    assertEquals(View.GONE, AndroidView.m_waitView.getVisibility());
  }

  @Test
  public void recreatedMainShowsLastWaitState() {
    AndroidView.showWait(false);
    idle();
    // The wait view is hidden before recreate, so GONE afterwards shows the new Main keeps the
    // last state.
    controller.recreate();
    idle();
    assertEquals(View.GONE, AndroidView.m_waitView.getVisibility());
  }

  @Test
  public void showLineupOpensTheUrl() {
    AndroidView.showLineup("https://example.com/lineup");
    idle();
    Intent intent = shadowOf(main).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, intent.getAction());
    assertEquals(Uri.parse("https://example.com/lineup"), intent.getData());
  }

  /**
   * Its non-ASCII characters encode to different bytes in UTF-8 and Shift_JIS, which lets the two
   * attachment tests tell the encodings apart.
   */
  static final String DATA = "棋譜 1";

  Intent sendMail() {
    AndroidView.showMailTo("to@example.com", "subject", "body", DATA, "text/plain", "game.txt");
    idle();
    // showMailTo wraps the send intent in a chooser, and the helper returns the inner send intent.
    Intent chooser = shadowOf(main).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
  }

  static byte[] attachment(Intent send) throws Exception {
    // The attachment is the first stream entry, and its file URI is read straight from disk.
    Uri uri = send.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0);
    assertEquals("file", uri.getScheme());
    return Files.readAllBytes(new File(uri.getPath()).toPath());
  }

  @Test
  public void mailToSendsTextAndDataFileToRecipient() throws Exception {
    Intent send = sendMail();
    assertArrayEquals(new String[] { "to@example.com" }, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
    assertEquals("subject", send.getStringExtra(Intent.EXTRA_SUBJECT));
    assertEquals("body", send.getStringExtra(Intent.EXTRA_TEXT));
    assertEquals("text/plain", send.getType());
    // Outside a Japanese locale, the attachment is written in UTF-8.
    assertArrayEquals(DATA.getBytes("UTF-8"), attachment(send));
  }

  @Test
  public void mailAttachmentIsShiftJisInJapanese() throws Exception {
    Locale saved = Locale.getDefault();
    // The default locale is JVM-wide, so it is put back in finally and does not leak into later
    // tests.
    Locale.setDefault(Locale.JAPAN);
    try {
      assertArrayEquals(DATA.getBytes("Shift_JIS"), attachment(sendMail()));
    } finally {
      Locale.setDefault(saved);
    }
  }

  @Test
  public void msgBoxShowsTitleMessageAndOk() {
    AndroidView.msgBox("Title", "Message");
    idle();
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(dialog.isShowing());
    assertEquals("Title", shadowOf(dialog).getTitle());
    assertEquals("Message", shadowOf(dialog).getMessage());
    assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
  }

  @Test
  public void quitFinishesMainAndClearsCache() throws Exception {
    sendMail();
    File cache = new File(Util.getPathForSD("cache/"));
    // The one file is the attachment that sendMail just wrote.
    assertEquals(1, cache.list().length);
    AndroidView.quit();
    idle();
    assertTrue(main.isFinishing());
    // App.stop and the cache removal are expected only once the finishing Main is paused, so those
    // checks come after pause.
    controller.pause();
    assertFalse(App.m_running);
    assertEquals(0, cache.list().length);
  }

  // A sound of 200 ms from assets/snd, as the engine plays it.
  AudioPlayer playTestSound(int cb) {
    // Every source reports a 200 ms duration with no preparation delay.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
    App.m_stoppedSound = 0;
    AudioPlayer player = new AudioPlayer(cb);
    assertTrue(player.setData("test.ogg"));
    player.start();
    // Playback ends at 200 ms, and its stop report is due at 300 ms, so at 250 ms nothing has been
    // reported yet.
    idleFor(250);
    return player;
  }

  @Test
  public void soundReportsItsStop100msAfterCompletion() {
    AudioPlayer player = playTestSound(7);
    assertEquals(0, App.m_stoppedSound);
    // 250 + 50 = 300 ms, when the report with cb 7 arrives.
    idleFor(50);
    assertEquals(7, App.m_stoppedSound);
    player.release();
  }

  @Test
  public void releasedSoundReportsNothing() {
    // Release comes at 250 ms, before the report is due at 300. Idling on to 350 and still seeing
    // 0 shows that release drops the pending report.
    playTestSound(7).release();
    idleFor(100);
    assertEquals(0, App.m_stoppedSound);
  }

  @Test
  public void missingSoundFailsToLoad() {
    assertFalse(new AudioPlayer(7).setData("missing.ogg"));
  }

  @Test
  public void vibrateVibratesHalfASecond() {
    AudioPlayer.vibrate();
    Vibrator vibrator = (Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE);
    // The vibrator shadow records the last duration asked for.
    assertEquals(500, shadowOf(vibrator).getMilliseconds());
  }
}
