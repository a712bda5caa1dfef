/*
 * Draws a circular fence centred in the view: a filled disc, a ring at radiusPx pixels, a centre
 * dot, a line from the centre to the ring and a label made of the radius plus unit. applyProps
 * copies styling from a React props map and reports whether the logical radius changed, while the
 * pixel radius comes in separately through setRadiusPx. filterSample does no drawing; it
 * classifies samples using a three-entry history.
 */
package com.meltara.map.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReadableMap;
import com.meltara.map.utils.XLXMapUtils;

import java.util.ArrayList;

public class XLXFenceView extends View {
  private Context context = null;
  private int radius = 0;
  private float strokeWidth = 0f;
  private int strokeColor = Color.RED;
  private int fillColor = Color.TRANSPARENT;
  private String unit = "";

  private float radiusPx = 0f;

  public boolean trackingEnabled = false;

  public Rect bounds = null;

  public XLXFenceView(Context context) {
    super(context);
    this.context = context;
    this.setEnabled(false);
  }

  public XLXFenceView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    this.setEnabled(false);
  }

  public int getRadius() {
    return radius;
  }

  // radius
  public float getRadiusPx() {
    return radiusPx;
  }
  public void setRadiusPx(float r) {
    radiusPx = r;
  }

  // applyProps
  public boolean applyProps(ReadableMap props) {
    boolean radiusChanged = false;
    if (props == null) {
      return radiusChanged;
    }

    if (props.hasKey("radius")) {
      int newRadius = props.getInt("radius");
      // This becomes true only when the key is present and its value differs from the current
      // radius.
      if (newRadius != radius) {
        radiusChanged = true;
      }

      radius = newRadius;
    }

    if (props.hasKey("strokeWidth")) {
      strokeWidth = XLXMapUtils.spToPx(context, (float)props.getDouble("strokeWidth"));
    }

    if (props.hasKey("strokeColor")) {
      strokeColor = XLXMapUtils.parseColor(props.getString("strokeColor"));
    }

    if (props.hasKey("fillColor")) {
      fillColor = XLXMapUtils.parseColor(props.getString("fillColor"));
    }

    if (props.hasKey("unit")) {
      unit = props.getString("unit");
    }

    return radiusChanged;
  }

  // draw
  @Override
  public void draw(Canvas canvas) {
    super.draw(canvas);

    float cx = (float)(this.getWidth() / 2.0);
    float cy = (float)(this.getHeight() / 2.0);

    // When the view has no width yet, bounds supplies the centre: width 300, height 200 and top
    // 100 give (150, 200).
    if (this.getWidth() <= 0 && bounds != null) {
      cx = (float)(bounds.width() / 2.0);
      cy = (float)(bounds.height() / 2.0 + bounds.top);
    }

    Paint paint = new Paint();
    paint.setAntiAlias(true);//边缘平滑
    paint.setColor(fillColor);//填充颜色
    // The fill stops half a stroke inside radiusPx, where the ring's inner edge lies: radiusPx 100
    // with stroke 4 fills to 98, and the ring covers 98 to 102.
    canvas.drawCircle(cx, cy, radiusPx - strokeWidth / 2f, paint);

    //画边框
    paint.setAntiAlias(true);
    paint.setStyle(Paint.Style.STROKE);//STROKE;描边
    paint.setColor(strokeColor);
    paint.setStrokeWidth(strokeWidth);//设置画笔宽度
    canvas.drawCircle(cx, cy, radiusPx, paint);

    // 中心标记
    paint.setAntiAlias(true);
    paint.setColor(strokeColor);
    paint.setStyle(Paint.Style.FILL);
    canvas.drawCircle(cx, cy, 8, paint);

    // 画线
    paint.setAntiAlias(true);
    paint.setColor(strokeColor);
    canvas.drawLine(cx + strokeWidth / 2f, cy, cx + radiusPx, cy, paint);

    // 文本
    paint.setAntiAlias(true);

    String text = String.valueOf(radius) + this.unit;
    paint.setTextSize(XLXMapUtils.spToPx(context, 16));
    paint.setTextAlign(Paint.Align.CENTER);

    paint.setStrokeWidth(1.5f);
    paint.setStyle(Paint.Style.FILL_AND_STROKE);

    android.graphics.Paint.FontMetrics metrics = paint.getFontMetrics();
    // This is the offset from a text box's vertical middle to its baseline, so text drawn there is
    // centred on that middle.
    float baseline = (metrics.bottom - metrics.top) / 2 - metrics.bottom;

    RectF labelRect = new RectF(cx, cy - 4 * 9, cx + radiusPx, cy);
    float offx = 0f;
    // The label is centred horizontally at cx + radiusPx / 2, and sits 8 px above the middle of
    // the 36 px band above the centre line.
    float textY = labelRect.centerY() + baseline - 8;
    canvas.drawText(text, labelRect.centerX() + offx, textY, paint);
  }

  public int filterSample(int position, float val) {
    // While tracking is off, 0 is returned and neither the history nor lastValue is updated.
    int state = 0;
    if (!trackingEnabled) {//未开始追踪---不缓存
      return state;
    }

    // Dropping the oldest entry before adding keeps the history at three positions at most.
    if (recentValues.size() >= 3) {
      recentValues.remove(0);
    }
    recentValues.add(position);

    // 检测3个值
    if (position > 0 && recentValues.size() >= 3) {
      int val1 = recentValues.get(0);
      int val2 = recentValues.get(1);
      int val3 = recentValues.get(2);
      // A pattern of A, B, A such as 5, 6, 5 gives state 2 and clears the history, so those same
      // entries are not matched again.
      if (val1 == val3 && val1 != val2) {
        recentValues.clear();
        state = 2;
      }
    }
    // A val equal to the previous one gives 1, or 3 when the pattern also matched; lastValue
    // starts at 0, so a first val of 0 counts as unchanged.
    if (lastValue == val) {
      // value unchanged since the last sample
      if (state != 2) {
        state = 1;
      } else {
        state = 3;
      }
    }
    lastValue = val;
    return state;
  }

  private ArrayList<Integer> recentValues = new ArrayList<>();
  private float lastValue = 0f;
}
