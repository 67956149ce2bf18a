package jp.co.dorsazo.KEW6315.graph;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * The plot area: a frame with grid lines, inside margins that leave room for GraphVRuler on the
 * left and GraphHRuler below.
 */
public class GraphPlotArea extends GraphWdget {

	private static final int margin_left= 110;
	private static final int margin_bottom= 36;
	private static final int margin= 10;

	protected GraphPlotArea (GraphView owner){
		super(owner);
	}

	/**
	 * プロット領域を得ます
	 * @param owner 描画先のビュー
	 * @return プロット領域
	 */
	public static Rect gerArea(GraphView owner){
		return new Rect(margin_left, margin, owner.getWidth() - margin, owner.getHeight() - margin_bottom);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Rect area= gerArea(getOwner());
		Paint pnt= new Paint();

		// 目盛り線 (縦4分割、横10分割)
		pnt.setColor(Color.rgb(70, 70, 70));
		for(int i=1; i<4; i++){
			float y= area.top + area.height() * i / 4.0f;
			canvas.drawLine(area.left, y, area.right, y, pnt);
		}
		for(int i=1; i<10; i++){
			float x= area.left + area.width() * i / 10.0f;
			canvas.drawLine(x, area.top, x, area.bottom, pnt);
		}

		// 枠
		pnt.setColor(Color.GRAY);
		pnt.setStyle(Paint.Style.STROKE);
		canvas.drawRect(area, pnt);

		super.onDraw(canvas);
	}
}
