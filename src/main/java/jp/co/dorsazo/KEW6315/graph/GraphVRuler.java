/*
 * Draws the vertical axis labels in the margin left of the owning GraphView's plot area. setRange
 * stores the top and bottom values, and onDraw picks a layout from the owner's category type. The
 * normal layout scales the range by steps of 1000 with a k, M, G or T prefix, then prints max,
 * middle, min and the unit. The ORG1 layout prints fixed captions and no unit.
 */
package jp.co.dorsazo.KEW6315.graph;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import jp.co.dorsazo.KEW6315.graph.series.GraphSeriesCategory;

public class GraphVRuler extends GraphWdget {

	private static final int graph_val_size= 24;
	private static final int graph_unit_size= 24;
	
	/**
	 * Both bounds start at 0.0, not NaN, so before setRange the normal layout prints 0.0 labels;
	 * NaN in either bound prints dashes instead.
	 */
	private float max_;
	private float min_;
	
	protected GraphVRuler (GraphView owner){
		super(owner);
	}
	
	public void setRange(float max, float min){
		max_= max;
		min_= min;
	}
	
	private void onDrawNormal(Canvas canvas){
		GraphView owner= getOwner();
		Rect area= GraphPlotArea.gerArea(owner);
		
		String capmax="----";
		String capmid="----";
		String capmin="----";
		
		String captionUnit="";
		
		if((!Float.isNaN(max_)) && (!Float.isNaN(min_))){  // 有効な値域？
			float vMax= max_;
			float vMin= min_;
			float vMid= (vMax + vMin) / 2.0f;
			
			// The larger magnitude decides the scale so all three labels share one prefix.
			// Example: max 12345 and min -500 give mid 5922.5; one division yields 12.345, -0.5
			// and 5.9225 with prefix k, and rounding to one decimal prints 12.3, -0.5 and 5.9.
			float val_scale= Math.max(Math.abs(vMax), Math.abs(vMin)); // 絶対値が大きい方
			
			String unit[]= {"", "k", "M", "G", "T"};
			int idx;
			for(idx=0; idx<unit.length; idx++){
				if(Math.abs(val_scale) < 1000.0f){
					// 1000未満なら、単位付き表示
					break;
				}
				val_scale/= 1000.0f;	// 絶対値を適正単位の値に
				vMax/= 1000.0f;		// 最大値を適正単位の値に
				vMid/= 1000.0f;		// 中央値を適正単位の値に
				vMin/= 1000.0f;		// 最小値を適正単位の値に
			}
			captionUnit= unit[idx];
			{
				float vMax2;
				float vMid2;
				float vMin2;
				
				// 小数点第2位で四捨五入。直接表示では小数点第1位まで表示。
				vMax2= (float)Math.round(vMax * 10.0f);
				vMin2= (float)Math.round(vMin * 10.0f);
				vMid2= (float)Math.round(vMid * 10.0f);				
				
				vMax2/= 10.0f;
				vMin2/= 10.0f;
				vMid2/= 10.0f;

				// キャプション
				capmax= Float.toString(vMax2);
				capmid= Float.toString(vMid2);
				capmin= Float.toString(vMin2);
			}
		}
		
		// Each value label is right-aligned 2 px left of area.left; since ascent is negative, the
		// max label's top sits on area.top, the middle label is centered vertically, and the min
		// baseline sits on area.bottom.
		Paint pnt= new Paint();
		
		// アンチエイリアス、フォント色、フォントサイズ
		pnt.setAntiAlias(true);
		pnt.setTextSize(graph_val_size);
		pnt.setColor(Color.LTGRAY);
		pnt.setShadowLayer(1.2f, 1.2f, 1.2f, Color.BLACK); // radius, dx, dy, shadow color
	
		// 最大値
		canvas.drawText(capmax, area.left - pnt.measureText(capmax) -2, area.top - pnt.ascent(), pnt);
		// 中央値
		canvas.drawText(capmid, area.left - pnt.measureText(capmid) -2, area.top + (area.height()-pnt.ascent())/2, pnt);
		// 最小値
		canvas.drawText(capmin, area.left - pnt.measureText(capmin) -2, area.bottom, pnt);
		
		// 単位
		pnt.setTextSize(graph_unit_size);
		// The prefix plus the owner's unit is centered in the margin between the view edge and
		// area.left, a quarter of the way down the plot area.
		canvas.drawText(captionUnit + owner.getUnit(), (area.left-pnt.measureText(captionUnit + owner.getUnit()))/2, area.top+(area.height()/4)-pnt.ascent(), pnt);
		
		super.onDraw(canvas);
	}
	
	private void onDrawORG1(Canvas canvas){
		GraphView owner= getOwner();
		Rect area= GraphPlotArea.gerArea(owner);
		
		String capmax="+0.0";
		String capmid="1.0";
		String capmin="-0.0";
				
		Paint pnt= new Paint();
		
		// アンチエイリアス、フォント色、フォントサイズ
		pnt.setAntiAlias(true);
		pnt.setTextSize(graph_val_size);
		pnt.setColor(Color.LTGRAY);
		pnt.setShadowLayer(1.2f, 1.2f, 1.2f, Color.BLACK); // radius, dx, dy, shadow color
	
		// 最大値
		canvas.drawText(capmax, area.left - pnt.measureText(capmax) -2, area.top - pnt.ascent(), pnt);
		// 中央値
		canvas.drawText(capmid, area.left - pnt.measureText(capmid) -2, area.top + (area.height()-pnt.ascent())/2, pnt);
		// 最小値
		canvas.drawText(capmin, area.left - pnt.measureText(capmin) -2, area.bottom, pnt);

		super.onDraw(canvas);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// A null category falls through to the normal layout.
		if(getOwner().getCategory() != null && GraphSeriesCategory.GRAPHTYPE_ORG1 == getOwner().getCategory().getType()){
			onDrawORG1(canvas);
		} else {
			onDrawNormal(canvas);
		}
	}

}
