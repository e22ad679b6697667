/*
 * Loads the next page of alarms into the AlarmMsg list when scrolling stops at the bottom.
 * onScroll keeps activity.visibleEnd current, and onScrollStateChanged compares it on the idle
 * state with the adapter count, pageNo, pageCount and the loading flag.
 */
package www.app.rbclw.aclw.activity;

import android.widget.AbsListView;

class AlarmListScrollListener implements AbsListView.OnScrollListener{
    final AlarmMsg activity;

    AlarmListScrollListener(AlarmMsg activity){
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState){
        switch (scrollState){
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                // visibleEnd is the index past the last visible row. For example, with 18 rows
                // loaded, 10 + 8 = 18 triggers a load.
                if ((activity.visibleEnd == activity.adapter.getCount()) &&
                        (activity.pageNo < activity.pageCount) && !activity.loading){
                    // pageNo is raised before loadAlarms is called, and while loading is true
                    // further idle events cannot advance it again.
                    activity.pageNo ++;
                    activity.loadAlarms();
                }
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
            int totalItemCount){
        // Recomputed on every scroll callback, so the idle check uses the last scroll position.
        activity.visibleEnd = firstVisibleItem + visibleItemCount;
    }
}
