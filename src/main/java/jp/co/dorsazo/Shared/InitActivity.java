/*
 * Shows a full-screen splash with a logo image that fades in over two seconds, then opens the main
 * activity and closes itself. onCreate builds one AnimationSet with this activity as its listener,
 * adds the alpha fade, and attaches the set to the image. When the set finishes, onAnimationEnd
 * starts the next screen and calls finish, so going back does not return to the splash.
 */
package jp.co.dorsazo.Shared;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import jp.co.dorsazo.KEW6315.KEWSmart6315Activity;
import jp.co.dorsazo.KEW6315.R;

public class InitActivity extends Activity implements AnimationListener {

	private boolean fDebug = false;
	/**
	 * Duration in milliseconds that each added child animation uses, so the set ends after 2000
	 * ms.
	 */
	private static final int setDuration = 2000;
	private AnimationSet set;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//require Setting Layout.		
        setContentView(R.layout.init);

        ImageView view = (ImageView)findViewById(R.id.imageView1);
		view.setImageResource(R.drawable.logo);
		
		// false lets each child animation keep its own interpolator instead of sharing the set's.
		set = new AnimationSet(false);
		// Fill-after keeps the image in its final, fully opaque state between the end of the set
		// and the switch to the next activity.
		set.setFillAfter(true);
		set.setFillEnabled(true);
		set.setAnimationListener(this);

		setAplha();

		
		// setAnimation leaves the start time unset, so the set begins when the view is first
		// drawn.
		view.setAnimation(set);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
		super.onConfigurationChanged(newConfig);

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		
		
		Intent i = new Intent(InitActivity.this, KEWSmart6315Activity.class);
		startActivity(i);
		finish();
	}

	private void setFadeIn(){
		// Slides the view up from two of its own heights below its place, because the offsets are
		// relative to the view's size.
		TranslateAnimation transAnim = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0F,
				Animation.RELATIVE_TO_SELF, 0.0F,
				Animation.RELATIVE_TO_SELF, 2.0F,         // 開始時(下)
				Animation.RELATIVE_TO_SELF, 0.0F
				);

		transAnim.setDuration(setDuration);
		set.addAnimation(transAnim);
	}

	
	private void setAplha(){
		AlphaAnimation   alphaAnim = new AlphaAnimation(0, 1);     // 0f:完全に透明,  1f:完全に不透明
		alphaAnim.setDuration(setDuration);
		set.addAnimation(alphaAnim);
	}

	private void setRotate(){
		// Two full turns, 720 degrees, about the view's centre, given as half its width and
		// height.
		RotateAnimation   rotateAnim = new RotateAnimation(
				0, 720,
				Animation.RELATIVE_TO_SELF,
				0.5f,
				Animation.RELATIVE_TO_SELF,
				0.5f);                                               // 回転の中心座標
		rotateAnim.setDuration(setDuration);

		set.addAnimation(rotateAnim);
	}
	
	@Override
	public void onAnimationRepeat(Animation animation) {
		
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}
}
