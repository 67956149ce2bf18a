/*
 * Holds one selectable graph page: an ordered list of series plus its image, caption, unit and a
 * type code that GraphVRuler uses to choose its label layout.
 */
package jp.co.dorsazo.KEW6315.graph.series;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class GraphSeriesCategory {
	private final ArrayList<IGraphSeries> sers_=new ArrayList<IGraphSeries>();
	private final String caption_;
	private final String unit_;
	private final Bitmap image_;
	private final int type_;						//!< グラフの種類
	
	public static final int GRAPHTYPE_NORMAL=0;		// 通常のグラフ
	public static final int GRAPHTYPE_ORG1=1;		// 基板1
	
	public GraphSeriesCategory(Bitmap image, String caption, String unit, int type){
		type_=type;
		image_=image;
		caption_=caption;
		unit_=unit;
	}
	
	/**
	 * Without a type the category is a normal graph.
	 */
	public GraphSeriesCategory(Bitmap image, String caption, String unit){
		this(image, caption, unit, GRAPHTYPE_NORMAL);
	}
	
	
	public void add(IGraphSeries s){
		sers_.add(s);
	}
	
	public int getCount(){
		return sers_.size();
	}
	
	public IGraphSeries getSeries(int idx){
		// An index outside 0 to getCount()-1 throws IndexOutOfBoundsException.
		return sers_.get(idx);
	}

	public Bitmap getImage(){
		return image_;
	}
	
	public String getCaption(){
		return caption_;
	}

	public String getUnit(){
		return unit_;
	}

	public int getType(){
		return type_;
	}	
}
