/*
 * Base class for list rows: subclasses build their row in createItemView and refresh it from a
 * record in update. It supplies shared helpers to size fonts by layout weight, blank text fields,
 * and turn a raw record string into a scaled value with an SI prefix (setMeasValue).
 */
package jp.co.dorsazo.KEW6315.model;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.dorsazo.KEW6315.KEWSmart6315Activity;
import jp.co.dorsazo.KEW6315.meas.Wiring;
import jp.co.dorsazo.KEW6315.repository.IRecord;

public abstract class MeasListItem {
    private Object tag_;

    /**
     * テキストに設定されているレイアウトの割合を返却する
     * @param txt
     * @return
     */
    protected final float weight(TextView txt) {
        // The cast assumes the TextView sits in a LinearLayout; any other parent's layout params
        // throw ClassCastException.
        return ((LinearLayout.LayoutParams)txt.getLayoutParams()).weight;
    }

    /**
     * テキストの占める割合に応じて文字サイズを調整する。
     * @param txt
     * @param total
     * @param weight
     */
    protected final void optFont(TextView txt, float total, float weight) {
        KEWSmart6315Activity.optFont(txt, total, weight);
    }

    /**
     * "--" で始まる文字列はそのまま、それ以外は固定の "123.4" を返す。
     * @param recStr
     * @param digits
     * @return
     */
    protected final String format(String recStr, int digits) {
        if (!recStr.startsWith("--")) {
            recStr = "123.4";
        }
        return recStr;
    }

    public static void setMeasValue(TextView valtxt, TextView unittxt, String val, int carry) {
        String v;
        // Prefix table indexed by how many times the value was divided by 1000; index 0 is a
        // space.
        final String unit[] = {" ", "k", "M", "G", "T"};
        String u = " ";
        // Strings starting with "--" or "OL" are shown unchanged, with unit " ".
        if (val.startsWith("--") || val.startsWith("OL")) {
            v = val;
        } else {
            try {
                double d = Double.parseDouble(val);

                // 桁数合わせる
                String sign = " ";
                if (d < 0) sign = "-";

                d = Math.abs(d);
                int pre = 0;
                // Divides by 1000 until the value is below 1000: 12345.6 becomes 12.3456 with pre
                // 1, giving "k".
                for (; pre < unit.length; pre++) {
                    if (d < 1000) {
                        break;
                    }
                    d = d / 1000;
                }

                // With carry 4: k is 1000, 12.3456 rounds to 12.346, and substring(0, 5) gives
                // "12.34", so carry + 1 characters counting the point. A short string such as
                // "5.0" is first padded with zeros, giving "5.000".
                double k = Math.pow(10, carry-1);

                String m = Double.toString(Math.round(d * k) / k);
                if (m.length() <= carry) {
                    m = m + "0000000000";
                }
                m = m.substring(0, carry+1);
                v = sign + m;
                u = unit[pre];
            } catch (NumberFormatException nfe) {
                v = "----";
            }
        }
        valtxt.setText(v);
        unittxt.setText(u);
    }

    /**
     * 拡張フィールドの設定
     * @param tag
     */
    public void setTag(Object tag) {
        tag_ = tag;
    }

    /**
     * 拡張フィールドの参照
     * @return
     */
    public Object getTag() {
        return tag_;
    }

    /**
     * テキストフィールドに空文字設定する
     * @param l_val
     */
    protected void setTextNull(TextView l_val) {
        // The null check lets update run before createItemView has set the fields.
        if ( l_val != null){
            l_val.setText(" ");
        }
    }

    /**
     * リストの１項目を生成して返却する。
     * @param position
     * @param convertView
     * @param parent
     * @param inflater
     * @return
     */
    public abstract View createItemView(int position, View convertView, ViewGroup parent, LayoutInflater inflater);

    /**
     * リストの１項目を更新する。
     * @param rec
     * @param w
     */
    public abstract void update(IRecord rec, Wiring w);
}
