/*
 * Stand-in for the power meter (a device, not rebuilt here). It answers the app's frames on the
 * RFCOMM socket that ShadowMeterDevice hands it, framed and checksummed as Device.send and
 * receivePacket define, from a session file: line 1 the 00 reply data, line 2 the H2 data, line 3
 * the H3 header, then one H4 record a line, served one per poll, the last repeated.
 */
package jp.co.dorsazo.KEW6315.standin;

import static java.nio.charset.StandardCharsets.US_ASCII;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

public class StandInMeter {
    /** The commands received, in order. */
    public final List<String> received = Collections.synchronizedList(new ArrayList<>());
    private final List<String> lines;
    private int next = 3;

    public StandInMeter(Path session) throws IOException {
        lines = Files.readAllLines(session);
    }

    /** The model name: the 00 reply data less its last two characters. */
    public String model() {
        return lines.get(0).substring(0, lines.get(0).length() - 2);
    }

    /** Announces the meter as discovery would find it. */
    public void announce(Context context) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(device).setName(model());
        context.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
    }

    /** Serves the link on one thread, which the piped streams need alive for the whole link. */
    void serve(BluetoothSocket socket) {
        ShadowBluetoothSocket shadow = shadowOf(socket);
        InputStream in = shadow.getOutputStreamSink();
        OutputStream out = shadow.getInputStreamFeeder();
        Thread thread = new Thread(() -> {
            try {
                while (true) {
                    String cmd = readCommand(in);
                    received.add(cmd);
                    out.write(reply(cmd));
                    out.flush();
                }
            } catch (IOException e) {
                // the app has closed the link
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    private static String readCommand(InputStream in) throws IOException {
        int b;
        while (0x02 != (b = in.read())) {
            if (b < 0) {
                throw new EOFException();
            }
        }
        int digits = ('1' == in.read()) ? 4 : 2;
        int len = Integer.parseInt(new String(in.readNBytes(digits), US_ASCII), 16);
        byte[] body = in.readNBytes(len - 1 - digits); // command, data, checksum
        in.read(); // ETX
        return new String(body, 0, 2, US_ASCII);
    }

    private synchronized byte[] reply(String cmd) {
        switch (cmd) {
            case "00":
                return frame(false, cmd + lines.get(0));
            case "H2":
                return frame(true, cmd + lines.get(1));
            case "H3":
                return frame(true, cmd + lines.get(2));
            case "H4":
                return frame(true, cmd + lines.get(Math.min(next++, lines.size() - 1)));
            default:
                return frame(false, cmd);
        }
    }

    /** STX, type, hex length (type through checksum), text, checksum of type through text, ETX. */
    static byte[] frame(boolean longFrame, String text) {
        String head = longFrame ? String.format("1%04X", 5 + text.length() + 2)
                : String.format("0%02X", 3 + text.length() + 2);
        int sum = 0;
        for (char c : (head + text).toCharArray()) {
            sum += c;
        }
        return ("\u0002" + head + text + String.format("%02X", sum & 0xff) + "\u0003").getBytes(US_ASCII);
    }
}
