package app.scroll;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page when the list is scrolled to within a few rows of its end. A new request
 * is made only after the list has grown, so one page is asked for at a time. A load that ends with
 * the list shorter, its footer removed and no rows added, is asked for again by the next scroll.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    private static final int VISIBLE_THRESHOLD = 3;

    private final LinearLayoutManager layoutManager;
    private int currentPage = 1;
    private int previousTotalItemCount = 0;
    private boolean loading = false;
    private boolean failed = false;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    /**
     * The number of columns an item takes; every item takes one.
     */
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
        int totalItemCount = layoutManager.getItemCount();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

        if (totalItemCount < previousTotalItemCount) {
            previousTotalItemCount = totalItemCount;
            failed = loading;
        }
        if (failed && dy != 0) {
            failed = false;
            loading = false;
        }
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }
        if (!loading && lastVisibleItemPosition + VISIBLE_THRESHOLD >= totalItemCount) {
            currentPage++;
            loading = true;
            previousTotalItemCount = totalItemCount;
            onLoadMore(currentPage);
        }
    }

    /**
     * Starts counting from the first page again, after the list was reloaded.
     */
    public void resetState() {
        currentPage = 1;
        previousTotalItemCount = 0;
        loading = false;
        failed = false;
    }

    public abstract void onLoadMore(int page);
}
