/*
 * Draws emoji icons as cells, inflating either the big-expression layout or the small one
 * according to the type fixed at construction. Each cell shows its name when the layout has a name
 * view. The delete entry gets the delete icon; any other entry gets its drawable resource, or
 * otherwise an image loaded from its path through Glide.
 */
package com.bratetor.zhongyujiaoyu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetor.zhongyujiaoyu.R;
import com.bratetor.zhongyujiaoyu.domain.EaseEmojicon;

import java.util.List;

public class EmojiconAdapter extends ArrayAdapter<EaseEmojicon> {

    private EaseEmojicon.Type emojiconType;

    public EmojiconAdapter(Context context, int textViewResourceId, List<EaseEmojicon> objects, EaseEmojicon.Type emojiconType) {
        super(context, textViewResourceId, objects);
        this.emojiconType = emojiconType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The type is fixed for the whole adapter, so a recycled view always has the right
            // layout.
            if(this.emojiconType == EaseEmojicon.Type.BIG_EXPRESSION){
                convertView = View.inflate(getContext(), R.layout.ease_row_big_expression, null);
            }else{
                convertView = View.inflate(getContext(), R.layout.ease_row_expression, null);
            }            
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_expression);
        TextView textView = (TextView) convertView.findViewById(R.id.tv_name);
        EaseEmojicon emojicon = getItem(position);
        // The name view may be absent from the inflated layout, which is why it is checked for
        // null.
        if(textView != null && emojicon.getName() != null){
            textView.setText(emojicon.getName());
        }
        if("em_delete_delete_expression".equals(emojicon.getIdentityCode())){
            imageView.setImageResource(R.drawable.ease_delete_expression);
        }else{
            // An icon id of 0 means there is no bundled drawable, so the path is tried next. If
            // neither is present, the image view is left unchanged.
            if(emojicon.getIcon() != 0){
                imageView.setImageResource(emojicon.getIcon());
            }
            else if(emojicon.getIconPath() != null){
                com.bumptech.glide.Glide.with(getContext()).load(emojicon.getIconPath()).placeholder(R.drawable.ease_default_expression).into(imageView);
            }
        }
        return convertView;
    }
}
