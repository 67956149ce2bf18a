/*
 * Checks the main activity's values screen and graph screen in 3P4Wx1 mode under Robolectric,
 * feeding records straight into a graph's repository. The main looper is advanced by hand, so row
 * updates, screen flips and graph switches are seen only after each idle. The graph range is read
 * by swapping in a ruler that records what the plotter passes to it.
 */
package jp.co.dorsazo.KEW6315.graph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import jp.co.dorsazo.KEW6315.KEWSmart6315Activity;
import jp.co.dorsazo.KEW6315.R;

@RunWith(RobolectricTestRunner.class)
public class GraphTest {
    private KEWSmart6315Activity act;

    @Before
    public void open() {
        // The static field is cleared before each build so that a value left by an earlier test's
        // activity is not carried into this one.
        KEWSmart6315Activity.w_ = null;
        act = Robolectric.buildActivity(KEWSmart6315Activity.class).setup().get();
        act.onOptionsItemSelected(new RoboMenuItem(R.id.W3P4Wx1));
    }

    /** A 3P4Wx1 record with the currents A1 to A3 (columns 6 to 8) and In (column 29). */
    private static String record(int sec, String a1, String a2, String a3, String in) {
        // Every column starts as "1.0", and only the date, time, elapsed count and the four
        // current columns are set. For example, sec 1 gives the count "00000:00:01".
        String[] c = new String[44];
        Arrays.fill(c, "1.0");
        c[0] = "2026/12/17";
        c[1] = "10:00:00";
        c[2] = "00000:00:0" + sec;
        c[6] = a1;
        c[7] = a2;
        c[8] = a3;
        c[29] = in;
        return String.join(",", c);
    }

    private GraphView shown() {
        return (GraphView) ((ViewSwitcher) act.findViewById(R.id.graphViewSwitcher)).getCurrentView();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void aValuesRowFlipsToItsGraphWhichFlingsAndReturns() {
        GraphView view = (GraphView) act.findViewById(R.id.graphView1);
        view.getRepository().addRecord(record(1, "10", "20", "30", "OL"));
        view.getRepository().addRecord(record(2, "12", "OL", "35", "5"));
        view.getRepository().addRecord(record(3, "11", "22", "33", "4"));
        // Lets the main looper run the updates that the added records post to the values list.
        idle(10);

        ListView list = act.findViewById(R.id.listView1);
        List<String> shownA1 = new ArrayList<>();
        ((android.widget.TextView) list.getChildAt(2).findViewById(R.id.l_val1)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            public void afterTextChanged(Editable s) { shownA1.add(s.toString()); }
        });
        // The watcher registered above logs every text the row's first value cell takes while the
        // click is handled.
        list.performItemClick(list.getChildAt(2), 2, 0); // the A row
        assertFalse(shownA1.contains(" ")); // the tapped row takes the newest record, not a blank
        // 1100 ms gives the flip from the values screen to the graph screen time to finish.
        idle(1100);
        assertEquals(View.GONE, act.findViewById(R.id.values).getVisibility());
        assertEquals(View.VISIBLE, act.findViewById(R.id.graph).getVisibility());
        assertEquals("Current", shown().getCaption());

        float[] range = new float[2];
        // Overriding setRange captures the max and min the plotter computes, instead of checking
        // the drawn pixels.
        GraphVRuler ruler = new GraphVRuler(shown()) {
            @Override
            public void setRange(float max, float min) {
                range[0] = max;
                range[1] = min;
            }
        };
        new GraphPlotter(shown(), ruler).onDraw(new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)));
        // Among the A1 to A3 and In values, with "OL" skipped, the largest is 35 (record 2, A3)
        // and the smallest is 4 (record 3, In).
        assertEquals(35f, range[0], 0f); // "OL" and A4's "----" are left out
        assertEquals(4f, range[1], 0f);

        long t = SystemClock.uptimeMillis();
        View g = shown();
        // A 300 px upward drag over 40 ms, from y 300 to y 0, is dispatched as a fling. After 500
        // ms of looper time the switcher shows the next category.
        g.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 300, 0));
        g.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, 150, 0));
        g.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 200, 0, 0));
        idle(500);
        assertEquals("Active power", shown().getCaption());

        act.findViewById(R.id.ll_return).performClick();
        idle(1100);
        assertEquals(View.VISIBLE, act.findViewById(R.id.values).getVisibility());
        assertEquals(View.GONE, act.findViewById(R.id.graph).getVisibility());
    }

    @Test
    public void aGraphSizedBeforeItHasACategoryDrawsPlainRulers() {
        // The view is built outside any switcher and is laid out at 400 by 300 without having a
        // category.
        GraphView g = new GraphView(act);
        g.setRepository(shown().getRepository());
        g.layout(0, 0, 400, 300);
        assertEquals("V", g.getUnit());
    }
}
