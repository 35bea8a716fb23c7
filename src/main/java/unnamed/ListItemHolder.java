package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 列表项 ViewHolder 基类
 */
public abstract class ListItemHolder extends RecyclerView.ViewHolder {

    public ListItemHolder(View itemView) {
        super(itemView);
    }
}
