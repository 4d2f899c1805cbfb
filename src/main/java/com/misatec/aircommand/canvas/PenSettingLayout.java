/*
 * Builds a small floating pen-settings panel in code: a dark title strip with a label and close
 * button, a pen-size slider, and a row of six color swatches, all sized through AirViewDrawable's
 * density conversion. The constructor builds the child views first and only then attaches
 * listeners, because the listeners are set on fields the builders assign. Once setDrawCanvas links
 * a DrawingCanvas, swatch clicks and user slider moves write stroke color and width to it, and the
 * current color tints the slider fill. Until then, the controls change only the panel itself. The
 * close button hides the panel rather than removing it.
 */
package com.misatec.aircommand.canvas;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.misatec.aircommand.until.AirViewDrawable;

import java.util.ArrayList;
import java.util.Iterator;

public class PenSettingLayout extends RelativeLayout {

    /**
     * Swatch side length in unscaled units. It sets each swatch's drawable size, and through
     * getIntValueDensity it also sets the swatch view size and the left offsets in colorPallet.
     */
    private static int COLOR_BOX_DIMENTION = 20;
    /**
     * Palette colors in swatch order. colorButtons holds the buttons in this same order, and the
     * click listener picks a color by the clicked button's position, so reordering either list
     * pairs swatches with the wrong colors.
     */
    private static int[] mColors = {
            Color.rgb(207, 73, 39),
            Color.rgb(232, 136, 24),
            Color.rgb(27, 124, 20),
            Color.rgb(31, 140, 191),
            Color.rgb(36, 91, 159),
            Color.rgb(17, 14, 30)
    };
    /**
     * Resource names handed to AirViewDrawable as each swatch's first image; the matching _press
     * name is passed as both the second and the third image of the same swatch.
     */
    private static String color_1 = "snote_index_color_thumbnail_01";
    private static String color_2 = "snote_index_color_thumbnail_02";
    private static String color_3 = "snote_index_color_thumbnail_03";
    private static String color_4 = "snote_index_color_thumbnail_04";
    private static String color_5 = "snote_index_color_thumbnail_05";
    private static String color_6 = "snote_index_color_thumbnail_06";
    private static String color_1_press = "snote_index_color_thumbnail_01_selected";
    private static String color_2_press = "snote_index_color_thumbnail_02_selected";
    private static String color_3_press = "snote_index_color_thumbnail_03_selected";
    private static String color_4_press = "snote_index_color_thumbnail_04_selected";
    private static String color_5_press = "snote_index_color_thumbnail_05_selected";
    private static String color_6_press = "snote_index_color_thumbnail_06_selected";
    private AirViewDrawable mDrawable;
    private Context mContext;
    /**
     * Starts as the last palette color and is replaced by the canvas color in setDrawCanvas or by
     * a swatch click; updatePenInfo copies it into the slider fill.
     */
    private int mCurrentColor = mColors[5];

    /**
     * Stays null until setDrawCanvas gets a non-null canvas, so every listener checks it before
     * writing stroke settings.
     */
    private DrawingCanvas mCanvas = null;
    /**
     * Read once per instance to choose between setBackground, which needs API 16, and the older
     * setBackgroundDrawable.
     */
    private int sdkVersion = Build.VERSION.SDK_INT;

    private final View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Hides the whole panel with GONE, so it also stops taking layout space; the canvas
            // link and the chosen settings stay, so showing it again resumes where it was.
            setVisibility(View.GONE);
        }
    };

    // Update the various settings and widgets with a new progress value
    private final SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
            // The label follows every progress change, including the programmatic one from
            // setDrawCanvas, while the write-back below is limited to user moves.
            mPenText.setText("Pen Size " + value);
            // Integer division maps progress to stroke width, so progress 0–2 gives width 0, 15
            // gives 5 and 100 gives 33. setDrawCanvas reverses this with width * 3; only the
            // user's own moves write back, so the canvas keeps a width the slider cannot show.
            if (mCanvas != null && fromUser) mCanvas.setStrokeWidth(value / 3);
        }
    };

    /**
     * Fill shape inside the slider's clip layer; its color is the only part of the progress
     * drawable that updatePenInfo changes.
     */
    private GradientDrawable mSeekbarColor;
    private SeekBar mPenSizeSeekBar;
    private ImageButton mCloseButton;
    private TextView mPenText;

    private final View.OnClickListener mColorSelectListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Walks the swatches in palette order, keeping i as the index into mColors, so
            // clicking the third swatch selects it, deselects the rest and uses mColors[2],
            // rgb(27, 124, 20).
            Iterator<ImageButton> mIterator = colorButtons.iterator();
            int i = 0;
            while (mIterator.hasNext()) {
                ImageButton mButton = mIterator.next();
                // A null entry ends the walk, leaving the selection state of later swatches
                // untouched.
                if (mButton == null) break;
                if (view.equals(mButton)) {
                    mButton.setSelected(true);
                    // Without a linked canvas the clicked swatch still shows as selected, but
                    // mCurrentColor and the slider tint keep their old value.
                    if (mCanvas != null) {
                        mCanvas.setStrokeColor(mColors[i]);
                        mCurrentColor = mColors[i];
                        updatePenInfo();
                    }
                } else {
                    mButton.setSelected(false);
                }
                i++;
            }
        }

    };

    /**
     * Filled by colorPallet with all six swatches; the selection listener depends on its order
     * matching mColors.
     */
    private final ArrayList<ImageButton> colorButtons = new ArrayList<ImageButton>();

    private ImageButton mColor1;
    private ImageButton mColor2;
    private ImageButton mColor3;
    private ImageButton mColor4;
    private ImageButton mColor5;
    private ImageButton mColor6;

    public PenSettingLayout(Context context) {
        super(context);

        mContext = context;
        // Created before any layout is built, since every builder uses it for density scaling and
        // images.
        mDrawable = new AirViewDrawable(mContext);

        // The builders assign the swatch, slider and close-button fields, so setListener must run
        // after totalLayout or it would dereference null fields.
        totalLayout();
        setListener();
    }

    public void totalLayout() {
        // The panel is 180 by 80 units once scaled: a 25-unit title strip at the top, a 25-unit
        // slider row starting 25 units down, and the swatch row aligned to the bottom.
        LayoutParams mLayoutParams =
                new LayoutParams(mDrawable.getIntValueDensity(180),
                        mDrawable.getIntValueDensity(80));

        View pensize = penSizeLayout();
        View colorView = colorPallet();
        View penText = titleLayout();

        // Add order differs from build order. Only add order sets the drawing order, and each
        // child's placement comes from its own rules and margins.
        addView(penText);
        addView(pensize);
        addView(colorView);
        setLayoutParams(mLayoutParams);
        setBackgroundColor(Color.rgb(245, 255, 250));
    }

    public void setPosition(int x, int y) {
        // The cast holds while the layout params are a MarginLayoutParams, as the
        // RelativeLayout.LayoutParams set in totalLayout are; any other type throws
        // ClassCastException. Margins move the panel only in a parent that honors them.
        MarginLayoutParams marginLayoutParams = (MarginLayoutParams) this.getLayoutParams();
        marginLayoutParams.leftMargin = x;
        marginLayoutParams.topMargin = y;
        setLayoutParams(marginLayoutParams);
    }

    public void updatePenInfo() {
        // Needs penSizeLayout to have run first, since mSeekbarColor is created there. It is
        // called after each color change so the slider fill shows the pen color.
        mSeekbarColor.setColor(mCurrentColor);
    }

    /**
     * All six swatches share one listener, which tells them apart by their position in
     * colorButtons.
     */
    public void setListener() {
        mColor1.setOnClickListener(mColorSelectListener);
        mColor2.setOnClickListener(mColorSelectListener);
        mColor3.setOnClickListener(mColorSelectListener);
        mColor4.setOnClickListener(mColorSelectListener);
        mColor5.setOnClickListener(mColorSelectListener);
        mColor6.setOnClickListener(mColorSelectListener);
        mPenSizeSeekBar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
        mCloseButton.setOnClickListener(mClickListener);
    }

    private View titleLayout() {

        // Top strip: translucent black (alpha 100) behind a centered white label, with a 25-unit
        // close button pinned to the right edge.
        RelativeLayout mLayout = new RelativeLayout(mContext);
        LayoutParams mLayoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, mDrawable.getIntValueDensity(25));

        mPenText = new TextView(mContext);
        mPenText.setTextColor(Color.WHITE);
        mPenText.setTextSize(12);
        LayoutParams mTextParams = new LayoutParams(
                mDrawable.getIntValueDensity(100), LayoutParams.WRAP_CONTENT);
        mTextParams.addRule(CENTER_IN_PARENT);
        mPenText.setLayoutParams(mTextParams);
        mPenText.setText("Pen Size ");

        mCloseButton = new ImageButton(mContext);
        mCloseButton.setContentDescription("Close");

        // Both branches set the same drawable; only the setter differs by API level.
        if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
            mCloseButton.setBackground(mDrawable.setDrawableSelectImg(
                    "snote_toolbar_icon_close_normal",
                    "snote_toolbar_icon_close_selected",
                    "snote_toolbar_icon_close_selected", 25, 25));
        } else {
            mCloseButton.setBackgroundDrawable(mDrawable.setDrawableSelectImg(
                    "snote_toolbar_icon_close_normal",
                    "snote_toolbar_icon_close_selected",
                    "snote_toolbar_icon_close_selected", 25, 25));
        }
        LayoutParams mParams3 = new LayoutParams(
                mDrawable.getIntValueDensity(25), LayoutParams.MATCH_PARENT);

        mParams3.addRule(ALIGN_PARENT_RIGHT);
        mCloseButton.setLayoutParams(mParams3);

        mLayout.addView(mPenText);
        mLayout.addView(mCloseButton);

        mLayoutParams.addRule(ALIGN_PARENT_TOP);
        mLayout.setBackgroundColor(Color.argb(100, 0, 0, 0));
        mLayout.setLayoutParams(mLayoutParams);

        return mLayout;
    }

    private View penSizeLayout() {
        // Slider row, given a 25-unit top margin so it sits just below the title strip.
        RelativeLayout mLayout = new RelativeLayout(mContext);
        LayoutParams mLayoutParams =
                new LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        mDrawable.getIntValueDensity(25));

        mPenSizeSeekBar = new SeekBar(mContext);

        // The slider spans the full 180-unit panel width set in totalLayout.
        LayoutParams mSeekBarParams = new LayoutParams(
                mDrawable.getIntValueDensity(180),
                mDrawable.getIntValueDensity(22));

        mSeekBarParams.addRule(CENTER_IN_PARENT);
        mPenSizeSeekBar.setLayoutParams(mSeekBarParams);
        mPenSizeSeekBar.setMax(100); // Pen Size 0 ~ 100

        Drawable d = mDrawable.setDrawableSelectImg(
                "progress_handle_normal",
                "progress_handle_press",
                "progress_handle_focus", 22, 22);
        mPenSizeSeekBar.setThumb(d);
        // Starts light blue until updatePenInfo replaces the color.
        mSeekbarColor = new GradientDrawable();
        mSeekbarColor.setColor(Color.rgb(0x1E, 0xA0, 0xEE));
        mSeekbarColor.setCornerRadius(mDrawable.getIntValueDensity(4));
        // Clipping horizontally from the left makes this layer show a share of its width that
        // grows with its drawable level, which is how progress appears as a colored fill.
        ClipDrawable clipDrawable = new ClipDrawable(mSeekbarColor, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        Drawable bgDrawable = mDrawable.setDrawableImg("progress_bg", 165, 9);
        Drawable shadowDrawable = mDrawable.setDrawableImg("progress_shadow", 165, 9);

        InsetDrawable bgInsetDrawable = new InsetDrawable(bgDrawable, 0, 0, 0, 0);
        InsetDrawable shadowInsetDrawable = new InsetDrawable(shadowDrawable, 0, 0, 0, 0);

        // Layers draw first to last: the background track, then the clipped color fill, then the
        // shadow on top.
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{bgInsetDrawable, clipDrawable, shadowInsetDrawable});

        mPenSizeSeekBar.setProgressDrawable(layerDrawable);

        mLayoutParams.setMargins(0, mDrawable.getIntValueDensity(25), 0, 0);

        mLayout.setLayoutParams(mLayoutParams);
        mLayout.addView(mPenSizeSeekBar);

        return mLayout;
    }

    public void setDrawCanvas(DrawingCanvas canvas) {
        // A null canvas is ignored, so any earlier link and the current settings remain.
        if (canvas != null) {
            mCanvas = canvas;
            mCurrentColor = mCanvas.getStrokeColor();
            updatePenInfo();
            // Only an exact Color.BLACK stroke preselects the sixth swatch. For any other color
            // this call selects no swatch and clears none.
            if (mCurrentColor == Color.BLACK) {
                mColor6.setSelected(true);
            }
            // Inverse of the slider mapping (width 5 becomes progress 15). Widths above 33 push
            // past the max of 100, so the slider caps there, and the canvas keeps its width.
            mPenSizeSeekBar.setProgress(((int) mCanvas.getStrokeWidth()) * 3);
        }
    }

    private View colorPallet() {
        // Outer full-width layout pinned to the panel bottom; the inner swatch row is centered
        // inside it.
        RelativeLayout mLayout = new RelativeLayout(mContext);
        LayoutParams mColorLayoutParams =
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mColorLayoutParams.addRule(ALIGN_PARENT_BOTTOM);
        mLayout.setLayoutParams(mColorLayoutParams);

        RelativeLayout mRelativeLayout = new RelativeLayout(mContext);
        LayoutParams mLayoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                mDrawable.getIntValueDensity(25));

        mColor1 = new ImageButton(mContext);
        if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
            mColor1.setBackground(mDrawable.setDrawableSelectImg(color_1,
                    color_1_press, color_1_press, COLOR_BOX_DIMENTION,
                    COLOR_BOX_DIMENTION));
        } else {
            mColor1.setBackgroundDrawable(mDrawable.setDrawableSelectImg(color_1,
                    color_1_press, color_1_press, COLOR_BOX_DIMENTION,
                    COLOR_BOX_DIMENTION));
        }
        // Each swatch is a COLOR_BOX_DIMENTION square. The first sits at the left edge, and the
        // others are placed by left margins.
        LayoutParams mParams = new LayoutParams(
                mDrawable.getIntValueDensity(COLOR_BOX_DIMENTION),
                mDrawable.getIntValueDensity(COLOR_BOX_DIMENTION));
        mParams.addRule(ALIGN_PARENT_LEFT);
        mColor1.setLayoutParams(mParams);

        mColor2 = new ImageButton(mContext);
        if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
            mColor2
                    .setBackground(mDrawable.setDrawableSelectImg(color_2,
                            color_2_press, color_2_press, COLOR_BOX_DIMENTION,
                            COLOR_BOX_DIMENTION));
        } else {
            mColor2
                    .setBackgroundDrawable(mDrawable.setDrawableSelectImg(color_2,
                            color_2_press, color_2_press, COLOR_BOX_DIMENTION,
                            COLOR_BOX_DIMENTION));
        }
        LayoutParams mParams2 = new LayoutParams(
                mDrawable.getIntValueDensity(COLOR_BOX_DIMENTION),
                mDrawable.getIntValueDensity(COLOR_BOX_DIMENTION));
        // Left offsets step by 23 units, a 20-unit box plus a 3-unit gap: 23, 46, 69, 92 and 115
        // for swatches two to six, so the row is 135 units wide. Scaling is applied to each summed
        // offset.
        mParams2.setMargins(mDrawable
                        .getIntValueDensity(COLOR_BOX_DIMENTION + 1 + 2), 0, 0,
                0);
        mColor2.setLayoutParams(mParams2);

        mColor3 = new ImageButton(mContext);
        if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
            mColor3.setBackground(mDrawable.setDrawableSelectImg(color_3,
                    color_3_press, color_3_press, COLOR_BOX_DIMENTION,
                    COLOR_BOX_DIMENTION));
        } else {
            mColor3.setBackgroundDrawable(mDrawable.setDrawableSelectImg(color_3,
                    color_3_press, color_3_press, COLOR_BOX_DIMENTION,
                    COLOR_BOX_DIMENTION));
        }
        LayoutParams mParams3 = new LayoutParams(
                mDrawable.getIntValueDensity(COLOR_BOX_DIMENTION),
                mDrawable.getIntValueDensity(COLOR_BOX_DIMENTION));
        mParams3.setMargins(mDrawable
                        .getIntValueDensity(COLOR_BOX_DIMENTION * 2 + 2 + 4), 0,
                0, 0);
        mColor3.setLayoutParams(mParams3);

        mColor4 = new ImageButton(mContext);
        if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
            mColor4.setBackground(mDrawable.setDrawableSelectImg(color_4,
                    color_4_press, color_4_press, COLOR_BOX_DIMENTION,
                    COLOR_BOX_DIMENTION));
        } else {
            mColor4.setBackgroundDrawable(mDrawable.setDrawableSelectImg(color_4,
                    color_4_press, color_4_press, COLOR_BOX_DIMENTION,
                    COLOR_BOX_DIMENTION));
        }
        LayoutParams mParams4 = new LayoutParams(
                mDrawable.getIntValueDensity(COLOR_BOX_DIMENTION),
                mDrawable.getIntValueDensity(COLOR_BOX_DIMENTION));
        mParams4.setMargins(mDrawable
                        .getIntValueDensity(COLOR_BOX_DIMENTION * 3 + 3 + 6), 0, 0,
                0);
        mColor4.setLayoutParams(mParams4);

        mColor5 = new ImageButton(mContext);
        if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
            mColor5.setBackground(mDrawable.setDrawableSelectImg(color_5,
                    color_5_press, color_5_press, COLOR_BOX_DIMENTION,
                    COLOR_BOX_DIMENTION));
        } else {
            mColor5.setBackgroundDrawable(mDrawable.setDrawableSelectImg(color_5,
                    color_5_press, color_5_press, COLOR_BOX_DIMENTION,
                    COLOR_BOX_DIMENTION));
        }
        LayoutParams mParams5 = new LayoutParams(
                mDrawable.getIntValueDensity(COLOR_BOX_DIMENTION),
                mDrawable.getIntValueDensity(COLOR_BOX_DIMENTION));
        mParams5.setMargins(mDrawable
                        .getIntValueDensity(COLOR_BOX_DIMENTION * 4 + 4 + 8), 0, 0,
                0);
        mColor5.setLayoutParams(mParams5);

        mColor6 = new ImageButton(mContext);
        if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
            mColor6.setBackground(mDrawable.setDrawableSelectImg(color_6,
                    color_6_press, color_6_press, COLOR_BOX_DIMENTION,
                    COLOR_BOX_DIMENTION));
        } else {
            mColor6.setBackgroundDrawable(mDrawable.setDrawableSelectImg(color_6,
                    color_6_press, color_6_press, COLOR_BOX_DIMENTION,
                    COLOR_BOX_DIMENTION));
        }
        LayoutParams mParams6 = new LayoutParams(
                mDrawable.getIntValueDensity(COLOR_BOX_DIMENTION),
                mDrawable.getIntValueDensity(COLOR_BOX_DIMENTION));
        mParams6.setMargins(mDrawable
                        .getIntValueDensity(COLOR_BOX_DIMENTION * 5 + 5 + 10), 0, 0,
                0);
        mColor6.setLayoutParams(mParams6);

        // Added in palette order so that position i matches mColors[i] in the selection listener.
        colorButtons.add(mColor1);
        colorButtons.add(mColor2);
        colorButtons.add(mColor3);
        colorButtons.add(mColor4);
        colorButtons.add(mColor5);
        colorButtons.add(mColor6);
        // The inner row wraps its width and is centered inside the bottom-aligned outer layout.
        mLayoutParams.addRule(CENTER_IN_PARENT);

        mRelativeLayout.setLayoutParams(mLayoutParams);
        mRelativeLayout.addView(mColor1);
        mRelativeLayout.addView(mColor2);
        mRelativeLayout.addView(mColor3);
        mRelativeLayout.addView(mColor4);
        mRelativeLayout.addView(mColor5);
        mRelativeLayout.addView(mColor6);
        mLayout.addView(mRelativeLayout);

        return mLayout;
    }

}
