package net.zalnemex.bulb.fund.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the 3x3 gesture grid and the line the finger leaves over it. The points are numbered 0 to
 * 8 row by row, so a path over them gives a code such as "0125". In verify mode the code is
 * compared with the saved password; in edit mode it is handed to the callback.
 */
public class GestureDrawline extends View {

    /**
     * Reports what was drawn: onGestureCodeInput in edit mode, checkedSuccess or checkedFail in
     * verify mode.
     */
    public interface GestureCallBack {
        void onGestureCodeInput(String inputCode);

        void checkedSuccess();

        void checkedFail();
    }

    private static final int COLOR_NORMAL = Color.LTGRAY;
    private static final int COLOR_SELECTED = Color.rgb(0x2d, 0x8c, 0xf0);
    private static final int COLOR_WRONG = Color.rgb(0xc7, 0x0c, 0x1e);

    private final boolean isVerify;
    private final String passWord;
    private final GestureCallBack callBack;
    private final float[] centerX = new float[9];
    private final float[] centerY = new float[9];
    /** Indexes of the points joined so far, in order. */
    private final List<Integer> selected = new ArrayList<Integer>();
    private final Paint nodePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float nodeRadius;
    private float touchX;
    private float touchY;
    private boolean touching;
    /** False from the end of a drawing until clearDrawlineState lets the next one begin. */
    private boolean isDrawEnable = true;
    private boolean wrong;

    private final Runnable clearRunnable = new Runnable() {
        @Override
        public void run() {
            selected.clear();
            wrong = false;
            touching = false;
            isDrawEnable = true;
            invalidate();
        }
    };

    public GestureDrawline(Context context, boolean isVerify, String passWord,
            GestureCallBack callBack) {
        super(context);
        this.isVerify = isVerify;
        this.passWord = passWord;
        this.callBack = callBack;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float cell = Math.min(w, h) / 3f;
        float left = (w - cell * 3) / 2;
        float top = (h - cell * 3) / 2;
        for (int i = 0; i < 9; i++) {
            centerX[i] = left + cell * (i % 3) + cell / 2;
            centerY[i] = top + cell * (i / 3) + cell / 2;
        }
        nodeRadius = cell / 5;
        linePaint.setStrokeWidth(nodeRadius / 3);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int pathColor = wrong ? COLOR_WRONG : COLOR_SELECTED;
        linePaint.setColor(pathColor);
        for (int i = 1; i < selected.size(); i++) {
            int from = selected.get(i - 1);
            int to = selected.get(i);
            canvas.drawLine(centerX[from], centerY[from], centerX[to], centerY[to], linePaint);
        }
        if (touching && !selected.isEmpty()) {
            int last = selected.get(selected.size() - 1);
            canvas.drawLine(centerX[last], centerY[last], touchX, touchY, linePaint);
        }
        for (int i = 0; i < 9; i++) {
            boolean on = selected.contains(i);
            nodePaint.setStyle(Paint.Style.STROKE);
            nodePaint.setStrokeWidth(nodeRadius / 6);
            nodePaint.setColor(on ? pathColor : COLOR_NORMAL);
            canvas.drawCircle(centerX[i], centerY[i], nodeRadius, nodePaint);
            if (on) {
                nodePaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(centerX[i], centerY[i], nodeRadius / 3, nodePaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isDrawEnable) {
            return true;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            selected.clear();
            wrong = false;
            touching = true;
            addPointAt(touchX, touchY);
            break;
        case MotionEvent.ACTION_MOVE:
            touching = true;
            addPointAt(touchX, touchY);
            break;
        case MotionEvent.ACTION_UP:
            touching = false;
            if (!selected.isEmpty()) {
                isDrawEnable = false;
                finishDrawing();
            }
            break;
        default:
            break;
        }
        invalidate();
        return true;
    }

    /** Joins the point under (x, y), if there is one that is not joined yet. */
    private void addPointAt(float x, float y) {
        float hitRadius = nodeRadius * 1.5f;
        for (int i = 0; i < 9; i++) {
            float dx = x - centerX[i];
            float dy = y - centerY[i];
            if (dx * dx + dy * dy <= hitRadius * hitRadius && !selected.contains(i)) {
                selected.add(i);
                return;
            }
        }
    }

    private void finishDrawing() {
        StringBuilder code = new StringBuilder();
        for (Integer index : selected) {
            code.append(index);
        }
        String inputCode = code.toString();
        if (!isVerify) {
            callBack.onGestureCodeInput(inputCode);
        } else if (inputCode.equals(passWord)) {
            callBack.checkedSuccess();
        } else {
            wrong = true;
            callBack.checkedFail();
        }
    }

    /**
     * Wipes the drawn path after delayTime milliseconds (at once for 0); until then the path stays
     * visible and no new drawing can start.
     */
    public void clearDrawlineState(long delayTime) {
        removeCallbacks(clearRunnable);
        if (delayTime > 0) {
            isDrawEnable = false;
            postDelayed(clearRunnable, delayTime);
        } else {
            clearRunnable.run();
        }
    }
}
