/*
 * Hosts the OpenGL view and turns touch, Back and Menu events into integer event and key codes.
 * Each one is handed to queueEvent, so App.setInputEvent runs on the renderer thread rather than
 * the UI thread. Touch events carry view coordinates and a time in seconds; key events carry -1,
 * -1 and time 0.
 */
package unbalance;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.view.MotionEvent;

class GLView extends GLSurfaceView {
  public GLView(Context context) {
    super(context);
    // mRenderer's field initializer has already run before this body, so it is not null here.
    setRenderer(mRenderer);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    switch(event.getAction()) {
    // getEventTime is in milliseconds, so 1500 becomes 1.5 seconds.
    case MotionEvent.ACTION_DOWN:   setInputEvent(Input.EVT_PUSH, Input.KEY_TOUCH, event.getX(), event.getY(), event.getEventTime() / 1000.0); break;
    case MotionEvent.ACTION_MOVE:   setInputEvent(Input.EVT_MOVE, Input.KEY_TOUCH, event.getX(), event.getY(), event.getEventTime() / 1000.0); break;
    case MotionEvent.ACTION_UP:     setInputEvent(Input.EVT_PULL, Input.KEY_TOUCH, event.getX(), event.getY(), event.getEventTime() / 1000.0); break;
    case MotionEvent.ACTION_CANCEL: setInputEvent(Input.EVT_CNCL, Input.KEY_TOUCH, event.getX(), event.getY(), event.getEventTime() / 1000.0); break;
    }
    // Every touch action is consumed, including ones with no case.
    return true;
  }

  public boolean onKeyEvent(KeyEvent event) {
    switch(event.getKeyCode()) {
    case KeyEvent.KEYCODE_BACK:
      switch(event.getAction()) {
      case KeyEvent.ACTION_DOWN: setInputEvent(Input.EVT_PUSH, Input.KEY_BACK, -1, -1, 0); break;
      case KeyEvent.ACTION_UP:   setInputEvent(Input.EVT_PULL, Input.KEY_BACK, -1, -1, 0); break;
      }
      // Back and Menu return true for every action, so Main's dispatchKeyEvent never passes them
      // on to default handling; other keys return false.
      return true;
    case KeyEvent.KEYCODE_MENU:
      switch(event.getAction()) {
      case KeyEvent.ACTION_DOWN: setInputEvent(Input.EVT_PUSH, Input.KEY_MENU, -1, -1, 0); break;
      case KeyEvent.ACTION_UP:   setInputEvent(Input.EVT_PULL, Input.KEY_MENU, -1, -1, 0); break;
      }
      return true;
    }
    return false;
  }

  void setInputEvent(int evt, int key, float x, float y, double time) {
    queueEvent(new InputEventQueue(evt, key, x, y, time));
  }

  private GLRenderer mRenderer = new GLRenderer();

  class InputEventQueue implements Runnable {
    int evt;
    int key;
    float x;
    float y;
    double time;

    public InputEventQueue(int evt, int key, float x, float y, double time) {
      this.evt = evt;
      this.key = key;
      this.x = x;
      this.y = y;
      this.time = time;
    }

    @Override
    public void run() {
      App.setInputEvent(evt, key, x, y, time);
    }
  }

  class Input {
    static final int EVT_PUSH = 0;
    static final int EVT_MOVE = 1;
    static final int EVT_PULL = 2;
    static final int EVT_CNCL = 3;
    /**
     * One past the last event code, usable as a count.
     */
    static final int EVT_MAX  = 4;

    static final int KEY_TOUCH = 0;
    static final int KEY_BACK  = 1;
    static final int KEY_MENU  = 2;
  }
}
