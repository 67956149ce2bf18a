/*
 * Contract for a record that parses text into indexed columns.
 */
package jp.co.dorsazo.KEW6315.repository;

public interface IRecord {

	public abstract Object getItem(int i);

	public abstract int getColumnCount();

	public abstract boolean parse(String text);
}
