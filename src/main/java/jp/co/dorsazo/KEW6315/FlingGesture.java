/*
 * Turns a horizontal or vertical fling into a call to _next or _prev and records the direction in
 * n2p. onFling picks the dominant axis and rejects gestures that drift too far across it. It fires
 * only when both travel and speed pass their thresholds; a move toward negative x or y means next,
 * and a move toward positive means prev. Eight slide animations are loaded up front with this
 * object as their listener, for subclasses to run and react to.
 */
package jp.co.dorsazo.KEW6315;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class FlingGesture extends GestureDetector.SimpleOnGestureListener implements Animation.AnimationListener {
	/**
	 * Limits used by onFling: off-axis drift above 250 cancels the fling, and travel must exceed
	 * 120 with speed above 200.
	 */
	private static final int THRESHOLD_OPPOSITION_AXIS = 250;
	private static final int THRESHOLD_DISTANCE = 120;
	private static final int THRESHOLD_VELOCITY = 200;

	protected static final boolean next = true;
	protected static final boolean prev = false;

	protected final Activity parent_;
	protected final Animation u2d_in_, u2d_out_;
	protected final Animation d2u_in_, d2u_out_;
	protected final Animation l2r_in_, l2r_out_;
	protected final Animation r2l_in_, r2l_out_;
	/**
	 * Holds the direction of the last accepted fling; it starts as next and is left unchanged by
	 * flings that miss a threshold.
	 */
	protected boolean n2p = FlingGesture.next;

	public FlingGesture(Activity parent) {
		parent_ = parent;

		u2d_in_ = AnimationUtils.loadAnimation(parent_, R.anim.slide_in_top);
		u2d_out_ = AnimationUtils.loadAnimation(parent_, R.anim.slide_out_bottom);
		d2u_in_ = AnimationUtils.loadAnimation(parent_, R.anim.slide_in_bottom);
		d2u_out_ = AnimationUtils.loadAnimation(parent_, R.anim.slide_out_top);
		l2r_in_ = AnimationUtils.loadAnimation(parent_, R.anim.slide_in_left);
		l2r_out_ = AnimationUtils.loadAnimation(parent_, R.anim.slide_out_right);
		r2l_in_ = AnimationUtils.loadAnimation(parent_, R.anim.slide_in_right);
		r2l_out_ = AnimationUtils.loadAnimation(parent_, R.anim.slide_out_left);
		u2d_in_.setAnimationListener(this);
		u2d_out_.setAnimationListener(this);
		d2u_in_.setAnimationListener(this);
		d2u_out_.setAnimationListener(this);
		l2r_in_.setAnimationListener(this);
		l2r_out_.setAnimationListener(this);
		r2l_in_.setAnimationListener(this);
		r2l_out_.setAnimationListener(this);
	}

	// 各ジェスチャ実行時に呼び出されるコールバックメソッド

	public boolean onDoubleTap(MotionEvent e) {
		return super.onDoubleTap(e);
	}

	public boolean onDoubleTapEvent(MotionEvent e) {
		return super.onDoubleTapEvent(e);
	}

	/**
	 * Returning true claims the down event; a touch handler that passes this result on keeps
	 * receiving the rest of the gesture, which onFling needs.
	 */
	public boolean onDown(MotionEvent e) {
		return true;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		float distance_x = e2.getX() - e1.getX();
		float distance_y = e2.getY() - e1.getY();

		// Equal travel on both axes counts as horizontal, since the test is strict.
		boolean vertical = Math.abs(distance_x) < Math.abs(distance_y);
		float velocity = vertical ? Math.abs(velocityY) : Math.abs(velocityX);
		float distance = vertical ? distance_y : distance_x;
		float distance_opposite = vertical ? distance_x : distance_y;

		if (Math.abs(distance_opposite) > THRESHOLD_OPPOSITION_AXIS) {
			return false;
		}

		// Example: from (100, 300) to (-50, 320) at velocityX -800 gives distance -150 and drift
		// 20, so -distance 150 > 120 and 800 > 200 call _next(false).
		if (-distance > THRESHOLD_DISTANCE && velocity > THRESHOLD_VELOCITY) {
			_next(vertical);
			n2p = FlingGesture.next;
		} else if (distance > THRESHOLD_DISTANCE && velocity > THRESHOLD_VELOCITY) {
			_prev(vertical);
			n2p = FlingGesture.prev;
		}
		// Returns true even when neither branch ran; only excess drift returns false.
		return true;
	}

	public void onLongPress(MotionEvent e) {
		super.onLongPress(e);
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	public void onShowPress(MotionEvent e) {
		super.onShowPress(e);
	}

	public boolean onSingleTapConfirmed(MotionEvent e) {
		return super.onSingleTapConfirmed(e);
	}

	public boolean onSingleTapUp(MotionEvent e) {
		return super.onSingleTapUp(e);
	}

	// Flingの方向に応じて呼び出される処理 (サブクラスで実装する)
	protected void _next(boolean vertical) {

	}

	protected void _prev(boolean vertical) {

	}


	// AnimationListenerのコールバックメソッド

	public void onAnimationEnd(Animation arg0) {
	}

	public void onAnimationRepeat(Animation arg0) {
	}

	public void onAnimationStart(Animation arg0) {
	}
}
