/*
 * Robolectric tests that build AgeingActivity from six marker coordinates passed as intent extras,
 * then check what the user can see and do: where the overlays sit and how big they are, stickers
 * being added, raised and deleted in the sticker container, save, share, reset, and the exit from
 * the back dialog. Every test depends on two pieces of shared state. The static ImageContainer.pic
 * is set before each test, and the activity field is filled by start(), so each test calls start
 * or startWithWidth200 before it touches a view.
 */
package com.norsalix.face.ageingeffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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

import java.io.File;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AgeingActivityTest {

	private AgeingActivity activity;

	@Before
	public void showPicture() {
		// The picture has to be in the static holder before the activity is built, since the first
		// test expects the activity to show that exact drawable.
		Bitmap face = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		face.eraseColor(Color.YELLOW);
		ImageContainer.pic = new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), face);
	}

	/** Face width 2 * (x2 - x1) and height 2 * (y3 - y1). */
	private void start(int x1, int y1, int x2, int y2, int x3, int y3) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AgeingActivity.class)
				.putExtra("x_cord1", x1).putExtra("y_cord1", y1)
				.putExtra("x_cord2", x2).putExtra("y_cord2", y2)
				.putExtra("x_cord3", x3).putExtra("y_cord3", y3);
		// setup() runs create, start, resume and visible, so views and layout params exist before
		// any assertion reads them.
		activity = Robolectric.buildActivity(AgeingActivity.class, intent).setup().get();
	}

	private void startWithWidth200() {
		// Worked numbers: face width is 2 * (200 - 100) = 200 and height is 2 * (300 - 150) = 300,
		// the width that the overlay and sticker assertions below expect.
		start(100, 150, 200, 150, 150, 300);
	}

	private void assertOverlay(int id, int width, int height, int left, int top) {
		ImageView overlay = activity.findViewById(id);
		Bitmap shown = ((BitmapDrawable) overlay.getDrawable()).getBitmap();
		assertEquals(width, shown.getWidth());
		assertEquals(height, shown.getHeight());
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) overlay.getLayoutParams();
		assertEquals(left, params.leftMargin);
		assertEquals(top, params.topMargin);
	}

	@Test
	public void overlaysAreSizedAndPlacedFromThePoints() {
		startWithWidth200();
		assertSame(ImageContainer.pic, ((ImageView) activity.findViewById(R.id.selectedimagef)).getDrawable());
		// old1 is 200 x 100, old3 200 x 60, old2 200 x 80
		assertOverlay(R.id.ageimgcheek, 200, 100, 67, 200);
		assertOverlay(R.id.ageimgeye, 200, 60, 67, 150);
		assertOverlay(R.id.ageimgforehead, 200, 80, 67, 50);
	}

	@Test
	public void noOverlaysOrStickersWhenTheSecondPointIsNotRightOfTheFirst() {
		// With x2 equal to x1 the face width is 2 * (150 - 150) = 0, and the test expects no
		// overlay drawables at all.
		start(150, 150, 150, 150, 150, 300);
		assertNull(((ImageView) activity.findViewById(R.id.ageimgcheek)).getDrawable());
		assertNull(((ImageView) activity.findViewById(R.id.ageimgeye)).getDrawable());
		assertNull(((ImageView) activity.findViewById(R.id.ageimgforehead)).getDrawable());
		// A sticker button on a zero-width face is expected to add nothing to the container.
		activity.findViewById(R.id.h1b).performClick();
		assertEquals(0, container().getChildCount());
	}

	private int visibility(int id) {
		return activity.findViewById(id).getVisibility();
	}

	@Test
	public void optionButtonsTogglePickers() {
		startWithWidth200();
		// Opening one picker also shows the close button. Choosing another option swaps the
		// pickers, and pressing the same option again hides both its picker and the close button.
		activity.findViewById(R.id.option_hairs).performClick();
		assertEquals(View.VISIBLE, visibility(R.id.idfor_hairs));
		assertEquals(View.VISIBLE, visibility(R.id.closeStickers));

		activity.findViewById(R.id.option_glass).performClick();
		assertEquals(View.INVISIBLE, visibility(R.id.idfor_hairs));
		assertEquals(View.VISIBLE, visibility(R.id.idfor_glass));

		activity.findViewById(R.id.option_glass).performClick();
		assertEquals(View.INVISIBLE, visibility(R.id.idfor_glass));
		assertEquals(View.INVISIBLE, visibility(R.id.closeStickers));
	}

	private ViewGroup container() {
		return activity.findViewById(R.id.sticker_container);
	}

	/**
	 * Dispatching through the container, not to a sticker directly, lets the topmost child that
	 * consumes the press receive it. Idling the main looper then runs any work the press posted,
	 * such as showing a dialog.
	 */
	private void press(float x, float y) {
		long now = SystemClock.uptimeMillis();
		container().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		container().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void chosenStickerIsAddedInEditAndDeletedOnYes() {
		startWithWidth200();
		activity.findViewById(R.id.d1b).performClick();
		// Runs whatever the click posted before the container's children are counted.
		ShadowLooper.idleMainLooper();
		assertEquals(1, container().getChildCount());
		StickerView beard = (StickerView) container().getChildAt(0);
		// The beard bitmap is expected to be scaled to the face width.
		assertEquals(200, beard.getmBitmap().getWidth());

		// the delete icon sits on the beard's top-left corner (67, 250) while in edit
		press(67, 250);
		// The latest dialog here can only be the one the delete press raised, since this test
		// opens no other.
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(0, container().getChildCount());
	}

	@Test
	public void topIconRaisesAndATapOnThePictureEndsEditing() {
		startWithWidth200();
		activity.findViewById(R.id.d1b).performClick();
		// Two stickers are added. The beard, added first, is child 0 and the mustache is drawn
		// above it.
		activity.findViewById(R.id.m1b).performClick();
		ShadowLooper.idleMainLooper();
		StickerView beard = (StickerView) container().getChildAt(0);

		// a press on the beard puts it in edit; its top icon is at its top-right corner (267, 250)
		press(150, 300);
		press(267, 250);
		// Raising moves the beard to the last index, which the container draws on top.
		assertSame(beard, container().getChildAt(1));

		// out of edit, the delete corner (67, 250) is bitmap, and asks nothing
		container().performClick();
		press(67, 250);
		// No dialog has been shown in this test, so a null here means the press reached the bitmap
		// and not a delete icon.
		assertNull(ShadowDialog.getLatestDialog());
	}

	private File saved() throws Exception {
		// The folder is a private static field, so it is read by reflection with a null receiver.
		// The file name is the activity's filename plus ".jpg".
		Field folder = AgeingActivity.class.getDeclaredField("APP_FILE_PATH");
		folder.setAccessible(true);
		return new File((File) folder.get(null), activity.filename + ".jpg");
	}

	@Test
	public void saveWritesTheLayoutAsJpegAndClosesItsDialog() throws Exception {
		startWithWidth200();
		activity.findViewById(R.id.save).performClick();

		View aged = activity.findViewById(R.id.agedLayout);
		Bitmap written = BitmapFactory.decodeFile(saved().getPath());
		// The written JPEG is expected to match the aged layout's on-screen size pixel for pixel.
		assertEquals(aged.getWidth(), written.getWidth());
		assertEquals(aged.getHeight(), written.getHeight());
		assertEquals("Image saved as :" + activity.filename, ShadowToast.getTextOfLatestToast());
		// The button bar is expected to be visible again after the capture.
		assertEquals(View.VISIBLE, visibility(R.id.buttonLayout));

		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		// Gives the progress dialog up to 10 seconds of wall time to close, running queued
		// main-looper work every 100 ms. If it is still showing after that, the assertion below
		// fails.
		long end = System.currentTimeMillis() + 10000;
		while (progress.isShowing() && System.currentTimeMillis() < end) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		assertFalse(progress.isShowing());
	}

	@Test
	public void shareSendsTheSavedFile() throws Exception {
		startWithWidth200();
		activity.findViewById(R.id.share).performClick();

		// Sharing is expected to start a chooser that wraps an ACTION_SEND whose stream is the
		// file uri of the saved JPEG.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(saved()), send.getParcelableExtra(Intent.EXTRA_STREAM));
		// The file must be non-empty, so sharing is expected to write the picture itself, not only
		// to point at it.
		assertTrue(saved().length() > 0);
	}

	@Test
	public void resetGoesBackToTheMarkers() {
		startWithWidth200();
		activity.findViewById(R.id.reset).performClick();
		assertEquals(EditPicActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// Reset is expected to finish this activity as well as open the marker screen.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void exitFromTheBackDialogClearsThePicture() {
		startWithWidth200();
		// onKeyDown is called directly, without dispatching a key event, to bring up the back
		// dialog.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowDialog.getLatestDialog().findViewById(R.id.exit).performClick();
		// Exit is expected to clear the shared picture, so the picker starts over with nothing
		// held.
		assertNull(ImageContainer.pic);
		assertEquals(PickImageActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
