/*
 * Runs one quiz. onCreate reads a title, a question count and a JSON array of questions from the
 * launching intent, parses them into Question objects, and shows the first one through
 * loadQuestion. The Check Answer button drives a two-phase cycle in checkAnswer, and the button's
 * selected state is the phase flag. The first press scores the chosen option; the second press
 * advances qIndex and calls loadQuestion again. Once qIndex passes the last question, loadQuestion
 * shows the score and turns the button into a Retry that restarts from question one.
 */
package com.garleren.bbc_myway.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.garleren.bbc_myway.R;
import com.garleren.bbc_myway.models.Question;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameActivity extends BaseActivity {
    /**
     * Quiz progress state. qIndex is the question on screen, or -1 after the results screen so
     * that the next advance wraps to 0. qSelect is the position of the chosen option, or -1 when
     * nothing is chosen. numCorrect is the running score. Being static, these values outlive an
     * instance, so onCreate resets qIndex and numCorrect.
     */
    private static int qIndex = 0, qSelect = -1, numCorrect = 0;

    private TextView title = null;
    private TextView qTitle = null, qNumber = null, qName = null;

    /**
     * Filled from intent extras in onCreate. q_content is the JSON question array; q_number is
     * shown as the question count and is the score that earns "Excellent!".
     */
    private String q_type = "", q_title = "", q_content = "";
    private int q_number = 0;

    private RadioGroup group = null;
    private RadioButton ra = null, rb = null, rc = null;

    private Button btnCheckAnswer = null;
    private TextView alertAnswer = null;

    private TextView resultContent = null;
    private TextView resultScore = null;

    /**
     * Built from q_content in onCreate and read by index in loadQuestion and checkAnswer.
     */
    private ArrayList<Question> arrQ = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        // MainActivity resets numOpenGame to 1, so the fourth game opened after that makes it 5.
        // If numOpen also exceeds 9, this shows the interstitial when it is loaded and startAppAd
        // otherwise. The ninth game opened makes it 10, and so on.
        numOpenGame++;
        if (numOpenGame % 5 == 0 && numOpen > 9) {
            if (mInterstitialAd.isLoaded())
                mInterstitialAd.show();
            else
                startAppAd.showAd();
        }
        // A missing extra leaves the empty-string default in place; q_number falls back to 0.
        String strTitle = "";
        if (getIntent().getStringExtra("title") != null)
            strTitle = getIntent().getStringExtra("title");

        if (getIntent().getStringExtra("q_type") != null)
            q_type = getIntent().getStringExtra("q_type");
        if (getIntent().getStringExtra("q_title") != null)
            q_title = getIntent().getStringExtra("q_title");

        if (getIntent().getStringExtra("q_content") != null)
            q_content = getIntent().getStringExtra("q_content");
        q_number = getIntent().getIntExtra("q_number", 0);

        //LOAD LABEL VALUE
        title = (TextView) findViewById(R.id.title);
        title.setTypeface(fontBold);
        title.setText(strTitle);

        //LOAD ADS
        final AdView bannerAds = (AdView) findViewById(R.id.banner_ads);
        // Attached to the banner only when the native ad fails to load. It reveals the banner only
        // once numOpen exceeds 9.
        AdListener listener = new AdListener() {
            @Override
            public void onAdLoaded() {
                if (numOpen > 9)
                    bannerAds.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }
        };
        // The native ad loads first, and the banner request is sent only from its callbacks,
        // whether it loads or fails. On success the banner loads without the listener above, so
        // this code then makes only the native ad visible.
        final NativeExpressAdView nativeAds = (NativeExpressAdView) findViewById(R.id.native_ads);
        AdRequest request1 = new AdRequest.Builder().build();
        nativeAds.loadAd(request1);
        nativeAds.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                AdRequest r = new AdRequest.Builder().build();
                bannerAds.loadAd(r);
                if (numOpen > 9)
                    nativeAds.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                AdRequest r = new AdRequest.Builder().build();
                bannerAds.loadAd(r);
                bannerAds.setAdListener(listener);
            }
        });
        // These two native slots load on their own with no listener, so their visibility is
        // whatever the layout gives them.
        NativeExpressAdView n2 = (NativeExpressAdView) findViewById(R.id.native_ads2);
        AdRequest r2 = new AdRequest.Builder().build();
        n2.loadAd(r2);
        NativeExpressAdView n3 = (NativeExpressAdView) findViewById(R.id.native_ads3);
        AdRequest r3 = new AdRequest.Builder().build();
        n3.loadAd(r3);

        //LOAD BUTTON
        ImageButton btnBack = (ImageButton) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
            }
        });

        qTitle = (TextView) findViewById(R.id.q_title);
        qTitle.setTypeface(fontBold);
        qTitle.setText(q_title);

        qNumber = (TextView) findViewById(R.id.q_number);
        qNumber.setTypeface(font);
        // Pluralises the label: 1 gives "1 Question", 0 or 3 give "0 Questions" or "3 Questions".
        qNumber.setText(q_number + " Question" + (q_number != 1 ? "s" : ""));

        qName = (TextView) findViewById(R.id.q_name);
        qName.setTypeface(fontBold);

        resultContent = (TextView) findViewById(R.id.result_content);
        resultContent.setTypeface(fontBold);

        resultScore = (TextView) findViewById(R.id.result_score);
        resultScore.setTypeface(fontBold);

        //RADIO GROUP
        group = (RadioGroup) findViewById(R.id.q_options);
        // Stores the checked button's position among the group's children, which checkAnswer uses
        // as an index into the question's answer list. Any change enables the check button.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                View radioButton = group.findViewById(checkedId);
                qSelect = group.indexOfChild(radioButton);
                btnCheckAnswer.setEnabled(true);
            }
        });

        ra = (RadioButton) findViewById(R.id.a);
        rb = (RadioButton) findViewById(R.id.b);
        rc = (RadioButton) findViewById(R.id.c);

        alertAnswer = (TextView) findViewById(R.id.alert_answer);
        alertAnswer.setTypeface(font);
        alertAnswer.setVisibility(View.GONE);

        btnCheckAnswer = (Button) findViewById(R.id.btnCheckAnswer);
        btnCheckAnswer.setTypeface(fontBold);
        // Kept disabled until an option is picked, so the first press always has a choice to
        // score.
        btnCheckAnswer.setEnabled(false);
        btnCheckAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAnswer();
            }
        });

        //LOAD QUESTION
        try {
            // arrQ is created before parsing, so it is non-null even if the JSON is bad. A
            // malformed entry ends the loop but keeps the questions parsed before it. Each entry
            // needs question_name, a question_content array of option texts and a question_answer
            // array of flags.
            arrQ = new ArrayList<>();
            JSONArray jsArr = new JSONArray(q_content);
            for (int i = 0; i < jsArr.length(); i++) {
                JSONObject jsobj = jsArr.getJSONObject(i);
                String name = jsobj.getString("question_name");

                JSONArray jsArray = jsobj.getJSONArray("question_content");
                ArrayList<String> arrC = new ArrayList<>();
                for (int j = 0; j < jsArray.length(); j++)
                    arrC.add(jsArray.getString(j));

                JSONArray jsArray1 = jsobj.getJSONArray("question_answer");
                ArrayList<String> arrAws = new ArrayList<>();
                for (int j = 0; j < jsArray1.length(); j++)
                    arrAws.add(jsArray1.getString(j));

                // Questions are numbered from 1 in array order.
                Question qObj = new Question(i + 1, name, arrC, arrAws);
                arrQ.add(qObj);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        numCorrect = 0;
        qIndex = 0;
        loadQuestion();
    }

    private void loadQuestion() {
        // Results branch. An empty or unparsable question list lands here straight from onCreate.
        if (qIndex >= arrQ.size()) {
            String str = "Bad luck!";
            // For example, with q_number 5: a score of 5 gives "Excellent!", 3 gives "Great job!",
            // and 0 gives "Bad luck!", each followed by " Your score:" and "3/5" style text.
            if (numCorrect == q_number)
                str = "Excellent!";
            else if (numCorrect > 0)
                str = "Great job!";
            str += " Your score:";

            group.setVisibility(View.INVISIBLE);
            qName.setVisibility(View.INVISIBLE);
            alertAnswer.setVisibility(View.GONE);

            resultScore.setVisibility(View.VISIBLE);
            resultScore.setText(numCorrect + "/" + q_number);
            resultContent.setVisibility(View.VISIBLE);
            resultContent.setText(str);

            // The selected state sends the next press into checkAnswer's advance branch. With
            // qIndex at -1, that advance increments it to 0 and replays the quiz from the first
            // question.
            btnCheckAnswer.setSelected(true);
            btnCheckAnswer.setEnabled(true);
            btnCheckAnswer.setText("Retry");

            qIndex = -1;
            numCorrect = 0;
        } else {
            btnCheckAnswer.setEnabled(false);
            resultScore.setVisibility(View.GONE);
            resultContent.setVisibility(View.GONE);
            group.setVisibility(View.VISIBLE);
            qName.setVisibility(View.VISIBLE);

            Question obj = arrQ.get(qIndex);
            if (obj != null) {
                qName.setText((qIndex + 1) + ". " + obj.qName);
                // A two-option question hides option C; otherwise C is shown.
                if (obj.arrContents.size() == 2) rc.setVisibility(View.GONE);
                else rc.setVisibility(View.VISIBLE);
                qSelect = -1;
                int i = 0;
                // Only the first three option texts are placed on buttons A, B and C; any later
                // entries are ignored.
                for (String s : obj.arrContents) {
                    switch (i) {
                        case 0:
                            ra.setText("A. " + s);
                            break;
                        case 1:
                            rb.setText("B. " + s);
                            break;
                        case 2:
                            rc.setText("C. " + s);
                            break;
                    }
                    i++;
                }
            }
        }
    }

    private void checkAnswer() {
        // First press: show the verdict and switch the button to Continue.
        if (!btnCheckAnswer.isSelected()) {
            btnCheckAnswer.setSelected(true);
            btnCheckAnswer.setEnabled(true);
            btnCheckAnswer.setText("Continue >");
            alertAnswer.setVisibility(View.VISIBLE);

            Question obj = arrQ.get(qIndex);
            // A verdict is set and scored only when qSelect indexes into arrAnswers. Each entry is
            // parsed as an integer, and 1 marks the right option. For example, with answers
            // ["0","1","0"], choosing the second option gives n = 1 and adds a point.
            if (qSelect >= 0 && qSelect < obj.arrAnswers.size()) {
                int n = Integer.valueOf(obj.arrAnswers.get(qSelect));
                if (n == 1) {
                    alertAnswer.setText("\u2713 That's the right answer");
                    alertAnswer.setSelected(true);
                    numCorrect += 1;
                } else {
                    alertAnswer.setText("\u2715 Sorry, that's not right");
                    alertAnswer.setSelected(false);
                }
            }
        } else {
            // Second press: restore the button, hide the verdict and move to the next question.
            btnCheckAnswer.setText("Check Answer");
            btnCheckAnswer.setSelected(false);
            btnCheckAnswer.setEnabled(false);
            alertAnswer.setVisibility(View.GONE);
            qIndex++;

            // clearCheck can fire the change listener, which enables the button. Setting qSelect
            // afterwards keeps it at -1, and loadQuestion runs last so that it disables the button
            // again for the new question.
            group.clearCheck();
            qSelect = -1;
            loadQuestion();
        }
    }
}
