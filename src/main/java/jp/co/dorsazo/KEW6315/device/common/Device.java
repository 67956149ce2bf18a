/*
 * Frames commands to a measuring device and parses its replies, and connects them to a Repository
 * and an Android Handler. send builds an STX-framed packet with hex-digit length and checksum and
 * hands it to the subclass's sendPacket. receivePacket reads the 4096-byte ring buffer rb_ to
 * rebuild one reply frame. Subclasses supply the connection lifecycle and state, and
 * CommandRunnable drives the exchanges. Results go to the repository, and lifecycle events are
 * posted to the handler as messages.
 */
package jp.co.dorsazo.KEW6315.device.common;

import android.icu.text.MessageFormat;
import android.os.Handler;
import android.util.Log;

import java.math.BigInteger;

import jp.co.dorsazo.KEW6315.repository.Repository;

public abstract class Device {
    /**
     * These values are returned by getState and compared by CommandRunnable to decide whether to
     * keep polling.
     */
    public static final int STATE_NONE = -1;
    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;
    public static final int STATE_DISCONNECTING = 3;
    /**
     * These are the "what" codes of messages posted to hdr_, each carrying this Device as obj.
     */
    public static final int MSG_CONNECTING = 16;
    public static final int MSG_CONNECTED = 17;
    public static final int MSG_ERR_CONN = 18;
    public static final int MSG_STOPED = 19;
    protected static final byte STX = 0x02;
    protected static final byte ETX = 0x03;
    private final Repository repo_;
    private final String name_;
    private final String addr_;
    private final Handler hdr_;
    protected Thread thread_;
    protected CommandRunnable run_;
    /**
     * Ring buffer that receivePacket and CommandRunnable read reply bytes from; put is how bytes
     * get into it.
     */
    protected final Buffer rb_ = new Buffer(4096);

    public Device(Repository repo, String name, String addr, Handler hdr) {
        repo_ = repo;
        name_ = name;
        addr_ = addr;
        hdr_ = hdr;
        run_ = null;
        thread_ = null;
    }

    public String getDeviceName() {
        return (name_);
    }

    public String getAddress() {
        return (addr_);
    }

    /**
     * These four setters forward session results straight to the repository.
     */
    protected void store(String txt) {
        repo_.addRecord(txt);
    }

    protected void model(String name) {
        repo_.setModel(name);
    }

    protected void H2(String status) {
        repo_.setIs(status);
    }

    protected void Header(String header) {
        repo_.setHeader(header);
    }

    protected void onConnecting() {
        hdr_.obtainMessage(MSG_CONNECTING, this).sendToTarget();
    }

    protected void onConnected() {
        hdr_.obtainMessage(MSG_CONNECTED, this).sendToTarget();
    }

    protected void onConnectErr() {
        hdr_.obtainMessage(MSG_ERR_CONN, this).sendToTarget();
    }

    protected void onStoped() {
        hdr_.obtainMessage(MSG_STOPED, this).sendToTarget();
    }

    /**
     * Two devices are equal only when they have the same concrete class and the same address.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj.getClass() != getClass()) {
            return false;
        }
        Device sbj = (Device) obj;
        return (sbj.getAddress().equals(this.getAddress()));
    }

    /**
     * Receives each complete frame built by send, from STX through ETX.
     */
    protected abstract void sendPacket(byte data[]);

    protected abstract void isStarted();

    public abstract void start();

    public abstract void stop();

    public abstract boolean open();

    public abstract int getState();

    public abstract void close();

    /**
     * Returns STX, type, length digits, body, checksum digits and ETX as one array, or null on a
     * timeout or a bad type. Each read step gets its own tm_msec wait, so a whole packet can take
     * longer than that.
     */
    public byte[] receivePacket(int tm_msec) {
        byte buf[] = new byte[1];

        // STXを検出する
        while (true) {
            int n = rb_.get(buf, tm_msec);

            // Bytes before STX are dropped one at a time.
            if (0 < n) {
                if (STX == buf[0]) {
                    break;
                }

                // STX以外を破棄
                continue;
            }

            // 回線が切れたかな
            if (0 > n) {
                return null;
            }

            if (STATE_CONNECTED != this.getState()) {
                return null;
            }

            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // タイプパケット
        byte tppk[] = new byte[1];

        if (0 > rb_.get(tppk, tm_msec)) {
            Log.e("ERROR", "tppk = n < 0");
            return null;
        }
        // Type '1' (0x31) announces four length digits and '0' (0x30) announces two; any other
        // type aborts.
        if (0x31 == tppk[0]) {
            // 長い電文

        } else if (0x30 == tppk[0]) {

        } else {
            Log.e(this.getClass().getSimpleName(), MessageFormat.format("tppk={0}", tppk[0]));
            return null;
        }

        byte lenpk[];

        if (0x31 == tppk[0]) {
            // 長い電文
            lenpk = new byte[4];
        } else {
            lenpk = new byte[2];
        }

        if (0 > rb_.get(lenpk, tm_msec)) {
            Log.e("ERROR", "lenpk = n < 0");
            return null;
        }

        // The length digits are read as hex, most significant first: "07" gives 7 and "1A" gives
        // 26.
        int len = 0;

        try {
            for (int b = 0; b < lenpk.length; b++) {
                len <<= 4;
                len += todec(lenpk[b]);
            }

            // len counts the type byte, the length digits and the body, so a short frame with len
            // 7 leaves 4 body bytes: command (2) and checksum (2).
            byte wk[] = new byte[(len - (1 + lenpk.length))];
            if (0 > rb_.get(wk, tm_msec)) {
                Log.e("ERROR", "wk = n < 0");

                // On timeout this logs where the partly filled body first holds a zero byte.
                for (int p = 0; p < wk.length; p++) {
                    if (0 == wk[p]) {
                        Log.e("ERROR", "len=" + len + "idx=" + p + ",last=" + wk[p - 1]);
                        break;
                    }
                }
                return null;
            }

            // Two extra slots hold the STX and ETX that len does not count.
            byte pk[] = new byte[2 + len];
            int idx = 0;
            pk[idx++] = STX;
            byte sum = tppk[0];
            pk[idx++] = tppk[0];

            for (int b = 0; b < lenpk.length; b++) {
                pk[idx++] = lenpk[b];
                sum += lenpk[b];
            }

            for (int b = 0; b < wk.length; b++) {
                pk[idx++] = wk[b];
                // The checksum covers the type, the length digits and the body except its last two
                // bytes, which are the received checksum digits.
                if (b < (wk.length - 2)) {
                    sum += wk[b];
                }
            }

            byte etx[] = new byte[1];
            if (0 > rb_.get(etx, tm_msec)) {
                Log.e("ERROR", "etx = n < 0");
            }

            pk[idx++] = etx[0];
            byte csh = tohex((sum >> 4) & 0xf);
            byte csl = tohex((sum >> 0) & 0xf);
            // A checksum mismatch is only logged, and the packet is still returned.
            if ((pk[idx - 3] != csh) || (pk[idx - 2] != csl)) {
                Log.e(this.getClass().getSimpleName(), new String(pk));
                Log.e(
                        this.getClass().getSimpleName(),
                        String.format("CSUM : %x%x != %x%x", pk[idx - 3], pk[idx - 2], csh,
                                csl));
            } else {
                Log.d(this.getClass().getSimpleName(), new String(pk));
            }

            return (pk);
        } catch (Exception e) {
            Log.e(this.getClass().getSimpleName(), e.getLocalizedMessage());
            Log.e(this.getClass().getSimpleName(),
                    MessageFormat.format("lenpk={0}", new BigInteger(1, lenpk).toString(16)));
        }
        return null;
    }

    public void send(String cmd, byte data[]) {

        byte wk[] = new byte[
                1 // STX
                        + 1// PKT TYPE
                        + 1// LEN
                        + 1// LEN
                        + 2// CMD(2)
                        + data.length // DATA
                        + 2// CSUM
                        + 1// ETX
                ];

        int idx = 0;
        wk[idx++] = STX;

        // len counts everything except STX and ETX: send("10", empty) makes 9 bytes, so len is 7
        // and is sent as "07".
        int len = wk.length - 2;
        if (255 > len) {
            // 短い電文
            wk[idx++] = 0x30;
        } else {
            // 長い電文
            wk[idx++] = 0x31;
            wk[idx++] = tohex((len >> 16) & 0xf);
            wk[idx++] = tohex((len >> 8) & 0xf);
        }
        wk[idx++] = tohex((len >> 4) & 0xf);
        wk[idx++] = tohex((len >> 0) & 0xf);
        wk[idx++] = (byte) cmd.charAt(0);
        wk[idx++] = (byte) cmd.charAt(1);

        for (byte b : data) {
            wk[idx++] = b;
        }

        // Byte addition wraps modulo 256: for send("10") the bytes '0','0','7','1','0' add up to
        // 248, so the checksum digits are "F8".
        byte sum = 0;
        for (int b = 1; b < idx; b++) {
            sum += wk[b];
        }

        wk[idx++] = tohex((sum >> 4) & 0xf);
        wk[idx++] = tohex((sum >> 0) & 0xf);
        wk[idx++] = ETX;
        this.sendPacket(wk);
    }

    /**
     * Maps 0 to 15 onto the upper-case ASCII hex digit.
     */
    private byte tohex(int n) {
        return ("0123456789ABCDEF".getBytes()[n]);
    }

    /**
     * Letters past f also map onward, so 'g' gives 16; any other byte is returned unchanged.
     */
    private static int todec(byte b) {
        if (('0' <= b) && (b <= '9')) {
            return (b - '0');
        } else if (('a' <= b) && (b <= 'z')) {
            return ((b - 'a') + 10);
        } else if (('A' <= b) && (b <= 'Z')) {
            return ((b - 'A') + 10);
        }
        return (b);
    }
}
