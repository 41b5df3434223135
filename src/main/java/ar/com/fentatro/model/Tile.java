/*
 * Holds one puzzle piece: its label, the cell it belongs in (final position) and the cell it is in
 * now. The board keeps the current cell in step by calling setNewPosition after each swap, and
 * reads it when moving a piece.
 */
package ar.com.fentatro.model;

public class Tile {

	private int finalPosCol;
	private int finalPosFila;
	private int posFila;
	private int posCol;
	private SlidePuzzle puzzle;
	private String label;
	
	public Tile(String label, int finalPosFila, int finalPosCol, SlidePuzzle puzzle) {
		this.finalPosCol = finalPosCol;
		this.finalPosFila = finalPosFila;
		this.puzzle = puzzle;
		this.label = label;
		this.posFila = finalPosFila;
		// A new tile starts at its target cell, so it counts as in place until the board moves it.
		this.posCol = finalPosCol;
	}

	/**
	 * Only updates these fields; the caller must also move the tile in the board array.
	 */
	public void setNewPosition(int fila, int col){
		this.posFila = fila;
		this.posCol = col;
	}		
	
	public int getFinalPosCol() {
		return finalPosCol;
	}

	public void setFinalPosCol(int finalPosCol) {
		this.finalPosCol = finalPosCol;
	}

	public int getFinalPosFila() {
		return finalPosFila;
	}

	public void setFinalPosFila(int finalPosFila) {
		this.finalPosFila = finalPosFila;
	}
	
	public void slide(){
	}

	public int getFinalPosId() {
		// Gives a 1-based, row-by-row number for the target cell: with 3 columns, target [1,2]
		// gives 1*3+2+1 = 6.
		return getFinalPosFila()* getPuzzle().getCols() + getFinalPosCol()+1;
	}

	public int getPosFila() {
		return posFila;
	}

	public void setPosFila(int posFila) {
		this.posFila = posFila;
	}

	public int getPosCol() {
		return posCol;
	}

	public void setPosCol(int posCol) {
		this.posCol = posCol;
	}

	public SlidePuzzle getPuzzle() {
		return puzzle;
	}

	public void setPuzzle(SlidePuzzle puzzle) {
		this.puzzle = puzzle;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
	
}
