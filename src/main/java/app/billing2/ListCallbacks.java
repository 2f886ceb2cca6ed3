package app.billing2;

import d.a.a.a.t;
import d.a.a.a.v;
import d.a.a.a.w;
import d.a.a.a.z;

import java.util.List;

/**
 * Callbacks for list, search and item events. Items use the d.a.a.a types as declared.
 */
public interface ListCallbacks {

    void onRefresh();

    void onReset();

    void onSearchSubmitted(String s);

    void onPositionSelected(int i);

    void onQueryChanged(String s);

    void onItemLongClicked(t item);

    void onItemClicked(t item);

    void onListLoaded(List<v> list);

    void onResultsLoaded(List<w> list);

    void onNamedItemSelected(String s, t item);

    void onItemRemoved(t item);

    void onItemsUpdated(t item, List<? extends z> list);
}
