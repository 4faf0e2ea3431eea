/*
 * A grid layout manager that measures its own wrap-content size by measuring every item through
 * the recycler. Item width and height are summed along the scroll direction, one item per row or
 * column. An EXACTLY spec on a side keeps the parent's size for that side.
 */
package com.zensaren.movies.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class FullyGridLayoutManager extends GridLayoutManager {
    /**
     * Reused output buffer: index 0 holds the width and index 1 the height, both including
     * margins, of the item measured most recently.
     */
    private int[] childSize = new int[2];

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    /**
     * Binds item i through the recycler, measures it against the given specs minus this manager's
     * padding, and then recycles the view. When i is out of range or measuring throws, the array
     * keeps its previous values.
     */
    private void measureScrapChild(RecyclerView.Recycler recycler, int i,int widthSpec,int heightSpec,int[] measureDimension) {
        if (i < getItemCount()) {
            try {
                View view = recycler.getViewForPosition(i);
                if (view != null) {
                    RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
                    int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                            getPaddingLeft() + getPaddingRight(), p.width);
                    int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                            getPaddingTop() + getPaddingBottom(), p.height);
                    view.measure(childWidthSpec, childHeightSpec);
                    measureDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
                    measureDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
                    recycler.recycleView(view);//回收流程
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    final RecyclerView.State recyclerState=new RecyclerView.State();
    @Override
    public void onMeasure(@NonNull RecyclerView.Recycler recycler, @NonNull RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode=View.MeasureSpec.getMode(widthSpec);
        int heightMode=View.MeasureSpec.getMode(heightSpec);
        int widthSize=View.MeasureSpec.getSize(widthSpec);
        int heightSize=View.MeasureSpec.getSize(heightSpec);

        int measuredWidth=0;
        int measuredHeight=0;

        int itemCount=getItemCount();
        int spanCount=getSpanCount();

        // Each item is measured, but only the first item of each row (vertical) or column
        // (horizontal) is added to the running total.
        for (int i = 0; i <itemCount; i++) {
            measureScrapChild(recycler,i
            ,View.MeasureSpec.makeMeasureSpec(i,View.MeasureSpec.UNSPECIFIED)
            ,View.MeasureSpec.makeMeasureSpec(i,View.MeasureSpec.UNSPECIFIED)
            ,childSize);
            if (getOrientation()==RecyclerView.HORIZONTAL){
                if (i%spanCount==0){
                    measuredWidth+=childSize[0];
                }
                if (i==0){
                    measuredHeight=childSize[1];
                }
            }else{
                // Vertical with spanCount 3 and 7 items adds the heights of items 0, 3 and 6, so
                // three rows; the width comes from item 0 alone.
                if (i%spanCount==0){
                    measuredHeight+=childSize[1];
                }
                if (i==0){
                    measuredWidth=childSize[0];
                }
            }
        }
        // Per side, an EXACTLY spec uses the parent's size and any other mode uses the summed
        // size.
        setMeasuredDimension(widthMode==View.MeasureSpec.EXACTLY?widthSize:measuredWidth,heightMode==View.MeasureSpec.EXACTLY?heightSize:measuredHeight);


    }
}
