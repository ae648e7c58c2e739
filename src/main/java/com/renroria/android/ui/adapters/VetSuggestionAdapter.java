/*
 * Shows vet suggestions in a RecyclerView from a list of IEntity items. Every row shows the item's
 * name. Only UserVet items also get an address, a phone number and a click handler. The click
 * handler passes that UserVet to the vetSuggestionClick callback supplied at construction, so the
 * caller decides what picking a suggestion does.
 */
package com.renroria.android.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renroria.android.R;
import com.renroria.android.network.retrofit.model.IEntity;
import com.renroria.android.network.retrofit.model.UserVet;

import java.util.List;

public class VetSuggestionAdapter extends RecyclerView.Adapter<VetSuggestionAdapter.ViewHolder> {

    private List<IEntity> vetList;
    private Context context;
    /**
     * Holds the most recently inflated row and is overwritten on each onCreateViewHolder call.
     */
    private View view;
    private vetSuggestionClick vetSuggestionClick;

    public VetSuggestionAdapter(List<IEntity> vetList, Context context, vetSuggestionClick vetSuggestionClick) {
        this.vetList = vetList;
        this.context = context;
        this.vetSuggestionClick = vetSuggestionClick;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Passing the parent with false gives the row the parent's layout params without attaching
        // it, since RecyclerView attaches it itself.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_vet_suggestions, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final IEntity vet = vetList.get(position);
        holder.vetName.setText(vet.getName());
        if (vet instanceof UserVet) {
            UserVet vitusUser = (UserVet) vet;

            // The address is formatted with the true flag, unlike the false flag used in
            // VetSearchAdapter.
            holder.vetAddress.setText(vitusUser.getFormattedAddress(true));
            holder.vetPhoneNumber.setText(vitusUser.getPhone1());

            holder.vetAddress.setVisibility(View.VISIBLE);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Hands back the same UserVet object that was bound to this row when it is
                    // tapped.
                    vetSuggestionClick.onClickVetSuggestion(vitusUser);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, because its size is read directly.
        return vetList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView vetName, vetAddress, vetPhoneNumber;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            vetName = itemView.findViewById(R.id.name);
            vetAddress = itemView.findViewById(R.id.subtitle);
            vetPhoneNumber = itemView.findViewById(R.id.phoneNumber);
        }
    }


    /**
     * Implemented by the caller to receive the UserVet whose row was tapped.
     */
    public interface vetSuggestionClick {
        public void onClickVetSuggestion(UserVet vet);
    }
}
