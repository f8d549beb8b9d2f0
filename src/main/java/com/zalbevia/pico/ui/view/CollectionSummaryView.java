/*
 * Draws up to eight equal-width colour stripes across the view, taken from the first swatches of
 * an official folder. setFolder loads the colours when it is called and invalidates, and onDraw
 * only reads the stored array.
 */
package com.zalbevia.pico.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.zalbevia.pico.database.CollectionFolder;
import com.zalbevia.pico.swatch.Folder;
import com.zalbevia.pico.swatch.Swatch;

import java.io.IOException;
import java.util.List;

/**
 * An official collection at a glance: its first colours as side-by-side stripes. User folders show
 * nothing (the lists hide this view for them).
 */
public final class CollectionSummaryView extends View
{
	private static final int MAX_STRIPES = 8;

	private final Paint paint = new Paint();
	private int[] colors = new int[0];

	public CollectionSummaryView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		this.paint.setStyle(Paint.Style.FILL);
	}

	public final void setFolder(Folder folder)
	{
		// Cleared first, so a user folder or a failed load draws nothing instead of the previous
		// folder's stripes.
		this.colors = new int[0];

		if (folder.owner == Folder.Owner.Official)
		{
			try
			{
				List<Swatch> swatches = CollectionFolder.loadSwatches(this.getContext(), folder).swatches;
				// Example: 20 swatches give 8 stripes, and 3 give 3.
				this.colors = new int[Math.min(swatches.size(), MAX_STRIPES)];

				for (int i = 0; i < this.colors.length; i++)
					this.colors[i] = swatches.get(i).sRgb();
			}
			catch (IOException ex)
			{
				// A failed load is only logged, and the view stays empty.
				Log.e("Pico-" + CollectionSummaryView.class.getSimpleName(), ex.getMessage());
			}
		}

		this.invalidate();
	}

	@Override
	protected final void onDraw(Canvas canvas)
	{
		// max with 1 avoids dividing by zero when there are no colours; the loop then draws
		// nothing. Example: width 400 with 8 colours gives 50-pixel stripes.
		float stripeWidth = (float)this.getWidth() / Math.max(this.colors.length, 1);

		for (int i = 0; i < this.colors.length; i++)
		{
			this.paint.setColor(this.colors[i]);
			canvas.drawRect(i * stripeWidth, 0, (i + 1) * stripeWidth, this.getHeight(), this.paint);
		}
	}
}
