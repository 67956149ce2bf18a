/*
 * Runs the main landscape screen of a measurement viewer that switches between a list of measured
 * values and a graph with a flip animation. onCreate sizes fonts from the display, then
 * createContents builds list groups and graph categories that share the same MeasItem objects,
 * creates the Repository and DeviceManager, and wires the click handlers. The Repository posts
 * MSG_UPDATE messages to UIHandler, which calls update() to refresh the elapsed time, detect model
 * and wiring from the header, and redraw whichever view is visible. The static Wiring w_ holds the
 * selected wiring (W) and system (SYSTEM), changed by the options menu, the context menu and
 * header data, while the isFlipping_ flag blocks updates and clicks during an animation.
 */
package jp.co.dorsazo.KEW6315;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import jp.co.dorsazo.KEW6315.device.DeviceManager;
import jp.co.dorsazo.KEW6315.graph.GraphViewer;
import jp.co.dorsazo.KEW6315.graph.series.GraphSeriesCategory;
import jp.co.dorsazo.KEW6315.graph.series.GraphSeriesGroup;
import jp.co.dorsazo.KEW6315.graph.series.GraphSeriesProvider;
import jp.co.dorsazo.KEW6315.meas.MeasArrayAdapter;
import jp.co.dorsazo.KEW6315.meas.MeasListViewer;
import jp.co.dorsazo.KEW6315.meas.Wiring;
import jp.co.dorsazo.KEW6315.model.MeasGroup;
import jp.co.dorsazo.KEW6315.model.MeasItem;
import jp.co.dorsazo.KEW6315.model.MeasListItem;
import jp.co.dorsazo.KEW6315.repository.CSVRecord;
import jp.co.dorsazo.KEW6315.repository.Repository;

/**
 * KEWSmart6315アプリ
メイン画面
 */
public class KEWSmart6315Activity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener
{
	// OS 2.xxxx
	public static int OS_2x = 0;
	// OS 3.xxxx
	public static int OS_3x = OS_2x + 1;
	// OS 4.xxxx
	public static int OS_4x = OS_3x + 1;
	// OSバージョン
	private static int os;
	// 画面サイズWidth
	private static int width_;
	// 画面サイズHeight
	private static int height_;
	// フォントサイズ調整(DPI)
	private static float osSize = 1.0f;
	// 1行の高さ
	private static int rowHeight_;
	// 1画面の表示可能行数
	private static final int rows_ = 11;
	// 選択中の系統
	public static Wiring w_;
	/**
	 * Wiring seen by the previous update(); it starts at 0, so the first update resets w_.SYSTEM
	 * unless w_.W is also 0, and each later change of w_.W resets it again.
	 */
	private int W_buf;
	// 値一覧表示(レイアウト)
	private LinearLayout valuesViewArea_;
	// グラフ表示(レイアウト)
	private LinearLayout graphViewArea_;
	// 経過時間表示(ラベル)
	private TextView etimeView_;
	// 計測値リスト
	private MeasListViewer listViewer_;
	// グラフ
	private GraphViewer graphViewer_;
	// デバイスマネージャ
	private DeviceManager devmgr_;
	// 計測値リポジトリ
	private Repository repo_;
	// フリップ動作中ステータス
	private boolean isFlipping_;
	// 加速補間計算
	private final Interpolator accelerator_ = new AccelerateInterpolator();
	// 減速補間計算
	private final Interpolator decelerator_ = new DecelerateInterpolator();
	// リポジトリからのUIメッセージ
	private final UIHandler hdr_ = new UIHandler(this);

	/**
	 * Set only in onCreate, to OS_4x; before onCreate runs it holds 0, which equals OS_2x.
	 */
	public static int getOS()
	{
		return os;
	}

	/**
	 * フォントサイズ調整(DPI)
	 * @return
	 */
	public static float getOsSize()
	{
		// Holds DisplayMetrics.scaledDensity from onCreate (1.0 before that); the optFont methods
		// divide by it because TextView.setTextSize(float) takes sp, so the computed pixel size
		// becomes sp.
		return osSize;
	}

	/**
	 * 画面幅・行の高さに合わせたフォントサイズ調整
	 * @param v
	 */
	public static void optFont(TextView v)
	{
		// Scales the text so its measured width fits one fifth of the screen width and its line
		// height fits one of rows_ rows, using the smaller factor. Example: width_ 1280, height_
		// 720, text 20 px measured 100 px wide and 25 px tall: lengthRatio 256/100 = 2.56,
		// heightRatio 65/25 = 2.6 (720/11 is integer division), so 20 × 2.56 = 51.2 px is set,
		// divided by osSize.
		float size = v.getTextSize();
		// フォントの情報を取得
		TextPaint tp = v.getPaint();
		Paint.FontMetrics fm = tp.getFontMetrics();

		float fontLength = tp.measureText(v.getText().toString());
		float fontHeight = fm.bottom - fm.top;

		float lengthRatio = (width_ / 5) / fontLength;
		float heightRatio = height_ / rows_ / fontHeight;
		float f = lengthRatio < heightRatio ? lengthRatio : heightRatio;
		v.setTextSize((size * f) / getOsSize());
	}

	// レイアウトの重み(weight)に応じたフォントサイズ調整
	public static void optFont(TextView v, float lcmw, float lcmh)
	{
		// Like optFont(TextView), but the width budget is width_ × weight ÷ (lcmw / lcmh),
		// measured against as many '0' characters as the integer part of the view's layout weight,
		// so the result follows the LinearLayout weight from the layout XML.
		float size = v.getTextSize();
		// フォントの情報を取得
		TextPaint tp = v.getPaint();
		Paint.FontMetrics fm = tp.getFontMetrics();

		// The cast requires the view's parent to be a LinearLayout.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();
		float divider = lp.weight;
		// A weight of 0 is treated as 1 so unweighted views still measure one digit; a weight
		// between 0 and 1 truncates to an empty string, making fontLength 0, lengthRatio infinite
		// and heightRatio the factor chosen.
		if(divider == 0)
			divider = 1;
		// Weights must stay at or below 32, the length of this digit string, or substring throws.
		float fontLength = tp.measureText("00000000000000000000000000000000".substring(0, (int)divider));

		float fontHeight = fm.bottom - fm.top;
		// Example: width_ 1280, weight 2, lcmw 42 and lcmh 0.75 give 1280 × 2 ÷ 56 ≈ 45.7 px of
		// width for the text "00".
		float lengthRatio = (width_ * divider / (lcmw / lcmh)) / fontLength;
		float heightRatio = height_ / rows_ / fontHeight;
		float f = lengthRatio < heightRatio ? lengthRatio : heightRatio;
		v.setTextSize((size * f) / getOsSize());
	}

	/**
	 * Same calculation as the TextView overload, applied to a Button; the weight rules above hold
	 * here too.
	 */
	public static void optFont(Button v, float lcmw, float lcmh)
	{
		float size = v.getTextSize();
		// フォントの情報を取得
		TextPaint tp = v.getPaint();
		Paint.FontMetrics fm = tp.getFontMetrics();

		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();
		float divider = lp.weight;
		if(divider == 0)
			divider = 1;
		float fontLength = tp.measureText("00000000000000000000000000000000".substring(0, (int)divider));

		float fontHeight = fm.bottom - fm.top;
		float lengthRatio = (width_ * divider / (lcmw / lcmh)) / fontLength;
		float heightRatio = height_ / rows_ / fontHeight;
		float f = lengthRatio < heightRatio ? lengthRatio : heightRatio;
		v.setTextSize((size * f) / getOsSize());
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Orientation is fixed to landscape, and requestWindowFeature runs before setContentView,
		// as the framework requires for window features.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		// ステータスバーを非表示にする
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Keeps the display from turning off while this activity is in front.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// 画面サイズの取得
		WindowManager disp = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = disp.getDefaultDisplay();
		width_ = display.getWidth();
		height_ = display.getHeight();
		// 横向のみ、width < height スワップするらしい
		if(width_ < height_)
		{
			// When the display reports portrait dimensions, width and height are swapped so width_
			// is the longer side.
			width_ = display.getHeight();
			height_ = display.getWidth();
		}
		// rowHeight_ is taken from this swapped height, before width_ and height_ are replaced by
		// Display.getSize below; the list adapter and the minimum row heights use it.
		rowHeight_ = height_ / rows_;

		// os is set to OS_4x here and nowhere else in this class.
		os = OS_4x;
		// 画面サイズの取得
        Point size = new Point();
        display.getSize(size);
        // These values replace the earlier ones and are what optFont and the slide animation read.
        width_ = size.x;
        height_ = size.y;

		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		osSize = metrics.scaledDensity;

		etimeView_ = (TextView)findViewById(R.id.l_etime);
		// Same placeholder that update() shows while the repository has no records.
		etimeView_.setText("00000:00:00");

		TextView v0 = (TextView) findViewById(R.id.l_appname);
		optFont(v0);

		// Header and footer rows get minimum heights of 1.5 and 0.75 rows.
		findViewById(R.id.linearLayout1).setMinimumHeight((int)(rowHeight_ * 1.5));
		findViewById(R.id.linearLayout3).setMinimumHeight((int)(rowHeight_ * 0.75));
		Button b1 = (Button) findViewById(R.id.l_dmy1);
		// The last two arguments form the lcmw / lcmh divisor in optFont: 42 / 0.4 = 105 gives the
		// system button a narrower width budget than the 42 / 0.75 = 56 used for the channel
		// captions.
		optFont(b1, 42.f, 0.4f);
		optFont((TextView) findViewById(R.id.l_SUM), 42.f, 0.75f);
		optFont((TextView) findViewById(R.id.l_CH1), 42.f, 0.75f);
		optFont((TextView) findViewById(R.id.l_CH2), 42.f, 0.75f);
		optFont((TextView) findViewById(R.id.l_CH3), 42.f, 0.75f);
		optFont((TextView) findViewById(R.id.l_CH4), 42.f, 0.75f);
		optFont((TextView) findViewById(R.id.l_dmy2), 42.f, 1.0f);
		optFont((TextView) findViewById(R.id.l_etimecaption), 42.f, 0.5f);
		optFont((TextView) findViewById(R.id.l_etime), 42.f, 0.5f);
		optFont((TextView) findViewById(R.id.l_return), 45.f, 0.5f);
		((TextView) findViewById(R.id.l_etimecaption)).setText(R.string.time);

		// Order matters: createContents creates repo_ and w_ through getRepository and getWiring
		// before the viewers receive them, DeviceManager then gets the same repository, and
		// readyFlip needs the layout set above.
		createContents();
		devmgr_ = new DeviceManager(this, getRepository());
		readyFlip();
		createContextMenu();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// メニューインフレータを取得する
		MenuInflater inflater = getMenuInflater();

		// XMLで定義したメニューをインフレートする
		inflater.inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// OnCreateOptionsMenuで設定したメニュー項目の識別子で
		// どのメニュー項目が選択されたのかを判定する
		if(item.getItemId() == R.id.KEW6305)
		{
			// Each wiring item stores a Constants wiring code in w_.W and resets SYSTEM to 0; the
			// next update() may overwrite w_.W again from the header when the model is recognised.
			w_.W = Constants.WIRING_KEW6305;
			w_.SYSTEM = 0;
		}
		else if(item.getItemId() == R.id.W1P2Wx1)
		{
			w_.W = Constants.WIRING_1P2Wx1;
			w_.SYSTEM = 0;
		}
		else if(item.getItemId() == R.id.W1P2Wx2)
		{
			w_.W = Constants.WIRING_1P2Wx2;
			w_.SYSTEM = 0;
		}
		else if(item.getItemId() == R.id.W1P2Wx3)
		{
			w_.W = Constants.WIRING_1P2Wx3;
			w_.SYSTEM = 0;
		}
		else if(item.getItemId() == R.id.W1P2Wx4)
		{
			w_.W = Constants.WIRING_1P2Wx4;
			w_.SYSTEM = 0;
		}
		else if(item.getItemId() == R.id.W1P3Wx1)
		{
			w_.W = Constants.WIRING_1P3Wx1;
			w_.SYSTEM = 0;
		}
		else if(item.getItemId() == R.id.W1P3Wx2)
		{
			w_.W = Constants.WIRING_1P3Wx2;
			w_.SYSTEM = 0;
		}
		else if(item.getItemId() == R.id.W3P3W3A)
		{
			w_.W = Constants.WIRING_3P3W3Ax1;
			w_.SYSTEM = 0;
		}
		else if(item.getItemId() == R.id.W3P3Wx1)
		{
			w_.W = Constants.WIRING_3P3Wx1;
			w_.SYSTEM = 0;
		}
		else if(item.getItemId() == R.id.W3P3Wx2)
		{
			w_.W = Constants.WIRING_3P3Wx2;
			w_.SYSTEM = 0;
		}
		else if(item.getItemId() == R.id.W3P4Wx1)
		{
			w_.W = Constants.WIRING_3P4Wx1;
			w_.SYSTEM = 0;
		}
		else if(item.getItemId() == R.id.InfoMessage)
		{
			// Shows the repository's full header text in a dialog whose OK button only closes it.
			String s = repo_.getHeaderALL();
			new AlertDialog.Builder(this)
			.setTitle(getString(R.string.app_name))
			.setMessage(s)
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int id) {

				}
			})

			.show();
		}

		// Every branch, including unknown items, falls through to the superclass result.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * リポジトリへの参照
	 *
	 * @return
	 */
	private Repository getRepository()
	{
		// Created lazily; if the constructor throws, the trace is printed, repo_ stays null and
		// the next call tries again. hdr_ is how the repository asks this activity to redraw.
		if(repo_ == null)
		{
			try
			{
				repo_ = new Repository(CSVRecord.class, Constants.REC_NUM, hdr_);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		return repo_;
	}

	/**
	 * 各画面の初期化
	 */
	private void createContents()
	{
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// getWiring() here makes sure the static w_ exists before the adapter and MeasListViewer
		// receive it.
		MeasArrayAdapter valuesAdapter = new MeasArrayAdapter(getApplicationContext(), inflater, getRepository(), rowHeight_, getWiring());
		GraphSeriesProvider graphProvider = new GraphSeriesProvider();
		GraphSeriesGroup gsGroup;
		GraphSeriesCategory gsCategory1;
		MeasGroup mGroup;
		MeasItem innerItem;
		MeasItem item1;
		MeasItem item2;
		MeasItem item3;
		MeasItem item4;

		// 軸表示順に Groups に追加する
		gsGroup = new GraphSeriesGroup(null, "W Mode");

		// F
		gsCategory1 = new GraphSeriesCategory(null, getString(R.string.frequency), getString(R.string.f_unit));

		// The frequency item is graph-only as a category; in the list it appears only as the
		// voltage group's extra value.
		innerItem = new MeasItem(getString(R.string.f), Constants.COLUMN_f, 4);
		gsCategory1.add(innerItem);
		// Categories are added to gsGroup in axis order, so moving a block changes the graph's
		// axis order.
		gsGroup.add(gsCategory1);

		// V
		gsCategory1 = new GraphSeriesCategory(null, getString(R.string.voltage), getString(R.string.V_unit));
		mGroup = new MeasGroup(getString(R.string.V), getString(R.string.V_unit));

		item1 = new MeasItem(getString(R.string.V1), Constants.COLUMN_V1, 4);
		item2 = new MeasItem(getString(R.string.V2), Constants.COLUMN_V2, 4);
		item3 = new MeasItem(getString(R.string.V3), Constants.COLUMN_V3, 4);
		gsCategory1.add(item1);
		gsCategory1.add(item2);
		gsCategory1.add(item3);
		gsGroup.add(gsCategory1);
		// The same MeasItem objects go to both the graph category and the list group.
		mGroup.set1CH(item1);
		mGroup.set2CH(item2);
		mGroup.set3CH(item3);
		mGroup.setEx(getString(R.string.f) + ":", innerItem, getString(R.string.f_unit));
		// The tag links this list row to its graph category; onItemClick reads it back to choose
		// which graph is shown after a row is tapped.
		mGroup.setTag(gsCategory1);
		valuesAdapter.add(mGroup);

		// A
		gsCategory1 = new GraphSeriesCategory(null, getString(R.string.Current), getString(R.string.A_unit));
		mGroup = new MeasGroup(getString(R.string.A), getString(R.string.A_unit));

		item1 = new MeasItem(getString(R.string.A1), Constants.COLUMN_A1, 4);
		item2 = new MeasItem(getString(R.string.A2), Constants.COLUMN_A2, 4);
		item3 = new MeasItem(getString(R.string.A3), Constants.COLUMN_A3, 4);
		item4 = new MeasItem(getString(R.string.A4), Constants.COLUMN_A4, 4);
		// The In item is both the fifth current series on the graph and the current group's extra
		// value.
		innerItem = new MeasItem(getString(R.string.In), Constants.COLUMN_In, 4);
		gsCategory1.add(item1);
		gsCategory1.add(item2);
		gsCategory1.add(item3);
		gsCategory1.add(item4);
		gsCategory1.add(innerItem);
		gsGroup.add(gsCategory1);
		mGroup.set1CH(item1);
		mGroup.set2CH(item2);
		mGroup.set3CH(item3);
		mGroup.set4CH(item4);
		mGroup.setEx(getString(R.string.In) + ":", innerItem, getString(R.string.In_unit));
		mGroup.setTag(gsCategory1);
		valuesAdapter.add(mGroup);

		// P
		gsCategory1 = new GraphSeriesCategory(null, getString(R.string.ActivePower), getString(R.string.P_unit));
		mGroup = new MeasGroup(getString(R.string.P), getString(R.string.P_unit));

		innerItem = new MeasItem(getString(R.string.P), Constants.COLUMN_P, 4);
		item1 = new MeasItem(getString(R.string.P1), Constants.COLUMN_P1, 4);
		item2 = new MeasItem(getString(R.string.P2), Constants.COLUMN_P2, 4);
		item3 = new MeasItem(getString(R.string.P3), Constants.COLUMN_P3, 4);
		gsCategory1.add(item1);
		gsCategory1.add(item2);
		gsCategory1.add(item3);
		gsCategory1.add(innerItem);
		gsGroup.add(gsCategory1);
		// For P, Q, S and PF the total item goes to setSum and is also the last series of the
		// category, after the three channels.
		mGroup.setSum(innerItem);
		mGroup.set1CH(item1);
		mGroup.set2CH(item2);
		mGroup.set3CH(item3);
		mGroup.setTag(gsCategory1);
		valuesAdapter.add(mGroup);

		// Q
		gsCategory1 = new GraphSeriesCategory(null, getString(R.string.ReactivePower), getString(R.string.Q_unit));
		mGroup = new MeasGroup(getString(R.string.Q), getString(R.string.Q_unit));

		innerItem = new MeasItem(getString(R.string.Q), Constants.COLUMN_Q, 4);
		item1 = new MeasItem(getString(R.string.Q1), Constants.COLUMN_Q1, 4);
		item2 = new MeasItem(getString(R.string.Q2), Constants.COLUMN_Q2, 4);
		item3 = new MeasItem(getString(R.string.Q3), Constants.COLUMN_Q3, 4);
		gsCategory1.add(item1);
		gsCategory1.add(item2);
		gsCategory1.add(item3);
		gsCategory1.add(innerItem);
		gsGroup.add(gsCategory1);
		mGroup.setSum(innerItem);
		mGroup.set1CH(item1);
		mGroup.set2CH(item2);
		mGroup.set3CH(item3);
		mGroup.setTag(gsCategory1);
		valuesAdapter.add(mGroup);

		// S
		gsCategory1 = new GraphSeriesCategory(null, getString(R.string.ApparentPower), getString(R.string.S_unit));
		mGroup = new MeasGroup(getString(R.string.S), getString(R.string.S_unit));

		innerItem = new MeasItem(getString(R.string.S), Constants.COLUMN_S, 4);
		item1 = new MeasItem(getString(R.string.S1), Constants.COLUMN_S1, 4);
		item2 = new MeasItem(getString(R.string.S2), Constants.COLUMN_S2, 4);
		item3 = new MeasItem(getString(R.string.S3), Constants.COLUMN_S3, 4);
		gsCategory1.add(item1);
		gsCategory1.add(item2);
		gsCategory1.add(item3);
		gsCategory1.add(innerItem);
		gsGroup.add(gsCategory1);
		mGroup.setSum(innerItem);
		mGroup.set1CH(item1);
		mGroup.set2CH(item2);
		mGroup.set3CH(item3);
		mGroup.setTag(gsCategory1);
		valuesAdapter.add(mGroup);

		// PF
		gsCategory1 = new GraphSeriesCategory(null, getString(R.string.PowerFactor), getString(R.string.PF_unit), GraphSeriesCategory.GRAPHTYPE_ORG1);
		mGroup = new MeasGroup(getString(R.string.PF), getString(R.string.PF_unit));

		innerItem = new MeasItem(getString(R.string.PF), Constants.COLUMN_PF, 4);
		item1 = new MeasItem(getString(R.string.PF1), Constants.COLUMN_PF1, 4);
		item2 = new MeasItem(getString(R.string.PF2), Constants.COLUMN_PF2, 4);
		item3 = new MeasItem(getString(R.string.PF3), Constants.COLUMN_PF3, 4);
		gsCategory1.add(item1);
		gsCategory1.add(item2);
		gsCategory1.add(item3);
		gsCategory1.add(innerItem);
		gsGroup.add(gsCategory1);
		mGroup.setSum(innerItem);
		mGroup.set1CH(item1);
		mGroup.set2CH(item2);
		mGroup.set3CH(item3);
		mGroup.setTag(gsCategory1);
		valuesAdapter.add(mGroup);

		// DC
		gsCategory1 = new GraphSeriesCategory(null, getString(R.string.DCVoltage), getString(R.string.V_unit));
		mGroup = new MeasGroup(getString(R.string.DC), getString(R.string.V_unit));

		// DC voltage has only two channels and no sum or extra value.
		item1 = new MeasItem(getString(R.string.DC1), Constants.COLUMN_DC1, 4);
		item2 = new MeasItem(getString(R.string.DC2), Constants.COLUMN_DC2, 4);
		gsCategory1.add(item1);
		gsCategory1.add(item2);
		gsGroup.add(gsCategory1);
		mGroup.set1CH(item1);
		mGroup.set2CH(item2);
		mGroup.setTag(gsCategory1);
		valuesAdapter.add(mGroup);

		// All categories sit in one group named W Mode, the only group given to the provider.
		graphProvider.add(gsGroup);

		// GraphViewer reads repo_ directly; it is non-null here only if getRepository succeeded
		// above.
		graphViewer_ = new GraphViewer(this, graphProvider, repo_);
		listViewer_ = new MeasListViewer(this, valuesAdapter, w_);
	}

	/**
	 * ビューの回転準備
	 */
	private void readyFlip()
	{
		valuesViewArea_ = (LinearLayout)findViewById(R.id.values);
		graphViewArea_ = (LinearLayout)findViewById(R.id.graph);

		/* event handlers */
        findViewById(R.id.ll_return).setBackground(getDrawable(R.drawable.listbg1));
		// Tapping the return area flips between list and graph through onClick.
		findViewById(R.id.ll_return).setOnClickListener(this);
		((ListView)findViewById(R.id.listView1)).setOnItemClickListener(this);
		((ListView)findViewById(R.id.listView2)).setOnItemClickListener(this);
		// The graph area starts turned -90 degrees, edge-on, matching the start angle of the
		// incoming rotation in graphViewAreaToVisible.
		if(getOS() != OS_2x)
			graphViewArea_.setRotationY(-90);
	}

	/**
	 * The flag is set before an animation starts and cleared in its end listener; onClick,
	 * onItemClick and update() skip their work while it is true. Both accessors lock the
	 * activity's monitor.
	 */
	private synchronized void setFlipping(boolean b)
	{
		isFlipping_ = b;
	}

	private synchronized boolean isFlipping()
	{
		return isFlipping_;
	}

	/**
	 * ビューの回転
	 */
	private void flip()
	{
		// When the list area is GONE the graph is showing: the graph is refreshed, then turned
		// away to reveal the list; otherwise the list is refreshed and turned away to reveal the
		// graph. The list is refreshed once more after either branch starts the animation.
		if(valuesViewArea_.getVisibility() == View.GONE)
		{
			graphViewer_.update();
			graphViewAreaToVisible(graphViewArea_, valuesViewArea_);
		}
		else
		{
			listViewer_.update();
			graphViewAreaToVisible(valuesViewArea_, graphViewArea_);
		}
		listViewer_.update();
	}

	/**
	 * 表示中のビューと非表示のビューを入れ替える
	 *
	 * @param visibleView
	 * @param invisibleView
	 */
	private void graphViewAreaToVisible(final LinearLayout visibleView, final LinearLayout invisibleView)
	{
		// The first parameter is the view to hide, the second the view to show. The hidden view
		// rotates 0→90 degrees with acceleration; its end listener makes it GONE and rotates the
		// other from -90 to 0 with deceleration, 500 ms each, so a full flip takes about one
		// second.
		if(getOS() != OS_2x)
		{
			final ObjectAnimator animout = ObjectAnimator.ofFloat(visibleView, "rotationY", 0.f, 90.f);
			animout.setDuration(500);
			animout.setInterpolator(accelerator_);
			final ObjectAnimator animin = ObjectAnimator.ofFloat(invisibleView, "rotationY", -90.f, 0.f);
			animin.setDuration(500);
			animin.setInterpolator(decelerator_);
			animout.addListener(new AnimatorListenerAdapter()
			{

				@Override
				public void onAnimationEnd(Animator animation)
				{
					// The outgoing view is hidden once it reaches 90 degrees, edge-on, and the
					// incoming one is made visible as it starts its own turn from -90.
					visibleView.setVisibility(View.GONE);
					animin.start();
					invisibleView.setVisibility(View.VISIBLE);
				}
			});
			animin.addListener(new AnimatorListenerAdapter()
			{
				@Override
				public void onAnimationEnd(Animator animation)
				{
					// Clearing the flag only after the incoming half ends keeps clicks and updates
					// blocked for the whole flip.
					setFlipping(false);
				}
			});
			// Set before start so a click arriving during the animation is ignored.
			setFlipping(true);
			animout.start();
		}
		else
			{
			// Slide path using view animations: the view to hide gets a 0→width_ translation with
			// acceleration and the view to show a -width_→0 translation with deceleration, each
			// 500 ms.
			AnimationSet setVisibleOut = new AnimationSet(true);
			TranslateAnimation an = new TranslateAnimation(-width_, 0, 0, 0);
			an.setInterpolator(decelerator_);
			an.setDuration(500);
			setVisibleOut.addAnimation(an);

			AnimationSet setInvisibleIn = new AnimationSet(true);
			an = new TranslateAnimation(0, width_, 0, 0);
			an.setInterpolator(accelerator_);
			an.setDuration(500);
			setInvisibleIn.addAnimation(an);

			Animation.AnimationListener animationListenerIn = new Animation.AnimationListener()
			{
				@Override
				public void onAnimationRepeat(Animation animation)
				{
				}

				@Override
				public void onAnimationEnd(Animation animation)
				{
					setFlipping(false);
				}

				@Override
				public void onAnimationStart(Animation animation)
				{
				}
			};

			Animation.AnimationListener animationListenerOut = new Animation.AnimationListener()
			{
				@Override
				public void onAnimationRepeat(Animation animation)
				{
				}

				@Override
				public void onAnimationEnd(Animation animation)
				{
					visibleView.setVisibility(View.GONE);
					invisibleView.startLayoutAnimation();
					invisibleView.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationStart(Animation animation)
				{
				}
			};

			// setInvisibleIn runs on the hiding view, so its listener swaps visibility at its end;
			// setVisibleOut runs on the showing view, so its listener clears the flipping flag.
			setInvisibleIn.setAnimationListener(animationListenerOut);
			setVisibleOut.setAnimationListener(animationListenerIn);

			setFlipping(true);
			visibleView.setAnimation(setInvisibleIn);
			invisibleView.setAnimation(setVisibleOut);
			visibleView.startLayoutAnimation();
		}
	}

	/**
	 * 画面の再描画<br>
	 * リポジトリを参照して回転状態に応じ再描画
	 */
	public void update()
	{
		// Runs on each MSG_UPDATE through UIHandler; while a flip is running the whole refresh is
		// skipped until the next message.
		if(!isFlipping())
		{
			String etime = "00000:00:00";
			final int recordCount = repo_.getRecordCount();
			if(recordCount > 0)
			{
				// Elapsed time is formatted by w_ from the newest record, index recordCount - 1;
				// with no records the zero placeholder stays.
				etime = w_.getELAPSED_TIME(repo_.getRecord(recordCount - 1));
			}
			// 時間経過
			((TextView)findViewById(R.id.l_etime)).setText(etime);

			// V1, V2, V3タイトル変更
			String s = repo_.getHeader(21);
			// Any value of header field 21 containing "3P3W" switches the voltage caption to the
			// VL string; any other non-null value restores the V string, and null leaves the
			// caption unchanged.
			if(s != null)
			{
				if(s.contains("3P3W") || s.contains("3P3W2Mx1") || s.contains("3P3W2Mx2"))
				{
					listViewer_.VL(getString(R.string.VL));
				}
				else
				{
					listViewer_.VL(getString(R.string.V));
				}
			}

			// 機種・結線に応じて系統を設定
			if(repo_.getModel() != null)
			{
				// Model detection overrides the menu choice: a KEW6305 model forces WIRING_KEW6305
				// and system 0, while a KEW6315 model takes w_.W from the index of the first
				// R.array.Wiring entry contained in header field 21, so entry order matters when
				// one entry is a substring of another. If nothing matches, w_.W keeps its value.
				if(repo_.getModel().contains("KEW6305") == true)
				{
					w_.W = Constants.WIRING_KEW6305;
					w_.SYSTEM = 0;
				}
				else if(repo_.getModel().contains("KEW6315") == true)
				{
					s = repo_.getHeader(21);
					if(s != null)
					{
						String[] as = getResources().getStringArray(R.array.Wiring);
						for(int i = 0; i < as.length; i++)
						{
							if(s.contains(as[i]) == true)
							{
								w_.W = i;
								break;
							}
						}
					}
				}
			}

			// 系統に変更があった場合、モード変更
			if(w_.W != W_buf)
			{
				// A wiring change from any source, menu or header, resets the system to 0 here;
				// W_buf then remembers the wiring for the next call.
				w_.SYSTEM = 0;
			}
			W_buf = w_.W;

			// 再描画
			if(valuesViewArea_.getVisibility() == View.GONE)
				graphViewer_.update();
			else
			{
				// Only the visible view is redrawn; the list path also invalidates the values
				// area.
				listViewer_.update();
				reload();
			}
		}
	}

	@Override
	protected void onDestroy()
	{
		// Disposes the device manager before the framework tears down the activity.
		devmgr_.dispose();
		super.onDestroy();
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// Leaving the foreground cancels the device manager's current work.
		devmgr_.cancel();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		// CheckPermission のリクエスト結果をデバイスマネージャへ
		devmgr_.onRequestPermissionsResult(grantResults);
	}

	@Override
	public void onClick(View v)
	{
		// Clicks during a flip are ignored, not queued.
		if(!isFlipping())
		{
			flip();
		}
	}

	/**
	 * リスト項目の選択<br>
	 * ヘッダ/フッタはページ送り、それ以外はグラフ表示へ切り替え
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		if(!isFlipping())
		{
			// Tagged rows are paging controls: a tag text containing HEADER goes back a page and
			// FOOTER forward, each reinstalling MyScrollListener on the list.
			if(view.getTag() != null)
			{
				view.clearFocus();
				if(view.getTag().toString().contains("HEADER"))
				{
					listViewer_._prev(true);
					listViewer_.getView().setOnScrollListener(new MyScrollListener());
				}
				else if(view.getTag().toString().contains("FOOTER"))
				{
					listViewer_._next(true);
					listViewer_.getView().setOnScrollListener(new MyScrollListener());
				}
			}
			else
			{
				// Untagged rows are data rows: the MeasListItem is refreshed from the newest
				// record, its tag, the GraphSeriesCategory linked in createContents, becomes the
				// active graph, and the view flips to show it.
				final ListView list = listViewer_.getView();
				list.clearFocus();
				MeasListItem mm = (MeasListItem) list.getItemAtPosition(position);
				final int recordCount = repo_.getRecordCount();
				if(recordCount > 0)
				{
					mm.update(repo_.getRecord(recordCount - 1), w_);
				}
				graphViewer_.setActive((GraphSeriesCategory) mm.getTag());
				graphViewer_.update();
				// ビューを回転
				flip();
			}
		}
	}

	/**
	 * Installed on the list after each header or footer page change; it reacts only to the start
	 * of a touch scroll.
	 */
	protected class MyScrollListener implements AbsListView.OnScrollListener
	{

		public MyScrollListener()
		{
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState)
		{
			// Focus is dropped as soon as the user starts dragging.
			if(SCROLL_STATE_TOUCH_SCROLL == scrollState)
			{
				View v = getCurrentFocus();
				if(v != null)
				{
					v.clearFocus();
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount)
		{
		}
	}

	// 表示を再表示する
	private void reload()
	{
		// Only invalidates the values area so it redraws; no data is read here.
		valuesViewArea_.invalidate();
	}

	/**
	 * 系統選択のコンテキストメニュー登録
	 */
	private void createContextMenu()
	{
		((Button) findViewById(R.id.l_dmy1)).setOnClickListener(v -> v.showContextMenu());
		// The click listener opens the context menu on a tap; registering the button also lets a
		// long press open the same menu.
		registerForContextMenu(findViewById(R.id.l_dmy1));
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		getMenuInflater().inflate(R.menu.context, menu);
		menu.setHeaderTitle(R.string.PowerSystem);
		// 結線に応じて選択可能な系統を表示
		menu.findItem(R.id.cSingle).setVisible(true);
		// Single is always shown; Double for the seven wiring codes listed, Third for the three
		// 1P2W codes with x3 or x4, Fourth only for WIRING_1P2Wx4, and Sum only for WIRING_1P3Wx2
		// and WIRING_3P3Wx2.
		menu.findItem(R.id.cDouble).setVisible(w_.W == Constants.WIRING_1P2Wx2 || w_.W == Constants.WIRING_1P2Wx2_2A
				|| w_.W == Constants.WIRING_1P2Wx3 || w_.W == Constants.WIRING_1P2Wx3_1A || w_.W == Constants.WIRING_1P2Wx4
				|| w_.W == Constants.WIRING_1P3Wx2 || w_.W == Constants.WIRING_3P3Wx2);
		menu.findItem(R.id.cThird).setVisible(w_.W == Constants.WIRING_1P2Wx3 || w_.W == Constants.WIRING_1P2Wx3_1A || w_.W == Constants.WIRING_1P2Wx4);
		menu.findItem(R.id.cFourth).setVisible(w_.W == Constants.WIRING_1P2Wx4);
		menu.findItem(R.id.cSum).setVisible(w_.W == Constants.WIRING_1P3Wx2 || w_.W == Constants.WIRING_3P3Wx2);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		// Each menu item maps to a Constants system code; unknown items go straight to the
		// superclass.
		int target;
		if(item.getItemId() == R.id.cSingle)
			target = Constants.SYSTEM_1;
		else if(item.getItemId() == R.id.cDouble)
			target = Constants.SYSTEM_2;
		else if(item.getItemId() == R.id.cThird)
			target = Constants.SYSTEM_3;
		else if(item.getItemId() == R.id.cFourth)
			target = Constants.SYSTEM_4;
		else if(item.getItemId() == R.id.cSum)
			target = Constants.SYSTEM_SUM;
		else
			return super.onContextItemSelected(item);

		// 選択された系統、または元の系統に戻るまで系統を切り替える
		int current = w_.SYSTEM;
		// Steps w_ backwards with prevSystem at most five times, stopping early when getSystem()
		// equals the target or the SYSTEM value saved before the loop; after five steps it stops
		// regardless.
		for(int i = 0; i < 5; i++)
		{
			w_.SYSTEM = w_.prevSystem();
			if(w_.getSystem() == target || w_.getSystem() == current)
				break;
		}
		// Refreshes the system button label and shows or hides it according to whether the list is
		// enabled.
		systemup(listViewer_.getEnabled());
		return super.onContextItemSelected(item);
	}

	/**
	 * 系統表示ボタンの更新
	 *
	 * @param listEnabled
	 */
	public void systemup(boolean listEnabled)
	{
		// The button shows a system name unless the model string is non-null and contained in
		// "KEW6305", in which case its text is cleared; the label index is w_.getSystem(), so it
		// must stay within R.array.System.
		if(repo_.getModel() == null || !"KEW6305".contains(repo_.getModel()))
		{
			String[] as = getResources().getStringArray(R.array.System);
			((Button) findViewById(R.id.l_dmy1)).setText(as[w_.getSystem()]);
			// The button is shown while the list is disabled and hidden, keeping its layout space,
			// while it is enabled.
			if(!listEnabled)
				findViewById(R.id.l_dmy1).setVisibility(View.VISIBLE);
			else
				findViewById(R.id.l_dmy1).setVisibility(View.INVISIBLE);
		}
		else
		{
			((Button) findViewById(R.id.l_dmy1)).setText("");
		}
	}

	/**
	 * 結線情報への参照
	 *
	 * @return
	 */
	public Wiring getWiring()
	{
		// w_ is static, so it is created once per process with WIRING_1P2Wx4 and reused by later
		// activity instances; a failed construction leaves it null and is retried on the next
		// call.
		if(w_ == null)
		{
			try
			{
				w_ = new Wiring(Constants.WIRING_1P2Wx4, 3);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		return w_;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// Returning false keeps the options menu from being shown.
		return false;
	}

	/**
	 * Created with the activity, so it handles messages on the looper of the thread constructing
	 * it; it reaches the activity through a WeakReference and calls update() only while that
	 * reference is set.
	 */
	private class UIHandler extends Handler
	{
		private final WeakReference<KEWSmart6315Activity> refActivity;

		public UIHandler(KEWSmart6315Activity activity)
		{
			this.refActivity = new WeakReference<KEWSmart6315Activity>(activity);
		}

		@Override
		public void handleMessage(Message msg)
		{
			try
			{
				// Only MSG_UPDATE triggers a redraw. Exceptions from update() are swallowed, so
				// they never leave the handler.
				if(msg.what == Repository.MSG_UPDATE)
				{
					if(refActivity.get() != null)
					{
						refActivity.get().update();
					}
				}
			}
			catch(Exception e)
			{
			}
		}
	}

}
