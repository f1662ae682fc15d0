/*
 * A panel of editors for an entity's extra fields, with the values held as a name-to-value map.
 * setEntity loads the ExtraMetadata rows for the entity, adds one editor per row, and wires each
 * editor's changes into a copied map. The copied map goes through setValue, which notifies the
 * panel's listeners when it differs from the old map. refresh then pushes the map back into every
 * editor without dispatching. isValid and getError gather the editors' own checks.
 */
package com.galdevex.android.ajili.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

import com.google.android.flexbox.FlexboxLayout;
import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.j256.ormlite.dao.Dao;
import com.galdevex.ajili.model.Entity;
import com.galdevex.ajili.utils.ExtrasUtils;
import com.galdevex.android.ajili.database.DatabaseHelper;
import com.galdevex.android.ajili.database.ExtraMetadata;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import java8.lang.Iterables;
import java8.util.function.Function;

public class ExtrasPanel extends FlexboxLayout {
    /**
     * One shared LayoutParams object for every editor, matching the parent in both dimensions.
     */
    private static final LinearLayout.LayoutParams attrs = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT);

    private static Gson gson = new GsonBuilder().create();
    private final List<ExtraFieldView> editors = Lists.newArrayList();
    /**
     * Null until set or until an editor first changes; refresh and the change handler treat null
     * as empty.
     */
    private Map<String, Object> extras;
    private List<Function<Map<String, Object>, Void>> listeners = Lists.newArrayList();

    public ExtrasPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEntity(Entity entity) {
        try {
            Dao<ExtraMetadata, Integer> dao = DatabaseHelper.get().getDao(ExtraMetadata.class);
            Map<String, Object> query = new HashMap<>();
            query.put("entity", entity);
            // Matches rows whose "entity" column equals the given entity; with no rows the panel
            // hides and adds no editors.
            List<ExtraMetadata> list = dao.queryForFieldValues(query);
            if (list.isEmpty()) {
                setVisibility(GONE);
                return;
            }
            setVisibility(VISIBLE);

            Iterables.forEach(list, metadata -> {
                ExtraFieldView editor = ExtraFieldView_.build(getContext(), null);
                editor.setLayoutParams(attrs);
                editor.setMetadata(metadata);
                editor.addValueChangeHandler(v -> {
                    String key = editor.getMetadata().getName();
                    if (extras == null) {
                        extras = new HashMap<>();
                    }
                    // The map is copied rather than changed in place, so setValue compares the old
                    // map with a new one; an in-place change would make them equal and no listener
                    // would fire.
                    Map<String, Object> updated = new HashMap<>(extras);
                    updated.put(key, v);
                    // The map sent to the panel listeners holds the raw value the editor
                    // dispatched, which for a text field is its string.
                    setValue(updated, true);
                    return null;
                });
                addView(editor);
                editors.add(editor);
            });
            refresh();
        } catch (SQLException e) {
            // On a query failure the panel is hidden, whatever editors were added before the
            // error.
            Log.e("extras", "Error querying extras", e);
            setVisibility(GONE);
        }
    }

    private void refresh() {
        Log.i("extras", "extras: " + (extras == null ? "": Joiner.on(",").withKeyValueSeparator("=").join(extras)) );
        Iterables.forEach(editors, e -> {
            String key = e.getMetadata().getName();
            Object value = extras == null ? null : extras.get(key);
            // dispatch false keeps the values pushed into the editors from calling back into the
            // panel. A missing or null entry becomes "", so that editor's getValue returns null.
            e.setValue(value == null ? "" : String.valueOf(value), false);
        });
    }

    /**
     * Returns the stored map itself, which may be null.
     */
    public Map<String, Object> getValue() {
        return this.extras;
    }

    public void setValue(Map<String, Object> value) {
        setValue(value, false);
    }

    public void setValue(Map<String, Object> value, boolean dispatch) {
        // Listeners fire only for a map that differs from the current one, yet the new map is
        // stored and refreshed either way.
        if (dispatch && !ExtrasUtils.equalsObject(this.extras, value)) {
            Iterables.forEach(listeners, l -> l.apply(value));
        }
        this.extras = value;
        refresh();
    }

    public void addValueChangeHandler(Function<Map<String, Object>, Void> listener) {
        listeners.add(listener);
    }

    /**
     * Stops at the first invalid editor; with no editors it returns true.
     */
    public boolean isValid() {
        boolean valid = true;
        for (ExtraFieldView editor : editors) {
            if (!editor.isValid()) {
                valid = false;
                break;
            }
        }
        return valid;
    }

    /**
     * Lists the labels of every invalid editor, comma-separated in editor order, inside a
     * Portuguese message, or returns null when all are valid.
     */
    public String getError() {
        StringBuilder sb = new StringBuilder();
        Iterables.forEach(editors, e -> {
            if (e.isValid()) return;
            if (sb.length() != 0) {
                sb.append(", ");
            }
            sb.append(e.getMetadata().getLabel());
        });
        return sb.length() == 0 ? null : "Por favor, preencha os campos " + sb.toString() + " adequadamente.";
    }

    public void setReadonly(boolean enabled) {
        Iterables.forEach(editors, e -> e.setReadonly(enabled));
    }
}
