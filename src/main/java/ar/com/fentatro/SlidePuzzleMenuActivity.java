/*
 * Main menu screen. It lays out four buttons in proportion to the display, shows them pressed on
 * touch, and keeps the chosen size, picture and numbers setting. Eula.show runs before the layout
 * is set. Touching New Game launches SlidePuzzleActivity through an intent action, passing those
 * three settings as extras. The picture and size buttons open the matching submenus of the options
 * menu built by SlidePuzzleMenuManager, whose item ids also drive onOptionsItemSelected.
 */
package ar.com.fentatro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import ar.com.fentatro.framework.Eula;

public class SlidePuzzleMenuActivity extends Activity implements View.OnTouchListener {
	
	private boolean numbersActivated = true;
    private int puzzleSize = 3;
    private int puzzleDrawableID = R.drawable.ganso;
    /**
     * Captured in onCreateOptionsMenu so the touch handler can open a submenu directly; it is null
     * until the options menu has been created.
     */
    Menu menu;
	Drawable buttonDrawable;
	Drawable pressedButtonDrawable;
	Button newGameButton, pictureSelectButton, sizeSelectButton, exitButton; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int displayWidth =  display.getWidth();
        int displayHeight =  display.getHeight();
		
		Eula.show(this);
		
		setContentView(R.layout.menu);
		
		Resources r = getResources();
		
		float gameLogoProcentaje = 0.32f;
		float buttonLeftMargin = displayWidth*0.1f;
		float botoneraBottomMargin = displayHeight*0.1f;
		int cantButtons = 4;
		float buttonTopMarginPorcantaje = 0.15f;

		// Takes the space below the logo (68% of the height), minus a 10% bottom margin, splits it
		// into four and keeps 85% for each button. For an 800 px tall screen: 544 − 80 = 464,
		// divided by 4 gives 116, times 0.85 gives 98 px, so the text is 98/2.8 = 35 px.
		int buttonHeight = (int) ((((displayHeight * (1.0f - gameLogoProcentaje)) - botoneraBottomMargin)/cantButtons) * (1.0f - buttonTopMarginPorcantaje));
		// Leaves a 10% margin on each side.
		int buttonWidth = (int) (displayWidth - (buttonLeftMargin*2));
		int buttonTextSizeInPixels = (int) (buttonHeight/2.8f);
		
		buttonDrawable = r.getDrawable(R.drawable.boton);
		pressedButtonDrawable = r.getDrawable(R.drawable.boton_presionado);

		newGameButton = (Button) findViewById(R.id.NewGameButton);
		newGameButton.setOnTouchListener(this); 
        newGameButton.setHeight(buttonHeight);
        newGameButton.setWidth(buttonWidth);
		newGameButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSizeInPixels);
		LinearLayout.LayoutParams tlp = (LinearLayout.LayoutParams) newGameButton.getLayoutParams();
		// Only this first button's top margin adds the 32% logo height, which pushes the column
		// below the logo. With 98 px buttons on an 800 px screen that is 14 + 256 = 270 px; the
		// others get just the 14 px gap.
		tlp.setMargins((int) buttonLeftMargin, (int) (buttonHeight*buttonTopMarginPorcantaje)+(int) (displayHeight*gameLogoProcentaje), 0, 0);
		
		exitButton = (Button) findViewById(R.id.ExitGameButton);
		exitButton.setOnTouchListener(this); 
		exitButton.setHeight(buttonHeight);
		exitButton.setWidth(buttonWidth);
		exitButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSizeInPixels);
		LinearLayout.LayoutParams tlp1 = (LinearLayout.LayoutParams) exitButton.getLayoutParams();
		tlp1.setMargins((int) buttonLeftMargin, (int) (buttonHeight*buttonTopMarginPorcantaje), 0, 0);
		
		sizeSelectButton = (Button) findViewById(R.id.SizeSelectButton);
		sizeSelectButton.setOnTouchListener(this);
		sizeSelectButton.setHeight(buttonHeight);
		sizeSelectButton.setWidth(buttonWidth);
		sizeSelectButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSizeInPixels);
		LinearLayout.LayoutParams tlp2 = (LinearLayout.LayoutParams) sizeSelectButton.getLayoutParams();
		tlp2.setMargins((int) buttonLeftMargin, (int) (buttonHeight*buttonTopMarginPorcantaje), 0, 0);
		
		pictureSelectButton = (Button) findViewById(R.id.PictureSelectButton);
		pictureSelectButton.setOnTouchListener(this); 
		pictureSelectButton.setHeight(buttonHeight);
		pictureSelectButton.setWidth(buttonWidth);
		pictureSelectButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSizeInPixels);
		LinearLayout.LayoutParams tlp3 = (LinearLayout.LayoutParams) pictureSelectButton.getLayoutParams();
		tlp3.setMargins((int) buttonLeftMargin, (int) (buttonHeight*buttonTopMarginPorcantaje), 0, 0);
	}
 
	
	@Override
	protected void onStart() {
		super.onStart();

		// Resets every button to its unpressed look, so a button left pressed when the game
		// launched looks normal on return.
		newGameButton.setBackgroundDrawable(buttonDrawable);		
		pictureSelectButton.setBackgroundDrawable(buttonDrawable);
		sizeSelectButton.setBackgroundDrawable(buttonDrawable);
		exitButton.setBackgroundDrawable(buttonDrawable);
	}

	
	/**
	 * Actions fire on ACTION_DOWN, while ACTION_UP only restores the background. Returning true
	 * consumes the event, so the button's own click handling does not run.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		
	    if (event.getAction() == MotionEvent.ACTION_UP){
	    	
	    	switch (v.getId()){
	    	case R.id.NewGameButton:
	    		newGameButton.setBackgroundDrawable(buttonDrawable);
	    		break;
	    	case R.id.PictureSelectButton:
	    		pictureSelectButton.setBackgroundDrawable(buttonDrawable);
	    		break;
	    	case R.id.SizeSelectButton:
	    		sizeSelectButton.setBackgroundDrawable(buttonDrawable);
	    		break;
	    	case R.id.ExitGameButton:
	    		exitButton.setBackgroundDrawable(buttonDrawable);
	    		break;	    	
	    	}
	    	
	     }else if (event.getAction() == MotionEvent.ACTION_DOWN){

		    	switch (v.getId()){
		    	case R.id.NewGameButton:
		    		newGameButton.setBackgroundDrawable(pressedButtonDrawable);
		    		startGameActivity();
		    		break;
		    	case R.id.PictureSelectButton:
		    		pictureSelectButton.setBackgroundDrawable(pressedButtonDrawable);
		    		// Relies on openOptionsMenu having set menu through onCreateOptionsMenu before
		    		// performIdentifierAction opens the submenu by its id.
		    		if (menu==null)
		    			openOptionsMenu();
		    		menu.performIdentifierAction(SlidePuzzleMenuManager.puzzleSelectMenuItem, 0);
		    		break;
		    	case R.id.SizeSelectButton:
		    		sizeSelectButton.setBackgroundDrawable(pressedButtonDrawable);
		    		if (menu==null)
		    			openOptionsMenu();
		    		menu.performIdentifierAction(SlidePuzzleMenuManager.sizeSelectMenuItem, 0);
		    		break;
		    	case R.id.ExitGameButton:
		    		exitButton.setBackgroundDrawable(pressedButtonDrawable);
		    		finish();
		    		break;	    	
		    	}
	    }
	        
		return true;
	}

   
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        this.menu = menu;
        SlidePuzzleMenuManager.buildSlidePuzzleMenu(menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem numbersMenuItem = menu.findItem(SlidePuzzleMenuManager.numbersMenuItem);
        // The title names the action the item will perform, so it reads "off" while numbers are
        // on.
        numbersMenuItem.setTitle(numbersActivated ? R.string.menu_numbers_off : R.string.menu_numbers_on);
        return true;
    }    

    
    private void startGameActivity() {
		// The game screen is reached through this action string. The extra keys must match the
		// ones SlidePuzzleActivity.onCreate reads.
		Intent myIntent = new Intent("ar.com.fentatro.SlidePuzzleActivity");
		myIntent.putExtra("ar.com.fentatro.SlidePuzzle.size", puzzleSize);
		myIntent.putExtra("ar.com.fentatro.SlidePuzzle.picture", puzzleDrawableID);
		myIntent.putExtra("ar.com.fentatro.SlidePuzzle.numbersActivated", numbersActivated);
		startActivity(myIntent); 
    }

    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Uses the same ids as the game screen, but here choices only record the settings for the
        // next launch, and nothing is rebuilt.
        switch (item.getItemId()) {
	        case 0:
	        	startGameActivity();
	        	break;
	        case 1:
	        	finish();
	        	break;
	        case 3:
	        	puzzleSize = 3;
	        	break;
	        case 4:
	        	puzzleSize = 4;
	        	break;
	        case 5:
	        	puzzleSize = 5;
	        	break;
	        case 7:
	        	puzzleDrawableID = R.drawable.ganso;
	        	break;
	        case 8:
	        	puzzleDrawableID = R.drawable.little_cat;
	        	break;
	        case 9:
	        	puzzleDrawableID = R.drawable.bird;
	        	break;
	        case 10:
	        	puzzleDrawableID = R.drawable.sunset;
	        	break;
	        case 11:
	            puzzleDrawableID = R.drawable.harbor;
	        	break;
	        case 12:
	        	puzzleDrawableID = R.drawable.toad;
	        	break;
	        case SlidePuzzleMenuManager.numbersMenuItem:
	        	numbersActivated = ! numbersActivated;
	        	break;
	        case SlidePuzzleMenuManager.aboutMenuItem:
	        	SlidePuzzleMenuManager.showAbout(this);
	        	break;
        }
        
        return super.onOptionsItemSelected(item);
        
    }

}
