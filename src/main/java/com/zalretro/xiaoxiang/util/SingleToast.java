/*
 * Shows toasts through one shared Toast so a new message replaces the text of the current one
 * instead of stacking. The first makeText builds the toast on the application context with a
 * custom styled TextView; later calls only change its text, and show and cancel act on that same
 * toast.
 */
package com.zalretro.xiaoxiang.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.zalretro.xiaoxiang.R;

public class SingleToast
{
    private static final String TAG = "SingleToast";
    /**
     * Created eagerly; every makeText call returns this same object.
     */
    private static SingleToast INSTANCE = new SingleToast();
    private Toast mToast;

    private SingleToast()
    {
    }

    public static SingleToast makeText(final Activity context, final String info, final int duration)
    {
        // A null activity or empty text changes nothing, so a following show() repeats the
        // previous message, if any.
        if (context == null || TextUtils.isEmpty(info))
        {
            return INSTANCE;
        }
        //以应用的ApplicationContext创建Toast，可保证整个程序只显示一个Toast
        if (INSTANCE.mToast == null)
        {
            final Context applicationContext = context.getApplication();
            INSTANCE.mToast = Toast.makeText(applicationContext, info, duration);
            /**toast位置，显示在底部*/
            INSTANCE.mToast.setGravity(Gravity.BOTTOM, 0, 0);
            // The duration argument only reaches Toast.makeText and is replaced here by
            // LENGTH_SHORT.
            INSTANCE.mToast.setDuration(Toast.LENGTH_SHORT);//显示时长固定为LENGTH_SHORT
            TextView tv = new TextView(applicationContext);//新建一个textview
			/*textview文字颜色为白色*/
            tv.setTextColor(applicationContext.getResources().getColor(R.color.white));
            tv.setTextSize(16);
            tv.setText(info);
            tv.setMinHeight(DimenUtils.dip2px(applicationContext, 85));
            tv.setMinWidth(DimenUtils.dip2px(applicationContext, 235));
            int horizontalPadding = DimenUtils.dip2px(applicationContext, 30);
            int verticalPadding = DimenUtils.dip2px(applicationContext, 15);
            tv.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            tv.setGravity(Gravity.CENTER);
            tv.setBackgroundResource(R.color.black_c0);
            INSTANCE.mToast.setView(tv);//设置view
        }
        else
        {
            // Later calls change only the text; their duration argument is ignored.
            if (INSTANCE.mToast.getView() instanceof TextView)
            {
                ((TextView) INSTANCE.mToast.getView()).setText(info);
            }
        }

        return INSTANCE;
    }

    public void show()
    {
        // Calling show before any makeText has built the toast does nothing.
        if (INSTANCE.mToast != null)
        {
            INSTANCE.mToast.show();
        }
    }

    public void cancel()
    {
        if (INSTANCE.mToast != null)
        {
            INSTANCE.mToast.cancel();
        }
    }
}
