/*
 * Robolectric tests for EditPicActivity with a 64 x 64 picture held in ImageContainer.pic. They
 * check where the markers start relative to the display size, that a dragged marker follows the
 * finger and shows its magnifier only while held, that Done passes all three marker positions to
 * AgeingActivity, and what each exit-dialog button opens. A fresh activity is built for each
 * dialog case, because each of those cases finishes the one before it.
 */
package com.norsalix.face.ageingeffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditPicActivityTest {

	private EditPicActivity activity;
	private int w, h;

	@Before
	public void showPicture() {
		Bitmap face = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		face.eraseColor(Color.YELLOW);
		ImageContainer.pic = new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), face);
		activity = Robolectric.setupActivity(EditPicActivity.class);
		// The starting marker positions are fractions of the display size, so w and h are read
		// from the same display the activity uses.
		w = activity.getWindowManager().getDefaultDisplay().getWidth();
		h = activity.getWindowManager().getDefaultDisplay().getHeight();
	}

	private void touch(View marker, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		marker.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	private RelativeLayout.LayoutParams params(int id) {
		return (RelativeLayout.LayoutParams) activity.findViewById(id).getLayoutParams();
	}

	@Test
	public void draggedMarkersGoToAgeingWithDone() {
		assertSame(ImageContainer.pic, ((ImageView) activity.findViewById(R.id.selectedimage)).getDrawable());
		assertEquals(w / 3, params(R.id.lefteye).leftMargin);
		assertEquals(2 * h / 3, params(R.id.chin).topMargin);

		View lefteye = activity.findViewById(R.id.lefteye);
		// The down lands on the marker's own starting point. The move's coordinates are then
		// expected to become the marker's margins directly: (100, 120).
		touch(lefteye, MotionEvent.ACTION_DOWN, w / 3, h / 3);
		touch(lefteye, MotionEvent.ACTION_MOVE, 100, 120);
		assertEquals(100, params(R.id.lefteye).leftMargin);
		assertEquals(120, params(R.id.lefteye).topMargin);
		View magnifier = activity.findViewById(R.id.displayl);
		assertEquals(View.VISIBLE, magnifier.getVisibility());
		// While the eye is held at x 100, its magnifier is expected to show at left margin -30.
		assertEquals(-30, params(R.id.displayl).leftMargin);
		touch(lefteye, MotionEvent.ACTION_UP, 100, 120);
		// Lifting the finger is expected to hide the magnifier again.
		assertEquals(View.INVISIBLE, magnifier.getVisibility());

		View chin = activity.findViewById(R.id.chin);
		touch(chin, MotionEvent.ACTION_DOWN, w / 2, 2 * h / 3);
		// Moves the chin 500 px past both display edges. Done is then expected to report exactly
		// (w, h), so the position is held within the display.
		touch(chin, MotionEvent.ACTION_MOVE, w + 500, h + 500);
		touch(chin, MotionEvent.ACTION_UP, w + 500, h + 500);

		activity.findViewById(R.id.done).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(AgeingActivity.class.getName(), next.getComponent().getClassName());
		Bundle extras = next.getExtras();
		assertEquals(100, extras.getInt("x_cord1"));
		assertEquals(120, extras.getInt("y_cord1"));
		// The second marker is never touched, so its starting place (2w/3, h/3) is expected to
		// pass through unchanged.
		assertEquals(2 * w / 3, extras.getInt("x_cord2"));
		assertEquals(h / 3, extras.getInt("y_cord2"));
		assertEquals(w, extras.getInt("x_cord3"));
		assertEquals(h, extras.getInt("y_cord3"));
		assertTrue(activity.isFinishing());
	}

	private Dialog pressBack() {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	/**
	 * Explicit intents are reported by class name, and store links by action and data.
	 * getNextStartedActivity removes the intent it returns, so each click is checked only against
	 * the intent it started.
	 */
	private String clickAndOpened(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		return opened.getComponent() != null ? opened.getComponent().getClassName()
				: opened.getAction() + " " + opened.getData();
	}

	@Test
	public void exitDialogButtonsLeadOnAndCancelCloses() {
		Dialog dialog = pressBack();
		// Each store button is expected to open the store page for the package appended to this
		// prefix.
		String store = "android.intent.action.VIEW https://play.google.com/store/apps/details?id=";
		assertEquals(store + "com.norsalix.face.ageingeffect", clickAndOpened(dialog, R.id.rate));
		assertEquals(store + "com.norsalix.touch.coloureffects", clickAndOpened(dialog, R.id.button1));
		assertEquals(store + "com.norsalix.equilmaster", clickAndOpened(dialog, R.id.button2));
		assertEquals(store + "com.norsalix.faceeffect", clickAndOpened(dialog, R.id.button3));
		assertEquals(PickImageActivity.class.getName(), clickAndOpened(dialog, R.id.exit));
		assertTrue(activity.isFinishing());

		// Exit has finished the first activity, so a new one is built to test the needwork button.
		activity = Robolectric.setupActivity(EditPicActivity.class);
		dialog = pressBack();
		// needwork is expected to return to the launcher screen, show the toast and finish.
		assertEquals(StartActivity.class.getName(), clickAndOpened(dialog, R.id.needwork));
		assertEquals("Your request has been submitted.", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());

		activity = Robolectric.setupActivity(EditPicActivity.class);
		// Cancelling the dialog, for example with back, is expected to finish the activity once
		// the looper runs the cancel handling.
		pressBack().cancel();
		ShadowLooper.idleMainLooper();
		assertTrue(activity.isFinishing());
	}
}
