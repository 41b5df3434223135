/*
 * Draws a sliding-tile puzzle cut from one picture and turns touch gestures into tile slides. The
 * constructor sizes the picture area from the display. setSlidePuzzle must run before drawing or
 * touching, because onDraw and onTouchEvent divide that area by the puzzle's rows and columns and
 * use the rounded mask it builds. A press records the cell that was hit; the release picks a
 * direction from the drag and asks the model to slide, followed by sound, vibration, a redraw and,
 * once solved, the activity's gameFinished.
 */
package ar.com.fentatro;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import ar.com.fentatro.model.ImageSlidePuzzle;
import ar.com.fentatro.model.ImageTile;
import ar.com.fentatro.model.SlidePuzzle.Direction;
import ar.com.fentatro.model.Tile;

/**
 * Vista (View) de Cuadro de rompecabezas de piezas deslizantes. Permite el
 * onTouch y llama al controlador del juego
 */
public class SlidePuzzleView extends View {

	/**
	 * Size in pixels of the picture area, set once in the constructor; every tile size is this
	 * divided by the grid.
	 */
	int imageHeight;
	int imageWidth;

	private ImageSlidePuzzle puzzle;
	
	/**
	 * Tile under the finger at ACTION_DOWN, or null when the press hit no tile; the press point
	 * kept beside it is used to measure the drag at ACTION_UP.
	 */
	private ImageTile tileTouched = null;
	private float tileTouchedScreenX;
	private float tileTouchedScreenY;
	
	private final Paint mPaint = new Paint();
	
	/**
	 * Mask of one tile's size holding a rounded rectangle; it is drawn with xferPaint after each
	 * tile, so DST_IN keeps only the tile pixels inside that shape.
	 */
	Bitmap tileBorder;
	private Paint xferPaint;
	
	private SoundPool sp; // Para los sonidos
	int slide_sound2;
	int success_sound;
	private AudioManager audio_mgr;
	
	private Vibrator vibrator;
	
	private SlidePuzzleActivity slidePuzzleActivity;
	
	int screenWidth;
	int screenHeight;
	float screenRatio;
	
	public SlidePuzzleView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		// Up to four sounds can play at once on the music stream; play() later takes the load ids
		// kept in the two int fields.
		sp = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		slide_sound2 = sp.load(context, R.raw.slide2, 1); 
		success_sound = sp.load(context, R.raw.success, 1); 
		audio_mgr = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		// The context must be a SlidePuzzleActivity, otherwise this cast throws
		// ClassCastException; the view reads the numbers setting through it and reports the
		// finished game to it.
		slidePuzzleActivity = (SlidePuzzleActivity)context;
		
		Display display = ((WindowManager)slidePuzzleActivity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		screenRatio = (float)screenHeight / (float)screenWidth;

		// For example, a 480x800 display gives a 384x584 picture area.
		setImageWidth(Math.round(screenWidth*0.8f));
		setImageHeight(Math.round(screenHeight*0.73f));
	}

    @SuppressWarnings("unused")
	public SlidePuzzleView(final Context context, final AttributeSet attrs, final int defStyle) {
            super(context, attrs, defStyle);

    }

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The view leaves with its screen; its loaded sounds are freed with it.
		sp.release();
	}

    /**
     * Renders the drawable into a new bitmap sized right by bot, so the last two arguments act as
     * width and height only when left and top are 0, as in onDraw.
     */
    public Bitmap buildTileBitmap(final Drawable tile, int left, int top,
            int right, int bot) 
    {
		Bitmap bitmap = Bitmap.createBitmap(right,bot, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		tile.setBounds(left, top, right, bot);
		tile.draw(canvas);
		return bitmap;
    }

    public void setSlidePuzzle(final ImageSlidePuzzle slidePuzzle) {
            this.puzzle = slidePuzzle;
            
            // Integer division drops the remainder: 384 px over 4 columns gives 96 px tiles, while
            // 584 px over 3 rows gives 194 px and leaves 2 px unused.
            int tileWidth = imageWidth / getSlidePuzzle().getCols();
            int tileHeight = imageHeight / getSlidePuzzle().getRows();
            
			this.tileBorder = Bitmap.createBitmap(tileWidth, tileHeight, Bitmap.Config.ARGB_8888);
        	Canvas canvas2 = new Canvas(tileBorder);

        	xferPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        	xferPaint.setColor(Color.RED);
        	// The rectangle starts at 2,2, so the top and left edges stay transparent and the
        	// DST_IN pass clears them, leaving a thin gap between tiles.
        	canvas2.drawRoundRect(new RectF(2f,2f,tileWidth,tileHeight), 5f, 5f, xferPaint);
        	
			// The mode is set only after the mask is painted; from here on, each draw with this
			// paint keeps destination pixels only where the mask is opaque.
			xferPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }
    
    public ImageSlidePuzzle getSlidePuzzle() {
            return this.puzzle;
    }

    @Override
    public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            
			int tileWidth = imageWidth / getSlidePuzzle().getCols();
			int tileHeight = imageHeight / getSlidePuzzle().getRows();

            // La imagen del puzzle se toma de su modelo
            Bitmap bmp = buildTileBitmap(getSlidePuzzle().getImage(),0,0,getImageWidth(),getImageHeight());
            
            if(!isGameFinished()) {

                    for(int fila=0; fila<getSlidePuzzle().getRows(); fila++) {
                            for(int columna=0; columna<getSlidePuzzle().getCols(); columna++ ) {
                                    // A null tile is the empty cell, which is left undrawn.
                                    Tile tile = getSlidePuzzle().getTile(fila,columna);
                                    Rect rectDst = new Rect(columna*tileWidth, fila*tileHeight, (columna*tileWidth)+tileWidth, (fila*tileHeight)+tileHeight);
                                    if(tile!=null) {
                                            // The source is the cell where this tile belongs when
                                            // solved, and the destination is the cell it sits in
                                            // now. With 96x194 tiles, a tile whose final cell is
                                            // row 0, column 2, sitting at row 1, column 0, copies
                                            // the block at x 192, y 0 to x 0, y 194.
                                            Rect rectSrc = new Rect(tile.getFinalPosCol()*tileWidth, tile.getFinalPosFila()*tileHeight, (tile.getFinalPosCol()*tileWidth)+tileWidth, (tile.getFinalPosFila()*tileHeight)+tileHeight); 
                                            
                                            canvas.drawBitmap(bmp, rectSrc, rectDst, mPaint);
		                            
		                            // This draws over the tile just copied and trims it to the
		                            // rounded mask, rather than adding a visible border.
		                            canvas.drawBitmap(tileBorder, new Rect(0, 0, tileWidth, tileHeight), rectDst, xferPaint);
									
                                            if(slidePuzzleActivity.isNumbersActivated())
                                            {
	                                            Paint cPaint=new Paint();
		                                        cPaint.setColor(Color.LTGRAY);
		                                        // Text size is a fifth of the tile width, about 19
		                                        // px for 96 px tiles.
		                                        cPaint.setTextSize((tileWidth/2.5f)/2);
		                                        cPaint.setTypeface(Typeface.DEFAULT_BOLD);
		                                        canvas.drawText(
		                                        		String.valueOf(tile.getFinalPosId())
		                                        		, columna*tileWidth + tileWidth/2 - tileWidth/10, fila*tileHeight + tileHeight/1.8f, cPaint);
                                            }
                                    }
                            }
                    }
                        
            }else{
        		// En caso de éxito muestro el cuadro completo
        		canvas.drawBitmap(bmp,0,0,mPaint);
            }
    }


    /**
     * Returning true for every event keeps the rest of the gesture coming to this view; only press
     * and release are acted on.
     */
    public boolean onTouchEvent(MotionEvent event) {
            int tileWidth = imageWidth / getSlidePuzzle().getCols();
			int tileHeight = imageHeight / getSlidePuzzle().getRows();
			int tileTouchedCol = 0;
			int tileTouchedRow = 0;
			
    		if (event.getAction()==MotionEvent.ACTION_DOWN) { //Si pulso por primera vez
    			// Guardo la posicion
    			tileTouchedCol = Math.round(event.getX()) / tileWidth;
    			// Integer division maps pixels to a cell: with 96x194 tiles, a press at 200,400
    			// selects column 2, row 2.
    			tileTouchedRow = Math.round(event.getY()) / tileHeight;
    			
    			this.tileTouched = null;
    			// A press right of or below the grid leaves tileTouched null, so the release does
    			// nothing.
    			if(tileTouchedCol < getSlidePuzzle().getCols() && tileTouchedRow < getSlidePuzzle().getRows()) {
            		this.tileTouched = (ImageTile)getSlidePuzzle().getTile(tileTouchedRow, tileTouchedCol);
            		this.tileTouchedScreenX = event.getX();
            		this.tileTouchedScreenY = event.getY();
    			}
    		}else if(event.getAction()==MotionEvent.ACTION_UP){ // Si se suelta
                // A release does nothing once the puzzle is solved or when the press hit no tile.
                if(!getSlidePuzzle().isSolved() && this.tileTouched != null) {
                    Direction direction = getDirection(tileTouchedScreenX, tileTouchedScreenY, event.getX(), event.getY());
                    // Sound and a 100 ms vibration follow only when the model reports that
                    // something moved.
                    if(getSlidePuzzle().slideMultiple(this.tileTouched, direction)) {
                    	
                    	//Sonido
            			float volumeCurrent = audio_mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
            			float volumeMax = audio_mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    	
                    	// Both channels use the ratio of current to maximum music volume, and the
                    	// last argument plays the slide sound at double speed.
                    	sp.play(slide_sound2, volumeCurrent / volumeMax, volumeCurrent / volumeMax, 1, 0, 2f);
                    	//Fin Sonido
                    	
            			vibrator.vibrate(100); 
                    	
                    }
                    // The view redraws after every release on a tile, whether or not anything
                    // moved.
                    invalidate();
                    
                    // This is checked after the slide, so the move that completes the puzzle plays
                    // the success sound and hands control to the activity.
                    if(getSlidePuzzle().isSolved()) 
                    {
            			float volumeCurrent = audio_mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
            			float volumeMax = audio_mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            			
            			sp.play(success_sound, volumeCurrent / volumeMax, volumeCurrent / volumeMax, 1, 0, 1f);
                    	slidePuzzleActivity.gameFinished();
                    }

                }		
    		}
    		return true;
    }


    /**
     * The axis with the larger drag wins, and a tie goes to the vertical axis. A drag from 100,100
     * to 160,120 has difX -60 and difY -20, so it returns RIGHT, while a tap without movement
     * returns DOWN.
     */
    private Direction getDirection(final float x1, final float y1, final float x2, final float y2) {
            Direction ret;
            
            float difX = x1-x2;
            float difY = y1-y2;
            
            float difXAbs = Math.abs(difX);
            float difYAbs = Math.abs(difY);
            
            if(difXAbs>difYAbs) 
            {
            	if(difX<=0) 
            	{
            		ret = Direction.RIGHT;
            	}
            	else
            	{
            		ret = Direction.LEFT;
            	}
            }
            else 
            {
            	if(difY<=0) 
            	{
            		ret = Direction.DOWN;
            	}else
            	{
            		ret = Direction.UP;
            	}
            }                

		    return(ret);
    }
    
	public void onSensorChanged(int sensor, float[] values) 
	{
	}
	
	public boolean isGameFinished()
	{
		return(this.getSlidePuzzle().isSolved());
	}

	public int getImageWidth() {
		return imageWidth;
	}

	public int getImageHeight() {
		return imageHeight;
	}

	private void setImageWidth(int imageWidth) {
		this.imageWidth = imageWidth;
	}

	private void setImageHeight(int imageHeight) {
		this.imageHeight = imageHeight;
	}
}
