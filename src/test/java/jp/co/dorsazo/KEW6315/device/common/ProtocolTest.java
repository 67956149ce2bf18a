package jp.co.dorsazo.KEW6315.device.common;

import static java.nio.charset.StandardCharsets.US_ASCII;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The meter's frames: what Device sends and what receivePacket takes. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {

    /** A Device whose link is a byte array out and its own ring buffer in. */
    private static class Loop extends Device {
        final ByteArrayOutputStream sent = new ByteArrayOutputStream();

        Loop() {
            super(null, "KEW6315", "00:11:22:33:44:55", null);
        }

        String receive(String bytes) {
            byte[] b = bytes.getBytes(US_ASCII);
            rb_.put(b, b.length);
            byte[] pk = receivePacket(200);
            return pk == null ? null : new String(pk, US_ASCII);
        }

        @Override
        protected void sendPacket(byte[] data) {
            sent.writeBytes(data);
        }

        @Override
        protected void isStarted() {
        }

        @Override
        public void start() {
        }

        @Override
        public void stop() {
        }

        @Override
        public boolean open() {
            return true;
        }

        @Override
        public int getState() {
            return STATE_CONNECTED;
        }

        @Override
        public void close() {
        }
    }

    @Test
    public void sentFramesCarryTheirLengthAndChecksum() {
        Loop d = new Loop();
        d.send("10", new byte[0]);
        assertEquals("\u0002" + "007" + "10" + "F8" + "\u0003", d.sent.toString(US_ASCII));

        d.sent.reset();
        d.send("H4", "00000:00:0000000".getBytes(US_ASCII));
        assertEquals("\u0002" + "017" + "H4" + "00000:00:0000000" + "28" + "\u0003", d.sent.toString(US_ASCII));
    }

    @Test
    public void shortAndLongRepliesAreTakenAndUnknownTypesRefused() {
        Loop d = new Loop();
        assertEquals("\u000200710F8\u0003", d.receive("xx\u000200710F8\u0003"));
        assertEquals("\u00021000DH3FILEA0\u0003", d.receive("\u00021000DH3FILEA0\u0003"));
        assertNull(d.receive("\u0002207" + "10F8\u0003"));
    }

    @Test
    public void bufferStoresOnlyTheGivenLength() {
        Buffer b = new Buffer(8);
        assertEquals(2, b.put("abcd".getBytes(US_ASCII), 2));
        assertEquals('a', b.get());
        assertEquals('b', b.get());
        assertEquals(-1, b.get());
    }
}
