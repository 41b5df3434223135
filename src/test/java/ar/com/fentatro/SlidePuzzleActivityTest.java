/*
 * Robolectric tests of the game screen. A game starts either from the intent the menu sends
 * (gameIntent) or from a saved Bundle (restoredGame), which lets a test pick the exact layout and
 * time. Timer texts are caught by a TextWatcher that must be added before waiting. waitTicks lets
 * real time pass and then runs the main looper's queue. drag turns board cells into pixel touches.
 */
package ar.com.fentatro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static ar.com.fentatro.model.SlidePuzzleTest.cells;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Looper;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import ar.com.fentatro.model.ImageSlidePuzzle;
import ar.com.fentatro.model.ImageTile;

@RunWith(RobolectricTestRunner.class)
public class SlidePuzzleActivityTest {

	/** The intent that the menu's New game sends. */
	private static Intent gameIntent(int size, int picture) {
		// The action and the three extra keys must match what the menu sends and the activity
		// reads; the tests assert none of them directly.
		return new Intent("ar.com.fentatro.SlidePuzzleActivity")
				.putExtra("ar.com.fentatro.SlidePuzzle.size", size)
				.putExtra("ar.com.fentatro.SlidePuzzle.picture", picture)
				.putExtra("ar.com.fentatro.SlidePuzzle.numbersActivated", true);
	}

	/** A game screen recreated from the state that onSaveInstanceState keeps. */
	private static SlidePuzzleActivity restoredGame(short[] tiles, long timer) {
		// Keys as the activity saves them. The size is the square root of the cell count: 16 cells
		// give 4 and 9 give 3. The intent still says 3, yet a 16-cell state yields a 4x4 board, so
		// the saved values are expected to take precedence.
		Bundle state = new Bundle();
		state.putShortArray("tiles", tiles);
		state.putLong("timer", timer);
		state.putShort("size", (short) Math.sqrt(tiles.length));
		state.putInt("drawable", R.drawable.ganso);
		return Robolectric.buildActivity(SlidePuzzleActivity.class, gameIntent(3, R.drawable.ganso)).setup(state).get();
	}

	private static SlidePuzzleView board(SlidePuzzleActivity game) {
		return (SlidePuzzleView) game.findViewById(R.id.snake);
	}

	/** Each text that the timer shows, kept in order: the ticks that wait in the queue run at idle. */
	private static List<String> timerTexts(SlidePuzzleActivity game) {
		// The list fills as the activity changes the text, so it holds every tick from the moment
		// of registration, oldest first.
		final List<String> texts = new ArrayList<String>();
		((TextView) game.findViewById(R.id.timerText)).addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			public void afterTextChanged(Editable s) {
				texts.add(s.toString());
			}
		});
		return texts;
	}

	/**
	 * Sleeps in real time and then runs whatever the main looper has queued, which is where the
	 * timer's updates are expected to arrive.
	 */
	private static void waitTicks(long millis) throws InterruptedException {
		Thread.sleep(millis);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger put on the centre of cell [fila, col] and lifted dx, dy cells away. */
	private static void drag(SlidePuzzleView view, int fila, int col, int dx, int dy) {
		// Tile size is the image size divided by the cell count. For example, a 400-pixel-wide
		// image with 4 columns gives 100, so cell [2,3] has its centre at x = 350, and dy = 1
		// lifts the finger one tile lower.
		int tileWidth = view.getImageWidth() / view.getSlidePuzzle().getCols();
		int tileHeight = view.getImageHeight() / view.getSlidePuzzle().getRows();
		float x = col * tileWidth + tileWidth / 2f;
		float y = fila * tileHeight + tileHeight / 2f;
		// Both events share time 0; only the offset between the down and up points carries the
		// direction and the distance.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x + dx * tileWidth, y + dy * tileHeight, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int pictureId(SlidePuzzleView view) {
		// Robolectric records the resource id a drawable was created from, which identifies the
		// picture without comparing pixels.
		return shadowOf(view.getSlidePuzzle().getImage()).getCreatedFromResId();
	}

	@Test
	public void newGameShowsShuffledBoardOfChosenSizeAndPictureAndCountsTime() throws Exception {
		SlidePuzzleActivity game = Robolectric.buildActivity(SlidePuzzleActivity.class, gameIntent(4, R.drawable.sunset)).setup().get();
		ImageSlidePuzzle puzzle = board(game).getSlidePuzzle();
		assertEquals(4, puzzle.getRows());
		assertEquals(4, puzzle.getCols());
		assertEquals(R.drawable.sunset, pictureId(board(game)));
		// Exactly one cell may be empty, and every other cell must hold an ImageTile.
		int holes = 0;
		for (int fila = 0; fila < 4; fila++)
			for (int col = 0; col < 4; col++)
				if (puzzle.getTile(fila, col) == null)
					holes++;
				else
					assertTrue(puzzle.getTile(fila, col) instanceof ImageTile);
		assertEquals(1, holes);
		assertTrue(game.isNumbersActivated());
		List<String> texts = timerTexts(game);
		// 1400 ms leaves margin past the first second; the first text recorded is expected to be
		// 00:00:01.
		waitTicks(1400);
		assertEquals("00:00:01", texts.get(0));
	}

	@Test
	public void dragSlidesTilesTowardTheHole() {
		// Tiles 0 and 1 are swapped and the hole is at [3,3], so the board is unsolved and a drag
		// cannot finish it.
		SlidePuzzleView view = board(restoredGame(new short[] {1, 0, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, -1}, 0));
		Vibrator vibrator = (Vibrator) view.getContext().getSystemService(Context.VIBRATOR_SERVICE);

		// Cell [2,3] holds 11 and the hole lies right below it, so dragging one cell down moves 11
		// to [3,3] and the hole up to [2,3].
		drag(view, 2, 3, 0, 1);
		assertArrayEquals(new int[] {1, 0, 2, 3, 4, 5, 6, 7, 8, 9, 10, -1, 12, 13, 14, 11}, cells(view.getSlidePuzzle()));
		// A successful slide vibrates for 100 ms.
		assertEquals(100, shadowOf(vibrator).getMilliseconds());

		// The hole is now at the end of row 2, so dragging [2,0] two cells right pushes 8, 9 and
		// 10 one step each and leaves the hole at [2,0].
		drag(view, 2, 0, 2, 0);
		assertArrayEquals(new int[] {1, 0, 2, 3, 4, 5, 6, 7, -1, 8, 9, 10, 12, 13, 14, 11}, cells(view.getSlidePuzzle()));

		// One drag leaves the board and the other points up from [2,1], where there is no hole, so
		// the board must not change.
		drag(view, 0, 0, -1, 0);
		drag(view, 2, 1, 0, -1);
		assertArrayEquals(new int[] {1, 0, 2, 3, 4, 5, 6, 7, -1, 8, 9, 10, 12, 13, 14, 11}, cells(view.getSlidePuzzle()));
	}

	@Test
	public void winningSlideStopsTimerAndSaysWellDone() throws Exception {
		// One slide from solved: 7 sits at [2,2] with the hole at [2,1]. The saved 65 seconds make
		// the timer read 00:01:05 onward.
		SlidePuzzleActivity game = restoredGame(new short[] {0, 1, 2, 3, 4, 5, 6, -1, 7}, 65);
		List<String> texts = timerTexts(game);
		drag(board(game), 2, 2, -1, 0);
		assertTrue(board(game).isGameFinished());
		// A closed dialog or a shown menu draws the solved picture again; the sound plays once.
		board(game).draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));
		board(game).draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));
		// The view's private SoundPool field is read by reflection; its shadow lists playbacks per
		// sound resource.
		SoundPool sounds = ReflectionHelpers.getField(board(game), "sp");
		assertEquals(1, shadowOf(sounds).getResourcePlaybacks(R.raw.success).size());

		AlertDialog solved = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(solved.isShowing());
		String message = shadowOf(solved).getMessage().toString();
		// After the wait, the last text shown is the time at which the timer stopped, and the
		// dialog's message must end with that same text.
		waitTicks(1400);
		String stopped = texts.get(texts.size() - 1);
		assertTrue(stopped.startsWith("00:01:"));
		assertTrue(message, message.startsWith("Well done !!!") && message.endsWith("Time: " + stopped));
		// A second wait that adds no new value proves the timer stays stopped while the dialog is
		// up.
		waitTicks(1400);
		assertEquals(stopped, texts.get(texts.size() - 1));
	}

	@Test
	public void timerGoesOnAfterReturningToTheGameAndEndsWhenTheGameIsLeft() throws Exception {
		// The timer must keep counting after the screen is stopped and shown again, and must stop
		// for good once the activity is destroyed.
		ActivityController<SlidePuzzleActivity> controller = Robolectric.buildActivity(SlidePuzzleActivity.class, gameIntent(3, R.drawable.ganso)).setup();
		List<String> texts = timerTexts(controller.get());
		controller.pause().stop().saveInstanceState(new Bundle());
		waitTicks(1400);
		controller.restart().resume();
		waitTicks(1400);
		String returned = texts.get(texts.size() - 1);
		waitTicks(1400);
		assertFalse(returned.equals(texts.get(texts.size() - 1)));

		controller.pause().stop().destroy();
		waitTicks(1400);
		// The first wait lets any tick already queued land; a second wait that adds no text shows
		// that nothing is scheduled any more.
		int ticks = texts.size();
		waitTicks(1400);
		assertEquals(ticks, texts.size());
	}

	@Test
	public void optionsRestartGameWithChosenSizeAndPicture() {
		SlidePuzzleActivity game = Robolectric.buildActivity(SlidePuzzleActivity.class, gameIntent(3, R.drawable.ganso)).setup().get();
		ImageSlidePuzzle first = board(game).getSlidePuzzle();

		// Menu item ids as the screen defines them: 5 is expected to start a new 5x5 game, 9 to
		// switch to the bird picture at the same size, and 1 to finish the screen.
		shadowOf(game).clickMenuItem(5);
		assertNotSame(first, board(game).getSlidePuzzle());
		assertEquals(5, board(game).getSlidePuzzle().getRows());

		shadowOf(game).clickMenuItem(9);
		assertEquals(R.drawable.bird, pictureId(board(game)));
		assertEquals(5, board(game).getSlidePuzzle().getCols());

		shadowOf(game).clickMenuItem(SlidePuzzleMenuManager.numbersMenuItem);
		assertFalse(game.isNumbersActivated());
		shadowOf(game).clickMenuItem(1);
		assertTrue(game.isFinishing());
	}

	@Test
	public void recreatedGameKeepsBoardPictureSizeAndTime() throws Exception {
		// One wait makes the saved time at least 1 second, so the restored count is
		// distinguishable from a fresh start.
		ActivityController<SlidePuzzleActivity> controller = Robolectric.buildActivity(SlidePuzzleActivity.class, gameIntent(4, R.drawable.toad)).setup();
		waitTicks(1400);
		int[] before = cells(board(controller.get()).getSlidePuzzle());
		Bundle state = new Bundle();
		controller.pause().saveInstanceState(state).stop().destroy();

		SlidePuzzleActivity game = Robolectric.buildActivity(SlidePuzzleActivity.class, gameIntent(4, R.drawable.toad)).setup(state).get();
		assertArrayEquals(before, cells(board(game).getSlidePuzzle()));
		assertEquals(4, board(game).getSlidePuzzle().getRows());
		assertEquals(R.drawable.toad, pictureId(board(game)));
		List<String> texts = timerTexts(game);
		waitTicks(1400);
		assertTrue(state.getLong("timer") >= 1);
		// The first tick after restoring must show the saved seconds plus one, formatted by the
		// activity's own method.
		assertEquals(game.getElapsedTimeHoursMinutesSecondsString(state.getLong("timer") + 1), texts.get(0));
	}

}
