/*
 * Stand-in for the outside android-viewflow library: the indicator above a ViewFlow, drawing the
 * titles of the selected page and its neighbours, the selected one highlighted.
 */
package org.taptwo.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import unnamed.TitleProvider;

public class TitleFlowIndicator extends View {

    private TitleProvider titleProvider;
    private ViewFlow viewFlow;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TitleFlowIndicator(Context context) {
        super(context);
    }

    public TitleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setTitleProvider(TitleProvider provider) {
        titleProvider = provider;
        invalidate();
    }

    void setViewFlow(ViewFlow flow) {
        viewFlow = flow;
    }

    /** The title shown for a page, "" where there is no such page. */
    private String getTitle(int position) {
        if (titleProvider == null || viewFlow == null || position < 0 || position >= viewFlow.getChildCount()) {
            return "";
        }
        return titleProvider.getTitle(position);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (viewFlow == null) {
            return;
        }
        int selected = viewFlow.getSelectedItemPosition();
        float y = (getHeight() - paint.ascent() - paint.descent()) / 2;
        for (int offset = -1; offset <= 1; offset++) {
            paint.setColor(offset == 0 ? Color.rgb(0xEF, 0x6C, 0x00) : Color.DKGRAY);
            canvas.drawText(getTitle(selected + offset), getWidth() / 2f + offset * getWidth() / 3f, y, paint);
        }
    }
}
