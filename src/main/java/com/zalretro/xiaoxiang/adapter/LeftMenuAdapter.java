/*
 * Builds side-menu buttons from key/value pairs given at construction. Each key becomes a flag and
 * each value a label, and both must be Strings. One click listener serves all buttons and tells
 * them apart by the flag stored as each button's tag.
 */
package com.zalretro.xiaoxiang.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.zalretro.xiaoxiang.R;
import com.zalretro.xiaoxiang.entity.KeyValEntity;
import com.zalretro.xiaoxiang.entity.MenuEntity;

import java.util.ArrayList;

public class LeftMenuAdapter extends BaseAdapter {

    private Activity mContext;
    private ArrayList<MenuEntity> menuEntityList = new ArrayList<MenuEntity>();

    private View.OnClickListener listener;

    public LeftMenuAdapter(Activity ctx, ArrayList<KeyValEntity> datas) {
        mContext = ctx;

        setMenuList(datas);
    }

    @Override
    public int getCount() {
        return menuEntityList.size();
    }

    @Override
    public Object getItem(int position) {
        return menuEntityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new Button is made on every call, and convertView is not reused.
        Button mMenuBtn = new Button(mContext);
        MenuEntity menuEntity = menuEntityList.get(position);

        mMenuBtn.setTextColor(mContext.getResources().getColor(R.color.base_color_text_black));
        mMenuBtn.setText(menuEntity.menuTxt);
        mMenuBtn.setTag(menuEntity.menuFlag);

        // The listener must be set before the list draws; buttons built earlier have none until
        // they are redrawn.
        if (listener != null)
            mMenuBtn.setOnClickListener(listener);

        return mMenuBtn;
    }

    public void setOnItemClickListener(View.OnClickListener l) {
        listener = l;
    }

    private void setMenuList(ArrayList<KeyValEntity> datas) {

        // Entries are appended in input order, and the list is filled only here, once.
        for (KeyValEntity keyVal : datas) {
            MenuEntity entity = new MenuEntity();
            entity.menuFlag = (String) keyVal.key;
            entity.menuTxt = (String) keyVal.val;

            menuEntityList.add(entity);
        }
    }
}
