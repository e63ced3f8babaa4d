/*
 * Drop-down window listing strings through PopWindowAdapter; a click on a row reports its position
 * to the caller's listener and then closes the window.
 */
package net.mirerex.cheyouyoushop.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

import net.mirerex.cheyouyoushop.R;
import net.mirerex.cheyouyoushop.adapter.PopWindowAdapter;

/**
 *  描述 : 下拉选择框
 */
public class MyPopupWindow extends PopupWindow {

    private ListView mListView;

    public MyPopupWindow(Context context, int width, int height, List<String> items) {
        // The final true makes the window focusable, so it takes key and touch input while shown.
        super(View.inflate(context, R.layout.activity_pop, null), width, height, true);
        mListView = (ListView) getContentView().findViewById(R.id.lv_list);
        mListView.setAdapter(new PopWindowAdapter(context, items));
        // 有背景时点击外部才会关闭
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
    }

    public void setOnItemClickListener(final PopWindowAdapter.onItemClickListener listener) {
        // Each call replaces the previous listener on the list.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.click(position, view);
                // Closes after the callback, so the listener still runs while the window is
                // showing.
                dismiss();
            }
        });
    }
}
