/*
 * assistActivity attaches a global layout listener to the content view's first child. On each
 * layout pass, the listener measures the visible window frame and sets the child's height to match
 * when a keyboard takes space, or back to MATCH_PARENT when it doesn't.
 */
package vue.tools;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

// 全屏（沉浸式）下软键盘弹出时，内容高度跟随可见区域，输入框不被遮挡
public class SoftKeyboardFixerForFullscreen {
    private final View child;

    public static void assistActivity(Activity activity) {
        new SoftKeyboardFixerForFullscreen(activity);
    }

    private SoftKeyboardFixerForFullscreen(Activity activity) {
        // Needs setContentView to have run first, since getChildAt(0) must return the layout's
        // root.
        child = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        child.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resizeChild();
            }
        });
    }

    private void resizeChild() {
        Rect r = new Rect();
        child.getWindowVisibleDisplayFrame(r);
        int full = child.getRootView().getHeight();
        // 可见区域比整屏少四分之一以上时认为键盘弹出
        int height = full - r.bottom > full / 4 ? r.bottom : ViewGroup.LayoutParams.MATCH_PARENT;
        ViewGroup.LayoutParams params = child.getLayoutParams();
        // Changing the height only when it differs keeps requestLayout from re-triggering this
        // listener endlessly.
        if (params.height != height) {
            params.height = height;
            child.requestLayout();
        }
    }
}
