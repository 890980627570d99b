package com.norsalix.face.ageingeffect;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import java.io.InputStream;

/**
 * Asks the system for a picture. The chosen one goes into ImageContainer.pic, which
 * EditPicActivity then shows.
 */
public class PickImageActivity extends Activity {

	static final int PICK_IMAGE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dailog_gallery);

		Button gallery = (Button) findViewById(R.id.btn_gallery);
		gallery.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.setType("image/*");
				startActivityForResult(i, PICK_IMAGE);
			}
		});
	}

	/**
	 * A cancelled pick, one without a uri, or one that does not decode as a picture changes
	 * nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != PICK_IMAGE || resultCode != RESULT_OK
				|| data == null || data.getData() == null) {
			return;
		}
		try {
			InputStream in = getContentResolver().openInputStream(data.getData());
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			if (bitmap == null) {
				return;
			}
			ImageContainer.pic = new BitmapDrawable(getResources(), bitmap);
			startActivity(new Intent(this, EditPicActivity.class));
		} catch (Exception e) {
			Log.e("Exception", "Exception" + e);
		}
	}
}
