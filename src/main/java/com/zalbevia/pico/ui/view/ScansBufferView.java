/*
 * A row of up to five dots that previews the colours of buffered scans, sized and shown according
 * to the current AverageMode. setAverageMode sets the dot size, the bottom margin and which dots
 * and spacers appear, and hides the whole view when the mode is None; setVisible combines a caller
 * flag with that rule. setScans converts each Lab colour to RGB through ColorConverter and fills
 * the dots in order, leaving the rest as transparent circles with a white outline.
 */
package com.zalbevia.pico.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Space;

import com.zalbevia.pico.agriculturalcooperativeassociation.R;
import com.zalbevia.pico.color.ColorConverter;
import com.zalbevia.pico.color.LabColor;
import com.zalbevia.pico.color.RgbColor;
import com.zalbevia.pico.settings.ScanSettings.AverageMode;
import com.zalbevia.pico.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public final class ScansBufferView extends FrameLayout
{
	/**
	 * Five dots in layout order; setScans indexes them by scan position.
	 */
	private final DotView[] 	dots;
	private final View 			mainLayout;
	private       Space 		firstSpacer;
	private       Space 		secondSpacer;
	private       AverageMode averageMode = AverageMode.None;
	/**
	 * The caller's wish to show the view; it still stays GONE while the mode is None.
	 */
	private boolean visibleFlag = true;

	public ScansBufferView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		LayoutInflater.from(context).inflate(R.layout.view_scans_buffer, this, true);

		this.mainLayout = this.findViewById(R.id.layMain);
		this.dots = new DotView[] {
				this.findViewById(R.id.scanView1),
				this.findViewById(R.id.scanView2),
				this.findViewById(R.id.scanView3),
				this.findViewById(R.id.scanView4),
				this.findViewById(R.id.scanView5)
		};
		this.firstSpacer = this.findViewById(R.id.space3);
		this.secondSpacer = this.findViewById(R.id.space4);

		// Starts in None, so the view is GONE until a mode is set.
		this.setAverageMode(AverageMode.None);
	}

	public final void clearScans()
	{
		this.setScans(new ArrayList<LabColor>());
	}

	public final void setAverageMode(AverageMode averageMode)
	{
		this.averageMode = averageMode;

		// Edits the existing params in place: Average5 lifts the main layout by 5dp and makes each
		// dot 18dp; other modes use 0dp and 28dp.
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)this.mainLayout.getLayoutParams();
		layoutParams.bottomMargin = (int)DisplayUtil.dpToPx(this.getContext(), this.averageMode == AverageMode.Average5 ? 5 : 0);

		// Dots shrink when five of them have to fit
		int size = (int)DisplayUtil.dpToPx(this.getContext(), this.averageMode == AverageMode.Average5 ? 18 : 28);

		for (View dot : this.dots)
		{
			dot.getLayoutParams().width = size;
			dot.getLayoutParams().height = size;
		}

		this.setVisibility(this.visibleFlag && this.averageMode != AverageMode.None ? View.VISIBLE : View.GONE);

		// The last two dots and both spacers appear only in Average5; every other mode sets them
		// to GONE.
		this.dots[3].setVisibility(this.averageMode == AverageMode.Average5 ? View.VISIBLE : View.GONE);
		this.dots[4].setVisibility(this.averageMode == AverageMode.Average5 ? View.VISIBLE : View.GONE);

		this.firstSpacer.setVisibility(this.averageMode == AverageMode.Average5 ? View.VISIBLE : View.GONE);
		this.secondSpacer.setVisibility(this.averageMode == AverageMode.Average5 ? View.VISIBLE : View.GONE);
	}

	/**
	 * Always walks the Average5 scan count, which must not exceed the five dots; colours past that
	 * count are ignored. Example: a list of two colours fills dots 0 and 1 with their RGB value as
	 * both fill and stroke, and dots 2 onward become transparent with a white stroke.
	 */
	public final void setScans(List<LabColor> colors)
	{
		int count = AverageMode.Average5.getScanCount();

		for (int index = 0; index < count; index++)
		{
			DotView dot = dots[index];

			int stroke;

			if (index < colors.size())
			{
				LabColor color = colors.get(index);
				RgbColor rgb = ColorConverter.INSTANCE.labToRgb(color);
				int value = Color.rgb(rgb.red, rgb.green, rgb.blue);

				dot.setFill(value);
				stroke = value;
			}
			else
			{
				dot.setFill(Color.TRANSPARENT);
				stroke = Color.WHITE;
			}

			dot.setStroke(stroke);
		}
	}

	/**
	 * The flag is stored so later setAverageMode calls keep honouring it.
	 */
	public final void setVisible(boolean visible)
	{
		this.visibleFlag = visible;
		this.setVisibility(visible && this.averageMode != AverageMode.None ? View.VISIBLE : View.GONE);
	}
}
