/*
 * Shows the signed-in user's profile card from a live database record and keeps it in step with
 * later changes. onCreateView binds the views, then loadProfile attaches a value listener for the
 * current user's record. Each delivery stores the record in currentUser, and currentUserToView
 * fills the texts and the photo and hides empty contact rows. The site, LinkedIn and edit click
 * handlers read currentUser, so they depend on a record having arrived. Colors come from
 * ColorDataHolder and are reapplied on an "INTENT_COLOR_CHANGE" broadcast while the fragment is
 * resumed, and the listener is removed in onDestroyView.
 */
package com.miralia.demo.ViewControllers.Fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.miralia.demo.FirebaseUtils.FBAnalytics;
import com.miralia.demo.Login.SignUpDetailActivity;
import com.miralia.demo.Managers.UserManager;
import com.miralia.demo.Models.ModelUser;
import com.miralia.demo.R;
import com.miralia.demo.Utils.ColorDataHolder;
import com.miralia.demo.Utils.SocialMedia;
import com.miralia.demo.Utils.Utils;

public class MyProfileFragment extends Fragment
{
    private UserManager userManager;
    private FirebaseAuth auth;
    /**
     * Last profile read from the database. It is null until the first non-null snapshot arrives
     * and is replaced on each later change.
     */
    private ModelUser currentUser;

    private KProgressHUD loading;
    /**
     * Kept so onDestroyView can detach exactly the listener added in loadProfile. Both fields stay
     * null when no user is signed in.
     */
    private Query profileQuery;
    private ValueEventListener profileListener;

    private TextView nameTextView,linkedinTextView, whatsappTextView,companyTextView,phoneTextView, roleTextView, editProfile,descriptionTextView;
    private TextView emailBoxTextView, externalLinkTextView;
    private ImageView photoImageView,emailBoxImageView, linkedinImageView, whatsappImageView, phoneImageView, externalLinkImageView;
    private LinearLayout linkedinLinearLayout, whatsappLinearLayout, phoneLinearLayout, myProfileCard, emailBoxLinearLayout, externalLinkLinearLayout;

    /**
     * Host captured in onCreateView and used as the context for colors, tinting and starting
     * activities.
     */
    Activity activity;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_my_profile, container, false);

        activity = getActivity();

        // Must run first, because every later step in this method dereferences the view fields it
        // fills.
        getViews(rootView);

        // Starts fully transparent so the card can fade in to opacity 1 at the end of this method.
        myProfileCard.setAlpha(0);
        loading = KProgressHUD.create(getContext())
                .setDimAmount(0.5f)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);


        auth = FirebaseAuth.getInstance();
        userManager = new UserManager();

        // Returns at once and the record arrives later on the listener, so the card below is shown
        // and faded in before any profile data is filled.
        loadProfile();

        externalLinkLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // currentUser is set only by the profile listener, so these handlers rely on a
                // record having been loaded. hideUnusedIcons also hides this row when site is null
                // or empty.
                Uri uri = Utils.parseUriProtocol(currentUser.site);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(intent);
            }
        });

        linkedinLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SocialMedia.openLinkedinPage(activity,currentUser.linkedin);
            }
        });


        editProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, SignUpDetailActivity.class);
                intent.putExtra("fromEdit",true);
                // The whole profile goes to the edit screen as JSON under "user", together with
                // "fromEdit" set to true.
                intent.putExtra("user",new Gson().toJson(currentUser,ModelUser.class));
                startActivity(intent);
            }
        });

        // Applied once here. Afterwards only the colorChange broadcast reapplies the colors.
        setColors();

        myProfileCard.setVisibility(View.VISIBLE);
        myProfileCard.animate().alpha(1);
        return rootView;
    }


    /**
     * Does nothing when no user is signed in; the HUD is then never shown. addValueEventListener
     * fires for the current value and again on every later change, so the view is re-rendered each
     * time the record changes, until the view is destroyed.
     */
    private void loadProfile()
    {

        final FirebaseUser fUser = auth.getCurrentUser();
        if (fUser!=null) {
            loading.show();
            profileQuery = userManager.getUserById(fUser.getUid());

            // addValueEventListener returns the listener it was given, and storing it lets
            // onDestroyView remove it.
            profileListener = profileQuery.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {

                    // A null value means there is no record for this uid. currentUser and the
                    // views are then left unchanged, but the HUD is still dismissed.
                    if (snapshot.getValue() != null) {
                        currentUser = snapshot.getValue(ModelUser.class);

                        currentUserToView();
                    }
                    loading.dismiss();
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // Dismissed on failure as well, so the HUD does not stay up. The views keep
                    // whatever they showed before.
                    loading.dismiss();
                }
            });
        }

    }

    /**
     * Copies currentUser into the views and does nothing while it is null. It runs on every
     * listener delivery, so each call overwrites the previous render.
     */
    private void currentUserToView()
    {
        if(currentUser != null)
        {
            // name gates company and role as well. With a null name all three keep their previous
            // text, while the fields below are always set, even to null.
            if(currentUser.name != null)
            {
                nameTextView.setText(currentUser.name);
                companyTextView.setText(currentUser.company);
                roleTextView.setText(currentUser.role);
            }

            descriptionTextView.setText(currentUser.bio);
            linkedinTextView.setText(currentUser.linkedin);
            whatsappTextView.setText(currentUser.whatsapp);
            phoneTextView.setText(currentUser.phone);
            emailBoxTextView.setText(currentUser.email);
            externalLinkTextView.setText(currentUser.site);

            // Resets to the tinted default avatar first, so a record without imageUrl does not
            // keep an earlier photo.
            photoImageView.setImageResource(R.drawable.avatar);
            photoImageView.setColorFilter(ColorDataHolder.getInstance(activity).fontColor);

            if (currentUser.imageUrl != null) {
                // The placeholder is an avatar tinted with fontColor. It is shown while loading
                // and for an empty URI, so it matches the default look.
                Drawable placeholderDrawable = Utils.changeDrawableColor(activity, R.drawable.avatar, ColorDataHolder.getInstance(activity).fontColor);

                DisplayImageOptions dio = new DisplayImageOptions.Builder()
                        .cacheOnDisk(true)
                        .cacheInMemory(true)
                        .showImageForEmptyUri(placeholderDrawable)
                        .showImageOnLoading(placeholderDrawable)
                        .build();
                ImageLoader
                        .getInstance()
                        .displayImage(currentUser.imageUrl, photoImageView, dio);
                // Clears the tint set above so the downloaded photo keeps its own colors. The
                // placeholder is already tinted on its own.
                photoImageView.clearColorFilter();
            }


            //Round Linkedin Icon

            GradientDrawable shape = new GradientDrawable();
            // Corners of 10 px filled with fontColor give the LinkedIn icon a rounded tile behind
            // it.
            shape.setCornerRadius(10);
            shape.setColor(ColorDataHolder.getInstance(activity).fontColor);

            linkedinImageView.setBackground(shape);



            hideUnusedIcons();
        }

    }

    /**
     * Each contact row is shown only when its field is non-null and non-empty. For example, a
     * whatsapp of "" or null gives GONE and any other text gives VISIBLE. It is called only from
     * currentUserToView, after currentUser is known to be non-null.
     */
    private void hideUnusedIcons()
    {
        if (currentUser.email != null && !currentUser.email.equals("") ) {
            emailBoxLinearLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            emailBoxLinearLayout.setVisibility(View.GONE);
        }

        if (currentUser.linkedin != null && !currentUser.linkedin.equals("") ) {
            linkedinLinearLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            linkedinLinearLayout.setVisibility(View.GONE);
        }
        if (currentUser.whatsapp != null && !currentUser.whatsapp.equals("") ) {
            whatsappLinearLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            whatsappLinearLayout.setVisibility(View.GONE);
        }

        if (currentUser.phone != null && !currentUser.phone.equals("") ) {

            phoneLinearLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            phoneLinearLayout.setVisibility(View.GONE);
        }
        if (currentUser.site != null && !currentUser.site.equals("") ) {

            externalLinkLinearLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            externalLinkLinearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reapplies the theme colors when "INTENT_COLOR_CHANGE" arrives. It does not touch the profile
     * text.
     */
    private BroadcastReceiver colorChange = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setColors();
        }
    };

    @Override
    public void onResume() {
        // Paired with the unregister in onPause, so color broadcasts are handled only while the
        // fragment is resumed.
        getActivity().registerReceiver(colorChange,new IntentFilter("INTENT_COLOR_CHANGE"));
        super.onResume();

        FBAnalytics.sendScreenEvent(this.getClass().getSimpleName(), getActivity());
        Log.d("SCREEN NAME", this.getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onDestroyView() {
        // profileListener is non-null only when loadProfile attached it, and profileQuery is then
        // set as well. Removing it stops deliveries to views that no longer exist.
        if (profileListener != null) profileQuery.removeEventListener(profileListener);
        super.onDestroyView();
    }

    @Override
    public void onPause() {

        // Must match the register in onResume, since unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        getActivity().unregisterReceiver(colorChange);
        super.onPause();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The line below requires the host to be an AppCompatActivity with a support action bar;
        // otherwise the cast or the call fails.
        super.onActivityCreated(savedInstanceState);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    /**
     * Binds every view field from the inflated layout. setColors, currentUserToView and the click
     * handlers all depend on it having run.
     */
    private void getViews(View rootView)
    {
        emailBoxTextView = (TextView) rootView.findViewById(R.id.my_profile_emailbox);
        nameTextView = (TextView) rootView.findViewById(R.id.my_profile_name);
        linkedinTextView = (TextView) rootView.findViewById(R.id.my_profile_linkedin);
        whatsappTextView = (TextView) rootView.findViewById(R.id.my_profile_whatsapp);
        companyTextView = (TextView) rootView.findViewById(R.id.my_profile_company);
        phoneTextView = (TextView) rootView.findViewById(R.id.my_profile_phone);
        roleTextView = (TextView) rootView.findViewById(R.id.my_profile_role);
        editProfile = (TextView) rootView.findViewById(R.id.myProfileEdit);
        descriptionTextView = (TextView) rootView.findViewById(R.id.my_profile_description);
        externalLinkTextView = (TextView) rootView.findViewById(R.id.my_profile_external_link);

        photoImageView = (ImageView) rootView.findViewById(R.id.my_profile_photo);
        emailBoxImageView = (ImageView) rootView.findViewById(R.id.my_profile_emailbox_icon);
        linkedinImageView = (ImageView) rootView.findViewById(R.id.my_profile_linkedin_icon);
        whatsappImageView = (ImageView) rootView.findViewById(R.id.my_profile_whatsapp_icon);
        phoneImageView = (ImageView) rootView.findViewById(R.id.my_profile_phone_icon);
        externalLinkImageView = (ImageView) rootView.findViewById(R.id.my_profile_external_link_icon);

        myProfileCard = (LinearLayout) rootView.findViewById(R.id.my_profile_card);

        emailBoxLinearLayout = (LinearLayout) rootView.findViewById(R.id.my_profile_emailbox_field);
        linkedinLinearLayout = (LinearLayout) rootView.findViewById(R.id.my_profile_linkedin_field);
        whatsappLinearLayout = (LinearLayout) rootView.findViewById(R.id.my_profile_whatsapp_field);
        phoneLinearLayout = (LinearLayout) rootView.findViewById(R.id.my_profile_phone_field);
        externalLinkLinearLayout = (LinearLayout) rootView.findViewById(R.id.my_profile_external_link_field);

    }

    /**
     * Reads every color from ColorDataHolder: accentColor and buttonFontColor for the edit button,
     * primaryColor for the name, and fontColor for the icons and the other texts.
     */
    private void setColors()
    {
        // SRC_ATOP tints the button's existing background drawable and keeps its shape.
        editProfile.getBackground().setColorFilter(ColorDataHolder.getInstance(activity).accentColor, PorterDuff.Mode.SRC_ATOP);
        editProfile.setTextColor(ColorDataHolder.getInstance(activity).buttonFontColor);

        emailBoxImageView.setColorFilter(ColorDataHolder.getInstance(activity).fontColor);
        // setBackgroundColor replaces a non-color background, here the rounded GradientDrawable
        // from currentUserToView, with a plain color until the next render.
        linkedinImageView.setBackgroundColor(ColorDataHolder.getInstance(activity).fontColor);

        whatsappImageView.setColorFilter(ColorDataHolder.getInstance(activity).fontColor);
        phoneImageView.setColorFilter(ColorDataHolder.getInstance(activity).fontColor);
        externalLinkImageView.setColorFilter(ColorDataHolder.getInstance(activity).fontColor);

        nameTextView.setTextColor(ColorDataHolder.getInstance(activity).primaryColor);

        emailBoxTextView.setTextColor(ColorDataHolder.getInstance(activity).fontColor);
        linkedinTextView.setTextColor(ColorDataHolder.getInstance(activity).fontColor);
        whatsappTextView.setTextColor(ColorDataHolder.getInstance(activity).fontColor);
        companyTextView.setTextColor(ColorDataHolder.getInstance(activity).fontColor);
        phoneTextView.setTextColor(ColorDataHolder.getInstance(activity).fontColor);
        roleTextView.setTextColor(ColorDataHolder.getInstance(activity).fontColor);
        descriptionTextView.setTextColor(ColorDataHolder.getInstance(activity).fontColor);
        externalLinkTextView.setTextColor(ColorDataHolder.getInstance(activity).fontColor);


    }

}
