/*
 * Spaces the cells of a GridLayoutManager list so that every column gets the same width while
 * keeping the given dp gaps and edges. Offsets are worked out for each item from its span index,
 * and full-width items mark where sections begin.
 */
package com.renmerio.vttools.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Even gaps in a sectioned grid, in dp: gapHorizontal between columns, gapVertical between rows, and the section's
 * edge paddings at its sides and its first row. A full-width item (a section header) gets none.
 */
class GridSectionAverageGapItemDecoration(
    private val gapHorizontal: Float,
    private val gapVertical: Float,
    private val sectionEdgeHorizontal: Float,
    private val sectionEdgeVertical: Float
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Any other layout manager, a detached view or a full-width item gets zero offsets.
        val manager = parent.layoutManager as? GridLayoutManager ?: return
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val spans = manager.spanCount
        val lookup = manager.spanSizeLookup
        if (lookup.getSpanSize(position) == spans) return
        val density = parent.resources.displayMetrics.density
        val gap = gapHorizontal * density
        val edge = sectionEdgeHorizontal * density
        // each is the total horizontal offset of one cell. With 3 spans, a 10 px gap and a 16 px
        // edge it is (32 + 20) / 3 ≈ 17.33, so every column gives up the same width.
        val each = (2 * edge + (spans - 1) * gap) / spans
        val column = lookup.getSpanIndex(position, spans)
        // Continuing the example, columns 0, 1 and 2 get left 16, 8.67 and 1.33 and right 1.33,
        // 8.67 and 16. Neighbours add up to 10, and both outer edges are 16.
        val left = edge + column * (gap - each)
        outRect.left = left.toInt()
        outRect.right = (each - left).toInt()
        // The item before this row's first cell is taken at position - column - 1. If there is no
        // such item, or it spans the full width, this is the section's first row.
        val firstRow = position - column - 1 < 0 || lookup.getSpanSize(position - column - 1) == spans
        outRect.top = ((if (firstRow) sectionEdgeVertical else gapVertical) * density).toInt()
    }
}
