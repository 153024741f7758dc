/*
 * Stand-in for the SmoothRefreshLayout library (not served by Maven Central): the members the
 * app calls, written for this project. Pulling the content down at its top refreshes; scrolling
 * a RecyclerView to its end loads more; refreshComplete() ends either.
 */
package me.dkzwm.widget.srl;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import me.dkzwm.widget.srl.extra.footer.ClassicFooter;

public class SmoothRefreshLayout extends LinearLayout {
    private static final int NONE = 0, REFRESHING = 1, LOADING_MORE = 2;

    private RefreshingListenerAdapter mListener;
    private View mContent, mHeader, mFooter;
    private int mState = NONE;
    private boolean mPendingRefresh, mDisableLoadMore, mAutoLoadMore, mNoMoreData, mDisableWhenNotFull;
    private float mDownY;
    private boolean mPulled;

    public SmoothRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mContent = getChildAt(0);
        if (mContent == null) {
            return;
        }
        mContent.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        if (mContent instanceof RecyclerView) {
            ((RecyclerView) mContent).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && mAutoLoadMore && !recyclerView.canScrollVertically(1)) {
                        loadMore();
                    }
                }
            });
        }
    }

    public void setHeaderView(View header) {
        mHeader = header;
        header.setVisibility(GONE);
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setFooterView(View footer) {
        mFooter = footer;
        footer.setVisibility(GONE);
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setDisableLoadMore(boolean disable) {
        mDisableLoadMore = disable;
    }

    public void setEnableAutoLoadMore(boolean enable) {
        mAutoLoadMore = enable;
    }

    /**
     * This is empty in this stub, so the header and footer just disappear on completion, whereas
     * SmoothRefreshLayout animates them back when this is enabled.
     */
    public void setEnableSmoothRollbackWhenCompleted(boolean enable) {
    }

    public void setDisableLoadMoreWhenContentNotFull(boolean disable) {
        mDisableWhenNotFull = disable;
    }

    public void setEnableNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
        if (noMoreData && mState == LOADING_MORE) {
            mState = NONE;
        }
        showFooter(noMoreData);
    }

    /** Starts a refresh once the current work on the main thread is done, or once a listener is set. */
    public void autoRefresh(boolean smooth) {
        // The smooth flag is ignored in this stub, whereas the library uses it to decide whether
        // the header scrolls into view with an animation.
        if (mListener == null) {
            mPendingRefresh = true;
        } else {
            postRefresh();
        }
    }

    public void setOnRefreshListener(RefreshingListenerAdapter listener) {
        mListener = listener;
        if (mPendingRefresh) {
            mPendingRefresh = false;
            postRefresh();
        }
    }

    private void postRefresh() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }

    public void refreshComplete() {
        mState = NONE;
        if (mHeader != null) {
            mHeader.setVisibility(GONE);
        }
        showFooter(mNoMoreData);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mPulled = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mPulled
                && ev.getY() - mDownY > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                && (mContent == null || !mContent.canScrollVertically(-1))) {
            mPulled = true;
            // This stub starts a refresh as soon as the pull passes the touch slop, without the
            // header following the finger as it does in the library.
            refresh();
        }
        return false;
    }

    private void refresh() {
        if (mState != NONE || mListener == null) {
            return;
        }
        mState = REFRESHING;
        mNoMoreData = false;
        showFooter(false);
        if (mHeader != null) {
            mHeader.setVisibility(VISIBLE);
        }
        mListener.onRefreshing();
    }

    private void loadMore() {
        if (mState != NONE || mListener == null || mDisableLoadMore || mNoMoreData
                || (mDisableWhenNotFull && !mContent.canScrollVertically(-1))) {
            return;
        }
        mState = LOADING_MORE;
        mListener.onLoadingMore();
        if (mState == LOADING_MORE) {
            showFooter(false);
        }
    }

    private void showFooter(boolean noMoreData) {
        if (mFooter == null) {
            return;
        }
        mFooter.setVisibility(noMoreData || mState == LOADING_MORE ? VISIBLE : GONE);
        if (mFooter instanceof ClassicFooter) {
            ((ClassicFooter<?>) mFooter).show(noMoreData);
        }
    }
}
