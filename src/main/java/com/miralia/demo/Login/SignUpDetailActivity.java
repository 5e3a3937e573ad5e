/*
 * Lets the signed-in user edit their profile record. onCreate decodes the record from the "user"
 * JSON extra when "fromEdit" is set, otherwise starts from an empty ModelUser, and fills the form.
 * saveDetails copies the form back into that same object, writes it under the user's id and closes
 * the screen.
 */
package com.miralia.demo.Login;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.miralia.demo.Models.ModelUser;
import com.miralia.demo.R;

/**
 * Edits the signed-in user's details: with "fromEdit", "user" holds the record as JSON. Saving
 * writes it to "users/<uid>"; fields that the form does not show keep their values.
 */
public class SignUpDetailActivity extends AppCompatActivity {

    private ModelUser user;
    private EditText name, company, role, bio, linkedin, whatsapp, phone, site;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_detail);
        name = (EditText) findViewById(R.id.signUpName);
        company = (EditText) findViewById(R.id.signUpCompany);
        role = (EditText) findViewById(R.id.signUpRole);
        bio = (EditText) findViewById(R.id.signUpBio);
        linkedin = (EditText) findViewById(R.id.signUpLinkedin);
        whatsapp = (EditText) findViewById(R.id.signUpWhatsapp);
        phone = (EditText) findViewById(R.id.signUpPhone);
        site = (EditText) findViewById(R.id.signUpSite);

        // Gson returns null for a null string, so a missing "user" extra also ends in a new empty
        // record.
        user = getIntent().getBooleanExtra("fromEdit", false)
                ? new Gson().fromJson(getIntent().getStringExtra("user"), ModelUser.class) : null;
        if (user == null) user = new ModelUser();
        // setText(null) shows an empty field, so the unset fields of a new record appear blank.
        name.setText(user.name);
        company.setText(user.company);
        role.setText(user.role);
        bio.setText(user.bio);
        linkedin.setText(user.linkedin);
        whatsapp.setText(user.whatsapp);
        phone.setText(user.phone);
        site.setText(user.site);
    }

    public void saveDetails(View view) {
        // An empty field is saved as an empty string, never as null.
        user.name = name.getText().toString();
        user.company = company.getText().toString();
        user.role = role.getText().toString();
        user.bio = bio.getText().toString();
        user.linkedin = linkedin.getText().toString();
        user.whatsapp = whatsapp.getText().toString();
        user.phone = phone.getText().toString();
        user.site = site.getText().toString();
        // setValue replaces everything at users/<uid> with this object, so email and imageUrl end
        // up as they came in the JSON. A user must be signed in.
        FirebaseDatabase.getInstance().getReference("users")
                .child(FirebaseAuth.getInstance().getCurrentUser().getUid()).setValue(user);
        finish();
    }
}
