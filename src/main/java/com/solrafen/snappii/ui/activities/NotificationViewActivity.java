/*
 * Displays a notification taken from the intent extras: a message, an image, a web link, and the
 * app name as the toolbar title. renderForm hides each section whose value is blank and fills in
 * the rest. The open-app button passes appId and versionType to NotificationActionHandlerImpl.
 * With no extras, nothing is rendered and the title stays empty.
 */
package com.solrafen.snappii.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.util.Linkify;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mypreviewapp.R;
import com.solrafen.snappii.imageloader.GlideApp;
import com.solrafen.snappii.utils.Utils;

import org.apache.commons.lang3.StringUtils;

public class NotificationViewActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the extras are read, so the title is empty when there are none.
        String appName = "";
        setContentView(R.layout.notification_viewer);
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            String imgUrl = extra.getString("image_url", "");
            String message = extra.getString("message", "");
            String weLink = extra.getString("web_link", "");
            appName = extra.getString("app_name", "");
            // A missing app id defaults to 0, which the handler rejects with its app id error;
            // version_type has no default and may be null.
            long appId = extra.getLong("app_id", 0);
            String versionType = extra.getString("version_type");
            renderForm(imgUrl, message, weLink, appId, versionType);
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            // The close icon replaces the up arrow, and onSupportNavigateUp treats a tap on it as
            // back.
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close_black_24_dp);
            actionBar.setTitle(appName);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    private void renderForm(String imgUrl, String message, String weLink, long appId, String versionType) {
        // isNotBlank treats null, empty and whitespace-only text as absent, so those sections are
        // set to GONE rather than shown empty.
        boolean isShowMessage = StringUtils.isNotBlank(message);
        final TextView msgView = findViewById(R.id.msg_notification);
        msgView.setVisibility(isShowMessage ? View.VISIBLE : View.GONE);
        if (isShowMessage) {
            msgView.setText(message);
            msgView.setLinksClickable(true);
            // Linkify.ALL makes web addresses, email addresses, phone numbers and map addresses in
            // the message tappable.
            Linkify.addLinks(msgView, Linkify.ALL);

        }
        boolean isShowImage = StringUtils.isNotBlank(imgUrl);
        ImageView imgView = findViewById(R.id.img_notification);
        imgView.setVisibility(isShowImage ? View.VISIBLE : View.GONE);
        if (isShowImage) {
            GlideApp.with(this)
                    .asDrawable()
                    .centerCrop()
                    .load(imgUrl)
                    .into(imgView);
        }
        boolean isShowWebUrl = StringUtils.isNotBlank(weLink);
        // The whole group is hidden at once, so the URL text and its button appear or disappear
        // together.
        findViewById(R.id.web_link_group).setVisibility(isShowWebUrl ? View.VISIBLE : View.GONE);
        if (isShowWebUrl) {
            final TextView urlWeb = findViewById(R.id.url_web_link_notification);
            urlWeb.setText(weLink);
            Button btnWeb = findViewById(R.id.btn_web_link_notification);
            btnWeb.setText(Utils.getLocalString("offersLinkText", "See more at"));
            btnWeb.setOnClickListener((v) -> openWebPage(weLink));
        }

        Button openAppButton = findViewById(R.id.btn_open_app_notification);
        // The button may be missing from the layout, in which case there is no open action.
        if (openAppButton != null) {
            openAppButton.setText(Utils.getLocalString("openTheApp", "Open the app"));
            openAppButton.setOnClickListener((v) -> {
                new NotificationActionHandlerImpl().handle(this, appId, versionType);
            });
        }

    }

    public void openWebPage(String url) {
        Uri webPage = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, webPage);
        // The intent is started only if some activity can handle it; otherwise the tap does
        // nothing.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }
}
