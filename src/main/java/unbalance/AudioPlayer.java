/*
 * A MediaPlayer that loads sound files from the app's snd asset folder and reports each finished
 * playback to App.onStopSound with the callback id given at construction, 100 ms later through a
 * shared Handler; init must create that Handler before any sound can finish.
 */
package unbalance;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Vibrator;

class AudioPlayer extends MediaPlayer implements MediaPlayer.OnCompletionListener {
  static void init() {
    m_handler = new Handler();
  }

  static void vibrate() {
    Vibrator v = (Vibrator)Main.app().getSystemService(Context.VIBRATOR_SERVICE);
    v.vibrate(500);
  }

  AudioPlayer(int cb) {
    m_cb = cb;
    this.setAudioStreamType(AudioManager.STREAM_MUSIC);
    this.setOnCompletionListener(this);
  }

  @Override
  public void release() {
    // Zeroing the id first means a completion callback still pending after release skips
    // App.onStopSound.
    m_cb = 0;

    super.release();
  }

  boolean setData(String filename) {
    try {
      this.reset();
      AssetFileDescriptor afd = Main.app().getAssets().openFd("snd/" + filename);
      try {
        // The offset and length are passed because an asset descriptor can point at a slice of a
        // larger file.
        this.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
      } finally {
        afd.close();
      }
      this.prepare();
      return true;
    } catch(Exception e) {
      // Any failure to open, load or prepare the sound is printed and reported as false.
      e.printStackTrace();
    }
    return false;
  }

  @Override
  public void onCompletion(MediaPlayer mp) {
    m_run = new Runnable() {
      @Override
      public void run() {
        if (m_cb != 0)
          App.onStopSound(m_cb);
      }
    };
    m_handler.postDelayed(m_run, 100);
  }

  int m_cb;
  Runnable m_run;
  static Handler m_handler;
}
