package com.evlarix.Interlocution;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

/**
 * The card editor that the card grid (fragment.LocalCardFragment) opens once a template's pictures
 * are downloaded: extras "item" (the template), "front_pic" and "back_pic" (the downloaded files)
 * and "picUrl". It shows the card's front and, where the template has one, its back; leaving it
 * tells the grid that the card is done ("com.card.finish").
 */
public class CreateCardActivity extends BaseActivity {
    ImageView frontView;
    ImageView backView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_card);
        frontView = findViewById(R.id.card_front);
        backView = findViewById(R.id.card_back);
        frontView.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("front_pic")));
        String back = getIntent().getStringExtra("back_pic");
        if (TextUtils.isEmpty(back)) {
            backView.setVisibility(View.GONE);
        } else {
            backView.setImageBitmap(BitmapFactory.decodeFile(back));
        }
    }

    @Override
    public void finish() {
        sendBroadcast(new Intent("com.card.finish").setPackage(getPackageName()));
        super.finish();
    }
}
