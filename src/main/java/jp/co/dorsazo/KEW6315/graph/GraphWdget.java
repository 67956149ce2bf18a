/*
 * Base for the drawable parts of a GraphView: each part knows its owning view, taken from its
 * parent when it has one, can hold a lazily created child list, and draws nothing unless a
 * subclass overrides onDraw.
 */
package jp.co.dorsazo.KEW6315.graph;

import android.graphics.Canvas;

import java.util.ArrayList;

public abstract class GraphWdget {
	private final GraphView owner_;
	private final GraphWdget parent_;
	private ArrayList<GraphWdget> children_;
	
	
	/**
	 * 親のいる子ウィジェットを生成します
	 * @param parent
	 */
	protected GraphWdget(GraphWdget parent){
		parent_=parent;
		owner_=parent.getOwner();
	}

	/**
	 * 親のいないウィジェットを生成します
	 * @param owner
	 */
	protected GraphWdget(GraphView owner){
		parent_=null;
		owner_=owner;
	}

	///////////////////////////////////
	
	public GraphView getOwner(){
		return owner_;
	}

	///////////////////////////////////
	
	public void addChild(GraphWdget child){
		if(children_==null) children_=new ArrayList<GraphWdget>();
		children_.add(child);
	}
	
	public boolean hasChilren(){
		return children_!=null && !children_.isEmpty();
	}

	protected void onDraw(Canvas canvas){
	}
}
