/*
 * Shows a list of strings in a spinner using the platform's standard spinner layouts. getView
 * draws the closed spinner and getDropDownView draws each open row, both reading text by position
 * from the caller's list. The closed spinner's text is fixed at 15sp, while drop-down rows keep
 * the layout's own size.
 */
package belsavo.TakraCustomer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class SpinnerAdapter extends ArrayAdapter<String> {
	 
    /**
     * Replaced in the constructor by the caller's list. Rows read from it by position, so it needs
     * at least as many entries as the adapter reports.
     */
    ArrayList<String> items = new ArrayList<String>();
    Context context;
 
    public SpinnerAdapter(Context context, int textViewResourceId, ArrayList<String> objects) {
        super(context, textViewResourceId, objects);
 
        this.items    = objects;
        this.context  = context;
    }
 
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is, so inflation happens only for new rows.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView  = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        }
        
        TextView textview = (TextView) convertView.findViewById(android.R.id.text1);
        textview.setText(items.get(position));
 
        return convertView;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView  = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
        }
        
        TextView textview = (TextView) convertView.findViewById(android.R.id.text1);
        textview.setText(items.get(position));
        // The single-argument setTextSize takes scaled pixels, so this follows the user's
        // font-size setting.
        textview.setTextSize(15);
 
        return convertView;
    }
}
