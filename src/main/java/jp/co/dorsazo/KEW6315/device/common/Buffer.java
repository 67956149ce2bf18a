package jp.co.dorsazo.KEW6315.device.common;

/**
 * Fixed-size ring buffer. r_ is the next read slot, w_ the next write slot and n_ the count held,
 * so both indexes wrap at buf_.length.
 */
public class Buffer {
    private byte[] buf_;
    private int r_;
    private int w_;
    private int n_;

    Buffer(int size) {
        buf_ = new byte[size];
        r_ = 0;
        w_ = 0;
        n_ = 0;
        reset();
    }

    public synchronized void reset() {
        r_ = 0;
        w_ = 0;
        n_ = 0;
    }

    /**
     * Spins until the first len bytes of data are stored, so it does not return while the buffer
     * stays full.
     */
    public int put(byte data[], int len) {
        int t = 0;
        for (int b = 0; b < len; b++) {
            // wait until there is room in the buffer
            while (!put(data[b]))
                ;
            t++;
        }
        return t;
    }

    /**
     * Returns false without writing when full, so stored data is never overwritten.
     */
    synchronized boolean put(byte data) {
        boolean r;
        if (n_ < buf_.length) {
            buf_[w_] = data;
            w_ = ((w_ + 1) % buf_.length);
            n_++;
            r = true;
        } else
            r = false;
        return r;
    }

    /**
     * A negative tm0 waits without limit. Otherwise returns -1 once tm0 milliseconds pass, and
     * bytes already taken are gone from the buffer.
     */
    public int get(byte data[], int tm0) {
        long t_end;

        if (tm0 < 0)
            t_end = 0;
        else
            t_end = System.currentTimeMillis() + tm0;

        int len = 0;
        for (int b = 0; b < data.length;) {
            int tmp;

            while (0 > (tmp = get())) {

                if (0 < t_end && t_end < System.currentTimeMillis()) {
                    return -1;
                }
            }

            data[b] = (byte) tmp;
            len++;
            b++;
        }
        return len;
    }

    /**
     * Returns -1 when empty, else the stored byte as 0 to 255.
     */
    synchronized int get() {
        int b = -1;
        if (0 < n_) {
            b = buf_[r_] & 0xff;
            r_ = ((r_ + 1) % buf_.length);
            n_--;
        }
        return b;
    }
}
