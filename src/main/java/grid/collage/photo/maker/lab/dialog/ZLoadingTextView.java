/*
 * A LoadingView that always uses the text loading style and shows a string from the z_text XML
 * attribute or from setText. The builder is forced to TEXT during construction and again on any
 * setLoadingBuilder call, whatever type is passed. The stored text is pushed into the builder each
 * time setText runs, including once when the view is attached.
 */
package grid.collage.photo.maker.lab.dialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.ads.LoadingType;
import com.ads.TextLoadingBuilder;

import grid.collage.photo.maker.lab.R;

public class ZLoadingTextView extends LoadingView {
    private String text = "";

    public ZLoadingTextView(Context context) {
        this(context, (AttributeSet)null);
    }

    public ZLoadingTextView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ZLoadingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initAttributes(context, attrs);
    }

    @Override
    @Deprecated
    public void setLoadingBuilder(@NonNull LoadingType builder) {
        // The argument is ignored, so the type is always TEXT.
        super.setLoadingBuilder(LoadingType.TEXT);
    }

    public void setText(String text) {
        this.text = text;
        // If the current builder is not a TextLoadingBuilder, the text is only stored.
        if (this.loadingBuilder instanceof TextLoadingBuilder) {
            ((TextLoadingBuilder)this.loadingBuilder).setText(this.text);
        }

    }

    private void initAttributes(Context context, AttributeSet attrs) {
        super.setLoadingBuilder(LoadingType.TEXT);

        try {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ZLoadingTextView);
            // A missing or empty value keeps the current text.
            String value = array.getString(R.styleable.ZLoadingTextView_z_text);
            array.recycle();
            if (!TextUtils.isEmpty(value)) {
                this.text = value;
            }
        } catch (Exception e) {
            // Any failure while reading attributes is printed, and the text stays as it was, empty
            // by default.
            e.printStackTrace();
        }

    }

    @Override
    protected void onAttachedToWindow() {
        // Reapplies the stored text, which is how a value read from XML reaches the builder.
        this.setText(this.text);
        super.onAttachedToWindow();
    }
}
