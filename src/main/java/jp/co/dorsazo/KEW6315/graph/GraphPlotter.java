package jp.co.dorsazo.KEW6315.graph;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import jp.co.dorsazo.KEW6315.Constants;
import jp.co.dorsazo.KEW6315.KEWSmart6315Activity;
import jp.co.dorsazo.KEW6315.graph.series.GraphSeriesCategory;
import jp.co.dorsazo.KEW6315.repository.Repository;

/**
 * Draws each series of the owner's category over the stored records, oldest on the left, and
 * hands the range of the plotted values to the vertical ruler. Values that are not numbers are
 * left out.
 */
public class GraphPlotter extends GraphWdget {

	// 系列ごとの色 (凡例と共通)
	private static final int colors[]= {Color.YELLOW, Color.CYAN, Color.MAGENTA, Color.GREEN, Color.rgb(255, 140, 0)};

	private final GraphVRuler vruler_;

	protected GraphPlotter (GraphView owner, GraphVRuler vruler){
		super(owner);
		vruler_= vruler;
	}

	/**
	 * 系列の色を得ます
	 * @param idx 系列のインデックス
	 */
	static int getColor(int idx){
		return colors[idx % colors.length];
	}

	/**
	 * レコードの水平位置を得ます (REC_NUM件でプロット領域の幅)
	 */
	static float getX(Rect area, int idx){
		return area.left + area.width() * idx / (float)(Constants.REC_NUM - 1);
	}

	private static float getY(GraphSeriesCategory cat, Rect area, float v, float max, float min){
		if(GraphSeriesCategory.GRAPHTYPE_ORG1 == cat.getType()){
			// 力率: +0.0 が上端、1.0 が中央、-0.0 が下端
			return (0 < Math.copySign(1.0f, v) ? area.top : area.bottom) + v * area.height() / 2.0f;
		}
		if(max == min){
			return area.exactCenterY();
		}
		return area.bottom - (v - min) * area.height() / (max - min);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		GraphSeriesCategory cat= getOwner().getCategory();
		if(cat == null){
			return;
		}
		Repository repo= getOwner().getRepository();
		int n= repo.getRecordCount();

		// 値の取得と値域
		float v[][]= new float[cat.getCount()][n];
		float max= Float.NaN;
		float min= Float.NaN;
		for(int s=0; s<cat.getCount(); s++){
			int col= cat.getSeries(s).getColumnIndex();
			for(int i=0; i<n; i++){
				try{
					v[s][i]= Float.parseFloat(KEWSmart6315Activity.w_.get(col, repo.getRecord(i)));
				}catch(NumberFormatException e){
					v[s][i]= Float.NaN;	// "----", "OL" などは描かない
					continue;
				}
				if(Float.isNaN(max) || max < v[s][i]) max= v[s][i];
				if(Float.isNaN(min) || v[s][i] < min) min= v[s][i];
			}
		}
		vruler_.setRange(max, min);

		Rect area= GraphPlotArea.gerArea(getOwner());
		Paint pnt= new Paint();
		pnt.setAntiAlias(true);
		pnt.setStyle(Paint.Style.STROKE);
		pnt.setStrokeWidth(2.0f);
		for(int s=0; s<cat.getCount(); s++){
			Path path= new Path();
			boolean pen= false;
			for(int i=0; i<n; i++){
				if(Float.isNaN(v[s][i])){
					pen= false;
					continue;
				}
				float x= getX(area, i);
				float y= getY(cat, area, v[s][i], max, min);
				if(pen) path.lineTo(x, y);
				else path.moveTo(x, y);
				pen= true;
			}
			pnt.setColor(getColor(s));
			canvas.drawPath(path, pnt);
		}
		super.onDraw(canvas);
	}
}
