/*
 * Ordered list of categories under one image and caption; GraphSeriesProvider reaches them by
 * position.
 */
package jp.co.dorsazo.KEW6315.graph.series;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class GraphSeriesGroup {
	private final ArrayList<GraphSeriesCategory> cats_=new ArrayList<GraphSeriesCategory>();
	private final String caption_;
	private final Bitmap image_;

	public GraphSeriesGroup(Bitmap image, String caption){
		image_=image;
		caption_=caption;
	}
	
	public int getCount(){
		return cats_.size();
	}
	
	public void add(GraphSeriesCategory o){
		cats_.add(o);
	}
	
	public GraphSeriesCategory getCategory(int idx){
		return cats_.get(idx);
	}
	
	public GraphSeriesCategory[] getCategory(){
		// Returns a separate array, so changing it does not alter the group's list.
		return cats_.toArray(new GraphSeriesCategory[0]);
	}
	
	public Bitmap getImage(){
		return image_;
	}
	
	public String getCaption(){
		return caption_;
	}

}
