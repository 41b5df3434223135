package ar.com.fentatro.model;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A SlidePuzzle cut from a picture: every piece is an ImageTile that knows the area of the
 * picture it shows.
 */
public class ImageSlidePuzzle extends SlidePuzzle {

	private Drawable image;

	public ImageSlidePuzzle(int rows, int cols, Drawable image) {
		super(rows, cols);
		this.image = image;
	}

	public Drawable getImage() {
		return image;
	}

	@Override
	protected Tile createTile(String label, int finalPosFila, int finalPosCol) {
		int width = image.getIntrinsicWidth();
		int height = image.getIntrinsicHeight();
		Rect tileArea = new Rect(finalPosCol * width / getCols(), finalPosFila * height / getRows(),
				(finalPosCol + 1) * width / getCols(), (finalPosFila + 1) * height / getRows());
		return new ImageTile(label, finalPosFila, finalPosCol, this, tileArea);
	}

	/**
	 * Rebuilds a board saved row by row, each cell holding finalPosFila*cols+finalPosCol of its
	 * tile, or -1 for the hole.
	 */
	public void loadGame(short[] pos) {
		for (int t = 0; t < pos.length; t++) {
			int fila = t / getCols();
			int col = t % getCols();
			if (pos[t] < 0) {
				getTiles()[fila][col] = null;
				holeRow = fila;
				holeCol = col;
			} else {
				Tile tile = createTile(String.valueOf(pos[t]), pos[t] / getCols(), pos[t] % getCols());
				tile.setNewPosition(fila, col);
				getTiles()[fila][col] = tile;
			}
		}
	}

}
