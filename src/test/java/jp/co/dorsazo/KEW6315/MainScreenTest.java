package jp.co.dorsazo.KEW6315;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.co.dorsazo.KEW6315.graph.GraphView;
import jp.co.dorsazo.KEW6315.meas.MeasArrayAdapter;
import jp.co.dorsazo.KEW6315.meas.Wiring;
import jp.co.dorsazo.KEW6315.model.IntegGroup;
import jp.co.dorsazo.KEW6315.model.MeasGroup;
import jp.co.dorsazo.KEW6315.model.MeasItem;
import jp.co.dorsazo.KEW6315.repository.CSVRecord;
import jp.co.dorsazo.KEW6315.repository.Repository;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private KEWSmart6315Activity act;

    @Before
    public void open() {
        KEWSmart6315Activity.w_ = null;
        act = Robolectric.buildActivity(KEWSmart6315Activity.class).setup().get();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void mainScreenShowsTheSevenGroupsInLandscape() {
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, act.getRequestedOrientation());
        assertEquals("KEW6315", text(act.getWindow().getDecorView(), R.id.l_appname));
        assertEquals("00000:00:00", text(act.getWindow().getDecorView(), R.id.l_etime));
        assertEquals("Elapsed time", text(act.getWindow().getDecorView(), R.id.l_etimecaption));

        ListView list = act.findViewById(R.id.listView1);
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        StringBuilder captions = new StringBuilder();
        for (int i = 0; i < adapter.getWrappedAdapter().getCount(); i++) {
            View row = list.getChildAt(1 + i);
            captions.append(text(row, R.id.l_cap0)).append(' ');
        }
        assertEquals("V A P Q S PF DC ", captions.toString());
        // optFont sized the captions for the screen
        TextView ch1 = act.findViewById(R.id.l_CH1);
        assertNotEquals(new TextView(act).getTextSize(), ch1.getTextSize(), 0.01f);
    }

    @Test
    public void wiringItemsSetWiringAndSystemAndInfoMessageShowsTheHeader() {
        KEWSmart6315Activity.w_.SYSTEM = 2;
        act.onOptionsItemSelected(new RoboMenuItem(R.id.W3P3Wx2));
        assertEquals(13, KEWSmart6315Activity.w_.W);
        assertEquals(0, KEWSmart6315Activity.w_.SYSTEM);
        act.onOptionsItemSelected(new RoboMenuItem(R.id.KEW6305));
        assertEquals(0, KEWSmart6315Activity.w_.W);

        Repository repo = ((GraphView) act.findViewById(R.id.graphView1)).getRepository();
        repo.setHeader("FILE,KEW6315,0001,3P4Wx1");
        act.onOptionsItemSelected(new RoboMenuItem(R.id.InfoMessage));
        assertEquals("FILE,KEW6315,0001,3P4Wx1",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void checkPermissionRequestsWhatIsNotHeld() {
        Activity a = Robolectric.setupActivity(Activity.class);
        String read = "android.permission.READ_EXTERNAL_STORAGE";
        String write = "android.permission.WRITE_EXTERNAL_STORAGE";

        assertEquals(CheckPermission.PermissionResult.APP_OP, CheckPermission.isFileAccess(a));
        assertEquals(read, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(a.getApplication()).grantPermissions(read);
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(write, true);
        assertEquals(CheckPermission.PermissionResult.DENIED, CheckPermission.isFileAccess(a));
        assertEquals(write, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(a.getApplication()).grantPermissions(write);
        assertEquals(CheckPermission.PermissionResult.GRANTED, CheckPermission.isFileAccess(a));
        assertEquals(CheckPermission.PermissionResult.GRANTED, CheckPermission.isPermission(a, write));
    }

    @Test
    public void integrationRowShowsConAndRegFromARecord() {
        IntegGroup row = new IntegGroup("WP", "Wh");
        row.setCon(new MeasItem("+", Constants.COLUMN_WPp, 4));
        row.setReg(new MeasItem("-", Constants.COLUMN_WPm, 4));
        View v = row.createItemView(0, null, new LinearLayout(act), LayoutInflater.from(act));
        assertEquals("WP", text(v, R.id.l_cap0));
        assertEquals("+", text(v, R.id.l_cap1));
        assertEquals("-", text(v, R.id.l_cap2));
        assertEquals("Wh", text(v, R.id.l_unit));

        String[] cols = new String[44];
        java.util.Arrays.fill(cols, "0");
        cols[42] = "12345.6"; // W3P4Wx1 maps slot 25 to column 42 and slot 26 to 43
        cols[43] = "OL";
        CSVRecord rec = new CSVRecord();
        rec.parse(String.join(",", cols));
        row.update(rec, new Wiring(Constants.WIRING_3P4Wx1, 0));
        assertEquals(" 12.34", text(v, R.id.l_val1));
        assertEquals("k", text(v, R.id.l_unit1));
        assertEquals("OL", text(v, R.id.l_val2));

        row.update(null, new Wiring(Constants.WIRING_3P4Wx1, 0));
        assertEquals(" ", text(v, R.id.l_val1));
    }

    @Test
    public void rowsNotYetShownTakeARecordAndAScrolledInRowGetsItsOwnView() {
        Repository repo = ((GraphView) act.findViewById(R.id.graphView1)).getRepository();
        Wiring w = new Wiring(Constants.WIRING_3P4Wx1, 0);
        MeasArrayAdapter adapter = new MeasArrayAdapter(act, LayoutInflater.from(act), repo, 40, w);
        for (String cap : new String[] {"V", "A"}) {
            MeasGroup g = new MeasGroup(cap, "V");
            g.set1CH(new MeasItem("V1", Constants.COLUMN_V1, 4));
            g.setEx("f:", new MeasItem("f", Constants.COLUMN_f, 4), "Hz");
            adapter.add(g);
        }
        ListView parent = new ListView(act);
        View row0 = adapter.getView(0, null, parent);
        String[] cols = new String[44];
        java.util.Arrays.fill(cols, "230.0");
        repo.addRecord(String.join(",", cols));
        adapter.update(); // the A row has no view yet
        assertEquals(" 230.0", text(row0, R.id.l_val1));

        View row1 = adapter.getView(1, row0, parent); // the list hands on row 0's view to reuse
        assertNotSame(row0, row1);
        assertEquals("A", text(row1, R.id.l_cap0));
        assertEquals("V", text(adapter.getView(0, row1, parent), R.id.l_cap0));
    }
}
