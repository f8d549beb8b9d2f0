/*
 * A FrameLayout that paints its own filled rounded rectangle behind its children and, while
 * pressed, draws a translucent dark overlay of the same shape over it. The fill colour and corner
 * radius come from XML attributes or setColor. Setting a click listener installs a TouchHandler,
 * which tracks the pressed flag from raw touch events and passes them to a gesture detector that
 * reports single taps to the stored listener.
 */
package com.zalbevia.pico.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.GestureDetectorCompat;

import com.zalbevia.pico.agriculturalcooperativeassociation.R;

public final class RoundedLayout extends FrameLayout
{
	/**
	 * Set in onSizeChanged to cover the whole view; onDraw relies on that having happened first.
	 */
	private RectF 				bounds;
	private final 	Paint 		paint = new Paint();
	private 		int 		fillColor = Color.WHITE;
	/**
	 * Black at alpha 51 of 255, about 20% opacity.
	 */
	private 		int 		overlayColor = Color.argb(51, 0, 0, 0);
	/**
	 * Corner radius in pixels; 0 unless the attribute is set, which draws square corners.
	 */
	private 		float 		radius;
	private 		boolean 	pressed = false;
	private 		OnClickListener clickListener;

	public RoundedLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		// A ViewGroup skips onDraw by default; this turns drawing on so the rounded shape is
		// painted.
		this.setWillNotDraw(false);
		this.paint.setAntiAlias(true);
		this.paint.setStyle(Paint.Style.FILL);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedLayout);

		if (a.hasValue(R.styleable.RoundedLayout_rl_fillColor))
			this.setColor(a.getColor(R.styleable.RoundedLayout_rl_fillColor, 0));

		if (a.hasValue(R.styleable.RoundedLayout_rl_radius))
			this.radius = a.getDimensionPixelSize(R.styleable.RoundedLayout_rl_radius, 0);

		a.recycle();
	}

	@Override
	protected final void onDraw(Canvas canvas)
	{
		this.paint.setColor(this.fillColor);
		canvas.drawRoundRect(this.bounds, this.radius, this.radius, this.paint);

		// Darken the shape while it is being touched
		if (this.pressed)
		{
			this.paint.setColor(this.overlayColor);
			canvas.drawRoundRect(this.bounds, this.radius, this.radius, this.paint);
		}
	}

	@Override
	protected final void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);

		this.bounds = new RectF(0, 0, w, h);
	}

	public final void setColor(int color)
	{
		this.fillColor = color;
		this.invalidate();
	}

	/**
	 * Each call installs a new touch handler; taps are reported through the gesture detector
	 * rather than the standard click path.
	 */
	@Override
	public final void setOnClickListener(OnClickListener listener)
	{
		this.clickListener = listener;
		this.setOnTouchListener(new TouchHandler());
	}

	private final class TouchHandler extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener
	{
		private final GestureDetectorCompat gestureDetector;

		public TouchHandler()
		{
			this.gestureDetector = new GestureDetectorCompat(RoundedLayout.this.getContext(), this);
		}

		/**
		 * Returning true claims the gesture, so the detector keeps receiving the rest of the
		 * sequence and can report onSingleTapUp.
		 */
		@Override
		public final boolean onDown(MotionEvent e)
		{
			return true;
		}

		@Override
		public final boolean onSingleTapUp(MotionEvent e)
		{
			if (RoundedLayout.this.clickListener != null)
				RoundedLayout.this.clickListener.onClick(RoundedLayout.this);

			return true;
		}

		/**
		 * Pressed is set on down and cleared on up or cancel, and each change redraws the view.
		 * Every event is still forwarded to the detector, whose result becomes this listener's
		 * result.
		 */
		@Override
		public final boolean onTouch(View v, MotionEvent event)
		{
			switch (event.getActionMasked())
			{
				case MotionEvent.ACTION_DOWN:
					RoundedLayout.this.pressed = true;
					RoundedLayout.this.invalidate();
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					RoundedLayout.this.pressed = false;
					RoundedLayout.this.invalidate();
					break;
			}

			return this.gestureDetector.onTouchEvent(event);
		}
	}
}
