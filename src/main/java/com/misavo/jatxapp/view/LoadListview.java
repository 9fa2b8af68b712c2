/*
 * Hides the header row above the top with a negative top padding equal to its measured height.
 * Touch events move the header through NONE, PULL, RELEASE and REFLASHING. onScroll records
 * positions that onScrollStateChanged uses to ask for the next page. The state and isLoading flags
 * block overlapping requests until the caller reports back through reflashComplete and
 * loadComplete.
 */
package com.misavo.jatxapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.misavo.jatxapp.R;

/**
 * ListView with a pull-down header (row 0) that asks for a refresh, and a footer that asks for the
 * next page when the last row is reached.
 */
public class LoadListview extends ListView implements AbsListView.OnScrollListener {

    private static final int NONE = 0;      // 正常状态
    private static final int PULL = 1;      // 下拉状态
    private static final int RELEASE = 2;   // 提示释放状态
    private static final int REFLASHING = 3; // 刷新状态

    private View header;
    private View footer;
    /**
     * Measured once in initView; it is both the hidden offset and the largest extra padding while
     * pulling.
     */
    private int headerHeight;
    private int state = NONE;
    /**
     * True only for a gesture that began while row 0 was on screen; onMove ignores moves
     * otherwise.
     */
    private boolean isRemark;
    private float startY;
    private int firstVisibleItem;
    private int lastVisibleItem;
    private int totalItemCount;
    private boolean isLoading;
    /**
     * The caller sets this false when no pages are left; a refresh sets it back to true.
     */
    private boolean canLoadMore = true;
    private IListviewLoadListener iListviewLoadListener;

    public LoadListview(Context context) {
        super(context);
        initView(context);
    }

    public LoadListview(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoadListview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        header = inflater.inflate(R.layout.listview_header, null);
        // There is no parent yet, so measuring with UNSPECIFIED gives the header's natural height.
        header.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        headerHeight = header.getMeasuredHeight();
        topPadding(-headerHeight);
        addHeaderView(header);
        footer = inflater.inflate(R.layout.listview_footer, null);
        // Only the inner footer view is hidden; the footer row itself stays in the list and is
        // counted in totalItemCount.
        footer.findViewById(R.id.footer).setVisibility(View.GONE);
        addFooterView(footer);
        setOnScrollListener(this);
    }

    private void topPadding(int topPadding) {
        header.setPadding(header.getPaddingLeft(), topPadding, header.getPaddingRight(), header.getPaddingBottom());
    }

    public void setInterface(IListviewLoadListener iListviewLoadListener) {
        this.iListviewLoadListener = iListviewLoadListener;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
        // This is one past the last visible index. Example: first 5, visible 5, total 10 gives 10
        // == 10, which counts as reaching the end.
        this.lastVisibleItem = firstVisibleItem + visibleItemCount;
        this.totalItemCount = totalItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 滑到底部且停止滚动时加载下一页
        if (totalItemCount == lastVisibleItem && scrollState == SCROLL_STATE_IDLE
                && !isLoading && canLoadMore && state != REFLASHING && iListviewLoadListener != null) {
            isLoading = true;
            footer.findViewById(R.id.footer).setVisibility(View.VISIBLE);
            iListviewLoadListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A pull can start only when the header row is the first visible row.
                if (firstVisibleItem == 0) {
                    isRemark = true;
                    startY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                onMove(ev);
                break;
            case MotionEvent.ACTION_UP:
                isRemark = false;
                // Released past the threshold: padding 0 shows the whole header while the listener
                // refreshes.
                if (state == RELEASE) {
                    state = REFLASHING;
                    topPadding(0);
                    reflashViewByState();
                    // 刷新从第一页开始，可以重新加载更多
                    canLoadMore = true;
                    if (iListviewLoadListener != null) {
                        iListviewLoadListener.onReflash();
                    }
                } else if (state == PULL) {
                    state = NONE;
                    reflashViewByState();
                }
                break;
        }
        // The event always goes on to ListView, so normal scrolling keeps working during a pull.
        return super.onTouchEvent(ev);
    }

    // 根据下拉距离改变状态
    private void onMove(MotionEvent ev) {
        if (!isRemark || state == REFLASHING) {
            return;
        }
        int space = (int) (ev.getY() - startY);
        // Example with headerHeight 100: a finger 80 below its start gives padding -20 (PULL). At
        // 140 the padding is 40 and the state is RELEASE (over 130). At 250 the padding of 150 is
        // clamped to 100.
        int topPadding = space - headerHeight;
        if (state == NONE && space > 0) {
            state = PULL;
        }
        if (state == PULL || state == RELEASE) {
            topPadding(Math.min(topPadding, headerHeight));
            // The extra 30 pixels keep a small pull from already offering a refresh.
            if (space > headerHeight + 30) {
                state = RELEASE;
            } else if (space > 0) {
                state = PULL;
            } else {
                // Moving back above the start point cancels the pull for the rest of this gesture.
                state = NONE;
                isRemark = false;
            }
            reflashViewByState();
        }
    }

    private void reflashViewByState() {
        TextView tip = header.findViewById(R.id.tip);
        switch (state) {
            case NONE:
                // Only NONE changes the padding here; the other states only change the tip text.
                topPadding(-headerHeight);
                break;
            case PULL:
                tip.setText("下拉可以刷新");
                break;
            case RELEASE:
                tip.setText("松开可以刷新");
                break;
            case REFLASHING:
                tip.setText("正在刷新...");
                break;
        }
    }

    // 刷新完成
    public void reflashComplete() {
        // Called by the owner once refreshed data is in; it hides the header again.
        state = NONE;
        isRemark = false;
        reflashViewByState();
    }

    // 加载完成
    public void loadComplete() {
        // Must follow each onLoadMore call, or isLoading stays true and no further page is ever
        // requested.
        isLoading = false;
        footer.findViewById(R.id.footer).setVisibility(View.GONE);
    }

    public interface IListviewLoadListener {
        void onReflash();

        void onLoadMore();
    }
}
