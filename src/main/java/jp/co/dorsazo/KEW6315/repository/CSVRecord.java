/*
 * Splits one line of text at commas into string fields and returns them by index, giving null or
 * zero columns until something has been parsed.
 */
package jp.co.dorsazo.KEW6315.repository;

import java.util.StringTokenizer;

public class CSVRecord implements IRecord{
	private String[] items_;

	@Override
	public Object getItem(int i) {

		if( items_ == null )
			return null;

		// Indices at or past the column count yield null instead of an exception.
		if( i >= items_.length )
			return null;

		return items_[i];
	}

	@Override
	public int getColumnCount() {
		if( items_ == null )
			return 0;

		return items_.length;
	}

	@Override
	public boolean parse(String text) {
		// StringTokenizer skips empty fields, so "a,,b" gives two items, a and b, not three.
		StringTokenizer st = new StringTokenizer(text,",", false);

		items_ = new String[st.countTokens()];
		for( int i=0 ; i<items_.length ; i++ )
			items_[i] = st.nextToken();

		return true;
	}
}
