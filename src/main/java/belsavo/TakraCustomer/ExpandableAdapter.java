/*
 * Adapts a list of Notice.Notice_Item entries for an ExpandableListView, with one group per notice
 * and exactly one child under each. All views are inflated once in the constructor, where the
 * group shows the title and input time and the child shows the content. The getters then return
 * these prebuilt views and ignore convertView, so each notice keeps its own view objects for the
 * adapter's lifetime.
 */
package belsavo.TakraCustomer;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class ExpandableAdapter extends BaseExpandableListAdapter {
	private RelativeLayout[] groupLayout;
	private RelativeLayout[][] childLayout;
	/**
	 * Set to the list size in the constructor; when that is 0 the arrays stay null and
	 * getGroupCount returns 0, so no other getter is reached.
	 */
	private int groupSize = -1;
	public ExpandableAdapter(Context context, ArrayList<Notice.Notice_Item> group, int resGroup, int resChild) {
		groupSize = group.size();
		if (groupSize > 0) {
			LayoutInflater inflater = LayoutInflater.from(context);
			
			groupLayout = new RelativeLayout[groupSize];
			childLayout = new RelativeLayout[groupSize][];
			
			
			for (int i = 0; i < groupSize; i++) {
				// Inflated with no parent, so the list view attaches the view itself when
				// getGroupView returns it.
				groupLayout[i] = (RelativeLayout) inflater.inflate(resGroup, null);
				groupLayout[i].setTag(group.get(i).mi_제목);
				
				//실제 내용에 해당하는 부분만 배열화
				((TextView) groupLayout[i].findViewById(R.id.T제목)).setText(group.get(i).mi_제목);
				((TextView) groupLayout[i].findViewById(R.id.T입력시간)).setText(group.get(i).mi_입력시간);
				// Each group gets a one-element child array, making getChildrenCount 1 for every
				// group.
				childLayout[i] = new RelativeLayout[1];
				
				//실제 내용에 해당하는 부분만 배열화
				childLayout[i][0] = (RelativeLayout) inflater.inflate(resChild, null);
				childLayout[i][0].setTag(group.get(i).mi_내용);
				
				((TextView) childLayout[i][0].findViewById(R.id.T내용)).setText(group.get(i).mi_내용);
			}
		}
		Log.d("NeoCustomer", "GO_Notice setOnGroupExpandListener Exception : ");
	}
	@Override
	public RelativeLayout getChild(int groupPosition, int childPosition) {
		return childLayout[groupPosition][childPosition];
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids come from the prebuilt view objects, which never change after construction, so they
		// stay the same as long as the adapter exists.
		return childLayout[groupPosition][childPosition].hashCode();
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		return childLayout[groupPosition][childPosition];
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return childLayout[groupPosition].length;
	}

	@Override
	public RelativeLayout getGroup(int groupPosition) {
		return groupLayout[groupPosition];
	}

	@Override
	public int getGroupCount() {
		return groupSize;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupLayout[groupPosition].hashCode();
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		return groupLayout[groupPosition];
	}

	@Override
	public boolean hasStableIds() {
		// Holds because every id is the hash code of a view created once in the constructor.
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
