/*
 * Shows the activity_title layout and sets up its button_back view, an Input_CleanButtonWithText,
 * for numeric entry of at most 23 characters.
 */
package com.example.theessenceof;

import android.app.Activity;
import android.os.Bundle;

import com.example.theessenceof.style.Input_CleanButtonWithText;
import com.belvatia.fastpay.p2p.R;

public class CeShiActivity extends Activity{
	
	Input_CleanButtonWithText card ;
	 
	@Override
	    protected void onCreate(Bundle savedInstanceState) {    
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_title);
	        
	        // The cast assumes the layout declares button_back as an Input_CleanButtonWithText;
	        // any other view type throws ClassCastException here.
	        card = (Input_CleanButtonWithText)this.findViewById(R.id.button_back);
			
	        card.setTextInputTypeNumber();
	        card.setTextMaxLength(23);
	
	}

}
