package jp.co.dorsazo.KEW6315.graph;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import jp.co.dorsazo.KEW6315.KEWSmart6315Activity;
import jp.co.dorsazo.KEW6315.repository.Repository;

/**
 * Time ruler under the plot area: the elapsed time of the oldest and the newest stored record,
 * each under the place where GraphPlotter draws it.
 */
public class GraphHRuler extends GraphWdget {

	private static final int graph_val_size= 20;

	protected GraphHRuler (GraphView owner){
		super(owner);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		GraphView owner= getOwner();
		Repository repo= owner.getRepository();
		int n= repo.getRecordCount();
		if(n == 0){	// 記録なし
			return;
		}
		Rect area= GraphPlotArea.gerArea(owner);

		Paint pnt= new Paint();
		pnt.setAntiAlias(true);
		pnt.setTextSize(graph_val_size);
		pnt.setColor(Color.LTGRAY);

		String capold= KEWSmart6315Activity.w_.getELAPSED_TIME(repo.getRecord(0));
		String capnew= KEWSmart6315Activity.w_.getELAPSED_TIME(repo.getRecord(n - 1));
		float xold= GraphPlotter.getX(area, 0);
		float xnew= GraphPlotter.getX(area, n - 1);

		// 目盛り
		canvas.drawLine(xold, area.bottom, xold, area.bottom + 6, pnt);
		canvas.drawLine(xnew, area.bottom, xnew, area.bottom + 6, pnt);

		// 最古は目盛りから右へ、最新は目盛りで終わる (重なる間は右へずらす)
		float y= area.bottom + 6 - pnt.ascent();
		canvas.drawText(capold, xold, y, pnt);
		if(1 < n){
			pnt.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(capnew, Math.max(xnew, xold + pnt.measureText(capold) + pnt.measureText(capnew) + 10), y, pnt);
		}
		super.onDraw(canvas);
	}
}
