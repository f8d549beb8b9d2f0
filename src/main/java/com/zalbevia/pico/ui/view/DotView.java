/*
 * Draws two circles of one radius, a fill that starts transparent and a 2 dp ring that starts
 * white. setFill and setStroke change the colours and redraw.
 */
package com.zalbevia.pico.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zalbevia.pico.util.DisplayUtil;

/**
 * Round dot: a filled disc inside a ring.
 */
public final class DotView extends View
{
	/**
	 * Anti-aliasing smooths the circle edges.
	 */
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public DotView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		this.fillPaint.setStyle(Paint.Style.FILL);
		this.fillPaint.setColor(Color.TRANSPARENT);
		this.strokePaint.setStyle(Paint.Style.STROKE);
		this.strokePaint.setStrokeWidth(DisplayUtil.dpToPx(context, 2));
		this.strokePaint.setColor(Color.WHITE);
	}

	@Override
	protected final void onDraw(Canvas canvas)
	{
		float cx = this.getWidth() / 2f;
		float cy = this.getHeight() / 2f;
		// The ring is drawn on the edge, so half its width stays inside the view.
		float radius = Math.min(cx, cy) - this.strokePaint.getStrokeWidth() / 2f;

		// The fill is drawn first so the ring covers the disc's edge. Example: a 40-pixel view
		// with a 4-pixel stroke gives radius 20 minus 2, which is 18.
		canvas.drawCircle(cx, cy, radius, this.fillPaint);
		canvas.drawCircle(cx, cy, radius, this.strokePaint);
	}

	public final void setFill(int color)
	{
		// invalidate makes the new colour show on the next draw.
		this.fillPaint.setColor(color);
		this.invalidate();
	}

	public final void setStroke(int color)
	{
		this.strokePaint.setColor(color);
		this.invalidate();
	}
}
