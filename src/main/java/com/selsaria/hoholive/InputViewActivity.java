/*
 * Text entry screen that fills an edit field from the "_GameInputValue" extra, focuses it and
 * raises the soft keyboard. When the button is pressed it returns the text with result code 999.
 * The returned "_GameInputValue" is the "_GameInputType" extra followed by the typed text, so type
 * "N:" plus text "Bob" returns "N:Bob".
 */
package com.selsaria.hoholive;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.selsaria.GameEmpireUniverse.mi.GameEmpireUniverse;
import com.selsaria.GameEmpireUniverse.mi.R;

import java.util.Timer;
import java.util.TimerTask;

public class InputViewActivity extends Activity {
	
	private static InputViewActivity mActivity = null;
	private String inputValue = "";
	private String inputType = "";
	private TextView inputView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inputactivity);
		mActivity = this;
		inputValue = getIntent().getStringExtra("_GameInputValue");
		inputType = getIntent().getStringExtra("_GameInputType");
		inputView = findViewById(R.id.editText1);
		inputView.setText(inputValue);
		inputView.requestFocus();
		// Runs once, 200 ms later, on a Timer thread. toggleSoftInput flips the keyboard state.
		Timer timer = new Timer();   
		timer.schedule(new TimerTask() {   
		    public void run() {  
		    	((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);//启动软键盘
		    	// Cancelling after the single run ends the Timer's background thread.
		    	timer.cancel();
		    }   
		}, 200);

		Button btnFinish = findViewById(R.id.button1);
		btnFinish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				inputValue = inputView.getText().toString();
				Intent mIntent = new Intent(mActivity, GameEmpireUniverse.class);
				// If the type extra was absent, inputType is null and the concatenation gives
				// "nullBob".
				mIntent.putExtra("_GameInputValue", inputType + inputValue );
				// setResult has to come before finish for the caller to receive code 999 and this
				// intent.
				mActivity.setResult(999,mIntent);
				mActivity.finish();
			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
