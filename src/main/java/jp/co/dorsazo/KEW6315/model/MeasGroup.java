/*
 * A list row for one measured quantity: a caption and unit, a sum value, four channel values, an
 * optional extra value with its own caption and unit, and a graph cell. MeasItems are assigned
 * through setters, and createItemView inflates mesval once and keeps the TextView references.
 * update then fills each cell from the record column that Wiring selects, formatted by
 * setMeasValue, and setCaption rewrites the caption later. A cell whose MeasItem is null keeps its
 * blank text.
 */
package jp.co.dorsazo.KEW6315.model;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jp.co.dorsazo.KEW6315.R;
import jp.co.dorsazo.KEW6315.meas.Wiring;
import jp.co.dorsazo.KEW6315.repository.IRecord;

public class MeasGroup extends MeasListItem {

    private String caption_;
    private String unit_;
    /**
     * Extra caption and unit stay empty until setEx is called.
     */
    private String captionex_ = "";
    private String unitex_ = "";

    /**
     * The TextView fields are null until createItemView runs; update checks l_sumValue_ to skip
     * work before that.
     */
    private TextView l_caption_;
    private TextView l_sumValue_;
    private TextView l_sumUnit_;
    private TextView l_1chValue_;
    private TextView l_1chUnit_;
    private TextView l_2chValue_;
    private TextView l_2chUnit_;
    private TextView l_3chValue_;
    private TextView l_3chUnit_;
    private TextView l_4chValue_;
    private TextView l_4chUnit_;
    private TextView l_unit_;
    private TextView l_exCaption_;
    private TextView l_exValue_;
    private TextView l_exUnit_;
    private TextView l_graph_;

    private MeasItem sum_;
    private MeasItem ch1_;
    private MeasItem ch2_;
    private MeasItem ch3_;
    private MeasItem ch4_;
    private MeasItem ex_;

    /**
     * コンストラクタ。
     * @param cap
     * @param unit
     */
    public MeasGroup(String cap, String unit) {
        caption_ = cap;
        unit_ = unit;
    }

    public View createItemView(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.mesval, null);
            l_caption_ = (TextView) convertView.findViewById(R.id.l_cap0);
            l_sumValue_ = (TextView) convertView.findViewById(R.id.l_val0);
            l_sumUnit_ = (TextView) convertView.findViewById(R.id.l_unit0);
            l_1chValue_ = (TextView) convertView.findViewById(R.id.l_val1);
            l_1chUnit_ = (TextView) convertView.findViewById(R.id.l_unit1);
            l_2chValue_ = (TextView) convertView.findViewById(R.id.l_val2);
            l_2chUnit_ = (TextView) convertView.findViewById(R.id.l_unit2);
            l_3chValue_ = (TextView) convertView.findViewById(R.id.l_val3);
            l_3chUnit_ = (TextView) convertView.findViewById(R.id.l_unit3);
            l_4chValue_ = (TextView) convertView.findViewById(R.id.l_val4);
            l_4chUnit_ = (TextView) convertView.findViewById(R.id.l_unit4);
            l_unit_ = (TextView) convertView.findViewById(R.id.l_unit);
            l_exCaption_ = (TextView) convertView.findViewById(R.id.l_cap4);
            l_exValue_ = (TextView) convertView.findViewById(R.id.l_chex);
            l_exUnit_ = (TextView) convertView.findViewById(R.id.l_unitex);
            l_graph_ = (TextView) convertView.findViewById(R.id.l_graph);

            // total is the sum of all layout weights in the row; it is passed to every optFont
            // call so each field's text is sized by its share of the width.
            float total = weight(l_caption_) + weight(l_exCaption_) + weight(l_sumValue_) + weight(l_1chValue_) + weight(l_2chValue_)
                    + weight(l_3chValue_) + weight(l_4chValue_) + weight(l_exValue_) + weight(l_unit_) + weight(l_sumUnit_)
                    + weight(l_1chUnit_) + weight(l_2chUnit_) + weight(l_3chUnit_) + weight(l_4chUnit_)
                    + weight(l_exUnit_) + weight(l_graph_);

            // Scale factors: 1.0 for the caption, sum value and graph cell, 0.75 for the other
            // values and the main and sum units, 0.5 for the extra caption and the per-channel
            // units.
            optFont(l_caption_,total,1.0f);
            optFont(l_exCaption_,total,0.5f);
            optFont(l_sumValue_,total,1.0f);
            optFont(l_1chValue_,total,0.75f);
            optFont(l_2chValue_,total,0.75f);
            optFont(l_3chValue_,total,0.75f);
            optFont(l_4chValue_,total,0.75f);
            optFont(l_exValue_,total,0.75f);
            optFont(l_unit_,total,0.75f);
            optFont(l_sumUnit_,total,0.75f);
            optFont(l_1chUnit_,total,0.5f);
            optFont(l_2chUnit_,total,0.5f);
            optFont(l_3chUnit_,total,0.5f);
            optFont(l_4chUnit_,total,0.5f);
            optFont(l_exUnit_,total,0.5f);
            optFont(l_graph_,total,1.0f);

            l_caption_.setText(caption_);
            l_unit_.setText(unit_);
            // Values start blank until the first update.
            l_sumValue_.setText("");
            l_sumUnit_.setText("");
            l_1chValue_.setText("");
            l_1chUnit_.setText("");
            l_2chValue_.setText("");
            l_2chUnit_.setText("");
            l_3chValue_.setText("");
            l_3chUnit_.setText("");
            l_4chValue_.setText("");
            l_4chUnit_.setText("");
            l_exValue_.setText("");
            // The extra caption and unit label appear only if setEx ran before the row was built;
            // the unit gets a leading space to stand in for the empty SI prefix.
            if ( ex_ == null) {
                l_exCaption_.setText("");
                l_exUnit_.setText("");
            } else {
                l_exCaption_.setText(captionex_);
                l_exUnit_.setText(" " + unitex_);
            }
        }
        return convertView;
    }

    /**
     * The setters only store items; an item set after the row is built is read on the next update.
     */
    public void setSum(MeasItem item) {
        sum_ = item;
    }

    public void set1CH(MeasItem item) {
        ch1_ = item;
    }

    public void set2CH(MeasItem item) {
        ch2_ = item;
    }

    public void set3CH(MeasItem item) {
        ch3_ = item;
    }

    public void set4CH(MeasItem item) {
        ch4_ = item;
    }

    /**
     * The caption and unit given here reach the label only if the call comes before
     * createItemView; the value is refreshed on every update.
     */
    public void setEx(String cap, MeasItem item, String unit) {
        captionex_ = cap;
        ex_ = item;
        unitex_ = unit;
    }

    public void update(IRecord rec, Wiring w) {
        // With no record, all values are blanked, but the extra unit label keeps " " + unitex_ so
        // its unit stays visible; the null check covers calls made before the row exists.
        if ( rec == null ) {
            setTextNull(l_sumValue_);
            setTextNull(l_sumUnit_);
            setTextNull(l_1chValue_);
            setTextNull(l_1chUnit_);
            setTextNull(l_2chValue_);
            setTextNull(l_2chUnit_);
            setTextNull(l_3chValue_);
            setTextNull(l_3chUnit_);
            setTextNull(l_4chValue_);
            setTextNull(l_4chUnit_);
            setTextNull(l_exValue_);
            if ( l_exUnit_ != null) {
                l_exUnit_.setText(" " + unitex_);
            }
        } else if ( l_sumValue_ != null) {
            // Each non-null item follows the same path: its key goes to w.get, and the result goes
            // to setMeasValue with the item's carry.
            String str;
            if ( sum_ != null) {
                str = w.get(sum_.getColumnIndex(),rec);
                setMeasValue(l_sumValue_, l_sumUnit_, str, sum_.getCarry());
            }
            if ( ch1_ != null) {
                str = w.get(ch1_.getColumnIndex(),rec);
                setMeasValue(l_1chValue_, l_1chUnit_, str, ch1_.getCarry());
            }
            if ( ch2_ != null) {
                str = w.get(ch2_.getColumnIndex(),rec);
                setMeasValue(l_2chValue_, l_2chUnit_, str, ch2_.getCarry());
            }
            if ( ch3_ != null) {
                str = w.get(ch3_.getColumnIndex(),rec);
                setMeasValue(l_3chValue_, l_3chUnit_, str, ch3_.getCarry());
            }
            if ( ch4_ != null) {
                str = w.get(ch4_.getColumnIndex(),rec);
                setMeasValue(l_4chValue_, l_4chUnit_, str, ch4_.getCarry());
            }
            if ( ex_ != null) {
                str = w.get(ex_.getColumnIndex(),rec);
                setMeasValue(l_exValue_, l_exUnit_ ,str, ex_.getCarry());
                // setMeasValue has just written the SI prefix into l_exUnit_, and unitex_ is
                // appended to it: prefix "k" with unitex_ "V" gives "kV", while a "--" value gives
                // " V".
                l_exUnit_.setText(l_exUnit_.getText() + unitex_);
            }
        }
    }

    /**
     * l_caption_ is dereferenced, so createItemView must have run first; MeasListViewer.VL relies
     * on this.
     */
    public void setCaption(String cap) {
        caption_ = cap;
        l_caption_.setText(caption_);
    }
}
