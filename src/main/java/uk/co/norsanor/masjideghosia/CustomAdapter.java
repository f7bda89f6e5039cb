/*
 * Binds a list of string maps to row views using SimpleAdapter's column-to-view mapping, and
 * paints the rows in two alternating colours looked up through the stored context.
 */
package uk.co.norsanor.masjideghosia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class CustomAdapter extends SimpleAdapter {

    Context context;

    LayoutInflater inflater;
    ArrayList<HashMap<String, String>> arrayList;
    public CustomAdapter(Context context,ArrayList<HashMap<String, String>> arrayList,
                  int resource,String[] from,int[] to) {
        super(context,arrayList,resource,from,to);
        this.context=context;
        this.arrayList=arrayList;
        LayoutInflater.from(context);

    }
    public int getCount(){
        return super.getCount();
    }
    /**
     * The parent builds or reuses the row and binds its text. The colour is then set on every
     * call, so a recycled row never keeps its old colour. For example, position 0 gets col2,
     * position 1 gets col1 and position 2 gets col2 again.
     */
    public View getView(int position, View view, ViewGroup parent){
        View v=super.getView(position, view, parent);

        // Alternate the row background colours
        if(position%2==0) {
            v.setBackgroundColor(context.getResources().getColor(R.color.col2));
        }else{
            v.setBackgroundColor(context.getResources().getColor(R.color.col1));
        }


        return v;
    }

}
