package www.app.rbclw.aclw.activity;

import android.widget.AbsListView;

/** Implements endless scrolling for the command list.
 * When the user scrolls to the bottom, loads the next page of commands.
 * Stops loading if all pages are already fetched. */
class CommandScrollListener implements AbsListView.OnScrollListener {
    final CommandActivity owner;
    CommandScrollListener(CommandActivity o) { owner = o; }
    @Override
    public void onScroll(AbsListView v, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // visibleEnd is the count of items up to the last visible row. For example, a first row
        // of 10 plus 8 visible rows gives 18.
        owner.visibleEnd = firstVisibleItem + visibleItemCount;
    }
    @Override
    public void onScrollStateChanged(AbsListView view, int state) {
        switch (state) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                // This is checked only when scrolling stops, not on every onScroll call. Loading
                // needs the bottom to be reached, pages to remain and no load running.
                if (owner.visibleEnd == owner.adapter.getCount()
                        && owner.pageNo < owner.pageTotal && !owner.loading) {
                    owner.pageNo++;
                    owner.loadCommands();
                }
                break;
        }
    }
}
