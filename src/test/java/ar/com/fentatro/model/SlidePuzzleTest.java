/*
 * Model tests on ImageSlidePuzzle boards loaded from a list of final indices. board builds a
 * square board through loadGame, and cells reads it back while checking that each tile's own
 * position matches its cell. The tests cover single and multiple slides, solved and solvable
 * checks, the shuffles, and the console game, driven through a replaced System.in and System.out.
 */
package ar.com.fentatro.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.NoSuchElementException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ar.com.fentatro.R;
import ar.com.fentatro.model.SlidePuzzle.Direction;

@RunWith(RobolectricTestRunner.class)
public class SlidePuzzleTest {

	/** A square board as the game screen saves it: each cell's final index, -1 for the hole. */
	private static SlidePuzzle board(int... cells) {
		// The number of cells must be a perfect square: 9 cells give a 3x3 board and 16 give 4x4.
		int size = (int) Math.sqrt(cells.length);
		short[] pos = new short[cells.length];
		for (int i = 0; i < cells.length; i++)
			pos[i] = (short) cells[i];
		ImageSlidePuzzle puzzle = new ImageSlidePuzzle(size, size, RuntimeEnvironment.getApplication().getDrawable(R.drawable.ganso));
		puzzle.loadGame(pos);
		return puzzle;
	}

	/** Final index of each cell's tile, row by row, -1 for the hole; checks each tile knows its cell. */
	public static int[] cells(SlidePuzzle puzzle) {
		int[] cells = new int[puzzle.getRows() * puzzle.getCols()];
		for (int i = 0; i < cells.length; i++) {
			Tile tile = puzzle.getTile(i / puzzle.getCols(), i % puzzle.getCols());
			// A tile's final index is finalPosFila*cols+finalPosCol; on a 3x3 board, final cell
			// [2,1] gives 7.
			cells[i] = tile == null ? -1 : tile.getFinalPosFila() * puzzle.getCols() + tile.getFinalPosCol();
			// A slide that moves a tile in the grid without updating the tile's own position fails
			// here.
			if (tile != null)
				assertEquals(i, tile.getPosFila() * puzzle.getCols() + tile.getPosCol());
		}
		return cells;
	}

	@Test
	public void slidesMoveTilesTowardTheHoleOnly() {
		SlidePuzzle puzzle = board(0, 1, 2, 3, 4, 5, 6, 7, -1);
		// The hole is at [2,2], so pushing [2,0] right shifts 6 and 7 one step each and leaves the
		// hole at [2,0].
		assertTrue(puzzle.slideMultiple(puzzle.getTile(2, 0), Direction.RIGHT));
		assertArrayEquals(new int[] {0, 1, 2, 3, 4, 5, -1, 6, 7}, cells(puzzle));

		// Two of these slides would leave the board and one points at a cell with no hole; each
		// returns false and the board stays as it was.
		assertFalse(puzzle.slideMultiple(puzzle.getTile(0, 0), Direction.UP));
		assertFalse(puzzle.slideMultiple(puzzle.getTile(2, 2), Direction.RIGHT));
		assertFalse(puzzle.slide(puzzle.getTile(1, 0), Direction.UP));
		assertArrayEquals(new int[] {0, 1, 2, 3, 4, 5, -1, 6, 7}, cells(puzzle));

		// Column 0 holds 0, 3 and the hole, so pushing [0,0] down gives hole, 0, 3.
		assertTrue(puzzle.slideMultiple(puzzle.getTile(0, 0), Direction.DOWN));
		assertArrayEquals(new int[] {-1, 1, 2, 0, 4, 5, 3, 6, 7}, cells(puzzle));
		// UNDEFINED moves one tile into the hole when the two cells touch; [2,2] does not touch
		// the hole at [0,1], so that slide fails.
		assertTrue(puzzle.slide(puzzle.getTile(0, 1), Direction.UNDEFINED));
		assertArrayEquals(new int[] {1, -1, 2, 0, 4, 5, 3, 6, 7}, cells(puzzle));
		assertFalse(puzzle.slide(puzzle.getTile(2, 2), Direction.UNDEFINED));
	}

	@Test
	public void solvedAndSolvableFollowTilesAndHole() {
		SlidePuzzle solved = board(0, 1, 2, 3, 4, 5, 6, 7, -1);
		assertTrue(solved.isSolved());
		assertTrue(solved.isPuzzleSolvable());
		// puzzleApto is asked twice to show that checking does not change its answer.
		assertTrue(solved.puzzleApto());
		assertTrue(solved.puzzleApto());

		SlidePuzzle holeMoved = board(0, 1, 2, 3, 4, 5, 6, -1, 7);
		assertFalse(holeMoved.isSolved());
		assertTrue(holeMoved.isPuzzleSolvable());
		assertTrue(holeMoved.puzzleApto());

		// Swapping two tiles is one inversion, which no series of slides can undo.
		SlidePuzzle swapped = board(1, 0, 2, 3, 4, 5, 6, 7, -1);
		assertFalse(swapped.isSolved());
		assertFalse(swapped.isPuzzleSolvable());
		assertFalse(swapped.puzzleApto());
		assertFalse(swapped.puzzleApto());

		// For 4 columns, solvability depends on the inversions and the hole's row. Here 14 before
		// 13 is one inversion with the hole in the bottom row, so the board cannot be solved. In
		// the next board, 10, 11 and 12 before 9 make three inversions with the hole in the second
		// row from the bottom, so it can.
		assertFalse(board(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, -1, 12, 14, 13).isPuzzleSolvable());
		assertTrue(board(0, 1, 2, 3, 4, 5, 6, 7, 8, -1, 10, 11, 12, 9, 13, 14).isPuzzleSolvable());
	}

	@Test
	public void shufflesKeepBoardWhole() {
		int[] solved = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, -1};
		SlidePuzzle puzzle = board(solved);
		// falseShuffle leaves a solved board exactly as it was.
		puzzle.falseShuffle();
		assertArrayEquals(solved, cells(puzzle));

		puzzle.intelligentShuffle();
		int[] shuffled = cells(puzzle);
		assertTrue(puzzle.isPuzzleSolvable());
		// Sorting shows that the shuffle kept every tile and the one hole, -1 through 14.
		int[] sorted = shuffled.clone();
		Arrays.sort(sorted);
		assertArrayEquals(new int[] {-1, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14}, sorted);
		assertNotEquals(Arrays.toString(solved), Arrays.toString(shuffled));

		for (int game = 0; game < 10; game++) {
			puzzle.newGame();
			assertTrue(puzzle.isPuzzleSolvable());
		}
	}

	/** The cells of the last board that the console game printed. */
	private static List<String> lastBoard(ByteArrayOutputStream screen) {
		// The last three lines printed are the rows of a 3x3 board; each row drops its first
		// character and splits on '|'.
		String[] lines = screen.toString().split("\n");
		List<String> cells = new ArrayList<String>();
		for (int i = lines.length - 3; i < lines.length; i++)
			cells.addAll(Arrays.asList(lines[i].substring(1).split("\\|")));
		return cells;
	}

	/** The console game typed at as at a terminal: each read gives one line, chosen from the board shown. */
	@Test
	public void consoleGameMovesTypedTileAndRefusesOthers() {
		final ByteArrayOutputStream screen = new ByteArrayOutputStream();
		final List<List<String>> boards = new ArrayList<List<String>>();
		final List<Integer> typed = new ArrayList<Integer>();
		// Only the bulk read is supplied. Each call first snapshots the board printed last, then
		// returns one typed line. After two lines it returns -1, and the catch below treats the
		// resulting NoSuchElementException as the end of the game.
		InputStream keyboard = new InputStream() {
			@Override
			public int read() {
				throw new UnsupportedOperationException();
			}

			@Override
			public int read(byte[] b, int off, int len) {
				boards.add(lastBoard(screen));
				if (typed.size() == 2)
					return -1;
				// first a tile beside the hole, then one two cells away from it
				int hole = boards.get(typed.size()).indexOf(" ");
				int cell = 0;
				while (Math.abs(cell / 3 - hole / 3) + Math.abs(cell % 3 - hole % 3) != typed.size() + 1)
					cell++;
				typed.add(cell);
				byte[] line = (cell + "\n").getBytes();
				System.arraycopy(line, 0, b, off, line.length);
				return line.length;
			}
		};
		InputStream in = System.in;
		PrintStream out = System.out;
		try {
			System.setIn(keyboard);
			// Autoflush puts each printed line into the buffer before the next read snapshots it.
			System.setOut(new PrintStream(screen, true));
			SlidePuzzle.main(new String[0]);
		} catch (NoSuchElementException endOfInput) {
		} finally {
			// The real streams come back even when the game throws, so later tests print and read
			// normally.
			System.setIn(in);
			System.setOut(out);
		}
		List<String> first = boards.get(0);
		List<String> moved = boards.get(1);
		int hole = first.indexOf(" ");
		// The first typed tile now sits where the hole was, and its old cell is blank.
		assertEquals(first.get(typed.get(0)), moved.get(hole));
		assertEquals(" ", moved.get(typed.get(0)));
		// Exactly one refusal message appears: the tile typed second, two cells from the hole,
		// cannot move.
		assertEquals(1, screen.toString().split("No se puede mover esa pieza!!", -1).length - 1);
		// The refused move leaves the board as it was.
		assertEquals(moved, boards.get(2));
	}

}
