/*
 * Stand-in for the phone (the host's part, under Robolectric): turns Bluetooth on, opens the
 * launcher activity, lets its animation end, opens the activity it starts, allows the permission
 * requests, announces the stand-in meter once discovery runs, runs for some seconds, saves a PNG
 * of the screen and prints the commands the meter received.
 * Run: mvn -q test -Dtest=Launcher -Dsession=stubs/sessions/kew6315-3p4wx1.txt -Dseconds=10
 */
package jp.co.dorsazo.KEW6315.standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import jp.co.dorsazo.KEW6315.KEWSmart6315Activity;
import jp.co.dorsazo.Shared.InitActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMeterDevice.class, qualifiers = "w800dp-h480dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        StandInMeter meter = new StandInMeter(Paths.get(System.getProperty("session", "stubs/sessions/kew6315-3p4wx1.txt")));
        ActivityController<KEWSmart6315Activity> main = open(meter);
        run(Duration.ofSeconds(Long.getLong("seconds", 10)));
        File png = screenshot(main.get(), new File("target/screen.png"));
        System.out.println("meter received: " + meter.received);
        System.out.println("screenshot: " + png.getAbsolutePath());
        main.pause().stop().destroy();
    }

    /** Opens the app as the phone's launcher would, linked to the meter once it is found. */
    public static ActivityController<KEWSmart6315Activity> open(StandInMeter meter) {
        ShadowMeterDevice.meter = meter;
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ActivityController<InitActivity> init = Robolectric.buildActivity(InitActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle(); // its frames run the animation through
        Intent next = shadowOf(init.get()).getNextStartedActivity();
        ActivityController<KEWSmart6315Activity> main = Robolectric.buildActivity(KEWSmart6315Activity.class, next).setup();
        allow(main.get());
        if (BluetoothAdapter.getDefaultAdapter().isDiscovering()) {
            meter.announce(main.get());
        }
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Answers each permission request as a user who allows it. */
    public static void allow(Activity activity) {
        ShadowActivity.PermissionsRequest r;
        while (null != (r = shadowOf(activity).getLastRequestedPermission())
                && PackageManager.PERMISSION_GRANTED != activity.checkSelfPermission(r.requestedPermissions[0])) {
            shadowOf(activity.getApplication()).grantPermissions(r.requestedPermissions);
            activity.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[r.requestedPermissions.length]);
        }
    }

    /** Runs the main looper for that long, in step with the app's background threads. */
    public static void run(Duration duration) {
        for (long t = 0; t < duration.toMillis(); t += 50) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    public static File screenshot(Activity activity, File file) throws Exception {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
