/*
 * Pager adapter that turns each cursor row into a fragment page, keyed by the row's _id column.
 * instantiateItem records the fragment-to-id pair in idMap, and destroyItem removes it.
 * getItemPosition maps that id back to a position through positionMap. positionMap is not filled
 * here, so until it is set, every fragment reports POSITION_NONE. Subclasses build pages in
 * createFragment, which receives the cursor already moved to the page's row.
 */
package com.mivorio.dev245803.app290185;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseIntArray;
import android.view.ViewGroup;

import java.util.HashMap;

public abstract class CursorPagerAdapter extends FragmentPagerAdapter {

    protected Context context;
    protected Cursor cursor;
    protected int idColumn;
    protected HashMap<Object, Integer> idMap = new HashMap<Object, Integer>();
    protected boolean valid;
    protected SparseIntArray positionMap;
    
    public CursorPagerAdapter(Context ctx, FragmentManager fm, Cursor c) {
        super(fm);

        final boolean cursorPresent = c != null;
        cursor = c;
        valid = cursorPresent;
        context = ctx;
        // getColumnIndexOrThrow throws IllegalArgumentException when there is no _id column, so
        // construction fails for such a cursor. A null cursor leaves idColumn at -1 and the
        // adapter invalid.
        idColumn = cursorPresent ? c.getColumnIndexOrThrow("_id") : -1;
    }
    
    public abstract Fragment createFragment(Context context, Cursor cursor);

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        idMap.remove(object);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        int count = 0;
        // A null cursor gives zero pages, so the pager never asks for items.
        if (valid) {
            count = cursor.getCount();
        }
        return count;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        if (valid) {
            // The result of moveToPosition is not checked here; createFragment reads whatever row
            // the cursor lands on.
            cursor.moveToPosition(position);
            fragment = createFragment(context, cursor);
        }
        return fragment;
    }

    @Override
    public long getItemId(int position) {
        // Falls back to the base id, which is the position, when the adapter is invalid or the
        // move fails. Otherwise the row id, read as an int, names the fragment, so a page stays
        // tied to its row even when its position changes.
        long id = super.getItemId(position);
        if (valid) {
            if (cursor.moveToPosition(position)) {
                id = cursor.getInt(idColumn);
            }
        }
        return id;

    }

    @Override
    public int getItemPosition(Object fragment) {
        // POSITION_NONE makes the pager recreate the fragment. It is used when positionMap is
        // unset or lacks the id.
        int pos = POSITION_NONE;
        Integer id = idMap.get(fragment);
        if (id != null && positionMap != null) {
            pos = positionMap.get(id, POSITION_NONE);
        }
        return pos;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object fragment = null;
        if (!valid) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }
        // Unlike getItemId, this throws instead of falling back when the row cannot be reached.
        if (!cursor.moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }
        int id = cursor.getInt(idColumn);
        // The base class reuses a fragment already registered under getItemId's id and calls
        // getItem only when there is none.
        fragment = super.instantiateItem(container, position);
        idMap.put(fragment, id);
        return fragment;
    }

}
