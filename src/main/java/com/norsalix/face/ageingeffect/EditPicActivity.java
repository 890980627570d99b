/*
 * Lets the user drag three markers (left eye, right eye and chin) over the picture stored in
 * ImageContainer.pic, then passes their positions on to AgeingActivity. While a marker moves, the
 * matching drawImage method snapshots the whole layout. It crops a 100x100 patch around the finger
 * and shows that patch in a floating frame beside the marker. The six static coordinate fields are
 * shared by the touch listeners, the drawImage methods and the Done handler, and onCreate resets
 * them from the display size. The back key builds and shows an exit dialog with navigation buttons
 * and store links.
 */
package com.norsalix.face.ageingeffect;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

public class EditPicActivity extends Activity implements OnTouchListener {

	Bitmap bmp, bmpshare;
	LayoutParams layoutParams1, layoutParams2, layoutParams3;
	LayoutParams layoutParams1a, layoutParams2a, layoutParams3a;
	/**
	 * Screen positions of the three markers, used as their layout margins. Being static, they are
	 * shared by every instance, and onCreate overwrites these starting values.
	 */
	static int x_cord1 = 50, y_cord1 = 50, x_cord2 = 100, y_cord2 = 50, x_cord3 = 75, y_cord3 = 125;

	private File currentDir;

	private ProgressDialog m_ProgressDialog = null;
	/**
	 * Folder under external storage, created in onCreate; an existing folder is left as it is.
	 */
	private static File APP_FILE_PATH = new File(Environment
			.getExternalStorageDirectory().getPath() + "/Infinite/");

	Animation anim1;

	Dialog dialog;
	Button needwork, rate, exit;
	ImageView adv1, adv2, adv3;
	String filename;
	FrameLayout displayl, displayr, displayc;
	ImageView displaylimg, displayrimg, displaycimg, lefteyev;

	/**
	 * Display size in pixels, read in onCreate. It caps the drag coordinates and bounds the crop
	 * checks in the drawImage methods.
	 */
	int windowwidth, windowheight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.edipicactivity);

		anim1 = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.star);

		ImageView selectedimage = (ImageView) findViewById(R.id.selectedimage);

		// Shows whatever drawable ImageContainer.pic holds when the activity is created.
		selectedimage.setImageDrawable(ImageContainer.pic);

		// Loading window Width and Height

		windowwidth = getWindowManager().getDefaultDisplay().getWidth();
		windowheight = getWindowManager().getDefaultDisplay().getHeight();

		// Spreads the markers over the display, e.g. on 1080x1920 the left eye goes to (360,640),
		// the right eye to (720,640) and the chin to (540,1280).
		x_cord1 = windowwidth / 3;
		y_cord1 = windowheight / 3;
		x_cord2 = 2 * windowwidth / 3;
		y_cord2 = windowheight / 3;
		x_cord3 = windowwidth / 2;
		y_cord3 = 2 * windowheight / 3;

		final LinearLayout lefteye = (LinearLayout) findViewById(R.id.lefteye);
		final LinearLayout righteye = (LinearLayout) findViewById(R.id.righteye);
		final LinearLayout chin = (LinearLayout) findViewById(R.id.chin);

		// The casts to RelativeLayout.LayoutParams need the markers' parent to be a
		// RelativeLayout; each marker is then positioned purely by its left and top margins.
		layoutParams1 = (LayoutParams) lefteye.getLayoutParams();
		layoutParams2 = (LayoutParams) righteye.getLayoutParams();
		layoutParams3 = (LayoutParams) chin.getLayoutParams();

		layoutParams1.leftMargin = x_cord1;
		layoutParams1.topMargin = y_cord1;
		lefteye.setLayoutParams(layoutParams1);
		layoutParams2.leftMargin = x_cord2;
		layoutParams2.topMargin = y_cord2;
		righteye.setLayoutParams(layoutParams2);
		layoutParams3.leftMargin = x_cord3;
		layoutParams3.topMargin = y_cord3;
		chin.setLayoutParams(layoutParams3);

		displayl = (FrameLayout) findViewById(R.id.displayl);
		displayr = (FrameLayout) findViewById(R.id.displayr);
		displayc = (FrameLayout) findViewById(R.id.displayc);
		displaylimg = (ImageView) findViewById(R.id.displaylimg);
		displayrimg = (ImageView) findViewById(R.id.displayrimg);
		displaycimg = (ImageView) findViewById(R.id.displaycimg);
		lefteyev = (ImageView) findViewById(R.id.lefteyev);
		currentDir = new File("/sdcard/Infinite/");

		viewOrders = new Runnable() {
			public void run() {

			}
		};
		APP_FILE_PATH.mkdirs();

		lefteye.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				layoutParams1 = (LayoutParams) lefteye.getLayoutParams();
				layoutParams1a = (LayoutParams) displayl.getLayoutParams();
				// ACTION_DOWN does nothing; only ACTION_MOVE repositions the marker, so a simple
				// tap leaves it where it is.
				switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:

					break;
				case MotionEvent.ACTION_MOVE:

					// Raw coordinates are relative to the screen, not to the marker's parent, so
					// the marker's top-left corner follows the finger's screen position. Values
					// are capped at the display width and height.
					x_cord1 = (int) event.getRawX();
					y_cord1 = (int) event.getRawY();

					if (x_cord1 > windowwidth) {
						x_cord1 = windowwidth;
					}

					if (y_cord1 > windowheight) {
						y_cord1 = windowheight;
					}

					layoutParams1.leftMargin = x_cord1;
					layoutParams1.topMargin = y_cord1;

					lefteye.setLayoutParams(layoutParams1);
					// Refreshes the left-eye zoom frame for the new position.
					drawImage1();
					break;
				case MotionEvent.ACTION_UP:

					// Lifting the finger hides all three zoom frames.
					displayl.setVisibility(View.INVISIBLE);
					displayr.setVisibility(View.INVISIBLE);
					displayc.setVisibility(View.INVISIBLE);
					break;
				}
				// Returning true consumes the gesture, so this view keeps receiving the MOVE and
				// UP events that follow the DOWN.
				return true;
			}
		});

		// Same handling as the left eye, but writes x_cord2/y_cord2 and refreshes the right-eye
		// frame through drawImage2.
		righteye.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				layoutParams2 = (LayoutParams) righteye.getLayoutParams();
				layoutParams2a = (LayoutParams) displayr.getLayoutParams();
				switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:

					break;
				case MotionEvent.ACTION_MOVE:

					x_cord2 = (int) event.getRawX();
					y_cord2 = (int) event.getRawY();

					if (x_cord2 > windowwidth) {
						x_cord2 = windowwidth;
					}

					if (y_cord2 > windowheight) {
						y_cord2 = windowheight;
					}
					layoutParams2.leftMargin = x_cord2;
					layoutParams2.topMargin = y_cord2;
					righteye.setLayoutParams(layoutParams2);
					drawImage2();
					break;
				case MotionEvent.ACTION_UP:

					displayl.setVisibility(View.INVISIBLE);
					displayr.setVisibility(View.INVISIBLE);
					displayc.setVisibility(View.INVISIBLE);
					break;
				}

				return true;
			}

		});

		// Same handling as the left eye, but writes x_cord3/y_cord3 and refreshes the chin frame
		// through drawImage3.
		chin.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				layoutParams3 = (LayoutParams) chin.getLayoutParams();
				layoutParams3a = (LayoutParams) displayc.getLayoutParams();
				switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:

					break;
				case MotionEvent.ACTION_MOVE:

					x_cord3 = (int) event.getRawX();
					y_cord3 = (int) event.getRawY();

					if (x_cord3 > windowwidth) {
						x_cord3 = windowwidth;
					}

					if (y_cord3 > windowheight) {
						y_cord3 = windowheight;
					}
					layoutParams3.leftMargin = x_cord3;
					layoutParams3.topMargin = y_cord3;
					chin.setLayoutParams(layoutParams3);
					drawImage3();
					break;
				case MotionEvent.ACTION_UP:

					displayl.setVisibility(View.INVISIBLE);
					displayr.setVisibility(View.INVISIBLE);
					displayc.setVisibility(View.INVISIBLE);
					break;
				}

				return true;
			}

		});

		Button done = (Button) findViewById(R.id.done);
		Typeface typeface = Typeface.createFromAsset(getAssets(), "Aver.ttf");
		done.setTypeface(typeface);

		done.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(EditPicActivity.this,
						AgeingActivity.class);
				// Sends the six current marker positions as int extras, each keyed by its field
				// name.
				i.putExtra("x_cord1", x_cord1);
				i.putExtra("y_cord1", y_cord1);
				i.putExtra("x_cord2", x_cord2);
				i.putExtra("y_cord2", y_cord2);
				i.putExtra("x_cord3", x_cord3);
				i.putExtra("y_cord3", y_cord3);
				startActivity(i);
				// Finishing removes the editor from the back stack, so going back from
				// AgeingActivity does not return here.
				finish();
			}
		});

		TextView textView = (TextView) findViewById(R.id.textView1);
		textView.setTypeface(typeface);

	}

	/**
	 * Renders the view at its current size into a new RGB_565 bitmap, which has no alpha and uses
	 * two bytes per pixel. The view must already be laid out, because a zero width or height makes
	 * createBitmap throw.
	 */
	public static Bitmap loadBitmapFromView(View v) {
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
				Bitmap.Config.RGB_565);
		Canvas c = new Canvas(b);
		v.draw(c);
		return b;
	}

	// ------//-----------------OnTouch-----------------------------------------------------//

	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}

	/**
	 * The frames and the other two markers are hidden before the snapshot so they do not show up
	 * in the cropped patch. They are restored right after, and only the left-eye frame is made
	 * visible.
	 */
	public void drawImage1() {
		try {
			displayl.setVisibility(View.INVISIBLE);
			displayr.setVisibility(View.INVISIBLE);
			displayc.setVisibility(View.INVISIBLE);

			LinearLayout righteye = (LinearLayout) findViewById(R.id.righteye);
			righteye.setVisibility(View.INVISIBLE);
			LinearLayout chin = (LinearLayout) findViewById(R.id.chin);
			chin.setVisibility(View.INVISIBLE);

			View view = findViewById(R.id.fulllayout);
			bmp = loadBitmapFromView(view);

			righteye.setVisibility(View.VISIBLE);
			chin.setVisibility(View.VISIBLE);

			displayl.setVisibility(View.VISIBLE);
			displayr.setVisibility(View.INVISIBLE);
			displayc.setVisibility(View.INVISIBLE);

			// Keeps the crop inside the snapshot. With x_cord1 > 30 the left edge x-30 stays
			// positive, and a width minus x of at least 70 keeps the right edge x+70 within the
			// display. For example, at (400,500) the crop covers (370,470) to (470,570) and the
			// frame goes to margin (270,370). If the layout is smaller than the display,
			// createBitmap throws and the exception is only logged.
			if ((windowwidth - x_cord1) >= 70
					&& (windowheight - y_cord1) >= 70 && x_cord1 > 30
					&& y_cord1 > 30) {
				Bitmap resizedBitmap = Bitmap.createBitmap(bmp, x_cord1 - 30,
						y_cord1 - 30, 100, 100);
				displaylimg.setImageBitmap(resizedBitmap);
				displayl.setVisibility(View.VISIBLE);
				displayr.setVisibility(View.INVISIBLE);
				displayc.setVisibility(View.INVISIBLE);
				// Places the frame up and to the left of the finger so it does not sit under the
				// touch point.
				layoutParams1a.leftMargin = x_cord1 - 130;
				layoutParams1a.topMargin = y_cord1 - 130;
				displayl.setLayoutParams(layoutParams1a);
			}

		} catch (Exception e) {
			Log.e("Exception", "Exception" + e);
		}
	}

	/**
	 * Mirrors drawImage1 for the right eye, hiding the left eye and chin during the snapshot and
	 * filling the right-eye frame.
	 */
	public void drawImage2() {
		try {
			displayl.setVisibility(View.INVISIBLE);
			displayr.setVisibility(View.INVISIBLE);
			displayc.setVisibility(View.INVISIBLE);

			LinearLayout lefteye = (LinearLayout) findViewById(R.id.lefteye);
			lefteye.setVisibility(View.INVISIBLE);
			LinearLayout chin = (LinearLayout) findViewById(R.id.chin);
			chin.setVisibility(View.INVISIBLE);

			View view = findViewById(R.id.fulllayout);
			bmp = loadBitmapFromView(view);

			lefteye.setVisibility(View.VISIBLE);
			chin.setVisibility(View.VISIBLE);

			displayl.setVisibility(View.INVISIBLE);
			displayr.setVisibility(View.VISIBLE);
			displayc.setVisibility(View.INVISIBLE);
			// Same bounds and 100x100 crop as in drawImage1, applied to x_cord2/y_cord2.
			if ((windowwidth - x_cord2) >= 70
					&& (windowheight - y_cord2) >= 70 && x_cord2 > 30
					&& y_cord2 > 30) {
				Bitmap resizedBitmap = Bitmap.createBitmap(bmp, x_cord2 - 30,
						y_cord2 - 30, 100, 100);
				displayrimg.setImageBitmap(resizedBitmap);
				displayl.setVisibility(View.INVISIBLE);
				displayr.setVisibility(View.VISIBLE);
				displayc.setVisibility(View.INVISIBLE);
				layoutParams2a.leftMargin = x_cord2 - 130;
				layoutParams2a.topMargin = y_cord2 - 130;
				displayr.setLayoutParams(layoutParams2a);
			}

		} catch (Exception e) {
			Log.e("Exception", "Exception" + e);
		}
	}

	/**
	 * Mirrors drawImage1 for the chin, hiding both eye markers during the snapshot and filling the
	 * chin frame.
	 */
	public void drawImage3() {
		try {
			displayl.setVisibility(View.INVISIBLE);
			displayr.setVisibility(View.INVISIBLE);
			displayc.setVisibility(View.INVISIBLE);

			LinearLayout lefteye = (LinearLayout) findViewById(R.id.lefteye);
			lefteye.setVisibility(View.INVISIBLE);
			LinearLayout righteye = (LinearLayout) findViewById(R.id.righteye);
			righteye.setVisibility(View.INVISIBLE);

			View view = findViewById(R.id.fulllayout);
			bmp = loadBitmapFromView(view);

			lefteye.setVisibility(View.VISIBLE);
			righteye.setVisibility(View.VISIBLE);

			displayl.setVisibility(View.INVISIBLE);
			displayr.setVisibility(View.INVISIBLE);
			displayc.setVisibility(View.VISIBLE);
			// Same bounds and 100x100 crop as in drawImage1, applied to x_cord3/y_cord3.
			if ((windowwidth - x_cord3) >= 70
					&& (windowheight - y_cord3) >= 70 && x_cord3 > 30
					&& y_cord3 > 30) {
				Bitmap resizedBitmap = Bitmap.createBitmap(bmp, x_cord3 - 30,
						y_cord3 - 30, 100, 100);
				displaycimg.setImageBitmap(resizedBitmap);
				displayl.setVisibility(View.INVISIBLE);
				displayr.setVisibility(View.INVISIBLE);
				displayc.setVisibility(View.VISIBLE);
				layoutParams3a.leftMargin = x_cord3 - 130;
				layoutParams3a.topMargin = y_cord3 - 130;
				displayc.setLayoutParams(layoutParams3a);
			}

		} catch (Exception e) {
			Log.e("Exception", "Exception" + e);
		}
	}

	private Runnable viewOrders;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Walks the root layout, detaching background callbacks and removing child views so the
		// drawables no longer hold on to the views. It then asks the runtime for a garbage
		// collection.
		unbindDrawables(findViewById(R.id.fulllayout));
		System.gc();
	}

	/**
	 * Depth-first: every child is visited before its parent calls removeAllViews, so child indices
	 * stay stable during the loop.
	 */
	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:
			// Builds a new exit dialog on every back press before showing it; the key is then
			// still passed to the superclass.
			dialogFunction();
			dialog.show();

			break;

		}
		return super.onKeyDown(keyCode, event);
	}

	// ------//-----------------Dialog-----------------------------------------------------//

	public void dialogFunction() {
		// Dialog with no title and a transparent window background, so only the dialogexit layout
		// is drawn.
		dialog = new Dialog(EditPicActivity.this, R.style.PauseDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.dialogexit);
		// Must run after setContentView and before the listeners below, because it fills the
		// button and image fields from the dialog's views.
		moreapp();

		needwork.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(EditPicActivity.this, StartActivity.class);
				startActivity(i);
				// The toast uses the application context, so it stays on screen after this
				// activity finishes.
				Toast.makeText(getApplicationContext(), "Your request has been submitted.", Toast.LENGTH_SHORT).show();
				finish();
			}
		});

		rate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Opens this app's store page in whatever app handles the view intent.
				Intent i = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/apps/details?id=com.norsalix.face.ageingeffect"));
				startActivity(i);
			}
		});

		exit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(EditPicActivity.this,
						PickImageActivity.class);
				startActivity(i);
				finish();
				dialog.dismiss();
			}
		});

		// Each promotional image runs the star animation and opens another app's store page when
		// tapped.
		adv1.startAnimation(anim1);
		adv1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/apps/details?id=com.norsalix.touch.coloureffects"));
				startActivity(i);
			}
		});

		adv2.startAnimation(anim1);
		adv2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/apps/details?id=com.norsalix.equilmaster"));
				startActivity(i);
			}
		});

		adv3.startAnimation(anim1);
		adv3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/apps/details?id=com.norsalix.faceeffect"));
				startActivity(i);
			}
		});

		// Canceling the dialog, for example with back, finishes the activity without opening
		// another screen.
		dialog.setOnCancelListener(new OnCancelListener() {

			public void onCancel(DialogInterface arg0) {
				finish();

			}
		});
	}

	/**
	 * Looks the controls up in the dialog's own content view, not the activity's, so the dialog's
	 * layout must already be set.
	 */
	void moreapp() {
		needwork = (Button) dialog.findViewById(R.id.needwork);
		rate = (Button) dialog.findViewById(R.id.rate);
		exit = (Button) dialog.findViewById(R.id.exit);

		adv1 = (ImageView) dialog.findViewById(R.id.button1);
		adv2 = (ImageView) dialog.findViewById(R.id.button2);
		adv3 = (ImageView) dialog.findViewById(R.id.button3);

	}

}
