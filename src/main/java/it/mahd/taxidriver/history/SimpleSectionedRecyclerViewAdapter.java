package it.mahd.taxidriver.history;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Wraps a list adapter and shows a header row (layout sectionResourceId, title in the TextView
 * textResourceId) before the base item at each section's firstPosition. The positions the
 * RecyclerView sees count the headers: base position + number of headers up to it.
 */
public class SimpleSectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Headers take view type 0. Wrapped types are shifted up by 1 so they never clash, and
     * onCreateViewHolder takes the 1 off again.
     */
    private static final int SECTION_TYPE = 0;

    private final Context context;
    private final int sectionResourceId;
    private final int textResourceId;
    private final RecyclerView.Adapter baseAdapter;
    /** Sections sorted by firstPosition; headerPositions[i] is where section i sits on screen. */
    private Section[] sections = new Section[0];
    private int[] headerPositions = new int[0];

    public SimpleSectionedRecyclerViewAdapter(Context context, int sectionResourceId, int textResourceId,
                                              RecyclerView.Adapter baseAdapter) {
        this.context = context;
        this.sectionResourceId = sectionResourceId;
        this.textResourceId = textResourceId;
        this.baseAdapter = baseAdapter;
        // A change in the wrapped list changes every shifted position, so it refreshes the whole list.
        baseAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    /**
     * A header whose rows start at firstPosition of the wrapped adapter.
     */
    public static class Section {
        int firstPosition;
        CharSequence title;

        public Section(int firstPosition, CharSequence title) {
            this.firstPosition = firstPosition;
            this.title = title;
        }
    }

    static class SectionViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        SectionViewHolder(View view, int textResourceId) {
            super(view);
            title = (TextView) view.findViewById(textResourceId);
        }
    }

    public void setSections(Section[] newSections) {
        // Sorts a copy, so the caller's array keeps its order.
        Section[] sorted = newSections.clone();
        Arrays.sort(sorted, new Comparator<Section>() {
            @Override
            public int compare(Section a, Section b) {
                return a.firstPosition < b.firstPosition ? -1 : (a.firstPosition == b.firstPosition ? 0 : 1);
            }
        });
        int[] positions = new int[sorted.length];
        for (int i = 0; i < sorted.length; i++) {
            // Each earlier header pushes this one down a row. Sections at 0 and 3 sit at positions
            // 0 and 4, with base rows 0 to 2 at positions 1 to 3.
            positions[i] = sorted[i].firstPosition + i;
        }
        sections = sorted;
        headerPositions = positions;
        notifyDataSetChanged();
    }

    /** Index of the section shown at this position, or -1 for a row of the wrapped adapter. */
    private int sectionAt(int position) {
        // binarySearch needs headerPositions sorted, which setSections ensures. A negative result
        // means no header sits here. Two sections with the same firstPosition still get distinct
        // positions (3 and 4).
        int index = Arrays.binarySearch(headerPositions, position);
        return index >= 0 ? index : -1;
    }

    /** The wrapped adapter's position of the row shown at this position. */
    private int basePosition(int position) {
        int headersBefore = 0;
        // Counts the headers above this position. With headers at 0 and 4, position 5 maps to base
        // row 5 - 2 = 3.
        while (headersBefore < headerPositions.length && headerPositions[headersBefore] < position) {
            headersBefore++;
        }
        return position - headersBefore;
    }

    @Override
    public int getItemViewType(int position) {
        if (sectionAt(position) >= 0) {
            return SECTION_TYPE;
        }
        return baseAdapter.getItemViewType(basePosition(position)) + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == SECTION_TYPE) {
            View view = LayoutInflater.from(context).inflate(sectionResourceId, parent, false);
            return new SectionViewHolder(view, textResourceId);
        }
        return baseAdapter.onCreateViewHolder(parent, viewType - 1);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int section = sectionAt(position);
        if (section >= 0) {
            ((SectionViewHolder) holder).title.setText(sections[section].title);
        } else {
            // A holder for a non-header position was made by the wrapped adapter, so it gets its
            // own holder back.
            baseAdapter.onBindViewHolder(holder, basePosition(position));
        }
    }

    @Override
    public int getItemCount() {
        // Headers are only shown together with rows: an emptied list shows nothing.
        int count = baseAdapter.getItemCount();
        // With a non-empty list, every section adds one row, even one whose firstPosition is past
        // the end of the list.
        return count > 0 ? count + sections.length : 0;
    }
}
