package unbalance;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * GLView's renderer: the game draws in App, so each callback is handed on to it on the GL thread.
 */
class GLRenderer implements GLSurfaceView.Renderer {
  @Override
  public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    App.onSurfaceCreated();
  }

  @Override
  public void onSurfaceChanged(GL10 gl, int width, int height) {
    App.onSurfaceChanged(width, height);
  }

  @Override
  public void onDrawFrame(GL10 gl) {
    App.onDrawFrame();
  }
}
