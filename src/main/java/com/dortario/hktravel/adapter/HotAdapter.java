/*
 * Binds Keyword items to rows inflated from keyword_item, putting each keyword's text in the row's
 * txt view. Rows are recycled through a ViewCache kept in the row tag, so the text view is looked
 * up once per inflated row.
 */
package com.dortario.hktravel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dortario.hktravel.R;
import com.dortario.hktravel.bean.Keyword;

import java.util.List;

public class HotAdapter extends ArrayAdapter<Keyword> {
  private final static String TAG = "HotAdapter";
  
  private List<Keyword> items;
  private AdapterView container;
  private LayoutInflater inflater;

  public HotAdapter(Context ctx, List<Keyword> results, AdapterView container) {
    super(ctx, 0, results);
    items = results;
    this.container = container;
    inflater = LayoutInflater.from(ctx);
  }

  @Override
  public int getCount() {
    // A null backing list counts as empty, so no rows are shown instead of size() failing.
    return items == null ? 0 : items.size();
  }
  
  @Override
  public Keyword getItem(int position) {
    return items.get(position);
  }
  
  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View v = convertView;
    ViewCache vc;
    // A recycled row is reused only if its tag holds a ViewCache; otherwise a new row is inflated
    // and tagged.
    if (convertView != null && convertView.getTag() != null) {
      vc = (ViewCache) convertView.getTag();
    }
    else {
      v = inflater.inflate(R.layout.keyword_item, null);
      vc = new ViewCache(v);
      v.setTag(vc);
    }
    
    Keyword kw = items.get(position);
    // Null elements are skipped, so the row is returned as it was inflated or last bound.
    if (kw != null) {
      vc.getKeyword().setText(kw.getKeyword());
    }
    return v;
  }
  
  /**
   * Finds the text view the first time it is requested and keeps it for later binds of the same
   * row.
   */
  private class ViewCache {
    private View v;
    private TextView keyword;
    
    public ViewCache(View v) {
      this.v = v;
    }
    
    public TextView getKeyword() {
      if (keyword == null) {
        keyword = (TextView) v.findViewById(R.id.txt);
      }
      return keyword;
    }
  }
}
