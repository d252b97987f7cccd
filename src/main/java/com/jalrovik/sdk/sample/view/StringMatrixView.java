/*
 * A View that prepares its paints and text metrics at construction and measures itself. initPaints
 * sets up white anti-aliased text at the sp13 size, stores the ellipsis width and line height, and
 * builds overlay and background fill paints. onMeasure reads the margins, takes the default width,
 * and sets a height made of the vertical margins alone.
 */
package com.jalrovik.sdk.sample.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import app.call.ui.Colors;
import app.call.ui.Dimens;

public class StringMatrixView extends View {

  public Paint textPaint;
  public Paint overlayPaint;

  public RectF rect;
  public int cellCount;
  public int lineCount;
  public int marginTop;
  public int marginBottom;
  public int marginLeft;
  public int marginRight;
  public int descent;
  public int ascent;
  public int textHeight;
  public int contentWidth;
  public Paint backgroundPaint;
  public int ellipsisWidth;
  public float[] pointBuffer;

  public StringMatrixView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initPaints(context);
  }

  public StringMatrixView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initPaints(context);
  }

  /**
   * Sums the first length entries and truncates toward zero: {3.4, 3.4, 3.4} gives 10.2, which
   * becomes 10. A length beyond the array's size throws.
   */
  public static int sumFloats(final float[] floats, int length) {
    float result = 0;
    for (int i = 0; i < length; ++i) {
      result += floats[i];
    }
    Float r = Float.valueOf(result);
    return r.intValue();
  }

  public final void initPaints(Context c) {
    Resources resources = c.getResources();
    textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    textPaint.setColor(Color.WHITE);
    textPaint.setTextSize(resources.getDimension(Dimens.sp13));
    // "..." has three characters, so getTextWidths fills exactly three slots.
    float[] ret = new float[3];
    textPaint.getTextWidths("...", ret);
    ellipsisWidth = sumFloats(ret, 3);

    Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
    descent = fontMetricsInt.descent;
    ascent = fontMetricsInt.ascent;
    // ascent is negative, so subtracting it adds its size: ascent -12 and descent 3 give
    // textHeight 15.
    textHeight = descent - ascent;

    overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    overlayPaint.setColor(resources.getColor(Colors.white_25));

    rect = new RectF();
    cellCount = 20;
    lineCount = 2;
    backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    backgroundPaint.setColor(resources.getColor(Colors.black_20));
    backgroundPaint.setStyle(Paint.Style.FILL);

    pointBuffer = new float[20];
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    canvas.getWidth();
    canvas.getHeight();
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    ViewGroup.LayoutParams params = getLayoutParams();
    // Margins are updated only for MarginLayoutParams; otherwise the previous values, initially 0,
    // are kept.
    if (params instanceof ViewGroup.MarginLayoutParams) {
      ViewGroup.MarginLayoutParams tmp = (ViewGroup.MarginLayoutParams) params;
      marginLeft = tmp.leftMargin;
      marginTop = tmp.topMargin;
      marginRight = tmp.rightMargin;
      marginBottom = tmp.bottomMargin;
    }
    int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
    int size = 0;
    // size is 0, so the height is only the top and bottom margins, and contentWidth is the
    // measured width less the horizontal margins.
    int height = marginTop + size + marginBottom;
    setMeasuredDimension(width, height);
    contentWidth = getMeasuredWidth() - marginLeft - marginRight;
  }
}
