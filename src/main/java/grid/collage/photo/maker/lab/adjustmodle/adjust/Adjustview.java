/*
 * Shows a horizontal list of adjustment items and a red/green/blue picker panel that slides up
 * over it. Items must be set through bindAdapter or setList before showColorPicker runs, because
 * the picker icons read the active state of entries 8, 9 and 10 from the adapter's list. Showing
 * and hiding share animOffset and the pending hideTask, so a hide that is still running is
 * cancelled when the picker is shown again. After release, methods that use the list or the
 * adapter without a check must not be called.
 */
package grid.collage.photo.maker.lab.adjustmodle.adjust;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ads.AdjustItem;

import grid.collage.photo.maker.lab.R;

import java.util.List;

/**
 * 调节列表
 */
public class Adjustview extends RelativeLayout {
    private Context context;
    private RecyclerView recyclerView;
    private MyadjustAdapter adapter;

    public Adjustview(Context context) {
        super(context);
        initView();
    }

    private LinearLayout colorLayout;//颜色选择栏
    private ImageView redView, greenView, blueView;
    private int animOffset = -1;       //颜色选择栏弹出偏移量
    private Runnable hideTask;


    public Adjustview(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        context = getContext();
        LayoutInflater.from(getContext()).inflate(R.layout.collage_adjustnewview, this, true);
        recyclerView = findViewById(R.id.myrec);
        colorLayout = findViewById(R.id.choosecolor);
        redView = findViewById(R.id.choosecolor_red);
        greenView = findViewById(R.id.choosecolor_green);
        blueView = findViewById(R.id.choosecolor_blue);
        // 拦截点击，避免穿透到下层
        colorLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        adapter = new MyadjustAdapter(context);
        // The adapter is created here but is attached to the list only in bindAdapter.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }


    /**
     * Items and listener are set before the adapter is attached, so the first layout pass already
     * binds cells that carry the click listener.
     */
    public void bindAdapter(MyadjustAdapter.ItemClickListener itemClickListener, List<AdjustItem> items) {
        adapter.setItems(items);
        adapter.setOnClickListener(itemClickListener);
        recyclerView.setAdapter(adapter);
    }

    public void setList(List<AdjustItem> items) {
        // The check skips the update after release has cleared the adapter.
        if (adapter != null) {
            adapter.setItems(items);
        }
    }


    private ColorPickListener listener;

    /**
     * Each button's handler reads the listener field at click time; until this method is called,
     * the three buttons have no click handlers.
     */
    public void setColorPickListener(ColorPickListener listener) {
        this.listener = listener;
        redView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Adjustview.this.listener.onRedClick();
            }
        });
        greenView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Adjustview.this.listener.onGreenClick();

            }
        });
        blueView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Adjustview.this.listener.onBlueClick();
            }
        });

    }


    /**
     * Clears the list's child views and drops both the list and the adapter, so refreshAdapter,
     * showColorPicker, hideColorPicker and updateColorIcons must not follow, since they use these
     * fields directly.
     */
    public void release() {
        if (recyclerView != null) {
            recyclerView.removeAllViews();
            recyclerView = null;
            adapter = null;
        }
    }

    public void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    public interface ColorPickListener {
        void onRedClick();

        void onGreenClick();

        void onBlueClick();
    }

    public void showColorPicker() {
        // The offset is read from the dimension once, on first show, and hideColorPicker reuses
        // it; -1 marks it as not yet loaded.
        if (animOffset == -1) {
            animOffset = (int) getResources().getDimension(R.dimen.size95);
        }
        updateColorIcons();
        // Cancels a hide posted less than 300 ms ago, which would otherwise set the panel GONE
        // right after it reappears.
        recyclerView.removeCallbacks(hideTask);
        colorLayout.setVisibility(View.VISIBLE);
        // Slides the panel from animOffset pixels below its place up to its resting position.
        TranslateAnimation anim = new TranslateAnimation(0, 0, animOffset, 0);
        anim.setDuration(300);
        colorLayout.startAnimation(anim);
    }

    public View getColorPicker() {
        return colorLayout;
    }

    public void hideColorPicker() {
        TranslateAnimation anim = new TranslateAnimation(0, 0, 0, animOffset);
        anim.setDuration(300);
        colorLayout.startAnimation(anim);
        // The GONE step waits the same 300 ms as the animation. It is posted on the list, which is
        // where showColorPicker removes it, and it is kept in hideTask for that purpose.
        recyclerView.postDelayed(hideTask = new Runnable() {
            @Override
            public void run() {
                colorLayout.setVisibility(View.GONE);
            }
        }, 300);
    }

    public void updateColorIcons(){
        // Entries 8, 9 and 10 of the shared item list drive the red, green and blue icons, so the
        // list needs at least 11 entries; an active entry shows its changed icon.
        if(adapter.getItems().get(8).isActive()){
            redView.setImageResource(R.drawable.collage_ad_redchange);
        }
        else {
            redView.setImageResource(R.drawable.collage_ad_red);
        }
        if(adapter.getItems().get(9).isActive()){
            greenView.setImageResource(R.drawable.collage_ad_greenchange);
        }
        else {
            greenView.setImageResource(R.drawable.collage_adjust_green);
        }
        if(adapter.getItems().get(10).isActive()){
            blueView.setImageResource(R.drawable.collage_adjust_bluechange);
        }
        else {
            blueView.setImageResource(R.drawable.collage_adjust_blue);
        }
    }
}
