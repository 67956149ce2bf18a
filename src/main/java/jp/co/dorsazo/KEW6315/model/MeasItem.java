/*
 * Immutable description of one measured value: a display caption, a key that Wiring.get maps to a
 * record column (returned by getColumnIndex), and carry, the digit count setMeasValue uses when
 * formatting the value.
 */
package jp.co.dorsazo.KEW6315.model;

import jp.co.dorsazo.KEW6315.graph.series.IGraphSeries;

public class MeasItem implements IGraphSeries {
    private final String caption_;
    private final int idx_;
    private final int carry_;

    public MeasItem(String cap, int index, int carry) {
        caption_ = cap;
        idx_ = index;
        carry_ = carry;
    }

    public int getCarry() {
       return carry_;
    }

    public String getCaption() {
        return caption_;
    }

    public int getColumnIndex() {
        return idx_;
    }

}
