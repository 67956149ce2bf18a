/*
 * A list row with a group caption and unit above two measured values, con_ and reg_, each shown
 * with a value and a unit prefix. setCon and setReg must be called before createItemView, which
 * reads their captions. createItemView inflates itgval once and keeps the TextView references, and
 * update later fills them from a record through Wiring and setMeasValue.
 */
package jp.co.dorsazo.KEW6315.model;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jp.co.dorsazo.KEW6315.R;
import jp.co.dorsazo.KEW6315.meas.Wiring;
import jp.co.dorsazo.KEW6315.repository.IRecord;

public class IntegGroup extends MeasListItem {
    private String caption_;
    private String unit_;
    /**
     * The TextView fields stay null until createItemView builds the row; update checks l_conValue_
     * to skip work before that.
     */
    private TextView l_caption_;
    private TextView l_conValue_;
    private TextView l_conCaption_;
    private TextView l_conUnit_;
    private TextView l_regCaption_;
    private TextView l_regValue_;
    private TextView l_regUnit_;
    private TextView l_unit_;
    private TextView l_graph_;

    private MeasItem con_;
    private MeasItem reg_;

    public IntegGroup( String cap, String unit) {
        caption_ = cap;
        unit_ = unit;
    }
    public View createItemView(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.itgval, null);
            l_caption_ = (TextView) convertView.findViewById(R.id.l_cap0);
            l_conCaption_ = (TextView) convertView.findViewById(R.id.l_cap1);
            l_conValue_ = (TextView) convertView.findViewById(R.id.l_val1);
            l_conUnit_ = (TextView) convertView.findViewById(R.id.l_unit1);
            l_regCaption_ = (TextView) convertView.findViewById(R.id.l_cap2);
            l_regValue_ = (TextView) convertView.findViewById(R.id.l_val2);
            l_regUnit_ = (TextView) convertView.findViewById(R.id.l_unit2);
            l_unit_ = (TextView) convertView.findViewById(R.id.l_unit);
            l_graph_ = (TextView) convertView.findViewById(R.id.l_graph);

            // total is the sum of all layout weights; each optFont call gets it together with a
            // per-field scale, for example 0.75 for the caption and 0.4 for the sub-captions.
            float total = weight(l_caption_) + weight(l_conCaption_) + weight(l_regCaption_) + weight(l_conValue_)
                        + weight(l_regValue_) + weight(l_conUnit_) + weight(l_regUnit_) + weight(l_unit_) + weight(l_graph_);

            optFont(l_caption_,total,0.75f);
            optFont(l_conCaption_,total,0.4f);
            optFont(l_regCaption_,total,0.4f);
            optFont(l_conValue_,total,0.75f);
            optFont(l_regValue_,total,0.75f);
            optFont(l_conUnit_,total,0.5f);
            optFont(l_regUnit_,total,0.5f);
            optFont(l_unit_,total,0.5f);
            optFont(l_graph_,total,1);

            // con_ and reg_ are dereferenced here, so both must be set before the row is built.
            l_caption_.setText(caption_);
            l_conCaption_.setText(con_.getCaption());
            l_regCaption_.setText(reg_.getCaption());

            // Single spaces are placeholders until the first update arrives.
            l_conValue_.setText(" ");
            l_conUnit_.setText(" ");
            l_regValue_.setText(" ");
            l_regUnit_.setText(" ");
            l_unit_.setText(unit_);
        }
        return convertView;
    }

    public void setCon( MeasItem item) {
        con_ = item;
    }

    public void setReg( MeasItem item) {
        reg_ = item;
    }

    public void update(IRecord rec, Wiring w) {
        // With no record, the four value and unit fields are blanked; setTextNull ignores null
        // views, so this also works before the row exists.
        if ( rec == null ) {
            setTextNull(l_conValue_);
            setTextNull(l_conUnit_);
            setTextNull(l_regValue_);
            setTextNull(l_regUnit_);
        } else if ( l_conValue_ != null) {
            if ( con_ != null) {
                // w.get maps the item's key through the current system to a column; a "----"
                // result passes through setMeasValue unchanged.
                String conStr = w.get(con_.getColumnIndex(),rec);
                setMeasValue(l_conValue_, l_conUnit_, conStr, con_.getCarry());
            }
            if ( reg_ != null) {
                String regStr = w.get(reg_.getColumnIndex(),rec);
                setMeasValue(l_regValue_,l_regUnit_, regStr, reg_.getCarry());
            }
        }
    }
}
