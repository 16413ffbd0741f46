/*
 * Shows the settings layout and wires two buttons: back closes the screen with the right-side
 * slide, and the vocabulary button starts VocabularyActivity with the vertical slide.
 */
package com.garleren.bbc_myway.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.garleren.bbc_myway.R;

/**
 * Settings screen, the way into the vocabulary lists. It slides in from the right and slides out
 * there again.
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        ImageButton btnBack = (ImageButton) findViewById(R.id.setting_btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // overridePendingTransition comes right after finish so the slide applies to this
                // closing screen instead of the default transition.
                overridePendingTransition(R.anim.slide_show_right, R.anim.slide_hide_right);
            }
        });

        Button btnVocabulary = (Button) findViewById(R.id.setting_vocabulary);
        btnVocabulary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Intent is kept in the intent field inherited from BaseActivity.
                intent = new Intent(SettingActivity.this, VocabularyActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
            }
        });
    }
}
