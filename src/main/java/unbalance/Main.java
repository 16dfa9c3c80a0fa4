/*
 * The game's main activity: it sets up a full-screen, portrait, always-on window, installs a
 * GLView as its content, and forwards pause, resume, low-memory and finish events to App. Other
 * classes reach it through the static app().
 */
package unbalance;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

public class Main extends Activity {
  static Main app() { return mApp; }

  static void TRACE(String fmt, Object... args) {
    Util.TRACE(fmt, args);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // スリープを無効化
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    // フルスクリーン化
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

    // タイトル非表示化
    requestWindowFeature(Window.FEATURE_NO_TITLE);

    // Portrait 固定
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    // 音量コントロールしていいストリーム指定
    setVolumeControlStream(AudioManager.STREAM_MUSIC);

    // mApp is stored before App.init and AndroidView.init run, and AndroidView.init comes after
    // setContentView so its wait overlay is added on top of the GL view.
    mApp = this;
    App.init();
    mGLView = new GLView(this);
    setContentView(mGLView);

    AndroidView.init();
  }

  @Override protected void onPause() {
    super.onPause();
    mGLView.onPause();
    App.suspend();
    App.gc();

    // Only when the activity is really ending are the cache files removed and App stopped; an
    // ordinary pause just suspends.
    if (isFinishing()) {
      TRACE("isFinishing");
      Util.removeCacheFiles();
      App.stop();
    }
  }

  @Override protected void onResume() {
    super.onResume();
    mGLView.onResume();
    App.resume();
  }

  @Override public void onLowMemory() {
    super.onLowMemory();
    App.gc();
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    // The GL view sees keys first, and Back and Menu are consumed there.
    if (mGLView.onKeyEvent(event)) return true;
    return super.dispatchKeyEvent(event);
  }

  private GLView mGLView;
  static Main mApp;
}
