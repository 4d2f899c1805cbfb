package com.misatec.aircommand.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.misatec.aircommand.layout.MainLayout;
import com.misatec.aircommand.operation.GlobalTouchService;
import com.misatec.aircommand.until.Utils;

import java.io.IOException;

/**
 * The activity whose content view contains the {@link MainLayout}.
 */
public class MainActivity extends Activity {
	
	public static final String PREFS_NAME = "MyPrefsFile";

	
	
    /**
     * The view which implements the UI of our application's main screen.
     */
    private MainLayout mMainLayout;
    Intent globalService;
    SharedPreferences icon;
    /**
     * Starts as the stored icon id and changes when an icon button is clicked.
     */
    private int iconID = MainLayout.FLOAT_1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("Hoa","manufactorer: "+ Build.MANUFACTURER);
        mMainLayout = new MainLayout(this.getApplicationContext());
        setContentView(mMainLayout);
        // Set the listener for the buttons on the main screen
        mMainLayout.setMainButtonClickListener( mButtonClickListener);
        globalService = new Intent(this, GlobalTouchService.class);

        // Restore preferences
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		
		icon = getSharedPreferences(GlobalTouchService.PREFS_FLOAT_ICON, Context.MODE_PRIVATE);
		iconID = icon.getInt(GlobalTouchService.FLOAT_ICON_ID, MainLayout.FLOAT_1);
		
		
		// check if this is the first time the app gets launched
        if(settings.getBoolean("my_first_time", true)) {
            // first time task
        	startService(globalService);	
            // Runs on first launch only. The flag is cleared just below, so later launches skip
            // the guide.
            mMainLayout.showGuide();
            // record the fact that the app has been started at least once
            
            settings.edit().putBoolean("my_first_time", false).commit(); 
        }

     // Test root
        if (Utils.isRooted()) {
            try {
	            	Process p = Runtime.getRuntime().exec("su");
					// Closing su's input lets it exit once it has asked for root, as the service's
					// capture does. exitValue throws IllegalThreadStateException while su is still
					// running, and that is caught below. The process is never waited for.
					p.getOutputStream().close();
					p.exitValue(); 
			} catch (IllegalThreadStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
    }


    /**
     * The listener listening to the button click events happening on the main
     * screen.
     */
    private final MainLayout.OnMainButtonClickListener mButtonClickListener = new MainLayout.OnMainButtonClickListener() {
        @Override
        public void onClick(final int id) {
            onButtonClick(id);
        }
    };



    /**
     * Called when a button on the main screen is clicked.
     *
     * @param id The ID of the button which was clicked.
     */
    private void onButtonClick(final int id) {
       
         // START and STOP both close the activity.
         if (id == MainLayout.START_BUTTON) {            
        	globalService.putExtra(GlobalTouchService.FLOAT_ICON, iconID);
         	startService(globalService);     
         	// The service keeps running after the activity finishes.
         	finish();
         	
         } else if( id == MainLayout.STOP_BUTTON){ 
        	 stopService(globalService);        	
        	finish();

         }else{
        	 // Any id other than START or STOP is taken as an icon choice. Calling startService on
        	 // a running service delivers this intent again, so the new type reaches it without a
        	 // restart.
        	 iconID = id; // change icon
        	 globalService.putExtra(GlobalTouchService.FLOAT_ICON, iconID);
        	 startService(globalService);
         }
     
    }
    

    
    @Override
    protected void onDestroy() {
        if ( mMainLayout != null ) {
            mMainLayout.close();
            mMainLayout = null;
        }
        super.onDestroy();
    }
    
    
    
   
    
    
}
