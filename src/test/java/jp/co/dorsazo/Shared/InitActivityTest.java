/*
 * Checks the splash screen, which shows the logo, fades it in over 2000 ms and then starts the
 * main activity and finishes itself.
 */
package jp.co.dorsazo.Shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.co.dorsazo.KEW6315.KEWSmart6315Activity;
import jp.co.dorsazo.KEW6315.R;

@RunWith(RobolectricTestRunner.class)
public class InitActivityTest {

    @Test
    public void splashOpensTheMainScreenWhenTheLogoHasFadedIn() {
        // Compared against the clock after setup to show that the fade, not an earlier call,
        // triggered the start.
        long start = SystemClock.uptimeMillis();
        // Robolectric's frames run the animation through, moving the clock on
        InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();

        Intent next = shadowOf(init).getNextStartedActivity();
        assertEquals(KEWSmart6315Activity.class.getName(), next.getComponent().getClassName());
        assertTrue(init.isFinishing());
        // The 2000 ms lower bound matches the fade's duration checked below.
        assertTrue(SystemClock.uptimeMillis() - start >= 2000);

        ImageView logo = init.findViewById(R.id.imageView1);
        assertEquals(R.drawable.logo, shadowOf(logo.getDrawable()).getCreatedFromResId());
        // The first animation on the logo is a set whose first member is the alpha fade.
        AnimationSet set = (AnimationSet) shadowOf(logo).getAnimations().get(0);
        AlphaAnimation fade = (AlphaAnimation) set.getAnimations().get(0);
        assertEquals(2000, fade.getDuration());
    }
}
