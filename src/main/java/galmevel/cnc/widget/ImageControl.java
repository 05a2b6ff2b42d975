/*
 * Draws a horizontal row of count dot bitmaps and marks the one at selectIndex with a second
 * bitmap. initResources decodes both bitmaps, puts them in ImageCache, and picks either 4×4 scaled
 * copies or the decoded ones based on screen width. The dot size it keeps drives both onMeasure
 * and onDraw. setSelectIndex and setCount clamp the selection and trigger a redraw.
 */
package galmevel.cnc.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import galmevel.travel.GalmevelApplication;
import galmevel.travel.R;

import unnamed.CacheEntry;
import unnamed.ImageCache;

public class ImageControl extends View {

	/**
	 * Gap in pixels after each dot; onMeasure and onDraw both add it to dotWidth to get the step
	 * from one dot to the next.
	 */
	private int spacing = 3;

	// 图标总数
	private int count;

	// 选中图标索引
	private int selectIndex;

	// 图标
	private CacheEntry dot;

	// 选中的图标
	private CacheEntry selectDot;

	// 绘图工具
	private Paint paint;

	// 图标宽度 以像素为单位
	private int dotWidth;

	// 图标高度 以像素为单位
	private int dotHeight;

	private Rect bounds;

	private int screenWidth;

	/**
	 * This constructor and the AttributeSet ones leave count at 0, so until setCount is called
	 * nothing is drawn and the measured width is only the padding.
	 */
	public ImageControl(Context context) {
		super(context);
		initResources(context);
	}

	/**
	 * 构造方法
	 */
	public ImageControl(Context context, int count, int selectIndex) {
		super(context);
		this.count = count;
		this.selectIndex = selectIndex;
		initResources(context);
	}

	public ImageControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		initResources(context);
	}

	public ImageControl(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initResources(context);
	}

	/**
	 * 设置选中图标索引 一般供外部调用
	 * 
	 * @param index
	 *            - 索引号
	 */
	public void setSelectIndex(int index) {
		// Clamps the index into 0..count-1: with count 4, index 7 becomes 3 and -2 becomes 0; with
		// count 0 the result is -1, which matches no dot in onDraw.
		index = index < 0 ? 0 : index;
		selectIndex = index >= count ? count - 1 : index;
		invalidate();
	}

	/**
	 * 设置图标数量
	 * 
	 * @param count
	 *            - 数量
	 */
	public void setCount(final int count) {
		this.count = count;
		// Only pulls the selection down when it falls past the new end; requestLayout is needed
		// because the measured width depends on count.
		selectIndex = selectIndex >= count ? count - 1 : selectIndex;
		invalidate();
		requestLayout();
	}

	/**
	 * 初始化资源文件
	 * 
	 * @param context
	 *            - 句柄
	 */
	private void initResources(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		Bitmap dotBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.dot);
		Bitmap selectBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.select_dot);

		((GalmevelApplication)context.getApplicationContext()).getBitmapCache();
		ImageCache.put("dot_source", dotBitmap);
		
		((GalmevelApplication)context.getApplicationContext()).getBitmapCache();
		ImageCache.put("selectDot_source", selectBitmap);
		
		// Screens 320 px wide or narrower get 4×4 scaled copies and 2 px padding, and the
		// full-size entries are released once the copies are cached; wider screens use the decoded
		// bitmaps with 3 px padding.
		if (screenWidth <= 320) {
			Bitmap dotBitmapS = Bitmap.createScaledBitmap(dotBitmap, 4, 4, true);
			Bitmap selectBitmapS = Bitmap.createScaledBitmap(selectBitmap, 4, 4, true);
			
			((GalmevelApplication)context.getApplicationContext()).getBitmapCache();
			ImageCache.put("dot", dotBitmapS);
			
			((GalmevelApplication)context.getApplicationContext()).getBitmapCache();
			ImageCache.put("selectDot", selectBitmapS);
			
			((GalmevelApplication)context.getApplicationContext()).getBitmapCache();
			dot = ImageCache.get("dot");
			
			((GalmevelApplication)context.getApplicationContext()).getBitmapCache();
			selectDot = ImageCache.get("selectDot");
			
			setPadding(2, 2, 2, 2);
			
			((GalmevelApplication)context.getApplicationContext()).getBitmapCache();
			ImageCache.release("dot_source");
			
			((GalmevelApplication)context.getApplicationContext()).getBitmapCache();
			ImageCache.release("selectDot_source");
		} else {
			((GalmevelApplication)context.getApplicationContext()).getBitmapCache();
			dot = ImageCache.get("dot_source");
			
			((GalmevelApplication)context.getApplicationContext()).getBitmapCache();
			selectDot = ImageCache.get("selectDot_source");
			setPadding(3, 3, 3, 3);
		}
		paint = new Paint();
		paint.setAntiAlias(true);
		// Size comes from the unselected dot only; the selected bitmap is drawn in the same cell,
		// so both are expected to share this size.
		dotWidth = dot.bitmap.getWidth();
		dotHeight = dot.bitmap.getHeight();
		if (bounds == null) {
			bounds = new Rect();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int specMode = MeasureSpec.getMode(widthMeasureSpec);
		int specSize = MeasureSpec.getSize(widthMeasureSpec);
		int width;
		if (specMode == MeasureSpec.EXACTLY) {
			width = specSize;
		} else {
			// Wanted width is one step per dot plus padding, e.g. 5 dots of 4 px with padding 2:
			// 5*(3+4)+2+2 = 39.
			width = count * (spacing + dotWidth) + getPaddingLeft()
					+ getPaddingRight();
			if (specMode == MeasureSpec.AT_MOST) {
				width = Math.min(width, specSize);
			}
		}

		int height;
		specMode = MeasureSpec.getMode(heightMeasureSpec);
		specSize = MeasureSpec.getSize(heightMeasureSpec);
		if (specMode == MeasureSpec.EXACTLY) {
			height = specSize;
		} else {
			// One row of dots, so the height is a single dot plus top and bottom padding.
			height = dotHeight + getPaddingTop() + getPaddingBottom();
			if (specMode == MeasureSpec.AT_MOST) {
				height = Math.min(height, specSize);
			}
		}

		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Dot i is drawn at paddingLeft + i*(spacing+dotWidth), e.g. dot 2 with padding 3 and 10
		// px dots lands at x = 3+2*13 = 29; the selected dot takes the same slot.
		for (int i = 0; i < count; i++) {
			if (i != selectIndex) {
				/* 绘制位于画布中的位图 */
				canvas.drawBitmap(dot.bitmap,
						getPaddingLeft() + i * (spacing + dotWidth),
						getPaddingTop(), paint);
			} else {
				/* 绘制位于画布中的位图 */
				canvas.drawBitmap(selectDot.bitmap, getPaddingLeft()+ selectIndex * (spacing + dotWidth),
						getPaddingTop(), paint);
			}
		}
	}
}
