/*
 * A puzzle tile that also holds a rectangle, passed in at construction and replaceable through its
 * setter.
 */
package ar.com.fentatro.model;

import android.graphics.Rect;

public class ImageTile extends Tile {

	private Rect tileArea;

	
	public ImageTile(String label, int finalPosFila, int finalPosCol, SlidePuzzle slidePuzzle, Rect tileArea) {
		super(label, finalPosFila, finalPosCol, slidePuzzle);
		setTileArea(tileArea);
	}

	@Deprecated
	public Rect getTileArea() {
		return tileArea;
	}

	public void setTileArea(Rect tileArea) {
		this.tileArea = tileArea;
	}


}
