/*
 * Runs the launch path on Robolectric's virtual clock: the splash must still show partway through,
 * then hide, finish and start Main, and the Main built from that intent must be the one Main.app()
 * returns.
 */
package unbalance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import java.time.Duration;

import jp.co.unbalance.android.igoen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

// The program's start: the launcher splash runs out and the Main it starts sets up.
@RunWith(RobolectricTestRunner.class)
public class LogoActivityTest {
  @Test
  public void splashFadesOutThenStartsMain() {
    // Uptime is Robolectric's virtual clock, so it moves only by what setup and idleFor spend.
    long start = SystemClock.uptimeMillis();
    // setup() spends the 1 s fade-in.
    LogoActivity logo = Robolectric.setupActivity(LogoActivity.class);
    View image = logo.findViewById(R.id.main_logo);
    // At 1000 + 900 = 1900 ms the logo still shows and nothing has started.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
    assertEquals(View.VISIBLE, image.getVisibility());
    assertNull(shadowOf(logo).getNextStartedActivity());

    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    long took = SystemClock.uptimeMillis() - start;
    // 1000 + 900 + 1100 = 3000 ms, the lower bound, with 300 ms of slack above it.
    assertTrue("took " + took, took >= 3000 && took < 3300);
    assertEquals(View.INVISIBLE, image.getVisibility());
    assertTrue(logo.isFinishing());
    Intent next = shadowOf(logo).getNextStartedActivity();
    assertEquals(Main.class.getName(), next.getComponent().getClassName());

    // Building Main from the started intent launches it as the splash did.
    ActivityController<Main> main = Robolectric.buildActivity(Main.class, next).setup();
    assertSame(main.get(), Main.app());
    main.pause().stop().destroy();
  }
}
