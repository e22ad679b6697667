package www.app.rbclw.aclw.activity;

import android.widget.AbsListView;

/** Implements endless scrolling for the command list.
 * When the user scrolls to the bottom, loads the next page of commands.
 * Stops loading if all pages are already fetched. */
class CommandScrollListener implements AbsListView.OnScrollListener {
    final CommandActivity owner;
    CommandScrollListener(CommandActivity o) { owner = o; }
    @Override
    public void onScroll(AbsListView v, int fVI, int vIC, int tIC) {
        // lastPage is the count of items up to the last visible row. For example, a first row of
        // 10 plus 8 visible rows gives 18.
        owner.lastPage = fVI + vIC;
    }
    @Override
    public void onScrollStateChanged(AbsListView view, int state) {
        switch (state) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                // This is checked only when scrolling stops, not on every onScroll call. Loading
                // needs the bottom to be reached, pages to remain and no load running.
                if (owner.lastPage == owner.adapter.getCount()
                        && owner.pageNo < owner.pageTotal && !owner.loading) {
                    owner.pageNo++;
                    owner.loadCommands();
                }
                break;
        }
    }
}
