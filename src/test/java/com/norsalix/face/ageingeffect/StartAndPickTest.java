/*
 * Robolectric tests for the launcher's Start button and for the picker's handling of a result. The
 * picture holder is static and shared across tests, so it is cleared before each one; that lets
 * the assertions tell a stored picture apart from one left over by another test.
 */
package com.norsalix.face.ageingeffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class StartAndPickTest {

	@Before
	public void clearPicture() {
		ImageContainer.pic = null;
	}

	@Test
	public void startOpensPickImage() {
		StartActivity start = Robolectric.setupActivity(StartActivity.class);
		start.findViewById(R.id.start).performClick();
		assertEquals(PickImageActivity.class.getName(),
				shadowOf(start).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pickedImageIsHeldAndShownByTheEditor() throws Exception {
		PickImageActivity pick = Robolectric.setupActivity(PickImageActivity.class);
		pick.findViewById(R.id.btn_gallery).performClick();
		ShadowActivity shadow = shadowOf(pick);
		Intent request = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
		assertEquals("image/*", request.getType());

		// A real 40 x 30 PNG is written to the cache directory and returned as a file uri. This
		// exercises opening through the content resolver and decoding, and the held size proves
		// the decoded bitmap is what was stored.
		File png = new File(pick.getCacheDir(), "face.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)
					.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadow.receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));

		Bitmap held = ((BitmapDrawable) ImageContainer.pic).getBitmap();
		assertEquals(40, held.getWidth());
		assertEquals(30, held.getHeight());
		assertEquals(EditPicActivity.class.getName(),
				shadow.getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void cancelledOrUnreadablePickChangesNothing() throws Exception {
		PickImageActivity pick = Robolectric.setupActivity(PickImageActivity.class);
		ShadowActivity shadow = shadowOf(pick);
		pick.findViewById(R.id.btn_gallery).performClick();
		// A cancelled result carries null data and must return early without touching the holder.
		shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_CANCELED, null);

		// A text file opens but decodes to null, which must also change nothing.
		File text = new File(pick.getCacheDir(), "notes.txt");
		try (FileOutputStream out = new FileOutputStream(text)) {
			out.write("not a picture".getBytes());
		}
		pick.findViewById(R.id.btn_gallery).performClick();
		shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(text)));

		assertNull(ImageContainer.pic);
		// Both gallery requests were already removed by getNextStartedActivity, so null here means
		// neither result started the editor.
		assertNull(shadow.getNextStartedActivity());
	}
}
