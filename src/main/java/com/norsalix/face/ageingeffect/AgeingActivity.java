/*
 * Shows the photo from ImageContainer.pic with three ageing overlays and lets the user add one
 * sticker each of hair, beard, eyebrow, glasses and moustache. Three points from the launch intent
 * set the face's left, right and lower reference; onCreate turns them into width and height,
 * scales the overlay drawables with getResizedBitmapwidth and places them by margins. The checkFor
 * methods switch on the clicked view's id, scale the chosen drawable the same way and hand it to
 * the StickerView of that kind inside stickerContainerLayout. Save and share hide the controls,
 * draw agedLayout into bmp with loadBitmapFromView, then saveandforward writes bmp as a JPEG under
 * APP_FILE_PATH and sets filename, which share reads right after. Five 0/1 flags keep one picker
 * open at a time, setCurrentStickerEdit marks one sticker as edited and clears the rest, and the
 * back key builds and shows an exit dialog.
 */
package com.norsalix.face.ageingeffect;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;

public class AgeingActivity extends Activity implements View.OnTouchListener {

	/**
	 * Starting values only: onCreate overwrites all six from the intent extras. Points 1 and 2
	 * mark the face's left and right edge at one height, and point 3 lies below point 1.
	 */
	int x_cord1 = 50, y_cord1 = 50;
	int x_cord2 = 100, y_cord2 = 50;
	int x_cord3 = 75, y_cord3 = 125;
	/**
	 * Screen size in pixels, read once in onCreate. It caps point 1 before the overlays are placed
	 * and sizes the eyebrow and glasses sticker params.
	 */
	int windowwidth, windowheight;
	ImageView ageimgcheek, ageimgeye, ageimgforehead;
	/**
	 * Set once in onCreate as twice the point spans. Every overlay and sticker bitmap is scaled to
	 * this width, and a width of zero or less makes onCreate and every checkFor method add
	 * nothing.
	 */
	int height, width;
	/**
	 * Holds the last capture of agedLayout. saveandforward compresses whatever it holds when it is
	 * called, so a capture must come first.
	 */
	Bitmap bmp;
	Button save, restart, share;

	/**
	 * Static output folder on external storage, created by mkdirs in onCreate. Files written here
	 * are named "ageing_" plus the current time in milliseconds, with ".jpg".
	 */
	private static File APP_FILE_PATH = new File(Environment
			.getExternalStorageDirectory().getPath() + "/Old Booth/");
	/**
	 * Base name of the last file written by saveandforward, without the ".jpg" extension. The
	 * share handler builds its file URI from it.
	 */
	String filename;

	ImageButton option_hair, option_eyebrow, option_glass, option_mustach,
			option_beard;
	ImageView hideStickers;
	HorizontalScrollView hairLayout, beardLayout, mustachLayout,
			eyebrowLayout, glassesLayout, option_stickersLayout;
	RelativeLayout idfor_stickersLayout, stickerContainerLayout;
	/**
	 * One view per kind, created once and reused. Picking another item of the same kind swaps the
	 * bitmap in that view and never adds a second one.
	 */
	StickerView hairSticker, beardSticker, eyebrowSticker, glassSticker, mustachSticker;
	LinearLayout buttonLayout;

	/**
	 * Created on the UI thread only after a successful save, and dismissed later by
	 * closeSavingDialog.
	 */
	private ProgressDialog m_ProgressDialog = null;
	/**
	 * Handed to a new thread by the save button, so the three-second wait does not block the UI
	 * thread.
	 */
	private Runnable closeSavingDialogLater;
	private File currentDir;

	// open state of each sticker picker
	int hairOpen = 0;
	int eyebrowOpen = 0;
	int glassOpen = 0;
	int mustachOpen = 0;
	int beardOpen = 0;

	/**
	 * Built anew by dialogFunction on each back press. moreapp fills needwork, rate, exit and adv1
	 * to adv3 from it, so those fields stay null until the first back press.
	 */
	Dialog dialog;
	Button needwork, rate, exit;
	ImageView adv1, adv2, adv3;
	/**
	 * Loaded once here and started on all three ad images each time the exit dialog is built.
	 */
	Animation anim1;
	RelativeLayout.LayoutParams layoutParams3;

	/**
	 * Reloaded after every close by the listener below, so each later save, share or exit can show
	 * a fresh ad once it has loaded.
	 */
	InterstitialAd mInterstitialAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ageingboothact);

		// Every caller checks isLoaded before show, so an ad that has not loaded yet is skipped
		// and the action goes on.
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				requestNewInterstitial();
			}
		});

		requestNewInterstitial();

		ImageView selectedimage = (ImageView) findViewById(R.id.selectedimagef);

		ageimgcheek = (ImageView) findViewById(R.id.ageimgcheek);
		ageimgeye = (ImageView) findViewById(R.id.ageimgeye);
		ageimgforehead = (ImageView) findViewById(R.id.ageimgforehead);
		anim1 = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.star);

		// The photo comes from the static ImageContainer.pic, not from the intent. The exit button
		// sets that field to null before leaving.
		selectedimage.setImageDrawable(ImageContainer.pic);

		// Bundle.getInt gives 0 for a missing key, so an absent point reads as (0, 0).
		Bundle extras = getIntent().getExtras();

		x_cord1 = extras.getInt("x_cord1");
		y_cord1 = extras.getInt("y_cord1");

		x_cord2 = extras.getInt("x_cord2");
		y_cord2 = extras.getInt("y_cord2");

		x_cord3 = extras.getInt("x_cord3");
		y_cord3 = extras.getInt("y_cord3");

		// Pixel size of the default display. It only serves the clamps and sticker params below,
		// not the layout itself.
		windowwidth = getWindowManager().getDefaultDisplay().getWidth();
		windowheight = getWindowManager().getDefaultDisplay().getHeight();

		Typeface typeface = Typeface.createFromAsset(getAssets(), "Aver.ttf");

		save = (Button) findViewById(R.id.save);
		restart = (Button) findViewById(R.id.reset);
		share = (Button) findViewById(R.id.share);

		save.setTypeface(typeface);
		share.setTypeface(typeface);
		restart.setTypeface(typeface);

		option_beard = (ImageButton) findViewById(R.id.option_beard);
		option_eyebrow = (ImageButton) findViewById(R.id.option_eyebrow);
		option_glass = (ImageButton) findViewById(R.id.option_glass);
		option_mustach = (ImageButton) findViewById(R.id.option_mustach);
		option_hair = (ImageButton) findViewById(R.id.option_hairs);

		hideStickers = (ImageView) findViewById(R.id.closeStickers);
		mustachLayout = (HorizontalScrollView) findViewById(R.id.idfor_mustach);
		beardLayout = (HorizontalScrollView) findViewById(R.id.idfor_beard);
		glassesLayout = (HorizontalScrollView) findViewById(R.id.idfor_glass);
		eyebrowLayout = (HorizontalScrollView) findViewById(R.id.idfor_eyebrow);
		hairLayout = (HorizontalScrollView) findViewById(R.id.idfor_hairs);
		option_stickersLayout = (HorizontalScrollView) findViewById(R.id.option_stickers);
		stickerContainerLayout = (RelativeLayout) findViewById(R.id.sticker_container);

		idfor_stickersLayout = (RelativeLayout) findViewById(R.id.idfor_stickers);
		buttonLayout = (LinearLayout) findViewById(R.id.buttonLayout);

		beardSticker = new StickerView(this);
		glassSticker = new StickerView(this);
		eyebrowSticker = new StickerView(this);
		mustachSticker = new StickerView(this);
		hairSticker = new StickerView(this);

		currentDir = new File("/sdcard/Infinite/");
		// The runnable only sleeps and then posts the dismiss back to the UI thread.
		closeSavingDialogLater = new Runnable() {
			@Override
			public void run() {
				waitAndCloseSavingDialog();
			}
		};

		// Its result is not checked. A folder that cannot be created shows up later as a failed
		// write in saveandforward, which then returns false.
		APP_FILE_PATH.mkdirs();

		// For points (100,200), (180,200) and (140,300): width = 2 * 80 = 160 and height = 2 * 100
		// = 200.
		width = x_cord2 - x_cord1;
		width = width * 2;
		
		height = y_cord3 - y_cord1;
		height = height * 2;

		try {
			// With point 2 at or left of point 1, width is zero or less and no overlay is set. The
			// photo then shows without ageing.
			if (width > 0) {
				Bitmap original1 = BitmapFactory.decodeResource(getResources(),
						R.drawable.old1);
				Bitmap resized1 = getResizedBitmapwidth(original1, width);

				ageimgcheek.setImageBitmap(resized1);

				RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) ageimgcheek
						.getLayoutParams();

				// Caps point 1 at the screen size so the margins below stay near the visible area.
				if (x_cord1 > windowwidth) {
					x_cord1 = windowwidth;
				}
				if (y_cord1 > windowheight) {
					y_cord1 = windowheight;
				}

				// Cheek overlay. With width 160 and point 1 at (100,200): leftMargin = 100 - 26 =
				// 74 and topMargin = 200 + 40 = 240, using integer division.
				layoutParams1.leftMargin = x_cord1 - (width / 6);
				layoutParams1.topMargin = y_cord1 + (width / 4);

				ageimgcheek.setLayoutParams(layoutParams1);

				Bitmap original3 = BitmapFactory.decodeResource(getResources(),
						R.drawable.old3);
				Bitmap resized3 = getResizedBitmapwidth(original3, width);
				
				ageimgeye.setImageBitmap(resized3);

				layoutParams3 = (RelativeLayout.LayoutParams) ageimgeye
						.getLayoutParams();

				if (x_cord1 > windowwidth) {
					x_cord1 = windowwidth;
				}
				if (y_cord1 > windowheight) {
					y_cord1 = windowheight;
				}

				// Eye overlay. Same left margin as the cheek and top at point 1's y, so with the
				// numbers above it sits at (74, 200).
				layoutParams3.leftMargin = x_cord1 - (width / 6);
				layoutParams3.topMargin = y_cord1;
				ageimgeye.setLayoutParams(layoutParams3);

				Bitmap original5 = BitmapFactory.decodeResource(getResources(),
						R.drawable.old2);
				Bitmap resized5 = getResizedBitmapwidth(original5, width);

				ageimgforehead.setImageBitmap(resized5);

				RelativeLayout.LayoutParams layoutParams5 = (RelativeLayout.LayoutParams) ageimgforehead
						.getLayoutParams();

				if (x_cord1 > windowwidth) {
					x_cord1 = windowwidth;
				}
				if (y_cord1 > windowheight) {
					y_cord1 = windowheight;
				}

				// Forehead overlay sits half a width above point 1: 200 - 80 = 120 in the example.
				layoutParams5.leftMargin = x_cord1 - (width / 6);
				layoutParams5.topMargin = y_cord1 - (width / 2);

				ageimgforehead.setLayoutParams(layoutParams5);
				
			}
		} catch (Exception e) {
			// A failure in decoding, scaling or layout is only logged. Overlays not yet set stay
			// empty, and the screen still opens.
			Log.e("Exception", "Exception" + e);
		}

		hideStickers.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideSticker();
			}
		});

		save.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				
				// The ad is shown first if ready. Capture and save go on either way.
				if (mInterstitialAd.isLoaded()) {
					mInterstitialAd.show();
				}

				try {
					// The controls are hidden only while the view is drawn, so they stay out of
					// the picture. loadBitmapFromView draws at once, so they can be shown again
					// right after.
					buttonLayout.setVisibility(View.INVISIBLE);
					option_stickersLayout.setVisibility(View.INVISIBLE);
					idfor_stickersLayout.setVisibility(View.INVISIBLE);
					View v = findViewById(R.id.agedLayout);

					bmp = loadBitmapFromView(v);

					buttonLayout.setVisibility(View.VISIBLE);
					option_stickersLayout.setVisibility(View.VISIBLE);
					idfor_stickersLayout.setVisibility(View.VISIBLE);

					// Ends edit mode on every sticker in the container once the capture is done.
					setCurrentStickerEdit(null);

					// This must follow the capture, because it compresses whatever bmp holds at
					// that moment. A failed write shows no saving dialog.
					if (!saveandforward())
						return;

					// The background thread only waits and then dismisses the dialog. It relies on
					// that wait so that m_ProgressDialog is assigned below before closeSavingDialog
					// runs.
					Thread thread = new Thread(null, closeSavingDialogLater,
							"MagentoBackground");
					thread.start();
					m_ProgressDialog = ProgressDialog.show(
							AgeingActivity.this, "Please wait...", "Saving...",
							true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		restart.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// finish does not stop this handler. The capture below still runs, after
				// EditPicActivity has been started.
				Intent i = new Intent(AgeingActivity.this,
						EditPicActivity.class);
				startActivity(i);
				finish();
				buttonLayout.setVisibility(View.INVISIBLE);
				option_stickersLayout.setVisibility(View.INVISIBLE);
				idfor_stickersLayout.setVisibility(View.INVISIBLE);
				
				setCurrentStickerEdit(null);
				View v = findViewById(R.id.agedLayout);

				bmp = loadBitmapFromView(v);

				buttonLayout.setVisibility(View.VISIBLE);
				option_stickersLayout.setVisibility(View.VISIBLE);
				idfor_stickersLayout.setVisibility(View.VISIBLE);
				
			}
		});

		share.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				if (mInterstitialAd.isLoaded()) {
					mInterstitialAd.show();
				}
				// This local intent hides the share button field of the same name. Inside this
				// handler, share means the intent.
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("image/jpg");

				buttonLayout.setVisibility(View.INVISIBLE);
				option_stickersLayout.setVisibility(View.INVISIBLE);
				idfor_stickersLayout.setVisibility(View.INVISIBLE);
				View v = findViewById(R.id.agedLayout);

				// Same hide, capture and restore steps as the save button, so the shared file
				// holds the face without controls.
				bmp = loadBitmapFromView(v);

				buttonLayout.setVisibility(View.VISIBLE);
				option_stickersLayout.setVisibility(View.VISIBLE);
				idfor_stickersLayout.setVisibility(View.VISIBLE);
				// Nothing is shared when the write fails.
				if (!saveandforward())
					return;

				// The URI is built from the filename set by saveandforward just above.
				Uri uri = Uri.fromFile(new File(APP_FILE_PATH, filename
						+ ".jpg"));
				share.putExtra(Intent.EXTRA_STREAM, uri);

				share.putExtra(Intent.EXTRA_EMAIL, new String[] { "" });
				share.putExtra(Intent.EXTRA_SUBJECT,
						"See This Cool Android App");
				share.putExtra(
						Intent.EXTRA_TEXT,
						"Hi,\n I found this really cool app on android market. A really Awesome app to enjoy with making old face photo apps. Download this app for free at: https://play.google.com/store/apps/details?id=com.norsalix.face.ageingeffect");

				// The chooser lets the user pick the target app. The file URI, subject and text
				// all travel as extras of the one intent.
				startActivity(Intent.createChooser(share, "Share Via"));
			}
		});

		option_hair.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				eyebrowLayout.setVisibility(View.INVISIBLE);
				glassesLayout.setVisibility(View.INVISIBLE);
				mustachLayout.setVisibility(View.INVISIBLE);
				beardLayout.setVisibility(View.INVISIBLE);
				// The open flags only ever hold 0 or 1. A click toggles this picker and closes the
				// other four, so at most one picker is open at a time.
				if (hairOpen == 0) {
					hairLayout.setVisibility(View.VISIBLE);
					hideStickers.setVisibility(View.VISIBLE);
					option_hair.setBackgroundResource(R.drawable.itembase_onclick);
					hairOpen = 1;
				} else if (hairOpen == 1) {
					hairLayout.setVisibility(View.INVISIBLE);
					hideStickers.setVisibility(View.INVISIBLE);
					option_hair.setBackgroundResource(R.drawable.itembase);
					hairOpen = 0;
				}
				eyebrowOpen = 0;
				glassOpen = 0;
				mustachOpen = 0;
				beardOpen = 0;
				option_eyebrow.setBackgroundResource(R.drawable.itembase);
				option_glass.setBackgroundResource(R.drawable.itembase);
				option_mustach.setBackgroundResource(R.drawable.itembase);
				option_beard.setBackgroundResource(R.drawable.itembase);

			}

		});

		option_beard.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				eyebrowLayout.setVisibility(View.INVISIBLE);
				glassesLayout.setVisibility(View.INVISIBLE);
				mustachLayout.setVisibility(View.INVISIBLE);
				hairLayout.setVisibility(View.INVISIBLE);
				// Same toggle as the hair picker, driven by the beard flag and layout. The other
				// four flags are cleared after it.
				if (beardOpen == 0) {
					beardLayout.setVisibility(View.VISIBLE);
					hideStickers.setVisibility(View.VISIBLE);
					option_beard.setBackgroundResource(R.drawable.itembase_onclick);
					beardOpen = 1;
				} else if (beardOpen == 1) {
					beardLayout.setVisibility(View.INVISIBLE);
					hideStickers.setVisibility(View.INVISIBLE);
					option_beard.setBackgroundResource(R.drawable.itembase);
					beardOpen = 0;
				}
				hairOpen = 0;
				eyebrowOpen = 0;
				glassOpen = 0;
				mustachOpen = 0;
				option_hair.setBackgroundResource(R.drawable.itembase);
				option_eyebrow.setBackgroundResource(R.drawable.itembase);
				option_glass.setBackgroundResource(R.drawable.itembase);
				option_mustach.setBackgroundResource(R.drawable.itembase);

			}

		});

		option_eyebrow.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				hairLayout.setVisibility(View.INVISIBLE);
				beardLayout.setVisibility(View.INVISIBLE);
				glassesLayout.setVisibility(View.INVISIBLE);
				mustachLayout.setVisibility(View.INVISIBLE);
				if (eyebrowOpen == 0) {
					eyebrowLayout.setVisibility(View.VISIBLE);
					hideStickers.setVisibility(View.VISIBLE);
					option_eyebrow.setBackgroundResource(R.drawable.itembase_onclick);
					eyebrowOpen = 1;
				} else if (eyebrowOpen == 1) {
					eyebrowLayout.setVisibility(View.INVISIBLE);
					hideStickers.setVisibility(View.INVISIBLE);
					option_eyebrow.setBackgroundResource(R.drawable.itembase);
					eyebrowOpen = 0;
				}
				hairOpen = 0;
				glassOpen = 0;
				mustachOpen = 0;
				beardOpen = 0;
				option_hair.setBackgroundResource(R.drawable.itembase);
				option_beard.setBackgroundResource(R.drawable.itembase);
				option_glass.setBackgroundResource(R.drawable.itembase);
				option_mustach.setBackgroundResource(R.drawable.itembase);

			}

		});

		option_glass.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				hairLayout.setVisibility(View.INVISIBLE);
				beardLayout.setVisibility(View.INVISIBLE);
				eyebrowLayout.setVisibility(View.INVISIBLE);
				mustachLayout.setVisibility(View.INVISIBLE);
				if (glassOpen == 0) {
					glassesLayout.setVisibility(View.VISIBLE);
					hideStickers.setVisibility(View.VISIBLE);
					option_glass.setBackgroundResource(R.drawable.itembase_onclick);
					glassOpen = 1;
				} else if (glassOpen == 1) {
					glassesLayout.setVisibility(View.INVISIBLE);
					hideStickers.setVisibility(View.INVISIBLE);
					option_glass.setBackgroundResource(R.drawable.itembase);
					glassOpen = 0;
				}
				hairOpen = 0;
				eyebrowOpen = 0;
				mustachOpen = 0;
				beardOpen = 0;
				option_hair.setBackgroundResource(R.drawable.itembase);
				option_eyebrow.setBackgroundResource(R.drawable.itembase);
				option_beard.setBackgroundResource(R.drawable.itembase);
				option_mustach.setBackgroundResource(R.drawable.itembase);

			}

		});

		option_mustach.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				hairLayout.setVisibility(View.INVISIBLE);
				beardLayout.setVisibility(View.INVISIBLE);
				eyebrowLayout.setVisibility(View.INVISIBLE);
				glassesLayout.setVisibility(View.INVISIBLE);
				if (mustachOpen == 0) {
					mustachLayout.setVisibility(View.VISIBLE);
					hideStickers.setVisibility(View.VISIBLE);
					option_mustach.setBackgroundResource(R.drawable.itembase_onclick);
					mustachOpen = 1;
				} else if (mustachOpen == 1) {
					mustachLayout.setVisibility(View.INVISIBLE);
					hideStickers.setVisibility(View.INVISIBLE);
					option_mustach.setBackgroundResource(R.drawable.itembase);
					mustachOpen = 0;
				}

				hairOpen = 0;
				eyebrowOpen = 0;
				glassOpen = 0;
				beardOpen = 0;
				option_hair.setBackgroundResource(R.drawable.itembase);
				option_eyebrow.setBackgroundResource(R.drawable.itembase);
				option_glass.setBackgroundResource(R.drawable.itembase);
				option_beard.setBackgroundResource(R.drawable.itembase);

			}

		});
		// Each kind has its own listener. onTop brings a sticker to the front, onEdit makes it the
		// only edited one, and delete asks first.
		eyebrowSticker.setOperationListener(new StickerView.OperationListener(){

			@Override
			public void onTop(StickerView stickerView) {                             
				// A RelativeLayout draws its children in order, so removing and adding again puts
				// this sticker last and on top. addView without params reuses the view's own
				// layout params.
				stickerContainerLayout.removeView(stickerView);
				stickerContainerLayout.addView(stickerView);
			}

			@Override
			public void onEdit(StickerView stickerView) {
				// Clears edit mode on every other sticker in the container.
				setCurrentStickerEdit(stickerView);
			}

			@Override
			public void onDeleteClick() {
				deleteStickerView(eyebrowSticker);
			}
			
		});
		glassSticker.setOperationListener(new StickerView.OperationListener(){

			@Override
			public void onTop(StickerView stickerView) {    
				stickerContainerLayout.removeView(stickerView);
				stickerContainerLayout.addView(stickerView);
			}

			@Override
			public void onEdit(StickerView stickerView) {
				setCurrentStickerEdit(stickerView);
			}

			@Override
			public void onDeleteClick() {
				deleteStickerView(glassSticker);
			}
			
		});		
		mustachSticker.setOperationListener(new StickerView.OperationListener(){

			@Override
			public void onTop(StickerView stickerView) {     
				stickerContainerLayout.removeView(stickerView);
				stickerContainerLayout.addView(stickerView);
			}

			@Override
			public void onEdit(StickerView stickerView) {
				setCurrentStickerEdit(stickerView);
			}

			@Override
			public void onDeleteClick() {
				deleteStickerView(mustachSticker);
			}
			
		});		
		beardSticker.setOperationListener(new StickerView.OperationListener(){

			@Override
			public void onTop(StickerView stickerView) {            
				stickerContainerLayout.removeView(stickerView);
				stickerContainerLayout.addView(stickerView);
			}

			@Override
			public void onEdit(StickerView stickerView) {
				setCurrentStickerEdit(stickerView);
			}

			@Override
			public void onDeleteClick() {
				deleteStickerView(beardSticker);
			}
			
		});
		
		// tapping outside the stickers ends editing and closes the pickers
		stickerContainerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View v){
				setCurrentStickerEdit(null); 
				hideSticker();
            }
        });
		
		 hairSticker.setOperationListener(new StickerView.OperationListener(){

				@Override
				public void onTop(StickerView stickerView) {            
					stickerContainerLayout.removeView(stickerView);
					stickerContainerLayout.addView(stickerView);
				}

				@Override
				public void onEdit(StickerView stickerView) {
					setCurrentStickerEdit(stickerView);
				}

				@Override
				public void onDeleteClick() {
					deleteStickerView(hairSticker);
				}
				
			});
	}

	/**
	 * Resets all five open flags and hides every picker and the close button, so the next option
	 * click opens its picker again. Tapping the close button or the empty container both lead
	 * here.
	 */
	public void hideSticker() {
		hairOpen = 0;
		eyebrowOpen = 0;
		glassOpen = 0;
		mustachOpen = 0;
		beardOpen = 0;
		hideStickers.setVisibility(View.INVISIBLE);
		hairLayout.setVisibility(View.INVISIBLE);
		mustachLayout.setVisibility(View.INVISIBLE);
		eyebrowLayout.setVisibility(View.INVISIBLE);
		beardLayout.setVisibility(View.INVISIBLE);
		glassesLayout.setVisibility(View.INVISIBLE);
		option_eyebrow.setBackgroundResource(R.drawable.itembase);
		option_glass.setBackgroundResource(R.drawable.itembase);
		option_beard.setBackgroundResource(R.drawable.itembase);
		option_mustach.setBackgroundResource(R.drawable.itembase);
		option_hair.setBackgroundResource(R.drawable.itembase);
		
	}
	/**
	 * Scales bm to newWidth pixels wide and keeps its aspect ratio. For a 400x200 bitmap and
	 * newWidth 100: aspect is 2, the target height is 50, and both scale factors are 0.25. The
	 * input bitmap is recycled here, so callers must not draw or reuse it after this call, unless
	 * it already has newWidth: createBitmap then returns it as it is.
	 */
	private Bitmap getResizedBitmapwidth(Bitmap bm, int newWidth) {

		int width = bm.getWidth();
		int height = bm.getHeight();
		float aspect = (float) width / (float) height;

		// The target height comes from the aspect ratio, so scaleWidth / width equals scaleHeight
		// / height and the scale is the same in both directions.
		float scaleWidth = newWidth;
		float scaleHeight = scaleWidth / aspect;

		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth / width, scaleHeight / height);

		Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height,
				matrix, true);
		// When createBitmap returns the same object, recycling it would ruin the result, so only a
		// separate copy lets the input go.
		if (resizedBitmap != bm)
			bm.recycle();
		return resizedBitmap;
	}

	public static Bitmap loadBitmapFromView(View v) {
		// RGB_565 has no alpha channel, so any transparent area of the view comes out black. The
		// view must already be laid out: a width or height of 0 makes createBitmap throw.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
				Bitmap.Config.RGB_565);
		Canvas c = new Canvas(b);
		v.draw(c);
		return b;
	}

	/**
	 * Returns true only after compress, flush and close all succeed. Any exception shows a failure
	 * toast and returns false, which makes save and share stop.
	 */
	@SuppressLint("SimpleDateFormat")
	boolean saveandforward() {
		try {
			// The name uses the current time in milliseconds, so two saves in different
			// milliseconds never overwrite each other.
			filename = "ageing_" + System.currentTimeMillis();

			FileOutputStream out = new FileOutputStream(new File(
					APP_FILE_PATH, filename + ".jpg"));
			// JPEG at quality 90 on the 0 to 100 scale. bmp must already hold a capture.
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
			Toast.makeText(getApplicationContext(),
					"Image saved as :" + filename, Toast.LENGTH_LONG)
					.show();
			out.flush();
			out.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "Image could not be saved",
					Toast.LENGTH_LONG).show();
			return false;
		}
	}

	/**
	 * Dismisses the saving dialog. waitAndCloseSavingDialog posts it to the UI thread.
	 */
	private Runnable closeSavingDialog = new Runnable() {
		@Override
		public void run() {

			m_ProgressDialog.dismiss();
		}
	};

	// keeps the saving dialog up for three seconds, then closes it on the UI thread
	private void waitAndCloseSavingDialog() {
		try {
			// Sleeps on the background thread only. An interrupt is logged and the dismiss is
			// still posted.
			Thread.sleep(3000);
		} catch (Exception e) {
			Log.e("BACKGROUND_PROC", e.getMessage());
		}
		// Dialogs must be touched on the UI thread, so the dismiss goes through runOnUiThread and
		// not the sleeping thread.
		runOnUiThread(closeSavingDialog);
	}

	// for hair
	public void checkForhair(View v) {
		// As in onCreate, a width of zero or less adds nothing: no bitmap can be scaled to it.
		if (width <= 0)
			return;
		// Hair sticker params are width by height. Left matches the overlays, and top is a full
		// width above point 1: with width 160 and y 200, that is 40.
		RelativeLayout.LayoutParams hairlayoutParams = new RelativeLayout.LayoutParams(
				width, height);
		hairlayoutParams.leftMargin = x_cord1
				- (width / 6);
		hairlayoutParams.topMargin = y_cord1
				- width;
		
		// The StickerView itself fills the container. The face-relative params go to setBitmap
		// along with the width.
		RelativeLayout.LayoutParams stickerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// A view id outside the four cases changes no bitmap, but the hair sticker is still put
		// into edit mode below.
		switch (v.getId()) {

		case R.id.h1b:
			Bitmap originalop1 = BitmapFactory.decodeResource(getResources(),
					R.drawable.h1);
			Bitmap resizedop1 = getResizedBitmapwidth(originalop1,
					width);

			hairSticker.setBitmap(resizedop1, hairlayoutParams, width);
			// addView throws if the child already has a parent, so the sticker is added only on
			// its first pick or after a delete removed it.
			if(hairSticker.getParent() != stickerContainerLayout)
				stickerContainerLayout.addView(hairSticker, stickerParams);
			break;

		case R.id.h3b:
			Bitmap originalop3 = BitmapFactory.decodeResource(getResources(),
					R.drawable.h3);
			Bitmap resizedop3 = getResizedBitmapwidth(originalop3,
					width);

			hairSticker.setBitmap(resizedop3, hairlayoutParams, width);
			if(hairSticker.getParent() != stickerContainerLayout)
				stickerContainerLayout.addView(hairSticker, stickerParams);
			break;

		case R.id.h2b:
			Bitmap originalop2 = BitmapFactory.decodeResource(getResources(),
					R.drawable.h2);
			Bitmap resizedop2 = getResizedBitmapwidth(originalop2,
					width);

			hairSticker.setBitmap(resizedop2, hairlayoutParams, width);
			if(hairSticker.getParent() != stickerContainerLayout)
				stickerContainerLayout.addView(hairSticker, stickerParams);
			break;
		case R.id.h4b:
			Bitmap originalop4 = BitmapFactory.decodeResource(getResources(),
					R.drawable.h4);
			Bitmap resizedop4 = getResizedBitmapwidth(originalop4,
					width);

			hairSticker.setBitmap(resizedop4, hairlayoutParams, width);
			if(hairSticker.getParent() != stickerContainerLayout)
				stickerContainerLayout.addView(hairSticker, stickerParams);
			break;
		}
		// Runs after the switch, so the sticker just picked becomes the only one in edit mode.
		setCurrentStickerEdit(hairSticker);
	}

	// for beard
	public void checkForBeard(View v) {

		if (width <= 0)
			return;
		RelativeLayout.LayoutParams beardlayoutParams = new RelativeLayout.LayoutParams(
				width, height);
		beardlayoutParams.leftMargin = x_cord1
				- (width / 6);
		// Beard sits half a width below point 1: 200 + 80 = 280 with the example numbers.
		beardlayoutParams.topMargin = y_cord1
				+ width / 2;
		
		RelativeLayout.LayoutParams stickerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		switch (v.getId()) {

		case R.id.d1b:
			Bitmap originalop1 = BitmapFactory.decodeResource(getResources(),
					R.drawable.d1);
			Bitmap resizedop1 = getResizedBitmapwidth(originalop1,
					width);

			beardSticker.setBitmap(resizedop1, beardlayoutParams, width);
			if(beardSticker.getParent() != stickerContainerLayout)
				stickerContainerLayout.addView(beardSticker, stickerParams);
			break;

		case R.id.d3b:
			Bitmap originalop3 = BitmapFactory.decodeResource(getResources(),
					R.drawable.d3);
			Bitmap resizedop3 = getResizedBitmapwidth(originalop3,
					width);

			beardSticker.setBitmap(resizedop3, beardlayoutParams, width);
			if(beardSticker.getParent() != stickerContainerLayout)
				stickerContainerLayout.addView(beardSticker, stickerParams);
			break;

		case R.id.d2b:
			Bitmap originalop2 = BitmapFactory.decodeResource(getResources(),
					R.drawable.d2);
			Bitmap resizedop2 = getResizedBitmapwidth(originalop2,
					width);

			beardSticker.setBitmap(resizedop2, beardlayoutParams, width);
			if(beardSticker.getParent() != stickerContainerLayout)
				stickerContainerLayout.addView(beardSticker, stickerParams);
			break;

		case R.id.d4b:
			Bitmap originalop4 = BitmapFactory.decodeResource(getResources(),
					R.drawable.d4);
			Bitmap resizedop4 = getResizedBitmapwidth(originalop4,
					width);

			beardSticker.setBitmap(resizedop4, beardlayoutParams, width);
			if(beardSticker.getParent() != stickerContainerLayout)
				stickerContainerLayout.addView(beardSticker, stickerParams);
			break;

		}
		setCurrentStickerEdit(beardSticker);
	}

	// for Eyebrow
	public void checkForEyebrow(View v) {

		if (width <= 0)
			return;
		// Eyebrow params take the screen size, not the face size. Only the margins depend on the
		// points.
		RelativeLayout.LayoutParams eyebrowlayoutParams = new RelativeLayout.LayoutParams(
				windowwidth, windowheight);
		eyebrowlayoutParams.leftMargin = x_cord1
				- (width / 6);
		// With width 160: 160 / 7 = 22, so the top margin is 200 - 22 = 178.
		eyebrowlayoutParams.topMargin = y_cord1 - width/7;

		RelativeLayout.LayoutParams stickerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		switch (v.getId()) {

		case R.id.e1b:
			Bitmap originalop21 = BitmapFactory.decodeResource(getResources(),
					R.drawable.e1);
			Bitmap resizedop21 = getResizedBitmapwidth(originalop21,
					width);

			eyebrowSticker.setBitmap(resizedop21, eyebrowlayoutParams, width);
			if(eyebrowSticker.getParent() != stickerContainerLayout)
				stickerContainerLayout.addView(eyebrowSticker, stickerParams);
			break;

		case R.id.e2b:
			Bitmap originalop22 = BitmapFactory.decodeResource(getResources(),
					R.drawable.e2);
			Bitmap resizedop22 = getResizedBitmapwidth(originalop22,
					width);

			eyebrowSticker.setBitmap(resizedop22, eyebrowlayoutParams, width);
			if(eyebrowSticker.getParent() != stickerContainerLayout)
				stickerContainerLayout.addView(eyebrowSticker, stickerParams);
			break;

		case R.id.e3b:
			Bitmap originalop23 = BitmapFactory.decodeResource(getResources(),
					R.drawable.e3);
			Bitmap resizedop23 = getResizedBitmapwidth(originalop23,
					width);

			eyebrowSticker.setBitmap(resizedop23, eyebrowlayoutParams, width);
			if(eyebrowSticker.getParent() != stickerContainerLayout)
				stickerContainerLayout.addView(eyebrowSticker, stickerParams);
			break;
		case R.id.e4b:
			Bitmap originalop24 = BitmapFactory.decodeResource(getResources(),
					R.drawable.e4);
			Bitmap resizedop24 = getResizedBitmapwidth(originalop24,
					width);

			eyebrowSticker.setBitmap(resizedop24, eyebrowlayoutParams, width);
			if(eyebrowSticker.getParent() != stickerContainerLayout)
				stickerContainerLayout.addView(eyebrowSticker, stickerParams);
			break;

		}
		setCurrentStickerEdit(eyebrowSticker);
	}

	// for glass
	public void checkForGlass(View v) {

		if (width <= 0)
			return;
		RelativeLayout.LayoutParams glasslayoutParams = new RelativeLayout.LayoutParams(
				windowwidth, windowheight);
		glasslayoutParams.leftMargin = x_cord1
				- (width / 6);
		// Glasses sit an eighth of a width above point 1: 200 - 20 = 180 with the example numbers.
		glasslayoutParams.topMargin = y_cord1-width/8;

		RelativeLayout.LayoutParams stickerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		switch (v.getId()) {

		case R.id.g1b:
			Bitmap originalop31 = BitmapFactory.decodeResource(getResources(),
					R.drawable.g1);
			Bitmap resizedop31 = getResizedBitmapwidth(originalop31,
					width);

			glassSticker.setBitmap(resizedop31, glasslayoutParams, width);
			if(glassSticker.getParent() != stickerContainerLayout)
				stickerContainerLayout.addView(glassSticker, stickerParams);
			break;

		case R.id.g2b:
			Bitmap originalop32 = BitmapFactory.decodeResource(getResources(),
					R.drawable.g2);
			Bitmap resizedop32 = getResizedBitmapwidth(originalop32,
					width);

			glassSticker.setBitmap(resizedop32, glasslayoutParams, width);
			if(glassSticker.getParent() != stickerContainerLayout)
				stickerContainerLayout.addView(glassSticker, stickerParams);
			break;

		case R.id.g3b:
			Bitmap originalop33 = BitmapFactory.decodeResource(getResources(),
					R.drawable.g3);
			Bitmap resizedop33 = getResizedBitmapwidth(originalop33,
					width);

			glassSticker.setBitmap(resizedop33, glasslayoutParams, width);
			if(glassSticker.getParent() != stickerContainerLayout)
				stickerContainerLayout.addView(glassSticker, stickerParams);
			break;

		case R.id.g4b:
			Bitmap originalop34 = BitmapFactory.decodeResource(getResources(),
					R.drawable.g4);
			Bitmap resizedop34 = getResizedBitmapwidth(originalop34,
					width);

			glassSticker.setBitmap(resizedop34, glasslayoutParams, width);
			if(glassSticker.getParent() != stickerContainerLayout)
				stickerContainerLayout.addView(glassSticker, stickerParams);
			break;
		}
		setCurrentStickerEdit(glassSticker);
	}

	// for Mustach
	public void checkForMustach(View v) {

		if (width <= 0)
			return;
		// Moustache params are half the face size: 80 by 100 for width 160 and height 200.
		RelativeLayout.LayoutParams mustachlayoutParams = new RelativeLayout.LayoutParams(
				width / 2, height / 2);
		mustachlayoutParams.leftMargin = x_cord1
				- (width / 6);
		// Top margin is a third of a width below point 1: 200 + 53 = 253.
		mustachlayoutParams.topMargin = y_cord1
				+ width / 3;

		RelativeLayout.LayoutParams stickerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		switch (v.getId()) {

		case R.id.m1b:
			Bitmap originalop41 = BitmapFactory.decodeResource(getResources(),
					R.drawable.m1);
			Bitmap resizedop41 = getResizedBitmapwidth(originalop41,
					width);

			mustachSticker.setBitmap(resizedop41, mustachlayoutParams, width);
			if(mustachSticker.getParent() != stickerContainerLayout)
				stickerContainerLayout.addView(mustachSticker, stickerParams);
			break;

		case R.id.m2b:
			Bitmap originalop42 = BitmapFactory.decodeResource(getResources(),
					R.drawable.m2);
			Bitmap resizedop42 = getResizedBitmapwidth(originalop42,
					width);

			mustachSticker.setBitmap(resizedop42, mustachlayoutParams, width);
			if(mustachSticker.getParent() != stickerContainerLayout)
				stickerContainerLayout.addView(mustachSticker, stickerParams);
			break;

		case R.id.m3b:
			Bitmap originalop43 = BitmapFactory.decodeResource(getResources(),
					R.drawable.m3);
			Bitmap resizedop43 = getResizedBitmapwidth(originalop43,
					width);

			mustachSticker.setBitmap(resizedop43, mustachlayoutParams, width);
			if(mustachSticker.getParent() != stickerContainerLayout)
				stickerContainerLayout.addView(mustachSticker, stickerParams);
			break;

		case R.id.m4b:
			Bitmap originalop44 = BitmapFactory.decodeResource(getResources(),
					R.drawable.m4);
			Bitmap resizedop44 = getResizedBitmapwidth(originalop44,
					width);

			mustachSticker.setBitmap(resizedop44, mustachlayoutParams, width);
			if(mustachSticker.getParent() != stickerContainerLayout)
				stickerContainerLayout.addView(mustachSticker, stickerParams);
			break;
		}
		setCurrentStickerEdit(mustachSticker);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A new dialog is built and shown on every back press. dialogFunction must run first
		// because it creates the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dialogFunction();
			dialog.show();

		}

		return super.onKeyDown(keyCode, event);
	}
	public void dialogFunction() {
		// The order matters here. setContentView must come before moreapp, whose findViewById
		// calls search this dialog's content, and the listeners need the fields it fills.
		dialog = new Dialog(this, R.style.PauseDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// With a transparent window, only the dialog layout's own drawing is visible.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.dialogexit);
		moreapp();
		needwork.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(AgeingActivity.this,
						StartActivity.class);
				startActivity(i);
				Toast.makeText(getApplicationContext(),
						"Your request has been submitted.", Toast.LENGTH_SHORT).show();
				finish();
			}
		});
		rate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/apps/details?id=com.norsalix.face.ageingeffect"));
				startActivity(i);
			}

		});
		exit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Clears the shared photo before the picker opens, so a later AgeingActivity would
				// find no drawable there.
				ImageContainer.pic = null;
				Intent i = new Intent(AgeingActivity.this,
						PickImageActivity.class);
				startActivity(i);
				// The ad is shown after the picker starts but before this activity finishes.
				if (mInterstitialAd.isLoaded()) {
					mInterstitialAd.show();
				}
				finish();
				dialog.dismiss();
			}
		});
		// All three images share the one Animation instance loaded in onCreate.
		adv1.startAnimation(anim1);
		adv1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.norsalix.touch.coloureffects"));
				startActivity(i);  
				}
			});
		
		adv2.startAnimation(anim1);
		adv2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/apps/details?id=com.norsalix.equilmaster"));
				startActivity(i);
			}

		});

		adv3.startAnimation(anim1);
		adv3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/apps/details?id=com.norsalix.faceeffect"));
				startActivity(i);
			}

		});
		
		
		// Cancelling, by back or by a touch outside if the style allows it, finishes this
		// activity.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});

	}

	void moreapp() {
		// Looks up the buttons and images inside the dialog, not the activity layout. It returns
		// nulls if called before the dialog has its content.
		needwork = (Button) dialog.findViewById(R.id.needwork);
		rate = (Button) dialog.findViewById(R.id.rate);
		exit = (Button) dialog.findViewById(R.id.exit);

		adv1 = (ImageView) dialog.findViewById(R.id.button1);
		adv2 = (ImageView) dialog.findViewById(R.id.button2);
		adv3 = (ImageView) dialog.findViewById(R.id.button3);

	}
	
	public void deleteStickerView(final StickerView faceView) {

	// The sticker's current bitmap becomes the dialog icon, so the user sees which sticker is
	// about to go.
	Drawable drawable = new BitmapDrawable(getResources(),faceView.getmBitmap());
	new AlertDialog.Builder(this)
	.setTitle("")
	.setMessage("Do you want to delete this?")
	.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
	public void onClick(DialogInterface dialog,int which) {
		
		// Only the view is removed. The field keeps the StickerView, and picking that kind again
		// adds it back through the getParent check.
		stickerContainerLayout.removeView(faceView);
		
		}
	})

	.setNegativeButton("No", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) { 
		
	        }
	     })
	.setIcon(drawable)
	
	.show();
	} 	
	
	 private void setCurrentStickerEdit(StickerView stickerView){
			// Passing null sets no sticker into edit mode, so the loop below clears them all. A
			// non-null sticker is set even if it is not in the container.
			if(stickerView != null){
		    	stickerView.setInEdit(true);
			}
			// Every StickerView child other than the chosen one leaves edit mode. For example,
			// picking a beard while glasses were being edited clears the glasses.
			for (int i=0; i < stickerContainerLayout.getChildCount(); i++){
				View faceView = stickerContainerLayout.getChildAt(i);
				if(faceView instanceof StickerView){
					if(faceView != stickerView){
				    	((StickerView)faceView).setInEdit(false);
					}
				}
			}
	    }
	 private void requestNewInterstitial() {
			// Default request with no extra targeting. Loading runs in the background, and
			// isLoaded turns true only once it finishes.
			AdRequest adRequest = new AdRequest.Builder().build();

			mInterstitialAd.loadAd(adRequest);
		}
}
