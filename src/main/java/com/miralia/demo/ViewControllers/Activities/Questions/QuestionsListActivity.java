/*
 * Shows the questions of one event activity passed in by intent, in a RecyclerView fed by
 * AdapterQuestions with ActivityManager's questions query, and lets the user like or unlike a
 * question or open the create-question screen. A progress HUD shown at start is dismissed either
 * by a full adapter refresh reported to the data observer or by the empty-state check. A separate
 * Firebase value listener on the same questions node sorts its own copy of the data to find
 * questionKey's position and scroll there once. Theme colors come from ColorDataHolder and are
 * applied again when a color-change broadcast arrives while the screen is resumed.
 */
package com.miralia.demo.ViewControllers.Activities.Questions;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.miralia.demo.Adapters.AdapterQuestions;
import com.miralia.demo.Managers.ActivityManager;
import com.miralia.demo.Models.ModelActivity;
import com.miralia.demo.Models.ModelQuestion;
import com.miralia.demo.R;
import com.miralia.demo.Utils.ColorDataHolder;
import com.miralia.demo.Utils.Utils;
import com.miralia.demo.ViewControllers.Activities.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class QuestionsListActivity extends BaseActivity {

    /**
     * Key of the question whose row the list should scroll to. It is static, so every instance of
     * this screen shares it. The scroll only happens when a delivered snapshot contains a child
     * with this key.
     */
    public static String questionKey;
    Activity activity = this;

    private Toolbar toolbar;
    private TextView title;
    private TextView currentActivityText;
    private ActivityManager activityManager;
    private KProgressHUD loading;
    private RecyclerView questionsRecycleView;
    private AdapterQuestions adapterQuestions;
    private LinearLayout background;
    private ModelActivity currentActivity;
    private DatabaseReference questionsList;
    private ValueEventListener questionsListener;
    private int position_count;
    /**
     * Set by likeQuestion to whether the current user had liked the question before the toggle.
     * The questions listener reads it and adds one to questionKey's count only when it is false.
     */
    public boolean hasLiked;
    /**
     * Latched to true after the first scroll, so later data changes leave the list where it is
     * until this is cleared.
     */
    public boolean hasScrolled;

    private ImageButton plusBtn;

    /**
     * Hides the progress HUD on a full refresh and re-evaluates the empty-state view whenever rows
     * are inserted or removed.
     */
    private RecyclerView.AdapterDataObserver questionsRecyclerObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged(){
            if (loading.isShowing()) {
                loading.dismiss();
            }
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount){
            noQuestionCheck();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount){
            noQuestionCheck();
        }
    };

    /**
     * Applies the theme colors again on the color-change broadcast. The HUD is shown first.
     * notifyDataSetChanged makes the rows rebind and calls the observer's onChanged, which
     * dismisses the HUD.
     */
    private BroadcastReceiver colorChange = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loading.show();
            adapterQuestions.notifyDataSetChanged();
            toolbar.setBackgroundColor(ColorDataHolder.getInstance(activity).primaryColor);
            background.setBackgroundColor(ColorDataHolder.getInstance(activity).backgroundColor);
            currentActivityText.setTextColor(ColorDataHolder.getInstance(activity).fontColor);
            Utils.setColorStatusBarPrimaryColor(activity);
            drawPlusBtn();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questions_list);

        // The launching intent must carry a parcelable ModelActivity under "activity". Without it,
        // onCreate fails at the first use of currentActivity below.
        currentActivity = this.getIntent().getParcelableExtra("activity");

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        title = (TextView) findViewById(R.id.toolbar_title);

        setSupportActionBar(toolbar);

        title.setText(getResources().getString(R.string.questions));

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The up arrow is tinted with navbarFontColor, while the toolbar itself takes the primary
        // color.
        getSupportActionBar().setHomeAsUpIndicator(Utils.changeDrawableColor(this, R.drawable.ic_arrow_back, ColorDataHolder.getInstance(activity).navbarFontColor));
        toolbar.setBackgroundColor(ColorDataHolder.getInstance(this).primaryColor);

        Utils.setColorStatusBarPrimaryColor(activity);

        loading = KProgressHUD.create(activity)
                         .setDimAmount(.5f)
                         .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        // Stays up until onChanged or noQuestionCheck dismisses it.
        loading.show();

        currentActivityText = (TextView) findViewById(R.id.current_activity_text);
        // Shows the activity's localized name and the first ten characters of startDate with
        // dashes turned into slashes, so a value that starts YYYY-MM-DD appears as YYYY/MM/DD.
        // startDate must have at least ten characters or substring throws.
        currentActivityText.setText(
                currentActivity.getLocalString(ModelActivity.i18nStrings.NAME, activity) +
                " - " +
                currentActivity.startDate.substring(0,10).replace("-", "/")
        );
        currentActivityText.setTextColor(ColorDataHolder.getInstance(activity).fontColor);

        background = (LinearLayout) findViewById(R.id.activity_questions_list);
        background.setBackgroundColor(ColorDataHolder.getInstance(activity).backgroundColor);

        activityManager = new ActivityManager();

        adapterQuestions = new AdapterQuestions(this, activityManager.getQuestionsQuery(currentActivity.referenceKey));
        // This observer drives both the HUD dismissal and the empty-state view, so it must be
        // registered on the same adapter the RecyclerView shows.
        adapterQuestions.registerAdapterDataObserver(questionsRecyclerObserver);

        questionsRecycleView = (RecyclerView) findViewById(R.id.questionRecyclerView);
        questionsRecycleView.setHasFixedSize(true);
        LinearLayoutManager mManager = new LinearLayoutManager(this);
        // Reverse layout draws adapter position 0 at the bottom and later positions above it.
        mManager.setReverseLayout(true);
        mManager.setStackFromEnd(true);
        questionsRecycleView.setLayoutManager(mManager);
        questionsRecycleView.setAdapter(adapterQuestions);

        // Called only after the RecyclerView has its layout manager and adapter, because the
        // listener's callback scrolls it.
        listenQuestionsChanged();

        plusBtn = (ImageButton) findViewById(R.id.plus_button);
        drawPlusBtn();

        // Runs once at startup, so the empty view and the HUD match the adapter's count before any
        // insert or removal is observed.
        noQuestionCheck();
    }

    // Check if there are any questions to show
    private void noQuestionCheck(){
        View noPostItem = findViewById(R.id.activity_questions_list_empty);
        TextView noPostText = (TextView) noPostItem.findViewById(R.id.itemNoPostMessage);
        // With zero items the HUD is dismissed here as well as in onChanged, so an empty list
        // still clears it. A non-empty count hides the message row.
        if(adapterQuestions.getItemCount() == 0){
            noPostText.setText(R.string.no_question_message);
            noPostItem.setVisibility(View.VISIBLE);
            loading.dismiss();
        }else{
            noPostItem.setVisibility(View.GONE);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Passes the current activity under the same "activity" key that onCreate reads. The View
     * parameter matches the click-handler signature and is not used.
     */
    public void openCreateQuestion(View view){
        Intent intent = new Intent(this, CreateQuestionActivity.class);
        intent.putExtra("activity", currentActivity);
        startActivity(intent);
    }

    /**
     * Toggles the current user's like and writes two nodes: questions/{activity key}/{question
     * key}/likesByUser/{uid} and the sibling likesCount. The count comes from the number of user
     * keys in likesByUser, not from the stored likesCount. It expects a signed-in user.
     */
    public void likeQuestion(final ModelQuestion question){
        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        String currentId = mAuth.getCurrentUser().getUid();

        hasLiked = false;
        int count = 0;
        if(question.likesByUser != null){
            count = question.likesByUser.keySet().size();
            if(question.likesByUser.containsKey(currentId)){
                hasLiked = true;
            }
        }
        DatabaseReference userLikeRef = FirebaseDatabase.getInstance().getReference("questions")
                                                        .child(currentActivity.referenceKey)
                                                        .child(question.referenceKey)
                                                        .child("likesByUser")
                                                        .child(currentId);
        DatabaseReference likesRef = FirebaseDatabase.getInstance().getReference("questions")
                                                     .child(currentActivity.referenceKey)
                                                     .child(question.referenceKey)
                                                     .child("likesCount");


        // Example: with 4 user keys including the current user, the entry is removed and
        // likesCount becomes 3. With 4 keys and no entry for this user, the entry is set to true
        // and likesCount becomes 5. A null map counts as 0 keys.
        if(hasLiked){
            count--;
            if(count < 0) count = 0;
            userLikeRef.removeValue();
            likesRef.setValue(count);
        }else{
            userLikeRef.setValue(true);
            count++;
            likesRef.setValue(count);
        }
    }


    /**
     * On every change of the questions node, rebuilds the list, sorts it by likes and scrolls once
     * to questionKey's row. The sorted list only yields a position; it is not handed to the
     * adapter. The listener is removed in onDestroy.
     */
    public void listenQuestionsChanged(){
        questionsList = activityManager.getQuestionsQuery(currentActivity.referenceKey).getRef();
        questionsListener = questionsList.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(final DataSnapshot dataSnapshot) {
                // Each child is one question. Its snapshot key becomes referenceKey, which both
                // the questionKey checks below rely on.
                List<ModelQuestion> questions = new ArrayList<>();
                for (DataSnapshot dataSnap : dataSnapshot.getChildren()){
                    ModelQuestion question = dataSnap.getValue(ModelQuestion.class);
                    question.referenceKey = dataSnap.getKey();
                    // For questionKey's row, one like is added locally when hasLiked is false,
                    // before sorting. The database value is not changed here.
                    if(question.referenceKey.equals(questionKey)){
                        if(!hasLiked)
                            question.likesCount++;
                    }
                    questions.add(question);
                }

                // Ascending by likesCount: counts 3, 1, 2 become 1, 2, 3, and the 3-like question
                // lands at index 2. Collections.sort is stable, so equal counts keep snapshot
                // order.
                Collections.sort(questions, new Comparator<ModelQuestion>() {
                    @Override
                    public int compare(ModelQuestion question1, ModelQuestion question2) {
                        return question1.likesCount < question2.likesCount ? -1 :
                                question1.likesCount == question2.likesCount ? 0 : 1;
                    }
                });

                // The first question whose key equals questionKey gives the index for
                // scrollAfterLike. With no match, nothing scrolls.
                for(ModelQuestion question : questions){
                    if(question.referenceKey.equals(questionKey)){
                        scrollAfterLike(questions.indexOf(question));
                        break;
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Scrolls to one past the given index, so index 2 scrolls to adapter position 3. Only the
     * first call has any effect until hasScrolled is cleared.
     */
    public void scrollAfterLike(int position){
        if(!hasScrolled) {
            questionsRecycleView.scrollToPosition(position + 1);
            hasScrolled = true;
        }
    }

    @Override
    public void onResume() {
        // Registered here and unregistered in onPause, so the pair stays balanced. Color changes
        // sent while the screen is paused are not received. The action string must match the
        // sender's.
        activity.registerReceiver(colorChange, new IntentFilter("INTENT_COLOR_CHANGE"));
        super.onResume();
    }

    @Override
    public void onPause() {
        activity.unregisterReceiver(colorChange);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // questionsList and questionsListener were set by listenQuestionsChanged during onCreate.
        // The adapter's own removeListener is called too, before super.onDestroy.
        questionsList.removeEventListener(questionsListener);
        adapterQuestions.removeListener();
        super.onDestroy();
    }

    /**
     * Builds a rounded background in the accent color. It is called from onCreate and from the
     * color broadcast, so the button follows theme changes.
     */
    private void drawPlusBtn(){
        GradientDrawable shape =  new GradientDrawable();
        shape.setCornerRadius(getResources().getDimensionPixelSize(R.dimen._25sdp));
        // A ColorStateList color on GradientDrawable needs Lollipop. Earlier versions get a flat
        // accent color with no pressed shade.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ColorDrawable pressedColor = new ColorDrawable(ColorDataHolder.getInstance(activity).accentColor);
            // Alpha 50 out of 255 is about a fifth opaque. getColor returns the accent with this
            // alpha applied, so an opaque accent comes back with alpha 50.
            pressedColor.setAlpha(50);
            // Pressed is listed first because a ColorStateList uses the first state set that
            // matches, and a pressed button is also enabled.
            int[][] states = new int[][]{
                    new int[]{android.R.attr.state_pressed},
                    new int[]{android.R.attr.state_enabled}
            };

            int[] colors = new int[]{
                    pressedColor.getColor(),
                    ColorDataHolder.getInstance(activity).accentColor
            };
            shape.setColor(new ColorStateList(states, colors));
        } else {
            shape.setColor(ColorDataHolder.getInstance(activity).accentColor);
        }
        plusBtn.setBackground(shape);
    }
}
