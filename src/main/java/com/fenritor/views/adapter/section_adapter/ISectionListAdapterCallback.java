package com.fenritor.views.adapter.section_adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * The adapter of a {@link SectionListView}: its items plus the sections they belong to. Items of
 * one section stand next to each other; a section header is shown above the first item of each
 * section.
 */
public interface ISectionListAdapterCallback extends ListAdapter {
    /**
     * Id of the section of the item at position; neighbours with the same id share one header.
     */
    long getSectionId(int position);

    /**
     * Header view of the section of the item at position.
     */
    View getSectionView(int position, View convertView, ViewGroup parent);
}
