/*
 * Runs a star-rating dialog. Each resume posts showGuide, which resets the stars and slideView,
 * loads the guide gif and schedules message 10001 on guideHandler; that message swaps the gif for
 * the dialog layout after 2000 ms. A star tap hides the hand hints and picks the suggest or rate
 * action. It also shifts slideView by applying a cloned ConstraintSet under a ChangeBounds
 * transition and staggers star pop runnables on handler. Close, suggest and rate only forward to
 * the optional RateDialogListener. onDestroy empties both handlers' queues and stops the hint
 * animations. Views are bound in onCreateView, so showGuide and every click path depend on it
 * having run.
 */
package grid.collage.photo.maker.lab.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.transition.ChangeBounds;
import android.support.transition.Transition;
import android.support.transition.TransitionManager;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import grid.collage.photo.maker.lab.R;

/**
 * Rating dialog. A guide gif is shown first and the dialog appears after 2 s or a tap on the gif.
 * Stars 1-4 reveal the suggest action and star 5 reveals the rate action.
 */
public class RateDialogFragment extends DialogFragment implements View.OnClickListener {

    private static final String TAG = "RateDialogFragment";
    /**
     * Levels are 1-based; LEVEL_5 also sizes starViews, so there is exactly one view per level.
     */
    private static final int LEVEL_1 = 1;
    private static final int LEVEL_2 = 2;
    private static final int LEVEL_3 = 3;
    private static final int LEVEL_4 = 4;
    private static final int LEVEL_5 = 5;

    private ImageView closeButton;
    private TextView tipText;
    private TextView suggestText;
    private TextView rateText;
    private ImageView redArrow;

    /**
     * Index is level minus one: LEVEL_1 maps to starViews[0].
     */
    private ImageView[] starViews = new ImageView[LEVEL_5];

    /**
     * Its top margin is the only constraint the margin animations change: 0 at rest and 50dp once
     * any star is tapped.
     */
    private FrameLayout slideView;

    /**
     * A star tap hides this with GONE, so it stops taking layout space, while handImage is only
     * made INVISIBLE and keeps its space.
     */
    private ImageView handClickImage;
    private RelativeLayout dialogLayout;
    /**
     * Shown first. It is hidden with INVISIBLE when dialogLayout is made visible, either by the
     * tap listener or by message 10001.
     */
    private ImageView guideGif;
    private ImageView handImage;


    @Override
    public void onResume() {
        super.onResume();

        // Posted so the guide runs after onResume returns; it replays on every resume, resetting
        // stars and margin.
        handler.post(new Runnable() {
            @Override
            public void run() {
                showGuide();
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops pending star pops and the posted guide so none run on views after destruction.
            handler.removeCallbacksAndMessages(null);
            handler.removeCallbacks(animateStar1);
            handler.removeCallbacks(animateStar2);
            handler.removeCallbacks(animateStar3);
            handler.removeCallbacks(animateStar4);
            handler.removeCallbacks(animateStar5);
        }
        guideHandler.removeCallbacksAndMessages(null);
        // The null checks cover destruction before onCreateView has bound the views.
        if (handImage != null) {
            handImage.clearAnimation();
        }
        if (redArrow != null) {
            redArrow.clearAnimation();
        }
    }

    /**
     * The no-argument constructor binds to the Looper of the thread that constructs the fragment;
     * the posted guide and the star pop runnables run on that thread.
     */
    private Handler handler = new Handler();

    /**
     * Kept so the margin animations can cast it to ConstraintLayout and apply constraint sets to
     * it.
     */
    private View rootView;
    private ConstraintSet baseConstraints;
    /**
     * May stay null; every callback in onClick is guarded by a null check.
     */
    private RateDialogListener listener;


    /**
     * Message 10001, sent 2000 ms after showGuide, swaps the guide gif for the dialog and clears
     * anything else queued.
     */
    private Handler guideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            if (what == 10001) {
                dialogLayout.setVisibility(View.VISIBLE);
                guideGif.setVisibility(View.INVISIBLE);
                if (guideHandler != null) {
                    guideHandler.removeCallbacks(null);
                    guideHandler.removeCallbacksAndMessages(null);
                }
            }
        }
    };

    /**
     * The listener is read when a click happens, so it can be set before or after the dialog is
     * shown.
     */
    public void setOnRateDialogFragmentClickListener(RateDialogListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // requestFeature has to precede the window's content being set, so it stays ahead of
        // returning the view.
        this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Transparent window background, so only the layout's own drawing shows.
        this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // attachToRoot is false because the dialog attaches the returned view itself; container
        // only supplies layout parameters.
        this.rootView = inflater.inflate(R.layout.layout_rate_df2, container, false);

        this.closeButton = this.rootView.findViewById(R.id.close);
        this.tipText = this.rootView.findViewById(R.id.tip);
        this.suggestText = this.rootView.findViewById(R.id.suggest);
        this.rateText = this.rootView.findViewById(R.id.rate);
        this.slideView = this.rootView.findViewById(R.id.slideView);
        this.handClickImage = this.rootView.findViewById(R.id.hand_click);

        this.guideGif = rootView.findViewById(R.id.iv_gif_yindao);
        this.redArrow = this.rootView.findViewById(R.id.red_arrow);
        this.dialogLayout = this.rootView.findViewById(R.id.rl_dialog);
        this.handImage = this.rootView.findViewById(R.id.hand);

        // The order matters: starViews[k] must be star k+1, because showStarLevel, resetStarImages
        // and the pop runnables all index by level minus one.
        starViews[0] = this.rootView.findViewById(R.id.star1);
        starViews[1] = this.rootView.findViewById(R.id.star2);
        starViews[2] = this.rootView.findViewById(R.id.star3);
        starViews[3] = this.rootView.findViewById(R.id.star4);
        starViews[4] = this.rootView.findViewById(R.id.star5);
        // All eight clickable views share onClick, which tells them apart by view id.
        closeButton.setOnClickListener(this);
        suggestText.setOnClickListener(this);
        rateText.setOnClickListener(this);
        starViews[0].setOnClickListener(this);
        starViews[1].setOnClickListener(this);
        starViews[2].setOnClickListener(this);
        starViews[3].setOnClickListener(this);
        starViews[4].setOnClickListener(this);

        // Snapshot of the initial constraints. Every margin animation clones it, so margins
        // replace rather than stack. The root must be a ConstraintLayout or the cast fails.
        baseConstraints = new ConstraintSet();
        baseConstraints.clone((ConstraintLayout) this.rootView);
        return rootView;
    }

    /**
     * Index 0 is unselected and index 1 is selected.
     */
    private int[] starDrawables = new int[]{
            R.drawable.rate_df2_star,//未选中
            R.drawable.rate_df2_star_twinkle//选中
    };


    /**
     * Called from showGuide. Unlike resetStarImages it reverts all five stars, and it changes only
     * the drawable, not the alpha or scale left by earlier animations.
     */
    private void resetStars() {
        for (ImageView iv : starViews) {
            iv.setImageResource(starDrawables[0]);
        }
    }

    @Override
    public void onClick(View v) {
        // The id checks run in order and each matching branch returns, so one tap triggers at most
        // one action.
        int viewId = v.getId();
        // Dismisses before notifying, so onClose runs with the dialog already going away.
        if (viewId == R.id.close) {
            dismiss();
            if (listener != null) {
                listener.onClose();
            }
            return;
        }

        // Suggest and rate leave the dialog showing; only the close branch dismisses it.
        if (viewId == R.id.suggest) {
            if (listener != null) {
                listener.onSuggest();
            }
            return;
        }

        if (viewId == R.id.rate) {
            if (listener != null) {
                listener.onRate();
            }
            return;
        }

        // Any star tap hides both hand hints, slides slideView down to a 50dp top margin over 100
        // ms and lights the stars up to that level.
        if (viewId == R.id.star1) {
            handClickImage.setVisibility(View.GONE);
            handImage.setVisibility(View.INVISIBLE);
            // Stars 1 to 4 all take the suggest path; only star 5 below takes showRateText.
            showSuggestText();
            animateLayoutShifted(100, null);
            selectStar(LEVEL_1);
            return;
        }

        if (viewId == R.id.star2) {
            handClickImage.setVisibility(View.GONE);
            handImage.setVisibility(View.INVISIBLE);
            showSuggestText();
            animateLayoutShifted(100, null);
            selectStar(LEVEL_2);
            return;
        }

        if (viewId == R.id.star3) {
            handClickImage.setVisibility(View.GONE);
            handImage.setVisibility(View.INVISIBLE);
            showSuggestText();
            animateLayoutShifted(100, null);
            selectStar(LEVEL_3);
            return;
        }

        if (viewId == R.id.star4) {
            handClickImage.setVisibility(View.GONE);
            handImage.setVisibility(View.INVISIBLE);
            showSuggestText();
            animateLayoutShifted(100, null);
            selectStar(LEVEL_4);
            return;
        }

        if (viewId == R.id.star5) {
            handClickImage.setVisibility(View.GONE);
            handImage.setVisibility(View.INVISIBLE);
            showRateText();
            animateLayoutShifted(100, null);
            selectStar(LEVEL_5);
            return;
        }

    }

    /**
     * Returns to the initial state: all stars unselected, hints hidden and slideView back at
     * margin 0.
     */
    private void showGuide() {
        handImage.clearAnimation();
        handClickImage.clearAnimation();
        slideView.clearAnimation();
        resetStars();

        handImage.setVisibility(View.INVISIBLE);
        handClickImage.setVisibility(View.GONE);
        // A 10 ms transition, so slideView returns to margin 0 almost at once instead of visibly
        // sliding.
        animateLayoutReset(10, null);
        // skipMemoryCache(true) keeps Glide from serving the gif from its memory cache, so each
        // resume loads it again.
        Glide.with(this).asGif().apply(new RequestOptions().skipMemoryCache(true)).load(R.drawable.iv_gif_yindao).into(guideGif);
        // Each resume queues another 10001 without removing an older one. Whichever arrives first
        // shows the dialog, and its handler clears the rest of the queue.
        guideHandler.sendEmptyMessageDelayed(10001, 2000);
        // A tap shows the dialog early; the pending 10001 message still arrives later and repeats
        // the same visibility change.
        guideGif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogLayout.setVisibility(View.VISIBLE);
                guideGif.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Covers only the action texts and stars; the close button stays clickable, so the dialog can
     * always be dismissed.
     */
    private void disableClicks() {
        rateText.setClickable(false);
        suggestText.setClickable(false);
        for (ImageView iv : starViews) {
            iv.setClickable(false);
        }
    }

    private void enableClicks() {
        for (ImageView iv : starViews) {
            iv.setClickable(true);
        }
        rateText.setClickable(true);
        suggestText.setClickable(true);
    }

    /**
     * Shifted means a 50dp top margin on slideView; animateLayoutReset below means 0.
     */
    public void animateLayoutShifted(long duration, Transition.TransitionListener listener) {
        animateLayoutMargin(duration, 50, listener);
    }

    public void animateLayoutReset(long duration, Transition.TransitionListener listener) {
        animateLayoutMargin(duration, 0, listener);
    }

    /**
     * With isShow the view slides from one height above into place; otherwise it slides from place
     * to one height above. For example, a height of 200 gives -200 to 0 when showing. Before
     * layout getHeight is 0, so nothing moves.
     */
    private void animateTranslationY(View view, long duration, boolean isShow) {
        int height = view.getHeight();
        float startValue = isShow ? -height : 0;
        float endValue = !isShow ? -height : 0;
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "translationY", startValue, endValue);
        objectAnimator.setDuration(duration);  // 设置动画持续时间
        objectAnimator.start();
    }

    /**
     * beginDelayedTransition must precede applyTo so ChangeBounds can animate the change. If the
     * context is gone, the transition has started but no constraints change.
     */
    public void animateLayoutMargin(long duration, int newMarginDpValue, Transition.TransitionListener listener) {
        // This cast has the same precondition as in onCreateView: the inflated root must be a
        // ConstraintLayout.
        ConstraintLayout rootView = (ConstraintLayout) this.rootView;

        ChangeBounds transition = new ChangeBounds();
        transition.setDuration(duration);
        if (listener != null) {
            transition.addListener(listener);
        }
        TransitionManager.beginDelayedTransition(rootView, transition);

        // Cloned from the snapshot, so only slideView's top margin differs from the original
        // layout.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(baseConstraints);

        Context context = getContext();
        if (context == null) {
            return;
        }

        int newMarginPx = dpToPx(context, newMarginDpValue);

        // 设置 slideView 的新的 topMargin
        constraintSet.setMargin(this.slideView.getId(), ConstraintSet.TOP, newMarginPx);

        // 应用新的约束集合
        constraintSet.applyTo(rootView);
    }

    /**
     * Delegates straight to showStarLevel, where a level outside 1 to 5 matches no branch and does
     * nothing.
     */
    private void selectStar(int i) {
        showStarLevel(i);
    }

    /**
     * All lit stars fade over 186 ms, and star k pops at 186 + 62*(k-1) ms; e.g. level 3 pops at
     * 186, 248 and 310 ms.
     */
    private void showStarLevel(int i) {
        if (i == LEVEL_1) {
            // Only stars above the level are reverted here; lower stars switch to the selected
            // drawable when their pop runs.
            resetStarImages(i);
            // Star 1's alpha runs 1 to 0 to 1 within 186 ms, finishing just as its pop is posted
            // to start at 186 ms.
            animateStarsAlpha(186, starViews[0]);
            handler.postDelayed(animateStar1, 186);
        } else if (i == LEVEL_2) {
            resetStarImages(i);
            animateStarsAlpha(186, starViews[0], starViews[1]);
            handler.postDelayed(animateStar1, 186);
            handler.postDelayed(animateStar2, 186 + 62);
        } else if (i == LEVEL_3) {
            resetStarImages(i);
            animateStarsAlpha(186, starViews[0], starViews[1], starViews[2]);
            handler.postDelayed(animateStar1, 186);
            handler.postDelayed(animateStar2, 186 + 62);
            handler.postDelayed(animateStar3, 186 + 62 + 62);
        } else if (i == LEVEL_4) {
            resetStarImages(i);
            animateStarsAlpha(186, starViews[0], starViews[1], starViews[2], starViews[3]);
            handler.postDelayed(animateStar1, 186);
            handler.postDelayed(animateStar2, 186 + 62);
            handler.postDelayed(animateStar3, 186 + 62 + 62);
            handler.postDelayed(animateStar4, 186 + 62 + 62 + 62);
        } else if (i == LEVEL_5) {
            // At level 5 the last pop starts at 186 + 4*62 = 434 ms and, lasting 248 ms, ends at
            // 682 ms.
            resetStarImages(i);
            animateStarsAlpha(186, starViews[0], starViews[1], starViews[2], starViews[3], starViews[4]);
            handler.postDelayed(animateStar1, 186);
            handler.postDelayed(animateStar2, 186 + 62);
            handler.postDelayed(animateStar3, 186 + 62 + 62);
            handler.postDelayed(animateStar4, 186 + 62 + 62 + 62);
            handler.postDelayed(animateStar5, 186 + 62 + 62 + 62 + 62);
        }
    }

    /**
     * The drawable and full alpha are set at once while the 0.9 -> 1.2 -> 1 scale plays over the
     * given duration.
     */
    private void animateStarPop(ImageView source, long duration) {

        // Both axes use the same keyframes, so the star grows to 1.2 and settles at 1 uniformly
        // about its pivot.
        ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(source, "scaleX", 0.9f, 1.2f, 1f);  // 放大
        ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(source, "scaleY", 0.9f, 1.2f, 1f);  // 放大

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorScaleX, animatorScaleY);
        animatorSet.setDuration(duration);
        animatorSet.start();

        source.setImageResource(starDrawables[1]);
        source.setAlpha(1f);
    }

    /**
     * The varargs let each level pass just its lit stars; a null or empty call returns without
     * animating.
     */
    private void animateStarsAlpha(long duration, ImageView... sources) {
        if (sources == null || sources.length == 0) {
            return;
        }
        for (ImageView view : sources) {
            if (view == starViews[0]) {
                // Star 1 fades out and back in on its own. The others end at alpha 0 and rely on
                // the pop to restore them.
                ObjectAnimator.ofFloat(view, "alpha", 1f, 0f, 1f).setDuration(duration).start();
            } else {
                ObjectAnimator.ofFloat(view, "alpha", 1f, 0f).setDuration(duration).start();
            }
        }
    }


    /**
     * Each pop is a field rather than an inline lambda so onDestroy can remove it by identity. All
     * five pops last 248 ms.
     */
    private Runnable animateStar1 = new Runnable() {
        @Override
        public void run() {
            animateStarPop(starViews[0], 248);
        }
    };

    private Runnable animateStar2 = new Runnable() {
        @Override
        public void run() {
            animateStarPop(starViews[1], 248);
        }
    };
    private Runnable animateStar3 = new Runnable() {
        @Override
        public void run() {
            animateStarPop(starViews[2], 248);
        }
    };
    private Runnable animateStar4 = new Runnable() {
        @Override
        public void run() {
            animateStarPop(starViews[3], 248);
        }
    };
    private Runnable animateStar5 = new Runnable() {
        @Override
        public void run() {
            animateStarPop(starViews[4], 248);
        }
    };

    /**
     * i is 1-based, so starting at j = i skips the lit stars; e.g. level 2 resets indices 2, 3 and
     * 4.
     */
    private void resetStarImages(int i) {
        for (int j = i; j < starViews.length; j++) {
            starViews[j].setImageResource(starDrawables[0]);
        }
    }


    /**
     * The rate and suggest texts are mutually exclusive; this shows rate and hides suggest.
     */
    private void showRateText() {
        // Visibility is only written when it would change, and the two texts always end in
        // opposite states.
        if (suggestText.getVisibility() != View.GONE) {
            suggestText.setVisibility(View.GONE);
        }
        if (rateText.getVisibility() == View.GONE) {
            rateText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The reverse of showRateText: shows suggest and hides rate.
     */
    private void showSuggestText() {
        if (rateText.getVisibility() != View.GONE) {
            rateText.setVisibility(View.GONE);
        }
        if (suggestText.getVisibility() == View.GONE) {
            suggestText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 将dp转换为与之相等的px(像素)
     *
     * @param context 上下文对象
     * @param dpValue dp值
     * @return 转换后的px
     */
    public static int dpToPx(@NonNull Context context, int dpValue) {
        // The result is truncated to whole pixels; e.g. 50dp at density 2.0 gives 100 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }


    /**
     * onClose is called after dismiss. onSuggest and onRate leave the dialog showing, so the
     * listener decides whether to close it.
     */
    public interface RateDialogListener {
        void onSuggest();

        void onRate();

        void onClose();
    }
}
