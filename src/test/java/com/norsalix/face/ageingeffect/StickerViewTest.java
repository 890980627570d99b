/*
 * Robolectric tests that send touches straight to a StickerView's onTouchEvent and record which
 * listener calls each press produces. They also check that dragging shifts the bitmap's bounds and
 * that presses outside the bitmap and icons are passed on.
 */
package com.norsalix.face.ageingeffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StickerViewTest {

	private StickerView sticker;
	private final List<String> calls = new ArrayList<>();

	/** A 100 x 50 sticker at (50, 60), in edit, in a view of 320 x 470. */
	@Before
	public void placeSticker() {
		sticker = new StickerView(RuntimeEnvironment.getApplication());
		// A real layout gives the view bounds, so the touch coordinates fall within it.
		sticker.layout(0, 0, 320, 470);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(100, 50);
		params.leftMargin = 50;
		params.topMargin = 60;
		sticker.setBitmap(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888), params, 100);
		sticker.setInEdit(true);
		sticker.setOperationListener(new StickerView.OperationListener() {
			public void onTop(StickerView stickerView) {
				calls.add("top");
			}

			public void onEdit(StickerView stickerView) {
				calls.add("edit");
			}

			public void onDeleteClick() {
				calls.add("delete");
			}
		});
	}

	private boolean touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		return sticker.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	private boolean press(float x, float y) {
		boolean consumed = touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		return consumed;
	}

	@Test
	public void iconsAndBitmapReachTheirListenerCalls() {
		// The presses land 5 px from the corners (50, 60) and (150, 60), inside the delete and top
		// icons that are centred on those corners. (100, 85) is inside the bitmap itself, which
		// spans 50 to 150 and 60 to 110.
		assertTrue(press(45, 55));
		assertTrue(press(155, 55));
		assertTrue(press(100, 85));
		assertEquals(List.of("delete", "top", "edit"), calls);
	}

	@Test
	public void dragMovesTheBitmapByTheFingersTravel() {
		touch(MotionEvent.ACTION_DOWN, 100, 85);
		touch(MotionEvent.ACTION_MOVE, 110, 95);
		// The finger travels (10, 10) and then (20, 10), 30 by 20 in all, which moves the bitmap
		// from (50, 60) to (80, 80).
		touch(MotionEvent.ACTION_MOVE, 130, 105);
		touch(MotionEvent.ACTION_UP, 130, 105);
		sticker.setInEdit(false);

		// now at (80, 80) to (180, 130)
		assertTrue(press(80, 129));
		// RectF.contains includes the left and top edges but not the right and bottom ones, so 179
		// and 129 hit while 180 misses.
		assertFalse(press(79, 129));
		assertTrue(press(179, 80));
		assertFalse(press(179, 79));
		assertFalse(press(180, 100));
	}

	@Test
	public void pressOutsideBitmapAndIconsIsNotConsumed() {
		assertFalse(press(20, 300));
		sticker.setInEdit(false);
		// Out of edit the icons are not hit-tested, and both points lie above or left of the
		// bitmap, so nothing is consumed or called.
		assertFalse(press(45, 55));
		assertFalse(press(155, 55));
		assertTrue(calls.isEmpty());
	}
}
