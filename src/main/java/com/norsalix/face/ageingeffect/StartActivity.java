/*
 * Inflates the start layout and gives its one button an explicit intent for the picker, with no
 * extras. This activity never calls finish, so it stays beneath the picker on the back stack.
 */
package com.norsalix.face.ageingeffect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

/**
 * The launcher screen. Its Start button opens PickImageActivity. Both exit dialogs come back here.
 */
public class StartActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);

		Button start = (Button) findViewById(R.id.start);
		start.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// StartActivity.this is required here because a plain this inside the anonymous
				// listener is the listener, which is not a Context.
				startActivity(new Intent(StartActivity.this,
						PickImageActivity.class));
			}
		});
	}
}
