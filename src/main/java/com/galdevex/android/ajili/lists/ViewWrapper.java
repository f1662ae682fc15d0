package com.galdevex.android.ajili.lists;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder for a binder row. The binder must be a View, or the cast in the constructor throws.
 */
public class ViewWrapper<T> extends RecyclerView.ViewHolder {

    public T binded;
    private RecyclerViewBinder<T> view;

    /**
     * View para o wrapper
     * @param view View que deve ser encapsulada.
     */
    public ViewWrapper(RecyclerViewBinder<T> view) {
        super((View) view);
        this.view = view;
    }

    public RecyclerViewBinder<T> getView() {
        return view;
    }

}
