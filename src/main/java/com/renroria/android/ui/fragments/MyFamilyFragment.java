/*
 * Shows the current user's family and friends in a list. Each onResume fetches the records through
 * apiService, stores them in mFamilyList and hands them to a FamilyAdapter through updateFamily.
 * mNeedsUpdate links the fetch with onViewCreated: if data is loaded while the list view is not
 * bound, the flag stays set so onViewCreated shows it. A footer row and row clicks open
 * InviteFamilyActivity. The resumed fragment also attaches a rating-prompt listener and may show
 * the prompt once after a family share.
 */
package com.renroria.android.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.InjectView;
import butterknife.OnItemClick;

import com.github.stkent.amplify.tracking.Amplify;
import com.github.stkent.amplify.tracking.PromptInteractionEvent;
import com.github.stkent.amplify.tracking.PromptViewEvent;
import com.github.stkent.amplify.tracking.interfaces.IEvent;
import com.github.stkent.amplify.tracking.interfaces.IEventListener;
import com.renroria.android.R;
import com.renroria.android.analytics.Analytics;
import com.renroria.android.module.RenroRiaApp;
import com.renroria.android.network.retrofit.model.Data;
import com.renroria.android.network.retrofit.model.FamilyInvite;
import com.renroria.android.network.retrofit.model.ShortUser;
import com.renroria.android.network.retrofit.model.UserFamily;
import com.renroria.android.ratingprompt.PromptShownForEvent;
import com.renroria.android.ratingprompt.SignificantEvent;
import com.renroria.android.ui.activities.InviteFamilyActivity;
import com.renroria.android.ui.adapters.FamilyAdapter;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MyFamilyFragment extends BaseFragment
{
    @InjectView(R.id.my_family_list)
    protected ListView mFamilyListView;

    /**
     * The first successful fetch stores the returned list. Later fetches clear and refill that
     * same object, which is the one given to the FamilyAdapter constructor.
     */
    private List<UserFamily> mFamilyList;
    /**
     * Set on every onResume and cleared only by updateFamily. It tells onViewCreated whether
     * fetched data still needs showing.
     */
    private boolean mNeedsUpdate;

    private FamilyAdapter familyAdapter;
    private View mAddFamilyMemberView;
    /**
     * Holds the promptView that already has a listener. The identity check in onResume then adds
     * at most one listener per prompt view.
     */
    private Object mPromptViewWithListener;

    public MyFamilyFragment()
    {
    }

    /**
     * The bundle is left empty, so onCreate finds no family key and opens no invite screen.
     */
    public static MyFamilyFragment newInstance()
    {
        MyFamilyFragment fragment = new MyFamilyFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);

        return fragment;
    }

    public static MyFamilyFragment newInstance(UserFamily userFamily)
    {
        MyFamilyFragment fragment = new MyFamilyFragment();
        Bundle args = new Bundle();
        // This is the same key that showInviteScreen uses for the intent extra.
        args.putParcelable("com.renroria.android.userFamily", userFamily);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // A null savedInstanceState means a first creation. This keeps a recreated fragment from
        // reopening the invite screen for the argument.
        if (savedInstanceState == null && getArguments() != null && getArguments().containsKey("com.renroria.android.userFamily"))
        {
            UserFamily userFamily = getArguments().getParcelable("com.renroria.android.userFamily");

            showInviteScreen(userFamily);
        }

        Analytics.viewScreen("vvFriends", "FriendsList");
        Analytics.trackScreen(getActivity(), "vvFriends", "FriendsList");
    }

    @Override
    public void onResume()
    {
        super.onResume();

        mNeedsUpdate = true;

        // The dialog is hidden on failure. On success it is hidden only when mFamilyListView is
        // bound.
        showProgressDialog("Fetching Friends Records");

        apiService.getFriendsAndFamily(getCurrentUser().getUserId(), new Callback<Data<UserFamily>>()
        {
            @Override
            public void success(Data<UserFamily> familyData, Response response)
            {
                if (mFamilyList == null)
                {
                    mFamilyList = familyData.getList();
                }
                else
                {
                    mFamilyList.clear();
                    mFamilyList.addAll(familyData.getList());
                }

                // When the view is not bound, the data stays in mFamilyList and mNeedsUpdate
                // remains true, so onViewCreated displays it later.
                if (mFamilyListView != null)
                {
                    hideProgressDialog();
                    updateFamily();
                }
            }

            @Override
            public void failure(RetrofitError retrofitError)
            {
                hideProgressDialog();
            }
        });

        // Compared by identity, so a new promptView instance gets its own listener.
        if (promptView != mPromptViewWithListener) {
            mPromptViewWithListener = promptView;
            promptView.addPromptEventListener(new IEventListener() {
                @Override
                public void notifyEventTriggered(@NonNull IEvent event) {
                    // A shown prompt is reported to Amplify, tagged as shown for the family-shared
                    // significant event. Other interaction events go to Analytics.
                    if (event == PromptViewEvent.PROMPT_SHOWN) {
                        Amplify.getSharedInstance().notifyEventTriggered(
                                PromptShownForEvent.PROMPT_SHOWN_FOR_FAMILY_SHARE.associatedEvent(
                                        SignificantEvent.FAMILY_SHARED
                                )
                        );
                    } else if (event instanceof PromptInteractionEvent) {
                        Analytics.trackPromptInteractionEvent((PromptInteractionEvent) event);
                    }
                }
            });
        }
        // The referring event is read once: when it names FAMILY_SHARED the prompt is offered,
        // then the event is cleared so later resumes do not offer it again.
        String referringEvent = RenroRiaApp.get(getContext()).getReferringEvent();
        if (referringEvent != null && referringEvent.equals(SignificantEvent.FAMILY_SHARED.name())) {
            Amplify.getSharedInstance().promptIfReady(promptView, SignificantEvent.FAMILY_SHARED);
            RenroRiaApp.get(getContext()).setReferringEvent(null);
        }

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // The list is passed as parent for layout parameters, but attachToRoot is false because
        // addFooterView attaches the row.
        mAddFamilyMemberView = LayoutInflater.from(getActivity()).inflate(R.layout.view_add_family_member, mFamilyListView, false);
        mFamilyListView.addFooterView(mAddFamilyMemberView);

        mAddFamilyMemberView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getActivity(), InviteFamilyActivity.class);
                startActivity(intent);
            }
        });

        // Shows data fetched before the view existed; otherwise the pending fetch fills the list
        // when it succeeds.
        if (mNeedsUpdate)
        {
            updateFamily();
        }
    }

    /**
     * The listener that actually calls this is installed by MyFamilyFragment$$ViewInjector.
     */
    @OnItemClick(R.id.my_family_list)
    protected void onListItemClick(int position)
    {
        showInviteScreen(position);
    }

    @Override
    protected int getFragmentLayoutId()
    {
        return R.layout.fragment_my_friends;
    }

    public void showInviteScreen(int position)
    {
        // position indexes mFamilyList directly, so it must lie within the fetched list.
        showInviteScreen(mFamilyList.get(position));
    }

    public void showInviteScreen(UserFamily userFamily)
    {
        Intent intent = new Intent(getActivity(), InviteFamilyActivity.class);
        intent.putExtra("com.renroria.android.userFamily", (Parcelable) userFamily);
        startActivity(intent);
    }

    /**
     * Builds an invite from the member at position. The other user is toUser when fromUser is null
     * or has the current user's id, otherwise fromUser. For example, from id 7 and current id 7
     * yields toUser's email.
     */
    public FamilyInvite getFamilyInvitation(int position)
    {
        FamilyInvite familyInvite = new FamilyInvite();
        UserFamily familyMember = mFamilyList.get(position);
        ShortUser fromUser = familyMember.getFromUser();
        ShortUser toUser = familyMember.getToUser();
        ShortUser otherUser = fromUser == null || fromUser.getUserId() == mCurrentUser.getUserId() ? toUser : fromUser; // other family member

        familyInvite.setEmailAddress(otherUser.getEmail());
        familyInvite.setFromPetVisibility(familyMember.getToPetVisibility());
        familyInvite.setRelationshipStatus(familyMember.getRelationship());
        familyInvite.setUserFamilyId(familyMember.getUserFamilyId());

        return familyInvite;
    }

    private void updateFamily()
    {
        mNeedsUpdate = false;

        // The adapter is created once around mFamilyList. Later updates reuse it because that list
        // is refilled in place.
        if (familyAdapter == null)
        {
            familyAdapter = new FamilyAdapter(getActivity(), mFamilyList);
        }

        // Set again on each call so a list view rebuilt with a new view still gets the adapter.
        mFamilyListView.setAdapter(familyAdapter);
        familyAdapter.notifyDataSetChanged();
    }
}
