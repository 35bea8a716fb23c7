package unnamed;

import android.support.v7.widget.RecyclerView;

/**
 * RecyclerView 适配器的基类
 */
public abstract class BaseRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
}
