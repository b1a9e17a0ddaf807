/*
 * ImageView that always reports a square size, with its height set equal to its width.
 */
package teldavia.rasta.reggae.helpers;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Creates a squared ImageView
 */
public class SquaredImageView extends ImageView {
    public SquaredImageView(Context context) {
        super(context);
    }

    public SquaredImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquaredImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Changes only the height: after the normal pass, a view measured 320 wide and 200 tall is
        // stored as 320 by 320.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }

}
