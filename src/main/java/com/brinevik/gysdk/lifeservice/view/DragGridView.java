package com.brinevik.gysdk.lifeservice.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;

import com.bangcle.andJni.JniLib1494237034;

/**
 * NewApi lint is suppressed for the whole class, so lint does not flag API-level calls anywhere in
 * it.
 */
@SuppressLint("NewApi")
public class DragGridView extends GridView {

    /**
     * DragGrid的item长按响应的时间，默认是500毫秒，也可以自行设置
     */
    private long dragResponseMs = 500L;

    boolean animating = true;

    /**
     * 记录上次的坐标
     */
    int lastX;
    int lastY;

    /**
     * 按下时的坐标
     */
    int downX;
    int downY;

    /**
     * 正在拖拽的position
     */
    int dragPosition;

    /**
     * 上一次拖拽停留的position
     */
    private int lastDragIndex = 0;

    /**
     * 手指放上去的时候的x,y轴的偏移量
     */
    private int offsetX;
    private int offsetY;

    /**
     * 移动时的坐标
     */
    private int moveX;
    private int moveY;

    /**
     * 每个item的宽和高
     */
    int itemWidth;
    int itemHeight;

    /**
     * 手指开始拖动的时候，当前位置的view
     */
    View dragView = null;

    /**
     * 窗口管理
     */
    private WindowManager windowManager;
    /**
     * 窗口参数
     */
    private WindowManager.LayoutParams dragParams;
    /**
     * 拖拽时形成的image(即拖拽时在手上形成的bitmap)
     */
    private ImageView dragImage;
    /**
     * 拖拽的bitmap
     */
    Bitmap dragBitmap;

    /**
     * 状态栏的高度，因为状态栏是手机窗口最上面的元素，占据了屏幕高度，所以在计算窗口位置的时候需要减去
     */
    private int statusBarHeight;

    /**
     * 每一个元素移动时的响应事件
     */
    private OnChangeListener changeListener;

    /**
     * 震动服务
     */
    Vibrator vibrator;

    /**
     * The Handler binds to the looper of the thread that builds the view, so posted tasks run on
     * that thread.
     */
    Handler handler = new Handler();
    /**
     * Long-press and scroll tasks are created once per view and each holds a reference to it.
     */
    private Runnable longPressTask = new LongPressRunnable(this);
    Runnable scrollTask = new ScrollRunnable(this);

    public DragGridView(Context context) {
        this(context, null);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public DragGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Services and status bar height are read once here; a later change in status bar height
        // is not picked up.
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        statusBarHeight = getStatusBarHeight(context);
    }

    /**
     * 获取状态栏的高度
     */
    private static int getStatusBarHeight(Context context) {
        // Static and takes only the context, so it can run in the constructor before any view
        // state is set.
        return JniLib1494237034.cI(new Object[]{context, 428});
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returns whether the event was consumed; false lets it reach other handlers.
        return JniLib1494237034.cZ(new Object[]{this, ev, 426});
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return JniLib1494237034.cZ(new Object[]{this, ev, 427});

    }

    /**
     * 开始拖动
     */
    private void startDrag() {
        JniLib1494237034.cV(new Object[]{this, 429});
    }

    /****
     * 在移动的时候更新当前状态为拖动效果
     */
    private void updateDragPosition(int x, int y) {
        JniLib1494237034.cV(new Object[]{this, x, y, 430});
    }

    /**
     * 创建拖动的图标
     */
    private void createDragImage(Bitmap bitmap, int x, int y) {
        JniLib1494237034.cV(new Object[]{this, bitmap, x, y, 431});
    }

    /**
     * 检测每一个tag的位置信息，用来判断在拖动中，拖动到哪一个下标
     */
    private boolean canDragTo(View view, int x, int y) {
        return JniLib1494237034.cZ(new Object[]{this, view, x, y, 432});
    }

    /**
     * 停止拖动
     */
    private void stopDrag() {
        JniLib1494237034.cV(new Object[]{this, 433});
    }

    /**
     * Package-private and final: callable from classes in this package, but subclasses cannot
     * override it.
     */
    final void onDragMove(int x, int y) {
        JniLib1494237034.cV(new Object[]{this, x, y, 434});
    }


    // 以下是暴露出来的设置的方法
    public void setDragResponseMS(long dragResponseMs) {
        // No range check: zero or negative delays are stored as given.
        this.dragResponseMs = dragResponseMs;
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        // Replaces any earlier listener; passing null clears it.
        this.changeListener = onChangeListener;
    }

}
