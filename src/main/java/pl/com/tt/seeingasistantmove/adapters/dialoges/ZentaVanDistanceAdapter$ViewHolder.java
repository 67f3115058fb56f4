/*
 * A RecyclerView.ViewHolder subclass with a single protected no-argument constructor that passes
 * null as the item view.
 */
package pl.com.tt.seeingasistantmove.adapters.dialoges;

import androidx.recyclerview.widget.RecyclerView;

class ZentaVanDistanceAdapter$ViewHolder extends RecyclerView.ViewHolder {
    protected ZentaVanDistanceAdapter$ViewHolder() {
        super(null);
    }
}
