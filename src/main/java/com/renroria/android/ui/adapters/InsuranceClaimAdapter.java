/*
 * Binds InsuranceClaim objects to RecyclerView rows through the RecyclerViewAdapter base, which
 * passes each created row view to onCreateViewHolder and each claim to onBindViewHolder. A row
 * shows a date, a pet name and a US-dollar invoice total, with "NA" in place of a missing date or
 * name. The click listener is read when a holder is created, so set it before rows are built.
 */
package com.renroria.android.ui.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;

import com.renroria.android.R;
import com.renroria.android.network.retrofit.model.InsuranceClaim;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class InsuranceClaimAdapter extends RecyclerViewAdapter<InsuranceClaim, InsuranceClaimAdapter.ViewHolder>
{
    private RecyclerViewHolder.OnItemClickListener onItemClickListener;

    public InsuranceClaimAdapter(List<InsuranceClaim> claims)
    {
        super(R.layout.row_insurance_claim, claims);
    }

    @Override
    public ViewHolder onCreateViewHolder(View view)
    {
        // Passes the listener as it is at creation time; holders built earlier keep the listener
        // they were given.
        return new ViewHolder(view, getOnItemClickListener());
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, InsuranceClaim claim)
    {
        // A new formatter is built on every bind. It uses UTC so the calendar day shown does not
        // shift with the device time zone.
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Checks the signed date, but the text shown is the completed date.
        if (claim.getDateSigned() != null)
        {
            holder.dateView.setText(format.format(claim.getDateCompleted()));
        }
        else
        {
            holder.dateView.setText("NA");
        }
        // Only the name is checked; the pet itself is used as returned by getPet.
        if (claim.getPet().getName() == null)
        {
            holder.petView.setText("NA");
        }
        else
        {
            holder.petView.setText(claim.getPet().getName());
        }
        // Always formats as US currency, for example 1234.5 becomes "$1,234.50", whatever the
        // device locale.
        holder.amountView.setText(NumberFormat.getCurrencyInstance(Locale.US).format(claim.getInvoiceTotal()));
    }

    /**
     * Null until setOnItemClickListener is called.
     */
    public RecyclerViewHolder.OnItemClickListener getOnItemClickListener()
    {
        return this.onItemClickListener;
    }

    public void setOnItemClickListener(RecyclerViewHolder.OnItemClickListener onItemClickListener)
    {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Fields are filled by the matching ViewInjector from the row's view ids.
     */
    protected class ViewHolder extends RecyclerViewHolder
    {
        @InjectView(R.id.date)
        protected TextView dateView;
        @InjectView(R.id.pet)
        protected TextView petView;
        @InjectView(R.id.amount)
        protected TextView amountView;

        public ViewHolder(View view, RecyclerViewHolder.OnItemClickListener listener)
        {
            super(view, listener);
        }
    }
}
