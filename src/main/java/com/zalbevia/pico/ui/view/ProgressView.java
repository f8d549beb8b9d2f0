/*
 * A status panel that switches between a progress indicator and a message area; showProgress and
 * showMessage each show one and hide the other. Inside the message area, a text label and an image
 * are also exclusive: setMessage shows the label and hides the image, and setImageMessage does the
 * reverse. An action button becomes visible once setActionText is called and forwards clicks to
 * the listener given to setOnActionClickListener.
 */
package com.zalbevia.pico.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalbevia.pico.agriculturalcooperativeassociation.R;

public final class ProgressView extends FrameLayout
{
	private View 		progressBar;
	private View 		messageLayout;
	private ImageView 	messageImage;
	private TextView 	messageLabel;
	private TextView 	actionButton;

	public ProgressView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		this.inflateViews();
		// Only android:text is requested, so index 0 of the array is that attribute; it seeds the
		// message label from XML.
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.text });

		if (a.hasValue(0))
			this.messageLabel.setText(a.getString(0));

		a.recycle();
	}

	private void inflateViews()
	{
		LayoutInflater inflater = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_progress, this, true);

		this.messageLayout = this.findViewById(R.id.layMessage);
		this.messageImage = this.findViewById(R.id.imgMessage);
		this.messageLabel = this.findViewById(R.id.lblMessage);
		this.actionButton = this.findViewById(R.id.btnAction);
		this.progressBar = this.findViewById(R.id.progressBar);
	}

	/**
	 * Takes a string resource id. Nothing in this class hides the button again once it is shown.
	 */
	public final void setActionText(int actionText)
	{
		this.actionButton.setText(actionText);
		this.actionButton.setVisibility(View.VISIBLE);
	}

	public final void showMessage()
	{
		this.messageLayout.setVisibility(View.VISIBLE);
		this.progressBar.setVisibility(View.GONE);
	}

	public final void showProgress()
	{
		this.messageLayout.setVisibility(View.GONE);
		this.progressBar.setVisibility(View.VISIBLE);
	}

	public final void setImageMessage(int resource)
	{
		this.messageImage.setImageResource(resource);

		this.messageLabel.setVisibility(View.GONE);
		this.messageImage.setVisibility(View.VISIBLE);
	}

	/**
	 * Resolves the resource and delegates, so both overloads leave the label visible and the image
	 * hidden.
	 */
	public final void setMessage(int stringResource)
	{
		this.setMessage(this.getContext().getString(stringResource));
	}

	public final void setMessage(String message)
	{
		this.messageLabel.setText(message);

		this.messageLabel.setVisibility(View.VISIBLE);
		this.messageImage.setVisibility(View.GONE);
	}

	public final void setOnActionClickListener(OnClickListener listener)
	{
		this.actionButton.setOnClickListener(listener);
	}
}
