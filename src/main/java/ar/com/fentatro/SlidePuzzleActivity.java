/*
 * Runs one slide-puzzle game screen. onCreate sizes the timer text and the puzzle view from the
 * display, then either starts a new ImageSlidePuzzle from intent extras or rebuilds one from the
 * saved Bundle. While gamePlaying is true, a background thread started by iniciarTimer adds one to
 * timer each second and posts the formatted time to the UI thread through mHandler.
 * onSaveInstanceState clears gamePlaying and packs each tile's solved position into a short array,
 * and onResume restarts the count if the puzzle is unsolved. Menu choices rebuild the game with a
 * new size or picture, and gameFinished stops the clock and shows the elapsed time.
 */
package ar.com.fentatro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import ar.com.fentatro.framework.DialogsManager;
import ar.com.fentatro.model.ImageSlidePuzzle;

public class SlidePuzzleActivity extends Activity implements Runnable {
	 
    private SlidePuzzleView mSlidePuzzleView;
    
    private Handler mHandler;
    private TextView textTimerView;
 
    /**
     * Volatile because the timer thread writes it while the UI thread reads it in
     * onSaveInstanceState and showSolvedDialog.
     */
    private volatile long timer;
    private Thread timerThread = null;
    /**
     * The only stop signal for run(). Clearing it ends the loop the next time the loop condition
     * is checked, after the current one-second sleep.
     */
    private volatile boolean gamePlaying = false;
 
    private ImageSlidePuzzle puzzle;
    private int puzzleDrawableID;
    private Drawable puzzleImage;
    private int puzzleSize;
    private boolean numbersActivated = true;
 
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();
 
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		mHandler = new Handler();
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main);
        
        mSlidePuzzleView = (SlidePuzzleView) findViewById(R.id.snake);  
        
        textTimerView = (TextView) findViewById(R.id.timerText);
        // The timer box is 16.4% of the screen height and its text a third of that. For example,
        // an 800 px tall screen gives a 131 px box with about 43.7 px text.
        float textTimerViewHeight = screenHeight * 0.164f;
        textTimerView.setHeight((int) (screenHeight * 0.164));
        textTimerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textTimerViewHeight / 3);
		LinearLayout.LayoutParams tlp = (LinearLayout.LayoutParams) textTimerView.getLayoutParams();
		tlp.setMargins(screenWidth/3, 0, 0, 0);
		
		LinearLayout.LayoutParams alp = (LinearLayout.LayoutParams) mSlidePuzzleView.getLayoutParams();
		// Centres the puzzle view horizontally with a left margin of half the width left over
		// beside the image. For example, a 480 px screen with a 400 px image gives 40 px.
		alp.setMargins((screenWidth-mSlidePuzzleView.getImageWidth())/2, 0, 0, 0);
		
        
        // A null bundle means a fresh launch, so the settings come from the extras that
        // SlidePuzzleMenuActivity puts in its intent, with these defaults when an extra is absent.
        if (savedInstanceState == null) {
        	puzzleDrawableID = getIntent().getIntExtra("ar.com.fentatro.SlidePuzzle.picture", R.drawable.ganso);
        	puzzleSize = getIntent().getIntExtra("ar.com.fentatro.SlidePuzzle.size", 3);  
            setNumbersActivated(getIntent().getBooleanExtra("ar.com.fentatro.SlidePuzzle.numbersActivated", true));
            newGame(puzzleSize);  
        } else {
            resumeGame(savedInstanceState);
        }
    }
    
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        
        // Pausa el juego
        gamePlaying = false;
        
        // Walks the board row by row. Each cell stores its tile's solved index,
        // finalRow*size+finalCol, and -1 marks the empty cell; on a 3x3 board, a tile that belongs
        // at row 1, column 2 is saved as 5. The array is sized from puzzleSize, so rows and cols
        // must both equal puzzleSize.
        short[] pos = new short[puzzleSize * puzzleSize];
        int t = 0;
        for(int i=0; i<puzzle.getRows(); i++)
        	for(int j=0; j<puzzle.getCols(); j++) {
        		if (puzzle.getTile(i, j) != null)
        			pos[t++] = (short) (puzzle.getTile(i, j).getFinalPosFila()*puzzleSize+puzzle.getTile(i, j).getFinalPosCol());
        		else
        			pos[t++] = -1;
        	}
        // These keys must match the ones resumeGame reads back.
        outState.putShortArray("tiles", pos);
        outState.putLong("timer", timer);
        outState.putShort("size", (short) puzzleSize);
        outState.putInt("drawable", puzzleDrawableID);
        outState.putBoolean("numbersActivated", numbersActivated);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Back from the background: an unsolved game paused by onSaveInstanceState counts on.
        if (!gamePlaying && !puzzle.isSolved()) {
            gamePlaying = true;
            iniciarTimer(timer);
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the timer loop, which would otherwise tick on for a screen that is gone.
        gamePlaying = false;
    }
	
	/**
	 * The puzzle must be built with the saved size before loadGame receives the tile array written
	 * by onSaveInstanceState.
	 */
	private void resumeGame(Bundle savedInstanceState) {
		Resources r = getResources();
		puzzleDrawableID = savedInstanceState.getInt("drawable");
        puzzleImage = r.getDrawable(puzzleDrawableID);
        puzzleSize = savedInstanceState.getShort("size");
        setNumbersActivated(savedInstanceState.getBoolean("numbersActivated"));
		puzzle = new ImageSlidePuzzle(puzzleSize, puzzleSize, puzzleImage); 
		puzzle.loadGame(savedInstanceState.getShortArray("tiles"));
        mSlidePuzzleView.setSlidePuzzle(puzzle);
		gamePlaying = true;
		iniciarTimer(savedInstanceState.getLong("timer"));
	}
	
	/**
	 * Replaces the current puzzle. gamePlaying is set before iniciarTimer so that a thread still
	 * running keeps looping from timer 0.
	 */
	private void newGame(int size) {
		Resources r = getResources();
        puzzleImage = r.getDrawable(puzzleDrawableID);
		puzzle = new ImageSlidePuzzle(size, size, puzzleImage); 
		puzzle.newGame();
        mSlidePuzzleView.setSlidePuzzle(puzzle);
		gamePlaying = true;
		iniciarTimer(0);
	}
	
    //------------- Timer ---------------
	
	private void iniciarTimer(long inicio) {
		// Setting timer before the alive check means a still-running thread just counts on from
		// the new start value instead of a second thread being started.
		timer = inicio;
		if (timerThread == null || ! timerThread.isAlive()) {
			timerThread = new Thread(this);
        	timerThread.start();
		}
	}
	
	/**
	 * Each pass increments, sleeps one second, then posts the display. The flag is only checked at
	 * the top, so one more tick and update can follow after it is cleared.
	 */
	public void run() {
		while (gamePlaying) {
			timer++;
	        try {
	            Thread.sleep(1000);
	        } catch (InterruptedException e) {
	            e.printStackTrace();
	        }  
	    	actualizarTimer(timer);
		}
		
	}
	
	/**
	 * Builds the pattern "%02d" and splits the seconds into parts. For example, 3725 becomes
	 * 01:02:05. Hours are not wrapped, so 100 hours show as 100.
	 */
	public String getElapsedTimeHoursMinutesSecondsString(long timeInSeconds) {
        String format = String.format("%%0%dd", 2);  
        String seconds = String.format(format, timeInSeconds % 60);  
        String minutes = String.format(format, (timeInSeconds % 3600) / 60);  
        String hours = String.format(format, timeInSeconds / 3600);  
        return hours + ":" + minutes + ":" + seconds;  
	}
	
	private void actualizarTimer(final long i)
	{
		// The TextView may only be touched on the UI thread, so the update goes through the
		// Handler created in onCreate. The final parameter fixes the value shown to the one passed
		// in at posting time.
		mHandler.post( new Runnable(){
			public void run() {
				textTimerView.setText(getElapsedTimeHoursMinutesSecondsString(i));
			}
		});
	}

	
    //--------------------- Menu ---------------------

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        SlidePuzzleMenuManager.buildSlidePuzzleMenu(menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem numbersMenuItem = menu.findItem(SlidePuzzleMenuManager.numbersMenuItem);
        numbersMenuItem.setTitle(isNumbersActivated() ? R.string.menu_numbers_off : R.string.menu_numbers_on);
        return true;
    }    
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Item ids come from SlidePuzzleMenuManager.buildSlidePuzzleMenu: 0 is new game, 1 is
        // exit, 3 to 5 are board sizes and 7 to 12 are pictures. Each game-changing case calls
        // newGame and invalidates the view so that it redraws.
        switch (item.getItemId()) {
	        case 0:
	        	newGame(puzzleSize);
	        	mSlidePuzzleView.invalidate();
	        	break;
	        case 1:
	        	finish();
	        	break;
	        case 3:
	        	puzzleSize = 3;
	        	newGame(puzzleSize);
	        	mSlidePuzzleView.invalidate();
	        	break;
	        case 4:
	        	puzzleSize = 4;
	        	newGame(puzzleSize);
	        	mSlidePuzzleView.invalidate();
	        	break;
	        case 5:
	        	puzzleSize = 5;
	        	newGame(puzzleSize);
	        	mSlidePuzzleView.invalidate();
	        	break;
	        case 7:
	        	puzzleDrawableID = R.drawable.ganso;
	        	newGame(puzzleSize);
	        	mSlidePuzzleView.invalidate();
	        	break;
	        case 8:
	        	puzzleDrawableID = R.drawable.little_cat;
	        	newGame(puzzleSize);
	        	mSlidePuzzleView.invalidate();
	        	break;
	        case 9:
	        	puzzleDrawableID = R.drawable.bird;
	        	newGame(puzzleSize);
	        	mSlidePuzzleView.invalidate();
	        	break;
	        case 10:
	        	puzzleDrawableID = R.drawable.sunset;
	        	newGame(puzzleSize);
	        	mSlidePuzzleView.invalidate();
	        	break;
	        case 11:
	        	puzzleDrawableID = R.drawable.harbor;
	        	newGame(puzzleSize);
	        	mSlidePuzzleView.invalidate();
	        	break;
	        case 12:
	        	puzzleDrawableID = R.drawable.toad;
	        	newGame(puzzleSize);
	        	mSlidePuzzleView.invalidate();
	        	break;
	        case SlidePuzzleMenuManager.numbersMenuItem:
	        	setNumbersActivated(! isNumbersActivated());
	        	// The view is redrawn for the new numbers setting only while a game is running.
	        	if (gamePlaying) {
		        	mSlidePuzzleView.invalidate();
	        	}
	        	break;
	        case SlidePuzzleMenuManager.aboutMenuItem:
	        	SlidePuzzleMenuManager.showAbout(this);
	        	break;
        }
        return super.onOptionsItemSelected(item);
        
    }

    //------------- Utilities -------------

	public void gameFinished() {
		// Clears the flag first so the timer thread stops and the dialog reads the final count.
		gamePlaying = false;
		showPuzzleImage();
		showSolvedDialog();
	}

	private void showPuzzleImage() {
	}


	private void showSolvedDialog() {
		// The elapsed seconds are shown as hh:mm:ss.
		String mensaje = "Well done !!! \n\nTime: "+ getElapsedTimeHoursMinutesSecondsString(timer);
		
		AlertDialog solvedAlertDialog = DialogsManager.buildAlertDialog(this,
				"", mensaje);
		solvedAlertDialog.show();
	}


	public boolean isNumbersActivated() {
		return numbersActivated;
	}


	public void setNumbersActivated(boolean numbersActivated) {
		this.numbersActivated = numbersActivated;
	}

}
