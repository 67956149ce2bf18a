/*
 * Runs one device session on a worker thread, talking to the Device only through send,
 * receivePacket, getState and rb_. It waits out the connecting state, drains old packets, and
 * retries command "10" until the reply echoes it. Next it stores the "00" model and "H2" status,
 * then loops once per second while connected: it asks "H3" for a header until one is accepted,
 * then asks "H4" for records. A missing or rejected record switches the loop back to the header.
 * On leaving the connected state it sends "11", and Finish posts MSG_STOPED.
 */
package jp.co.dorsazo.KEW6315.device.common;

import android.util.Log;

public class CommandRunnable implements Runnable {
    private final Device target;
    /**
     * Timeout in milliseconds for each reply wait made by the command helpers below.
     */
    private final int time = 3000;
    /**
     * Starts true so isFinish reports finished before run begins; set false on entry and true
     * again by Finish.
     */
    private boolean isEnd = true;

    public CommandRunnable(Device device) {
        target = device;
    }

    public boolean isFinish() {
        return isEnd;
    }

    /**
     * Every exit from run passes through here, so the handler gets exactly one MSG_STOPED per run.
     */
    private void Finish() {
        isEnd = true;
        if (null != target)
            target.onStoped();
    }

    @Override
    public void run() {
        isEnd = false;
        // Polls every 100 ms, calling isStarted on each pass until the state leaves
        // STATE_CONNECTING.
        while ((Device.STATE_CONNECTING == target.getState())) {
            if (null == target) {
                Finish();
                return;
            }

            target.isStarted();

            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Any outcome other than connected, such as STATE_DISCONNECTED, ends the session here.
        if (Device.STATE_CONNECTED != target.getState()) {
            Finish();
            return;
        }

        // Discards packets until a full second passes with none arriving, so stale data is not
        // read as the reply to "10".
        while (null != target.receivePacket(1000)) {
            if (Device.STATE_CONNECTED != target.getState()) {
                Finish();
                return;
            }
        }

        // Each attempt waits up to 3000 ms for a reply and then retries after 10 ms, for as long
        // as the device stays connected.
        while (!(link())) {
            if (Device.STATE_CONNECTED != target.getState()) {
                Finish();
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Either value is null when its request got no usable reply, and it is passed on
        // unchanged.
        target.model(getModelName());
        target.H2(isMeasuring());

        // True means the next cycle asks for a header; it is set again whenever a record is
        // missing or rejected.
        boolean isNone = true;
        while (Device.STATE_CONNECTED == target.getState()) {

            long t_start;
            try {
                // The start time paces the cycle, and the drain below drops bytes left from
                // earlier replies so each request reads its own answer.
                t_start = System.currentTimeMillis();

                // バッファクリア
                while (-1 != target.rb_.get())
                    ;

                if (isNone) {
                    String head;
                    if (null != (head = getMeasHeader())) {
                        target.Header(head);
                        isNone = false;
                    }
                } else {

                    String store = getMeas();
                    if (null != store) {
                        // A record must be over 100 characters and must not start with "FILED ID";
                        // otherwise the header is fetched again next cycle.
                        if ((100 < store.length())
                                && (!store.startsWith("FILED ID"))) {
                            target.store(store);
                        } else {
                            isNone = true;
                            Log.e(getClass().getSimpleName(), "データ NONE = Header ON");
                        }
                    } else {
                        isNone = true;
                        Log.e(getClass().getSimpleName(), "データ NULL");
                    }
                }

                // Keeps cycles about one second apart: a 350 ms exchange sleeps 650 ms, and one
                // over 1000 ms does not sleep at all.
                long t_sleep = 1000 - (System.currentTimeMillis() - t_start);
                Log.d(this.getClass().getSimpleName(), "SLEEP : " + t_sleep);
                if (0 < t_sleep) {
                    Thread.sleep(t_sleep);
                }

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // The reply to "11" is waited for but ignored.
        unlink();
        Finish();
    }

    /**
     * A null reply throws inside the try, so no reply also gives false.
     */
    private boolean link() {
        target.send("10", new byte[0]);
        byte pk[] = target.receivePacket(this.time);
        try {
            // Offsets 4 and 5 hold the reply's command code, after STX, the type byte and two
            // length digits.
            String st = new String(pk, 4, 2);
            if (st.equals("10")) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    private void unlink() {
        target.send("11", new byte[0]);
        target.receivePacket(this.time);
    }

    /**
     * Returns the text from offset 6 to five bytes before the end, so a 20-byte packet yields 9
     * characters.
     */
    private String getModelName() {
        target.send("00", new byte[0]);
        byte pk[] = target.receivePacket(this.time);
        if (null == pk) {
            return null;
        }

        try {
            return new String(pk, 6, pk.length - 11);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Skips eight leading bytes and drops the two checksum digits and ETX.
     */
    private String isMeasuring() {
        target.send("H2", new byte[0]);
        byte pk[] = target.receivePacket(this.time);
        if (null == pk) {
            return null;
        }

        try {
            return new String(pk, 8, pk.length - 11);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Only a reply whose text starts with "FILE" counts as a header; anything else returns null.
     */
    private String getMeasHeader() {
        target.send("H3", new byte[0]);
        byte pk[] = target.receivePacket(this.time);
        if (null == pk) {
            return null;
        }

        try {
            String head = new String(pk, 8, pk.length - 11);
            if (head.startsWith("FILE")) {
                return head;
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    private String getMeas() {
        target.send("H4", "00000:00:0000000".getBytes());
        byte pk[] = target.receivePacket(this.time);
        // Replies of 10 bytes or fewer are treated as no data.
        if ((null == pk)
                || (10 >= pk.length)) {
            return null;
        }
        try {
            return new String(pk, 8, pk.length - 11);
        } catch (Exception e) {
            return null;
        }
    }
}
