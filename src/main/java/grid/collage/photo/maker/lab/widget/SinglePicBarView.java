/*
 * Builds the tool bar for editing one picture in a collage. Each button reports a SinglePicAction
 * to a single SinglePicListener; the bar itself changes no picture. On screens wider than 540 dp
 * the button row is stretched to screen width and no scroll view is kept. On narrower screens the
 * row scrolls, and the first bar to get a size plays a short right-and-back scroll. bindViews must
 * run before the click listeners are attached. The flip and mirror icons look selected only when
 * the caller sets them.
 */
package grid.collage.photo.maker.lab.widget;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ads.ButtonFeedback;
import com.ads.DensityUtils;

import grid.collage.photo.maker.lab.R;
import grid.collage.photo.maker.lab.application.BaseApplication;

public class SinglePicBarView extends RelativeLayout {

    /**
     * Static, so every instance shares it: the scroll hint plays once per process, not once per
     * bar.
     */
    private static boolean autoScrollPending = true;
    private HorizontalScrollView scrollView;
    private View hideButton, replaceButton, rotateButton, zoomInButton, zoomOutButton, leftButton, rightButton, topButton, bottomButton;
    private View adjustButton, cropButton;
    private SinglePicListener listener;

    /**
     * In dp; converted to pixels with dp2px when the scroll runs.
     */
    private static final int SCROLL_DISTANCE = 388;

    /**
     * Created on the constructing thread, so the posted scroll runnables run on that thread's
     * looper.
     */
    private Handler handler = new Handler();
    int scrollOffset = 0;

    public SinglePicBarView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.collage_singleimage_barview, this, true);
        // Above 540 dp the root gets the full screen width as both its width and its minimum
        // width. scrollView stays null there, which turns off the hint in onSizeChanged.
        if (DensityUtils.getScreenWidthDp(getContext()) > 540) {
            View root = findViewById(R.id.single_pic_layout);
            LayoutParams layoutParams = new LayoutParams(DensityUtils.getScreenWidth(getContext()), LayoutParams.MATCH_PARENT);
            root.setLayoutParams(layoutParams);
            root.setMinimumWidth(DensityUtils.getScreenWidth(getContext()));
        } else {
            scrollView = findViewById(R.id.single_pic_scroll);
        }

        // Fills the button fields that the listeners below dereference, so it has to come first.
        bindViews();

        hideButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAction(SinglePicAction.BREAK);
                }
            }
        });

        adjustButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAction(SinglePicAction.FILTER);
                }
            }
        });

        replaceButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAction(SinglePicAction.REPLACE);
                }
            }
        });

        // Flip and mirror are looked up by id here, not kept in fields. A click only reports FLIP
        // or MIRROR; the icon's look changes only through setFlipSelected and setMirrorSelected.
        findViewById(R.id.btn_flip).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAction(SinglePicAction.FLIP);
                }
            }
        });

        findViewById(R.id.btn_mirror).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAction(SinglePicAction.MIRROR);
                }
            }
        });
        rotateButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAction(SinglePicAction.ROTATE);
                }
            }
        });
        zoomInButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAction(SinglePicAction.ZOOM_IN);
                }
            }
        });
        zoomOutButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAction(SinglePicAction.ZOOM_OUT);
                }
            }
        });
        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAction(SinglePicAction.LEFT);
                }
            }
        });
        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAction(SinglePicAction.RIGHT);
                }
            }
        });
        topButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAction(SinglePicAction.TOP);
                }
            }
        });
        bottomButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAction(SinglePicAction.BOTTOM);
                }
            }
        });

        cropButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onAction(SinglePicAction.CROP);
                }
            }
        });
    }

    private void bindViews() {
        hideButton = findViewById(R.id.btn_hide);
        replaceButton = findViewById(R.id.btn_replace);
        rotateButton = findViewById(R.id.btn_rotate);
        zoomInButton = findViewById(R.id.btn_zoom_in);
        zoomOutButton = findViewById(R.id.btn_zoom_out);
        topButton = findViewById(R.id.btn_shang);
        bottomButton = findViewById(R.id.btn_xia);
        leftButton = findViewById(R.id.btn_zuo);
        rightButton = findViewById(R.id.btn_you);
        adjustButton = findViewById(R.id.btn_adjust);
        cropButton = findViewById(R.id.btn_crop);
        ButtonFeedback.attach(hideButton);
        ButtonFeedback.attach(replaceButton);
        ButtonFeedback.attach(rotateButton);
        ButtonFeedback.attach(zoomInButton);
        ButtonFeedback.attach(zoomOutButton);
        ButtonFeedback.attach(topButton);
        ButtonFeedback.attach(bottomButton);
        ButtonFeedback.attach(leftButton);
        ButtonFeedback.attach(rightButton);
        ButtonFeedback.attach(adjustButton);
        ButtonFeedback.attach(cropButton);
        applyTypeface(this);
    }

    /**
     * Walks the view tree depth first. A TextView passed in directly only gets the typeface. Every
     * TextView reached as a child also gets one line with an end ellipsis. Views of other kinds
     * are left alone.
     */
    public void applyTypeface(View v) {
        if (v == null) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView)v;
            t.setTypeface(BaseApplication.defaultTypeface);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View x = ((ViewGroup) v).getChildAt(i);
                if (x instanceof TextView) {
                    TextView t = (TextView)x;
                    t.setTypeface(BaseApplication.defaultTypeface);
                    t.setMaxLines(1);
                    t.setEllipsize(TextUtils.TruncateAt.END);
                } else if (x instanceof ViewGroup) {
                    applyTypeface(x);
                }
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the first bar with a scroll view to be sized enters here. The flag is cleared at
        // once, so later resizes and later bars skip the hint.
        if (autoScrollPending && scrollView != null) {
            autoScrollPending = false;
            //向右滑动一段再滑回来
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.smoothScrollBy(DensityUtils.dp2px(getContext(), SCROLL_DISTANCE), 0);
                }
            }, 1000);
            // Both delays count from the same moment: 1000 ms to the right scroll and 2300 ms to
            // the return, which leaves 1300 ms for the first scroll. Both use the same dp2px
            // distance, so the row moves back toward where it began.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //往左到开始位置
                    scrollView.smoothScrollBy(-DensityUtils.dp2px(getContext(), SCROLL_DISTANCE), 0);
                }
            }, 2300);
        }
    }

    /**
     * Removes a view by id from the single_pic_layout panel. Only a direct child of that panel is
     * removed.
     */
    public void removeViewById(int id) {
        LinearLayout panel = findViewById(R.id.single_pic_layout);
        View view = findViewById(id);
        panel.removeView(view);
    }

    public enum SinglePicAction {
        BREAK, REPLACE, FLIP, MIRROR, ROTATE, CIRCULAR, ZOOM_IN, ZOOM_OUT, TOP, BOTTOM, LEFT, RIGHT, FILTER, CROP
    }

    /**
     * Replaces any earlier listener; while it is null, button clicks are ignored.
     */
    public void setSinglePicListener(SinglePicListener listener) {
        this.listener = listener;
    }

    public interface SinglePicListener {
        void onAction(SinglePicAction action);
    }

    /**
     * Marks the mirror icon, not the button, as selected. The bar never calls this itself, so the
     * caller keeps it in step with the mirror state.
     */
    public void setMirrorSelected(boolean select) {
        findViewById(R.id.img_mirror).setSelected(select);
    }

    public void setFlipSelected(boolean select) {
        findViewById(R.id.img_flip).setSelected(select);
    }
}
