/*
 * RecyclerView adapter that inflates item_fondo for each cell, uses the inflated root itself as
 * the ImageView, and loads each Fondo's drawable id with Glide. The listener has to be set before
 * the first tap, because the click handler calls it without a null check.
 */
package brivotix.mynamelivewallpaper.Utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

import brivotix.mynamelivewallpaper.R;

/**
 * Grid cells of the predefined wallpapers. A tap hands the cell's position and Fondo to the
 * listener.
 */
public class ImageAdapterPredefinidos extends RecyclerView.Adapter<ImageAdapterPredefinidos.ViewHolder> {

    public interface OnPredefinidosAdapterListener {
        void onClickStoreItem(int position, Fondo fondo);
    }

    private List<Fondo> fondos;
    private Context context;
    private OnPredefinidosAdapterListener listener;

    public ImageAdapterPredefinidos(List<Fondo> fondos, Context context) {
        this.fondos = fondos;
        this.context = context;
    }

    public void setPredefinidosAdapterListener(OnPredefinidosAdapterListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the stored context and attachToRoot false, since RecyclerView attaches the
        // cell itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_fondo, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The click handler keeps this Fondo but reads the holder's current adapter position at
        // click time, which can differ from the position bound here once items have moved.
        final Fondo fondo = fondos.get(position);
        Glide.with(context).load(fondo.getIdDrawable()).into(holder.iv_fondo);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickStoreItem(holder.getAdapterPosition(), fondo);
            }
        });
    }

    @Override
    public int getItemCount() {
        return fondos.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_fondo;

        ViewHolder(View itemView) {
            super(itemView);
            // The cast holds only while the root view of item_fondo is an ImageView.
            iv_fondo = (ImageView) itemView;
        }
    }
}
