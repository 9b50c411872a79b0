/*
 * Fills the template bar from ThreeDStickerProvider instead of the default MirrorStickerProvider,
 * and keeps all of that bar's layout and selection.
 */
package grid.collage.photo.maker.lab.mirror;

import android.content.Context;

import com.ads.ThreeDStickerProvider;

/**
 * The 3D templates' bar: the mirror bar listing the 3D shapes.
 */
public class MirrorTemplate3dBarView extends MirrorTemplateBarView {

    public MirrorTemplate3dBarView(Context context) {
        super(context, new ThreeDStickerProvider(context));
    }
}
