/*
 * Merges several adapters into one list and puts a header row before each section, in the order
 * the sections were added. Every positional method walks the sections in that same order and
 * treats each section as count + 1 rows, where the first row is the header. Header rows are drawn
 * by a SimpleAdapter backed by headersStrings, whose entries line up with the sections by index.
 * View type 0 is for headers, and each section's own types are shifted past those of the earlier
 * sections. Reads and addSection synchronize on lockSections.
 */
package com.galdevex.android.ajili;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class SeparatedListAdapter extends BaseAdapter implements SectionIndexer {

    /**
     * Keyed by section title; iteration order is insertion order, which every position walk
     * depends on.
     */
    public final LinkedHashMap<String, Adapter> sections = new LinkedHashMap<String, Adapter>();
    /**
     * One map per header, holding the title under "name", kept in the same order as sections, so
     * entry n is the header of the nth section.
     */
    public final ArrayList<Map<String, String>> headersStrings = new ArrayList<Map<String, String>>();
    public final static int TYPE_SECTION_HEADER = 0;
    public SimpleAdapter headers;

    private Object lockSections = new Object();

    public SeparatedListAdapter(Context context) {
        // Binds each header map's "name" value to the progress_status view of the list_header
        // layout.
        headers = new SimpleAdapter(context, headersStrings, R.layout.list_header, new String[]{"name"}, new int[]{R.id.progress_status});
    }

    public void addSection(String section, Adapter adapter) {
        Map<String, String> headerString = new HashMap<String, String>();
        headerString.put("name", section);
        headersStrings.add(headerString);
        // The header string and the section are added as a pair, keeping header index and section
        // index aligned.
        synchronized (lockSections) {
            sections.put(section, adapter);
            headers.notifyDataSetChanged();
        }
    }

    /**
     * With section A of 2 items and B of 1, the rows are 0 header A, 1–2 A's items, 3 header B, 4
     * B's item. For position 4: 4 >= 3 leaves 1, then 1 < 2 and is not 0, so B.getItem(0) is
     * returned. Header rows return the title; positions past the end return null.
     */
    public Object getItem(int position) {
        synchronized (lockSections) {
            for (Object section : this.sections.keySet()) {
                Adapter adapter = sections.get(section);
                int size = adapter.getCount() + 1;

                // check if position inside this section
                if (position >= size) {
                    position -= size;
                } else if (position == 0) {
                    return section;
                } else {
                    return adapter.getItem(position - 1);
                }
            }
        }

        return null;
    }

    public int getCount() {
        // total together all sections, plus one for each section header
        synchronized (lockSections) {
            int total = 0;
            for (Adapter adapter : this.sections.values()) {
                total += adapter.getCount() + 1;
            }
            return total;
        }
    }

    @Override
    public int getViewTypeCount() {
        // assume that headers count as one, then total all sections
        synchronized (lockSections) {
            int total = 1;
            for (Adapter adapter : this.sections.values()) {
                total += adapter.getViewTypeCount();
            }
            return total;
        }
    }

    @Override
    public int getItemViewType(int position) {
        synchronized (lockSections) {
            // Types start at 1 because 0 is the header type. If A has 2 types and B has 1, A's
            // items get 1–2 and B's item gets 3, which matches getViewTypeCount's total of 4.
            int type = 1;
            for (Object section : this.sections.keySet()) {
                Adapter adapter = sections.get(section);
                int size = adapter.getCount() + 1;

                // check if position inside this section
                if (position >= size) {
                    position -= size;
                    type += adapter.getViewTypeCount();
                } else if (position == 0) {
                    return TYPE_SECTION_HEADER;
                } else {
                    return type + adapter.getItemViewType(position - 1);
                }
            }
        }

        // -1 is returned for positions past the end.
        return -1;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows cannot be selected; every other row can.
        return (getItemViewType(position) != TYPE_SECTION_HEADER);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        synchronized (lockSections) {
            // Counts the sections skipped, which is the index of the matching row in the headers
            // adapter.
            int sectionno = 0;
            for (Object section : this.sections.keySet()) {
                Adapter adapter = sections.get(section);
                int size = adapter.getCount() + 1;

                // check if position inside this section
                if (position >= size) {
                    position -= size;
                    sectionno++;
                } else if (position == 0) {
                    return headers.getView(sectionno, convertView, parent);
                } else {
                    return adapter.getView(position - 1, convertView, parent);
                }
            }
        }

        return null;
    }


    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever a section grows or is added.
        return position;
    }


    public int getPositionForSection(int section) {
        // get total across all sections until selected section
        synchronized (lockSections) {
            // With A of 2 items and B of 1, section 1 gives 3, the row of B's header.
            int total = 0;
            int i = 0;
            for (Object key : this.sections.keySet()) {
                if (i >= section) return total;
                Adapter adapter = sections.get(key);
                total += adapter.getCount() + 1;
                i++;
            }

            // section beyond the last one: the number of sections is returned
            return i;
        }
    }


    public int getSectionForPosition(int position) {
        // index of the section holding position; past the end the number of sections is returned
        synchronized (lockSections) {
            int i = 0;
            Iterator<String> iterator = this.sections.keySet().iterator();
            while (iterator.hasNext()) {
                Object key = iterator.next();
                Adapter adapter = sections.get(key);
                int size = adapter.getCount() + 1;

                if (position - size < 0) {
                    return i;
                }
                position -= size;
                i++;
            }
            return i;
        }
    }


    public Object[] getSections() {
        synchronized (lockSections) {
            // Returns the titles in section order, matching the indices used by the two methods
            // above.
            return this.sections.keySet().toArray();
        }
    }

}
