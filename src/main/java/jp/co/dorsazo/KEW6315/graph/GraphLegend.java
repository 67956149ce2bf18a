package jp.co.dorsazo.KEW6315.graph;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.dorsazo.KEW6315.KEWSmart6315Activity;
import jp.co.dorsazo.KEW6315.R;
import jp.co.dorsazo.KEW6315.graph.series.GraphSeriesCategory;
import jp.co.dorsazo.KEW6315.model.MeasItem;
import jp.co.dorsazo.KEW6315.model.MeasListItem;
import jp.co.dorsazo.KEW6315.repository.Repository;

/**
 * 凡例表示: the category's caption and unit, and per series its caption, the newest value and
 * unit, in the series' plot colour.
 */
public class GraphLegend {
	private final Activity act_;
	private final Repository repo_;
	private final TextView caption_;
	private final LinearLayout legend_;
	// 系列ごとの キャプション, 値, 単位
	private final ArrayList<TextView[]> labels_= new ArrayList<TextView[]>();
	private GraphSeriesCategory cat_;

	public GraphLegend(Activity act, Repository repo){
		act_= act;
		repo_= repo;
		caption_= (TextView)act.findViewById(R.id.graphCaption);
		legend_= (LinearLayout)act.findViewById(R.id.graphLegend);
	}

	/**
	 * 凡例のカテゴリーを設定します
	 * @param cat カテゴリー
	 */
	public void setCategory(GraphSeriesCategory cat){
		cat_= cat;
		caption_.setText(cat.getCaption() + " " + cat.getUnit());
		legend_.removeAllViews();
		labels_.clear();
		for(int s=0; s<cat.getCount(); s++){
			LinearLayout row= new LinearLayout(act_);
			TextView l[]= {new TextView(act_), new TextView(act_), new TextView(act_)};
			for(TextView t : l){
				t.setTextColor(GraphPlotter.getColor(s));
				row.addView(t, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			}
			l[0].setText(cat.getSeries(s).getCaption());
			legend_.addView(row);
			labels_.add(l);
		}
		updateContents();
	}

	/**
	 * 最新レコードの値を表示します
	 */
	public void updateContents(){
		int n= repo_.getRecordCount();
		for(int s=0; s<labels_.size(); s++){
			TextView l[]= labels_.get(s);
			if(n == 0){
				l[1].setText("");
				l[2].setText("");
				continue;
			}
			MeasItem item= (MeasItem)cat_.getSeries(s);
			MeasListItem.setMeasValue(l[1], l[2], KEWSmart6315Activity.w_.get(item.getColumnIndex(), repo_.getRecord(n - 1)), item.getCarry());
			l[2].setText(l[2].getText() + cat_.getUnit());
		}
	}
}
