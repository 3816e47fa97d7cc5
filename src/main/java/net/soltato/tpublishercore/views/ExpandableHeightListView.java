/*
 * Lets a ListView inside a scrolling parent switch, by a flag, from its normal scrolling height to
 * the full height of all its rows.
 */
package net.soltato.tpublishercore.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView for use inside a ScrollView: once expanded, it measures to the full height of its
 * rows instead of scrolling them.
 */
public class ExpandableHeightListView extends ListView {
    /**
     * Off until setExpanded(true). The setter does not request a layout, so a change shows on the
     * next measure pass.
     */
    private boolean expanded = false;

    public ExpandableHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (expanded) {
            // AT_MOST with the largest size a MeasureSpec holds lets ListView measure every row.
            int expandSpec = MeasureSpec.makeMeasureSpec(MEASURED_SIZE_MASK, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
        } else {
            // Not expanded: the parent's height spec passes through unchanged, giving the usual
            // scrolling list.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
