package com.dorvevex.custom;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvevex.R;

/**
 * Text shown on one line until its button (child expand_collapse) is tapped, which shows it all;
 * a second tap folds it again. The button only shows when the text needs more than one line. In a
 * list, the folded state of each position is kept in the SparseBooleanArray given to setText.
 */
public class CusExpandableTextView extends LinearLayout implements View.OnClickListener {
    private static final int COLLAPSED_LINES = 1;
    private TextView mTv;
    private View mButton;
    private boolean mCollapsed = true;
    private boolean mRelayout;
    private SparseBooleanArray mCollapsedStatus;
    private int mPosition;

    public CusExpandableTextView(Context context) {
        super(context);
    }

    public CusExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CusExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both children must exist in the inflated layout; a missing expand_collapse throws on the
        // next line.
        mTv = findViewById(R.id.expandable_text);
        mButton = findViewById(R.id.expand_collapse);
        mButton.setOnClickListener(this);
    }

    public void setText(CharSequence text, SparseBooleanArray collapsedStatus, int position) {
        mCollapsedStatus = collapsedStatus;
        mPosition = position;
        // Positions not yet in the array start folded.
        mCollapsed = collapsedStatus.get(position, true);
        // 0 while folded, 180 while expanded.
        mButton.setRotation(mCollapsed ? 0 : 180);
        // Makes the next onMeasure redo both passes for the new text.
        mRelayout = true;
        mTv.setText(text);
        requestLayout();
    }

    @Override
    public void onClick(View v) {
        mCollapsed = !mCollapsed;
        // Saved per position so a recycled view shows this position's state. setText must have run
        // before any tap.
        mCollapsedStatus.put(mPosition, mCollapsed);
        mButton.setRotation(mCollapsed ? 0 : 180);
        mRelayout = true;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Nothing has changed since the last fold check, so one plain measure is enough.
        if (!mRelayout || getVisibility() == View.GONE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        mRelayout = false;
        // Measure the full text first to learn whether it needs folding at all.
        mButton.setVisibility(View.GONE);
        mTv.setMaxLines(Integer.MAX_VALUE);
        mTv.setEllipsize(null);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mTv.getLineCount() <= COLLAPSED_LINES) {
            return;
        }
        if (mCollapsed) {
            mTv.setMaxLines(COLLAPSED_LINES);
            mTv.setEllipsize(TextUtils.TruncateAt.END);
        }
        mButton.setVisibility(View.VISIBLE);
        // Measured again because the line limit and the button's visibility changed the height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
