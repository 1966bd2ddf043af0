// Local stand-in for the Umeng community SDK.
package com.umeng.simplify.ui.activitie;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.umeng.comm.core.beans.CommUser;

/** A plain screen of text lines, built in code. */
abstract class TextScreenActivity extends Activity {
    private LinearLayout mLines;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScrollView scroll = new ScrollView(this);
        mLines = new LinearLayout(this);
        mLines.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        mLines.setPadding(padding, padding, padding, padding);
        scroll.addView(mLines);
        setContentView(scroll);
    }

    protected TextView addLine(String text) {
        TextView line = new TextView(this);
        line.setText(text);
        mLines.addView(line);
        return line;
    }

    protected void addUser(CommUser user) {
        addLine(user.name);
        if (user.gender != null) {
            addLine("male".equals(user.gender.toString()) ? "男" : "女");
        }
        if (user.age > 0) {
            addLine(user.age + "岁");
        }
    }
}
