/*
 * A labelled input row: a title, an EditText, an optional suffix and a divider, inflated from one
 * layout and styled from XML attributes in the constructor. Each attribute is applied only when
 * present, so otherwise the layout's own values stand. The row is its own click listener, so a tap
 * anywhere on it focuses the input and opens the soft keyboard.
 */
package com.zalbevia.pico.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalbevia.pico.agriculturalcooperativeassociation.R;
import com.zalbevia.pico.util.KeyboardUtil;

public class PrefixInputItem extends FrameLayout implements View.OnClickListener
{
	protected final TextView	titleView;
	protected final TextView	suffixView;
	protected final View		divider;
	/**
	 * Public so callers can read and change the entered text directly.
	 */
	public final EditText		inputField;

	public PrefixInputItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		LayoutInflater.from(context).inflate(R.layout.item_prefix_input, this, true);

		this.titleView = this.findViewById(R.id.lblTitle);
		this.suffixView = this.findViewById(R.id.lblSuffix);
		this.inputField = this.findViewById(R.id.txtInput);
		this.divider = this.findViewById(R.id.div);

		// The divider shows by default when its attribute is absent.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PrefixInputItem);

		if (a.hasValue(R.styleable.PrefixInputItem_pii_dividerColor))
			this.setDividerColor(a.getColor(R.styleable.PrefixInputItem_pii_dividerColor, 0));

		this.divider.setVisibility(a.getBoolean(R.styleable.PrefixInputItem_pii_dividerVisible, true) ? View.VISIBLE : View.GONE);

		if (a.hasValue(R.styleable.PrefixInputItem_pii_inputTextColor))
			this.inputField.setTextColor(a.getColor(R.styleable.PrefixInputItem_pii_inputTextColor, 0));

		// The dimension is read in pixels, so it is applied with COMPLEX_UNIT_PX to avoid scaling
		// it a second time.
		if (a.hasValue(R.styleable.PrefixInputItem_pii_inputTextSize))
			this.inputField.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimensionPixelSize(R.styleable.PrefixInputItem_pii_inputTextSize, 0));

		if (a.hasValue(R.styleable.PrefixInputItem_pii_suffix))
			this.setSuffix(a.getString(R.styleable.PrefixInputItem_pii_suffix));

		if (a.hasValue(R.styleable.PrefixInputItem_pii_title))
			this.setTitle(a.getString(R.styleable.PrefixInputItem_pii_title));

		if (a.hasValue(R.styleable.PrefixInputItem_pii_titleColor))
			this.setTitleColor(a.getColor(R.styleable.PrefixInputItem_pii_titleColor, 0));

		// Same pixel handling as the input text size.
		if (a.hasValue(R.styleable.PrefixInputItem_pii_titleSize))
			this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimensionPixelSize(R.styleable.PrefixInputItem_pii_titleSize, 0));

		// The TypedArray is returned to the pool here, after every attribute has been read.
		a.recycle();

		this.setOnClickListener(this);
	}

	@Override
	public final void onClick(View view)
	{
		this.inputField.requestFocus();
		KeyboardUtil.show(this.inputField);
	}

	public final void setDividerColor(int color)
	{
		this.divider.setBackgroundColor(color);
	}

	/**
	 * A null or empty suffix sets the view to GONE so it takes no space; any non-empty text shows
	 * it.
	 */
	public final void setSuffix(String suffix)
	{
		this.suffixView.setText(suffix);
		this.suffixView.setVisibility(suffix != null && suffix.length() > 0 ? VISIBLE : GONE);
	}

	public final void setTitle(String title)
	{
		this.titleView.setText(title);
	}

	public final void setTitleColor(int color)
	{
		this.titleView.setTextColor(color);
	}
}
