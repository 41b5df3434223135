package ar.com.fentatro.model;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class SlidePuzzle {
	
	public enum Direction {RIGHT, LEFT, UP, DOWN, UNDEFINED}
	
	private int rows=3;
	private int cols=3;
	//En esta variable tengo la matriz en que estan guardadas las piezas del puzzle
	private Tile[][] tiles;
	
	public SlidePuzzle(int rows, int cols) {
		vec = new ArrayList<Tile>(3);
		setRows(rows);
		setCols(cols);
		this.setTiles(new Tile[getRows()][getCols()]);
	}
	
	// esta variable se usa temporalmente para procesar la resolvibilidad en el metodo puzzleApto()
	private ArrayList<Tile> vec;
	// coordenadas del agujero (hole)
	int holeRow;
	int holeCol;
	
	public boolean slide(Tile tile, SlidePuzzle.Direction dir){
		// si la direccion no esta definida trato de mover la tile en cualquier direccion segun haya lugar
		boolean moved = false;
		if(tile != null){
			switch(dir){
			case RIGHT:
				moved = checkAndMove(tile.getPosFila(), tile.getPosCol(), 0, 1);
				break;
			case LEFT:
				moved = checkAndMove(tile.getPosFila(), tile.getPosCol(), 0, -1);
				break;
			case UP:
				moved = checkAndMove(tile.getPosFila(), tile.getPosCol(), -1, 0);
				break;
			case DOWN:
				moved = checkAndMove(tile.getPosFila(), tile.getPosCol(), 1, 0);
				break;
			// UNDEFINED tries right, left, down and up in that order, and stops at the first slide
			// that succeeds.
			default:
				moved = checkAndMove(tile.getPosFila(), tile.getPosCol(), 0, 1) 
						|| checkAndMove(tile.getPosFila(), tile.getPosCol(), 0, -1) 
						|| checkAndMove(tile.getPosFila(), tile.getPosCol(), 1, 0) 
						|| checkAndMove(tile.getPosFila(), tile.getPosCol(), -1, 0);
			}
		}
		return moved;
	}
	
	public boolean slideMultiple(Tile tile, SlidePuzzle.Direction dir){
		boolean moved = false;
		if(tile != null){
			switch(dir){
			case RIGHT:
				moved = checkAndMultipleMove(tile.getPosFila(), tile.getPosCol(), 0, 1);
				break;
			case LEFT:
				moved = checkAndMultipleMove(tile.getPosFila(), tile.getPosCol(), 0, -1);
				break;
			case UP:
				moved = checkAndMultipleMove(tile.getPosFila(), tile.getPosCol(), -1, 0);
				break;
			case DOWN:
				moved = checkAndMultipleMove(tile.getPosFila(), tile.getPosCol(), 1, 0);
				break;
			default:
				moved = checkAndMultipleMove(tile.getPosFila(), tile.getPosCol(), 0, 1) 
						|| checkAndMultipleMove(tile.getPosFila(), tile.getPosCol(), 0, -1) 
						|| checkAndMultipleMove(tile.getPosFila(), tile.getPosCol(), 1, 0) 
						|| checkAndMultipleMove(tile.getPosFila(), tile.getPosCol(), -1, 0);
			}
		}
		return moved;
	}

	// trato de mover la tile que esta en [fila, col] y cambia segun los signos de rdelta o cdelta
	private boolean checkAndMove(int fila, int col,	int rdelta, int cdelta) {
		// Moves only into an adjacent cell that lies inside the grid and is empty.
		int pivFila = fila + rdelta;
		int pivCol = col + cdelta;
		
		boolean moved = isBetweenLimits(pivFila, pivCol) && getTiles()[pivFila][pivCol] == null;
		// Pregunto si el movimiento esta dentro del puzzle y si la casilla a ocupar esta libre
		if(moved){
			exchangeTiles(fila, col, pivFila, pivCol);
		}
		return moved;
	}

	/**
	 * Scans from the touched tile in the given direction for the first empty cell, then shifts
	 * every tile in between one step toward it. Example: touching A rightwards in row [A,B,C,_]
	 * swaps cols 3-2, then 2-1, then 1-0, giving [_,A,B,C]. If no empty cell lies that way, it
	 * returns false and changes nothing.
	 */
	private boolean checkAndMultipleMove(int fila, int col, int rdelta, int cdelta) {

		int pivFila = fila + rdelta;
		int pivCol = col + cdelta;
		
		while(isBetweenLimits(pivFila, pivCol) && getTiles()[pivFila][pivCol] != null){ // busco un hole en esa direccion
			pivFila += rdelta;
			pivCol += cdelta;
		}
		boolean moved = isBetweenLimits(pivFila, pivCol);
		// Pregunto si el hole encontrado esta dentro del puzzle
		if(moved){
			// corro las piezas una a una hacia el hole, desde el hole hasta la pieza tocada
			int insFila = pivFila;
			int insCol = pivCol;
			
			while(insFila != fila || insCol != col){
				exchangeTiles(insFila, insCol, insFila - rdelta, insCol - cdelta);
				insFila -= rdelta;
				insCol -= cdelta;
			}
			
		}
		return moved;
	}
	
	public boolean isBetweenLimits(int fila, int col){
		return fila >= 0 && fila < getRows() && col >= 0 && col < getCols();
	}
	
	/**
	 * The hole's position is not checked; only the tiles must be at their final positions.
	 */
	public boolean isSolved(){
		boolean isSolved = true;
		for (int r = 0; isSolved && r < getRows(); r++) {
			for (int c = 0; isSolved && c < getCols(); c++) {
				Tile t = getTiles()[r][c];
				if(t != null)
					isSolved = t.getFinalPosCol() == c && t.getFinalPosFila() == r;
			}
		}
		return isSolved;
	}

	public void newGame() {
		int count=0;
		for (int i = 0; i < getRows(); i++) {
			for (int j = 0; j < getCols(); j++) {
				getTiles()[i][j] = createTile(String.valueOf(count),i,j);
				count++;
			}
		}
		// The bottom-right cell becomes the hole. Its coordinates must be set here because
		// exchangeTiles only updates them when a null cell takes part in a swap.
		getTiles()[getRows()-1][getCols()-1] = null;
		holeRow = getRows()-1;
		holeCol = getCols()-1;
		// shuffle() may leave a board that can't be solved; it shuffles again until it can.
		do {
			shuffle();
		} while(!isPuzzleSolvable());
		puzzleApto();
	}

	/**
	 * Builds the piece whose target cell is [finalPosFila, finalPosCol]; subclasses give their
	 * own kind of Tile.
	 */
	protected Tile createTile(String label, int finalPosFila, int finalPosCol) {
		return new Tile(label, finalPosFila, finalPosCol, this);
	}

	/**
	 * Swaps every cell with a random one, so any arrangement can result, including ones
	 * isPuzzleSolvable rejects.
	 */
	public void shuffle(){
		int rr, cr;

		for (int r = 0; r < getRows(); r++) {
			for (int c = 0; c < getCols(); c++) {
				rr = (int)(Math.random()*getRows());
				cr = (int)(Math.random()*getCols());
				//simplemente las intercambio
				exchangeTiles(r,c,rr,cr);
			}
		}
	}
	
	/**
	 * Each swap is undone right away, so the grid and the hole end as they started.
	 */
	public void falseShuffle(){
		int rr, cr;

		for (int r = 0; r < getRows(); r++) {
			for (int c = 0; c < getCols(); c++) {
				rr = (int)(Math.random()*getRows());
				cr = (int)(Math.random()*getCols());
				//las intercambio y despues las vuelvo a desintercambiar
				exchangeTiles(r,c,rr,cr);
				exchangeTiles(rr,cr,r,c);
			}
		}
	}

	private Tile pieceToMoveInIntelligentShuffle(int holeFila, 
			int holeCol, Point puntoProhibido) {
		// La siguiente lista contiene las piezas vecinas del hole
		List<Tile> posibles = new ArrayList<Tile>();
		if(holeFila > 0) posibles.add(getTile(holeFila-1, holeCol));
		if(holeFila < getRows()-1) posibles.add(getTile(holeFila+1, holeCol));
		if(holeCol > 0) posibles.add(getTile(holeFila, holeCol-1));
		if(holeCol < getCols()-1) posibles.add(getTile(holeFila, holeCol+1));
		
		// The forbidden point is the previous hole, so the tile just moved is not moved straight
		// back. Here Point.x is the row and y is the column.
		if(puntoProhibido != null){
			// Elimino la pieza que esta en el punto prohibido
			Tile tileAEliminar = null;
			for (Tile t: posibles) {
				if(t.getPosFila() == puntoProhibido.x 
						&& t.getPosCol() == puntoProhibido.y){
					tileAEliminar = t;
				}
			}
			if(tileAEliminar != null)
				posibles.remove(tileAEliminar);
		}
		
		// Rounding makes the two end indices half as likely as the rest: with 3 candidates the
		// weights are 1/4, 1/2 and 1/4.
		return posibles.get((int)Math.round(Math.random()* (posibles.size()-1)));
	}

	/**
	 * Makes rows*cols*2 legal slides from the current hole (18 on a 3x3 grid), so a solvable grid
	 * stays solvable. holeRow and holeCol must already be valid.
	 */
	public void intelligentShuffle() {
		Point puntoAnterior = null;
		for (int i = 0; i < getRows()*getCols()*2; i++) {
			Tile tile = pieceToMoveInIntelligentShuffle(holeRow, holeCol, puntoAnterior);
			// Recorded before the swap, because the old hole is where the chosen tile lands.
			puntoAnterior = new Point(holeRow, holeCol);
			exchangeTiles(tile.getPosFila(), tile.getPosCol(), holeRow, holeCol);
			System.out.println("Se mueve "+tile.getPosFila()+","+tile.getPosCol()+" al agujero");
		}
	}
	
	/**
	 * Keeps each Tile's own position and holeRow/holeCol in step with the array. Swapping a tile
	 * with the null cell moves the hole to the tile's former cell.
	 */
	protected void exchangeTiles(int r1, int c1, int r2, int c2){
		Tile temp = getTiles()[r1][c1];
		
		getTiles()[r1][c1] = getTiles()[r2][c2];
		if(getTiles()[r2][c2] != null) 
			getTiles()[r2][c2].setNewPosition(r1,c1);
		else{
			holeRow = r1;
			holeCol = c1;
		}
		
		getTiles()[r2][c2] = temp;
		if(getTiles()[r2][c2] != null)
			temp.setNewPosition(r2,c2);
		else{
			holeRow = r2;
			holeCol = c2;
		}
	}
	
	public int getRows() {
		return rows;
	}

	public void setRows(int rows) {
		this.rows = rows;
	}

	public int getCols() {
		return cols;
	}

	public void setCols(int cols) {
		this.cols = cols;
	}

	public Tile[][] getTiles() {
		return tiles;
	}

	public void setTiles(Tile[][] tiles) {
		this.tiles = tiles;
	}

	/**
	 * Indices are not checked, so out-of-range values throw ArrayIndexOutOfBoundsException.
	 */
	public Tile getTile(int row, int col) {
		return getTiles()[row][col];
	}

	public void printPuzzle(){
		for (int r = 0; r < getRows(); r++) {
			System.out.print("|");
			for (int c = 0; c < getCols(); c++) {
				System.out.print(getTiles()[r][c] != null? getTiles()[r][c].getLabel():" ");
				System.out.print("|");
			}
			System.out.println("");
		}
	}
	
	public static void main(String[] args) {
		SlidePuzzle puzzle = new SlidePuzzle(3,3);
		puzzle.newGame();
		puzzle.printPuzzle();
		while(!puzzle.isSolved()){
			Scanner scan = new Scanner(System.in);
			int num = scan.nextInt();
			// The input is a cell index in row-major order, not a tile label; on a 3x3 grid, 5
			// gives row 1, col 2.
			int r = num / puzzle.getCols(); 
			int c = num % puzzle.getCols();
			boolean moved = puzzle.slide(puzzle.getTile(r,c), SlidePuzzle.Direction.UNDEFINED);
			if(!moved) System.out.println("No se puede mover esa pieza!!");
			puzzle.printPuzzle();
		}
		System.out.println("Resuelto!!");
	}
	
	private boolean isFinalPosition(Tile tile, int posFila, int posCol){
		int tileFinalRow;
		int tileFinalCol;
		// The hole (null) belongs in the bottom-right corner.
		if(tile == null){
			tileFinalRow = getRows()-1;
			tileFinalCol = getCols()-1;
		}
		else{
			tileFinalRow = tile.getFinalPosFila();
			tileFinalCol = tile.getFinalPosCol();
		}
		return tileFinalRow == posFila && tileFinalCol == posCol;
	}

	/**
	 * Returns where the cell whose final place is p currently sits, or null if none matches.
	 */
	private Point buscarUbicacionPiezaCuyaPosicionFinalEs(Point p){
		Point ret = null;
		boolean found = false;
		for (int i = 0; i < getRows() && !found; i++) {
			for (int j = 0; j < getCols() && !found; j++) {
				if(isFinalPosition(getTiles()[i][j], p.x, p.y)){
					found = true;
					ret = new Point(i, j);
				}
			}
		}
		return ret;
	}

	/**
	 * Decides solvability by parity. The arrangement is split into cycles, and each cycle of k
	 * cells adds k-1 swaps. Then the hole's row-plus-column distance from the bottom-right corner
	 * is added, and an even total means solvable. Example: two tiles swapped with the hole in the
	 * corner gives 1 + 0, which is odd, so the puzzle is unsolvable.
	 */
	public boolean isPuzzleSolvable() {
		int transitions = 0;
		//pongo todas las piezas como no chequeadas
		boolean[][] piezasProcesadas = new boolean[getRows()][getCols()];
		
		for (int i = 0; i < getRows(); i++) {
			for (int j = 0; j < getCols(); j++) {
				piezasProcesadas[i][j] = false;
			}
		}
		
		Point prox = new Point(0,0);
		
		// Mientras que haya alguna pieza que no procese sigo procesando piezas
		while(prox != null){
			int posInicioCicloFila = prox.x;
			int posInicioCicloCol = prox.y;
			// Busco la pieza cuya posicion final es la actual
			Point pEncontrada = buscarUbicacionPiezaCuyaPosicionFinalEs(
					new Point(prox.x,prox.y));
			piezasProcesadas[pEncontrada.x][pEncontrada.y] = true;
			// Mientras no vuelva al inicio del ciclo incremento el contador en 1
			while(pEncontrada.x != posInicioCicloFila || pEncontrada.y != posInicioCicloCol){
				transitions++;
				pEncontrada = buscarUbicacionPiezaCuyaPosicionFinalEs(pEncontrada);
				piezasProcesadas[pEncontrada.x][pEncontrada.y] = true;
			}
			// This is null once every cell has been visited, which ends the loop.
			prox = proximaPiezaAProcesar(piezasProcesadas, getRows(), getCols());
		}
		
		// Sumo el desplazamiento del hole
		int holeDistance = getRows()-1 - holeRow + getCols()-1 - holeCol;
		
		int total = holeDistance + transitions;
		
		System.out.println("Cantidad de Transiciones: "+transitions);
		System.out.println("Distancia del hole: "+holeDistance);
		System.out.println("Distancia del hole: "+total);
		
		return total % 2 == 0;
	}
	
	private Point proximaPiezaAProcesar(boolean[][] piezasProcesadas, 
			int filas, int cols){
		boolean found = false;
		Point ret = null;
		for (int i = 0; i < filas && !found; i++) {
			for (int j = 0; j < cols && !found; j++) {
				if(!piezasProcesadas[i][j]){
					found = true;
					ret = new Point(i, j);
				}
			}
		}
		return ret;
	}

	@Deprecated
	private boolean inversion(Tile t1, Tile t2) {
		boolean ok = false;
		if(t1.getFinalPosFila() > t2.getFinalPosFila()) ok = true;
		else if (t1.getFinalPosFila() == t2.getFinalPosFila() 
				&& t1.getFinalPosCol() > t2.getFinalPosCol()) ok = true;
		return ok;
	}

	/**
	 * Counts pairs of tiles out of order by final position, read row by row, comparing row first
	 * and column second. An even count means apto.
	 */
	@Deprecated
	public boolean puzzleApto() {
		boolean apto=true;
		int contInversiones=0;
		// hago un array list con todas las piezas
		vec.clear();
		for (int r = 0; r < getRows(); r++) {
			for (int c = 0; c < getCols(); c++) {
                if(getTiles()[r][c] != null) vec.add(getTiles()[r][c]);
			}
		}
		// cuento los pares invertidos; si la cantidad es impar el puzzle no es apto
		for (int r = 0; r < vec.size()-1; r++) {
			for(int c=r; vec.size()-1-c>0; c++){
				if(inversion(vec.get(r),vec.get(c+1))) contInversiones++;
			}
		}
		if(contInversiones%2!=0) apto=false;
		return apto;
	}
	
}
