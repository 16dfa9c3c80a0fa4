package unbalance;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Locale;

/**
 * Helpers shared by Main and AndroidView: logging, files in the app's own folder on external
 * storage, and the default language.
 */
class Util {
  static final String TAG = "unbalance";

  static void TRACE(String fmt, Object... args) {
    Log.d(TAG, String.format(fmt, args));
  }

  // The path lies on external storage so that a mail app can read a file:// attachment there.
  static String getPathForSD(String path) {
    return new File(Main.app().getExternalFilesDir(null), path).getPath();
  }

  static void saveText(String filename, String text, String charsetName) {
    File file = new File(filename);
    file.getParentFile().mkdirs();
    try (Writer w = new OutputStreamWriter(new FileOutputStream(file), charsetName)) {
      w.write(text);
    } catch(IOException e) {
      e.printStackTrace();
    }
  }

  static boolean isDefLang(String lang) {
    return Locale.getDefault().getLanguage().equals(lang);
  }

  // The cache holds the mail attachments; it is absent until the first one is written.
  static void removeCacheFiles() {
    File[] files = new File(getPathForSD("cache/")).listFiles();
    if (files == null) return;
    for (File f : files) {
      f.delete();
    }
  }
}
