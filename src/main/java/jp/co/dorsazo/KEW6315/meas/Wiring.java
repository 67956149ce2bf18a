/*
 * Holds the wiring index W and the connection system SYSTEM, and maps a measurement key to a
 * record column through the WIRING table from Constants. prevSystem and nextSystem compute the
 * neighbouring system with wrap-around without changing SYSTEM; callers assign SYSTEM themselves.
 * get reads the mapped column, and getSystem looks up the SYSTEMS table.
 */
package jp.co.dorsazo.KEW6315.meas;

import jp.co.dorsazo.KEW6315.Constants;
import jp.co.dorsazo.KEW6315.repository.IRecord;

public class Wiring implements Constants {

    /** 結線インデックス */
    public int W = 1;

    /** 接続系統 */
    public int SYSTEM = 0;


    public Wiring( int w, int s) {
        W = w;
        SYSTEM = s;
    }

    /**
     * リポジトリ上のレコードから記録モードに応じた測定値を取得する。
     * @param wkey
     * @param record
     * @return
     */
    public synchronized String get(int wkey, IRecord record) {

        // インデックス範囲外は "----" を返す
        if (-1 < W && W < 18) {
            if (-1 < SYSTEM && SYSTEM < WIRING[W].length) {
                if (-1 < wkey && wkey < WIRING[W][SYSTEM].length) {
                    if (-1 < WIRING[W][SYSTEM][wkey]
                            && WIRING[W][SYSTEM][wkey] < record.getColumnCount()) {
                        // The cast assumes the record stores this column as a String.
                        return (String) record.getItem(WIRING[W][SYSTEM][wkey]);
                    }
                }
            }
        }
        return "----";
    }

    /**
     * 前の系統を返す。
     * @return
     */
    public synchronized int prevSystem() {
        int sys = SYSTEM;
        // Wraps downward: with three systems, SYSTEM 0 gives 2.
        if (sys - 1 < 0) {
            sys = WIRING[W].length - 1;
        } else {
            sys--;
        }
        return sys;
    }

    /**
     * 次の系統を返す。
     * @return
     */
    public synchronized int nextSystem() {
        int sys = SYSTEM;
        // Wraps upward: with three systems, SYSTEM 2 gives 0.
        if (sys + 1 >= WIRING[W].length) {
            sys = 0;
        } else {
            sys++;
        }
        return sys;
    }

    /**
     * 系統
     * @return
     */
    public synchronized int getSystem() {
        int ret;
        // Returns the SYSTEMS table entry, not an index; it falls back to entry 0 of the row when
        // SYSTEM is past that row, and to 0 when W is past the table.
        if (SYSTEMS.length > W) {
            if (SYSTEMS[W].length > SYSTEM) {
                ret = SYSTEMS[W][SYSTEM];
            } else {
                ret = SYSTEMS[W][0];
            }
        } else {
            ret = 0;
        }
        return ret;
    }

    public synchronized String getDATE(IRecord record) {
        return (String) record.getItem(COLUMN_DATE);
    }

    public synchronized String getTIME(IRecord record) {
        return (String) record.getItem(COLUMN_TIME);
    }

    public synchronized String getELAPSED_TIME(IRecord record) {
        return (String) record.getItem(COLUMN_ELAPSED_TIME);
    }
}
