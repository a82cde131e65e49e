/*
 * Lets the user pick up to a maximum number of strings from a grid inside a popup and hands the
 * picked strings to a Handler. The selection is kept as item positions in selectItems. Each grid
 * click adds or removes a position and then rebuilds the adapter's lookup map from that list, so
 * the list is the source of truth and the adapter only mirrors it. Confirm turns the positions
 * back into strings in selection order and dismisses, while closing any other way sends nothing.
 */
package com.mivelin.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivelin.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FHMultiSelectionMenu extends PopupWindow {
    private View root = null;
    private Context mContext = null;
    private Handler mHandler;

    public Boolean isShown;

    /**
     * Positions into data, in the order they were picked; the constructor's list is stored as is,
     * so additions show up in the caller's list.
     */
    private ArrayList<Integer> selectItems;
    private ArrayList<String> data;
    private int title;
    /**
     * Upper bound on the size of selectItems; with a max of zero or less, no new selection is ever
     * accepted.
     */
    private int max;

    public FHMultiSelectionMenu(final Context context,
            final Handler handler,
            final ArrayList<String> data,
            final ArrayList<Integer> selectItems,
            final int title,
            final int max) {
        mContext = context;
        mHandler = handler;
        this.data = data;
        this.selectItems = selectItems;
        this.title = title;
        this.max = max;
        initView();
    }

    private void removeSelectedItem(int id) {
        // Works on a copy because removing from selectItems while the for-each loop walks it would
        // throw ConcurrentModificationException; since k is an Integer, remove(Object) drops that
        // value rather than the element at index k.
        ArrayList<Integer> newSelectItems = (ArrayList<Integer>) selectItems.clone();
        for (Integer k : selectItems) {
            // Comparing Integer k with int id unboxes k, so values are compared, not references.
            if (k == id) { // find the object
                newSelectItems.remove(k);
            }
        }
        // Empties the list held so far, which may be the caller's list, before the field switches
        // to the filtered copy; later additions go only to the copy.
        selectItems.removeAll(selectItems);
        selectItems = newSelectItems;
    }

    private void addSelectedItem(int id) {
        for (Integer k : selectItems) {
            // Skipping duplicates keeps each position in the list at most once.
            if (k == id) { //item already exist in the list
                return;
            }
        }

        selectItems.add(id);
    }

    private void initView() {
        setBackgroundDrawable(new ColorDrawable());
        setFocusable(true);

        setWindowLayoutMode(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService("layout_inflater");
        root = inflater.inflate(R.layout.multiselect_popupmenu, null);

        setAnimationStyle(R.style.PopupMenu);

        TextView _title = (TextView) root.findViewById(R.id.menu_title);
        _title.setText(title);

        GridView gridview = (GridView)root.findViewById(R.id.menu_items);
        final MultiSelectAdapter adapter = new MultiSelectAdapter(data,selectItems);
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(new GridView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A click goes through if there is room or the item is already selected, so
                // deselecting still works at the limit: with max 3 and 3 selected, an unselected
                // item is ignored and a selected one is removed.
                if ((selectItems.size() < max) || adapter.isItemSelected(position)) {
                    if (adapter.isItemSelected(position)) {
                        removeSelectedItem(position);
                    }
                    else {
                        addSelectedItem(position);
                    }
                    // Must run after the change and must pass the field, because
                    // removeSelectedItem may have replaced the list object.
                    adapter.update(data, selectItems);
                }
            }
        });

        Button _confirm = (Button) root.findViewById(R.id.menu_confirm);
        _confirm.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> sList = new ArrayList<String>();
                // Maps each stored position back to its string, so the sent list keeps selection
                // order rather than grid order.
                for (Integer a : selectItems) {
                    sList.add(data.get(a));
                }
                // Sends the strings as obj under what code 49; the constructor's Handler must be
                // non-null for confirm to work.
                mHandler.sendMessage(mHandler.obtainMessage(49, sList));
                dismiss();
            }
        });

        setContentView(root);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
    }

    public View getRootView() {
        return root;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        isShown = true;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        isShown = false;
    }

    /**
     * Adapter over the strings, whose selection state is a position-to-true map rebuilt from the
     * owner's list on each update.
     */
    class MultiSelectAdapter extends BaseAdapter {
        private ArrayList<String> data;
        private Map<Integer, Boolean> selectMap = new HashMap<Integer, Boolean>();

        public MultiSelectAdapter(ArrayList<String> data, ArrayList<Integer> selectItems) {
            this.data = data;
            for (Integer id : selectItems) {
                selectMap.put(id, true);
            }
        }

        @Override
        public int getCount() {
            return (data == null) ? 0 : data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        public Boolean isItemSelected(int position) {
            // Only true is ever stored, so this is true exactly when the position is in the map.
            return (!selectMap.containsKey(position)) ? false : selectMap.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0; the click listener works by position, not id.
            return 0;
        }

        public void update(ArrayList<String> data, ArrayList<Integer> selectItems) {
            this.data = data;
            selectMap.clear();
            for (Integer id : selectItems) {
                selectMap.put(id, true);
            }
            notifyDataSetChanged();
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView itemView;

            // Recycled views are reused, so the text and background are both set on every call
            // below.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.popupmenu_item, null);
            }

            // The root of the popupmenu_item layout must be a TextView, or this cast throws
            // ClassCastException.
            itemView = (TextView)convertView;
            String name = data.get(position);
            itemView.setText(name);
            if (selectMap.containsKey(position) && selectMap.get(position) == true) {
                itemView.setBackgroundResource(R.drawable.button_selected);
            } else {
                itemView.setBackgroundResource(R.drawable.button_normal);
            }
            return convertView;
        }
    }
}
