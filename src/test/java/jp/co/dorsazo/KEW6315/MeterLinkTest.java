package jp.co.dorsazo.KEW6315;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import jp.co.dorsazo.KEW6315.graph.GraphView;
import jp.co.dorsazo.KEW6315.repository.Repository;
import jp.co.dorsazo.KEW6315.standin.Launcher;
import jp.co.dorsazo.KEW6315.standin.ShadowMeterDevice;
import jp.co.dorsazo.KEW6315.standin.StandInMeter;

/** The app linked to the stand-in meter, on records that the meter serves. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMeterDevice.class)
public class MeterLinkTest {
    private StandInMeter meter;
    private ActivityController<KEWSmart6315Activity> main;
    private KEWSmart6315Activity act;
    private Repository repo;

    @Before
    public void reset() {
        KEWSmart6315Activity.w_ = null;
    }

    @After
    public void close() {
        if (main != null) {
            main.pause().stop().destroy();
        }
    }

    /** A record whose column c holds "c.5", with the given "column=value" changes. */
    static String record(String... set) {
        String[] c = new String[52];
        for (int i = 3; i < c.length; i++) {
            c[i] = i + ".5";
        }
        c[0] = "2026/12/17";
        c[1] = "10:00:07";
        c[2] = "00000:00:07";
        for (String s : set) {
            String[] kv = s.split("=");
            c[Integer.parseInt(kv[0])] = kv[1];
        }
        return String.join(",", c);
    }

    private void link(String model, String wiring, String... records) throws Exception {
        open(model, wiring, records);
        waitFor(() -> repo.getRecordCount() > 0);
        Launcher.run(Duration.ofMillis(100)); // the record's redraw
    }

    private void open(String model, String wiring, String... records) throws Exception {
        List<String> lines = new ArrayList<>(Arrays.asList(model + "00", "STATUS,1",
                "FILE,KEW6315,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19," + wiring + ",22"));
        lines.addAll(Arrays.asList(records));
        Path session = Files.createTempFile("session", ".txt");
        Files.write(session, lines);
        meter = new StandInMeter(session);
        main = Launcher.open(meter);
        act = main.get();
        repo = ((GraphView) act.findViewById(R.id.graphView1)).getRepository();
    }

    private static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Launcher.run(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }

    private String value(int row, int id) {
        ListView list = (ListView) ((View) act.findViewById(R.id.MeasViewSwitcher)).findViewById(R.id.listView1);
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void linksToTheMeterAndShowsItsRecords() throws Exception {
        link("KEW6315", "3P4Wx1", record());
        assertEquals(Arrays.asList("10", "00", "H2", "H3", "H4"), meter.received.subList(0, 5));
        assertEquals("KEW6315", repo.getModel());
        assertEquals(Constants.WIRING_3P4Wx1, KEWSmart6315Activity.w_.W);
        assertEquals(" 3.500", value(1, R.id.l_val1)); // V1: column 3
        assertEquals("00000:00:07", ((TextView) act.findViewById(R.id.l_etime)).getText().toString());
    }

    @Test
    public void devicesNotNamedKewAreLeftAlone() throws Exception {
        open("PHONE", "3P4Wx1", record());
        Launcher.run(Duration.ofSeconds(2));
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
        assertTrue(meter.received.isEmpty());
    }

    @Test
    public void valuesAreScaledAndMarkersShownAsTheyCome() throws Exception {
        link("KEW6315", "3P4Wx1", record("12=123456.7", "20=2345678", "23=-0.962", "29=OL"));
        assertEquals(" 123.4", value(3, R.id.l_val0)); // P
        assertEquals("k", value(3, R.id.l_unit0));
        assertEquals(" 2.346", value(5, R.id.l_val0)); // S
        assertEquals("M", value(5, R.id.l_unit0));
        assertEquals("-0.962", value(6, R.id.l_val3)); // PF3
        assertEquals("----", value(2, R.id.l_val4)); // A4: none in 3P4Wx1
        assertEquals("OL", value(2, R.id.l_chex)); // In
        assertEquals(" 25.50", value(1, R.id.l_chex)); // f
        assertEquals(" Hz", value(1, R.id.l_unitex));
    }

    @Test
    public void wiringAndVoltageCaptionFollowTheHeader() throws Exception {
        link("KEW6315", "3P3Wx2", record());
        assertEquals(Constants.WIRING_3P3Wx2, KEWSmart6315Activity.w_.W);
        assertEquals("VL", value(1, R.id.l_cap0));

        repo.setModel("KEW6305");
        act.update();
        assertEquals(0, KEWSmart6315Activity.w_.W);
        assertEquals(0, KEWSmart6315Activity.w_.SYSTEM);
    }

    private static void fling(View v, float dy) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 300 + dy / 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 300 + dy, 0));
    }

    @Test
    public void systemsSwitchFromTheButtonTheListAndItsHeaderAndFooter() throws Exception {
        link("KEW6315", "3P3Wx2", record());
        Button button = act.findViewById(R.id.l_dmy1);
        ListView list = act.findViewById(R.id.listView1);
        View header = list.getChildAt(0);
        assertEquals("Sys1", button.getText().toString());
        assertEquals(View.VISIBLE, header.getVisibility());
        assertEquals(" 5.500", value(2, R.id.l_val1)); // A1 of system 1: column 5

        ContextMenuBuilder menu = new ContextMenuBuilder(act);
        act.onCreateContextMenu(menu, button, null);
        assertTrue(menu.findItem(R.id.cSum).isVisible());
        assertTrue(!menu.findItem(R.id.cThird).isVisible());
        act.onContextItemSelected(new RoboMenuItem(R.id.cSum));
        assertEquals(Constants.SYSTEM_SUM, KEWSmart6315Activity.w_.getSystem());
        assertEquals("Sum", button.getText().toString());
        waitFor(() -> "----".equals(value(2, R.id.l_val1))); // the next record redraws the list

        fling(list, -300); // up: the next system, from the sum round to the first
        assertEquals(Constants.SYSTEM_1, KEWSmart6315Activity.w_.getSystem());
        list = (ListView) ((android.widget.ViewSwitcher) act.findViewById(R.id.MeasViewSwitcher)).getCurrentView();
        list.performItemClick(list.getAdapter().getView(list.getCount() - 1, null, list), list.getCount() - 1, 0);
        assertEquals(Constants.SYSTEM_2, KEWSmart6315Activity.w_.getSystem());
        assertEquals("Sys2", button.getText().toString());
        list = (ListView) ((android.widget.ViewSwitcher) act.findViewById(R.id.MeasViewSwitcher)).getCurrentView();
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(Constants.SYSTEM_1, KEWSmart6315Activity.w_.getSystem());
    }

    @Test
    public void stopUnlinksTheMeter() throws Exception {
        link("KEW6315", "3P4Wx1", record());
        main.pause().stop();
        waitFor(() -> meter.received.contains("11"));
        main.destroy();
        main = null;
    }

    @Test
    public void shortOrFiledIdRecordsSendTheLinkBackToTheHeader() throws Exception {
        link("KEW6315", "3P4Wx1", record(), "FILED ID," + record(), record(), "2026/12/17,short", record());
        waitFor(() -> meter.received.size() >= 11);
        assertEquals(Arrays.asList("H3", "H4", "H4", "H3", "H4", "H4", "H3", "H4"), meter.received.subList(3, 11));
        for (int i = 0; i < repo.getRecordCount(); i++) {
            assertEquals(52, repo.getRecord(i).getColumnCount());
        }
    }
}
