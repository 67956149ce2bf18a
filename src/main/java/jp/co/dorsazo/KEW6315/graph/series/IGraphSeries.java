/*
 * A series to plot, giving its column index and caption.
 */
package jp.co.dorsazo.KEW6315.graph.series;

/**
 * 表示のための波形を供給することを約束します
 *
 */
public interface IGraphSeries {
	int getColumnIndex();
	String getCaption();
}
