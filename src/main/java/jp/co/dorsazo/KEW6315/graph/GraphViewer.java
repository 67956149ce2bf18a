/*
 * Drives a ViewSwitcher of two GraphViews from a GraphSeriesProvider cursor and keeps one legend
 * in step. A fling moves the provider to the next or previous category, hands it to the hidden
 * view and animates the switch, while setActive changes the visible view in place. Both views
 * share one gesture detector, the legend and the repository.
 */
package jp.co.dorsazo.KEW6315.graph;

import android.app.Activity;
import android.view.GestureDetector;
import android.widget.ViewSwitcher;

import jp.co.dorsazo.KEW6315.FlingGesture;
import jp.co.dorsazo.KEW6315.R;
import jp.co.dorsazo.KEW6315.graph.series.GraphSeriesCategory;
import jp.co.dorsazo.KEW6315.graph.series.GraphSeriesProvider;
import jp.co.dorsazo.KEW6315.repository.Repository;

/**
 * 波形グラフの表示を担当します
 *
 */
public class GraphViewer extends FlingGesture {
	private final ViewSwitcher		switcher_;
	private final GraphView			view1_;
	private final GraphView			view2_;
	
	private final GraphSeriesProvider	prov_;
	private final GraphLegend           gl_;   // 凡例表示

	/**
	 * グラフ表示ロジックを生成します
	 * @param act 生成先のアクティビティ
	 * @param prov 波形供給源
	 * @param repo リポジトリー
	 */
	public GraphViewer(Activity act, GraphSeriesProvider prov, Repository repo){
		super(act);
		prov_=prov;
		switcher_=(ViewSwitcher)parent_.findViewById(R.id.graphViewSwitcher);
		view1_=(GraphView)parent_.findViewById(R.id.graphView1);
		view2_=(GraphView)parent_.findViewById(R.id.graphView2);
		GestureDetector gd=new GestureDetector(act.getApplicationContext(), this);
		
		view1_.setGestureDetector(gd);
		view2_.setGestureDetector(gd);

		// Only the first view gets a category here; the second gets one when it first becomes the
		// target of a switch.
		view1_.setCategory(prov_.current());
		
		// 凡例表示対応 
		gl_=new GraphLegend(act, repo);
		gl_.setCategory(prov_.current());
		
		view1_.setLegend(gl_);
		view2_.setLegend(gl_);
		
		view1_.setRepository(repo);
		view2_.setRepository(repo);


	}
	
	/** 
	 * 隣のカテゴリへ移動する(遷移します)
	 * @param toleft 左に移動する場合はtrue
	 */
	@Override
	protected void _next(boolean toleft) {
		super._next(toleft);

		GraphSeriesCategory orgcat=prov_.current();
		GraphSeriesCategory cat;
		// Only a left fling acts here; with false just the base handler runs.
		if(toleft){
			switcher_.setInAnimation(d2u_in_);
			switcher_.setOutAnimation(d2u_out_);
			cat=prov_.nextCategory();
			
			// The new category goes to whichever view is hidden, so it is drawn before the switch
			// brings it into sight.
			if (view1_==switcher_.getCurrentView()) view2_.setCategory(cat);
			else  view1_.setCategory(cat);
			
			// In a group with one category the cursor wraps back to the same object, so no switch
			// happens, although the hidden view has still been given it.
			if (orgcat != cat){
				switcher_.showNext();
				gl_.setCategory(cat);
			}
		}
	}

	/** 
	 * このカテゴリに移動する(遷移しない)
	 * @param cat 移動先のカテゴリ
	 */
	public void setActive(GraphSeriesCategory cat) {
		// The provider lookup runs only when cat differs from the current one, and it moves the
		// provider cursor; a category the provider does not hold leaves everything unchanged.
		if ( (prov_.current()!=cat)  && (prov_.current( cat )) ){
			((GraphView)switcher_.getCurrentView()).setCategory(cat);
			gl_.setCategory(cat);
		}
	}



	/** 
	 * 前のカテゴリへ移動する(遷移します)
	 * @param toright 右に移動する場合はtrue
	 */
	@Override
	protected void _prev(boolean toright) {
		super._prev(toright);
		
		GraphSeriesCategory orgcat=prov_.current();
		GraphSeriesCategory cat;
		if(toright){
			switcher_.setInAnimation(u2d_in_);
			switcher_.setOutAnimation(u2d_out_);
			cat=prov_.prevCategory();
			
			if (view1_==switcher_.getCurrentView()) view2_.setCategory(cat);
			else  view1_.setCategory(cat);
			
			if (orgcat != cat){
				switcher_.showPrevious();
				gl_.setCategory(cat);
			}
		}
	}

	/**
	 * アクティブなグラフを更新します
	 */
	public void update() {
		((GraphView)switcher_.getCurrentView()).updateContents();
		gl_.updateContents();
	}
	
}
