package e.a.b.a;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the adapter of a sectioned RecyclerView adapter library
 * (SectionedRecyclerViewAdapter), which no registry here serves. The rows are the sections in the
 * order added, each its header row and then its {@link d_2#a()} item rows. The view type of a row
 * is its section's index times two, plus one for an item row.
 */
public class c_2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Map<String, d_2> sections = new LinkedHashMap<>();

    /** Removes all sections. */
    public final void I() {
        sections.clear();
    }

    /** Adds a section under a tag; a section already under that tag is replaced. */
    public final void x(String tag, d_2 section) {
        sections.put(tag, section);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (d_2 section : sections.values()) {
            count += 1 + section.a();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int row = position;
        int index = 0;
        for (d_2 section : sections.values()) {
            int rows = 1 + section.a();
            if (row < rows) {
                return index * 2 + (row == 0 ? 0 : 1);
            }
            row -= rows;
            index++;
        }
        throw new IndexOutOfBoundsException("No row at " + position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        d_2 section = new ArrayList<>(sections.values()).get(viewType / 2);
        boolean header = viewType % 2 == 0;
        View view = LayoutInflater.from(parent.getContext()).inflate(header ? section.headerLayout : section.itemLayout, parent, false);
        return header ? section.m(view) : section.p(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int row = position;
        for (d_2 section : sections.values()) {
            int rows = 1 + section.a();
            if (row < rows) {
                if (row == 0) {
                    section.I(holder);
                } else {
                    section.J(holder, row - 1);
                }
                return;
            }
            row -= rows;
        }
        throw new IndexOutOfBoundsException("No row at " + position);
    }
}
