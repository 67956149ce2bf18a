/*
 * Keeps the most recent parsed records in a fixed-size ring, plus a header record and a few text
 * fields, all behind synchronized methods. Each addRecord parses into the slot at the write
 * position, advances it with wraparound, and posts MSG_UPDATE to the handler; getRecord then reads
 * records back oldest first.
 */
package jp.co.dorsazo.KEW6315.repository;

import android.os.Handler;

public class Repository {
	public static final int MSG_UPDATE = 1;
	
	private final Handler hdr_;
	
	private IRecord[] recs_;
	private int n_;
	private int w_;
	private IRecord Header_;
	private String model_;
	private String buf_;

	private String is_;
	
	/**
	 * @param className IRecord以上のクラス
	 * @param nrec レコード数
	 * @param hdr ハンドラ
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 */
	
	public Repository( Class<?> className, int nrec, Handler hdr ) throws InstantiationException, IllegalAccessException {
		hdr_ = hdr;
		// All record objects are created up front and reused, so addRecord overwrites one in place
		// instead of allocating.
		recs_ = new IRecord[nrec];
		for( int i=0 ; i<recs_.length ; i++ )
			recs_[i] = (IRecord)className.newInstance();

		clear();
	}

	public synchronized void clear(){
		n_ = w_ = 0;
	}

	public synchronized void addRecord(String text){
		recs_[w_].parse(text);
		// Example with 3 slots: w_ goes 0, 1, 2, 0, while n_ stops growing at 3.
		w_ = ++w_ % recs_.length;
		if( n_ < recs_.length)
			n_++;

		hdr_.obtainMessage(MSG_UPDATE).sendToTarget();
	}
	public synchronized int getRecordCount(){ return n_; }

	public synchronized IRecord getRecord(int i){
		if( n_ <= i )
			return null;
		// Once the ring is full, w_ points at the oldest record, so index 0 maps to slot w_;
		// before that, slots fill from 0 in order.
		return recs_[ recs_.length == n_ ? (w_+i) % recs_.length : i ];
	}

	public synchronized void setModel(String model){
		model_ = model;
	}

	public synchronized String getModel(){
		return model_;
	}

	public synchronized void setIs(String status){
		is_ = status;
	}

	public synchronized String getIs(String model){
		return is_;
	}

	public synchronized void setHeader(String title){
		// A fresh empty record on each call means a null title makes getHeader return null for
		// every column.
		Header_ = new CSVRecord();
		if( title != null )
			Header_.parse(title);
		buf_ = title;
	}

	public synchronized String getHeader(int i){
		if( Header_ != null )
			return (String)Header_.getItem(i);
		return null;
	}

	//配線系取得　常に0を返す
	public synchronized int getWiring(){
		return 0;
	}

	public synchronized String getHeaderALL() { return buf_;	}
}
