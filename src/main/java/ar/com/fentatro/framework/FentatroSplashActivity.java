/*
 * Shows one splash image while a background thread waits up to five seconds in 100 ms steps, then
 * closes the splash and starts the menu activity named by its action string. A press ends the wait
 * early by clearing _active, which the thread checks between sleeps.
 */
package ar.com.fentatro.framework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;

import ar.com.fentatro.R;

public class FentatroSplashActivity extends Activity
{
        /** Called when the activity is first created. */
		@Override
        protected void onCreate(Bundle savedInstanceState) {
        	super.onCreate(savedInstanceState);
            
            ImageView imgView = new ImageView(this);
            imgView.setImageResource(R.drawable.fentatro_presents);
            setContentView(imgView);        

        	Thread splashTread = new Thread() 
        	{
        		int waited = 0;
                @Override
        		public void run() 
        		{
        		        		
                    try 
                    {
                         while(_active && (waited < _splashTime)) {
                              sleep(100);
                              // Time is counted only while still active, so after a press the loop
                              // exits at its next check.
                              if(_active) {
                                   waited += 100;
                              }
                         }
                    } 
                    catch(InterruptedException ex) {
                         // do nothing
                    } 
                    finally 
                    {
                         // This runs whether the wait ended by timeout, by a press or by
                         // interruption, so the menu opens in each case.
                         finish();
                         startActivity(new Intent("ar.com.fentatro.SlidePuzzleMenuActivity"));
                    }

        		}
        		
        	};

        	splashTread.start();
        }

        protected boolean _active = true;
        protected int _splashTime = 5000; // time to display the splash screen in ms

        public boolean onTouchEvent(MotionEvent evt) {
            if(evt.getAction() == MotionEvent.ACTION_DOWN) {
                 _active = false;
            }
            return true;
       }
}
