/*
 * Image view that paints its graph into an offscreen bitmap and copies that bitmap to the screen
 * in onDraw. onSizeChanged replaces the bitmap at the new size and calls updateContents, which
 * fills the background and then draws the plot area, plotter, horizontal ruler and vertical ruler
 * in that order, so later parts overlay earlier ones. Redraws are skipped while an animation runs
 * or before the first size arrives. Touches are handed to a gesture detector supplied from
 * outside.
 */
package jp.co.dorsazo.KEW6315.graph;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import jp.co.dorsazo.KEW6315.graph.series.GraphSeriesCategory;
import jp.co.dorsazo.KEW6315.repository.Repository;

/**
 * 波形表示ウィジェットの基底クラス
 *
 */
public class GraphView extends ImageView {
	private Repository repo_;					// 内部データリポジトリ

	/**
	 * Set between onAnimationStart and onAnimationEnd; updateContents calls made meanwhile are
	 * dropped rather than deferred, since onAnimationEnd does not redraw.
	 */
	private boolean isAnimating_;				// アニメーション中

	private Bitmap offimg_;						// 作画用オフスクリーン
	
	private GestureDetector gd_;				// ジェスチャー制御インスタンス
	
	private GraphHRuler hruler_;				// グラフの水平軸目盛り
	private GraphVRuler vruler_;				// グラフの垂直軸目盛り
	private GraphPlotArea parea_;				// グラフのプロット領域
	private GraphPlotter plotter_;				// グラフのプロット（波形描画）担当
	private GraphLegend lg_;					// 凡例表示
	private GraphSeriesCategory cat_;			// アクティブカテゴリ

	private float graphHindex_ = 1.0f;
	private float graphVindex_ = 1.0f;
	private int  graphHmin_ = 0;
	
	/////////////////////////////////////////////////////////////////////////////
	// public methods
	/**
	 * グラフ表示ウィジェットの基底を生成します
	 * @param context 生成先のコンテキスト
	 */
	public GraphView(Context context) {
		super(context);
		initialize();
	}
	/**
	 * グラフ表示ウィジェットの基底を生成します
	 * @param context 生成先のコンテキスト
	 * @param attrs 属性
	 */
	public GraphView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}
	/**
	 * グラフ表示ウィジェットの基底を生成します
	 * @param context 生成先のコンテキスト
	 * @param attrs 属性
	 * @param defStyle デフォルトスタイル
	 */
	public GraphView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}

    @Override
    protected void onAnimationStart() {
    	super.onAnimationStart();
    	isAnimating_=true;
    }

    @Override
    protected void onAnimationEnd() {
    	isAnimating_=false;
    	super.onAnimationEnd();
    }

    @Override
    protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
    	if(offimg_!=null){
    		canvas.drawBitmap(offimg_, 0, 0, null);
    	}
    }
	
    @Override
    public boolean onTouchEvent (MotionEvent e){
    	// gd_ is only assigned through setGestureDetector, so that must happen before the first
    	// touch reaches this view.
    	return gd_.onTouchEvent(e);
    }
    
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The old bitmap is recycled before it is replaced so its pixel memory is released at once
		// instead of waiting for garbage collection.
		if(offimg_!=null) offimg_.recycle();
		offimg_ = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		updateContents();
	}

    ///////////////////////////////////

	/**
	 * グラフ描画ロジックを生成します
	 */
	private void initialize(){
		
		hruler_=new GraphHRuler(this);
		vruler_=new GraphVRuler(this);
		parea_=new GraphPlotArea(this);
		// The plotter is handed the vertical ruler it works with, so vruler_ has to be built
		// first.
		plotter_=new GraphPlotter(this, vruler_);

	}

	/**
	 * 波形プロット領域内容を更新します
	 */
	public void updateContents(){
		// The closing invalidate makes onDraw copy the freshly painted bitmap to the screen.
		if((!isAnimating_)&&(offimg_!=null)){
			Canvas canvas = new Canvas(offimg_);
			canvas.drawColor(Color.rgb(34, 34, 34));
			parea_.onDraw(canvas);
			plotter_.onDraw(canvas);
			hruler_.onDraw(canvas);
			vruler_.onDraw(canvas);
			invalidate();
		}
	}

	void setGestureDetector(GestureDetector gd){
		gd_ = gd;
	}
	
	/**
	 * カテゴリーキャプションを取得します
	 */
	public String getCaption(){
		// Without a category the caption and unit fall back to Volt and V.
		if(cat_== null){
			return "Volt";
		}else{
			return cat_.getCaption();
		}
	}

	/**
	 * カテゴリーユニットを取得します
	 */
	public String getUnit(){
		if(cat_== null){
			return "V";
		}else{
			return cat_.getUnit();
		}
	}
	
	/**
	 * カテゴリーを設定します
	 * @param cat 設定するカテゴリー
	 */
	public void setCategory(GraphSeriesCategory cat){
		cat_=cat;
		// Changing the category redraws at once, subject to the same animation and size checks.
		updateContents();
	}
	
	/**
	 * この波形に割り当た凡例を設定します
	 * @param lg 凡例
	 */
	public void setLegend(GraphLegend lg){
		lg_=lg;
	}
	
	/**
	 * この波形にアクティブなカテゴリーを得ます
	 * @return 現在のカテゴリー
	 */
	public GraphSeriesCategory getCategory(){
		return cat_;
	}
	
	/**
	 * リポジトリーを取得します
	 * @return リポジトリー
	 */
	public Repository getRepository(){
		return repo_;
	}
	/**
	 * リポジトリーを設定します
	 * @param repo リポジトリー
	 */
	public void setRepository(Repository repo){
		repo_=repo;
	}

}
