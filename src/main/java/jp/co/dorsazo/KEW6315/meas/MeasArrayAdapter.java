/*
 * Supplies list rows for measurement items, and keeps each row once built in a cache indexed by
 * position, so later requests return the same view. Every refresh goes through update, which takes
 * the newest repository record and passes it, with the Wiring, to every item.
 */
package jp.co.dorsazo.KEW6315.meas;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import jp.co.dorsazo.KEW6315.R;
import jp.co.dorsazo.KEW6315.model.MeasListItem;
import jp.co.dorsazo.KEW6315.repository.IRecord;
import jp.co.dorsazo.KEW6315.repository.Repository;

/**
 * 測定内容表示用カスタムアダプター。
 */
public class MeasArrayAdapter extends ArrayAdapter<MeasListItem> {

	private final LayoutInflater inflater_;
	private final Repository repo_;
	private final Wiring w_;

	private int rowIndex_ = 0;
	private int rowHeight_;

	// 画面用オブジェクトをキャッシュとして保持する
    private ArrayList<View> backup;

	public MeasArrayAdapter(Context context, LayoutInflater inflater, Repository repo, int height, Wiring w) {
		// Resource id 0 is passed because each MeasListItem inflates its own row layout in
		// createItemView.
		super(context, 0);
		this.inflater_ = inflater;
		this.repo_ = repo;
		this.w_ = w;
		this.rowHeight_ = height;
        backup = new ArrayList<>();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

        // 再利用ビューが渡された場合はキャッシュ済みのビューに差し替える
        if (convertView!=null) {
            // A recycled view is swapped for the cached view at this position, or for null when
            // none is cached, so a view built for another row is never shown here.
            convertView = backup.size() > position ? backup.get(position) : null;
            update();
        }
        // backup.add appends, so a cached index matches its position only as long as rows are
        // first built in ascending position order.
        if (backup.size() > position) {
            convertView = backup.get(position);
            update();
            return convertView;
        }

        if (convertView == null) {
            convertView = getItem(position).createItemView(position, convertView, parent, inflater_);
            convertView.setMinimumHeight(rowHeight_);
            // Backgrounds alternate by position parity: position 3 gets listbg1 and position 4
            // gets listbg0.
            int id = R.drawable.listbg0;
            if (1 == position % 2) {
                id = R.drawable.listbg1;
            }
            convertView.setBackground(getContext().getDrawable(id));
            backup.add(convertView);
		}
		return convertView;
    }

    public void update() {
        IRecord rec = null;
        // Only the last record (index count - 1) is shown; with an empty repository rec stays null
        // and each item blanks its values.
        int s = repo_.getRecordCount();
        if (s > 0) {
            rec = repo_.getRecord(s - 1);
        }
        int count = getCount();
        for (int i = 0; i < count; i++) {
            getItem(i).update(rec,w_);
        }
    }
}
