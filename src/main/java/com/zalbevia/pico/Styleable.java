package com.zalbevia.pico;

import com.zalbevia.pico.agriculturalcooperativeassociation.R;

/**
 * Attribute arrays for obtainStyledAttributes, in the index order the views read them. The ids in
 * each array must ascend (see res/values/attrs.xml).
 */
public final class Styleable {
    public static final int[] PrefixInputItem = {
            R.attr.pii_dividerColor,
            R.attr.pii_dividerVisible,
            R.attr.pii_inputTextColor,
            R.attr.pii_inputTextSize,
            R.attr.pii_suffix,
            R.attr.pii_title,
            R.attr.pii_titleColor,
            R.attr.pii_titleSize
    };

    public static final int[] RoundedLayout = {
            R.attr.rl_fillColor,
            R.attr.rl_radius
    };

    public static final int[] SearchToolbar = {
            R.attr.st_searchVisible,
            R.attr.st_title,
            R.attr.st_titleEditable,
            R.attr.st_titleHint
    };

    private Styleable() {
    }
}
