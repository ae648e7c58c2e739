package com.renroria.android.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.renroria.android.R;
import com.renroria.android.model.PetMedicalRecordModel;
import com.renroria.android.network.retrofit.model.PetMedicalRecordSummary;

import java.util.ArrayList;

/**
 * Rows are built once from the summary. Later changes to the summary are not reflected.
 */
public class PetMedicalRecordSummaryRecyclerAdapter
         extends RecyclerView.Adapter<PetMedicalRecordSummaryRecyclerAdapter.ViewHolder> {

    private ArrayList<PetMedicalRecordModel> mData;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private Context context;

    // data is passed into the constructor
    public PetMedicalRecordSummaryRecyclerAdapter(Context context, PetMedicalRecordSummary petMedicalRecordSummary, ItemClickListener itemClickListener) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.mClickListener = itemClickListener;

        // Ids 1-5 are fixed per category, not per row. With no notes, labwork is row 0 but keeps
        // id 2.
        PetMedicalRecordModel petMedicalRecordModel1 = new PetMedicalRecordModel(1, "Medical Notes", petMedicalRecordSummary.getUnreadNoteCount(), R.drawable.medical_records);
        PetMedicalRecordModel petMedicalRecordModel2 = new PetMedicalRecordModel(2, "Labwork", petMedicalRecordSummary.getUnreadLabWorkCount(), R.drawable.labwork);
        PetMedicalRecordModel petMedicalRecordModel3 = new PetMedicalRecordModel(3, "Prescriptions", petMedicalRecordSummary.getUnreadPrescriptionCount(), R.drawable.prescription);
        PetMedicalRecordModel petMedicalRecordModel4 = new PetMedicalRecordModel(4, "Services", petMedicalRecordSummary.getUnreadVaccineCount(), R.drawable.vaccines);

        // Only categories with a count above 0 get a row, in the fixed order notes, labwork,
        // prescriptions, vaccines, digital images; each shows its unread count. All zero gives an empty list.
        mData = new ArrayList<PetMedicalRecordModel>();
        if(petMedicalRecordSummary.getNoteCount() >0){
            mData.add(petMedicalRecordModel1);
        }
        if(petMedicalRecordSummary.getLabWorkCount() >0){
            mData.add(petMedicalRecordModel2);
        }
        if(petMedicalRecordSummary.getPrescriptionCount() >0){
            mData.add(petMedicalRecordModel3);
        }
        if(petMedicalRecordSummary.getVaccineCount() >0){
            mData.add(petMedicalRecordModel4);
        }
        if (petMedicalRecordSummary.getDigitalImageCount() > 0) {
            mData.add(new PetMedicalRecordModel(5, "Digital Images", petMedicalRecordSummary.getUnreadDigitalImageCount(), R.drawable.labwork));
        }
    }

    // inflate the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, but parent still
        // supplies layout params.
        View view = mInflater.inflate(R.layout.pet_medical_record_summary_row, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the views in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PetMedicalRecordModel animal = mData.get(position);
        holder.myTitle.setText(animal.name);
        holder.myImage.setImageDrawable(ContextCompat.getDrawable(context,animal.image));
        // Concatenation makes a String, so the count is not taken as a resource id.
        holder.myUnread.setText(animal.unreadCount + "");
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView myTitle;
        ImageView myImage;
        TextView myUnread;

        ViewHolder(View itemView) {
            super(itemView);
            myTitle = itemView.findViewById(R.id.myTitle);
            myImage = itemView.findViewById(R.id.myImage);
            myUnread = itemView.findViewById(R.id.myUnread);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The listener gets the row's model rather than its position.
            if (mClickListener != null) mClickListener.onItemClick(view,mData.get(getAdapterPosition()));
        }
    }

    // allows clicks events to be caught
    public interface ItemClickListener {
        void onItemClick(View view, PetMedicalRecordModel model);
    }
}
