package com.zensaren.movies.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.makeramen.roundedimageview.RoundedImageView;

import callback.OnRefreshListener;

/**
 * A rounded image view that draws a centred download percentage over its image while a download is
 * in progress.
 */
public class RoundedImageViewWithProgress extends RoundedImageView implements OnRefreshListener {
    private Paint paint;
    private int progress = 0;
    /**
     * Only setProgress sets 1 and only showComplete sets 2; reset leaves status unchanged.
     */
    private int status = 0;//0准备  1下载着  2下载完

    public RoundedImageViewWithProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void setProgress(int progress) {
        this.progress = progress;
        postInvalidate();
        status = 1;
    }

    @Override
    public void reset() {

    }

    @Override
    public void showComplete() {
        status = 2;
        progress = 100;
        postInvalidate();
    }

    public int getStatus() {
        return status;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (paint == null) paint = new Paint();
        paint.setTextSize(30);
        // The text is opaque only while progress is strictly between 0 and 100; at 0 or 100 it is
        // drawn fully transparent, so nothing shows.
        paint.setColor(progress > 0 && progress < 100 ? Color.parseColor("#F14E01") : Color.parseColor("#00FFFFFF"));
        paint.setStrokeWidth(2);
        Rect rect = new Rect();
        // The width of "100%" is used for centring whatever the progress, so the left edge stays
        // fixed and the baseline sits at half the height.
        paint.getTextBounds("100%", 0, 4, rect);
        canvas.drawText(progress + "%", getWidth() / 2 - rect.width() / 2, getHeight() / 2, paint);

    }
}
