/*
 * Wraps a circular card with four overlaid views, one per ButtonState, and shows only the one for
 * the current state by setting its alpha to 1 and the others to 0. setState drives the overlays,
 * the card background colour and the scanning animation together. The card's checked state and its
 * click listener pass straight through to the inner card, so taps outside the card are not
 * handled.
 */
package com.zalbevia.pico.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.zalbevia.pico.agriculturalcooperativeassociation.R;

public final class PicoButton extends FrameLayout
{
	private CircleCard		card;
	private TextView		disconnectedLabel;
	private TextView		sliderClosedLabel;
	private TextView		readyLabel;
	private View			scanningLayout;
	private LottieAnimationView		scanningAnimation;

	/**
	 * Null until the first setState call; that null is how setState tells the first call apart.
	 */
	private ButtonState state = null;

	public PicoButton(Context context,  AttributeSet attrs)
	{
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.btn_pico, this, true);

		card = findViewById(R.id.card);
		disconnectedLabel = findViewById(R.id.lblDisconnected);
		readyLabel = findViewById(R.id.lblReady);
		sliderClosedLabel = findViewById(R.id.lblSliderClosed);
		scanningLayout = findViewById(R.id.layScanning);
		scanningAnimation = findViewById(R.id.aniScanning);
	}

	public final boolean isCardChecked()
	{
		return card.isChecked();
	}

	public final void setCardChecked(boolean checked, boolean animated)
	{
		card.setChecked(checked, animated);
	}

	/**
	 * Repeating the current state returns early, so callers can call this on every update.
	 * Example: going from Ready to Scanning with animation fades readyLabel to 0 and
	 * scanningLayout to 1, keeps the black background and starts the scan animation.
	 */
	public final void setState(ButtonState state, boolean animated)
	{
		// The very first state is applied without animation
		boolean firstState = this.state == null;
		animated = animated && !firstState;

		if (state == this.state)
			return;

		this.state = state;

		if (animated)
		{
			disconnectedLabel.animate().alpha(this.state == ButtonState.Disconnected ? 1 : 0);
			sliderClosedLabel.animate().alpha(this.state == ButtonState.SliderClosed ? 1 : 0);
			readyLabel.animate().alpha(this.state == ButtonState.Ready ? 1 : 0);
			scanningLayout.animate().alpha(this.state == ButtonState.Scanning ? 1 : 0);
		}
		else
		{
			disconnectedLabel.setAlpha(state == ButtonState.Disconnected ? 1 : 0);
			sliderClosedLabel.setAlpha(this.state == ButtonState.SliderClosed ? 1 : 0);
			readyLabel.setAlpha(this.state == ButtonState.Ready ? 1 : 0);
			scanningLayout.setAlpha(this.state == ButtonState.Scanning ? 1 : 0);
		}

		// White card only while disconnected; every other state uses black.
		int color = (this.state == ButtonState.Disconnected ? android.R.color.white : android.R.color.black);
		card.setCardBackgroundColor(ContextCompat.getColor(getContext(), color));

		if (this.state == ButtonState.Scanning)
			scanningAnimation.playAnimation();
	}

	/**
	 * Routed to the inner card, so only taps on the card reach the listener.
	 */
	@Override
	public final void setOnClickListener(View.OnClickListener listener)
	{
		card.setOnClickListener(listener);
	}

	public enum ButtonState
	{
		Disconnected,
		Ready,
		SliderClosed,
		Scanning
	}
}
