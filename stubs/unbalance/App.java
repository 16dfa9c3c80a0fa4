package unbalance;

/**
 * Plain stand-in for the game's native engine, which is not in this source. It keeps what the Java
 * side hands it and plays no game. Of the engine's duties it keeps two: init creates AudioPlayer's
 * handler on the UI thread, and the release of Back ends Main, since GLView consumes Back.
 */
class App {
  static boolean m_running;
  static boolean m_suspended;
  static int m_gcCount;
  static boolean m_surfaceCreated;
  static int m_width;
  static int m_height;
  static int m_frameCount;
  static int m_evt = -1;
  static int m_key = -1;
  static float m_x;
  static float m_y;
  static double m_time;
  static int m_stoppedSound;

  static void init() {
    AudioPlayer.init();
    m_running = true;
  }

  static void suspend() {
    m_suspended = true;
  }

  static void resume() {
    m_suspended = false;
  }

  static void gc() {
    m_gcCount++;
  }

  static void stop() {
    m_running = false;
  }

  static void setInputEvent(int evt, int key, float x, float y, double time) {
    m_evt = evt;
    m_key = key;
    m_x = x;
    m_y = y;
    m_time = time;
    if (evt == GLView.Input.EVT_PULL && key == GLView.Input.KEY_BACK) {
      AndroidView.quit();
    }
  }

  static void onStopSound(int cb) {
    m_stoppedSound = cb;
  }

  static void onSurfaceCreated() {
    m_surfaceCreated = true;
  }

  static void onSurfaceChanged(int width, int height) {
    m_width = width;
    m_height = height;
  }

  static void onDrawFrame() {
    m_frameCount++;
  }
}
