/*
 * Checks MainActivity's state right after setup: the entry fragment visible, the player fragment
 * hidden, currentPage 0 and a fullscreen window. Host.prepare installs the stub MediaPlayer before
 * the activity is built, and idling the main looper runs posted work before the checks.
 */
package syderen.afasy.islamicsongsnasheed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import syderen.afasy.islamicsongsnasheed.activities.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startsFullscreenOnTheEntryPageWithThePlayerHidden() {
        Host.prepare();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        FragmentManager fragments = activity.getSupportFragmentManager();
        assertTrue(fragments.findFragmentById(R.id.fragmentEntree).isVisible());
        assertTrue(fragments.findFragmentById(R.id.fragmentPlayer).isHidden());
        assertEquals(0, activity.currentPage);
        // FLAG_FULLSCREEN is one bit of the window's flags mask, so the test masks it out and
        // compares the result with zero.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }
}
