/*
 * Routes UI work through one shared Handler: each static method packs its arguments into a small
 * params object, or sends a bare message code, and handleMessage carries out the work on the
 * thread that created the Handler. init must run first, since it builds the centered spinner
 * overlay and the Handler the other methods post to. The last requested spinner state is kept in a
 * static flag so init can apply it again. The message codes are the MSG_ constants at the end of
 * the class.
 */
package unbalance;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;

class AndroidView {
  static Handler m_handler;
  /**
   * Last state asked of showWait; stays false until showWait(true) runs.
   */
  static boolean m_isWaitVisible;
  static ProgressBar m_waitView;

  static void TRACE(String fmt, Object... args) {
    Util.TRACE(fmt, args);
  }

  static void init() {
    // The spinner must exist before the Handler, whose show and hide cases touch it, and showWait
    // needs the Handler, so it comes last and replays the saved flag, hiding the spinner when
    // nothing has asked for it.
    m_waitView = addWaitView();
    m_handler = createHandler();
    showWait(m_isWaitVisible);
  }

  static ProgressBar addWaitView() {
    ProgressBar v = new ProgressBar(Main.app());
    LinearLayout ll = new LinearLayout(Main.app()); // ProgressBarを中央に表示するためにLinearLayoutを使用
    ll.addView(v);
    ll.setGravity(Gravity.CENTER);

    LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    // addContentView layers the overlay over the content already set, so the spinner sits above
    // the view the activity installed earlier.
    Main.app().addContentView(ll, lp);

    return v;
  }

  static Handler createHandler() {
    // The no-argument Handler binds to the calling thread's Looper; Main.onCreate calls init, so
    // these messages are handled on the UI thread.
    return new Handler() {
      @Override
      public void handleMessage(Message msg) {
        switch (msg.what) {
        case MSG_SHOW_WAIT:
          m_waitView.setVisibility(View.VISIBLE);
          break;
        case MSG_HIDE_WAIT:
          m_waitView.setVisibility(View.GONE);
          break;
        case MSG_SHOW_LINEUP:
          {
            LineupParams params = (LineupParams) msg.obj;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(params.url));
            Main.app().startActivity(intent);
            break;
          }
        case MSG_SHOW_MAILTO:
          {
            MailToParams params = (MailToParams) msg.obj;
            String filename = Util.getPathForSD("cache/" + params.filename);
            Util.saveText(filename, params.data, Util.isDefLang("ja") ? "SJIS" : "UTF8");

            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.setData(Uri.parse("mailto:"));
            intent.putExtra(Intent.EXTRA_EMAIL, new String[] { params.to });
            intent.putExtra(Intent.EXTRA_SUBJECT, params.subject);
            intent.putExtra(Intent.EXTRA_TEXT, params.body);
            intent.setType(params.mimeType);

            ArrayList<Uri> uris = new ArrayList<Uri>();
            uris.add(Uri.parse("file://" + filename));
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

            // A chooser with no title lets the user pick which app sends the mail.
            Main.app().startActivity(Intent.createChooser(intent, null));
            break;
          }
        case MSG_SHOW_MSGBOX:
          {
            MsgBoxParams params = (MsgBoxParams) msg.obj;
            AlertDialog.Builder ad = new AlertDialog.Builder(Main.app());
            ad.setTitle(params.title);
            ad.setMessage(params.msg);
            // A null listener means OK only dismisses the dialog.
            ad.setPositiveButton("OK", null);
            ad.show();
            break;
          }
        case MSG_QUIT:
          Main.app().finish();
          break;
        }
      }
    };
  }

  static void showWait(boolean on) {
    // The flag is set before posting, so a later init sees the latest request even if this message
    // has not been handled yet.
    m_isWaitVisible = on;
    m_handler.sendEmptyMessage(on ? MSG_SHOW_WAIT : MSG_HIDE_WAIT);
  }

  static void showLineup(String url) {
    m_handler.sendMessage(Message.obtain(m_handler, MSG_SHOW_LINEUP, new LineupParams(url)));
  }

  static void showMailTo(String to, String subject, String body, String data, String mimeType, String filename) {
    m_handler.sendMessage(Message.obtain(m_handler, MSG_SHOW_MAILTO, new MailToParams(to, subject, body, data, mimeType, filename)));
  }

  static void msgBox(String title, String msg) {
    m_handler.sendMessage(Message.obtain(m_handler, MSG_SHOW_MSGBOX, new MsgBoxParams(title, msg)));
  }

  static void quit() {
    m_handler.sendEmptyMessage(MSG_QUIT);
  }

  static class LineupParams {
    String url;

    LineupParams(String url) {
      this.url = url;
    }
  }

  static class MailToParams {
    String to;
    String subject;
    String body;
    String data;
    String mimeType;
    String filename;

    MailToParams(String to, String subject, String body, String data, String mimeType, String filename) {
      this.to = to;
      this.subject = subject;
      this.body = body;
      this.data = data;
      this.mimeType = mimeType;
      this.filename = filename;
    }
  }

  static class MsgBoxParams {
    String title;
    String msg;

    MsgBoxParams(String title, String msg) {
      this.title = title;
      this.msg = msg;
    }
  }

  /**
   * MSG_NONE has no case in handleMessage; any code without a case is ignored there.
   */
  static final int MSG_NONE = 0;
  static final int MSG_SHOW_WAIT = 1;
  static final int MSG_HIDE_WAIT = 2;
  static final int MSG_SHOW_LINEUP = 3;
  static final int MSG_SHOW_MAILTO = 4;
  static final int MSG_SHOW_MSGBOX = 5;
  static final int MSG_QUIT = 6;
}
