package com.norsalix.face.ageingeffect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * One sticker (hair, beard, eyebrow, glass or mustach) over the face. The view fills its container
 * and draws its bitmap at a position of its own. While in edit it also draws a frame, a delete
 * icon at the bitmap's top-left corner and a bring-to-top icon at its top-right corner.
 */
public class StickerView extends View {

	public interface OperationListener {
		void onTop(StickerView stickerView);

		void onEdit(StickerView stickerView);

		void onDeleteClick();
	}

	private Bitmap mBitmap;
	private final Bitmap deleteIcon, topIcon;
	private final Paint framePaint = new Paint();
	private float left, top;
	private float lastX, lastY;
	private boolean inEdit, dragging;
	private OperationListener operationListener;

	public StickerView(Context context) {
		super(context);
		deleteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_delete);
		topIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_top_enable);
		framePaint.setColor(Color.WHITE);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(2);
	}

	/**
	 * Shows bitmap with its top-left corner at the params' left and top margins, in place of the
	 * bitmap and position shown before. The bitmap already has the face width.
	 */
	public void setBitmap(Bitmap bitmap, RelativeLayout.LayoutParams params, int width) {
		mBitmap = bitmap;
		left = params.leftMargin;
		top = params.topMargin;
		invalidate();
	}

	public Bitmap getmBitmap() {
		return mBitmap;
	}

	public void setInEdit(boolean inEdit) {
		this.inEdit = inEdit;
		invalidate();
	}

	public void setOperationListener(OperationListener operationListener) {
		this.operationListener = operationListener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitmap == null) {
			return;
		}
		canvas.drawBitmap(mBitmap, left, top, null);
		if (inEdit) {
			canvas.drawRect(bitmapRect(), framePaint);
			canvas.drawBitmap(deleteIcon, null, deleteRect(), null);
			canvas.drawBitmap(topIcon, null, topRect(), null);
		}
	}

	private RectF bitmapRect() {
		return new RectF(left, top, left + mBitmap.getWidth(), top + mBitmap.getHeight());
	}

	/** The icon's square, centred on the corner (x, y). */
	private static RectF iconRect(Bitmap icon, float x, float y) {
		float half = icon.getWidth() / 2f;
		return new RectF(x - half, y - half, x + half, y + half);
	}

	private RectF deleteRect() {
		return iconRect(deleteIcon, left, top);
	}

	private RectF topRect() {
		return iconRect(topIcon, left + mBitmap.getWidth(), top);
	}

	/**
	 * A press on an icon (only while in edit) or on the bitmap is consumed; a press anywhere else
	 * is not, so that it reaches the sticker beneath or the container.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mBitmap == null) {
			return false;
		}
		float x = event.getX(), y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			dragging = false;
			if (inEdit && deleteRect().contains(x, y)) {
				if (operationListener != null) {
					operationListener.onDeleteClick();
				}
				return true;
			}
			if (inEdit && topRect().contains(x, y)) {
				if (operationListener != null) {
					operationListener.onTop(this);
				}
				return true;
			}
			if (!bitmapRect().contains(x, y)) {
				return false;
			}
			if (operationListener != null) {
				operationListener.onEdit(this);
			}
			dragging = true;
			lastX = x;
			lastY = y;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (dragging) {
				left += x - lastX;
				top += y - lastY;
				lastX = x;
				lastY = y;
				invalidate();
			}
			return true;
		default:
			dragging = false;
			return true;
		}
	}
}
