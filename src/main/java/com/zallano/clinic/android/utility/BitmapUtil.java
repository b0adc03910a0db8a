package com.zallano.clinic.android.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;

import com.zallano.clinic.android.entity.GroupChartAvatar;

import java.util.ArrayList;
import java.util.List;

/**
 * Group avatars: the members' pictures laid out in a square grid and drawn into one bitmap.
 */
public class BitmapUtil {

    /**
     * Side of the combined avatar, in dp.
     */
    private static final float GROUP_AVATAR_SIZE_DP = 60f;

    /**
     * Gap between the pictures and around them, as a part of the side.
     */
    private static final float GAP_RATIO = 1f / 20;

    /**
     * Lays out count pictures (1 to 9) in a square: one column for 1, two for 2 to 4, three for
     * more. Rows are centred vertically, and a last row that is not full is centred horizontally
     * at the top, e.g. 3 pictures give one on top and two below.
     * @return one slot per picture, in drawing order
     */
    public static List<GroupChartAvatar> getBitmapEntitys(Context context, int count) {
        List<GroupChartAvatar> list = new ArrayList<GroupChartAvatar>();
        if (count <= 0) {
            return list;
        }
        float side = OtherUtilities.dip2px(context, GROUP_AVATAR_SIZE_DP);
        // e.g. 1 gives 1 column, 3 gives 2, and 7 gives 3.
        int columns = count == 1 ? 1 : (count <= 4 ? 2 : 3);
        int rows = (count + columns - 1) / columns;
        float gap = side * GAP_RATIO;
        // e.g. a side of 120 px gives a gap of 6. With 2 columns, cell = (120 - 18) / 2 = 51.
        float cell = (side - gap * (columns + 1)) / columns;
        // Centres the block of rows. Two rows of 51: (120 - 102 - 6) / 2 = 6; one row: (120 - 51)
        // / 2 = 34.5.
        float top = (side - rows * cell - (rows - 1) * gap) / 2;
        // The first row takes the pictures left over when count does not fill whole rows.
        int firstRow = count - (rows - 1) * columns;
        for (int i = 0; i < count; i++) {
            int row;
            int col;
            int inRow;
            if (i < firstRow) {
                row = 0;
                col = i;
                inRow = firstRow;
            } else {
                row = 1 + (i - firstRow) / columns;
                col = (i - firstRow) % columns;
                inRow = columns;
            }
            // A full row starts at the gap. Two cells of 32 in a 3-column layout start at (120 -
            // 64 - 6) / 2 = 25.
            float left = (side - inRow * cell - (inRow - 1) * gap) / 2;
            GroupChartAvatar slot = new GroupChartAvatar();
            slot.x = left + col * (cell + gap);
            slot.y = top + row * (cell + gap);
            slot.width = cell;
            slot.height = cell;
            list.add(slot);
        }
        return list;
    }

    /**
     * @return the bitmap scaled to width x height, or null for a null source
     */
    public static Bitmap zoomBitmap(Bitmap src, float width, float height) {
        // A size of 0 or less gives the source back unchanged.
        if (src == null || width <= 0 || height <= 0) {
            return src;
        }
        Matrix matrix = new Matrix();
        // Separate x and y factors, so the aspect ratio may change.
        matrix.postScale(width / src.getWidth(), height / src.getHeight());
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    /**
     * Draws each bitmap at its slot on a light grey square as large as the layout of
     * getBitmapEntitys; null bitmaps leave their slot empty.
     */
    public static Bitmap getCombineBitmaps(List<GroupChartAvatar> entities, Bitmap[] bitmaps) {
        // The slots are centred, so the side is the right edge of the widest slot plus its left
        // margin.
        float minX = Float.MAX_VALUE;
        float maxX = 0;
        for (GroupChartAvatar slot : entities) {
            minX = Math.min(minX, slot.x);
            maxX = Math.max(maxX, slot.x + slot.width);
        }
        // With no slots the result is a 1x1 grey bitmap.
        int side = entities.isEmpty() ? 1 : Math.max(1, Math.round(maxX + minX));
        Bitmap output = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        canvas.drawColor(Color.rgb(0xdd, 0xde, 0xe0));
        // Bitmaps are drawn at their own size, not fitted to the slot. Entries beyond the shorter
        // of the two lists are ignored.
        for (int i = 0; i < entities.size() && i < bitmaps.length; i++) {
            if (bitmaps[i] != null) {
                canvas.drawBitmap(bitmaps[i], entities.get(i).x, entities.get(i).y, null);
            }
        }
        return output;
    }
}
