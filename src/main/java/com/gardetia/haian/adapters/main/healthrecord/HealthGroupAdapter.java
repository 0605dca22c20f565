/*
 * Drives an ExpandableListView of health record groups, each GroupBean holding a list of ChildBean
 * title/content pairs. Group rows show the group name, an arrow matching the expanded state and,
 * when isVisible is true, the number of children; child rows show title and content and hide their
 * layout when both are empty strings. Group and child rows each recycle through their own holder
 * class kept in the view tag, and no child can be selected.
 */
package com.gardetia.haian.adapters.main.healthrecord;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardetia.haian.R;
import com.gardetia.haian.model.main.city.healthrecord.ChildBean;
import com.gardetia.haian.model.main.city.healthrecord.GroupBean;

import java.util.List;

/*健康档案 列表*/
public class HealthGroupAdapter extends BaseExpandableListAdapter {

    private List<GroupBean> list;
    private Context context;
    /**
     * Fixed at construction; decides whether every group row shows its count area.
     */
    private boolean isVisible;

    public HealthGroupAdapter(List<GroupBean> list, boolean isVisible, Context context) {
        this.list = list;
        this.context = context;
        this.isVisible = isVisible;
    }

    /**
     * Leaves list and context null; the adapter methods read both, so the other constructor has to
     * be used before the adapter is attached to a list.
     */
    public HealthGroupAdapter() {

    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Assumes getChildren never returns null for any group.
        return list.get(groupPosition).getChildren().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).getChildren().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are only unique within a group; hasStableIds returns false, so the list does
        // not treat them as stable.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        GroupHolder holder;

        if (convertView == null) {
            holder = new GroupHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_health_group, null);
            holder.title = (TextView) convertView.findViewById(R.id.group_title);
            holder.iv = (ImageView) convertView.findViewById(R.id.group_ico);
            holder.tv_group_length = (TextView) convertView.findViewById(R.id.tv_group_length);
            holder.lin_group = (LinearLayout) convertView.findViewById(R.id.lin_group);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        GroupBean bean = list.get(groupPosition);
        holder.title.setText(bean.getGroupName());
        // The count area is shown or hidden on every bind, so a recycled row always matches the
        // flag.
        if (isVisible) {
            holder.lin_group.setVisibility(View.VISIBLE);
            int lenth = bean.getChildren().size();
            // A lone child titled "无" marks a group with no entries, so the count reads 0 in the
            // first colour; three children would instead show "3" in the second colour.
            if (lenth == 1 && "无".equals(bean.getChildren().get(0).getTitle())) {
                holder.tv_group_length.setText("0");
                holder.tv_group_length.setTextColor(Color.parseColor("#00c89d"));
            } else {
                // Concatenating with an empty string converts the int count to text.
                holder.tv_group_length.setText("" + lenth);
                holder.tv_group_length.setTextColor(Color.parseColor("#ff0000"));
            }
        } else {
            holder.lin_group.setVisibility(View.GONE);
        }
        // The arrow is set on every bind because a recycled group row keeps whatever image it had
        // before.
        if (isExpanded)//展开
        {
            holder.iv.setImageResource(R.drawable.arrow_up_health);
        } else {//隐藏
            holder.iv.setImageResource(R.drawable.arrow_down_health);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        ChildHolder childHolder;
        if (convertView == null) {
            childHolder = new ChildHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_health_child, null);
            childHolder.name = (TextView) convertView.findViewById(R.id.child_name);
            childHolder.sign = (TextView) convertView.findViewById(R.id.child_sign);
            childHolder.lin_health_child = (LinearLayout) convertView.findViewById(R.id
                    .lin_health_child);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }

        ChildBean bean = list.get(groupPosition).getChildren().get(childPosition);
        String title = bean.getTitle();
        String content = bean.getContent();
        // Only two empty strings hide the row; a null title fails the equals check and the row
        // stays visible.
        if ("".equals(title) && "".equals(content)) {
            childHolder.lin_health_child.setVisibility(View.GONE);
        } else {
            // Visibility is set back to VISIBLE here because the recycled row may have been hidden
            // for an empty child.
            childHolder.lin_health_child.setVisibility(View.VISIBLE);
            childHolder.name.setText(bean.getTitle());
            childHolder.sign.setText(bean.getContent());
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning false keeps child rows from reacting to clicks as selections.
        return false;
    }

    class GroupHolder {
        ImageView iv;
        LinearLayout lin_group;
        TextView title;
        TextView tv_group_length;
    }

    class ChildHolder {
        TextView name;
        TextView sign;
        LinearLayout lin_health_child;
    }
}
