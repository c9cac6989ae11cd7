/*
 * Binds Country names into RecyclerView rows from shownList, which starts as the same list as
 * countryList and is replaced by each filter result. performFiltering always scans the full
 * countryList and builds a new list, and publishResults swaps it in and redraws. As a result,
 * getItemCount, onBindViewHolder and getItem all follow the latest query.
 */
package com.norrivia.Adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.norrivia.Models.Country;
import com.norrivia.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per city. The filter narrows the shown rows to the names that hold the typed text,
 * ignoring case; the list it is given is only read.
 */
public class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.MyViewHolder> implements Filterable {

    /**
     * Every filter pass starts from this list, so shortening the query brings back rows that a
     * longer query had hidden.
     */
    private List<Country> countryList;
    private List<Country> shownList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView text1;

        public MyViewHolder(View view) {
            super(view);
            text1 = view.findViewById(R.id.text1);
        }
    }

    public CountryAdapter(List<Country> countryList) {
        this.countryList = countryList;
        this.shownList = countryList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.spinneritem, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.text1.setText(shownList.get(position).getCountry_name());
    }

    @Override
    public int getItemCount() {
        return shownList.size();
    }

    /**
     * Positions refer to the filtered rows, so a click position must be resolved here and not
     * against the list passed to the constructor.
     */
    public Country getItem(int position) {
        return shownList.get(position);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Both sides are lowercased, so the query "par" matches a name "Paris". A query
                // with no characters is contained in every name and restores the whole list.
                String query = constraint.toString().toLowerCase();
                List<Country> filtered = new ArrayList<>();
                for (Country country : countryList) {
                    if (country.getCountry_name().toLowerCase().contains(query))
                        filtered.add(country);
                }
                FilterResults results = new FilterResults();
                results.values = filtered;
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                shownList = (List<Country>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
