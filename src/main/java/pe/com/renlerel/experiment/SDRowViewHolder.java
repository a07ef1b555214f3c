package pe.com.renlerel.experiment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Base of the row holders of the app's lists. */
public class SDRowViewHolder extends RecyclerView.ViewHolder {

    /**
     * Adds nothing to RecyclerView.ViewHolder. itemView must not be null, because the base
     * constructor rejects null.
     */
    public SDRowViewHolder(View itemView) {
        super(itemView);
    }
}
