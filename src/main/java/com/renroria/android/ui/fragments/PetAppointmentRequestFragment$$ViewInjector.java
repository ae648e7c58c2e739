/*
 * Binds the fragment's layout views to its fields, wires the two pager navigation buttons, and
 * later clears those fields again. inject first runs the base fragment's binder, then looks up
 * each view by resource id through the finder, casting wherever the field is narrower than View.
 * The text passed with each lookup names the field or method, and ButterKnife uses it in the error
 * it raises when the view is absent. reset mirrors inject: the base binder runs first, then every
 * view field set here goes back to null. inject needs the inflated layout, and the fragment may
 * only use these fields between inject and reset.
 */
package com.renroria.android.ui.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.renroria.android.R;

public class PetAppointmentRequestFragment$$ViewInjector
{
    /**
     * The finder decides how source is searched, so one method serves any root that ButterKnife's
     * finder supports. The target receives every view reference and both click handlers.
     */
    public static void inject(ButterKnife.Finder finder, final PetAppointmentRequestFragment target, Object source)
    {
        // The base binder runs first, so the inherited fields are set before this class's own
        // fields.
        BaseFragment$$ViewInjector.inject(finder, target, source);
        target.vetWrapper = finder.findRequiredView(source, R.id.vet_wrapper, "field 'vetWrapper'");
        target.appointmentTableView = finder.findRequiredView(source, R.id.appointment_table, "field 'appointmentTableView'");
        target.noAppointmentView = finder.findRequiredView(source, R.id.no_appointment_view, "field 'noAppointmentView'");
        // This cast throws a ClassCastException if the layout holds a different view type under
        // this id; the same holds for each cast below.
        target.vetPager = ((ViewPager)finder.findRequiredView(source, R.id.vet_pager, "field 'vetPager'"));
        target.vetStatusText = ((TextView)finder.findRequiredView(source, R.id.vet_status_text, "field 'vetStatusText'"));
        target.buttonWrapper = finder.findRequiredView(source, R.id.button_wrapper, "field 'buttonWrapper'");
        target.sendRequestButton = ((Button)finder.findRequiredView(source, R.id.send_request_button, "field 'sendRequestButton'"));
        target.callButton = ((Button)finder.findRequiredView(source, R.id.call_button, "field 'callButton'"));
        target.petNameView = ((TextView)finder.findRequiredView(source, R.id.pet_name, "field 'petNameView'"));
        target.petWrapper = finder.findRequiredView(source, R.id.pet_wrapper, "field 'petWrapper'");
        target.petArrow = ((ImageView)finder.findRequiredView(source, R.id.pet_arrow, "field 'petArrow'"));
        target.vetStatusWrapper = finder.findRequiredView(source, R.id.vet_status_wrapper, "field 'vetStatusWrapper'");
        target.messageWrapper = finder.findRequiredView(source, R.id.message_wrapper, "field 'messageWrapper'");
        target.firstDateWrapper = finder.findRequiredView(source, R.id.first_date_wrapper, "field 'firstDateWrapper'");
        target.secondDateWrapper = finder.findRequiredView(source, R.id.second_date_wrapper, "field 'secondDateWrapper'");
        target.serviceRequestedWrapper = finder.findRequiredView(source, R.id.service_requested_wrapper, "field 'serviceRequestedWrapper'");
        target.preferredDoctorWrapper = finder.findRequiredView(source, R.id.preferred_doctor_wrapper, "field 'preferredDoctorWrapper'");
        target.commentsWrapper = finder.findRequiredView(source, R.id.comments_wrapper, "field 'commentsWrapper'");
        target.firstDateValue = ((TextView)finder.findRequiredView(source, R.id.first_date_value, "field 'firstDateValue'"));
        target.secondDateValue = ((TextView)finder.findRequiredView(source, R.id.second_date_value, "field 'secondDateValue'"));
        target.serviceRequestedValue = ((TextView)finder.findRequiredView(source, R.id.service_requested_value, "field 'serviceRequestedValue'"));
        target.serviceRequestedInfo = ((TextView)finder.findRequiredView(source, R.id.service_requested_info, "field 'serviceRequestedInfo'"));
        target.preferredDoctorValue = ((TextView)finder.findRequiredView(source, R.id.preferred_doctor_value, "field 'preferredDoctorValue'"));
        target.commentsValue = ((TextView)finder.findRequiredView(source, R.id.comments_value, "field 'commentsValue'"));
        target.messageValue = ((TextView)finder.findRequiredView(source, R.id.message_value, "field 'messageValue'"));
        // Both arrow buttons call the same method, which tells them apart by the clicked view's
        // id. The anonymous listener captures target, which is why the parameter is final.
        finder.findRequiredView(source, R.id.backButton, "method 'onNavigationItemClicked'").setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                target.onNavigationItemClicked(view);
            }
        });
        finder.findRequiredView(source, R.id.nextButton, "method 'onNavigationItemClicked'").setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                target.onNavigationItemClicked(view);
            }
        });
    }

    /**
     * Nulling the fields drops the fragment's references to the old view tree. Any use of these
     * fields after this call reads null.
     */
    public static void reset(PetAppointmentRequestFragment target)
    {
        // The base fields are cleared first, in the same order that inject bound them.
        BaseFragment$$ViewInjector.reset(target);
        target.vetWrapper = null;
        target.appointmentTableView = null;
        target.noAppointmentView = null;
        target.vetPager = null;
        target.vetStatusText = null;
        target.buttonWrapper = null;
        target.sendRequestButton = null;
        target.callButton = null;
        target.petNameView = null;
        target.petWrapper = null;
        target.petArrow = null;
        target.vetStatusWrapper = null;
        target.messageWrapper = null;
        target.firstDateWrapper = null;
        target.secondDateWrapper = null;
        target.serviceRequestedWrapper = null;
        target.preferredDoctorWrapper = null;
        target.commentsWrapper = null;
        target.firstDateValue = null;
        target.secondDateValue = null;
        target.serviceRequestedValue = null;
        target.serviceRequestedInfo = null;
        target.preferredDoctorValue = null;
        target.commentsValue = null;
        target.messageValue = null;
    }
}
