package e.a.b.a;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for a section of a sectioned RecyclerView adapter library (SectionedRecyclerViewAdapter's
 * Section), which no registry here serves. A section is a header row, always shown, followed by
 * {@link #a()} item rows; {@link c_2} inflates the layouts given in its {@link b_2} parameters.
 */
public abstract class d_2 {
    final int itemLayout;
    final int headerLayout;

    public d_2(b_2 parameters) {
        this.itemLayout = parameters.itemLayout;
        this.headerLayout = parameters.headerLayout;
    }

    /** The number of item rows. */
    public abstract int a();

    /** The holder of an inflated header row. */
    public abstract RecyclerView.ViewHolder m(View view);

    /** The holder of an inflated item row. */
    public abstract RecyclerView.ViewHolder p(View view);

    /** Binds the header row. */
    public abstract void I(RecyclerView.ViewHolder holder);

    /** Binds item row {@code position} (0 is the section's first item). */
    public abstract void J(RecyclerView.ViewHolder holder, int position);
}
