/*
 * Drives the measurement screen, which is two ListViews in a ViewSwitcher that share one adapter,
 * one header and one footer. Fling gestures reach _next and _prev, which step the Wiring's SYSTEM
 * to the next or previous connection system and flip the switcher with up or down animations.
 * After a change, update refreshes the adapter items from the latest record, shows or hides the
 * header and footer, and reports getEnabled to the activity through systemup. VL and getView act
 * on whichever list the switcher currently shows.
 */
package jp.co.dorsazo.KEW6315.meas;

import android.app.Activity;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import jp.co.dorsazo.KEW6315.FlingGesture;
import jp.co.dorsazo.KEW6315.KEWSmart6315Activity;
import jp.co.dorsazo.KEW6315.R;
import jp.co.dorsazo.KEW6315.model.MeasGroup;

public class MeasListViewer extends FlingGesture{

    private final Wiring w_;
    private final ViewSwitcher switcher_;
    private final ListView view1_;
    private final ListView view2_;

    /**
     * The same header and footer view objects are added to both lists.
     */
    private final View header_;
    private final View footer_;

    /**
     * コンストラクタ
     * @param activity
     * @param adapt
     * @param wiring
     */
    public MeasListViewer(Activity activity, MeasArrayAdapter adapt, Wiring wiring) {
        super(activity);
        w_ = wiring;

        switcher_ = (ViewSwitcher) parent_.findViewById(R.id.MeasViewSwitcher);
        view1_ = (ListView) parent_.findViewById(R.id.listView1);
        view2_ = (ListView) parent_.findViewById(R.id.listView2);

        LayoutInflater inflater = parent_.getLayoutInflater();
        header_ = inflater.inflate(R.layout.header, null);
        footer_ = inflater.inflate(R.layout.footer, null);

        // Headers and footers are added before setAdapter, as ListView requires on older platform
        // versions; getAdapter then returns a HeaderViewListAdapter wrapping adapt, which update
        // and VL unwrap.
        view1_.addHeaderView(header_, null, true);
        view1_.addFooterView(footer_, null, true);
        view2_.addHeaderView(header_, null, true);
        view2_.addFooterView(footer_, null, true);

        view1_.setAdapter(adapt);
        view2_.setAdapter(adapt);

        //ジェスチャ処理組み込み
        final GestureDetector gd = new GestureDetector(activity.getApplicationContext(), this);
        view1_.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gd.onTouchEvent(event);
                return false;
            }
        });
        view2_.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gd.onTouchEvent(event);
                return false;
            }
        });
    }

    @Override
    public void _next(boolean flg){
        super._next(flg);

        // csys is the current system and nsys the wrapped-around next one; when the wiring has
        // only one system they are equal and no switch happens.
        int csys = w_.SYSTEM;
        int nsys = w_.nextSystem();
        // The switch happens only when flg is true; super._next runs in both cases.
        if ( flg) {
            switcher_.setInAnimation(d2u_in_);
            switcher_.setOutAnimation(d2u_out_);

            if ( view1_ == switcher_.getCurrentView()) {
                w_.SYSTEM = nsys;
            } else {
                w_.SYSTEM = nsys;
            }
            if (csys != nsys) {
                switcher_.getCurrentView().clearFocus();
                switcher_.getNextView().clearFocus();

                // If showNext throws, showPrevious is tried instead; with the switcher's two
                // children, either call brings the other list to the front.
                try{
                    switcher_.showNext();
                } catch ( Exception e) {
                    switcher_.showPrevious();
                }
                ((KEWSmart6315Activity) parent_).systemup(getEnabled());

                w_.SYSTEM = nsys;
                Log.d("ContentValues","next:" + nsys);
                update();
            }
            Log.d("ContentValues","cur:"+csys);
        }
    }
    @Override
    public void _prev(boolean flg){
        // Mirrors _next, using down animations, prevSystem and showPrevious.
        super._prev(flg);
        int csys = w_.SYSTEM;
        int nsys = w_.prevSystem();
        if ( flg) {
            switcher_.setInAnimation(u2d_in_);
            switcher_.setOutAnimation(u2d_out_);
            if ( view1_ == switcher_.getCurrentView()) {
                w_.SYSTEM = nsys;
            } else {
                w_.SYSTEM = nsys;
            }
            if (csys != nsys) {
                switcher_.getCurrentView().clearFocus();
                switcher_.getNextView().clearFocus();

                try{
                    switcher_.showPrevious();
                } catch ( Exception e){
                    switcher_.showNext();
                }
                ((KEWSmart6315Activity) parent_).systemup(getEnabled());

                w_.SYSTEM = nsys;
                Log.d("ContentValues","prev:"+nsys);
                update();
            }
            Log.d("ContentValues","cur:"+csys);
        }
    }

    /**
     * 測定値一覧表を更新する。
     */
    public void update() {

        ListAdapter adapter;
        // Because of the header and footer, the adapter may be a HeaderViewListAdapter, so it is
        // unwrapped to reach the MeasArrayAdapter.
        adapter = ((ListView) switcher_.getCurrentView()).getAdapter();

        if ( adapter.getClass() == HeaderViewListAdapter.class ) {
            ((MeasArrayAdapter) ((HeaderViewListAdapter) adapter).getWrappedAdapter()).update();
        } else {
            ((MeasArrayAdapter) adapter).update();
        }
        //ヘッダ・フッタの表示／非表示
        if ( getEnabled() ) {
            Header_en(false);
        } else {
            Header_en(true);
        }
        ((KEWSmart6315Activity)parent_).systemup(getEnabled());
    }


    /**
     * 測定値一覧表のグループ化された測定値のグループ名を変更する。
     * @param cap
     */
    public void VL(String cap) {

        // Item 0 must be a MeasGroup whose row view is already built, since the cast and
        // setCaption depend on both.
        ListAdapter adapter;
        adapter = ((ListView) switcher_.getCurrentView()).getAdapter();

        if ( adapter.getClass() == HeaderViewListAdapter.class ) {
            MeasArrayAdapter ma;
            ma = (MeasArrayAdapter) ((HeaderViewListAdapter) adapter).getWrappedAdapter();
            ((MeasGroup) ma.getItem(0)).setCaption(cap);
        } else {
            MeasArrayAdapter ma;
            ma = (MeasArrayAdapter) adapter;
            ((MeasGroup) ma.getItem(0)).setCaption(cap);
        }
    }

    /**
     * 現在、測定値一覧表として表示しているリストビューを返す。
     * @return
     */
    public ListView getView() {
        return (ListView)switcher_.getCurrentView();
    }

    /**
     * GONE removes the views from the layout, whereas VISIBLE restores them.
     */
    public void Header_en(boolean en) {
        if ( en) {
            header_.setVisibility(View.VISIBLE);
            footer_.setVisibility(View.VISIBLE);
        } else {
            header_.setVisibility(View.GONE);
            footer_.setVisibility(View.GONE);
        }
    }

    public boolean getEnabled() {
        // True only when getSystem equals both the prevSystem and nextSystem indices; the value is
        // what update uses to hide the header and footer and what it passes to systemup.
        return (w_.getSystem() == w_.prevSystem()) && (w_.getSystem() == w_.nextSystem());
    }
}
