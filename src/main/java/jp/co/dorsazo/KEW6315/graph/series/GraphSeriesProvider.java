/*
 * Keeps a cursor of group index and category index over a list of groups and moves it for the
 * graph viewer. Category steps wrap inside the current group; group steps wrap across groups and
 * reset to that group's first category.
 */
package jp.co.dorsazo.KEW6315.graph.series;

import java.util.ArrayList;

public class GraphSeriesProvider {
	private final ArrayList<GraphSeriesGroup> grplst_=new ArrayList<GraphSeriesGroup>();
	/**
	 * Both indices start at 0, so reading before any group is added throws from the list lookup.
	 */
	private int actgrp_;
	private int actcat_;
	
	public GraphSeriesProvider(){
		actgrp_=0;
		actcat_=0;
	}
	
	public GraphSeriesCategory reset(){
		actgrp_=0;
		actcat_=0;
		return grplst_.get(actgrp_).getCategory(actcat_);
	}
	
	public void add(GraphSeriesGroup v){
		grplst_.add(v);
	}

	public GraphSeriesCategory current(){
		return grplst_.get(actgrp_).getCategory(actcat_);
	}
	
	/*
	 * 指定のカテゴリをアクティブにする
	 *
	 */
	public boolean current(GraphSeriesCategory gs){
		boolean flag= false;

		for(int grpid=0;grpid<grplst_.size();grpid++){
			GraphSeriesCategory[] c=grplst_.get(grpid).getCategory();
			for(int catid=0;catid<c.length;catid++){
				// Matches by identity; the break leaves only the inner loop, so a category found
				// in several groups ends at its last occurrence.
				if(gs == c[catid]){
					actgrp_=grpid;
					actcat_=catid;
					flag = true;
					break;
				}
			}
		}
		return flag;
	}
	
	public GraphSeriesCategory prevGroup(){
		actgrp_=(actgrp_+grplst_.size()-1)%grplst_.size();
		actcat_=0;
		return grplst_.get(actgrp_).getCategory(actcat_);
	}

	public GraphSeriesCategory nextGroup(){
		actgrp_=(actgrp_+1)%grplst_.size();
		actcat_=0;
		return grplst_.get(actgrp_).getCategory(actcat_);
	}

	public GraphSeriesCategory prevCategory(){
		// Adding size-1 before the modulo keeps the index non-negative: with 3 categories and
		// index 0 the result is 2. A group with no categories makes the divisor zero.
		actcat_=(actcat_+grplst_.get(actgrp_).getCount()-1)%grplst_.get(actgrp_).getCount();
		return grplst_.get(actgrp_).getCategory(actcat_);
	}

	public GraphSeriesCategory nextCategory(){
		actcat_=(actcat_+1)%grplst_.get(actgrp_).getCount();
		return grplst_.get(actgrp_).getCategory(actcat_);
	}
	
	public String getCaption(){
		return grplst_.get(actgrp_).getCategory(actcat_).getCaption();
	}
	
	public GraphSeriesGroup[] getGroup(){
		return grplst_.toArray(new GraphSeriesGroup[0]);
	}
	
	public GraphSeriesCategory[] getCategory(){
		return grplst_.get(actgrp_).getCategory();
	}

}
